package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.collageBasicView;

import android.text.TextUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.CollageTemplateRequest;
import io.reactivex.Completable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The collage layouts the app knows: built-in classic ones, downloaded magazine ones, and
 * collages of brand stores (consultation mode).
 */
public final class CollageTemplateSource {
    private static final CollageTemplateSource INSTANCE = new CollageTemplateSource();
    /** Class (layout family) of the built-in classic collages. */
    public static final int CLASS_DEFAULT = 2;

    /** Templates that came with the app, by type and class. */
    public final Map<ItemType, HashMap<Integer, List<Template>>> builtInTemplates = new EnumMap<>(ItemType.class);
    /** Templates downloaded later, by type and class. */
    public final Map<ItemType, HashMap<Integer, List<Template>>> downloadedTemplates = new EnumMap<>(ItemType.class);

    private CollageTemplateSource() {
    }

    public static CollageTemplateSource getInstance() {
        return INSTANCE;
    }

    /** Registers the built-in classic collages once. */
    public synchronized void loadBuiltInTemplates() {
        if (!builtInTemplates.isEmpty()) {
            return;
        }
        List<Template> classic = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            classic.add(new Template("classic_" + i, ItemType.CLASSIC, CLASS_DEFAULT, -1, ""));
        }
        add(builtInTemplates, classic);
    }

    /** Adds downloaded templates. */
    public synchronized void addDownloaded(Collection<Template> templates) {
        add(downloadedTemplates, templates);
    }

    private static void add(Map<ItemType, HashMap<Integer, List<Template>>> target, Collection<Template> templates) {
        for (Template t : templates) {
            HashMap<Integer, List<Template>> byClass = target.get(t.type);
            if (byClass == null) {
                byClass = new HashMap<>();
                target.put(t.type, byClass);
            }
            List<Template> list = byClass.get(t.classType);
            if (list == null) {
                list = new ArrayList<>();
                byClass.put(t.classType, list);
            }
            list.add(t);
        }
    }

    /**
     * Downloaded templates for a SKU or a campaign: those tied to the SKU id or campaign id, or
     * to neither; empty when none match.
     */
    public synchronized List<Template> getTemplates(long skuId, String campaignId) {
        List<Template> result = new ArrayList<>();
        for (HashMap<Integer, List<Template>> byClass : downloadedTemplates.values()) {
            for (List<Template> list : byClass.values()) {
                for (Template t : list) {
                    boolean skuMatch = t.skuId < 0 || t.skuId == skuId;
                    boolean campaignMatch = TextUtils.isEmpty(t.campaignId) || t.campaignId.equals(campaignId);
                    if (skuMatch && campaignMatch) {
                        result.add(t);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Refreshes the collages of a brand store. Its collages are the templates its download
     * recorded (read at each query), so there is nothing to refresh and the update completes.
     */
    public Completable update(long brandId, String brandStoreId) {
        return Completable.complete();
    }

    /**
     * The collages of a brand store: the templates the brand's download fetched (with the brand
     * store as the brand and no event), whose files are on the device.
     */
    public List<CollageInfo> query(long brandId, String brandStoreId) {
        return getByIds(CollageTemplateRequest.getDownloadedIds(brandId, "", brandStoreId));
    }

    /** The downloaded collages with the given ids, in the order given. */
    public List<CollageInfo> getByIds(List<String> ids) {
        List<CollageInfo> result = new ArrayList<>();
        for (String id : ids) {
            if (CollageTemplateRequest.getTemplateFile(id).exists()) {
                result.add(new CollageInfo(id));
            }
        }
        return result;
    }

    /** Kinds of collage. */
    public enum ItemType {
        CLASSIC, MAGAZINE
    }

    /** One collage layout. */
    public static class Template {
        public final String id;
        /** Key the share screen tracks the collage by: its id. */
        public final String key;
        public final ItemType type;
        public final int classType;
        /** SKU the template belongs to; -1 for any. */
        public final long skuId;
        /** Campaign the template belongs to; empty for any. */
        public final String campaignId;

        public Template(String id, ItemType type, int classType, long skuId, String campaignId) {
            this.id = id;
            this.key = id;
            this.type = type;
            this.classType = classType;
            this.skuId = skuId;
            this.campaignId = campaignId == null ? "" : campaignId;
        }

        public String getId() {
            return id;
        }
    }

    /** A collage chosen for printing or saving, with its photo. */
    public static class TemplateItem {
        public final Template template;
        public final String imagePath;

        public TemplateItem(Template template, String imagePath) {
            this.template = template;
            this.imagePath = imagePath;
        }
    }

    /** A brand collage: a downloaded template (the save-my-look dialog adds them as templates). */
    public static class CollageInfo extends Template {
        public CollageInfo(String id) {
            super(id, ItemType.CLASSIC, CLASS_DEFAULT, -1L, "");
        }
    }
}
