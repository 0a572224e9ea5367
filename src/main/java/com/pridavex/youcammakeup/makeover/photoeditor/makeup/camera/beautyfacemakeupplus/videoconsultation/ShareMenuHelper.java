/*
 * Sets up a sign-in menu inside a given root view. Each provider icon starts the sign-in flow with
 * its own fixed arguments and builds a SignInEvent with the provider's name; the provider labels
 * open the help dialog, and the login link starts sign-in with another set of arguments. The
 * activity is held only weakly, and every listener returns early once it has been collected. All
 * wiring happens once, from the constructor; if the root has no share_menu, nothing is wired, and
 * setVisible only shows or hides the whole root.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.clflurry.SignInEvent;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.DialogUtils;
import com.cyberlink.beautycircle.view.widgetpool.common.PostContentTextView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.AppContext;
import com.pf.common.utility.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public final class ShareMenuHelper {

    /**
     * Held weakly so the helper and its listeners do not keep the activity alive; each click reads
     * it again and ignores the click if it is gone.
     */
    private final WeakReference<Activity> activityRef;
    private final View rootView;

    /**
     * The listeners differ only in the arguments passed to startSignIn and the name given to the
     * SignInEvent; each one starts sign-in before building its event.
     */
    private final View.OnClickListener emailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Intents.startSignIn(activity, 0, 0, 0, true);
            final SignInEvent shareLog = new SignInEvent("email");
        }
    };

    private final View.OnClickListener weiboListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Intents.startSignIn(activity, 2, 2, 0, true);
            final SignInEvent shareLog = new SignInEvent("weibo");
        }
    };

    private final View.OnClickListener wechatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Intents.startSignIn(activity, 2, 5, 0, true);
            final SignInEvent shareLog = new SignInEvent("wechat");
        }
    };

    private final View.OnClickListener facebookListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Intents.startSignIn(activity, 2, 1, 0, true);
            final SignInEvent shareLog = new SignInEvent("facebook");
        }
    };

    /**
     * Shared by the Weibo, WeChat and Facebook text labels, so tapping any provider's label opens
     * the same help dialog.
     */
    private final View.OnClickListener helpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            DialogUtils.showHelpDialog(activity, true);
        }
    };

    private final View.OnClickListener loginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Intents.startSignIn(activity, 1, 0, 0, true);
            final SignInEvent shareLog = new SignInEvent("log_in_here");
        }
    };

    /**
     * rootView must already hold the menu views, because setupViews runs right away and looks them
     * up only this one time.
     */
    public ShareMenuHelper(Activity activity, View rootView) {
        this.activityRef = new WeakReference<>(activity);
        this.rootView = rootView;
        setupViews();
    }

    /**
     * Searches the whole root view, while the click targets below are looked up inside shareMenu
     * only.
     */
    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    private void setupViews() {
        // Without this container the method returns and no listener, text or visibility change is
        // applied.
        View shareMenu = findView(R.id.share_menu);
        if (shareMenu != null) {
            View weiBoLayout = findView(R.id.weiBoLayout);
            View weChatLayout = findView(R.id.weChatLayout);
            View qqLayout = findView(R.id.qqLayout);

            PostContentTextView txtContent = (PostContentTextView) findView(R.id.txt_content);
            // The message style string takes the terms URL as its first argument and the privacy
            // URL as its second; Html.fromHtml then renders the result's markup as styled text.
            String text = String.format(Locale.US,
                    AppContext.get().getResources().getString(R.string.bc_share_message_style),
                    String.format(ResourceUtils.getString(R.string.bc_settting_org_term_url), Locale.US),
                    String.format(ResourceUtils.getString(R.string.bc_settting_org_privacy_url), Locale.US));
            txtContent.setText(Html.fromHtml(text));
            txtContent.setLinkBcSession(false);

            shareMenu.findViewById(R.id.emailImageView).setOnClickListener(emailListener);
            shareMenu.findViewById(R.id.weiBoImageView).setOnClickListener(weiboListener);
            shareMenu.findViewById(R.id.weiBoTextView).setOnClickListener(helpListener);
            shareMenu.findViewById(R.id.weChatImageView).setOnClickListener(wechatListener);
            shareMenu.findViewById(R.id.weChatTextView).setOnClickListener(helpListener);
            shareMenu.findViewById(R.id.fbImageView).setOnClickListener(facebookListener);
            shareMenu.findViewById(R.id.fbTextView).setOnClickListener(helpListener);
            TextView txtLogin = (TextView) shareMenu.findViewById(R.id.txtLogin);
            // The login link is made visible here, whatever visibility the layout gave it.
            txtLogin.setVisibility(View.VISIBLE);

            txtLogin.setOnClickListener(loginListener);

            // The global version hides WeChat and Weibo, and any other version hides Weibo and QQ,
            // so the Weibo layout ends up hidden either way; all three layouts must exist whenever
            // share_menu does.
            if (AccountManager.isGlobalVersion()) {
                weChatLayout.setVisibility(View.GONE);
                weiBoLayout.setVisibility(View.GONE);
            } else {
                weiBoLayout.setVisibility(View.GONE);
                qqLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * GONE also frees the layout space, unlike INVISIBLE.
     */
    public void setVisible(boolean isVisible) {
        rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
