-- The built-in template database the app copies from its assets on first use (makeup/youcammakeup.sqlite):
-- the tables of com.pf.ymk.template.Contract.DatabaseTable, no rows, at the helper's schema version 1.24 (65560).
PRAGMA user_version = 65560;
CREATE TABLE MakeupTemplateFileInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, Tid INTEGER, GUID TEXT, Stamp INTEGER, FolderPath TEXT, TemplateType TEXT, PublishDate INTEGER, ExpiredDate INTEGER, IsNew INTEGER DEFAULT 0, Ext_2 TEXT, Ext_3 INTEGER);
CREATE TABLE EventTemplate (_id INTEGER PRIMARY KEY AUTOINCREMENT, EventId TEXT, TemplateGUID TEXT);
CREATE INDEX EventTemplate_EventId ON EventTemplate (EventId);
CREATE TABLE MakeupCollection (_id INTEGER PRIMARY KEY AUTOINCREMENT, CollectionGUID TEXT UNIQUE, CollectionMeta TEXT, is_read INTEGER DEFAULT 0);
CREATE TABLE MakeupCollectionSubItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, CollectionGUID TEXT, ApiType TEXT, Type TEXT, GUID TEXT, SkuGUID TEXT, SkuItemGUID TEXT, CollectionSubItemMeta TEXT);
CREATE INDEX MakeupCollectionSubItem_CollectionGUID ON MakeupCollectionSubItem (CollectionGUID);
CREATE TABLE PatternInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, GUID TEXT UNIQUE, Name TEXT, SkuGUID TEXT, FeatureType TEXT, SupportedMode TEXT, IsPaid INTEGER DEFAULT 0, IsRemovable INTEGER DEFAULT 1);
CREATE TABLE PaletteInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, GUID TEXT UNIQUE, Name TEXT, ColorNumber TEXT, SkuGUID TEXT, FeatureType TEXT, IsPaid INTEGER DEFAULT 0, IsRemovable INTEGER DEFAULT 1);
CREATE TABLE PatternPaletteInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, PatternGUID TEXT, PaletteGUID TEXT, SourceType TEXT, LipstickType TEXT, ColorId TEXT, ColorCount INTEGER, ColorPath TEXT, ColorData TEXT);
CREATE INDEX PatternPaletteInfo_PaletteGUID ON PatternPaletteInfo (PaletteGUID);
CREATE TABLE LookInfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, GUID TEXT UNIQUE, Name TEXT, LookType TEXT, SupportMode TEXT, SourceType TEXT, Thumbnail TEXT, Effects TEXT);
CREATE TABLE SkuSet (_id INTEGER PRIMARY KEY AUTOINCREMENT, Guid TEXT UNIQUE, SkuGuid TEXT, Type TEXT, Vendor TEXT, CustomerId TEXT, MakeupVersion INTEGER, LastModified INTEGER, IsDeleted INTEGER DEFAULT 0, Name TEXT, Thumbnail TEXT, ShoppingUrl TEXT);
CREATE TABLE SkuSetItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, SkuSetGuid TEXT, SkuGuid TEXT, ItemGuid TEXT);
CREATE TABLE SkuSetSupportedPattern (_id INTEGER PRIMARY KEY AUTOINCREMENT, SkuSetGuid TEXT, PatternGuid TEXT, Metadata TEXT);
