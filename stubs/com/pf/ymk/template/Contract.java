// Stand-in for the maker's makeup template library (com.pf.ymk.template): template types and constants.
package com.pf.ymk.template;

import java.util.Arrays;
import java.util.List;

public class Contract {
    /** The columns of the MakeupTemplateFileInfo table (downloaded templates). */
    public static class TemplateFileInfoTable {
        public static String[] columns() { return new String[] {"Tid", "GUID", "Stamp", "FolderPath", "TemplateType", "PublishDate", "ExpiredDate", "IsNew", "Ext_2", "Ext_3"}; }
    }
    public static class EventTemplateTable {
        public static String[] columns() { return new String[] {"_id", "EventId", "TemplateGUID"}; }
    }
    public static class MakeupCollection {
        public static String[] projection() { return new String[] {"CollectionGUID", "CollectionMeta", "is_read"}; }
    }
    public static class MakeupCollectionSubItemColumns {
        public static String[] allColumns() { return new String[] {"CollectionGUID", "ApiType", "Type", "GUID", "SkuGUID", "SkuItemGUID", "CollectionSubItemMeta"}; }
    }
    // The library tables whose columns are named above, with the SQL that makes them.
    public enum DatabaseTable {
        MAKEUP_TEMPLATE_FILE_INFO("MakeupTemplateFileInfo", "_id INTEGER PRIMARY KEY AUTOINCREMENT, Tid INTEGER, GUID TEXT, Stamp INTEGER, FolderPath TEXT, TemplateType TEXT, PublishDate INTEGER, ExpiredDate INTEGER, IsNew INTEGER DEFAULT 0, Ext_2 TEXT, Ext_3 INTEGER"),
        EVENT_TEMPLATE("EventTemplate", "_id INTEGER PRIMARY KEY AUTOINCREMENT, EventId TEXT, TemplateGUID TEXT",
                "CREATE INDEX IF NOT EXISTS EventTemplate_EventId ON EventTemplate (EventId)"),
        MAKEUP_COLLECTION("MakeupCollection", "_id INTEGER PRIMARY KEY AUTOINCREMENT, CollectionGUID TEXT UNIQUE, CollectionMeta TEXT, is_read INTEGER DEFAULT 0"),
        MAKEUP_COLLECTION_SUB_ITEM("MakeupCollectionSubItem", "_id INTEGER PRIMARY KEY AUTOINCREMENT, CollectionGUID TEXT, ApiType TEXT, Type TEXT, GUID TEXT, SkuGUID TEXT, SkuItemGUID TEXT, CollectionSubItemMeta TEXT",
                "CREATE INDEX IF NOT EXISTS MakeupCollectionSubItem_CollectionGUID ON MakeupCollectionSubItem (CollectionGUID)"),
        PATTERN_INFO("PatternInfo", "_id INTEGER PRIMARY KEY AUTOINCREMENT, GUID TEXT UNIQUE, Name TEXT, SkuGUID TEXT, FeatureType TEXT, SupportedMode TEXT, IsPaid INTEGER DEFAULT 0, IsRemovable INTEGER DEFAULT 1"),
        PALETTE_INFO("PaletteInfo", "_id INTEGER PRIMARY KEY AUTOINCREMENT, GUID TEXT UNIQUE, Name TEXT, ColorNumber TEXT, SkuGUID TEXT, FeatureType TEXT, IsPaid INTEGER DEFAULT 0, IsRemovable INTEGER DEFAULT 1"),
        PATTERN_PALETTE_INFO("PatternPaletteInfo", "_id INTEGER PRIMARY KEY AUTOINCREMENT, PatternGUID TEXT, PaletteGUID TEXT, SourceType TEXT, LipstickType TEXT, ColorId TEXT, ColorCount INTEGER, ColorPath TEXT, ColorData TEXT",
                "CREATE INDEX IF NOT EXISTS PatternPaletteInfo_PaletteGUID ON PatternPaletteInfo (PaletteGUID)"),
        LOOK_INFO("LookInfo", "_id INTEGER PRIMARY KEY AUTOINCREMENT, GUID TEXT UNIQUE, Name TEXT, LookType TEXT, SupportMode TEXT, SourceType TEXT, Thumbnail TEXT, Effects TEXT"),
        SKU_SET("SkuSet", "_id INTEGER PRIMARY KEY AUTOINCREMENT, Guid TEXT UNIQUE, SkuGuid TEXT, Type TEXT, Vendor TEXT, CustomerId TEXT, MakeupVersion INTEGER, LastModified INTEGER, IsDeleted INTEGER DEFAULT 0, Name TEXT, Thumbnail TEXT, ShoppingUrl TEXT"),
        SKU_SET_ITEM("SkuSetItem", "_id INTEGER PRIMARY KEY AUTOINCREMENT, SkuSetGuid TEXT, SkuGuid TEXT, ItemGuid TEXT"),
        SKU_SET_SUPPORTED_PATTERN("SkuSetSupportedPattern", "_id INTEGER PRIMARY KEY AUTOINCREMENT, SkuSetGuid TEXT, PatternGuid TEXT, Metadata TEXT"),
        ;
        public final String tableName;
        public final String createTableCommand;
        public final List<String> createIndexCommand;
        DatabaseTable(String tableName, String columns, String... indexCommands) {
            this.tableName = tableName;
            createTableCommand = "CREATE TABLE IF NOT EXISTS " + tableName + " (" + columns + ")";
            createIndexCommand = Arrays.asList(indexCommands);
        }
    }
}
