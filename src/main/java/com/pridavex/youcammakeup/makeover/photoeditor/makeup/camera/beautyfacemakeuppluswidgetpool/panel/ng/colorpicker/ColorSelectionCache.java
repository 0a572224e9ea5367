/*
 * Keeps a process-wide store of selections. Each group key maps to a set of entries, and each
 * entry holds a property key plus colors stored by integer index; a separate set records group
 * keys marked as edited. Lookups go through findEntry, which returns the stored entry or a fresh
 * unregistered one. Since SelectionEntry keeps Object equality, set membership checks tell the two
 * apart. Group and item methods hold one ReentrantLock; hasGroup, removeGroup, clear, markEdited
 * and isEdited skip it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import com.pf.common.utility.CollectionUtils;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps selected items and their colors by index, grouped by key.
 */

public final class ColorSelectionCache {

    /**
     * Overrides neither equals nor hashCode, so sets compare entries by identity.
     */
    private static class SelectionEntry {
        private final String key;
        private final Map<Integer, YMKPrimitiveData.PrimitiveColor> colorsByIndex = new HashMap<>();
        SelectionEntry(String key){
            this.key = key;
        }
        void putColor(int index, YMKPrimitiveData.PrimitiveColor color){
            // The first color stored at an index wins. put(0, red) followed by put(0, blue) keeps
            // red.
            if(!colorsByIndex.keySet().contains(index)) {
                colorsByIndex.put(index, color);
            }
        }

        void removeColor(int index, YMKPrimitiveData.PrimitiveColor color){
            final YMKPrimitiveData.PrimitiveColor storedColor = colorsByIndex.get(index);
            // Removes the color only when the stored color's name matches the given one. A
            // different name leaves the color in place.
            if(storedColor != null && storedColor.getName().equals(color.getName())){
                colorsByIndex.remove(index);
            }
        }

    }

    private final Lock lock = new ReentrantLock();
    private final Map<String, Set<SelectionEntry>> selections = new ConcurrentHashMap<>();
    /**
     * Edited flags are kept apart from selections. removeGroup clears both, while clear empties
     * only selections.
     */
    private final Set<String> editedKeys = ConcurrentHashMap.newKeySet();

    private ColorSelectionCache() {

    }

    private SelectionEntry findEntry(String key, String propertyKey) {
        Set<SelectionEntry> stringObjectMap = selections.get(key);
        if (stringObjectMap != null) {
            for (SelectionEntry entry : stringObjectMap) {
                if (entry.key.equals(propertyKey)) {
                    return entry;
                }
            }
        }
        // When the group or property key is missing, a fresh entry is returned. addItem then
        // registers it, while membership checks on it return false.
        return new SelectionEntry(propertyKey);
    }

    private static final class InstanceHolder {
        /**
         * Holder idiom: the instance is created by class initialization on the first getInstance
         * call.
         */
        private static final ColorSelectionCache INSTANCE = new ColorSelectionCache();
    }

    public static ColorSelectionCache getInstance() {
        return ColorSelectionCache.InstanceHolder.INSTANCE;
    }

    public void addGroup(String key) {
        try {
            lock.lock();
            // An existing group and its entries are left untouched.
            if (!selections.containsKey(key)) {
                selections.put(key, new HashSet<SelectionEntry>());
            }
        } finally {
            lock.unlock();
        }
    }

    public void addItem(String key, String propertyKey) {
       // An index of -1 registers the item without any color.
       addItem(key, propertyKey, -1, null);
    }

    public void addItem(String key, String propertyKey, int index, YMKPrimitiveData.PrimitiveColor color) {
        try {
            lock.lock();
            Set<SelectionEntry> map;
            // The group is created on demand if absent.
            if (selections.containsKey(key)) {
                map = selections.get(key);
            } else {
                map = new HashSet<>();
            }

            if (map != null) {
                // An existing entry is reused so its colors accumulate. Adding it back to the set
                // is a no-op for that same instance.
                final SelectionEntry entry = findEntry(key, propertyKey);
                if(index > -1) {
                    entry.putColor(index, color);
                }
                map.add(entry);
                selections.put(key, map);
            }
        } finally {
            lock.unlock();
        }

    }

    public boolean hasGroup(String key) {
        return selections.containsKey(key);
    }

    public boolean containsItem(String key, String propertyKey) {
        try {
            lock.lock();
            Set<SelectionEntry> stringObjectMap = selections.get(key);
            if (CollectionUtils.isEmpty(stringObjectMap)) {
                return false;
            }
            // Returns true only when an entry with this property key is already in the group.
            return stringObjectMap.contains(findEntry(key, propertyKey));
        } finally {
            lock.unlock();
        }
    }

    public boolean hasColor(String key, String propertyKey, int index) {
        try {
            lock.lock();
            Set<SelectionEntry> map = selections.get(key);
            if (CollectionUtils.isEmpty(map)) {
                return false;
            }
            final SelectionEntry entry = findEntry(key, propertyKey);
            // A fresh entry is never in the set, so an unknown item returns false.
            return map.contains(entry) && entry != null && entry.colorsByIndex.get(index) != null;
        } finally {
            lock.unlock();
        }
    }

    /** The first color (index 0) of an item, or null. */
    public YMKPrimitiveData.PrimitiveColor getColor(String key, String propertyKey) {
        return getColor(key, propertyKey, 0);
    }

    public YMKPrimitiveData.PrimitiveColor getColor(String key, String propertyKey, int index){
        try {
            lock.lock();
            Set<SelectionEntry> map = selections.get(key);
            if (CollectionUtils.isEmpty(map)) {
                return null;
            }
            final SelectionEntry entry = findEntry(key, propertyKey);
            // An unknown item returns null, as does a missing index.
            return map.contains(entry) && entry != null ? entry.colorsByIndex.get(index) : null;
        } finally {
            lock.unlock();
        }
    }

    public void removeGroup(String key) {
        selections.remove(key);
        editedKeys.remove(key);
    }

    /** Marks a group's colors as edited in the picker, until the group is removed. */
    public void markEdited(String key) {
        editedKeys.add(key);
    }

    public boolean isEdited(String key) {
        return editedKeys.contains(key);
    }

    public void removeItem(String key, String propertyKey) {
        removeItem(key, propertyKey, -1, null);
    }

    public void removeItem(String key, String propertyKey, int index, YMKPrimitiveData.PrimitiveColor color) {
        try {
            lock.lock();
            Set<SelectionEntry> map = selections.get(key);
            if (CollectionUtils.isEmpty(map)) {
                return;
            }
            final SelectionEntry entry = findEntry(key, propertyKey);
            // A non-negative index removes just that color, and only if the names match. Otherwise
            // the whole entry leaves the group. For an unknown property key, both branches act on
            // a fresh entry and change nothing.
            if(index > -1) {
                entry.removeColor(index, color);
            }else {
                map.remove(entry);
            }
        } finally {
            lock.unlock();
        }
    }

    public void clear(){
        selections.clear();
    }

    /** Swatch name size in pixels for a SKU type and item: 10sp on this display for every item. */
    public int getTextSize(String skuType, String guid) {
        // Both arguments are ignored. For example, a scaled density of 3.0 gives 30 px.
        return Math.round(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 10,
                android.content.res.Resources.getSystem().getDisplayMetrics()));
    }
}
