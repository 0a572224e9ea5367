/*
 * Parses a reply into a makeup item tree. MakeupItemTree reads the top-level "makeupItemTree"
 * array into MakeupItemCategory objects, and each category recursively reads its "makeupItems" as
 * MakeupItem and its "subCategoryList" as further categories. At every level an entry that fails
 * to parse is stored as null at its index instead of aborting the parent, so list sizes match the
 * JSON arrays. GetTreeResponse only holds the root, which stays null when status is not OK.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTreeResponse extends ApiResponse {

    private final String tag = "GetTreeResponse";

    /**
     * 描述一个檔次树结构
     */
    public static class MakeupItemTree{

        private static String treeName = "MakeupItemTree";
        List<MakeupItemCategory> categories;
        JSONObject json;

        /**
         * Keeps the source JSON so getJson can hand it back. A missing "makeupItemTree" key throws
         * out of this constructor and so out of the response constructor.
         */
        public MakeupItemTree(JSONObject json) throws JSONException {
            this.json = json;
            JSONArray objArray = json.getJSONArray("makeupItemTree");
            final int length = objArray.length();
            this.categories = new ArrayList<>(length);
            for(int i = 0; i < length; ++i) {
                MakeupItemCategory category = null;
                try {
                    category = new MakeupItemCategory(objArray.getJSONObject(i));
                } catch (Exception _e) {
                }
                categories.add(category);
            }
        }

        public List<MakeupItemCategory> getCategories() {
            return this.categories;
        }

        public JSONObject getJson() {
            return this.json;
        }
    }

    /**
     * 描述一个makeupitem的模型
     */
    public static class MakeupItem{

        private long itemId;
        private String guid;
        private long lastModified;

        /**
         * mkId and lastModified are required, so a missing one throws and the caller records null.
         * guid is optional and becomes "" when absent.
         */
        public MakeupItem(JSONObject obj) throws Exception {
            this.itemId = obj.getLong("mkId");
            this.guid = obj.optString("guid");
            this.lastModified = obj.getLong("lastModified");
        }

        public long getItemId() {
            return this.itemId;
        }

        public String getGuid() {
            return this.guid;
        }

        public long getLastModified() {
            return this.lastModified;
        }

    }

    /**
     * 描述一层category，包括其makeupitems和子category
     */
    public static class MakeupItemCategory{

        private static String categoryName = "MakeupItemCategory";
        private long categoryId;
        private long lastModified;
        private String internalName;
        private List<MakeupItem> items;
        private List<MakeupItemCategory> subCategories;

        /**
         * Sentinel values of -1, an empty name and empty lists describe a category with no JSON
         * source.
         */
        public MakeupItemCategory() {
            this.categoryId = -1;
            this.lastModified = -1;
            this.internalName = "";
            this.items = new ArrayList<>();
            this.subCategories = new ArrayList<>();
        }

        public MakeupItemCategory(JSONObject obj) throws Exception {
            // categoryId and lastModified are read as strings and then parsed. Text that is not a
            // whole number throws NumberFormatException, which the enclosing loop turns into a
            // null entry.
            this.categoryId = Long.parseLong(obj.getString("categoryId"));
            this.lastModified = Long.parseLong(obj.getString("lastModified"));
            this.internalName = obj.getString("internalName");

            // When "makeupItems" is absent, items stays null rather than the no-arg constructor's
            // empty list. The same holds for subCategories when "subCategoryList" is absent.
            if (obj.has("makeupItems")) {
                JSONArray itemArray = obj.getJSONArray("makeupItems");
                final int length = itemArray.length();
                this.items = new ArrayList<>(length);
                for (int i = 0; i < length; ++i) {
                    MakeupItem item = null;
                    try {
                        item = new MakeupItem(itemArray.getJSONObject(i));
                    } catch (Exception _e) {
                    }
                    this.items.add(item);
                }
            }

            if (obj.has("subCategoryList")) {
                JSONArray subArrays = obj.getJSONArray("subCategoryList");
                final int length = subArrays.length();
                this.subCategories = new ArrayList<>(length);
                for (int i = 0; i < length; ++i) {
                    MakeupItemCategory category = null;
                    try {
                        // The code sets no limit on nesting depth. A failing subcategory becomes
                        // null without discarding its siblings or this category.
                        category = new MakeupItemCategory(subArrays.getJSONObject(i));
                    } catch (Exception _e) {
                    }
                    this.subCategories.add(category);
                }
            }
        }

        /** The category's name in the tree (the download page's category type is found by it). */
        public String getInternalName() {
            return internalName;
        }

        public long getCategoryId() {
            return this.categoryId;
        }


        public long getLastModified() {
            return this.lastModified;
        }

        public List<MakeupItem> getItems() {
            return this.items;
        }

        public List<MakeupItemCategory> getSubCategories() {
            return this.subCategories;
        }
        
        /**
         * Stores the given list reference itself, so later changes to the passed list show through
         * getSubCategories.
         */
        public void setSubCategories(List<MakeupItemCategory> subCategories) {
            this.subCategories = subCategories;
        }

    }

    private MakeupItemTree tree = null;

    public GetTreeResponse() {

    }

    /**
     * Wraps a given tree without parsing any response text.
     */
    public GetTreeResponse(MakeupItemTree tree) {
        this.tree = tree;
    }

    public GetTreeResponse(final String response) throws IOException, JSONException {
        super(response);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            tree = null;
            return;
        }
        this.tree = new MakeupItemTree(json);
    }

    /**
     * Null when the reply was not OK or when the response was built with the no-arg constructor.
     */
    public MakeupItemTree getTree() {
        return tree;
    }

}
