package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.text.TextUtils;

import com.pf.common.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import android.util.Log;

/**
 * The buttons a brand puts on its looks in consultation mode (how-to, free gift, shopping cart),
 * from the brand setting's look list, and the promotion pictures of those buttons, downloaded into
 * the app's files so the kiosk works offline.
 */
public final class ConsultationLookHowToUnit {

    public enum LookButtonType {
        NONE, HOW_TO, FREE_GIFT, SHOPPING_CART
    }

    /** Told which look became the active one in the looks panel. */
    public interface ActivatedListener {
        void onItemActivated(String lookGuid);
    }

    /** Told which look became the active one in the camera's look pages. */
    public interface ItemActivatedListener {
        void onItemActivated(String itemId);
    }

    private static volatile String lookGuid = "";
    private static volatile String sourceTag = "";

    private ConsultationLookHowToUnit() {
    }

    private static List<ConsultationModeUnit.LookButton> buttons() {
        final ConsultationModeUnit.BrandSetting brand = ConsultationModeUnit.getCurrentBrand();
        final List<ConsultationModeUnit.LookButton> list = brand != null ? brand.getLookHowToList() : null;
        return list != null ? list : new ArrayList<>();
    }

    /** The look's button, or null when the brand gives it none. */
    public static ConsultationModeUnit.LookButton getHowTo(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return null;
        }
        for (ConsultationModeUnit.LookButton button : buttons()) {
            if (guid.equals(button.getGuid())) {
                return button;
            }
        }
        return null;
    }

    public static boolean hasHowTo(String guid) {
        return getHowTo(guid) != null;
    }

    /** The button can be shown once its promotion picture, if it has one, is on the device. */
    public static boolean isHowToReady(String guid) {
        final ConsultationModeUnit.LookButton button = getHowTo(guid);
        return button != null && (TextUtils.isEmpty(button.getPromotionButtonThumbnail()) || thumbnailFile(guid).exists());
    }

    public static LookButtonType getButtonType(String guid) {
        final ConsultationModeUnit.LookButton button = getHowTo(guid);
        if (button == null) {
            return LookButtonType.NONE;
        }
        final String type = button.getLookButtonType().toLowerCase(Locale.US);
        if (type.contains("gift")) {
            return LookButtonType.FREE_GIFT;
        }
        if (type.contains("cart") || type.contains("shop")) {
            return LookButtonType.SHOPPING_CART;
        }
        return LookButtonType.HOW_TO;
    }

    /** The look now shown by the camera. */
    public static void setGuid(String guid) {
        lookGuid = guid == null ? "" : guid;
    }

    public static void setLookGuid(String guid) {
        setGuid(guid);
    }


    /** Where the camera was opened from, for the button's links. */
    public static void setSourceTag(String tag) {
        sourceTag = tag == null ? "" : tag;
    }

    static File thumbnailFile(String guid) {
        return new File(new File(AppContext.get().getFilesDir(), "consultation_look_howto"), guid);
    }

    /** How many promotion pictures the brand's look buttons have. */
    public static Single<Integer> getDownloadCount() {
        return Single.fromCallable(() -> {
            int count = 0;
            for (ConsultationModeUnit.LookButton button : buttons()) {
                if (!TextUtils.isEmpty(button.getPromotionButtonThumbnail())) {
                    count++;
                }
            }
            return count;
        }).subscribeOn(Schedulers.io());
    }

    /** Downloads every promotion picture; each finished one is reported to the callback. */
    public static Completable download(final ConsultationModeUnit.Callback callback) {
        return Completable.fromAction(() -> {
            for (ConsultationModeUnit.LookButton button : buttons()) {
                if (TextUtils.isEmpty(button.getPromotionButtonThumbnail())) {
                    continue;
                }
                fetch(button.getPromotionButtonThumbnail(), thumbnailFile(button.getGuid()));
                callback.onPrimaryClick();
            }
        }).subscribeOn(Schedulers.io());
    }

    private static void fetch(String url, File target) throws Exception {
        final File dir = target.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        final File partial = new File(dir, target.getName() + ".part");
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                final byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!partial.renameTo(target)) {
            throw new IllegalStateException("cannot store " + target);
        }
    }

    /** Removes the promotion pictures of the given looks. */
    public static Completable deleteLooks(final Collection<String> lookGuids) {
        return Completable.fromAction(() -> {
            for (String guid : lookGuids) {
                final File file = thumbnailFile(guid);
                if (file.exists() && !file.delete()) {
                    Log.w("ConsultationLookHowTo", "cannot delete " + file);
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
