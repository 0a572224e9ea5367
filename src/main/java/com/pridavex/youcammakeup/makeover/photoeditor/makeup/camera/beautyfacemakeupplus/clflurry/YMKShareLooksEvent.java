/*
 * Builds community posting events keyed by an operation string, which callers can take from
 * Operation.getValue; for example, CATEGORY gives "category". The longer constructor adds the
 * category, the tag count and the static titleEdited flag, so setTitleEdited must run before that
 * event is built.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Posting a look to the community: shown, title, category, tags and share.
 */
public class YMKShareLooksEvent extends SimpleEvent {
    public enum Operation {
        SHOW("show"), SHARE("share"), POST_TITLE("post_title"), CATEGORY("category"), ADD_TAGS("add_tags");

        private final String value;

        Operation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static volatile boolean titleEdited;

    public YMKShareLooksEvent(String operation) {
        super("YMK_Share_Looks", "1");
        put("operation", operation);
    }

    public YMKShareLooksEvent(String operation, String category, int tagCount) {
        this(operation);
        put("category", category);
        put("tags", tagCount);
        put("title_edited", yesNo(titleEdited));
    }

    public static void setTitleEdited(boolean edited) {
        titleEdited = edited;
    }
}
