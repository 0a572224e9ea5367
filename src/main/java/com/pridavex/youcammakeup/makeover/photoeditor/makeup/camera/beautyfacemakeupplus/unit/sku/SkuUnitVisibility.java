/*
 * Shows or hides the contour and highlight seek bars for the current makeup selection. The
 * constructor builds one rule for each non-null unit. updateAll asks every rule whether to hide
 * its unit and sets the unit GONE or VISIBLE, while setAllVisible forces every rule's unit to one
 * state. For the CONTOUR and HIGHLIGHT categories, a rule checks only the first Palette among the
 * holders. For any other category, it hides the unit when any holder with a non-null item is
 * flagged as hidden in the SKU manager's slider config.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.SeekBarUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.DataHolder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Palette;
import com.pf.ymk.model.ItemSubType;

import java.util.ArrayList;
import java.util.List;

class SkuUnitVisibility {

    private final List<UnitVisibilityRule> rules;

    SkuUnitVisibility(SeekBarUnit contourUnit, SeekBarUnit highlightUnit) {
        // The capacity of 2 fits the at most one rule per unit.
        this.rules = new ArrayList<>(2);

        if (contourUnit != null) {
            rules.add(new UnitVisibilityRule(contourUnit) {
                @Override
                boolean matchesItem(DataHolder<?> holder) {
                    return EditorKernel.skuManager.getSliderConfig()
                            .isContourSliderHidden(holder.getType(), holder.getItemGuid(), SkuItems.getSubType(holder.getType()));
                }

                @Override
                boolean matchesType(ItemSubType type, DataHolder<?>... holders) {
                    for (DataHolder<?> holder : holders) {
                        if (holder instanceof Palette) {
                            Palette palette = (Palette) holder;
                            // A palette counts as saturation-only when either its data reports one
                            // color or its color list has one entry. For example, getColorCount 3
                            // with one listed color still counts.
                            boolean isSaturationOnlyPalette = (palette.getData().getColorCount() == 1) || (palette.getColors().size() == 1);
                            if (isSaturationOnlyPalette && type == ItemSubType.CONTOUR) {
                                return true;
                            }
                            // Returns on the first Palette either way, so later palettes are
                            // ignored. Holders that are not palettes are skipped, and if there is
                            // no palette the result is false, which shows the bar.
                            return matchesItem(palette);
                        }
                    }
                    return false;
                }
            });
        }

        if (highlightUnit != null) {
            rules.add(new UnitVisibilityRule(highlightUnit) {
                @Override
                boolean matchesItem(DataHolder<?> holder) {
                    return EditorKernel.skuManager.getSliderConfig()
                            .isHighlightSliderHidden(holder.getType(), holder.getItemGuid(), SkuItems.getSubType(holder.getType()));
                }

                @Override
                boolean matchesType(ItemSubType type, DataHolder<?>... holders) {
                    for (DataHolder<?> holder : holders) {
                        if (holder instanceof Palette) {
                            Palette palette = (Palette) holder;
                            boolean isSaturationOnlyPalette = (palette.getData().getColorCount() == 1) || (palette.getColors().size() == 1);
                            if (isSaturationOnlyPalette && type == ItemSubType.HIGHLIGHT) {
                                return true;
                            }
                            // canHighlight returns the same isHighlightSliderHidden result as
                            // matchesItem, so true here hides the highlight bar.
                            return canHighlight(palette);
                        }
                    }
                    return false;
                }

                boolean canHighlight(DataHolder<?> holder) {
                    return EditorKernel.skuManager.getSliderConfig()
                            .isHighlightSliderHidden(holder.getType(), holder.getItemGuid(), SkuItems.getSubType(holder.getType()));
                }
            });
        }
    }

    void updateAll(ItemSubType category, DataHolder<?>... holders) {
        for (UnitVisibilityRule rule : rules) {
            rule.updateVisibility(category, holders);
        }
    }

    void setAllVisible(boolean isVisible) {
        for (UnitVisibilityRule rule : rules) {
            rule.setVisible(isVisible);
        }
    }

    private static abstract class UnitVisibilityRule {

        private final SeekBarUnit unit;

        UnitVisibilityRule(SeekBarUnit unit) {
            this.unit = unit;
        }

        void updateVisibility(ItemSubType category, DataHolder<?>... holders) {
            boolean shouldHide = shouldHide(category, holders);
            // A hidden unit is set GONE rather than INVISIBLE, so it takes no layout space.
            setVisible(!shouldHide);
        }

        void setVisible(boolean isVisible) {
            unit.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        private boolean shouldHide(ItemSubType category, DataHolder<?>... holders) {
            // For example, in category CONTOUR with one single-color palette, the contour rule
            // hides its bar. The highlight rule is also given CONTOUR, fails its HIGHLIGHT check,
            // and falls through to canHighlight.
            if (category == ItemSubType.CONTOUR || category == ItemSubType.HIGHLIGHT) {
                return matchesType(category, holders);
            } else {
                for (DataHolder<?> holder : holders) {
                    // Holders without an item are skipped. An empty holders array returns false,
                    // so the unit stays visible.
                    if (holder.getItem() != null && matchesItem(holder)) {
                        return true;
                    }
                }
                return false;
            }
        }

        abstract boolean matchesItem(DataHolder<?> holder);

        abstract boolean matchesType(ItemSubType category, DataHolder<?>... holders);
    }
}
