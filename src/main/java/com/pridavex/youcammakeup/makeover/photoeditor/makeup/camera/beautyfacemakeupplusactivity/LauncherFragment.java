/*
 * Builds the launcher screen in code as one vertical column: a hidden banner image, the camera
 * tile with its badge, the photo tile and an ad slot. It also drives the rotating banner and the
 * ad helper through the fragment's lifecycle. A banner shows only while the fragment is active and
 * an item is available, and each item shown schedules the next one through a delayed post on the
 * root view. Load and download callbacks post a retry only while no banner is visible. The
 * isButtonClicked flag, cleared in onResume, keeps photo-tile and banner taps from opening
 * screens.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberlink.beautycircle.controller.fragment.BaseTabFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Meri_Add_Wali_Class;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.LauncherBannerRequest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ActionUrlHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad.LauncherAdHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerBase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.BannerUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.banner.RotatingBanner;

/**
 * The makeup launcher (default tab): the rotating banner, the live makeup camera tile, with its
 * "new" badge, the photo makeup tile and the ad slot. The camera tile's click is handled by
 * LauncherFragment$27.
 */
public class LauncherFragment extends BaseTabFragment {
    /**
     * The "new" badge over the camera tile; it stays null until onCreateView runs, which is why
     * refreshTiles checks it.
     */
    View cameraTileBadge;
    /**
     * While true, photo-tile and banner taps start nothing; onResume clears it, and it is
     * package-visible so code in this package can set it.
     */
    boolean isButtonClicked;
    Meri_Add_Wali_Class meraAD;

    private View root;
    private Button cameraTile;
    private Button photoTile;
    /**
     * refreshBanner returns at once while this is false; setActive only stores the value, so a
     * banner appears at the next refresh after activation.
     */
    private boolean active;
    private ImageView bannerView;
    private RotatingBanner banner;
    private LauncherAdHelper adHelper;

    /** The next banner shows once the one shown has had its rotation period. */
    private final Runnable rotateBanner = this::refreshBanner;

    /** A banner loaded or downloaded while none shows yet is shown at once. */
    private final LauncherBannerRequest.LoadCallback bannerLoadCallback = new LauncherBannerRequest.LoadCallback() {
        @Override
        public void onDownloaded() {
            refreshBannerLater();
        }

        @Override
        public void onError(Throwable error) {
        }

        @Override
        public void onLoaded() {
            refreshBannerLater();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        meraAD = new Meri_Add_Wali_Class(getActivity());

        LinearLayout tiles = new LinearLayout(inflater.getContext());
        tiles.setOrientation(LinearLayout.VERTICAL);
        tiles.setGravity(Gravity.CENTER);

        bannerView = new ImageView(inflater.getContext());
        bannerView.setAdjustViewBounds(true);
        bannerView.setVisibility(View.GONE);
        tiles.addView(bannerView);

        FrameLayout cameraFrame = new FrameLayout(inflater.getContext());
        cameraTile = new Button(inflater.getContext());
        cameraTile.setText(R.string.launcher_tile_live_makeup);
        // The handler gets this fragment; openCamera builds another one the same way, so a
        // programmatic open follows the same path as a tap.
        cameraTile.setOnClickListener(new LauncherFragment$27(this));
        cameraFrame.addView(cameraTile);
        TextView badge = new TextView(inflater.getContext());
        badge.setText(R.string.launcher_tile_new);
        // The badge overlays the tile in the frame's top-end corner instead of taking a row of its
        // own.
        cameraFrame.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        cameraTileBadge = badge;
        tiles.addView(cameraFrame);

        photoTile = new Button(inflater.getContext());
        photoTile.setText(R.string.launcher_tile_photo_makeup);
        photoTile.setOnClickListener(v -> {
            // A tap is ignored while an earlier click is still being handled, or once the fragment
            // has no activity.
            if (!isButtonClicked && getActivity() != null) {
                startActivity(new Intent(getActivity(), LibraryPickerActivity.class));
            }
        });
        tiles.addView(photoTile);

        FrameLayout adSlot = new FrameLayout(inflater.getContext());
        // The slot gets the id R.id.adContainer before the ad helper is attached to root below.
        adSlot.setId(R.id.adContainer);
        tiles.addView(adSlot);

        // root must be set before refreshTiles and refreshBanner, because refreshBanner and
        // refreshBannerLater do nothing while root is null.
        root = tiles;
        refreshTiles();
        adHelper = LauncherAdHelper.create(this);
        adHelper.attachView(root);
        banner = new RotatingBanner(BannerUtils.BannerAdUnitType.GENERIC_LAUNCHER_BANNER, 0);
        // A finished download only triggers a refresh when no banner is showing yet.
        banner.setDownloadListener(this::refreshBannerLater);
        // Returns at once unless setActive(true) was called before the view was built; later
        // banners come from the load callback.
        refreshBanner();
        LauncherBannerRequest.loadBanners(null, bannerLoadCallback, LauncherBannerRequest.UpdateCallback.EMPTY);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the camera or a permission dialog: the tiles take clicks again.
        isButtonClicked = false;
        setButtonClickable(true);
        adHelper.onShow();
    }

    @Override
    public void onPause() {
        adHelper.onHide();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener and the pending rotation keeps download callbacks and the delayed
        // post from touching a destroyed view.
        banner.setDownloadListener(null);
        root.removeCallbacks(rotateBanner);
        adHelper.release();
        super.onDestroyView();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The camera badge shows until the camera tile was clicked once. */
    public void refreshTiles() {
        if (cameraTileBadge != null) {
            // INVISIBLE hides the badge but keeps its space, so the tile layout does not shift
            // once the badge goes away.
            cameraTileBadge.setVisibility(PreferenceHelper.isCameraTileClicked() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Shows the next downloaded banner in turn, for its rotation period; a tap opens its action
     * link. Without one (no server, or nothing downloaded yet) the banner stays hidden.
     */
    public void refreshBanner() {
        if (root == null || !active) {
            return;
        }
        BannerBase.BannerItem item = banner.getNextBannerItem();
        // With no item, the banner keeps its current state: hidden if none was ever shown,
        // otherwise the last one with no new timer.
        if (item == null) {
            return;
        }
        bannerView.setImageDrawable(item.loadDrawable());
        bannerView.setOnClickListener(v -> openBanner(item));
        bannerView.setVisibility(View.VISIBLE);
        // Removing first keeps at most one rotation pending, even when a download callback and the
        // timer both lead here.
        root.removeCallbacks(rotateBanner);
        // The period is looked up by unit id and the item's position minus one; for example, an
        // item at position 1 uses index 0.
        root.postDelayed(rotateBanner, BannerUtils.getRotationPeriod(banner.adUnitId, item.position - 1));
    }

    private void refreshBannerLater() {
        if (root != null) {
            // Posting through the root view runs the check on the UI thread, whichever thread the
            // callback came from.
            root.post(() -> {
                // A visible banner keeps its own timer, so a download arriving mid-period does not
                // cut it short.
                if (bannerView.getVisibility() != View.VISIBLE) {
                    refreshBanner();
                }
            });
        }
    }

    private void openBanner(BannerBase.BannerItem item) {
        if (!isButtonClicked && getActivity() != null) {
            // The link is opened as an action URL with an empty intent, under the same click guard
            // as the tiles.
            ActionUrlHelper.startActivityByActionUrl(item.linkUri.toString(), getActivity(), new Intent());
        }
    }

    public void showLauncher(boolean animate) {
        if (root != null) {
            root.setVisibility(View.VISIBLE);
            if (animate) {
                // The fade starts from fully transparent, so the launcher appears gradually
                // instead of popping in.
                root.setAlpha(0f);
                root.animate().alpha(1f).start();
            }
        }
    }

    /** Opens the live camera as if its tile was clicked. */
    public void openCamera(boolean fromShortcut) {
        if (cameraTile != null) {
            // Passes the real camera tile as the clicked view, so the handler sees the same view
            // as on a tap.
            new LauncherFragment$27(this).onClick(cameraTile);
        }
    }

    /** After a subscription no ads are shown. */
    public void hideAds() {
        if (meraAD != null) {
            // Does nothing if onCreateView has not run yet.
            meraAD.AdsDistroy();
        }
    }

    /** Without a camera the user is told so and the click goes no further. */
    boolean showNoCameraHint() {
        if (getActivity() == null) {
            // Without an activity it returns true, so the caller stops as if there were no camera.
            return true;
        }
        PackageManager pm = getActivity().getPackageManager();
        // FEATURE_CAMERA_ANY counts any camera, whether front, back or external.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return false;
        }
        Toast.makeText(getActivity(), R.string.NoCameraDialogMessage, Toast.LENGTH_LONG).show();
        return true;
    }

    void setButtonClickable(boolean clickable) {
        if (cameraTile != null) {
            // Both tiles exist only after onCreateView, so each one is checked separately.
            cameraTile.setClickable(clickable);
        }
        if (photoTile != null) {
            photoTile.setClickable(clickable);
        }
    }

    void finishActivity() {
        if (getActivity() != null) {
            // Finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }
    }
}
