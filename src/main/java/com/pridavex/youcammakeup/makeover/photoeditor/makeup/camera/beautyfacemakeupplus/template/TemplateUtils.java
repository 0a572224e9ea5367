/*
 * Writes a makeup look out as a zip holding an XML template and an optional thumbnail, reads such
 * a template back into look, effect and pattern records, and stores those records in the app
 * database. The three export entry points each pick a guid and a target file and hand both to
 * writeTemplate. parseTemplate fills a ParseResult, and insertTemplate then writes it, tagging the
 * looks and every pattern link row with the result's source. The file parseTemplate opens is
 * parsed as plain XML, so a zip written by writeTemplate has to be unpacked first. The remaining
 * members turn shop and collection metadata into LookData rows, format colours as six hex digits
 * and hold the template version values.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.google.common.io.Files;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData.LookData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MakeupItemMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.SupportMode;
import java.util.List;
import com.pf.ymk.model.YMKPrimitiveData;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look.LookInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.DatabaseOpenHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pf.ymk.template.EffectTemplate;
import com.pf.ymk.template.EmptyTemplate;
import com.pf.ymk.template.TemplateEffect;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import io.reactivex.Completable;
import io.reactivex.Single;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateUtils {
    /** The name of a look's template inside its file. */
    static final String TEMPLATE_FILE = "makeup_template.xml";

    /** Writes the look's template (content zip) into the share-look temp folder; gives its path. */
    public static String createContentZip(DataEditCenter look, SupportMode supportMode, Object thumbnail) {
        // The thumbnail is passed on as its toString() form, so any object whose string is a file
        // path works; writeTemplate skips it when no regular file exists there, and a null support
        // mode is written as ALL.
        return writeTemplate(look, templateGuid(look), supportMode, thumbnail == null ? null : thumbnail.toString(),
                new File(ShareLookTemplate.getTempDir("content"), templateGuid(look) + ".zip"));
    }

    /** Writes the look's template with its thumbnail (when there is one) into the share-look temp folder; gives its path. */
    public static String createTemplate(DataEditCenter look, Object supportMode, String thumbnailPath) {
        // A support mode that is not a SupportMode instance, including null, becomes null here,
        // which writeTemplate records as ALL; unlike createContentZip this writes a .mklk file
        // under the template temp folder.
        return writeTemplate(look, templateGuid(look), supportMode instanceof SupportMode ? (SupportMode) supportMode : null, thumbnailPath,
                new File(ShareLookTemplate.getTempDir("template"), templateGuid(look) + ".mklk"));
    }

    /**
     * Writes the look's template to the path: a .mklk file named by the look's guid, or a folder it
     * goes into (named by the edit's look); gives the file's path.
     */
    public static String exportLook(DataEditCenter look, SupportMode supportMode, String path) {
        // A path already ending in .mklk is used as the file itself; anything else is taken as a
        // folder, and the file inside it is named by the look's guid.
        File target = path.endsWith(".mklk") ? new File(path) : new File(path, templateGuid(look) + ".mklk");
        // The guid recorded in the template is the file name without its extension, so exporting
        // to /x/abc.mklk writes guid abc whatever the look's own guid is.
        return writeTemplate(look, target.getName().substring(0, target.getName().length() - ".mklk".length()), supportMode, null, target);
    }

    private static String templateGuid(DataEditCenter look) {
        // Falls back to a fresh random UUID when the look has no guid, so each such call yields a
        // different value.
        return look.getLookGuid() != null ? look.getLookGuid() : generateId();
    }

    /**
     * A zip holding the look's template (TEMPLATE_FILE: the look's guid, name and support mode, and
     * each effect with its feature, pattern, palette, blend, settings and colours) and its thumbnail.
     */
    private static String writeTemplate(DataEditCenter look, String guid, SupportMode supportMode, String thumbnailPath, File target) {
        // Creates the target's folder when missing; mkdirs returning false while the folder still
        // does not exist means it could not be made, and this is raised as UncheckedIOException
        // before any file is opened.
        File folder = target.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new UncheckedIOException(new IOException("no folder " + folder));
        }
        // A look with no stored name is written under its guid instead, as the name attribute
        // below shows.
        String name = PanelDataCenter.getLookName(guid);
        // Try-with-resources closes the zip even when serialising fails, which finishes the
        // archive; a failure after this line can leave a partial file at the target.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            zip.putNextEntry(new ZipEntry(TEMPLATE_FILE));
            XmlSerializer xml = Xml.newSerializer();
            // The serializer writes straight into the open zip entry, so the entry must stay open
            // until endDocument below has closed the tags and flushed the XML.
            xml.setOutput(zip, "UTF-8");
            xml.startDocument("UTF-8", true);
            // The version attribute comes from the mutable templateVersion field, "1.0" unless
            // something reassigns it.
            xml.startTag(null, "makeup").attribute(null, "version", templateVersion);
            // XmlSerializer accepts attributes only right after startTag, so all look attributes
            // are chained here before any effect child is started; the look type is looked up by
            // guid through PanelDataCenter.
            xml.startTag(null, "look").attribute(null, "guid", guid).attribute(null, "name", name == null ? guid : name)
                    .attribute(null, "look_type", PanelDataCenter.getLookType(guid).getName())
                    .attribute(null, "support_mode", supportMode == null ? SupportMode.ALL.name() : supportMode.name());
            // For the same reason each effect's attributes, the optional ones included, are set
            // before its first color child; null pattern, palette or blend values are left out,
            // and parseTemplate reads them back as null.
            for (YMKPrimitiveData.Effect effect : look.toEffects()) {
                xml.startTag(null, "effect").attribute(null, "mode", effect.getBeautyMode().name());
                attribute(xml, "pattern", effect.getPatternGuid());
                attribute(xml, "palette", effect.getPaletteGuid());
                attribute(xml, "blend", effect.getBlendName());
                // Settings are stored as a JSON string attribute that parseTemplate rebuilds with
                // Settings.fromJson, so the two formats must stay in step.
                xml.attribute(null, "settings", effect.getSettings().toJson().toString());
                for (YMKPrimitiveData.PrimitiveColor color : effect.getColors()) {
                    // Colours are written as getHexColor text and parsed back as base 16, while
                    // intensity goes as a decimal string.
                    xml.startTag(null, "color").attribute(null, "value", color.getHexColor())
                            .attribute(null, "intensity", String.valueOf(color.getIntensity())).endTag(null, "color");
                }
                xml.endTag(null, "effect");
            }
            xml.endTag(null, "look").endTag(null, "makeup").endDocument();
            zip.closeEntry();
            // A missing or non-regular thumbnail file is skipped silently, leaving a zip with just
            // the template entry.
            if (thumbnailPath != null && new File(thumbnailPath).isFile()) {
                zip.putNextEntry(new ZipEntry("thumbnail.jpg"));
                // Guava's Files.copy streams the file's bytes into the current entry without
                // closing the zip.
                Files.copy(new File(thumbnailPath), zip);
                zip.closeEntry();
            }
        } catch (IOException e) {
            // Checked I/O failures are rethrown unchecked, so callers need no throws clause; all
            // three public writers pass this on.
            throw new UncheckedIOException(e);
        }
        return target.getPath();
    }

    /**
     * Skips null values rather than writing them, keeping absent optional fields out of the XML.
     */
    private static void attribute(XmlSerializer xml, String name, String value) throws IOException {
        if (value != null) {
            xml.attribute(null, name, value);
        }
    }

    public static String exportSku(String skuId) {
        return null;
    }

    /** The position of the panel item whose mask is the given one; -1 when none is. */
    public static int findColorIndex(PanelDataCenter.PanelData panelData, YMKPrimitiveData.Mask mask) {
        // Linear scan by position; Objects.equals lets a null mask match the first item whose mask
        // is also null.
        for (int i = 0; i < panelData.size(); i++) {
            if (Objects.equals(panelData.getMask(i), mask)) {
                return i;
            }
        }
        return -1;
    }
    /** The variant's place among an effect's colour variants; the first when it is not there. */
    public static int indexOfVariant(List<String> variants, Object variant) {
        // The variant is matched by its string form, so the integer 2 finds "2"; a miss gives
        // indexOf -1, which Math.max turns into 0, and an empty list also gives 0.
        return Math.max(0, variants.indexOf(String.valueOf(variant)));
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static String generateLookId() {
        return UUID.randomUUID().toString();
    }

    public static Single<String> generateOneOnOneLookName() {
        // fromCallable reads the clock on each subscription, not when the Single is built;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return Single.fromCallable(() -> "Look " + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
    }

    public static boolean hasPendingTemplateUpdate() {
        return false;
    }

    /** Stores the looks and patterns of a parsed template under the template's source. */
    public static void insertTemplate(ParseResult result) {
        // Each insert below commits on its own, because no transaction is opened here.
        SQLiteDatabase db = YmkDatabase.getWritableDatabase();
        for (LookInfo look : result.looks) {
            // LookInfo.insert writes each look with the parse result's source.
            look.insert(db, result.source);
        }
        for (ContentValues pattern : result.patterns) {
            // A pattern whose GUID already exists replaces the older PatternInfo row under
            // CONFLICT_REPLACE.
            db.insertWithOnConflict(DatabaseOpenHelper.qualifyTableName(db, "PatternInfo"), null, pattern, SQLiteDatabase.CONFLICT_REPLACE);
            ContentValues link = new ContentValues();
            link.put("PatternGUID", pattern.getAsString("GUID"));
            link.put("SourceType", result.source.name());
            // The link row pairs the pattern guid with the source name and uses a plain insert,
            // unlike the replacing PatternInfo write above.
            db.insert(DatabaseOpenHelper.qualifyTableName(db, "PatternPaletteInfo"), null, link);
        }
    }

    public static boolean isRebuildRequested() {
        return false;
    }

    public static String newGuid() {
        return UUID.randomUUID().toString();
    }

    public static String newTemplateGuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Reads a template file in the folder (as writeTemplate writes it): its looks with their effects,
     * and the thumbnail beside it, and its patterns (guid, name and feature mode); a file that cannot be read gives a result with the error.
     */
    public static ParseResult parseTemplate(String folder, String fileName, Object sourceType, boolean replaceExisting, String templateGuid, List filterGuids) {
        // A source that is not a SourceType instance, including null, defaults to DOWNLOAD.
        ParseResult result = new ParseResult(sourceType instanceof YMKPrimitiveData.SourceType ? (YMKPrimitiveData.SourceType) sourceType : YMKPrimitiveData.SourceType.DOWNLOAD);
        // The thumbnail is looked up beside the template file in the same folder; every look in
        // the file gets that same path, or null when no such file exists.
        File thumbnail = new File(folder, "thumbnail.jpg");
        try (InputStream in = new FileInputStream(new File(folder, fileName))) {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, "UTF-8");
            LookInfo look = null;
            YMKPrimitiveData.Effect effect = null;
            // Only start tags matter: each look, effect and color is built when its tag opens, and
            // nesting is tracked by keeping the latest look and effect, so each effect joins the
            // last look and each color joins the last effect.
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (xml.getName()) {
                    case "look":
                        look = new LookInfo(xml.getAttributeValue(null, "guid"), xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "look_type"),
                                xml.getAttributeValue(null, "support_mode"), thumbnail.isFile() ? thumbnail.getPath() : null);
                        result.looks.add(look);
                        result.lookInfos.add(new ItemInfo(look.getGuid()));
                        break;
                    case "effect":
                        // BeautyMode.valueOf throws for an unknown or missing mode; like any
                        // RuntimeException in the loop, this ends parsing and is kept as the
                        // result's error, while items added before it stay in the result.
                        effect = new YMKPrimitiveData.Effect(BeautyMode.valueOf(xml.getAttributeValue(null, "mode")), xml.getAttributeValue(null, "pattern"),
                                new ArrayList<>(), new EffectTemplate.Animation.EffectAnimationBuilder().build(), xml.getAttributeValue(null, "blend"),
                                EffectTemplate.Settings.fromJson(new JSONObject(xml.getAttributeValue(null, "settings"))));
                        // Pattern and palette guids are set directly on the fields, and absent
                        // attributes leave them null.
                        effect.patternGuid = xml.getAttributeValue(null, "pattern");
                        effect.paletteGuid = xml.getAttributeValue(null, "palette");
                        // An effect that comes before any look tag finds look null, and the
                        // NullPointerException is recorded as the result's error.
                        look.getEffects().add(effect);
                        break;
                    case "color":
                        // Parsed through long so that eight hex digits fit before the cast keeps
                        // the low 32 bits: "FF0000" gives 16711680, and "FFFF0000" gives -65536.
                        YMKPrimitiveData.PrimitiveColor color = new YMKPrimitiveData.PrimitiveColor((int) Long.parseLong(xml.getAttributeValue(null, "value"), 16));
                        color.setIntensity(Integer.parseInt(xml.getAttributeValue(null, "intensity")));
                        effect.getColors().add(color);
                        break;
                    // Pattern tags do not depend on looks; each becomes a PatternInfo row with an
                    // empty SkuGUID and ALL support, and its feature type is derived from the mode
                    // attribute.
                    case "pattern":
                        ContentValues pattern = new ContentValues();
                        pattern.put("GUID", xml.getAttributeValue(null, "guid"));
                        pattern.put("Name", xml.getAttributeValue(null, "name"));
                        pattern.put("SkuGUID", "");
                        pattern.put("FeatureType", PatternInfoDao.Queries.featureType(BeautyMode.valueOf(xml.getAttributeValue(null, "mode"))));
                        pattern.put("SupportedMode", YMKPrimitiveData.TextureSupportedMode.ALL.name());
                        result.patterns.add(pattern);
                        result.patternInfos.add(new ItemInfo(pattern.getAsString("GUID")));
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | XmlPullParserException | JSONException | RuntimeException e) {
            // Read and parse failures are kept rather than thrown, so callers must check getError,
            // since the lists may already hold partly read items.
            result.error = new Error("template " + folder + fileName + " not read", e);
        }
        return result;
    }

    public static void prepareTemplates(SQLiteDatabase db) {
    }

    public static void rebuildTemplates(SQLiteDatabase db) {
    }

    public static void reloadTemplates() {
    }

    public static Object toColorString(Object color) {
        // Keeps the low 24 bits as six upper-case hex digits: 0xFF112233 gives "112233" and 255
        // gives "0000FF"; a non-number is just its string form, and null gives "null".
        return color instanceof Number ? String.format("%06X", ((Number) color).intValue() & 0xFFFFFF) : String.valueOf(color);
    }

    /** A downloaded look as the looks panel lists it, from its metadata. */
    public static LookData toLookData(MakeupItemMetadata metadata) {
        // Downloaded looks built here are never restricted.
        return toLookData(metadata.getGuid(), metadata, YMKPrimitiveData.SourceType.DOWNLOAD, false);
    }

    public static String toRgb(Object color) {
        // Same conversion as toColorString, declared to return a String.
        return color instanceof Number ? String.format("%06X", ((Number) color).intValue() & 0xFFFFFF) : String.valueOf(color);
    }

    /** A look of the shop, from its metadata. */
    public static LookData toShopLookData(MakeupItemMetadata metadata) {
        return toLookData(metadata.getGuid(), metadata, YMKPrimitiveData.SourceType.DOWNLOAD, false);
    }

    /** A look inside a makeup collection; restricted as the caller says. */
    public static LookData toSubLookData(MakeupItemMetadata metadata, boolean purchased) {
        return toLookData(metadata.getGuid(), metadata, YMKPrimitiveData.SourceType.MAKEUP_COLLECTION, purchased);
    }

    /** The row of a bought (or still locked) makeup collection: under the collection's guid, shown with its look's metadata. */
    public static LookData toCollectionLookData(Object payload, MakeupItemMetadata metadata, boolean locked) {
        // A store payload supplies the collection's guid; any other payload, including null, falls
        // back to the look's own guid.
        String guid = payload instanceof IAPWebStoreHelper.Payload
                ? ((IAPWebStoreHelper.Payload) payload).collectionGUID : metadata.getGuid();
        // The locked flag becomes the row's restricted flag.
        return toLookData(guid, metadata, YMKPrimitiveData.SourceType.MAKEUP_COLLECTION, locked);
    }
    /** A look row as the collection rows are built: guid, thumbnail, preview image, description, template (named by the look) and source. */
    private static LookData toLookData(String guid, MakeupItemMetadata metadata, YMKPrimitiveData.SourceType source, boolean restricted) {
        // A missing image URI gives a null image string; the argument after the description is
        // always null, and the template is an EmptyTemplate carrying only the look's name.
        return new LookData(guid, metadata.getThumbnailUrl(), metadata.getImageUri() == null ? null : metadata.getImageUri().toString(),
                metadata.getDescription(), null, new EmptyTemplate(metadata.getName()), source, restricted);
    }

    public static Completable updateSku(String exportCode) {
        return Completable.complete();
    }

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
    /**
     * Text form of TEMPLATE_VERSION, written as the makeup tag's version attribute;
     * String.valueOf(1.0f) gives "1.0".
     */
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

        public String getGuid() {
            return guid;
        }

        public Type getType() {
            return type;
        }

        public static enum Type {
            ID_SYSTEM, MAKEUP, ACCESSORY;
        }
    }
    public static class ParseResult extends ProcessResult {
        /**
         * Tags the looks and the pattern link rows when insertTemplate stores them.
         */
        final YMKPrimitiveData.SourceType source;
        /**
         * Stays null unless parseTemplate caught a failure.
         */
        Error error;
        ParseResult(YMKPrimitiveData.SourceType source) {
            this.source = source;
        }

        /**
         * Each list starts empty, so even a failed parse returns non-null lists.
         */
        final List<DownloadComponent> downloadComponents = new ArrayList<>();
        final List<TemplateEffect> effects = new ArrayList<>();
        final List<LookInfo> looks = new ArrayList<>();
        /** The PatternInfo rows of the template's patterns. */
        final List<ContentValues> patterns = new ArrayList<>();
        public List<DownloadComponent> getDownloadComponents() {
            return downloadComponents;
        }

        public List<TemplateEffect> getEffects() {
            return effects;
        }

        public Error getError() {
            return error;
        }

        public List<LookInfo> getLooks() {
            return looks;
        }
    }
    /** What processing a downloaded template added: its looks, palettes and patterns. */
    public static class ProcessResult {
        /**
         * Each entry holds only a guid; parseTemplate fills lookInfos and patternInfos alongside
         * the full records and in the same order.
         */
        final List<ItemInfo> lookInfos = new ArrayList<>();
        final List<ItemInfo> paletteInfos = new ArrayList<>();
        final List<ItemInfo> patternInfos = new ArrayList<>();
        public List<ItemInfo> getLookInfos() {
            return lookInfos;
        }

        public List<ItemInfo> getPaletteInfos() {
            return paletteInfos;
        }

        public List<ItemInfo> getPatternInfos() {
            return patternInfos;
        }
    }
    /**
     * Carries a single guid reported back from a parse.
     */
    public static class ItemInfo {
        private final String guid;
        public ItemInfo(String guid) {
            this.guid = guid;
        }

        public String getGuid() {
            return guid;
        }
    }
}
