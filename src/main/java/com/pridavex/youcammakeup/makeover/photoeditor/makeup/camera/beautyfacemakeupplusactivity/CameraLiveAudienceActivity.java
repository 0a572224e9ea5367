/*
 * Hosts a live-stream audience page that can switch into a camera try-on mode with a shopping
 * cart. enterLiveMode hides the live views, hands the intent to LiveCameraActivityDelegate and
 * reads extras that choose one of three panel layouts. restoreAudienceUi reverses this and brings
 * the live panel back. The delegate is created in onCreate and then driven from each lifecycle
 * callback, so later methods assume it exists. The cart widget is built lazily and bound to the
 * delegate once, and its checkout click requests a checkout URL and opens it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyberlink.beautycircle.controller.activity.LiveAudienceActivity;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel.DraggableLivePanel;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShoppingCartHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraActivityDelegate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.SavedStateListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ShoppingCartDialog;
import com.perfectcorp.model.network.store.CheckoutResponse;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.ResourceUtils;

import ycl.livecore.pages.live.LivePageHost;
import ycl.livecore.pages.live.fragment.AudienceFragment;

public class CameraLiveAudienceActivity extends LiveAudienceActivity implements SavedStateListener, LivePageHost {

    /**
     * Checkout overlay; faded in by onRestoreState and faded out by a tap on it, by the close
     * button or by back.
     */
    private View topView;
    private View cartContainer;
    private View pipContainer;
    private TextView cartLabel;
    private View closeButton;
    private ShoppingCartWidget shoppingCartWidget;
    /**
     * Created in onCreate; the lifecycle callbacks below call it without a null check.
     */
    private LiveCameraActivityDelegate cameraViewController;
    /**
     * Set only by onRestoreState and cleared in restoreAudienceUi, so at most one cart dialog is
     * tracked at a time.
     */
    private ShoppingCartDialog shoppingCartDialog;
    protected final BaseFragmentActivity.Support support = new BaseFragmentActivity.Support(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        findViewById(android.support.mediacompat.R.layout.notification_template_big_media_narrow_custom).setOnClickListener(this::onTopViewClick);
        topView = findViewById(R.id.goCheckoutView);
        cartContainer = findViewById(R.id.shoppingCartContainer);
        pipContainer = findViewById(R.id.pipButtonContainer);
        cartLabel = (TextView) findViewById(R.id.label);

        // The delegate wraps the cameraContainer view and must be initialized here, before onStart
        // pauses it.
        cameraViewController = new LiveCameraActivityDelegate(this, findViewById(R.id.cameraContainer));
        cameraViewController.initialize();

        closeButton = findViewById(R.id.BtnClose);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this::onCloseButtonClick);
    }

    @SuppressWarnings("unused")
    private void onTopViewClick(View v) {
        ShoppingCartHelper.fadeOut(topView);
    }

    @SuppressWarnings("unused")
    private void onCloseButtonClick(View v) {
        // Close acts like back: if the checkout overlay is showing, only that overlay is
        // dismissed.
        handleBackPressed();
    }

    /**
     * Does nothing if either cart view is missing from the layout. The widget is created and bound
     * to the camera delegate only on the first call; later calls just refresh it.
     */
    private void ensureShoppingCartWidget() {
        if (cartContainer != null && cartLabel != null) {
            if (shoppingCartWidget == null) {
                shoppingCartWidget = ShoppingCartHelper.createCartWidget(this, cartContainer, cartLabel, this::onCheckoutClick);
                cameraViewController.bindShoppingCart(shoppingCartWidget);
            } else {
                shoppingCartWidget.refresh();
            }
        }
    }

    /**
     * Reachable only through the widget's own listener, so shoppingCartWidget is non-null here.
     * The cart items go out with the current account token; on success the response's targetUrl is
     * opened, and a failure is only logged.
     */
    private void onCheckoutClick(View v) {
        final ListenableFuture<CheckoutResponse> checkoutFuture = requestCheckout(
                shoppingCartWidget.getItems(),
                null,
                AccountManager.getAccountToken(),
                "",
                ""
        );
        FutureUtils.addCallback(checkoutFuture, new FutureCallback<CheckoutResponse>() {
            @Override
            public void onSuccess(CheckoutResponse resp) {
                linkHandler.openUrl(resp.targetUrl);
            }

            @Override
            public void onFailure(Throwable thrown) {
                Log.debug("CameraLiveAudienceActivity", "", thrown);
            }
        });
    }

    @Override
    protected void onStart() {
        Log.debug("CameraLiveAudienceActivity", "onStart");
        super.onStart();
        // The camera is held paused between start and resume; resume() in onResume restarts it.
        cameraViewController.pause();
    }

    @Override
    protected void onResume() {
        Log.debug("CameraLiveAudienceActivity", "onResume");
        super.onResume();
        cameraViewController.resume();

        Globals.getInstance().setPausedViewName((String) null);
        StatusManager.getInstance().onViewResumed("cameraView");
    }

    @Override
    protected void onPause() {
        Log.debug("CameraLiveAudienceActivity", "onPause");
        // The camera stops before the base pause runs; the paused view name recorded here is
        // cleared again in onResume.
        cameraViewController.stopCamera();

        Globals.getInstance().setPausedViewName("cameraView");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.debug("CameraLiveAudienceActivity", "onStop");
        cameraViewController.hideCameraCtrl();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.debug("CameraLiveAudienceActivity", "onDestroy");
        cameraViewController.release();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation ids turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void enterLiveMode(Intent intent) {
        // Hides the live views and enters camera mode before the extras are read, so the branches
        // in readLiveModeExtras act on a page already in camera mode.
        liveRootView.setVisibility(View.GONE);
        audienceFragment.setCameraMode(true);
        audienceFragment.setControlsVisible(false);

        cameraViewController.handleIntent(intent);

        readLiveModeExtras(intent);

        // Hide the live fragment view if it already exists.
        if (getLiveFragment() != null && getLiveFragment().getView() != null) {
            getLiveFragment().getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void restoreAudienceUi() {
        if (shoppingCartWidget != null) {
            shoppingCartWidget.close();
        }
        audienceFragment.setCameraMode(false);
        cameraViewController.hideCameraView();

        if (getLiveFragment() != null && getLiveFragment().getView() != null) {
            getLiveFragment().getView().setVisibility(View.VISIBLE);
        }

        //update the shopping cart badge if necessary
        ShoppingCartHelper.updateCartBadge(false, shoppingCartWidget, cartLabel, cartContainer);
        // A brad-live page animates the panel down to its floating size instead of simply showing
        // it again.
        if (isBradLive) {
            playLiveFloatingAnimation();
        } else {
            livePanel.setVisibility(View.VISIBLE);
        }
        pipContainer.setVisibility(View.VISIBLE);

        // Detaching the dialog lets a later onRestoreState build a new one.
        if (shoppingCartDialog != null) {
            shoppingCartDialog.setShoppingCartWidget(null);
            shoppingCartDialog = null;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_camera_live_audience;
    }

    private void readLiveModeExtras(Intent intent) {
        // Missing extras read as false, which leads to the last branch: the live panel and the PiP
        // button are hidden.
        sponsoredMode = intent.getBooleanExtra("SponsoredMode", false);
        liveCameraMode = intent.getBooleanExtra("LiveCameraMode", false);
        isBradLive = intent.getBooleanExtra("LIVE_IS_BRAD_LIVE", false);

        boolean containShoppingCart = intent.getBooleanExtra("extra_contain_shopping_cart", false);
        boolean enablePip = intent.getBooleanExtra("extra_enable_pip", false);

        if (sponsoredMode) {
            // Nothing in this class clears this flag, so a later non-sponsored intent takes the
            // floating-window branch below.
            floatingWindowMode = true;
            ensureShoppingCartWidget();
            ShoppingCartHelper.showPanel(livePanel, enablePip);

        } else if (isBradLive || floatingWindowMode) {
            audienceFragment.setUiMode(AudienceFragment.UIMode.LIVE_FLOATING_WINDOW);

            // Puts the scaled panel in the bottom-right corner, raised by the close button's
            // height. With a 1080x1920 panel, ratios of 0.3, a 15 px margin and a 100 px button: x
            // = 1080 - 324 - 15 = 741 and y = 1920 - 576 - 15 - 100 = 1229.
            int parentWidth = livePanel.getWidth();
            int parentHeight = livePanel.getHeight();
            int scaledWidth = (int) (livePanel.getWidth() * livePanel.getXScaleRatio());
            int scaledHeight = (int) (livePanel.getHeight() * livePanel.getYScaleRatio());

            int margin = ResourceUtils.getDimensionPixelSize(R.dimen.t5dp);
            int xOffset = parentWidth - scaledWidth - margin;
            int yOffset = parentHeight - scaledHeight - margin - closeButton.getHeight();
            livePanel.moveTo(xOffset, yOffset);

        } else {
            livePanel.setVisibility(View.GONE);
        }
        if (!sponsoredMode) {
            pipContainer.setVisibility(View.GONE);
        }
        // The badge is shown only when the intent is sponsored and says it contains a cart.
        ShoppingCartHelper.updateCartBadge(containShoppingCart && sponsoredMode, shoppingCartWidget, cartLabel, cartContainer);
    }

    /**
     * Runs once per animation: it unregisters itself after refreshing the fragment layout.
     */
    private DraggableLivePanel.AnimationCompleteCallback draggablePanelListener = new DraggableLivePanel.AnimationCompleteCallback() {
        @Override
        public void onAnimationComplete() {
            if (audienceFragment != null) {
                audienceFragment.onFloatingAnimationEnd();
                audienceFragment.refreshLayout();
            }
            if (livePanel != null) {
                livePanel.setAnimationCompleteCallback(null);
            }
        }
    };

    @Override
    public void onRestoreState(Bundle savedState) {
        // The dialog is created only once; repeated restores just fade the overlay in again.
        if (shoppingCartDialog == null) {
            shoppingCartDialog = ShoppingCartHelper.showCartFragment(this, R.id.goCheckoutView, shoppingCartWidget, savedState);
        }
        ShoppingCartHelper.fadeIn(this, topView);
    }

    @Override
    protected boolean handleBackPressed() {
        // The first back press only closes a visible checkout overlay; the next one clears the
        // badge and goes to the base handling.
        if (ShoppingCartHelper.fadeOut(topView)) return true;
        ShoppingCartHelper.updateCartBadge(false, shoppingCartWidget, cartLabel, cartContainer);
        return super.handleBackPressed();
    }

    private void playLiveFloatingAnimation() {
        if (livePanel == null) return;

        if (audienceFragment != null) {
            // The UI mode is reset before the animation starts; the callback registered below
            // finishes it with onFloatingAnimationEnd.
            audienceFragment.setUiMode(audienceFragment.getDefaultUiMode());
            audienceFragment.onFloatingAnimationStart();
        }
        livePanel.setAnimationCompleteCallback(draggablePanelListener);
        livePanel.minimize();
    }
}
