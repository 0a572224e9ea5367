package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus;

/**
 * Constants of the app's database queries.
 */
public final class DbConstants {
    /** LIMIT of a query that needs only the first row. */
    public static final String QUERY_LIMIT = "1";

    private DbConstants() {
    }
}
