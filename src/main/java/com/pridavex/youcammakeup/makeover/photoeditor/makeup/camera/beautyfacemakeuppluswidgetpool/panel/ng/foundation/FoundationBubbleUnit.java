/*
 * Shows a bubble overlay on the foundation panel when the selected SKU's vendor matches one fixed
 * name. For such a SKU, update puts an SKU-specific image in bubbleImageView and shows a pulsing
 * guide. A tap on the guide, or on the image while the guide is up, reveals bubbleView, hides the
 * guide and shows a tip once, recorded in a stored boolean preference. bubbleView keeps a back
 * reference and calls onBubbleIdle and release. The visibility of bubbleImageView is the only
 * record of whether the unit is showing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.foundation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pf.common.utility.Log;
import com.pf.common.utility.ViewUtils;

final class FoundationBubbleUnit
{
    private final FaceFoundationPanel panel;

    private final FoundationBubbleView bubbleView;
    private final ImageView bubbleImageView;

    private final Animation bubbleAnimation;

    private final View guideView;

    /**
     * Shows and hides the tip layout and its text, both looked up through the panel when the unit
     * is built.
     */
    private final ViewUtils tipController;

    /**
     * Non-null only from the moment showTipOnce posts it until it runs, so release can tell
     * whether a timed tip hide is still pending.
     */
    private Runnable hideRunnable;

    FoundationBubbleUnit(final FaceFoundationPanel faceFoundationPanel)
    {
        panel = faceFoundationPanel;
        bubbleView = (FoundationBubbleView) panel.findView(R.id.face_foundation_bubble);
        // Gives the bubble view a reference back to this unit, which it uses to call onBubbleIdle
        // and release.
        bubbleView.listener = this;
        bubbleImageView = (ImageView) panel.findView(R.id.face_foundation_bubble_image_view);
        bubbleAnimation = AnimationUtils.loadAnimation(panel.getActivity(), R.anim.pop_button);

        guideView = panel.findView(R.id.face_foundation_bubble_guide_view);
        guideView.setOnClickListener(clickListener);

        tipController = ViewUtils.from(panel, R.id.face_foundation_bubble_tip_layout, R.id.face_foundation_bubble_tip_text);

        // Starts with every view gone, so the first matching update reaches the VISIBLE check in
        // showImage and shows the guide.
        hide();
    }

    /**
     * Shared by the guide and the image; the image gets it only while the guide is visible,
     * through setGuideVisible.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            onGuideClicked();
        }
    };

    /**
     * For a matching SKU the image resource is always replaced, but if the image is already
     * visible showImage returns early, so the guide and bubble keep their current state.
     */
    void update(final SkuMetadata sku)
    {
        if (isBubbleBrand(sku))
        {
            final int bubble = getBubbleImageRes(sku.getSkuId());
            bubbleImageView.setImageResource(bubble);
            showImage();
        }
        else
        {
            hide();
        }
    }

    /**
     * Maps the two listed SKU IDs to images; any other ID is logged and falls back to the same
     * image as the second ID.
     */
    static int getBubbleImageRes(final String skuId)
    {
        switch (skuId)
        {
            case "LAN_20150611_FD_01":
                return R.drawable.foundation_bubble_unit_image_2;
            case "LAN_20150611_FD_02":
                return R.drawable.foundation_bubble_unit_image;
            default:
                Log.d("FoundationBubbleUnit", "Unknown SkuID: " + skuId);
                return R.drawable.foundation_bubble_unit_image;
        }
    }

    static boolean isBubbleBrand(final SkuMetadata sku)
    {
        // equalsIgnoreCase is called on the constant, so a null vendor gives false and hides the
        // bubble instead of throwing.
        return "Laneige".equalsIgnoreCase(sku.getVendor());
    }

    /**
     * Removes the pending tip hide and runs it at once, so the tip closes now and hideRunnable is
     * cleared before the panel is told.
     */
    void release()
    {
        if (hideRunnable != null)
        {
            bubbleView.handler.removeCallbacks(hideRunnable);
            hideRunnable.run();
        }

        panel.onBubbleReleased();
    }

    void onBubbleIdle()
    {
        // Nothing is shown for a non-matching SKU, so idle events are ignored then; otherwise the
        // bubble collapses back to the guide.
        if (!isImageVisible())
        {
            return;
        }

        Log.verbose("FoundationBubbleUnit", "onBubbleIdle");
        showBubbleWithGuide();
    }

    private boolean isImageVisible()
    {
        return bubbleImageView.getVisibility() == View.VISIBLE;
    }

    private void showImage()
    {
        // Returning early keeps repeated updates for matching SKUs from restarting the guide
        // animation.
        if (isImageVisible())
        {
            return;
        }
        bubbleImageView.setVisibility(View.VISIBLE);
        showBubbleWithGuide();
    }

    void hide()
    {
        bubbleView.setVisibility(View.GONE);
        bubbleImageView.setVisibility(View.GONE);
        setGuideVisible(false);
    }


    /**
     * Order matters: the tip check comes first, then the bubble appears, then the guide and the
     * image's click listener are removed.
     */
    private void onGuideClicked()
    {
        showTipOnce();
        bubbleView.setVisibility(View.VISIBLE);
        setGuideVisible(false);
    }

    private void showBubbleWithGuide()
    {
        bubbleView.setVisibility(View.GONE);
        setGuideVisible(true);
    }

    private void setGuideVisible(final boolean visible)
    {
        // The image listener is attached only together with the guide, so taps on the image open
        // the bubble only while the guide is showing.
        if (visible)
        {
            guideView.startAnimation(bubbleAnimation);
            guideView.setVisibility(View.VISIBLE);
            bubbleImageView.setOnClickListener(clickListener);
        }
        else
        {
            // Clears the animation before hiding so the pop animation does not keep the view
            // drawn.
            guideView.clearAnimation();
            guideView.setVisibility(View.GONE);
            bubbleImageView.setOnClickListener(null);
        }
    }

    private void showTipOnce()
    {
        final String key = "HAS_SHOWN_LANEIGE_BB_CUSHION_GUIDE";
        // Once the flag is stored, every later call returns here, so the tip appears at most once.
        if (PreferenceHelper.getBoolean(key, false))
        {
            return;
        }

        tipController.show();

        hideRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                hideRunnable = null;
                tipController.hide();
            }
        };
        // Hides the tip 2000 ms later through the bubble view's handler; release can cancel this
        // and run it early.
        bubbleView.handler.postDelayed(hideRunnable, 2000L);

        PreferenceHelper.setBoolean(key, true);
    }
}
