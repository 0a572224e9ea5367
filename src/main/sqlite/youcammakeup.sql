-- The built-in template database the app copies from its assets on first use (makeup/youcammakeup.sqlite):
-- the tables of com.pf.ymk.template.Contract.DatabaseTable at the helper's schema version 1.24 (65560), with the
-- built-in patterns and palettes the lipstick, eye shadow and hair dye panels start with (a palette's colours are the
-- ColorId of its pattern links, one a colour).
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
INSERT INTO PatternInfo (GUID, Name, FeatureType, SupportedMode, IsRemovable) VALUES ('builtin_lip_matte', 'Matte', 'LIPSTICK', 'ALL', 0), ('builtin_eyeshadow_duo', 'Duo', 'EYE_SHADOW', 'ALL', 0),
    ('builtin_blush_round', 'Round', 'BLUSH', 'ALL', 0), ('builtin_foundation_even', 'Even', 'SKIN_TONE', 'ALL', 0),
    ('builtin_brow_arch', 'Arch', 'EYE_BROW', 'ALL', 0), ('builtin_lash_natural', 'Natural', 'EYE_LASH', 'ALL', 0),
    ('builtin_lash_volume', 'Volume', 'EYE_LASH', 'ALL', 0), ('builtin_earrings_hoop', 'Hoop', 'EARRINGS', 'ALL', 0),
    ('builtin_earrings_drop', 'Drop', 'EARRINGS', 'ALL', 0), ('builtin_hair_dye', 'Hair', 'HAIR_DYE', 'ALL', 0);
INSERT INTO PaletteInfo (GUID, Name, FeatureType, IsRemovable) VALUES ('builtin_lip_rose', 'Rose', 'LIPSTICK', 0), ('builtin_lip_berry', 'Berry', 'LIPSTICK', 0), ('builtin_blush_peach', 'Peach', 'BLUSH', 0), ('builtin_blush_coral', 'Coral', 'BLUSH', 0),
    ('builtin_foundation_ivory', 'Ivory', 'SKIN_TONE', 0), ('builtin_foundation_beige', 'Beige', 'SKIN_TONE', 0),
    ('builtin_brow_brown', 'Brown', 'EYE_BROW', 0), ('builtin_brow_black', 'Black', 'EYE_BROW', 0),
    ('builtin_lash_black', 'Black', 'EYE_LASH', 0), ('builtin_eyeshadow_dusk', 'Dusk', 'EYE_SHADOW', 0),
    ('builtin_hair_auburn', 'Auburn', 'HAIR_DYE', 0), ('builtin_hair_ash', 'Ash', 'HAIR_DYE', 0), ('builtin_hair_sunset', 'Sunset', 'HAIR_DYE', 0);
INSERT INTO PatternPaletteInfo (PatternGUID, PaletteGUID, SourceType, ColorId, ColorCount) VALUES
    ('builtin_lip_matte', 'builtin_lip_rose', 'DEFAULT', 'C8506E', 1), ('builtin_lip_matte', 'builtin_lip_berry', 'DEFAULT', '7F1734', 1),
    ('builtin_blush_round', 'builtin_blush_peach', 'DEFAULT', 'F4A582', 1), ('builtin_blush_round', 'builtin_blush_coral', 'DEFAULT', 'E9686B', 1),
    ('builtin_foundation_even', 'builtin_foundation_ivory', 'DEFAULT', 'F1D9C0', 1), ('builtin_foundation_even', 'builtin_foundation_beige', 'DEFAULT', 'D9B48F', 1),
    ('builtin_brow_arch', 'builtin_brow_brown', 'DEFAULT', '5A3825', 1), ('builtin_brow_arch', 'builtin_brow_black', 'DEFAULT', '1E1A18', 1),
    ('builtin_lash_natural', 'builtin_lash_black', 'DEFAULT', '000000', 1), ('builtin_lash_volume', 'builtin_lash_black', 'DEFAULT', '000000', 1),
    ('builtin_hair_dye', 'builtin_hair_auburn', 'DEFAULT', '8A3324', 1), ('builtin_hair_dye', 'builtin_hair_ash', 'DEFAULT', 'B2A99A', 1);
-- The eye shadow and ombre hair palettes' colour data: the fourteen values of their colours (empty: unset), the strengths at index 12,
-- the ombre's colour ids (the indexes of the palette's colours its pattern takes) at 13.
INSERT INTO PatternPaletteInfo (PatternGUID, PaletteGUID, SourceType, ColorId, ColorCount, ColorData) VALUES
    ('builtin_eyeshadow_duo', 'builtin_eyeshadow_dusk', 'DEFAULT', '3050A0', 2, '["","","","","","","","","","","","","60,40",""]'),
    ('builtin_eyeshadow_duo', 'builtin_eyeshadow_dusk', 'DEFAULT', 'E0C090', 2, '["","","","","","","","","","","","","60,40",""]'),
    ('builtin_hair_dye', 'builtin_hair_sunset', 'DEFAULT', '4A2C2A', 2, '["","","","","","","","","","","","","60,40","0,1"]'),
    ('builtin_hair_dye', 'builtin_hair_sunset', 'DEFAULT', 'D9A066', 2, '["","","","","","","","","","","","","60,40","0,1"]');
INSERT INTO LookInfo (GUID, Name, LookType, SupportMode, SourceType, Thumbnail, Effects) VALUES ('default_original_looks', 'Original', 'NATURAL', 'EDIT', 'DEFAULT', '', ''), ('thumb_live_1', 'Live', 'NATURAL', 'EDIT', 'DEFAULT', '', '');
