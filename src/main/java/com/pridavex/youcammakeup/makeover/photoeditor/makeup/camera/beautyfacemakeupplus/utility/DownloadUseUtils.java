package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.MakeupMode;

import java.io.Serializable;

import io.reactivex.Completable;

/**
 * "Use" of a downloaded item: the download pages open the editor or camera with the item to apply
 * (EXTRA_KEY_DOWNLOADED_TEMPLATE); the screens read it back and mark it used.
 */
public final class DownloadUseUtils {
    private static final String EXTRA_TEMPLATE = "EXTRA_KEY_DOWNLOADED_TEMPLATE";
    private static final String EXTRA_DOWNLOAD_USE = "EXTRA_KEY_DOWNLOAD_USE";

    private static volatile boolean downloadUsed;
    private static volatile boolean useDownloadedTemplate;
    private static volatile UseTemplate lastUse;

    private DownloadUseUtils() {
    }

    /** An item to apply: a look (guid) or a pattern and palette of a feature. */
    public static class UseTemplate implements Serializable {
        public final String guid;
        public final String patternGuid;
        public final String paletteGuid;
        public final MakeupMode makeupMode;
        public BeautyMode beautyMode;
        public final boolean fromStore;
        public final String collectionGuid;

        public UseTemplate(String guid, MakeupMode makeupMode, BeautyMode beautyMode) {
            this(guid, makeupMode, beautyMode, false, null);
        }

        public UseTemplate(String guid, MakeupMode makeupMode, BeautyMode beautyMode, boolean fromStore, String collectionGuid) {
            this.guid = guid;
            this.patternGuid = guid;
            this.paletteGuid = "";
            this.makeupMode = makeupMode;
            this.beautyMode = beautyMode;
            this.fromStore = fromStore;
            this.collectionGuid = collectionGuid;
        }

        public UseTemplate(String patternGuid, String paletteGuid, MakeupMode makeupMode, BeautyMode beautyMode) {
            this.guid = fromGuids(beautyMode, patternGuid, paletteGuid);
            this.patternGuid = patternGuid;
            this.paletteGuid = paletteGuid;
            this.makeupMode = makeupMode;
            this.beautyMode = beautyMode;
            this.fromStore = false;
            this.collectionGuid = null;
        }

        /** Features whose items are picked by colour (palette) rather than by shape. */
        public static boolean isPaletteMode(BeautyMode mode) {
            return mode == BeautyMode.LIP_STICK || mode == BeautyMode.BLUSH || mode == BeautyMode.SKIN_TONER
                    || mode == BeautyMode.HAIR_DYE;
        }

        /** Features a deep link names by both pattern and palette. */
        public static boolean isDeepLink(BeautyMode mode) {
            return mode == BeautyMode.EYE_SHADOW || mode == BeautyMode.FACE_CONTOUR;
        }

        /** The guid that names the item: the palette for colour features, else the pattern. */
        public static String fromGuids(BeautyMode mode, String patternGuid, String paletteGuid) {
            return isPaletteMode(mode) && !TextUtils.isEmpty(paletteGuid) ? paletteGuid : patternGuid;
        }
    }

    /** Marks an intent as opening a download page whose item is then to be used. */
    public static void setDownloadUse(Intent intent, boolean use) {
        intent.putExtra(EXTRA_DOWNLOAD_USE, use);
    }

    public static void prepareIntent(Intent intent, boolean use) {
        setDownloadUse(intent, use);
    }

    public static UseTemplate getUseTemplate(Activity activity) {
        if (activity == null || activity.getIntent() == null || !useDownloadedTemplate && downloadUsed) {
            return null;
        }
        Object template = activity.getIntent().getSerializableExtra(EXTRA_TEMPLATE);
        return template instanceof UseTemplate ? (UseTemplate) template : null;
    }

    public static UseTemplate getPendingDownload(Activity activity) {
        return getUseTemplate(activity);
    }

    /** The intent the screen was opened with, when it carries an item to use. */
    public static Intent getDownloadIntent(Activity activity) {
        return getUseTemplate(activity) != null ? activity.getIntent() : null;
    }

    public static UseTemplate getLastUse(Activity activity) {
        UseTemplate template = getUseTemplate(activity);
        return template != null ? template : lastUse;
    }

    public static void setDownloadUsed(boolean used) {
        downloadUsed = used;
    }

    public static void setUseDownloadedTemplate(boolean use) {
        useDownloadedTemplate = use;
    }

    public static void setUseTemplateFlag(boolean use) {
        useDownloadedTemplate = use;
    }

    /** The item was applied: it is remembered and dropped from the screen's intent. */
    public static void notifyUsed(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            Object template = activity.getIntent().getSerializableExtra(EXTRA_TEMPLATE);
            if (template instanceof UseTemplate) {
                lastUse = (UseTemplate) template;
            }
            activity.getIntent().removeExtra(EXTRA_TEMPLATE);
        }
    }

    /** Completes once the screen's item (if any) is ready to apply. */
    public static Completable forActivity(Activity activity) {
        return Completable.fromAction(() -> {
            UseTemplate template = getUseTemplate(activity);
            if (template != null) {
                lastUse = template;
            }
        });
    }
}
