/*
 * Hosts a post page whose embedded live panel can switch into a camera try-on mode with a shopping
 * cart. enterLiveMode puts the audience fragment into camera mode, passes the intent to
 * LiveCameraActivityDelegate and reads extras that choose the panel layout. restorePostUi undoes
 * this. A single tap on the live panel, caught by the gesture detector, either leaves camera mode
 * or toggles the controls. The delegate is created in onCreate and driven from each lifecycle
 * callback, and the cart widget is created lazily and bound to it once.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyberlink.beautycircle.controller.activity.PostActivity;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ShoppingCartHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraActivityDelegate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.SavedStateListener;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.ShoppingCartDialog;
import com.perfectcorp.model.network.store.CheckoutResponse;
import com.pf.common.AppContext;
import com.pf.common.futures.FutureUtils;
import com.pf.common.utility.ResourceUtils;

import ycl.livecore.pages.live.LivePageHost;
import ycl.livecore.pages.live.fragment.AudienceFragment;

public class CameraPostActivity extends PostActivity implements SavedStateListener, LivePageHost {

    private View topView;
    private View cartContainer;
    private View pipContainer;
    private TextView cartLabel;
    private View closeButton;
    private ShoppingCartWidget shoppingCartWidget;
    private LiveCameraActivityDelegate cameraViewController;
    private ShoppingCartDialog shoppingCartDialog;
    /**
     * Attached to the live panel in setupLivePanel. The detector is built from the application
     * context when the activity is constructed.
     */
    private final GestureDetector gestureDetector = new GestureDetector(AppContext.get(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap that closes the checkout overlay does nothing else. Otherwise, in camera mode
            // it returns to the floating window and restores the post UI, and outside camera mode
            // it shows or hides the controls.
            if (!ShoppingCartHelper.fadeOut(topView)) {
                if (audienceFragment.isCameraMode()) {
                    enterFloatingWindow();
                    audienceFragment.setUiMode(audienceFragment.getDefaultUiMode());
                    restorePostUi();
                } else {
                    toggleControls(true);
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event lets the rest of the touch reach the detector, so
            // onSingleTapConfirmed can fire.
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        // The delegate is created first, before any lifecycle callback uses it.
        initCameraViewController();

        findViewById(android.support.mediacompat.R.layout.notification_template_big_media_narrow_custom).setOnClickListener(this::onTopViewClick);
        topView = findViewById(R.id.goCheckoutView);
        cartLabel = (TextView) findViewById(R.id.label);
        cartContainer = findViewById(R.id.shoppingCartContainer);
        pipContainer = findViewById(R.id.pipButtonContainer);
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

    private void initCameraViewController() {
        cameraViewController = new LiveCameraActivityDelegate(this, findViewById(R.id.cameraContainer));
        cameraViewController.initialize();
    }

    @Override
    protected void setupLivePanel() {
        super.setupLivePanel();
        // The panel exists only after the base setup, so the detector is attached after super.
        livePanel.setGestureDetector(gestureDetector);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is held paused between start and resume; resume() in onResume restarts it.
        cameraViewController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraViewController.resume();

        Globals.getInstance().setPausedViewName((String) null);
        StatusManager.getInstance().onViewResumed("cameraView");
    }

    @Override
    protected void onPause() {
        // The camera stops before the base pause runs; the paused view name recorded here is
        // cleared again in onResume.
        cameraViewController.stopCamera();

        Globals.getInstance().setPausedViewName("cameraView");
        super.onPause();
    }

    @Override
    protected void onStop() {
        cameraViewController.hideCameraCtrl();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cameraViewController.release();
        super.onDestroy();
    }

    @Override
    protected boolean handleBackPressed() {
        // The first back press only closes a visible checkout overlay; the next one clears the
        // badge and goes to the base handling.
        if (ShoppingCartHelper.fadeOut(topView)) return true;
        ShoppingCartHelper.updateCartBadge(false, shoppingCartWidget, cartLabel, cartContainer);
        return super.handleBackPressed();
    }

    @Override
    public void enterLiveMode(Intent intent) {
        // Unlike the audience activity, the root view stays visible; only the controls are hidden
        // and camera mode is set.
        audienceFragment.setControlsVisible(false);
        audienceFragment.setCameraMode(true);

        cameraViewController.handleIntent(intent);

        readPostModeExtras(intent);

        // Hide the live fragment view if it already exists.
        if (getLiveFragment() != null && getLiveFragment().getView() != null) {
            getLiveFragment().getView().setVisibility(View.GONE);
        }
    }

    private void readPostModeExtras(Intent intent) {
        // Missing extras read as false, which leads to the last branch: the live panel and the PiP
        // button are hidden.
        sponsoredMode = intent.getBooleanExtra("SponsoredMode", false);
        liveCameraMode = intent.getBooleanExtra("LiveCameraMode", false);
        isBradLive = intent.getBooleanExtra("LIVE_IS_BRAD_LIVE", false);

        boolean containShoppingCart = intent.getBooleanExtra("extra_contain_shopping_cart", false);
        boolean enablePip = intent.getBooleanExtra("extra_enable_pip", false);

        // Only brad-live pages get the floating layout here; floatingWindowMode is not consulted.
        if (sponsoredMode) {
            ensureShoppingCartWidget();
            ShoppingCartHelper.showPanel(livePanel, enablePip);
        } else if (isBradLive) {
            audienceFragment.setUiMode(AudienceFragment.UIMode.LIVE_FLOATING_WINDOW);

            // Puts the scaled panel in the bottom-right corner, raised by the close button's
            // height. With an 800x1200 panel, ratios of 0.25, a 10 px margin and an 80 px button:
            // x = 800 - 200 - 10 = 590 and y = 1200 - 300 - 10 - 80 = 810.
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
     * Does nothing if either cart view is missing. The widget is created and bound to the camera
     * delegate only on the first call; later calls just refresh it.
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
     * Reachable only through the widget's own listener, so shoppingCartWidget is non-null here. On
     * success the response's targetUrl is opened; a failure leaves the UI as it is.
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
            }
        });
    }

    @Override
    public void restorePostUi() {
        // Reverses enterLiveMode: controls are shown, the cart is closed and the camera view is
        // hidden.
        audienceFragment.setControlsVisible(true);

        if (shoppingCartWidget != null) {
            shoppingCartWidget.close();
        }
        cameraViewController.hideCameraView();

        if (getLiveFragment() != null && getLiveFragment().getView() != null) {
            getLiveFragment().getView().setVisibility(View.VISIBLE);
        }

        //update the shopping cart badge if necessary
        ShoppingCartHelper.updateCartBadge(false, shoppingCartWidget, cartLabel, cartContainer);
        if (isBradLive) {
            enterFloatingWindow();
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
        return R.layout.activity_camera_post;
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        // The dialog is created only once; repeated restores just fade the overlay in again.
        if (shoppingCartDialog == null) {
            shoppingCartDialog = ShoppingCartHelper.showCartFragment(this, R.id.goCheckoutView, shoppingCartWidget, savedState);
        }
        ShoppingCartHelper.fadeIn(this, topView);
    }
}
