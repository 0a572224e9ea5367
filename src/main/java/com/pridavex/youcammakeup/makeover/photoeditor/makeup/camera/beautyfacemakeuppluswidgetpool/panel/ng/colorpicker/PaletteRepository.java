/*
 * Holds colour palettes in memory for the whole process, grouped in two levels. An outer map is
 * keyed by a PaletteKey of a major id and a second id, which the save and lookup calls fill from
 * the tag; an inner map is keyed by minor id. PaletteKey compares by identity, so every access
 * goes through findKey, which returns the matching stored key or a fresh key that no map lookup
 * will find. The save, getColors, findFirstPalette and listPalettes calls run under one
 * ReentrantLock; contains, findPalette and the remove and clear calls rely only on the concurrent
 * outer map.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class PaletteRepository {
    /**
     * Reentrant, so listPalettes can take it again while findFirstPalette already holds it.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Outer keys are PaletteKey instances compared by identity; each inner map goes from minor id
     * to palette.
     */
    private final Map<PaletteKey, Map<String, Palette>> palettes = new ConcurrentHashMap<>();

    private PaletteRepository() {
    }

    public static PaletteRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PaletteKey findKey(final String majorId, final String minorId) {
        // Linear scan of the outer keys. Null and empty second ids count as equal, so a key stored
        // as ("x", "") is found by findKey("x", null).
        for (PaletteKey paletteKey : palettes.keySet()) {
            if (!paletteKey.majorId.equals(majorId)) {
                continue;
            }
            if (TextUtils.isEmpty(paletteKey.minorId) && TextUtils.isEmpty(minorId)) {
                return paletteKey;
            } else if (TextUtils.isEmpty(paletteKey.minorId) == false && paletteKey.minorId.equals(minorId)) {
                return paletteKey;
            }
        }
        // A fresh key is equal only to itself, so get, containsKey and remove with it find
        // nothing; callers treat that as an absent group.
        return new PaletteKey(majorId, minorId);
    }

    public void save(Palette palette) {
        try {
            lock.lock();

            // The duplicate check uses the palette's tag, the same bucket the insert below groups by.
            if (contains(palette.majorId, palette.minorId, palette.tag)) {
                Log.log("ColorPickerPaletteHolder", "Palette already saved. " +
                                          "backup.majorId=" + palette.majorId + ", " +
                                          "backup.minorId=" + palette.minorId);
                return;
            }

            // The outer bucket comes from the tag, not the minor id; the minor id keys the inner
            // map.
            PaletteKey key = findKey(palette.majorId, palette.tag);
            Map<String, Palette> paletteMap = palettes.get(key);
            if (paletteMap == null) {
                paletteMap = new ConcurrentHashMap<>();
                palettes.put(key, paletteMap);
            }
            // Only reached when the bucket has no palette for this minor id yet.
            paletteMap.put(palette.minorId, palette);
        } finally {
            lock.unlock();
        }
    }

    public void save(String majorId, String minorId, Palette palette) {
        // Uses an empty tag, which findKey treats the same as the null tag of getColors(majorId,
        // minorId), so both reach one bucket.
        save(majorId, minorId, "", palette);
    }

    public void save(String majorId, String minorId, String tag, Palette palette) {
        try {
            lock.lock();

            if (contains(majorId, minorId, tag)) {
                Log.log("ColorPickerPaletteHolder", "Palette already saved. " +
                        "backup.majorId=" + majorId + ", " +
                        "backup.minorId=" + minorId );
                return;
            }

            // Same grouping as save(Palette): the tag picks the bucket and minorId the entry. A
            // duplicate (majorId, minorId, tag) is logged and the stored palette is kept, so the
            // first palette saved wins.
            PaletteKey key = findKey(majorId, tag);
            Map<String, Palette> paletteMap = palettes.get(key);
            if (paletteMap == null) {
                paletteMap = new HashMap<>();
                palettes.put(key, paletteMap);
            }
            paletteMap.put(minorId, palette);
        } finally {
            lock.unlock();
        }
    }

    public List<YMKPrimitiveData.PrimitiveColor> getColors(String majorId, String minorId) {
        return getColors(majorId, minorId, (String)null);
    }

    public List<YMKPrimitiveData.PrimitiveColor> getColors(String majorId, String minorId, String tag) {
        // Starts empty, so a missing bucket or palette yields an empty list, never null.
        List<YMKPrimitiveData.PrimitiveColor> colors = ImmutableList.of();

        try {
            lock.lock();
            ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> builder = ImmutableList.builder();

            PaletteKey key = findKey(majorId, tag);
            Map<String, Palette> paletteMap = palettes.get(key);
            if (paletteMap != null) {
                Palette palette = paletteMap.get(minorId);
                if (palette != null) {
                    for (YMKPrimitiveData.PrimitiveColor color : palette.colors) {
                        // Each colour is rebuilt with new PrimitiveColor(color) into an immutable
                        // list, so callers cannot add or remove stored colours through the result.
                        builder.add(new YMKPrimitiveData.PrimitiveColor(color));
                    }
                }
            }
            colors = builder.build();
        } finally {
            lock.unlock();
        }
        return colors;
    }

    /** The palette's colours, as many as the pattern has slots for (all of them when it names none). */
    public List<YMKPrimitiveData.PrimitiveColor> buildColors(List<YMKPrimitiveData.PrimitiveColor> paletteColors, List<YMKPrimitiveData.PrimitiveColor> patternColors) {
        // E.g. 5 palette colours with 3 pattern colours give 3; with a null or empty pattern list
        // all 5 are taken; with 7 pattern colours it is still 5.
        int count = patternColors == null || patternColors.isEmpty() ? paletteColors.size() : Math.min(paletteColors.size(), patternColors.size());
        List<YMKPrimitiveData.PrimitiveColor> colors = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            colors.add(new YMKPrimitiveData.PrimitiveColor(paletteColors.get(i)));
        }
        return colors;
    }

    public Palette findPalette(String majorId, String minorId) {
        // Looks only in the bucket with no tag; palettes saved under a non-empty tag are not found
        // here.
        PaletteKey key = findKey(majorId, null);
        Map<String, Palette> paletteMap = palettes.get(key);
        if (paletteMap != null) {
            return paletteMap.get(minorId);
        }
        return null;
    }

    public boolean contains(String majorId, String minorId) {
        return contains(majorId, minorId, null);
    }

    public boolean contains(String majorId, String minorId, String tag) {
        // Does not take the lock itself; both save calls invoke it while they hold the lock.
        PaletteKey key = findKey(majorId, tag);
        Map<String, Palette> paletteMap = palettes.get(key);
        return paletteMap != null && paletteMap.containsKey(minorId);
    }

    public Palette findFirst(String majorId) {
        return findFirstPalette(majorId, null);
    }

    public Palette findFirstPalette(String majorId, String minorId) {
        Palette palette = null;
        try {
            lock.lock();
            PaletteKey key = findKey(majorId, minorId);
            // A key that is not already stored means the group was never saved or has been
            // removed.
            if (!palettes.containsKey(key)) {
                return null;
            }
            // Takes the first value of the inner map, whose order follows hashing, not the order
            // of saves.
            List<Palette> paletteList = listPalettes(majorId, minorId);
            if (!paletteList.isEmpty()) {
                return paletteList.get(0);
            }
        } finally {
            lock.unlock();
        }
        return palette;
    }

    public List<Palette> listPalettes(final String majorId) {
        return listPalettes(majorId, null);
    }

    public List<Palette> listPalettes(final String majorId, final String minorId) {
        try {
            lock.lock();

            PaletteKey key = findKey(majorId, minorId);
            if (!palettes.containsKey(key)) {
                return Collections.emptyList();
            }

            Map<String, Palette> paletteMap = palettes.get(key);
            if (paletteMap != null) {
                // A snapshot copy, so later saves or removals do not change the returned list.
                return ImmutableList.copyOf(paletteMap.values());
            }
        } finally {
            lock.unlock();
        }
        return Collections.emptyList();
    }

    public void remove(String majorId) {
        remove(majorId, null);
    }

    public void remove(final String majorId, final String minorId) {
        PaletteKey key = findKey(majorId, minorId);
        // Drops the whole bucket, with every minor id saved under that major id and tag; does
        // nothing when no stored key matches.
        palettes.remove(key);
    }

    public void removeEntry(String majorId, String minorId) {
        removeEntry(majorId, minorId, null);
    }

    public void removeEntry(String majorId, String minorId, String tag) {
        PaletteKey key = findKey(majorId, tag);
        Map<String, Palette> paletteMap = palettes.get(key);
        if (paletteMap != null) {
            // Removes a single palette and keeps the bucket even when it becomes empty, so
            // listPalettes then returns an empty list for that group.
            paletteMap.remove(minorId);
        }
    }

    public void clear() {
        palettes.clear();
    }

    public static class PaletteKey {
        private final String majorId;
        private final String minorId;

        /**
         * Instances come from findKey, and equality is identity, so two keys with the same ids are
         * still different map keys.
         */
        PaletteKey(String majorId, String minorId) {
            this.majorId = majorId;
            this.minorId = minorId;
        }

    }

    public static class Palette {
        BeautyMode mode;
        String     majorId;
        String     minorId;
        String     tag;
        List<YMKPrimitiveData.PrimitiveColor>                                                          colors;
        com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData colorData;

        /**
         * Copies the builder's colours into an immutable list, so changing the builder's list
         * later does not alter the palette; colours default to an empty list.
         */
        private Palette(PaletteBuilder builder) {
            mode = builder.mode;
            majorId = builder.majorId;
            minorId = builder.minorId;

            ImmutableList.Builder<YMKPrimitiveData.PrimitiveColor> colorsBuilder = ImmutableList
                    .builderWithExpectedSize(builder.colors.size());
            for (YMKPrimitiveData.PrimitiveColor color : builder.colors) {
                colorsBuilder.add(new YMKPrimitiveData.PrimitiveColor(color));
            }
            colors = colorsBuilder.build();

            colorData = builder.colorData;
            tag = builder.tag;
        }

        public BeautyMode getMode() {
            return mode;
        }

        public String getMajorId() {
            return majorId;
        }

        public String getMinorId() {
            return minorId;
        }

        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return colors;
        }

        public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData getColorData() {
            return colorData;
        }

        public static class PaletteBuilder {
            /**
             * Defaults are UNDEFINED mode, empty ids, no tag and no colours, so build() works with
             * no setters called, and a null tag lands in the same bucket as an empty one.
             */
            BeautyMode mode           = BeautyMode.UNDEFINED;
            String     majorId        = "";
            String     minorId        = "";
            String     tag;
            List<YMKPrimitiveData.PrimitiveColor>                                                          colors         = Collections.emptyList();
            com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData colorData;

            public PaletteBuilder setMode(BeautyMode mode) {
                this.mode = mode;
                return this;
            }

            public PaletteBuilder setMajorId(String majorId) {
                this.majorId = majorId;
                return this;
            }

            public PaletteBuilder setMinorId(String minorId) {
                this.minorId = minorId;
                return this;
            }

            public PaletteBuilder setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
                this.colors = colors;
                return this;
            }

            public PaletteBuilder setColorData(com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData colorData) {
                this.colorData = colorData;
                return this;
            }

            public PaletteBuilder setTag(String tag) {
                this.tag = tag;
                return this;
            }

            public Palette build() {
                return new Palette(this);
            }
        }
    }

    private final static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the single
         * instance lazily and only once.
         */
        private static final PaletteRepository INSTANCE = new PaletteRepository();

    }
}
