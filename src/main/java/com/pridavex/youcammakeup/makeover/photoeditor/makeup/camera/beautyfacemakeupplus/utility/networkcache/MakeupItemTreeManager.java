package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetTreeResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * The tree of makeup item categories the server sends ("get tree"), per display (editor, live
 * camera, all): the categories, their items and when each was last updated.
 */
public enum MakeupItemTreeManager {
    INSTANCE;

    /** Which screens the items are shown on. */
    public enum DisplayMakeupType { All, Edit, Live }

    /** An item of the tree, by id. */
    public static class ItemNode {
        public final long id;

        public ItemNode(long id) {
            this.id = id;
        }
    }

    /** A category of the tree, by id. */
    public static class CategoryNode {
        public final long id;
        public final long parentId;
        /** The category's version as the tree gave it (0 when unknown). */
        public long version;

        public CategoryNode(long id, long parentId) {
            this.id = id;
            this.parentId = parentId;
        }
    }

    /** An item as a download page lists it. */
    public static class TreeItem {
        private final long id;
        private final String guid;

        public TreeItem(long id, String guid) {
            this.id = id;
            this.guid = guid;
        }

        public long getId() {
            return id;
        }

        public String getGuid() {
            return guid;
        }
    }

    private final Map<DisplayMakeupType, Map<Long, List<TreeItem>>> items = new EnumMap<>(DisplayMakeupType.class);
    private final Map<DisplayMakeupType, Long> treeVersions = new EnumMap<>(DisplayMakeupType.class);
    private final Map<Long, Long> categoryIdMap = new HashMap<>();
    private final Map<Long, Long> updateTimeMap = new HashMap<>();

    public static MakeupItemTreeManager getInstance() {
        return INSTANCE;
    }

    /** Whether the tree of the display is as new as the server's category and brand versions. */
    public synchronized boolean isTreeUpToDate(DisplayMakeupType type, long apiVersion, long minCategoryVersion) {
        Long version = treeVersions.get(type);
        return version != null && version >= apiVersion && version >= minCategoryVersion;
    }

    /** Rebuilds the display's tree from the server's answer. */
    public synchronized void updateTree(DisplayMakeupType type, Object status, Object tree) {
        Map<Long, List<TreeItem>> byCategory = new HashMap<>();
        long newest = 0;
        if (tree instanceof GetTreeResponse.MakeupItemTree) {
            JSONObject json = ((GetTreeResponse.MakeupItemTree) tree).getJson();
            JSONArray categories = json == null ? null : json.optJSONArray("categories");
            for (int i = 0; categories != null && i < categories.length(); i++) {
                JSONObject category = categories.optJSONObject(i);
                if (category == null) {
                    continue;
                }
                long id = category.optLong("categoryId", category.optLong("id"));
                long updated = category.optLong("lastModified");
                newest = Math.max(newest, updated);
                categoryIdMap.put(id, category.optLong("parentId", id));
                updateTimeMap.put(id, updated);
                List<TreeItem> list = new ArrayList<>();
                JSONArray entries = category.optJSONArray("items");
                for (int j = 0; entries != null && j < entries.length(); j++) {
                    JSONObject item = entries.optJSONObject(j);
                    if (item != null) {
                        list.add(new TreeItem(item.optLong("itemId", item.optLong("id")), item.optString("guid")));
                    }
                }
                byCategory.put(id, list);
            }
        }
        items.put(type, byCategory);
        treeVersions.put(type, newest);
    }

    public synchronized Map<Long, Long> getCategoryIdMap() {
        return new HashMap<>(categoryIdMap);
    }

    public synchronized Map<Long, Long> getUpdateTimeMap() {
        return new HashMap<>(updateTimeMap);
    }

    /** The items of a category as the display shows them. */
    public Single<List<TreeItem>> getTreeItems(long categoryId, DisplayMakeupType type) {
        return Single.fromCallable(() -> {
            synchronized (this) {
                Map<Long, List<TreeItem>> byCategory = items.get(type);
                List<TreeItem> list = byCategory == null ? null : byCategory.get(categoryId);
                return list == null ? new ArrayList<TreeItem>() : new ArrayList<>(list);
            }
        });
    }

    /** Forgets the trees, so the next read asks the server again. */
    public synchronized void clear() {
        items.clear();
        treeVersions.clear();
        categoryIdMap.clear();
        updateTimeMap.clear();
    }

    public void cleanCache() {
        clear();
    }
}
