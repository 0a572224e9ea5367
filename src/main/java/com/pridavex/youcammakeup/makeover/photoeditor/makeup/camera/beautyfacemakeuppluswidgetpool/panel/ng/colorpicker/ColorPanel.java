/*
 * Drives a color editing panel: a blend bar between the first two colors, an intensity bar, and a
 * list of color rows, each with two number pickers. setDataEditCenter loads the style data into
 * colorItems and the two bars. After that, bar and picker changes are written straight into the
 * same style data, and listener callbacks fire when a touch ends. colorItems is shared by the bar
 * callbacks, the adapter and the rows; it is replaced on each load and reordered by moveToLast.
 * Until setDataEditCenter runs, dataEditCenter is null and moving a bar updates only its labels.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget.ScrollableNumberPicker;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.widget.ValueListener;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.ResourceUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;
import w.RoundedColorView;

class ColorPanel {
    private final SeekBar blendSeekBar;
    private final SeekBar intensitySeekBar;

    private final TextView leftLabel;
    private final TextView rightLabel;
    private final TextView intensityLabel;
    private final View firstColorView;
    private final View secondColorView;
    private final FlexibleAdapter<ColorItem> adapter;
    private final View rootView;

    /**
     * Starts as a no-op listener so callbacks can be invoked without null checks.
     */
    private Listener listener = Listener.EMPTY_LISTENER;

    /**
     * Null until setDataEditCenter runs. Every write site checks both it and its style data before
     * writing.
     */
    private DataEditCenter dataEditCenter;

    /**
     * Items in display order, which can differ from the style data's stored guid order.
     */
    private List<ColorItem> colorItems = new ArrayList<>();
    /**
     * Mirrors the style data's color-reversed flag. It is toggled on each moveToLast.
     */
    private boolean reversed;

    public DataEditCenter getDataEditCenter() {
        return dataEditCenter;
    }

    ColorPanel(View rootView) {
        this.rootView = rootView;
        blendSeekBar = rootView.findViewById(R.id.blendSeekBar);
        intensitySeekBar = rootView.findViewById(R.id.intensitySeekBar);
        leftLabel = rootView.findViewById(R.id.leftLabel);
        rightLabel = rootView.findViewById(R.id.rightLabel);
        intensityLabel = rootView.findViewById(R.id.intensityLabel);
        RecyclerView recyclerView = rootView.findViewById(R.id.colorList);
        firstColorView = rootView.findViewById(R.id.firstColor);
        secondColorView = rootView.findViewById(R.id.secondColor);

        blendSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The thumb color below reads items 0 and 1, so this path runs only with at least
                // two colors.
                if (colorItems.size() > 1) {
                    // With max 100 and progress 30, the left label shows 70% (the first color's
                    // share) and the right label 30%. The thumb below mixes each channel with
                    // integer division; for example, reds 200 and 100 at progress 25 give
                    // 200*75/100 + 100*25/100 = 175.
                    leftLabel.setText(String.format(
                            Locale.getDefault(),
                            "%d%%",
                            blendSeekBar.getMax() - progress));

                    rightLabel.setText(String.format(
                            Locale.getDefault(),
                            "%d%%",
                            progress));

                    // Thumb shows the two colors mixed by the current blend position.
                    ColorSeekBars.setThumbColor(seekBar, Color.rgb(
                            colorItems.get(0).color.getRed()
                                    * (seekBar.getMax() - seekBar.getProgress()) / seekBar.getMax()
                                    + colorItems.get(1).color.getRed()
                                    * seekBar.getProgress() / seekBar.getMax(),
                            colorItems.get(0).color.getGreen()
                                    * (seekBar.getMax() - seekBar.getProgress()) / seekBar.getMax()
                                    + colorItems.get(1).color.getGreen()
                                    * seekBar.getProgress() / seekBar.getMax(),
                            colorItems.get(0).color.getBlue()
                                    * (seekBar.getMax() - seekBar.getProgress()) / seekBar.getMax()
                                    + colorItems.get(1).color.getBlue()
                                    * seekBar.getProgress() / seekBar.getMax()
                    ), true);

                    // With max 100: progress 0 gives 1, progress 50 gives 0, and progress 100
                    // gives -1. So 1 matches the left label at 100%.
                    if (dataEditCenter != null && dataEditCenter.getStyleData() != null) {
                        // Maps the progress onto the range [-1, 1].
                        dataEditCenter.getStyleData().setColorBlend((float) (seekBar.getMax() - progress) / (seekBar.getMax() / 2.0F) - 1.0F);
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag notifies the listener. Intermediate steps just write the
                // style data.
                listener.onEdited();
            }
        });
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                intensityLabel.setText(String.format(
                        Locale.getDefault(),
                        "%d%%",
                        progress));
                // For example, progress 40 of max 100 stores an intensity of 0.4.
                if (dataEditCenter != null && dataEditCenter.getStyleData() != null) {
                    dataEditCenter.getStyleData().setIntensity(progress / (float) seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onEdited();
            }
        });
        // The adapter starts on the initial empty list. Each load hands it the new list through
        // updateDataSet.
        adapter = new FlexibleAdapter<>(colorItems);
        recyclerView.setAdapter(adapter);
    }

    void setListener(Listener listener) {
        // Null is rejected with a NullPointerException, so pass EMPTY_LISTENER to detach.
        this.listener = Objects.requireNonNull(listener);
    }

    void setDataEditCenter(DataEditCenter dataEditCenter) {
        // The argument must be non-null because getStyleData is called on it. It is stored even
        // when the style data is null, and in that case the rest of the panel keeps its current
        // state.
        this.dataEditCenter = dataEditCenter;

        final DataEditCenter.StyleData styleData = dataEditCenter.getStyleData();

        if (styleData != null) {
            reversed = styleData.isColorReversed();
            // A new list is used, so the list the adapter already holds is not mutated during the
            // load.
            colorItems = new ArrayList<>();

            // Copied so that reversing the display order leaves the style data's own guid list
            // untouched.
            final List<String> skuLinkSelColor = new ArrayList<>(styleData.getColorGuids());

            if (reversed) {
                Collections.reverse(skuLinkSelColor);
            }

            for (int i = 0; i < skuLinkSelColor.size(); ++i) {
                // Index i here is in display order; primary and secondary values are read at the
                // guid's position in the style data's stored order.
                final YMKPrimitiveData.ColorCountInfo skuInfo = PanelDataCenter.getColorCountInfo(skuLinkSelColor.get(i));
                // Takes the first color of the SKU. Its primary and secondary values are then
                // overwritten with the style data's values.
                final YMKPrimitiveData.PrimitiveColor color = PanelDataCenter.getColors(skuInfo).get(0);
                // For example, stored guids [g1, g2] with reversed set display as [g2, g1]. At i =
                // 0, indexOf returns 1, so g2 takes the values at position 1 and the label "Color
                // 1". A repeated guid resolves to its first occurrence.
                final int index = styleData.getColorGuids().indexOf(skuLinkSelColor.get(i));

                color.setPrimaryValue(styleData.getPrimaryValues().get(index));
                color.setSecondaryValue(styleData.getSecondaryValues().get(index));
                colorItems.add(new ColorItem(skuInfo.getGuid(), "Color " + (i + 1), color));
            }

            // This inverts the blend mapping: a blend of 0.5 with max 100 gives progress 25, and
            // the cast truncates. If the value changes, setProgress fires the listener, which
            // writes the truncated blend back to the style data. colorItems is already filled at
            // this point, so that callback reads the new colors.
            blendSeekBar.setProgress((int) ((1.0F - styleData.getColorBlend()) / 2.0f * blendSeekBar.getMax()));
            intensitySeekBar.setProgress((styleData.getIntensity() * intensitySeekBar.getMax()));

            // Runs after both setProgress calls so the thumb and swatches reflect the loaded
            // progress and colors.
            updateBlendPreview();

            adapter.updateDataSet(colorItems);
        }
    }

    private void updateBlendPreview() {
        // With fewer than two colors nothing here runs, including the blend panel's visibility,
        // which keeps whatever state it had.
        if (colorItems.size() > 1) {
            rootView.findViewById(R.id.panel_color_blend).setVisibility(View.VISIBLE);

            ((RoundedColorView) firstColorView.findViewById(R.id.color)).setColor(colorItems.get(0).color.getColor());
            ((RoundedColorView) secondColorView.findViewById(R.id.color)).setColor(colorItems.get(1).color.getColor());

            final int[] colorLayers = new int[]{
                    colorItems.get(0).color.getColor(),
                    colorItems.get(1).color.getColor()
            };

            // The bar's track runs as a gradient from the first color to the second.
            ColorSeekBars.setProgressColors(blendSeekBar, colorLayers, true);

            // The thumb mix is recomputed here because setProgress does not call the listener when
            // the progress is unchanged.
            ColorSeekBars.setThumbColor(blendSeekBar, Color.rgb(
                    colorItems.get(0).color.getRed()
                            * (blendSeekBar.getMax() - blendSeekBar.getProgress()) / blendSeekBar.getMax()
                            + colorItems.get(1).color.getRed()
                            * blendSeekBar.getProgress() / blendSeekBar.getMax(),
                    colorItems.get(0).color.getGreen()
                            * (blendSeekBar.getMax() - blendSeekBar.getProgress()) / blendSeekBar.getMax()
                            + colorItems.get(1).color.getGreen()
                            * blendSeekBar.getProgress() / blendSeekBar.getMax(),
                    colorItems.get(0).color.getBlue()
                            * (blendSeekBar.getMax() - blendSeekBar.getProgress()) / blendSeekBar.getMax()
                            + colorItems.get(1).color.getBlue()
                            * blendSeekBar.getProgress() / blendSeekBar.getMax()
            ), true);
        }
    }

    /**
     * Holds the row's views, looked up once per holder.
     */
    private static final class ColorViewHolder extends FlexibleViewHolder {
        private final TextView nameView;
        private final View swatchView;
        private final TextView descriptionView;
        private final ScrollableNumberPicker firstPicker;
        private final ScrollableNumberPicker secondPicker;
        private final View moveButton;

        ColorViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            nameView = view.findViewById(R.id.name);
            swatchView = view.findViewById(R.id.swatch);
            descriptionView = view.findViewById(R.id.description);
            firstPicker = view.findViewById(R.id.firstPicker);
            secondPicker = view.findViewById(R.id.secondPicker);
            moveButton = view.findViewById(R.id.moveToLast);
        }
    }

    /**
     * One row per color. The label reflects the display position at load time, and the pickers
     * mutate the color object in place.
     */
    private final class ColorItem extends AbstractFlexibleItem<ColorViewHolder> {
        private final String id;
        private final String label;
        private final YMKPrimitiveData.PrimitiveColor color;

        ColorItem(String id, String label, YMKPrimitiveData.PrimitiveColor color) {
            this.id = id;
            this.label = label;
            this.color = color;
        }

        @Override
        public int hashCode() {
            // The hash comes from the guid while equality is identity; identical objects always
            // share a hash, so the two stay consistent.
            return Objects.hashCode(id);
        }

        @Override
        public boolean equals(Object other) {
            return this == other; // Items are compared by identity only.
        }

        @Override
        public int getLayoutRes() {
            return R.layout.panel_item_with_picker_color;
        }

        @Override
        public ColorViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            return new ColorViewHolder(view, adapter);
        }

        @Override
        public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ColorViewHolder holder, int i, List<Object> payloads) {
            // The first row gets no top margin and every later row gets the mini-color top margin.
            // Both branches reset the margin, which matters because holders are reused across
            // positions.
            if (i != 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getContentView().getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, ResourceUtils.getDimensionPixelSize(R.dimen.panel_item_mini_color_with_picker_top_margin), layoutParams.rightMargin, layoutParams.bottomMargin);
                holder.getContentView().setLayoutParams(layoutParams);
            } else {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getContentView().getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                holder.getContentView().setLayoutParams(layoutParams);
            }

            // The last row hides its move button, since there is no later row to swap it with.
            if (i == colorItems.size() - 1) {
                holder.moveButton.setVisibility(View.GONE);
            } else {
                holder.moveButton.setVisibility(View.VISIBLE);
            }

            // The position is captured when the row is bound.
            holder.moveButton.setOnClickListener(view -> moveToLast(i, view));
            // Picker values are set before the listeners are attached and again at the end of
            // binding.
            holder.firstPicker.setValue(color.getPrimaryValue(), false);
            holder.firstPicker.setListener(new ValueListener() {
                @Override
                public void onValueChanged(int value, boolean touched) {
                    // Only changes reported as touched are written to the color and the style
                    // data.
                    if (touched) {
                        color.setPrimaryValue(value);
                        if (dataEditCenter != null && dataEditCenter.getStyleData() != null) {
                            // The style data lists are in stored order, so the position is found
                            // by guid rather than by row index. Both the style data's color object
                            // and the parallel primary value list are updated.
                            int index = dataEditCenter.getStyleData().getColorGuids().indexOf(id);
                            dataEditCenter.getStyleData().getColors().get(index).setPrimaryValue(value);
                            dataEditCenter.getStyleData().getPrimaryValues().set(index, value);
                        }
                    }
                }

                @Override
                public void onTouchEnd() {
                    // Fires once per touch and passes the color object that was edited.
                    listener.onColorEdited(color);
                }
            });
            holder.secondPicker.setValue(color.getSecondaryValue(), false);
            holder.secondPicker.setListener(new ValueListener() {
                @Override
                public void onValueChanged(int value, boolean touched) {
                    if (touched) {
                        color.setSecondaryValue(value);
                        if (dataEditCenter != null && dataEditCenter.getStyleData() != null) {
                            // Same lookup by guid as the first picker, but it updates the
                            // secondary value and list.
                            int index = dataEditCenter.getStyleData().getColorGuids().indexOf(id);
                            dataEditCenter.getStyleData().getColors().get(index).setSecondaryValue(value);
                            dataEditCenter.getStyleData().getSecondaryValues().set(index, value);
                        }
                    }
                }

                @Override
                public void onTouchEnd() {
                    // Fires once per touch for the secondary picker.
                    listener.onColorEdited(color);
                }
            });
            holder.swatchView.setBackgroundColor(color.getColor());
            holder.descriptionView.setText(color.getName());
            holder.nameView.setText(label);
            holder.firstPicker.setValue(color.getPrimaryValue(), false);
            holder.secondPicker.setValue(color.getSecondaryValue(), false);
        }

        private void moveToLast(int position, View view) {
            // Swaps the row with the next one: [A, B] moved at 0 becomes [B, A]. The reversed flag
            // is toggled and stored, but onEdited is called only when style data is present.
            if (position != colorItems.size() - 1) {
                reversed = !reversed;
                if (dataEditCenter != null && dataEditCenter.getStyleData() != null) {
                    dataEditCenter.getStyleData().setColorReversed(reversed);
                    listener.onEdited();
                }
                ColorItem colorItem = colorItems.get(position);
                // Removing by equals means removing by identity, so this exact object comes out.
                // Inserting it at position + 1 places it after its former neighbour.
                colorItems.remove(colorItem);
                colorItems.add(position + 1, colorItem);

                // The first two items may have changed, so the blend preview is refreshed before
                // the adapter.
                updateBlendPreview();
                adapter.updateDataSet(colorItems);
            }
        }
    }

    /**
     * onColorEdited follows a picker touch. onEdited follows a bar drag or a reorder.
     */
    interface Listener {
        Listener EMPTY_LISTENER = new Listener() {
            public void onColorEdited(YMKPrimitiveData.PrimitiveColor color) {

            }

            public void onEdited() {

            }
        };

        void onColorEdited(YMKPrimitiveData.PrimitiveColor color);

        void onEdited();
    }
}
