package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetTreeResponse;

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
    private final Map<String, Long> categoryNames = new HashMap<>();

    public static MakeupItemTreeManager getInstance() {
        return INSTANCE;
    }

    /** Whether the tree of the display is as new as the server's category and brand versions. */
    public synchronized boolean isTreeUpToDate(DisplayMakeupType type, long apiVersion, long minCategoryVersion) {
        Long version = treeVersions.get(type);
        return version != null && version >= apiVersion && version >= minCategoryVersion;
    }

    /** Rebuilds the display's tree from the server's answer (its categories, their sub-categories and items). */
    public synchronized void updateTree(DisplayMakeupType type, Object status, Object tree) {
        Map<Long, List<TreeItem>> byCategory = new HashMap<>();
        long newest = 0;
        if (tree instanceof GetTreeResponse.MakeupItemTree) {
            for (GetTreeResponse.MakeupItemCategory category : ((GetTreeResponse.MakeupItemTree) tree).getCategories()) {
                newest = Math.max(newest, addCategory(byCategory, category, category == null ? 0 : category.getCategoryId()));
            }
        }
        items.put(type, byCategory);
        treeVersions.put(type, newest);
    }

    /** Files the category (its parent given) and its sub-categories; gives the newest update time among them. */
    private long addCategory(Map<Long, List<TreeItem>> byCategory, GetTreeResponse.MakeupItemCategory category, long parentId) {
        if (category == null) {
            return 0;
        }
        long id = category.getCategoryId();
        long newest = category.getLastModified();
        categoryIdMap.put(id, parentId);
        updateTimeMap.put(id, category.getLastModified());
        categoryNames.put(category.getInternalName(), id);
        List<TreeItem> list = new ArrayList<>();
        if (category.getItems() != null) {
            for (GetTreeResponse.MakeupItem item : category.getItems()) {
                if (item != null) {
                    list.add(new TreeItem(item.getItemId(), item.getGuid()));
                }
            }
        }
        byCategory.put(id, list);
        if (category.getSubCategories() != null) {
            for (GetTreeResponse.MakeupItemCategory sub : category.getSubCategories()) {
                newest = Math.max(newest, addCategory(byCategory, sub, id));
            }
        }
        return newest;
    }

    /** The id of the category the tree names so (its internal name); 0 when the tree has none. */
    public synchronized long getCategoryId(String internalName) {
        Long id = categoryNames.get(internalName);
        return id == null ? 0 : id;
    }

    /** The internal name of the category with the id; null when the tree has none. */
    public synchronized String getCategoryName(long categoryId) {
        for (Map.Entry<String, Long> entry : categoryNames.entrySet()) {
            if (entry.getValue() == categoryId) {
                return entry.getKey();
            }
        }
        return null;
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
        categoryNames.clear();
    }

    public void cleanCache() {
        clear();
    }
}
