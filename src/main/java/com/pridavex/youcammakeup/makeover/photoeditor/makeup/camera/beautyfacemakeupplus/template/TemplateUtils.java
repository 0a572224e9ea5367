package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.database.sqlite.SQLiteDatabase;
import com.pf.ymk.model.YMKPrimitiveData.LookData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.SupportMode;
import java.util.List;
import com.pf.ymk.model.YMKPrimitiveData;
import java.util.UUID;

public class TemplateUtils {
    public static String createContentZip(DataEditCenter p0, SupportMode p1, Object p2) { return null; }
    public static String createTemplate(DataEditCenter p0, Object p1, String p2) { return null; }
    public static String exportLook(DataEditCenter p0, SupportMode p1, String p2) { return null; }
    public static String exportSku(String p0) { return null; }
    /** The position of the panel item whose mask is the given one; -1 when none is. */
    public static int findColorIndex(PanelDataCenter.PanelData panelData, YMKPrimitiveData.Mask mask) {
        for (int i = 0; i < panelData.size(); i++) {
            if (java.util.Objects.equals(panelData.getMask(i), mask)) {
                return i;
            }
        }
        return -1;
    }
    /** The variant's place among an effect's colour variants; the first when it is not there. */
    public static int indexOfVariant(List<String> variants, Object variant) { return Math.max(0, variants.indexOf(String.valueOf(variant))); }
    public static String generateId() { return UUID.randomUUID().toString(); }
    public static String generateLookId() { return UUID.randomUUID().toString(); }
    public static io.reactivex.Single<String> generateOneOnOneLookName() { return io.reactivex.Single.fromCallable(() -> "Look " + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(new java.util.Date())); }
    public static boolean hasPendingTemplateUpdate() { return false; }
    public static void insertTemplate(ParseResult p0) { }
    public static boolean isRebuildRequested() { return false; }
    public static String newGuid() { return UUID.randomUUID().toString(); }
    public static String newTemplateGuid() { return UUID.randomUUID().toString(); }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils.ParseResult parseTemplate(String p0, String p1, Object p2, boolean p3, String p4, List p5) { return null; }
    public static void prepareTemplates(SQLiteDatabase p0) { }
    public static void rebuildTemplates(SQLiteDatabase p0) { }
    public static void reloadTemplates() { }
    public static Object toColorString(Object p0) { return p0 instanceof Number ? String.format("%06X", ((Number) p0).intValue() & 0xFFFFFF) : String.valueOf(p0); }
    /** A downloaded look as the looks panel lists it, from its metadata. */
    public static LookData toLookData(MakeupItemMetadata p0) { return toLookData(p0.getGuid(), p0, YMKPrimitiveData.SourceType.DOWNLOAD, false); }
    public static String toRgb(Object p0) { return p0 instanceof Number ? String.format("%06X", ((Number) p0).intValue() & 0xFFFFFF) : String.valueOf(p0); }
    /** A look of the shop, from its metadata. */
    public static LookData toShopLookData(MakeupItemMetadata p0) { return toLookData(p0.getGuid(), p0, YMKPrimitiveData.SourceType.DOWNLOAD, false); }
    /** A look inside a makeup collection; restricted as the caller says. */
    public static LookData toSubLookData(MakeupItemMetadata p0, boolean p1) { return toLookData(p0.getGuid(), p0, YMKPrimitiveData.SourceType.MAKEUP_COLLECTION, p1); }
    /** The row of a bought (or still locked) makeup collection: under the collection's guid, shown with its look's metadata. */
    public static LookData toCollectionLookData(Object payload, MakeupItemMetadata metadata, boolean locked) {
        String guid = payload instanceof com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper.Payload
                ? ((com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper.Payload) payload).collectionGUID : metadata.getGuid();
        return toLookData(guid, metadata, YMKPrimitiveData.SourceType.MAKEUP_COLLECTION, locked);
    }
    /** A look row as the collection rows are built: guid, thumbnail, preview image, description, template (named by the look) and source. */
    private static LookData toLookData(String guid, MakeupItemMetadata metadata, YMKPrimitiveData.SourceType source, boolean restricted) {
        return new LookData(guid, metadata.getThumbnailUrl(), metadata.getImageUri() == null ? null : metadata.getImageUri().toString(),
                metadata.getDescription(), null, new com.pf.ymk.template.EmptyTemplate(metadata.getName()), source, restricted);
    }
    public static io.reactivex.Completable updateSku(String exportCode) { return io.reactivex.Completable.complete(); }
    public static final String DEFAULT = "";
    public static final int DEFAULT_PROCESSOR = 0;
    public static final float TEMPLATE_VERSION = 1.0f;
    public static final float TREE_VERSION = 1.0f;
    public static final int VERSION = 0;
    /** The template version the app reads, sent as the content and makeup version of requests. */
    public static float contentVersion = TEMPLATE_VERSION;
    /** The makeup tree version the app reads (stored when a tree is cached, compared with TREE_VERSION). */
    public static float makeupTreeVersion = TREE_VERSION;
    public static float makeupVersion = TEMPLATE_VERSION;
    public static String templateVersion = String.valueOf(TEMPLATE_VERSION);
    /** One item of a template to download: its guid, how it is named, its category and source. */
    public static class DownloadComponent {
        private final String guid;
        private final Type type;
        private final Object categoryType;
        private final YMKPrimitiveData.SourceType source;
        public DownloadComponent(String guid, Type type, Object categoryType, YMKPrimitiveData.SourceType source) {
            this.guid = guid;
            this.type = type;
            this.categoryType = categoryType;
            this.source = source;
        }
        public String getGuid() { return guid; }
        public Type getType() { return type; }
        public static enum Type {
            ID_SYSTEM, MAKEUP, ACCESSORY;
        }
    }
    public static class ParseResult extends ProcessResult {
        final List<DownloadComponent> downloadComponents = new java.util.ArrayList<>();
        final List<com.pf.ymk.template.TemplateEffect> effects = new java.util.ArrayList<>();
        final List<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.LookInfo> looks = new java.util.ArrayList<>();
        public List<DownloadComponent> getDownloadComponents() { return downloadComponents; }
        public List<com.pf.ymk.template.TemplateEffect> getEffects() { return effects; }
        public Error getError() { return null; }
        public List<com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.LookInfo> getLooks() { return looks; }
    }
    /** What processing a downloaded template added: its looks, palettes and patterns. */
    public static class ProcessResult {
        final List<ItemInfo> lookInfos = new java.util.ArrayList<>();
        final List<ItemInfo> paletteInfos = new java.util.ArrayList<>();
        final List<ItemInfo> patternInfos = new java.util.ArrayList<>();
        public List<ItemInfo> getLookInfos() { return lookInfos; }
        public List<ItemInfo> getPaletteInfos() { return paletteInfos; }
        public List<ItemInfo> getPatternInfos() { return patternInfos; }
    }
    public static class ItemInfo {
        private final String guid;
        public ItemInfo(String guid) { this.guid = guid; }
        public String getGuid() { return guid; }
    }
}
