/*
 * Drives the face-contour preview area of a panel: a ViewFlipper whose first child shows a SKU's
 * image, name and count, and whose next two children show one-chip or two-chip color swatches. Two
 * more two-chip swatches sit on the show and random-try buttons. The constructor looks up each
 * view once and builds the selectors. showSku and updateChips then switch the flipper between the
 * SKU preview and the swatch layouts. The panel is held weakly, and subclasses supply onTryClicked
 * for the show button.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.facecontour;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.common.collect.ImmutableList;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.EditingSessionPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pf.common.base.Preconditions2;
import com.pf.common.utility.PermissionChecker;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

abstract class FaceContourViewController {

    /**
     * Chip size ratios read by index: the loop below reads index 0 for the one-chip layout and
     * index 1 for the two-chip one, and the two button selectors also use index 1.
     */
    @NonNull
    private static final List<Float> ratios = ImmutableList.of(0.4f, 0.4f, 0.6f, 0.7f, 0.8f);

    private final String featureType = BeautyMode.FACE_CONTOUR.getFeatureType().toString();

    /**
     * Held weakly so this controller does not keep the panel alive; pulseButton skips its work
     * once the panel is gone.
     */
    private final WeakReference<EditingSessionPanel> panelRef;

    private final ImageLoader2 imageLoader;
    private final ViewFlipper flipper;
    private final ImageView imageView;
    private final TextView titleView;
    private final View infoContainer;
    private final TextView infoText;
    private final List<ColorChipSelector> chipSelectors;
    private final ColorChipSelector firstSelector;
    private final View secondSelectorView;
    private final ColorChipSelector secondSelector;
    private final View placeholderView;

    private final View pulseView;

    FaceContourViewController(@NonNull final FaceContourPanel p_panel) {
        panelRef = new WeakReference<>(p_panel);

        imageLoader = ImageLoader2.with(Preconditions2.checkNotNull(p_panel.getActivity()));
        flipper = (ViewFlipper) p_panel.findView(R.id.contourSelectors);
        imageView = (ImageView) flipper.findViewById(R.id.FaceContourImageView);
        titleView = (TextView) flipper.findViewById(R.id.FaceContourTitle);
        infoContainer = flipper.findViewById(R.id.PromotionPatchSubView);
        infoText = (TextView) flipper.findViewById(R.id.PromotionBeautyTextView);

        final Resources resources = p_panel.getResources();
        final Drawable shade = resources.getDrawable(R.drawable.bg_shadow);
        final ImmutableList.Builder<ColorChipSelector> builder = ImmutableList.builder();
        // Flipper child i + 1 gets a selector with the first i + 1 chip ids: child 1 holds one
        // chip and child 2 holds two, so chipSelectors.get(n - 1) belongs to the child that shows
        // n colors.
        for (int i = 0; i < 2; ++i) {
            final View layout = flipper.getChildAt(i + 1);
            final ColorChipSelector selector = new ColorChipSelector.Builder(layout)
                    .setChipIds(ColorChipSelector.firstChipIds.subList(0, i + 1))
                    .setChipViewIds(Collections.<Integer>emptyList())
                    .setRatioEnabled()
                    .setRatio(ratios.get(i))
                    .setShadow(shade)
                    .build();
            builder.add(selector);
        }
        chipSelectors = builder.build();

        final View firstView = p_panel.findView(R.id.ShowButton);
        firstSelector = new ColorChipSelector.Builder(firstView)
                .setChipIds(ColorChipSelector.firstChipIds.subList(0, 2))
                .setChipViewIds(Collections.<Integer>emptyList())
                .setRatioEnabled()
                .setRatio(ratios.get(1))
                .setShadow(shade)
                .build();
        firstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTryClicked();
            }
        });

        secondSelectorView = p_panel.findView(R.id.RandomTryButton);
        secondSelector = new ColorChipSelector.Builder(secondSelectorView)
                .setChipIds(ColorChipSelector.firstChipIds.subList(0, 2))
                .setChipViewIds(Collections.<Integer>emptyList())
                .setRatioEnabled()
                .setRatio(ratios.get(1))
                .setShadow(shade)
                .build();
        placeholderView = p_panel.findView(R.id.RandomTryPlaceHolder);

        pulseView = firstView.findViewById(R.id.ShowRedPointImageView);
        // The red-point marker starts hidden and becomes visible only through pulseButton.
        pulseView.setVisibility(View.INVISIBLE);
    }

    final void showSku(@NonNull final SkuUnit2 p_unit) {
        // Child 0 is the preview layout with image, title and count.
        flipper.setDisplayedChild(0);

        final SkuMetadata metadata = p_unit.getSkuMetadata();
        final String skuGuid = metadata.getGuid();
        final String paletteGuid;
        // A DEFAULT palette resolves to the SKU's default palette guid, or to an empty string when
        // the template has none; any other palette supplies its own guid.
        if (SkuUnit2.Palette.DEFAULT == p_unit.getPalette()) {
            if (SkuTemplateUtils.findDefaultPalette(skuGuid) != null) {
                paletteGuid = Preconditions2.checkNotNull(SkuTemplateUtils.findDefaultPalette(skuGuid));
            } else {
                paletteGuid = "";
            }
        }
        else {
            paletteGuid = p_unit.getPalette().getGuid();
        }
        final SkuManager3 helper = SkuManager3.getInstance();
        final String patternGuid = SkuUnit2.getPatternGuid(skuGuid);

        String url = helper.getPreviewUrl(skuGuid, paletteGuid, patternGuid);

        // Falls back to the thumbnail when the preview URL is null or empty.
        if (TextUtils.isEmpty(url)) {
            url = helper.getThumbnailUrl(skuGuid, paletteGuid, patternGuid);
        }

        imageLoader.load(url, imageView);
        imageView.setVisibility(View.VISIBLE);

        setTextOrHide(titleView, metadata.getDisplayName());
        updateCount(p_unit);
    }

    final void updateCount(@NonNull final SkuUnit2 p_unit) {
        // INVISIBLE rather than GONE keeps the count area's space, so the layout does not shift
        // between SKUs with and without a count.
        if (p_unit.hasCount()) {
            infoText.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.VISIBLE);
            infoText.setText(String.valueOf(p_unit.getCount()));
        }
        else {
            infoText.setVisibility(View.INVISIBLE);
            infoContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the flipper child by color count. For 0 colors or more than 2, it returns to the
     * preview child with the image hidden and the title cleared. For 1 or 2 colors, it shows child
     * 1 or 2 and fills the matching selector at index count - 1; for example, two colors show
     * child 2 and fill chipSelectors.get(1). The two button selectors receive the same colors in
     * both of those cases.
     */
    final void updateChips(@NonNull final List<YMKPrimitiveData.PrimitiveColor> p_colors) {
        final int count = p_colors.size();
        if (p_colors.isEmpty() || (count > 2)) {
            imageView.setVisibility(View.GONE);
            flipper.setDisplayedChild(0);
            setTextOrHide(titleView, "");
        }
        else {
            flipper.setDisplayedChild(count);
            chipSelectors.get(count - 1).setChipValues(p_colors);
            firstSelector.setChipValues(p_colors);
            secondSelector.setChipValues(p_colors);
        }
    }

    /**
     * Null or empty text hides the view with INVISIBLE, which keeps its space, and the text is
     * still set so an empty string clears the old title.
     */
    private static void setTextOrHide(@NonNull final TextView p_view, @NonNull final CharSequence p_text) {
        p_view.setVisibility(TextUtils.isEmpty(p_text) ? View.INVISIBLE : View.VISIBLE);
        p_view.setText(p_text);
    }

    /**
     * The random-try swatch and its placeholder always take opposite visibility, so exactly one of
     * them is shown in that slot.
     */
    final void setSecondSelectorVisible(boolean p_showSecond) {
        secondSelectorView.setVisibility(p_showSecond ? View.VISIBLE : View.INVISIBLE);
        placeholderView.setVisibility(p_showSecond ? View.INVISIBLE : View.VISIBLE);
    }

    abstract void onTryClicked();

    /**
     * Does nothing if the panel has been collected; otherwise it shows the marker and starts a
     * pulse animation built with a permission checker for that panel.
     */
    final void pulseButton() {
        final EditingSessionPanel panel = panelRef.get();
        if (panel == null) {
            return;
        }

        pulseView.setVisibility(View.VISIBLE);
        new SkuPanel.PulseAnimator(pulseView, PermissionChecker.forFragment(panel)).start();
    }
}
