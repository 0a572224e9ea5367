package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.database.sqlite.SQLiteDatabase;
import com.pf.ymk.model.YMKPrimitiveData.LookData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.SupportMode;
import java.util.List;
import java.util.UUID;

public class TemplateUtils {
    public static String createContentZip(DataEditCenter p0, SupportMode p1, Object p2) { return null; }
    public static String createTemplate(DataEditCenter p0, Object p1, String p2) { return null; }
    public static Object exportLook(DataEditCenter p0, SupportMode p1, String p2) { return null; }
    public static String exportSku(String p0) { return null; }
    public static int findColorIndex(Object p0, Object p1) { return 0; }
    public static String generateId() { return UUID.randomUUID().toString(); }
    public static String generateLookId() { return UUID.randomUUID().toString(); }
    public static Object generateOneOnOneLookName() { return null; }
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
    public static LookData toLookData(MakeupItemMetadata p0) { return null; }
    public static String toRgb(Object p0) { return p0 instanceof Number ? String.format("%06X", ((Number) p0).intValue() & 0xFFFFFF) : String.valueOf(p0); }
    public static LookData toShopLookData(MakeupItemMetadata p0) { return null; }
    public static LookData toSubLookData(MakeupItemMetadata p0, boolean p1) { return null; }
    public Object updateSku() { return null; }
    public static final String DEFAULT = "";
    public static final int DEFAULT_PROCESSOR = 0;
    public static final float TEMPLATE_VERSION = 1.0f;
    public static boolean TREE_VERSION;
    public static final int VERSION = 0;
    public static Object contentVersion;
    public static Object makeupTreeVersion;
    public static Object makeupVersion;
    public static String templateVersion;
    public static class DownloadComponent {
        public String getGuid() { return null; }
        public Object getType() { return null; }
        public static enum Type {
            ID_SYSTEM;
        }
    }
    public static class ParseResult {
        public Object getDownloadComponents() { return null; }
        public Object getEffects() { return null; }
        public Error getError() { return null; }
        public Object getLooks() { return null; }
    }
    public static class ProcessResult {
    }
}
