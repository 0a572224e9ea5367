/*
 * Base for screens that lead into feedback. A fixed onCreate sequence lets subclasses supply the
 * layout and run hooks before and after it is inflated. The lifecycle methods send a settings-page
 * view event and pass a page name to Globals. A back press calls goBack only when it is a full,
 * uncancelled press and the fragment back stack is empty. Two shared click listeners either close
 * the screen or open the library feedback page.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.model.network.NetworkFeedback;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSettingEvent;

import java.util.Collections;

abstract class AbstractFeedbackEntryActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class receives null rather than savedInstanceState, so it is given no saved
        // state to restore.
        super.onCreate(null);
        beforeSetContent();
        setContentView(getLayoutResId());
        // initViews runs after setContentView so subclasses can look up views in the inflated
        // layout, and listeners are wired last, once those views exist.
        initViews();
        initListeners();
    }

    protected abstract int getLayoutResId();

    /**
     * Runs before the content view is set.
     */
    protected void beforeSetContent() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    /**
     * Page name handed to Globals when the activity pauses.
     */
    protected abstract String getPageName();

    @Override
    protected void onResume() {
        super.onResume();
        new YMKSettingEvent.Builder(YMKSettingEvent.Operation.SHOW).send();
        // The page name is cleared while the screen is visible and set again from getPageName in
        // onPause.
        Globals.getInstance().setPageName(null);
        onResumeHook();
    }

    protected void onResumeHook() {
    }

    @Override
    protected void onPause() {
        Globals.getInstance().setPageName(getPageName());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        onCleanup();
        super.onDestroy();
    }

    protected void onCleanup() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event is consumed and tracked, and auto-repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While there are entries on the fragment back stack, the event goes to super instead
            // of goBack.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (event.isTracking() && !event.isCanceled()) {
                    goBack();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    final View.OnClickListener closeClickListener  = this::onCloseClicked;
    final         View.OnClickListener feedbackClickListener = this::onFeedbackClicked;

    private void onCloseClicked(View view) {
        goBack();
    }

    private void onFeedbackClicked(View view) {
        NetworkFeedback.FeedbackConfig config = Globals.getFeedbackConfig();
        if (config == null) {
            return;
        }
        // Attachments are reset to an empty list before launching, and a null config ends the
        // click silently.
        config.attachmentPath = Collections.emptyList();
        Intents.startFeedbackActivity(this, 0, config);
    }

}
