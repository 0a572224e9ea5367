package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.selfie;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import com.cyberlink.clgpuimage.IBeautyFilter2;

/**
 * The colour effects (filters) of the selfie camera, by name.
 */
public final class EffectManager {
    private static final EffectManager INSTANCE = new EffectManager();

    private final Map<String, Effect> effects = new HashMap<>();

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        return INSTANCE;
    }

    /**
     * The effect of the name (its live effect file, "assets://livePreview/pdadj/artistic_orchid.pdadj");
     * the same object for the same name. The file's name without its extension names the filter's
     * mode, and without its category prefix the effect ("Orchid").
     */
    public synchronized Effect getEffect(String name) {
        Effect effect = effects.get(name);
        if (effect == null) {
            String fileName = name.substring(name.lastIndexOf('/') + 1);
            String mode = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
            String title = mode.substring(mode.indexOf('_') + 1);
            effect = new Effect();
            effect.key = name;
            effect.info = new Info();
            effect.info.name = title.isEmpty() ? mode : Character.toUpperCase(title.charAt(0)) + title.substring(1);
            effect.info.category = "Filter";
            effect.filter = new Filter(mode);
            effects.put(name, effect);
        }
        return effect;
    }

    /** The effect's display name (or its key when it has none). */
    public static String getEffectName(Effect effect, boolean localized) {
        if (effect.info != null && !TextUtils.isEmpty(effect.info.name)) {
            return effect.info.name;
        }
        return effect.key;
    }

    /** A colour effect. */
    public static class Effect {
        public String key;
        public Info info;
        public Filter filter;
    }

    public static class Info {
        public String name;
        public String category;
    }

    /** What the camera applies for the effect. */
    public static class Filter {
        private final String mode;

        Filter(String mode) {
            this.mode = mode;
        }

        /** The GPU filter's mode of the effect's name; NONE when the filter library has no such mode. */
        public IBeautyFilter2.EffectMode getEffectMode() {
            for (IBeautyFilter2.EffectMode effectMode : IBeautyFilter2.EffectMode.values()) {
                if (effectMode.name().equalsIgnoreCase(mode)) {
                    return effectMode;
                }
            }
            return IBeautyFilter2.EffectMode.NONE;
        }
    }
}
