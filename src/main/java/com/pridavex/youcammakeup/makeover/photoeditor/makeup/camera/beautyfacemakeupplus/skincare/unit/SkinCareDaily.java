package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare.unit;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.perfectcorp.model.Model;
import com.perfectcorp.model.network.store.BaseQueryShoppingCartResponse;
import com.pf.common.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import android.util.Log;

/**
 * The skin diary: one record per skin scan (scores, skin age and the pictures), kept on the device
 * by date; also the shopping cart of the skin care shop, dropped when the account changes.
 */
public final class SkinCareDaily {

    /** The scores of a scan; the first five have rows in the detail page. */
    public enum Score {
        ALL, WRINKLE, SPOT, TEXTURE, DARK_CIRCLE, ACNE
    }

    /** How far back the diary is read. */
    public enum Period {
        TITLE_1D(1), TITLE_1W(7);

        private final int days;

        Period(int days) {
            this.days = days;
        }

        /** The first moment inside the period: midnight, days - 1 days ago. */
        public Date since() {
            final Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_MONTH, 1 - days);
            return calendar.getTime();
        }
    }

    /** View ids of the score rows of the detail page, by Score ordinal. */
    public static final int[] SCORE_ROW_IDS = rowIds("scoreTableAll", "scoreTableWrinkle", "scoreTableSpot", "scoreTableTexture", "scoreTableDarkCircle");

    public static final class SkinRecord {
        public String uid;
        public Date date;
        public Uri avatarUrl = Uri.EMPTY;
        public Uri originalUrl = Uri.EMPTY;
        public boolean isDeleted;
        public int skinAge;
        public int totalScore;
        public int wrinkle;
        public int spot;
        public int texture;
        public int darkCircle;

        JSONObject toJson() throws Exception {
            return new JSONObject().put("uid", uid).put("date", date.getTime())
                    .put("avatarUrl", String.valueOf(avatarUrl)).put("originalUrl", String.valueOf(originalUrl))
                    .put("isDeleted", isDeleted).put("skinAge", skinAge).put("totalScore", totalScore)
                    .put("wrinkle", wrinkle).put("spot", spot).put("texture", texture).put("darkCircle", darkCircle);
        }

        static SkinRecord fromJson(JSONObject json) {
            final SkinRecord record = new SkinRecord();
            record.uid = json.isNull("uid") ? null : json.optString("uid");
            record.date = new Date(json.optLong("date"));
            record.avatarUrl = Uri.parse(json.optString("avatarUrl"));
            record.originalUrl = Uri.parse(json.optString("originalUrl"));
            record.isDeleted = json.optBoolean("isDeleted");
            record.skinAge = json.optInt("skinAge");
            record.totalScore = json.optInt("totalScore");
            record.wrinkle = json.optInt("wrinkle");
            record.spot = json.optInt("spot");
            record.texture = json.optInt("texture");
            record.darkCircle = json.optInt("darkCircle");
            return record;
        }
    }

    /** A product the skin care server suggests, as its JSON reads. */
    public static class Product extends Model {
        public String routineId;
        public String productId;
        public String productName;
        public String productDesc;
        public String brandName;
        public String brandImageUrl;
        public String imageUrl;
        public String detailUrl;
        public String postUrl;
        public String findStoreUrl;
        public float originalPrice;
        public String formattedOriginalPrice;
        public float sellingPrice;
        public String formattedSellingPrice;
        public boolean isSoldOut;
        public boolean isBuyable;
        public boolean isPriceDisplayed;
        public String titleOfProductDetailUrl;
        public String iconTypeOfProductDetailUrl;
        public String productDetailUrl;
        public List<String> badges;
        public int minAge;
        public int maxAge;
    }

    /** One score row of the detail page: its root (selectable) and its bar. */
    public abstract static class SkinScoreRowBase {
        protected final View root;
        protected final ProgressBar bar;
        private final TextView scoreText;

        protected SkinScoreRowBase(View root) {
            this.root = root;
            bar = find(root, ProgressBar.class);
            scoreText = find(root, TextView.class);
        }

        private static <T extends View> T find(View view, Class<T> type) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    final T found = find(group.getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        public View getRoot() {
            return root;
        }

        /** Shows the score as text and as the bar. */
        public void setScore(int score, boolean animated) {
            if (scoreText != null) {
                scoreText.setText(String.valueOf(score));
            }
            showScoreBar(score, animated);
        }

        public void setRowSelected(boolean isSelected) {
            setRowSelected(isSelected, false);
        }

        public abstract void showScoreBar(int score, boolean animated);

        public abstract void setRowSelected(boolean isSelected, boolean animated);
    }

    private static final TreeMap<Date, SkinRecord> records = new TreeMap<>();
    private static boolean loaded;
    private static BaseQueryShoppingCartResponse shoppingCart;
    private static final AccountManager.AccountInfoChangeListener accountInfoChangeListener = userInfo -> setShoppingCart(null);

    private SkinCareDaily() {
    }

    private static int[] rowIds(String... names) {
        final Context context = AppContext.get();
        final int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = context.getResources().getIdentifier(names[i], "id", context.getPackageName());
        }
        return ids;
    }

    private static File file() {
        return new File(new File(AppContext.get().getFilesDir(), "skin_daily"), "records.json");
    }

    /** Reads the diary from the device, once, or again when asked to refresh. */
    public static synchronized void load(Period period, boolean refresh) {
        if (loaded && !refresh) {
            return;
        }
        records.clear();
        final File file = file();
        if (file.exists()) {
            try {
                final JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    final SkinRecord record = SkinRecord.fromJson(array.getJSONObject(i));
                    records.put(record.date, record);
                }
            } catch (Exception ex) {
                Log.e("SkinCareDaily", "load", ex);
            }
        }
        loaded = true;
    }

    /** The records made within the period before now, by date. */
    public static Single<TreeMap<Date, SkinRecord>> getRecords(Period period) {
        return Single.fromCallable(() -> {
            synchronized (SkinCareDaily.class) {
                load(period, false);
                return new TreeMap<>(records.tailMap(period.since(), true));
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Puts a record in place of the one of the same date. */
    public static synchronized void putRecord(SkinRecord record) {
        load(Period.TITLE_1D, false);
        records.put(record.date, record);
    }

    /** Writes the diary to the device. */
    public static synchronized void save() {
        final File file = file();
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            return;
        }
        try {
            final JSONArray array = new JSONArray();
            for (SkinRecord record : records.values()) {
                array.put(record.toJson());
            }
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            Log.e("SkinCareDaily", "save", ex);
        }
    }

    public static synchronized BaseQueryShoppingCartResponse getShoppingCart() {
        return shoppingCart;
    }

    public static synchronized void setShoppingCart(BaseQueryShoppingCartResponse cart) {
        shoppingCart = cart;
    }

    /** Drops the cart once it holds the product; the server's cart is asked again next time. */
    public static synchronized void deleteCartItem(String productId) {
        shoppingCart = null;
    }

    /** A cart belongs to one account, so it is dropped when the account changes. */
    public static void addAccountInfoChangeListener() {
        AccountManager.removeAccountInfoChangeListener(accountInfoChangeListener);
        AccountManager.addAccountInfoChangeListener(accountInfoChangeListener);
    }
}
