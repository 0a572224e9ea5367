/*
 * Turns a photo file into its address (a file Uri), and mails that address with the products to a
 * customer. The mail is a form POST to the brand's mail service, sent on RxJava's io scheduler. A
 * post that fails with an IOException is stored as a JSON entry in shared preferences, then the
 * error is passed on. A connectivity receiver, registered once by startMonitorNetworkCondition,
 * starts sendAll when the network is connected and entries are waiting. sendAll posts the entries
 * one by one and removes each after it succeeds. The resending flag keeps a single resend batch
 * running at a time.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.BrandSubscriptionRequests;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Sharing the kiosk's photos: mails a photo with its products to a customer through the brand's
 * mail service, and hands out the photo's address for the share page and printing. Mails that
 * could not be sent are kept and sent again when the network comes back.
 */
public final class ConsultationShareImageUnit {
    private static final ConsultationShareImageUnit INSTANCE = new ConsultationShareImageUnit();
    /**
     * Set once by startMonitorNetworkCondition; non-null means the receiver is already registered.
     */
    private static BroadcastReceiver networkReceiver;
    /**
     * True while a resend batch runs; cleared when the batch completes or fails, so a later
     * network change can start another.
     */
    private static final AtomicBoolean resending = new AtomicBoolean(false);

    private ConsultationShareImageUnit() {
    }

    public static ConsultationShareImageUnit getInstance() {
        return INSTANCE;
    }

    /** A mail asked for by the share page: the photo to send, to whom, and whether to subscribe. */
    public static final class GenericMailRequest {
        /**
         * Gson fills these from the share page's JSON by the lower-case names; email has no
         * annotation, so its key is "email".
         */
        @SerializedName("photonumber")
        private int photoNumber;
        @SerializedName("receiveflag")
        private boolean receiveFlag;
        private String email;

        public int getPhotoNumber() {
            return photoNumber;
        }
    }

    /** The photo's address for the share page. No photo host is reachable here: the file itself. */
    public Single<Uri> upload(File file) {
        // The existence check turns a missing file into an IOException for the subscriber. No
        // scheduler is set here, so shareImage runs on the subscribing thread, while the mail
        // methods move this work to io.
        return Single.fromCallable(() -> {
            if (!file.exists()) {
                throw new IOException("no such photo: " + file);
            }
            return Uri.fromFile(file);
        });
    }

    /** The photo's address for printing. */
    public Single<Uri> shareImage(File file) {
        return upload(file);
    }

    public Single<BrandSubscriptionRequests.MailParams> sendLookMail(File file, String email, JSONArray products, boolean receive) {
        return upload(file).map(uri -> {
            JSONObject payload = new JSONObject();
            payload.put("photo", uri.toString());
            payload.put("products", products);
            payload.put("receive", receive);
            return mail(email, uri.toString(), payload.toString());
        }).subscribeOn(Schedulers.io());
    }

    public Single<BrandSubscriptionRequests.MailParams> sendGenericMail(GenericMailRequest request, String collagePath, List<?> products) {
        return upload(new File(collagePath)).map(uri -> {
            JSONObject payload = new JSONObject();
            payload.put("photo", uri.toString());
            // Products of any type are serialised with Gson and parsed back into a JSONArray, so
            // the list must serialise to JSON that org.json accepts.
            payload.put("products", new JSONArray(new Gson().toJson(products)));
            payload.put("receive", request.receiveFlag);
            return mail(request.email, uri.toString(), payload.toString());
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Only an IOException from post is stored for resending; it is still rethrown, so the caller
     * sees the failure even though the mail will be retried.
     */
    private static BrandSubscriptionRequests.MailParams mail(String email, String photoUrl, String payload) throws IOException {
        try {
            post(email, payload);
        } catch (IOException e) {
            UnsentEmailUnit.add(email, payload);
            throw e;
        }
        BrandSubscriptionRequests.MailParams params = new BrandSubscriptionRequests.MailParams();
        params.mailAddress = email;
        params.photoUrl = photoUrl;
        return params;
    }

    /** Posts one mail to the brand's mail service. */
    private static void post(String email, String payload) throws IOException {
        String url = YMKNetworkAPI.getBrandEmailUrl();
        if (url == null) {
            throw new IOException("no mail service");
        }
        // Form-encoded body of brand id, address and payload, each URL-encoded as UTF-8 so commas,
        // ampersands and non-ASCII text survive.
        String body = "brandId=" + URLEncoder.encode(QuickLaunchPreferenceHelper.QuickLaunchFlags.getBrandId(), "UTF-8")
                + "&email=" + URLEncoder.encode(email, "UTF-8")
                + "&payload=" + URLEncoder.encode(payload, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 counts as a failure and becomes an IOException, so mail()
            // keeps the message for resending.
            if (code / 100 != 2) {
                throw new IOException("mail service answered " + code);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Sends the kept mails again whenever the network comes back. */
    public static synchronized void startMonitorNetworkCondition() {
        // Calling this again does nothing; synchronized, so two threads cannot register two
        // receivers.
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // A resend starts only when connected, with entries stored and no batch running;
                // compareAndSet claims the flag in one step, so a burst of broadcasts starts one
                // batch.
                if (info != null && info.isConnected() && UnsentEmailUnit.count() > 0 && resending.compareAndSet(false, true)) {
                    // Progress values are ignored; both the error and the completion path clear
                    // the flag.
                    sendUnsentEmails().observable.subscribe(i -> { }, e -> resending.set(false), () -> resending.set(false));
                }
            }
        };
        Globals.getAppContext().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static UnsentEmailUnit.UnsentEmailBatch sendUnsentEmails() {
        return UnsentEmailUnit.sendAll();
    }

    /** The mails not sent yet, kept in the preferences as "email payload" JSON pairs. */
    public static final class UnsentEmailUnit {
        private static final String PREFS = "ConsultationUnsentEmails";
        private static final String KEY = "UNSENT";

        /** Mails being sent: how many, and the number sent so far as they go. */
        public static final class UnsentEmailBatch {
            public final int count;
            public final Observable<Integer> observable;

            UnsentEmailBatch(int count, Observable<Integer> observable) {
                this.count = count;
                this.observable = observable;
            }
        }

        private static SharedPreferences prefs() {
            return Globals.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        static synchronized void add(String email, String payload) {
            // The set from getStringSet is copied before changing it, as Android requires. Entries
            // with identical address and payload are the same string, so they are stored once.
            Set<String> set = new LinkedHashSet<>(prefs().getStringSet(KEY, new LinkedHashSet<String>()));
            try {
                set.add(new JSONObject().put("email", email).put("payload", payload).toString());
            } catch (JSONException ignored) {
                // If the entry cannot be built, nothing is stored.
                return;
            }
            prefs().edit().putStringSet(KEY, set).apply();
        }

        static synchronized int count() {
            return prefs().getStringSet(KEY, new LinkedHashSet<String>()).size();
        }

        /**
         * Removes by exact string, so it needs the entry text exactly as it was stored.
         */
        private static synchronized void remove(String entry) {
            Set<String> set = new LinkedHashSet<>(prefs().getStringSet(KEY, new LinkedHashSet<String>()));
            set.remove(entry);
            prefs().edit().putStringSet(KEY, set).apply();
        }

        /** Sends every kept mail in turn; each one sent is dropped from the store. */
        static UnsentEmailBatch sendAll() {
            // A snapshot taken when sendAll is called; mails stored later wait for the next batch.
            List<String> entries = new ArrayList<>(prefs().getStringSet(KEY, new LinkedHashSet<String>()));
            // concatMap posts one mail at a time in snapshot order and emits 1, 2, … as each
            // succeeds. A failed post ends the stream with an error before its remove runs, so
            // that entry and every later one stay stored.
            Observable<Integer> observable = Observable.range(0, entries.size())
                    .concatMap(i -> Observable.fromCallable(() -> {
                        String entry = entries.get(i);
                        JSONObject mail = new JSONObject(entry);
                        post(mail.getString("email"), mail.getString("payload"));
                        remove(entry);
                        return i + 1;
                    }).subscribeOn(Schedulers.io()));
            // count is the snapshot size, so a subscriber can show progress as emitted value out
            // of count, e.g. 2 of 3.
            return new UnsentEmailBatch(entries.size(), observable);
        }
    }
}
