/*
 * Builds the selectable list of color filters for the live camera, one item per thumbnail name,
 * paired by index with a live effect name. Two effect names, "ORIGINAL" and "NATURAL", become
 * built-in items with an empty effect keyed by the thumbnail name; every other name is looked up
 * in the shared effect manager. View holder factories read the static camera view, set by the
 * constructor, to choose a layout, and holders use it again on each bind to pick the icon. A
 * main-looper handler rebuilds and redisplays the list when it receives message 1.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyberlink.clgpuimage.IBeautyFilter2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.ImageLoader2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.selfie.EffectManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.selfie.EffectUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.ItemAdapter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common.SelectableAdapter;
import com.pf.common.utility.ResourceUtils;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ColorEffectAdapter extends ItemAdapter<ColorEffectAdapter.FilterItem, ColorEffectAdapter.ViewHolder> {
    public List<ColorEffectAdapter.FilterItem> effects;
    // Shared with the view holder factories, which decide the layout from the camera view's tab state
    private static LiveCameraView panel;
    private final ImageLoader2 previewController;
    /**
     * Its callback runs on the main thread, so a rebuild triggered through it is on the thread
     * that owns the adapter's views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback());
    private final EffectManager effectManager = EffectManager.getInstance();

    public ColorEffectAdapter(Activity activityCamera, LiveCameraView panel) {
        super(activityCamera, Arrays.asList(ViewType.values()));
        this.previewController = ImageLoader2.getInstance(activityCamera);
        this.previewController.setEnabled(false);
        effects = createEffects(effectManager);
        setItems(effects);
        // The field is static, so each new adapter replaces the camera view that every factory and
        // holder reads, including those of earlier adapters.
        ColorEffectAdapter.panel =  panel;

    }

    /** Rebuilds the items from the effect list (new effects were downloaded). */
    private void refreshEffects() {
        // The list is rebuilt from scratch rather than patched, and notifyDataSetChanged must
        // follow setItems so that existing rows rebind to the new items.
        effects = createEffects(effectManager);
        setItems(effects);
        notifyDataSetChanged();
    }

    private static List<ColorEffectAdapter.FilterItem> createEffects(EffectManager effectManager) {
        List<ColorEffectAdapter.FilterItem> items = new ArrayList<>();
        // Thumbnails and live effects are parallel lists: index i of one belongs with index i of
        // the other.
        AbstractList thumbnails = EffectUtility.getAllThumbnails();
        AbstractList liveEffects = EffectUtility.getAllLiveEffects();

        // The loop is bounded by the thumbnail count only, so the live effect list must be at
        // least that long or get(i) fails; extra live effects are ignored.
        for (int i = 0; i < thumbnails.size(); i++) {
            items.add(new ColorEffectAdapter.FilterItem((String) thumbnails.get(i), (String) liveEffects.get(i), effectManager));
        }

        return items;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        super.bindViewHolder(holder, position);
        // The shared image loader is handed to every holder, which uses the item's name as the
        // thumbnail to load.
        holder.bind(this.getItem(position), this.previewController);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports FILTER, so the NONE factory is never chosen through this method.
        return ViewType.FILTER.ordinal();
    }

    /**
     * Linear scan that returns the index of the first item whose key matches, or -1 if none does;
     * a null key throws because equals is called on it.
     */
    public int findPosition(String key) {
        int position = 0;

        for (ColorEffectAdapter.FilterItem item : super.items) {
            if (key.equals(item.getKey())) {
                return position;
            }

            ++position;
        }
        return -1;
    }

    public static class FilterItem implements ItemAdapter.AdapterItem {
        private final EffectManager.Effect effect;
        private final String name;
        private boolean builtIn;
        private String mode;

        /**
         * Mode starts as "ORIGINAL" and builtIn as false, which is what non-built-in items keep;
         * only the two built-in names change them.
         */
        public FilterItem(String name, String effectName, EffectManager effectManager) {
            this.mode = "ORIGINAL";
            this.name = name;
            if (!effectName.equals("ORIGINAL") && !effectName.equals("NATURAL")) {
                // The effect object comes straight from the manager and is kept as returned.
                this.effect = effectManager.getEffect(effectName);
            } else {
                // Built-in modes have no effect data, only a key
                this.effect = new EffectManager.Effect();
                // Using the thumbnail name as the key lets findPosition locate built-in items by
                // that name.
                this.effect.key = name;
                this.mode = effectName;
                this.builtIn = true;
            }

        }

        /**
         * Built-ins map to string resources by mode, for example mode "NATURAL" gives
         * color_effect_text_2, while any other mode falls to color_effect_text; other items take
         * the effect's own name from the manager.
         */
        public String getDisplayName() {
            if(builtIn) {
                switch(mode) {
                    case "NATURAL":
                        return Globals.getAppContext().getString(R.string.color_effect_text_2);
                    case "ORIGINAL":
                    default:
                        return Globals.getAppContext().getString(R.string.color_effect_text);
                }
            } else {
                return EffectManager.getEffectName(this.effect, false);
            }
        }

        public String getKey() {
            return this.effect.key;
        }

        /**
         * Built-ins always report "Natural", whichever of the two modes they have.
         */
        public String getCategory() {
            if(builtIn) {
                return  "Natural";
            } else {
                // Falls back to "Unknown" when the effect, its info or its category is null.
                return this.effect != null && this.effect.info != null && this.effect.info.category != null?this.effect.info.category:"Unknown";
            }
        }

        public IBeautyFilter2.EffectMode getEffectMode() {
            // Returns null for built-in items, so callers must handle a null mode; for other items
            // the effect's filter must be non-null.
            return !this.isBuiltIn()?this.effect.filter.getEffectMode():null;
        }

        public boolean isBuiltIn() {
            return this.builtIn;
        }
    }

    private enum ViewType implements SelectableAdapter.ViewHolderFactory<ViewHolder> {
        NONE {
            @Override
            public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color_effect_adapter_2, viewGroup, false);
                return new ColorEffectAdapter.ViewHolder.NoneViewHolder(view);
            }
        },
        FILTER {
            @Override
            public ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
                // The layout is fixed when the holder is created, with quick launch taking
                // priority: quick launch on gives layout 4; otherwise a visible tab gives layout
                // 3, and no tab gives the plain layout.
                int layoutId = ColorEffectAdapter.panel.isTabVisible()?R.layout.item_color_effect_adapter_3:R.layout.item_color_effect_adapter;
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(QuickLaunchPreferenceHelper.QuickLaunchFlags.isQuickLaunch()?R.layout.item_color_effect_adapter_4:layoutId, viewGroup, false);
                return new ColorEffectAdapter.ViewHolder.FilterViewHolder(view);
            }
        };
    }

    abstract static class ViewHolder extends SelectableAdapter.ViewHolder{
        abstract void bind(ColorEffectAdapter.FilterItem item, ImageLoader2 imageLoader);

        public ViewHolder(View view) {
            super(view);
        }

        static final class FilterViewHolder extends ColorEffectAdapter.ViewHolder {

            private final ImageView thumbnail;
            private final TextView label;
            private final ImageView icon;

            FilterViewHolder(View view) {
                super(view);
                this.thumbnail = this.<ImageView>findChildView(R.id.effectfilterlayoutThumbnail);
                this.label = this.<TextView>findChildView(R.id.effectfilterlayoutLabel);
                this.icon = this.<ImageView>findChildView(R.id.effectfilterlayoutIcon);
            }

            @Override
            public void bind(ColorEffectAdapter.FilterItem item, ImageLoader2 imageLoader) {
                imageLoader.load(item.name, this.thumbnail);
                this.label.setText(item.getDisplayName());
                // Unlike the layout, the icon selector is chosen again on every bind, so it
                // follows the current tab visibility when a recycled holder is reused.
                this.icon.setImageDrawable(ResourceUtils.getDrawable(panel.isTabVisible()?R.drawable.ymk_livecamera_color_effect_min_tab_selector:R.drawable.ymk_livecamera_color_effect_min_selector));
            }
        }

        static final class NoneViewHolder extends ColorEffectAdapter.ViewHolder {
            NoneViewHolder(View view) {
                super(view);
            }

            /**
             * Holders of this type show nothing from the item, so binding is a no-op.
             */
            @Override
            public void bind(ColorEffectAdapter.FilterItem item, ImageLoader2 imageLoader) {
            }
        }
    }

    private final class MessageCallback implements Handler.Callback {
        private MessageCallback() {
        }

        @Override
        public boolean handleMessage(Message message) {
            // Only message 1 triggers a refresh; returning false in every case lets the Handler's
            // own handleMessage run as well.
            switch(message.what) {
                case 1:
                    ColorEffectAdapter.this.refreshEffects();
                    return false;
                default:
                    return false;
            }
        }
    }
}
