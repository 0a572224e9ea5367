package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Timing of a database transaction: when it began and how long it and its parts took.
 */
public class YMKDbTransaction extends SimpleEvent {
    public enum Source {
        ON_CREATE, ON_UPGRADE, CONSTRUCT_DATA, GET_MAKEUP_ITEM, UPDATE_MAKEUP_ITEM, ADD_DOWNLOAD_TEMPLATE,
        DELETE_ALL_SKU_METADATA_AND_TEMPLATE, GET_VALID_SKU_METADATA, DELETE_ALL_SKU_METADATA,
        UPDATE_ALL_SKU_METADATA
    }

    public YMKDbTransaction(Source source, String begin, String duration, String schemaTime, String schemaDuration) {
        super("YMK_DB_Transaction", "1");
        put("source", source);
        put("begin", begin);
        put("duration", duration);
        put("schema_time", schemaTime);
        put("schema_duration", schemaDuration);
    }
}
