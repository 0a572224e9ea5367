/*
 * Carries promotional "event" data between deep links, intents and screens, and prepares the
 * before/after images for the event collage. Event ids and types are copied from a URI into intent
 * extras. handleEventIntent then resolves them, either locally for a free gift or with a network
 * query, and stores the resulting Event in the intent as a Parcelable. Screens later read that
 * Event back with getEventInfo. The collage helpers convert view-engine images to bitmaps and
 * store the images in view-engine slots -10 ("before") and -11 ("after"), which isReady checks.
 * Event and ShareTo are parcelable models built from the server's JSON.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.core.ImageBufferBridge;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests.RequestBuilderHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.EventListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.UserPreferences;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.ImageStateEntry;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.brandcampaign.ShareUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ImageUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.SaveMyLookCollageShareDialog;
import com.pf.common.utility.ArrayUtility;
import com.pf.common.utility.LifecycleGuard;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.LiveMakeupCtrl;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventUnit {
    private static final String TAG = "EventUnit";
    /**
     * The same name serves as the URI query parameter and as the intent extra key, so
     * putEventExtras can copy the value across unchanged.
     */
    private static final String EVENT_ID_KEY = "EventId";
    private static final String EVENT_TYPE_KEY = "EventType";
    /**
     * Extra key under which a resolved Event is stored as a Parcelable by putEventInfo and read
     * back by getEventInfo.
     */
    private static final String EVENT_INFO_KEY = "EVENT_INFO";

    /**
     * The single id that queryEvent asks the server about.
     */
    private final String eventId;

    public EventUnit(String eventId) {
        this.eventId = eventId;
    }

    /**
     * When includeType is false the type extra is not written, so handleEventIntent reads a null
     * type; Event.Type.fromKey(null) matches no key and gives NONE, which sends a non-empty id
     * down the network path.
     */
    public static void putEventExtras(Intent intent, Uri data, boolean includeType) {
        RedirectHelper.putStringExtra(intent, EVENT_ID_KEY, data.getQueryParameter(EVENT_ID_KEY));
        if (includeType) {
            RedirectHelper.putStringExtra(intent, EVENT_TYPE_KEY, data.getQueryParameter(EVENT_TYPE_KEY));
        }
    }

    /**
     * The stored Event is what getEventInfo, hasEvent and isBcContestIntent later read from the
     * same intent.
     */
    private static void putEventInfo(final Intent intent, final Event event) {
        intent.putExtra(EVENT_INFO_KEY, event);
    }

    /** A photo was saved: the event state follows (a save may complete the event). */
    public static void onImageSaved() {
        refreshEventState();
    }

    /** The intent carries an event (its info or its id). */
    public static boolean hasEvent(final Intent intent) {
        // Also true when only the raw id extra is present, for example before handleEventIntent
        // has finished resolving it into an Event.
        return getEventInfo(intent) != Event.EMPTY || (intent != null && intent.hasExtra(EVENT_ID_KEY));
    }

    /**
     * Returns the shared Event.EMPTY sentinel instead of null when there is no intent or no stored
     * event, so callers can call getType without a null check.
     */
    public static Event getEventInfo(final Intent intent) {
        if (intent == null || intent.getParcelableExtra(EVENT_INFO_KEY) == null) {
            return Event.EMPTY;
        }

        return intent.getParcelableExtra(EVENT_INFO_KEY);
    }

    /**
     * The dialog arguments carry the mode's key set to true and an event id chosen per mode by
     * getEventIdFor. The dialog is always built, but it is shown only when the lifecycle guard
     * passes and the activity is a FragmentActivity.
     */
    public static void showSaveMyLookDialog(Activity activity, final PanelDataCenter.LookType lookType, SaveMyLookCollageShareDialog.Mode mode, final DialogInterface.OnDismissListener dismissListener) {
        final SaveMyLookCollageShareDialog dialog = new SaveMyLookCollageShareDialog();
        final Bundle args = new Bundle();
        args.putBoolean(mode.getKey(), true);
        args.putString("eventId", getEventIdFor(activity, mode));
        dialog.setLookType(lookType);
        dialog.setArguments(args);
        dialog.initialize();
        dialog.setDismissListener(dismissListener);

        if (LifecycleGuard.of(activity).pass() && activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;

            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
            if (fragmentManager == null || fragmentManager.isDestroyed()) {
                return;
            }

            // Any dialog already shown under the same tag is removed in the same transaction that
            // shows the new one, so only one copy remains on screen.
            FragmentTransaction oldDialogTransaction = fragmentManager.beginTransaction();
            Fragment existedDialog = fragmentManager.findFragmentByTag("SaveMyLookCollageShareDialog");
            if (existedDialog != null) {
                oldDialogTransaction.remove(existedDialog);
            }
            // DialogFragment.show commits the transaction. When the state is already saved,
            // nothing is committed, so the old dialog stays and the new one is not shown.
            if (!fragmentManager.isStateSaved()) {
                oldDialogTransaction.addToBackStack(null);
                dialog.show(oldDialogTransaction, "SaveMyLookCollageShareDialog");
            }
        }
    }

    /**
     * BC_CONTEST takes the id of the Event stored in the activity's intent; with no stored event
     * that is EMPTY's "". BRAND_CAMPAIGN takes the id saved in preferences by queryEvent. Every
     * other mode gives "".
     */
    private static String getEventIdFor(final Activity activity, final SaveMyLookCollageShareDialog.Mode mode) {
        switch (mode) {
            case BC_CONTEST: {
                Event event = getEventInfo(activity.getIntent());
                if (event == null) {
                    return "";
                }
                return event.getEventId();
            }
            case BRAND_CAMPAIGN:
                return UserPreferences.getInstance().getBrandCampaignEventId();
            default:
                return "";
        }
    }

    /**
     * Resolves the event id and type in the intent's extras into an Event stored back into the
     * same intent, then runs callback once in each of the three outcomes: free gift, no id, or
     * after the query. Nothing happens and callback is not run when the intent or its extras are
     * null.
     */
    public static void handleEventIntent(final Intent intent, final Runnable callback) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        Bundle data = intent.getExtras();
        final String eventId = data.getString(EVENT_ID_KEY);
        final String eventType = data.getString(EVENT_TYPE_KEY);

        // A FREE_GIFT event is built locally, runs the callback right away and returns, so the
        // network query below is not run for it.
        switch (Event.Type.fromKey(eventType)) {
            case FREE_GIFT:
                Event freeGiftEvent = new Event(eventId, eventType, "", "",
                        Globals.getInstance().getString(R.string.decorate_my_photo), false);
                putEventInfo(intent, freeGiftEvent);
                if (callback != null) {
                    callback.run();
                }
                return;
        }

        // Reached for any type other than FREE_GIFT; with a null or empty id there is nothing to
        // query, so the callback runs at once and the intent is left unchanged.
        if (TextUtils.isEmpty(eventId)) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        // The callback is attached as a finally-style action, so it runs after either success or
        // error. The result is observed on the scheduler from io.reactivex.android.schedulers.AndroidSchedulers.
        new EventUnit(eventId).queryEvent().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                if (callback != null) {
                    callback.run();
                }
            }
        }).subscribe(new Consumer<Event>() {
            @Override
            public void accept(Event event) throws Exception {
                // doFinally's action runs after this consumer, so the callback already sees any
                // event this method puts into the intent.
                handleEvent(event);
            }

            public void handleEvent(final Event event) throws Exception {
                // Only contest events are stored in the intent. Brand campaign events were already
                // saved to preferences inside queryEvent, and EMPTY or other types are dropped.
                if (event == null || event.getType() != Event.Type.BC_CONTEST) {
                    return;
                }

                putEventInfo(intent, event);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(final Throwable throwable) throws Exception {
                // A failed query is only logged; the intent keeps just its raw id and type extras,
                // and the callback still runs through doFinally.
                Log.e(TAG, "queryEvents onFailure", throwable);
            }
        });
    }

    /**
     * Asks for exactly one id and maps the response's id-to-event map to that id's Event, or to
     * Event.EMPTY when the id is absent. As a side effect, a BRAND_CAMPAIGN result is saved to
     * UserPreferences before it is emitted.
     */
    private Single<Event> queryEvent() {
        // The request is executed on the scheduler from io.reactivex.schedulers.Schedulers.
        return RequestBuilderHelper.buildEventIdsRequest(Collections.singleton(eventId)).build(NetworkTaskManagerProvider.get(), io.reactivex.schedulers.Schedulers.io())
                .map(new Function<EventListResponse, Event>() {
                    @Override
                    public Event apply(EventListResponse response) throws Exception {
                        return toEvent(response);
                    }

                    public Event toEvent(final EventListResponse eventListResponse) throws Exception {
                        Log.debug(TAG, "queryEvents onSuccess");

                        final Map<String, Event> events = eventListResponse.getEvents();
                        final Event event = events.containsKey(eventId) ? events.get(eventId) : Event.EMPTY;

                        // The null check also covers a map that holds the key with a null value.
                        if (event != null && event.getType() == Event.Type.BRAND_CAMPAIGN) {
                            UserPreferences.getInstance().setBrandCampaignEvent(event);
                        }

                        return event;
                    }
                });
    }

    /**
     * Same as refreshEvent(false): the collage slots follow whether an event is active.
     */
    public static void refreshEventState() {
        refreshEvent(false);
    }

    /**
     * With dataChange false and no active event, slot -10 gets the current image's original state
     * and slot -11 its current edited state. Otherwise slot -10 still gets the original, but slot
     * -11 gets the live camera buffer through showLiveCollage.
     */
    public static void refreshEvent(boolean dataChange) {
        if (!dataChange && !isEventActive(EditorKernel.currentEditCenterData())) {
            // The returned bitmap is discarded; the call is made for filling slot -10.
            getCollageBeforeBitmap();
            long imageId = StatusManager.getInstance().getCurrentImageId();
            ViewEngineImage image = StatusManager.getInstance().getImageStateEntry(imageId).getCurrentState().getImage();
            takeCollageBitmap(image);
        } else {
            showLiveCollage();
        }
    }

    /**
     * Unlike refreshEvent, the "before" slot here takes the current state rather than the
     * original, and the "after" slot takes the result buffer from ImageUtility.
     */
    public static void showEventPanel() {
        long imageId = StatusManager.getInstance().getCurrentImageId();
        ViewEngineImage image = StatusManager.getInstance().getImageStateEntry(imageId).getCurrentState().getImage();
        takeCollageBeforeBitmap(image);
        image = new ViewEngineImage();
        image.setBuffer(ImageUtility.getResultBuffer());
        takeCollageBitmap(image);
    }

    /**
     * Consultation mode is checked first; only when it is off is dataEditCenter dereferenced, so a
     * null argument throws only in that case.
     */
    public static boolean isEventActive(DataEditCenter dataEditCenter) {
        return ConsultationModeUnit.hasConsultationCode() || dataEditCenter.isLaunchWindowOpen() || dataEditCenter.isLookFileReady();
    }

    /**
     * Fills slot -10 from the original image and slot -11 with a new image wrapping the live
     * camera buffer, without converting it to a bitmap.
     */
    private static void showLiveCollage() {
        getCollageBeforeBitmap();
        ViewEngineImage image = new ViewEngineImage();
        image.setBuffer(LiveMakeupCtrl.getLiveBuffer());
        ViewEngine.getInstance().putImage(-11L, image);
    }

    /**
     * Returns null and leaves slot -10 untouched when the current image has no original state or
     * that state has no image.
     */
    public static Bitmap getCollageBeforeBitmap() {
        long imageId = StatusManager.getInstance().getCurrentImageId();
        ImageStateEntry imageStateEntry = StatusManager.getInstance().getImageStateEntry(imageId);
        ViewEngineImage image = imageStateEntry.getOriginalState() != null ? imageStateEntry.getOriginalState().getImage() : null;
        if (image == null) {
            return null;
        }
        return takeCollageBeforeBitmap(image);
    }

    /**
     * A null bitmap is logged as an OutOfMemoryError, but the image is still put into slot -10.
     * The finally block releases the caller's image reference even when the conversion throws.
     */
    private static Bitmap takeCollageBeforeBitmap(ViewEngineImage image) {
        Bitmap bitmap = null;

        try {
            bitmap = ImageBufferBridge.toBitmap(image.getBuffer());
            if (bitmap == null) {
                Log.logThrowable(TAG, "setupAndReturnCollageBeforeBitmap", new OutOfMemoryError("bitmap == null"));
            }
            ViewEngine.getInstance().putImage(-10L, image);
        } finally {
            image.release();
        }

        return bitmap;
    }

    /**
     * Same steps as takeCollageBeforeBitmap but for slot -11, and a null image returns null
     * without touching the slot.
     */
    public static Bitmap takeCollageBitmap(ViewEngineImage image) {
        if (image == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            bitmap = ImageBufferBridge.toBitmap(image.getBuffer());
            if (bitmap == null) {
                Log.logThrowable(TAG, "setupAndReturnCollageBeforeBitmap", new OutOfMemoryError("bitmap == null"));
            }
            ViewEngine.getInstance().putImage(-11L, image);
        } finally {
            image.release();
        }

        return bitmap;
    }

    // Slot -10 holds the collage "before" image, slot -11 the "after" image.
    public static void clearCollageSlots() {
        ViewEngine.getInstance().removeImage(-10L, false);
        ViewEngine.getInstance().removeImage(-11L, false);
    }

    /** True when the collage "before" slot holds an image, so the collage can be built. */
    public static boolean isReady() {
        return hasCollageBeforeSlot();
    }

    /**
     * The reference returned by getImage is released in the finally block; the result only reports
     * whether an image was returned for slot -10.
     */
    public static boolean hasCollageBeforeSlot() {
        ViewEngineImage image = null;
        try {
            image = ViewEngine.getInstance().getImage(-10L);
        } finally {
            if (image != null)
                image.release();
        }

        return image != null;
    }

    /**
     * Contest mode in preferences wins regardless of the intent; otherwise the stored Event
     * decides, and a missing one (EMPTY, type NONE) gives false.
     */
    public static boolean isBcContestIntent(Intent intent) {
        if (UserPreferences.getInstance().isContestMode()) {
            return true;
        }

        Event event = getEventInfo(intent);
        if (event.getType() == Event.Type.BC_CONTEST) {
            return true;
        }

        return false;
    }

    /**
     * One share target of an event: a network key, a page id, a story id, a contest id and a
     * hashtag.
     */
    public static class ShareTo implements Parcelable {
        /**
         * Returned by Event.getFirstShareTo when the event has no share targets; its getType
         * resolves to Type.NONE.
         */
        private static final ShareTo EMPTY = new ShareTo("", "", "", "", "");
        public static final Creator<ShareTo> CREATOR = new Creator<ShareTo>() {
            @Override
            public ShareTo createFromParcel(Parcel in) {
                return new ShareTo(in);
            }

            @Override
            public ShareTo[] newArray(int size) {
                return new ShareTo[size];
            }
        };

        private String type = "";
        private String pageId = "";
        private String storyId = "";
        private String contestId = "";
        private String hashTag = "";

        /**
         * Reads the fields in the exact order writeToParcel writes them; changing one side without
         * the other mixes up the fields.
         */
        ShareTo(Parcel in) {
            type = in.readString();
            pageId = in.readString();
            storyId = in.readString();
            contestId = in.readString();
            hashTag = in.readString();
        }

        /**
         * optString returns "" for missing keys, so an incomplete JSON object still builds a
         * ShareTo with empty fields.
         */
        ShareTo(final JSONObject shareToJson) {
            this(shareToJson.optString("type"),
                    shareToJson.optString("pageId"),
                    shareToJson.optString("storyId"),
                    shareToJson.optString("contestId"),
                    shareToJson.optString("hashTag"));
        }

        ShareTo(String type, String pageId, String storyId, String contestId, String hashTag) {
            this.type = type;
            this.pageId = pageId;
            this.storyId = storyId;
            this.contestId = contestId;
            this.hashTag = hashTag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(pageId);
            dest.writeString(storyId);
            dest.writeString(contestId);
            dest.writeString(hashTag);
        }

        String getContestId() {
            return contestId;
        }

        /**
         * Each network pairs a server key with a ShareUtils target and the page-id kind it needs;
         * FACEBOOK_ME is the only entry that requires PageIdType.ME.
         */
        public enum Type {
            FACEBOOK_ME("FBPost", ShareUtils.Target.FACEBOOK_ME, PageIdType.ME),
            TWITTER("Twitter", ShareUtils.Target.TWITTER, PageIdType.NONE),
            INSTAGRAM("Instagram", ShareUtils.Target.INSTAGRAM, PageIdType.NONE),
            WECHAT("WeChat", ShareUtils.Target.WECHAT, PageIdType.NONE),
            WECHAT_MOMENT("WeChatMoments", ShareUtils.Target.WECHAT_MOMENT, PageIdType.NONE),
            NONE("None", ShareUtils.Target.NONE, PageIdType.NONE);

            private final String key;
            private final ShareUtils.Target target;
            private final PageIdType pageIdType;

            Type(String key, ShareUtils.Target target, PageIdType pageIdType) {
                this.key = key;
                this.target = target;
                this.pageIdType = pageIdType;
            }

            /**
             * Both the key (ignoring case) and the page kind must match. For example, "FBPost"
             * with an empty page id gives NONE, because empty maps to PageIdType.NONE; "twitter"
             * with page id "123" maps to ME and also falls back to NONE.
             */
            public static Type fromKeyAndPage(String key, PageIdType pageIdType) {
                for (Type type : Type.values()) {
                    if (type.key.equalsIgnoreCase(key) && pageIdType == type.pageIdType) {
                        return type;
                    }
                }
                return NONE;
            }

            public String getKey() {
                return key;
            }

            public ShareUtils.Target getTarget() {
                return target;
            }
        }

        /**
         * Derived from the raw strings on every call, so a page id the server sends for a network
         * that expects none turns the type into NONE.
         */
        public Type getType() {
            return Type.fromKeyAndPage(type, PageIdType.fromKey(pageId));
        }

        public String getPageId() {
            return pageId;
        }

        public String getStoryId() {
            return storyId;
        }

        public String getHashTag() {
            return hashTag;
        }

        public enum PageIdType {
            ME("me"),
            NONE("none");

            private final String key;

            PageIdType(String key) {
                this.key = key;
            }

            /**
             * Exact keys match first, ignoring case ("none" gives NONE, "Me" gives ME). After
             * that, an empty or null key gives NONE and any other value, such as "12345", is
             * treated as ME.
             */
            public static PageIdType fromKey(String key) {
                for (PageIdType type : PageIdType.values()) {
                    if (type.key.equalsIgnoreCase(key)) {
                        return type;
                    }
                }
                return TextUtils.isEmpty(key) ? NONE : ME;
            }
        }
    }

    public static class Event implements Parcelable {
        /**
         * Sentinel meaning "no event"; hasEvent compares against this very instance, not by
         * content.
         */
        public static final Event EMPTY = new Event("", "", "", "", "", false);
        public static final Creator<Event> CREATOR = new Creator<Event>() {
            @Override
            public Event createFromParcel(Parcel in) {
                return new Event(in);
            }

            @Override
            public Event[] newArray(int size) {
                return new Event[size];
            }
        };

        /**
         * Event category, matched case-insensitively against the server's "type" string; unknown
         * or null keys give NONE.
         */
        public enum Type {
            BC_CONTEST("BCContest"),
            BRAND_CAMPAIGN("BrandCampaign"),
            FREE_GIFT("FreeGift"),
            NONE("None");

            private final String key;

            Type(final String key) {
                this.key = key;
            }

            public static Type fromKey(final String key) {
                for (Type type : Type.values()) {
                    if (type.key.equalsIgnoreCase(key)) {
                        return type;
                    }
                }
                return NONE;
            }
        }

        private String eventId = "";
        private String type = "";
        private String eventSlogan = "";
        private String shareButton = "";
        private String defaultPostTitle = "";
        private final boolean hasCollage;
        /**
         * Never null after any constructor: an immutable empty list, a fixed-size list from a
         * parcel, or a mutable list parsed from JSON.
         */
        private List<ShareTo> shareTos;

        /**
         * Field order must mirror writeToParcel; the collage flag travels as one byte where
         * non-zero means true.
         */
        protected Event(Parcel in) {
            eventId = in.readString();
            type = in.readString();
            eventSlogan = in.readString();
            shareButton = in.readString();
            defaultPostTitle = in.readString();
            hasCollage = in.readByte() != 0;
            Parcelable[] shareToParcelables = in.readParcelableArray(ShareTo.class.getClassLoader());
            if (shareToParcelables != null) {
                // readParcelableArray returns Parcelable[], so the array is copied into a
                // ShareTo[] before it is wrapped as a fixed-size list.
                shareTos = Arrays.asList(Arrays.copyOf(shareToParcelables, shareToParcelables.length, ShareTo[].class));
            } else {
                // An empty list is written as a null array.
                shareTos = Collections.emptyList();
            }
        }

        public Event(final String eventId, final String type, final String eventSlogan, final String shareButton, final String defaultPostTitle, final boolean hasCollage) {
            this.eventId = eventId;
            this.type = type;
            this.eventSlogan = eventSlogan;
            this.shareButton = shareButton;
            this.defaultPostTitle = defaultPostTitle;
            this.hasCollage = hasCollage;
            this.shareTos = Collections.emptyList();
        }

        /**
         * Scalar fields use optString and optBoolean defaults, but "shareTo" is read with
         * getJSONArray, which throws JSONException when the key is missing or not an array.
         */
        public Event(final JSONObject eventJson) throws JSONException {
            this(eventJson.optString("eventId"),
                    eventJson.optString("type"),
                    eventJson.optString("eventSlogan"),
                    eventJson.optString("shareButton"),
                    eventJson.optString("defaultPostTitle"),
                    eventJson.optBoolean("hasCollage", false));

            JSONArray shareTos = eventJson.getJSONArray("shareTo");
            // Replaces the immutable empty list set by the delegated constructor with a mutable
            // list before filling it.
            this.shareTos = new ArrayList<>();
            for (int i = 0; i < shareTos.length(); i++) {
                this.shareTos.add(new ShareTo(shareTos.getJSONObject(i)));
            }
        }

        boolean isCollage() {
            return hasCollage;
        }

        public String getShareButton() {
            return shareButton;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(eventId);
            dest.writeString(type);
            dest.writeString(eventSlogan);
            dest.writeString(shareButton);
            dest.writeString(defaultPostTitle);
            dest.writeByte((byte) (hasCollage ? 1 : 0));
            Object[] shareToObjects = shareTos.toArray();
            // writeParcelableArray needs a typed array, so the Object[] from toArray is copied
            // into ShareTo[].
            dest.writeParcelableArray(ArrayUtility.isEmpty(shareToObjects) ? null : Arrays.copyOf(shareToObjects, shareToObjects.length, ShareTo[].class), flags);
        }

        /**
         * The raw type string is kept as received, and the enum is resolved on each call; for
         * example "bccontest" gives BC_CONTEST.
         */
        public Type getType() {
            return Type.fromKey(type);
        }

        public String getEventId() {
            return eventId;
        }

        public String getEventSlogan() {
            return eventSlogan;
        }

        public String getDefaultPostTitle() {
            return defaultPostTitle;
        }

        /**
         * Only the first target is used here; an event without targets gives ShareTo.EMPTY instead
         * of null.
         */
        public ShareTo getFirstShareTo() {
            return shareTos.isEmpty() ? ShareTo.EMPTY : shareTos.get(0);
        }
    }
}
