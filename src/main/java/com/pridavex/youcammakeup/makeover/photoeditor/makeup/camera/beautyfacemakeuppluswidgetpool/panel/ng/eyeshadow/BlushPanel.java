/*
 * Drives a ViewFlipper whose child 0 shows a product image and name and whose children 1 to 5 each
 * hold that many color chips. The constructor builds one chip selector per chip child, in child
 * order, and all of them share a single selected-background drawable. show() flips to child 0 and
 * loads an image path resolved from the SKU guid and a palette guid. showColors() flips to the
 * child whose chip count equals the number of colors, or back to a blanked child 0 when no chip
 * child fits.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.eyeshadow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.swatch.ColorChipSelector;
import com.pf.common.base.Preconditions2;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.List;

/**
 * Controls the eye shadow welcome panel: the SKU image and name, or the chosen colors as chips.
 */
final class BlushPanel {

    /**
     * One ratio per chip child, indexed by chip count minus one, so the one-chip child gets 0.4
     * and the five-chip child gets 0.8.
     */
    private static final List<Float> RATIOS = ImmutableList.of(0.4f, 0.4f, 0.6f, 0.7f, 0.8f);

    private final ViewFlipper flipper;
    private final ImageView imageView;
    private final TextView textView;
    private final ImageLoader2 imageLoader;
    private final String featureType = BeautyMode.EYE_SHADOW.getFeatureType().toString();
    private final List<ColorChipSelector> chipSelectors;

    BlushPanel(EyeShadowPanel panel) {
        imageLoader = ImageLoader2.from(Preconditions2.checkNotNull(panel.getActivity()));

        flipper = (ViewFlipper) panel.findView(R.id.chips_picker_flipper);
        imageView = (ImageView) flipper.findViewById(R.id.blush_welcome_image);
        textView = (TextView) flipper.findViewById(R.id.blush_welcome_blush_name);

        // A sample size of 2 decodes the background at half width and half height, a quarter of
        // the pixels, and the one drawable is reused by all five selectors.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap selectedBitmap = BitmapFactory.decodeResource(panel.getResources(), R.drawable.brochure_select_ic_bg, options);

        BitmapDrawable selectedBackground = new BitmapDrawable(panel.getResources(), selectedBitmap);
        ImmutableList.Builder<ColorChipSelector> builder = ImmutableList.builder();
        // Child 0 is the welcome view; child n holds n chips.
        for (int i = 0; i < 5; ++i) {
            final int chipSize = i + 1;
            View chipView = flipper.getChildAt(chipSize);
            // Each selector gets the first chipSize ids of firstChipIds; for i = 2 that is
            // subList(0, 3), the three ids for the three-chip child.
            ColorChipSelector selector = new ColorChipSelector.Builder(chipView)
                    .setChipIds(ColorChipSelector.firstChipIds.subList(0, chipSize))
                    .setChipViewIds(Collections.<Integer>emptyList())
                    .enableIndex()
                    .setRatio(RATIOS.get(i))
                    .setSelectedDrawable(selectedBackground)
                    .build();
            builder.add(selector);
        }
        chipSelectors = builder.build();
    }

    public final void show(final SkuUnit2 sku) {
        flipper.setDisplayedChild(0);

        SkuMetadata metadata = sku.getSkuMetadata();
        String mainSkuGuid = metadata.getGuid();
        String paletteGuid = sku.getSelectedPalette().getGuid();
        // A selected palette without a guid falls back to the first palette that has one, or to ""
        // when none does.
        if (TextUtils.isEmpty(paletteGuid)) {
            paletteGuid = firstPaletteId(sku);
        }
        String skuWelcomeImagePath = SkuManager3.getInstance().getImagePath(mainSkuGuid, paletteGuid, SkuUnit2.getSkuType(mainSkuGuid));
        // The fallback path is asked for only when the primary lookup gives an empty path.
        if (TextUtils.isEmpty(skuWelcomeImagePath)) {
            skuWelcomeImagePath = SkuManager3.getInstance().getFallbackImagePath(mainSkuGuid, paletteGuid, SkuUnit2.getSkuType(mainSkuGuid));
        }

        imageLoader.load(skuWelcomeImagePath, imageView);
        setLabel(textView, metadata.getName());

    }

    /**
     * Walks the palettes in order and returns the first non-empty guid, or "" if every guid is
     * empty or there are no palettes.
     */
    private String firstPaletteId(final SkuUnit2 sku) {
        for (SkuUnit2.Palette p : sku.getPalettes()) {
            if (!TextUtils.isEmpty(p.getGuid())) {
                return p.getGuid();
            }
        }
        return "";
    }

    public final void showColors(final List<YMKPrimitiveData.PrimitiveColor> colors) {
        int size = colors.size();
        // Only 1 to 5 colors have a chip child. Zero colors, or six, show child 0 with no image,
        // and setLabel hides the empty name.
        if (colors.isEmpty() || size > 5) {

            flipper.setDisplayedChild(0);
            imageView.setImageDrawable(null);
            setLabel(textView, "");

            return;
        }

        final int childViewIndex = size;
        flipper.setDisplayedChild(childViewIndex);
        // The selector list is zero-based while flipper children start at 1, so 3 colors show
        // child 3 and fill selector 2.
        chipSelectors.get(size - 1).setChipValues(colors);
    }

    private static void setLabel(TextView textView, CharSequence sequence) {
        // INVISIBLE rather than GONE keeps the label's space in the layout when the text is empty.
        textView.setVisibility(TextUtils.isEmpty(sequence) ? View.INVISIBLE : View.VISIBLE);
        textView.setText(sequence);
    }
}
