package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;

/**
 * Colors the user set with the color picker, kept per palette and category for this run of the
 * app.
 */
public final class CustomColorStore {
    private static final CustomColorStore INSTANCE = new CustomColorStore();
    /** Entries by key, in the order they were first saved. */
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    private CustomColorStore() {
    }

    public static CustomColorStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String paletteGuid, String category) {
        return entries.containsKey(Entry.key(paletteGuid, category));
    }

    /** Saves or replaces the entry of its palette and category. */
    public synchronized void save(Entry entry) {
        entries.put(entry.getKey(), entry);
    }

    /** Copies of the colors saved for a palette and category; empty when none were saved. */
    public synchronized List<YMKPrimitiveData.MakeupColor> getColors(String paletteGuid, String category) {
        Entry entry = entries.get(Entry.key(paletteGuid, category));
        return entry == null ? Collections.<YMKPrimitiveData.MakeupColor>emptyList() : new ArrayList<>(entry.colors);
    }

    /** All entries saved for a palette, whatever their category. */
    public synchronized List<Entry> getEntries(String paletteGuid) {
        List<Entry> result = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (entry.paletteGuid.equals(paletteGuid)) {
                result.add(entry);
            }
        }
        return result;
    }

    public synchronized void remove(String paletteGuid, String category) {
        entries.remove(Entry.key(paletteGuid, category));
    }

    /** Colors saved for one palette under one category (default, custom, ...). */
    public static final class Entry {
        private final BeautyMode beautyMode;
        private final String paletteGuid;
        private final String patternGuid;
        private final String category;
        private final List<YMKPrimitiveData.MakeupColor> colors;

        private Entry(Builder builder) {
            beautyMode = builder.beautyMode;
            paletteGuid = builder.paletteGuid == null ? "" : builder.paletteGuid;
            patternGuid = builder.patternGuid;
            category = builder.category == null ? "" : builder.category;
            colors = Collections.unmodifiableList(new ArrayList<>(builder.colors));
        }

        static String key(String paletteGuid, String category) {
            return paletteGuid + "_" + category;
        }

        public String getKey() {
            return key(paletteGuid, category);
        }

        public BeautyMode getBeautyMode() {
            return beautyMode;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        public String getCategory() {
            return category;
        }

        public List<YMKPrimitiveData.MakeupColor> getColors() {
            return colors;
        }

        public static final class Builder {
            private BeautyMode beautyMode;
            private String paletteGuid;
            private String patternGuid;
            private String category;
            private List<YMKPrimitiveData.MakeupColor> colors = Collections.emptyList();

            public Builder setBeautyMode(BeautyMode beautyMode) {
                this.beautyMode = beautyMode;
                return this;
            }

            public Builder setPaletteGuid(String paletteGuid) {
                this.paletteGuid = paletteGuid;
                return this;
            }

            public Builder setPatternGuid(String patternGuid) {
                this.patternGuid = patternGuid;
                return this;
            }

            public Builder setCategory(String category) {
                this.category = category;
                return this;
            }

            public Builder setColors(List<YMKPrimitiveData.MakeupColor> colors) {
                this.colors = colors == null ? Collections.<YMKPrimitiveData.MakeupColor>emptyList() : colors;
                return this;
            }

            public Entry build() {
                return new Entry(this);
            }
        }
    }
}
