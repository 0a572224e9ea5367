/*
 * Shows a CustomerListFragment inside the call-history layout, retitled for a live consultation
 * request. Both the back button and system back go through handleBackPress, which asks the
 * fragment to open its next screen or, if no fragment exists, opens the launcher and finishes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;

public class CustomerListActivity extends BaseFragmentActivity {
    private CustomerListFragment listFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the call-history layout, so only the title text differs; the title view's id
        // comes from the org.webrtc resources.
        setContentView(R.layout.activity_calling_history);
        ((TextView) findViewById(org.webrtc.R.id.title)).setText(R.string.customer_picker_title_for_live_consultation_request);
        findViewById(R.id.backBtn).setOnClickListener(this::onBackClick);

        showListFragment();
    }

    private void onBackClick(View v) {
        handleBackPress();
    }

    @Override
    protected void onPause() {
        Globals.getInstance().onActivityPaused("CUSTOMER_LIST_ACTIVITY");
        super.onPause();
    }

    private void showListFragment() {
        listFragment = new CustomerListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, listFragment).commit();
    }

    // Back to pervious page
    @Override
    public void handleBackPress() {
        // The fragment, not this activity, picks the screen shown after back.
        if (listFragment != null) {
            listFragment.openNextScreen();
        } else {
            // Reached only when showListFragment has not run, so listFragment is still null.
            startActivity(new Intent(getApplicationContext(), LauncherActivity.class));
            finish();
        }
    }
}
