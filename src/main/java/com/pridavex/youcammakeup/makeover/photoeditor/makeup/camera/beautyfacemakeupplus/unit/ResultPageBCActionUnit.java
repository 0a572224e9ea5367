/*
 * Fills up to three cards of posts on either a result page or a launcher, each card with a slice
 * of one network query for a single action name. The result-page constructor works out the target
 * action and up to five shuffled feature room action names from the applied edits and stores them
 * in preferences. The launcher constructor takes these values ready-made. initCards creates the
 * target card, the feature room card and, on request, a trending card, and binds each one. Binding
 * queries the server, drops posts already seen twice, keeps a three-post slice at a stored offset,
 * and lets CardLoader fill the card's views. Scroll, refresh and data-load calls send show events
 * through the CardEvents set chosen by source, and a click records the post before opening its
 * deep link.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyberlink.beautycircle.Intents;
import com.cyberlink.beautycircle.controller.activity.MainActivity;
import com.cyberlink.beautycircle.controller.clflurry.BeautyCircleEvents;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.DisposableManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.DisposableManagerImpl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKDailyHoroscopeEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKResultPageEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetResultPagesResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.ActionTable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.perfectcorp.model.Model;
import com.perfectcorp.utility.DeepLinkParser;
import com.perfectcorp.utility.FileStore;
import com.pf.common.AppContext;
import com.pf.common.base.Preconditions2;
import com.pf.common.debug.NotAnError;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.PreferenceStore;
import com.pf.common.utility.PromisedTask;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.SkuBeautyMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import w.PfImageView;
import w.ScrollView;

/**
 * Holds the state that all cards of one screen share: the action names, the card list, the source
 * that selects event and history behaviour, and the disposable owner that receives every card's
 * subscription.
 */
public final class ResultPageBCActionUnit {

    /**
     * Also names the preference store that holds the per-type slice offsets.
     */
    private static final String TAG = "ResultPageBCActionUnit";

    /**
     * Maps the thumbnail keys of specific looks to a fixed target action name; several keys share
     * one value, and a matching key outranks every other way of choosing the target action.
     */
    private static final ImmutableMap<String, String> THUMB_TO_CELEBRITY = new ImmutableMap.Builder<String, String>()
            .put("151209_AmyAdams_thumb", "CL_Amy_Adams")
            .put("160401_Mothers_day_01", "CL_Beyonce")
            .put("160401_Mothers_day_01_usa", "CL_Beyonce")
            .put("20151204_InStyle_Emma_Roberts", "CL_Emma_Roberts")
            .put("160401_Mothers_day_02", "CL_Gwyneth_Paltrow")
            .put("160401_Mothers_day_02_usa", "CL_Gwyneth_Paltrow")
            .put("160401_Mothers_day_04", "CL_Jessica_Alba")
            .put("160401_Mothers_day_04_usa", "CL_Jessica_Alba")
            .put("160401_Mothers_day_03", "CL_Jennifer_Lopez")
            .put("160401_Mothers_day_03_usa", "CL_Jennifer_Lopez")
            .put("160323_Karrueche_Tran", "CL_Karrueche")
            .put("160503_metgala_01", "CL_Kristen_Stewart")
            .put("160503_metgala_us_01", "CL_Kristen_Stewart")
            .put("160503_metgala_02", "CL_Kylie_Jenner")
            .put("160503_metgala_us_02", "CL_Kylie_Jenner")
            .put("160229_mod_01", "CL_Olivia_Holt")
            .put("Rocky_Barnes_thumb_01", "CL_Rocky_Barnes")
            .put("20151223_Serayah_McNeill", "CL_Serayah")
            .put("160503_metgala_03", "CL_Taylor_Swift")
            .put("160503_metgala_us_03", "CL_Taylor_Swift")
            .put("zd_151021_01", "CL_Zendaya")
            .build();

    /**
     * Gives the action name sent in the query for an applied mode. Its key set is also the whole
     * list that BeautyModeFilter checks, so a mode missing here can never become a feature room
     * action; EYE_LASHES goes through SUB_TYPE_TO_ACTION_NAME instead of its entry here.
     */
    private static final ImmutableMap<BeautyMode, String> MODE_TO_ACTION_NAME = new ImmutableMap.Builder<BeautyMode, String>()
            .put(BeautyMode.LIP_STICK, "Lipstick")
            .put(BeautyMode.SKIN_TONER, "Foundation")
            .put(BeautyMode.EYE_BROW, "Eyebrows")
            .put(BeautyMode.EYE_LASHES, "Eye_lashes")
            .put(BeautyMode.EYE_LINES, "Eye_Liner")
            .put(BeautyMode.FACE_RESHAPER, "Face_Reshape")
            .put(BeautyMode.BLUSH, "Blush")
            .put(BeautyMode.TEETH_WHITENER, "Teeth_Whitener")
            .put(BeautyMode.FACE_CONTOUR, "Face_Contour")
            .put(BeautyMode.CONTOUR_NOSE, "Nose_Enhance")
            .put(BeautyMode.SHINE_REMOVAL, "Shine_Removal")
            .put(BeautyMode.EYE_SHADOW, "Eye_Shadow")
            .put(BeautyMode.WIG, "Wig")
            .put(BeautyMode.EYE_ENLARGER, "Eye_Enlarger")
            .put(BeautyMode.HAIR_DYE, "Hair_Color")
            .put(BeautyMode.EYE_WEAR, "Eye_Wear")
            .put(BeautyMode.BLEMISH_REMOVAL, "Blemish_Removal")
            .put(BeautyMode.EYE_BAG_REMOVAL, "Eye_bag_Removal")
            .put(BeautyMode.SKIN_SMOOTHER, "Skin_Smoother")
            .build();

    // Action names for the eyelash sub types.
    private static final ImmutableMap<ItemSubType, String> SUB_TYPE_TO_ACTION_NAME = ImmutableMap.of(
            ItemSubType.EYELASHES, "Fake_Eyelash",
            ItemSubType.MASCARA, "Eye_lashes",
            ItemSubType.NONE, "Eye_lashes");

    /**
     * Maps lipstick guids to a colour group whose code becomes the target action when neither a
     * known thumb nor a brand action applies; many guids share a group, and a guid that is not
     * listed yields the empty NONE code.
     */
    private static final ImmutableMap<String, LipColorAction> LIP_COLOR_BY_SKU = new ImmutableMap.Builder<String, LipColorAction>()
            .put("EA_20151109_LS_01_01", LipColorAction.BROWN)
            .put("EA_20151109_LS_01_02", LipColorAction.PINK)
            .put("EA_20151109_LS_01_05", LipColorAction.NUDE)
            .put("EA_20151109_LS_01_03", LipColorAction.RED)
            .put("EA_20151109_LS_01_04", LipColorAction.ORANGE)
            .put("EA_20151109_LS_01_06", LipColorAction.NUDE)
            .put("EA_20151109_LS_01_07", LipColorAction.PINK)
            .put("EA_20151109_LS_02_01", LipColorAction.RED)
            .put("EA_20151109_LS_02_02", LipColorAction.ORANGE)
            .put("EA_20151109_LS_02_03", LipColorAction.NUDE)
            .put("EA_20151109_LS_02_04", LipColorAction.RED)
            .put("EA_20151109_LS_02_05", LipColorAction.PINK)
            .put("EA_20151109_LS_02_06", LipColorAction.RED)
            .put("EA_20151109_LS_02_07", LipColorAction.BROWN)
            .put("EA_20151224_LS_01_01", LipColorAction.RED)
            .put("EA_8CR2_20151109_LS_01_01", LipColorAction.RED)
            .put("EA_8CR2_20151109_LS_01_02", LipColorAction.PINK)
            .put("EA_8CR2_20151109_LS_01_07", LipColorAction.NUDE)
            .put("EA_8CR2_20151109_LS_01_03", LipColorAction.BROWN)
            .put("EA_8CR2_20151109_LS_01_04", LipColorAction.RED)
            .put("EA_8CR2_20151109_LS_01_05", LipColorAction.RED)
            .put("EA_8CR2_20151109_LS_01_06", LipColorAction.PINK)
            .put("EA_8CR2_20151109_LS_01_08", LipColorAction.PURPLE)
            .put("EA_8CR2_20151109_LS_01_09", LipColorAction.NUDE)
            .put("LAG_20160326_LS_01_01", LipColorAction.RED)
            .put("LAG_20160326_LS_01_02", LipColorAction.RED)
            .put("LAG_20160326_LS_01_03", LipColorAction.ORANGE)
            .put("LAG_20160326_LS_01_04", LipColorAction.ORANGE)
            .put("LAG_20160326_LS_01_05", LipColorAction.NUDE)
            .put("LAG_20160326_LS_02_01", LipColorAction.ORANGE)
            .put("LAG_20160326_LS_02_02", LipColorAction.RED)
            .put("LAG_20160326_LS_02_03", LipColorAction.NUDE)
            .put("lipstick_palette_02_01", LipColorAction.PINK)
            .put("lipstick_palette_02_02", LipColorAction.NUDE)
            .put("lipstick_palette_02_03", LipColorAction.PURPLE)
            .put("lipstick_palette_02_04", LipColorAction.PURPLE)
            .put("lipstick_palette_01_01", LipColorAction.PINK)
            .put("lipstick_palette_01_02", LipColorAction.PINK)
            .put("lipstick_palette_01_23_150903", LipColorAction.PINK)
            .put("lipstick_palette_01_03", LipColorAction.RED)
            .put("lipstick_palette_01_04", LipColorAction.RED)
            .put("lipstick_palette_01_05", LipColorAction.RED)
            .put("lipstick_palette_01_06", LipColorAction.PINK)
            .put("lipstick_palette_01_07", LipColorAction.NUDE)
            .put("lipstick_palette_01_08", LipColorAction.RED)
            .put("lipstick_palette_01_09", LipColorAction.PINK)
            .put("lipstick_palette_01_10", LipColorAction.PINK)
            .put("lipstick_palette_01_19", LipColorAction.PINK)
            .put("lipstick_palette_01_39", LipColorAction.PURPLE)
            .put("lipstick_palette_01_11", LipColorAction.PURPLE)
            .put("lipstick_palette_01_25", LipColorAction.PURPLE)
            .put("lipstick_palette_01_36", LipColorAction.PURPLE)
            .put("lipstick_palette_01_12", LipColorAction.PURPLE)
            .put("lipstick_palette_01_33", LipColorAction.PURPLE)
            .put("lipstick_palette_01_30", LipColorAction.PURPLE)
            .put("lipstick_palette_01_35", LipColorAction.PINK)
            .put("lipstick_palette_01_31", LipColorAction.RED)
            .put("lipstick_palette_01_13", LipColorAction.RED)
            .put("lipstick_palette_01_20", LipColorAction.RED)
            .put("lipstick_palette_01_34", LipColorAction.ORANGE)
            .put("lipstick_palette_01_38", LipColorAction.ORANGE)
            .put("lipstick_palette_01_24_150903", LipColorAction.NUDE)
            .put("lipstick_palette_01_18", LipColorAction.NUDE)
            .put("lipstick_palette_01_32", LipColorAction.NUDE)
            .put("lipstick_palette_01_37", LipColorAction.RED)
            .put("lipstick_palette_01_27", LipColorAction.RED)
            .put("lipstick_palette_01_40", LipColorAction.RED)
            .put("lipstick_palette_01_21", LipColorAction.RED)
            .put("lipstick_palette_01_29", LipColorAction.BROWN)
            .put("lipstick_palette_01_15", LipColorAction.PURPLE)
            .put("lipstick_palette_01_26", LipColorAction.PURPLE)
            .put("lipstick_palette_01_28", LipColorAction.PURPLE)
            .put("lipstick_palette_01_47", LipColorAction.ORANGE)
            .build();

    /**
     * Picks which feature room name each query takes; pickBrandActionCode uses its own Random
     * instead.
     */
    private final Random random = new Random();
    /**
     * Holds the offset of the next three-post slice for each ActionType constant name;
     * prefetchImages advances it and pickResultItem reads it, and both default to 3.
     */
    private final PreferenceStore historyStore = new PreferenceStore(TAG);

    /**
     * Null only when the launcher constructor built the unit; every method that reads it is
     * reached only from the result-page constructor.
     */
    @Nullable
    private final DataEditCenter dataEditCenter;

    /**
     * Chosen once by createEvents from the source; every card sends its analytics through it.
     */
    @NonNull
    final CardEvents events;

    /**
     * Empty means there is no target action; hasTargetAction is then false and the target card
     * borrows a feature room action.
     */
    private final String targetAction;
    /**
     * Shrinks as queries run: queryFeatureRoomAction removes the name it uses, so the list must be
     * mutable and two queries never take the same entry.
     */
    private final List<String> featureRoomActions;
    /**
     * Key of the current look, checked against THUMB_TO_CELEBRITY.
     */
    private final String thumbKey;

    /**
     * Set by initCards; onDataLoaded passes it to onScroll for launcher cards, and onScroll
     * ignores null.
     */
    private ScrollView scrollView;
    /**
     * Cards in the order initCards adds them; a non-empty list marks the unit as initialized.
     */
    private final List<ActionCard> cards = new LinkedList<>();
    private final Source source;
    /**
     * Receives each card's query subscription so the owner can dispose of pending requests.
     */
    private final DisposableManager disposables;
    /**
     * One-shot callback that the first card to load data runs and then clears.
     */
    private Runnable onFinished;

    /**
     * Result-page constructor; when no data is passed it uses the editor's current data.
     */
    public ResultPageBCActionUnit(@Nullable DataEditCenter dataEditCenter, DisposableManager disposables) {
        this.dataEditCenter = dataEditCenter == null ?
                EditorKernel.currentEditCenterData() :
                dataEditCenter;

        // Must be set before resolveTargetAction, which reads it.
        thumbKey = this.dataEditCenter.getThumbKey();
        // Must come before createEvents, which reads hasTargetAction to choose the event
        // operations.
        targetAction = resolveTargetAction();
        featureRoomActions = buildFeatureRoomActions();

        // The source decides the event set, the history file names and the click attribution.
        source = Source.RESULT_PAGE;
        events = createEvents(source);
        this.disposables = disposables;

        // Only this constructor stores the three values through PreferenceHelper.
        PreferenceHelper.setTargetAction(targetAction);
        PreferenceHelper.setFeatureRoomActions(featureRoomActions);
        PreferenceHelper.setThumbKey(thumbKey);
    }

    private Source getSource() {
        return source;
    }

    /**
     * Launcher constructor. It has no edit data, so none of the data-driven resolution runs, and
     * no preferences are written; the list passed in must be mutable because queries remove names
     * from it.
     */
    public ResultPageBCActionUnit(String targetAction, List<String> featureRoomActions, String thumbKey, DisposableManagerImpl disposables) {
        this.dataEditCenter = null;
        this.targetAction = targetAction;
        this.featureRoomActions = featureRoomActions;
        this.thumbKey = thumbKey;

        source = Source.LAUNCHER;
        events = createEvents(source);
        this.disposables = disposables;
    }

    /**
     * Chooses the target action in priority order. A thumb key in THUMB_TO_CELEBRITY wins
     * outright. Otherwise the code comes from a random applied effect whose guid is in the brand
     * table. Otherwise it comes from the lipstick colour group. Failing all of these, NONE's empty
     * code is returned.
     */
    private String resolveTargetAction() {
        if (isKnownThumb(thumbKey)) {
            return Preconditions2.checkNotNull(THUMB_TO_CELEBRITY.get(thumbKey));
        }
        String actionCode = pickBrandActionCode(dataEditCenter);
        if (!TextUtils.isEmpty(actionCode)) {
            return actionCode;
        }
        return resolveLipActionCode();
    }

    /**
     * Collects a brand action for each beauty mode that has a defined feature type, is not
     * wearable, has an applied effect, and whose effect guid appears in ActionTable.BRAND_ACTIONS.
     * It then returns the code of a random one. Example: two matching modes each have a one-in-two
     * chance. No match returns the empty string, which sends resolveTargetAction on to the
     * lipstick.
     */
    @NonNull
    private static String pickBrandActionCode(@NonNull DataEditCenter dataEditCenter) {
        final List<ActionTable.BrandAction> actions = new ArrayList<>();
        for (BeautyMode beautyMode : BeautyMode.values()) {
            if (beautyMode.getFeatureType() != SkuBeautyMode.FeatureType.UNDEFINED
                    && !SkuTemplateUtils.isWearable(beautyMode)) {
                DataEditCenter.EffectLevel effectLevel = dataEditCenter.getEffect(beautyMode);
                if (effectLevel != null && effectLevel.getGuid() != null) {
                    ActionTable.BrandAction action = ActionTable.BRAND_ACTIONS.get(effectLevel.getGuid());
                    if (action != null) {
                        actions.add(action);
                    }
                }
            }
        }

        return !actions.isEmpty() ?
                actions.get(new Random().nextInt(actions.size())).mActionCode :
                "";
    }

    /**
     * No lipstick, an empty guid, or a guid missing from LIP_COLOR_BY_SKU each yields NONE's empty
     * code. Example: the guid LAG_20160326_LS_01_03 maps to ORANGE and returns ORANGE's code.
     */
    @NonNull
    private String resolveLipActionCode() {
        if (dataEditCenter.getLipstick() == null
                || TextUtils.isEmpty(dataEditCenter.getLipstick().getGuid())) {
            return LipColorAction.NONE.mActionCode;
        }

        final String effectLevel = dataEditCenter.getLipstick().getGuid();
        if (LIP_COLOR_BY_SKU.containsKey(effectLevel)) {
            return Preconditions2.checkNotNull(LIP_COLOR_BY_SKU.get(effectLevel)).mActionCode;
        }
        return LipColorAction.NONE.mActionCode;
    }

    @NonNull
    private List<String> buildFeatureRoomActions() {
        // Keeps only the modes whose edit is applied, in MODE_TO_ACTION_NAME order until
        // toActionNames shuffles them.
        final List<BeautyMode> modeList = BeautyModeFilter.filterModes(dataEditCenter);
        return toActionNames(modeList);
    }

    /**
     * Shuffles the list in place, then names at most its first five. Example: eight applied modes
     * give five random names, three give all three in random order, and none gives an empty list,
     * so queryFeatureRoomAction later returns an empty Maybe.
     */
    @NonNull
    private List<String> toActionNames(@NonNull List<BeautyMode> beautyModes) {
        Collections.shuffle(beautyModes);
        final List<String> actionNames = new ArrayList<>();
        for (int i = 0, size = Math.min(beautyModes.size(), 5); i < size; i++) {
            actionNames.add(actionNameFor(beautyModes.get(i)));
        }
        return actionNames;
    }

    /**
     * Runs on the main thread after hasResultItems has vetted the response, so get(0) and its
     * items exist. It drops posts already seen, starts the prefetch of the next slice, keeps one
     * slice of up to three, counts that slice as shown and saves the history. The returned object
     * is the response's own list item with its items replaced.
     */
    @NonNull
    private GetResultPagesResponse.ResultListItem pickResultItem(@NonNull GetResultPagesResponse rsp,
                                                                 @NonNull ActionType type) {
        GetResultPagesResponse.ResultListItem resultItem = rsp.getResultItems().get(0);
        final List<GetResultPagesResponse.ArticleItem> results = resultItem.items;
        // For the launcher the file name is null, so this history filters, counts and saves
        // nothing.
        final ActionHistory history = new ActionHistory(type.historyFileName(source));
        // Removes entries from resultItem.items in place; this can empty the list, and an empty
        // slice then makes CardLoader leave the card untouched.
        history.filterSeen(results);

        // Reads the offset that the last fully completed prefetch stored; the key is the enum
        // constant name, so both sources share it.
        final int numLoaded = historyStore.getInt(type.toString(), 3);
        // Gets a copy because the list is sliced below. It reads the same offset, so it caches the
        // slice that a later visit will show. Example: offset 3 with ten posts shows posts 0..2
        // now, caches 3..5 and stores 6, so the next visit shows 3..5.
        prefetchImages(new ArrayList<>(resultItem.items), type.toString());

        // Keeps only the slice at the stored offset: a stored value of 6 keeps items 3..5 of the
        // filtered list. The offset comes from historyStore, default 3, so the first visit keeps
        // items 0..2. When numLoaded exceeds the filtered size, for instance when filterSeen
        // dropped enough items, the slice starts again at the first item.
        final int end = numLoaded > results.size() ? Math.min(3, results.size()) : numLoaded;
        resultItem.items = new ArrayList<>(results.subList(Math.max(end - 3, 0), end));
        // Each shown post's count rises by one, and filterSeen drops it once the count reaches 2,
        // so an unclicked post is picked at most twice.
        history.record(resultItem.items);
        history.save();

        return resultItem;
    }

    /**
     * Downloads up to three posts from the stored offset into Glide's cache on a background task.
     * It starts again at the first post when fewer than three remain past the offset. Example:
     * offset 9 with ten posts gives a start of 0, caches posts 0..2 and, once all three succeed,
     * stores 3.
     */
    private void prefetchImages(final List<GetResultPagesResponse.ArticleItem> items, final String key) {
        int prefetchStart = historyStore.getInt(key, 3);
        final int from;
        if (prefetchStart + 3 > items.size()) {
            from = 0;
        } else {
            from = prefetchStart;
        }
        new PromisedTask<Void, Void, Void>() {
            // Advances the stored offset once all three images are cached.
            private RequestListener<File> listener = new RequestListener<File>() {
                // Shared by the up to three requests. Failures are not counted, so one failed
                // download keeps the offset where it was, and a list of fewer than three posts
                // never advances it.
                int loadCount;

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    ++loadCount;
                    if (loadCount == 3) {
                        historyStore.putInt(key, from + 3);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target,
                                            boolean isFirstResource) {
                    return false;
                }
            };

            @Override
            protected Void run(Void param) throws TaskError {
                // A list of fewer than three items prefetches the items it has.
                for (GetResultPagesResponse.ArticleItem item : items.subList(from, Math.min(from + 3, items.size()))) {
                    // submit only starts the download; completion is reported to the listener.
                    Glide.with(AppContext.get()).download(item.url).listener(listener).submit();
                }
                return null;
            }
        }.execute(null);
    }

    /**
     * True only when the first result list exists and holds at least one post. The query filters
     * use it so that a null or empty response ends the Maybe without a value and the card is not
     * filled.
     */
    private boolean hasResultItems(@Nullable GetResultPagesResponse rsp) {
        if (rsp == null) {
            return false;
        }

        List<GetResultPagesResponse.ResultListItem> resultList = rsp.getResultItems();
        if (resultList != null && !resultList.isEmpty()) {
            GetResultPagesResponse.ResultListItem resultItem = resultList.get(0);
            return resultItem != null && resultItem.items != null && !resultItem.items.isEmpty();
        }
        return false;
    }

    private boolean hasTargetAction() {
        return !targetAction.isEmpty();
    }

    /**
     * Queries the target action. When there is none, the target card takes a feature room action
     * instead and removes it from the list. initCards binds the target card before the feature
     * card, so the feature card draws from the names that remain.
     */
    @NonNull
    private io.reactivex.Maybe<GetResultPagesResponse.ResultListItem> queryTargetAction() {
        if (targetAction.isEmpty()) {
            return queryFeatureRoomAction();
        }

        Collection<String> actionNames = new ArrayList<>();
        actionNames.add(targetAction);
        Log.d(TAG, "QueryBC TargetAction=" + targetAction);

        // observeOn moves the map step, and with it pickResultItem's history file access, onto the
        // main thread.
        return new NetworkCacheRequests.ResultPagesRequest(actionNames).request()
                .filter(new Predicate<GetResultPagesResponse>() {
                    @Override
                    public boolean test(GetResultPagesResponse rsp) throws Exception {
                        return hasResultItems(rsp);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<GetResultPagesResponse, GetResultPagesResponse.ResultListItem>() {
                    @Override
                    public GetResultPagesResponse.ResultListItem apply(GetResultPagesResponse rsp) throws Exception {
                        return pickResultItem(rsp, ActionType.TARGET_ACTION);
                    }
                });
    }

    /**
     * Removes a random name from featureRoomActions when called, not when subscribed, and queries
     * it; an empty list yields an empty Maybe, so the card gets no data. Example: with names A, B
     * and C the first call might take B, leaving A and C for the next call.
     */
    @NonNull
    private io.reactivex.Maybe<GetResultPagesResponse.ResultListItem> queryFeatureRoomAction() {
        if (featureRoomActions.isEmpty()) {
            return io.reactivex.Maybe.empty();
        }

        Collection<String> actionNames = new ArrayList<>();
        int idx = random.nextInt(featureRoomActions.size());
        String actionName = featureRoomActions.remove(idx);
        actionNames.add(actionName);
        Log.d(TAG, "QueryBC FeatureRoomAction=" + actionName);
        return new NetworkCacheRequests.ResultPagesRequest(actionNames).request()
                .filter(new Predicate<GetResultPagesResponse>() {
                    @Override
                    public boolean test(GetResultPagesResponse rsp) throws Exception {
                        return hasResultItems(rsp);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<GetResultPagesResponse, GetResultPagesResponse.ResultListItem>() {
                    @Override
                    public GetResultPagesResponse.ResultListItem apply(GetResultPagesResponse rsp) throws Exception {
                        return pickResultItem(rsp, ActionType.FEATURE_ROOM_ACTION);
                    }
                });
    }

    /**
     * Queries the fixed TD action name, whatever the edit data.
     */
    @NonNull
    private io.reactivex.Maybe<GetResultPagesResponse.ResultListItem> queryTrending() {
        Collection<String> actionNames = new ArrayList<>();
        actionNames.add(ActionType.GENERAL_ACTION_TRENDING.getName());
        Log.d(TAG, "QueryBC Trending TD");

        return new NetworkCacheRequests.ResultPagesRequest(actionNames).request()
                .filter(new Predicate<GetResultPagesResponse>() {
                    @Override
                    public boolean test(GetResultPagesResponse rsp) throws Exception {
                        return hasResultItems(rsp);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<GetResultPagesResponse, GetResultPagesResponse.ResultListItem>() {
                    @Override
                    public GetResultPagesResponse.ResultListItem apply(GetResultPagesResponse rsp) throws Exception {
                        return pickResultItem(rsp, ActionType.GENERAL_ACTION_TRENDING);
                    }
                });
    }

    /**
     * Marks a clicked post on AsyncTask's shared executor by setting its count to 100, well past
     * the threshold of 2 in filterSeen, so later queries of this type drop it. Launcher types get
     * a null file name, so nothing is written.
     */
    private void recordAction(@NonNull final String deeplink, @NonNull final ResultPageBCActionUnit.ActionType type) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final ActionHistory history = new ActionHistory(type.historyFileName(source));
                history.putCount(deeplink, 100);
                history.save();
            }
        });
    }

    /**
     * Null and empty keys return false before the map lookup.
     */
    private static boolean isKnownThumb(@Nullable String thumbKey) {
        return !TextUtils.isEmpty(thumbKey) && THUMB_TO_CELEBRITY.containsKey(thumbKey);
    }

    /**
     * EYE_LASHES is named by the sub type of the applied lash SKU, and a missing effect or SKU
     * passes a null table name to ItemSubType.of. Every other mode reads MODE_TO_ACTION_NAME,
     * which holds every mode that BeautyModeFilter can return.
     */
    private String actionNameFor(BeautyMode beautyMode) {
        if (beautyMode == BeautyMode.EYE_LASHES) {
            DataEditCenter.EffectLevel lashes = dataEditCenter.getEffect(BeautyMode.EYE_LASHES);
            String tableName = lashes == null || lashes.getSku() == null ? null : lashes.getSku().getSubTypeName();
            ItemSubType subType = ItemSubType.of(BeautyMode.EYE_LASHES, tableName);
            return SUB_TYPE_TO_ACTION_NAME.get(subType);
        } else {
            return MODE_TO_ACTION_NAME.get(beautyMode);
        }
    }

    /**
     * Runs once, after the first card that loads data; see onDataLoaded.
     */
    public void setOnFinished(Runnable runnable) {
        onFinished = runnable;
    }

    /**
     * Creates and binds the cards once; a second call only logs a trace. The target card is added
     * and bound before the feature card, which matters because both can remove names from
     * featureRoomActions. The trending card exists only when showViewAll is true.
     */
    public void initCards(@NonNull final Activity activity, @NonNull View root, @NonNull ScrollView scrollView, boolean showViewAll) {
        if (!cards.isEmpty()) {
            Log.trace(TAG, "cards already initialized.", new NotAnError());
            return;
        }
        this.scrollView = scrollView;
        cards.add(new TargetActionCard(activity, root, ActionType.TARGET_ACTION) {
            @Override
            void onCardShown() {
                events.showTargetCard();
            }

            @Override
            void onCardHidden() {
                events.hideTargetCard();
            }

            @Override
            void onItemClicked(GetResultPagesResponse.ArticleItem item) {
                events.clickTargetItem(item);
            }

            @Override
            void onItemShown(GetResultPagesResponse.ArticleItem item) {
                events.showTargetItem(item);
            }
        });
        cards.add(new FeatureRoomCard(activity, root, ActionType.FEATURE_ROOM_ACTION) {
            @Override
            void onCardShown() {
                events.showFeatureCard();
            }

            @Override
            void onCardHidden() {
                events.hideFeatureCard();
            }

            @Override
            void onItemClicked(GetResultPagesResponse.ArticleItem item) {
                events.clickFeatureItem(item);
            }

            @Override
            void onItemShown(GetResultPagesResponse.ArticleItem item) {
                events.showFeatureItem(item);
            }
        });

        if (showViewAll) {
            cards.add(new TrendingCard(activity, root, ActionType.GENERAL_ACTION_TRENDING) {
                @Override
                void onCardShown() {
                    events.showTrendingCard();
                }

                @Override
                void onCardHidden() {
                    events.hideTrendingCard();
                }

                @Override
                void onItemClicked(GetResultPagesResponse.ArticleItem item) {
                    events.clickTrendingItem(item);
                }

                @Override
                void onItemShown(GetResultPagesResponse.ArticleItem item) {
                    events.showTrendingItem(item);
                }

                @Override
                void onFindInspiration() {
                    events.findInspiration();
                }
            });
        }

        // bind starts each card's query at once, and results arrive later on the main thread.
        for (ActionCard card : cards) {
            card.bind();
        }
    }

    /**
     * Sends the card-shown and per-item shown events again for every visible card, ignoring the
     * logged flags that onScroll keeps.
     */
    public void refreshVisible() {
        for (ActionCard card : cards) {
            if (card.isViewVisible()) {
                card.onCardShown();
                card.replayItems();
            }
        }
    }

    /**
     * For each visible card, logs the first time it comes into view and, separately, the first
     * time it is fully in view; the flags stop repeats until reset. Hidden cards are skipped and
     * keep their flags.
     */
    public void onScroll(@Nullable ScrollView scrollView) {
        if (scrollView == null) {
            return;
        }
        for (ActionCard card : cards) {
            if (!card.isViewVisible()) {
                continue;
            }
            boolean isVisible = scrollView.isChildVisible(card.getView());
            // Fully visible implies visible, so the second check runs only for visible cards.
            boolean stretchFull = isVisible && scrollView.isChildFullyVisible(card.getView());
            if (isVisible && !card.isVisibleLogged()) {
                card.onCardShown();
                card.replayItems();
                card.setVisibleLogged(true);
            }
            // The fully-visible event goes through onCardHidden: for the launcher it sends a fully
            // shown card event, and for the result page it does nothing.
            if (stretchFull && !card.isItemsLogged()) {
                card.onCardHidden();
                card.setItemsLogged(true);
            }
        }
    }

    /**
     * Clears both flags so the next onScroll logs each card again.
     */
    public void reset() {
        for (ActionCard card : cards) {
            card.resetLogged();
        }
    }

    /**
     * Builds the analytics callbacks for the source. For the result page it must run after
     * targetAction is set, because the operations chosen depend on hasTargetAction.
     */
    @NonNull
    private CardEvents createEvents(Source source) {
        switch (source) {
            case RESULT_PAGE:
                // Example: with a target action, the target card reports BC_TARGET_ACTION and the
                // feature card BC_FEATURE_ACTION_1. Without one, the target card shows a feature
                // room action, so it reports BC_FEATURE_ACTION_1 and the feature card
                // BC_FEATURE_ACTION_2.
                YMKResultPageEvent.Operation targetCard = hasTargetAction() ?
                        YMKResultPageEvent.Operation.BC_TARGET_ACTION :
                        YMKResultPageEvent.Operation.BC_FEATURE_ACTION_1;
                YMKResultPageEvent.Operation targetPost = targetCard;
                YMKResultPageEvent.Operation featureCard = hasTargetAction() ?
                        YMKResultPageEvent.Operation.BC_FEATURE_ACTION_1 :
                        YMKResultPageEvent.Operation.BC_FEATURE_ACTION_2;
                YMKResultPageEvent.Operation featurePost = featureCard;
                return new CardEvents() {
                    @Override
                    public void showTargetCard() {
                        new YMKResultPageEvent(targetCard).send();
                    }

                    @Override
                    public void clickTargetItem(GetResultPagesResponse.ArticleItem item) {
                        // A click sends two events: one for the card and one for the post, whose
                        // id DeepLinkParser takes from the deep link.
                        new YMKResultPageEvent(targetPost, false).send();
                        long postId = DeepLinkParser.parse(item.deeplink).postId;
                        new YMKResultPageEvent(targetPost, YMKResultPageEvent.Operation.POST_CLICK, postId).send();
                    }

                    @Override
                    public void showTargetItem(GetResultPagesResponse.ArticleItem item) {
                        long postId = DeepLinkParser.parse(item.deeplink).postId;
                        new YMKResultPageEvent(targetPost, YMKResultPageEvent.Operation.POST_SHOW, postId).send();
                    }

                    @Override
                    public void hideTargetCard() {
                    }

                    @Override
                    public void showFeatureCard() {
                        new YMKResultPageEvent(featureCard).send();
                    }

                    @Override
                    public void clickFeatureItem(GetResultPagesResponse.ArticleItem item) {
                        new YMKResultPageEvent(featurePost, false).send();
                        long postId = DeepLinkParser.parse(item.deeplink).postId;
                        new YMKResultPageEvent(featurePost, YMKResultPageEvent.Operation.POST_CLICK, postId).send();
                    }

                    @Override
                    public void hideFeatureCard() {

                    }

                    @Override
                    public void showFeatureItem(GetResultPagesResponse.ArticleItem item) {
                        long postId = DeepLinkParser.parse(item.deeplink).postId;
                        new YMKResultPageEvent(featurePost, YMKResultPageEvent.Operation.POST_SHOW, postId).send();
                    }

                    @Override
                    public void showTrendingCard() {
                        new YMKResultPageEvent(YMKResultPageEvent.Operation.BC_TRENDING).send();
                    }

                    @Override
                    public void clickTrendingItem(GetResultPagesResponse.ArticleItem item) {
                        new YMKResultPageEvent(YMKResultPageEvent.Operation.BC_TRENDING, false).send();
                        long postId = DeepLinkParser.parse(item.deeplink).postId;
                        new YMKResultPageEvent(YMKResultPageEvent.Operation.BC_TRENDING,
                                YMKResultPageEvent.Operation.POST_CLICK, postId).send();
                    }

                    @Override
                    public void showTrendingItem(GetResultPagesResponse.ArticleItem item) {
                        long postId = DeepLinkParser.parse(item.deeplink).postId;
                        new YMKResultPageEvent(YMKResultPageEvent.Operation.BC_TRENDING,
                                YMKResultPageEvent.Operation.POST_SHOW, postId).send();
                    }

                    @Override
                    public void findInspiration() {
                        new YMKResultPageEvent(YMKResultPageEvent.Operation.BC_TRENDING, false).send();
                    }

                    @Override
                    public void hideTrendingCard() {
                    }
                };
            case LAUNCHER:
                // Launcher events carry the card kind rather than the post. Item-shown callbacks
                // send nothing, and the hide callbacks, which onScroll calls when a card is fully
                // visible, report the card as fully shown.
                return new CardEvents() {

                    @Override
                    public void showTargetCard() {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.NONE)
                                .shownCard(YMKDailyHoroscopeEvent.Card.TARGET_ACTION)
                                .send();
                    }

                    @Override
                    public void hideTargetCard() {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.NONE)
                                .fullyShownCard(YMKDailyHoroscopeEvent.Card.TARGET_ACTION)
                                .send();
                    }

                    @Override
                    public void clickTargetItem(GetResultPagesResponse.ArticleItem item) {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.CLICK_POST)
                                .clickedCard(YMKDailyHoroscopeEvent.Card.TARGET_ACTION)
                                .send();
                    }

                    @Override
                    public void showTargetItem(GetResultPagesResponse.ArticleItem item) {

                    }

                    @Override
                    public void showFeatureCard() {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.NONE)
                                .shownCard(YMKDailyHoroscopeEvent.Card.FEATURE_ROOM_ACTION)
                                .send();
                    }

                    @Override
                    public void clickFeatureItem(GetResultPagesResponse.ArticleItem item) {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.CLICK_POST)
                                .clickedCard(YMKDailyHoroscopeEvent.Card.FEATURE_ROOM_ACTION)
                                .send();
                    }

                    @Override
                    public void hideFeatureCard() {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.NONE)
                                .fullyShownCard(YMKDailyHoroscopeEvent.Card.FEATURE_ROOM_ACTION)
                                .send();
                    }

                    @Override
                    public void showFeatureItem(GetResultPagesResponse.ArticleItem item) {

                    }

                    @Override
                    public void showTrendingCard() {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.NONE)
                                .shownCard(YMKDailyHoroscopeEvent.Card.TRENDING)
                                .send();
                    }

                    @Override
                    public void clickTrendingItem(GetResultPagesResponse.ArticleItem item) {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.CLICK_POST)
                                .clickedCard(YMKDailyHoroscopeEvent.Card.TRENDING)
                                .send();
                    }

                    @Override
                    public void showTrendingItem(GetResultPagesResponse.ArticleItem item) {

                    }

                    @Override
                    public void findInspiration() {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.FIND_INSPIRATION)
                                .clickedCard(YMKDailyHoroscopeEvent.Card.TRENDING)
                                .send();
                    }

                    @Override
                    public void hideTrendingCard() {
                        new YMKDailyHoroscopeEvent.Builder(YMKDailyHoroscopeEvent.Operation.NONE)
                                .fullyShownCard(YMKDailyHoroscopeEvent.Card.TRENDING)
                                .send();
                    }
                };
            // Logs with a stack trace and returns callbacks that do nothing.
            default:
                Log.d(TAG, "", new Throwable("invalid source"));
                return new CardEvents() {
                    @Override
                    public void showTargetCard() {

                    }

                    @Override
                    public void clickTargetItem(GetResultPagesResponse.ArticleItem item) {

                    }

                    @Override
                    public void hideTargetCard() {

                    }

                    @Override
                    public void showTargetItem(GetResultPagesResponse.ArticleItem item) {

                    }

                    @Override
                    public void showFeatureCard() {

                    }

                    @Override
                    public void clickFeatureItem(GetResultPagesResponse.ArticleItem item) {

                    }

                    @Override
                    public void hideFeatureCard() {

                    }

                    @Override
                    public void showFeatureItem(GetResultPagesResponse.ArticleItem item) {

                    }

                    @Override
                    public void showTrendingCard() {

                    }

                    @Override
                    public void clickTrendingItem(GetResultPagesResponse.ArticleItem item) {

                    }

                    @Override
                    public void showTrendingItem(GetResultPagesResponse.ArticleItem item) {

                    }

                    @Override
                    public void findInspiration() {

                    }

                    @Override
                    public void hideTrendingCard() {

                    }
                };
        }
    }

    /**
     * Where the cards are shown, fixed by the constructor used; the name goes into history file
     * names and error logs.
     */
    public enum Source {
        LAUNCHER("launcher"),
        RESULT_PAGE("result_age");

        private final String name;

        Source(String name) {
            this.name = name;
        }
    }

    /**
     * Kinds of card query. The name is the history file prefix and, for trending, the action name
     * sent to the server; the offsets in historyStore are keyed by the constant name instead.
     */
    enum ActionType {
        TARGET_ACTION("TargetAction"),
        FEATURE_ROOM_ACTION("FeatureRoomAction"),
        GENERAL_ACTION_TRENDING("TD");

        private final String name;

        ActionType(String name) {
            this.name = name;
        }

        /**
         * Example: TARGET_ACTION on the result page gives TargetAction-result_age.history, and any
         * type on the launcher gives null.
         */
        private String historyFileName(Source source) {
            if (Source.LAUNCHER == source) {
                // Launcher cards keep no history.
                return null;
            }
            return name + "-" + source.name + ".history";
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Colour groups for lipsticks; NONE's empty code means no target action, which is what
     * hasTargetAction tests.
     */
    private enum LipColorAction {
        NONE(""),
        RED("ARL"),
        PINK("APIL"),
        PURPLE("APUL"),
        BROWN("ABL"),
        NUDE("ANL"),
        ORANGE("AOL"),
        ;

        private final String mActionCode;

        LipColorAction(String actionCode) {
            mActionCode = actionCode;
        }
    }

    /**
     * Card for a feature room action, bound to the bc_feature_card view.
     */
    abstract class FeatureRoomCard extends ActionCard {
        FeatureRoomCard(Activity activity, View root, ActionType type) {
            super(activity, root, R.id.bc_feature_card, type);
        }

        @Override
        public void bind() {
            // onSuccess sets the view visible just before calling onItemsLoaded, so the visibility
            // check holds for that call.
            CardLoader loader = new CardLoader(activity, view, type, ResultPageBCActionUnit.this) {
                @Override
                void onItemsLoaded(List<GetResultPagesResponse.ArticleItem> items) {
                    if (isViewVisible()) {
                        setItems(items);
                        onDataLoaded();
                    }
                }

                @Override
                void onItemClicked(GetResultPagesResponse.ArticleItem item) {
                    FeatureRoomCard.this.onItemClicked(item);
                }
            };
            // Results are delivered on the main thread, which CardLoader needs because it touches
            // views; the subscription goes to the shared DisposableManager so that its owner can
            // dispose of it.
            disposables.addDisposable(
                    queryFeatureRoomAction()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(loader.onSuccess(), loader.onError())
            );
        }
    }

    /**
     * Same flow as FeatureRoomCard, for bc_target_card and queryTargetAction.
     */
    abstract class TargetActionCard extends ActionCard {
        TargetActionCard(Activity activity, View root, ActionType type) {
            super(activity, root, R.id.bc_target_card, type);
        }

        @Override
        public void bind() {
            CardLoader loader = new CardLoader(activity, view, type, ResultPageBCActionUnit.this) {
                @Override
                void onItemsLoaded(List<GetResultPagesResponse.ArticleItem> items) {
                    if (isViewVisible()) {
                        setItems(items);
                        onDataLoaded();
                    }
                }

                @Override
                void onItemClicked(GetResultPagesResponse.ArticleItem item) {
                    TargetActionCard.this.onItemClicked(item);
                }
            };
            disposables.addDisposable(
                    queryTargetAction()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(loader.onSuccess(), loader.onError())
            );
        }
    }

    /**
     * Trending card: it queries the fixed trending action and routes the view-all button to
     * onFindInspiration.
     */
    abstract class TrendingCard extends ActionCard {
        TrendingCard(Activity activity, View root, ActionType type) {
            super(activity, root, R.id.bc_trending_card, type);
        }

        @Override
        public void bind() {
            CardLoader loader = new CardLoader(activity, view, type, ResultPageBCActionUnit.this) {

                @Override
                protected void onViewAll() {
                    onFindInspiration();
                }

                @Override
                void onItemsLoaded(List<GetResultPagesResponse.ArticleItem> items) {
                    if (isViewVisible()) {
                        setItems(items);
                        onDataLoaded();
                    }
                }

                @Override
                void onItemClicked(GetResultPagesResponse.ArticleItem item) {
                    TrendingCard.this.onItemClicked(item);
                }
            };
            disposables.addDisposable(
                    queryTrending()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(loader.onSuccess(), loader.onError())
            );
        }

        /**
         * Called when view all is tapped, before the discovery tab opens.
         */
        abstract void onFindInspiration();
    }

    /**
     * Base of the three cards: it holds the looked-up view, the last loaded posts and the two
     * flags onScroll uses to log once.
     */
    abstract class ActionCard {
        final Activity activity;
        final View view;
        final ActionType type;
        /**
         * Set once data loads; replayItems sends shown events from it.
         */
        List<GetResultPagesResponse.ArticleItem> items;
        boolean visibleLogged;
        boolean itemsLogged;

        ActionCard(Activity activity, View root, int viewId, ActionType type) {
            this.activity = activity;
            this.type = type;
            // Null when the layout lacks the id; isViewVisible then reports false and onScroll
            // skips the card.
            this.view = root.findViewById(viewId);
        }

        public View getView() {
            return view;
        }

        abstract void onCardShown();

        abstract void onCardHidden();

        abstract void onItemClicked(GetResultPagesResponse.ArticleItem item);

        abstract void onItemShown(GetResultPagesResponse.ArticleItem item);

        /**
         * Called after posts arrive. It runs onFinished at most once across all cards, then logs
         * by source: the launcher lets the scroll position decide, and the result page logs the
         * card and its posts at once.
         */
        void onDataLoaded() {
            if (onFinished != null) {
                onFinished.run();
                onFinished = null;
            }

            switch (source) {
                case LAUNCHER:
                    // Re-check visibility now that the card has content.
                    onScroll(scrollView);
                    break;
                case RESULT_PAGE:
                    onCardShown();
                    replayItems();
                    break;
                default:
                    break;
            }
        }

        abstract void bind();

        /**
         * Only a found view whose visibility is VISIBLE counts; INVISIBLE and GONE do not.
         */
        boolean isViewVisible() {
            return view != null && view.getVisibility() == View.VISIBLE;
        }

        void setItems(List<GetResultPagesResponse.ArticleItem> items) {
            this.items = items;
        }

        /**
         * Nothing is sent before posts load or when none were bound.
         */
        void replayItems() {
            if (items != null && !items.isEmpty()) {
                for (GetResultPagesResponse.ArticleItem item : items) {
                    onItemShown(item);
                }
            }
        }

        void setVisibleLogged(boolean visibleLogged) {
            this.visibleLogged = visibleLogged;
        }

        boolean isVisibleLogged() {
            return visibleLogged;
        }

        void setItemsLogged(boolean itemsLogged) {
            this.itemsLogged = itemsLogged;
        }

        boolean isItemsLogged() {
            return itemsLogged;
        }

        void resetLogged() {
            setVisibleLogged(false);
            setItemsLogged(false);
        }
    }

    /**
     * Analytics callbacks for each card kind; createEvents supplies one implementation per source.
     */
    interface CardEvents {

        void showTargetCard();

        void clickTargetItem(GetResultPagesResponse.ArticleItem item);

        void hideTargetCard();

        void showTargetItem(GetResultPagesResponse.ArticleItem item);

        void showFeatureCard();

        void clickFeatureItem(GetResultPagesResponse.ArticleItem item);

        void hideFeatureCard();

        void showFeatureItem(GetResultPagesResponse.ArticleItem item);

        void showTrendingCard();

        void clickTrendingItem(GetResultPagesResponse.ArticleItem item);

        void hideTrendingCard();

        void showTrendingItem(GetResultPagesResponse.ArticleItem item);

        void findInspiration();
    }

    /**
     * Fills a card's views from one query result and wires its clicks. Each bind makes a new
     * loader, so loadedItems holds only that result's bound posts.
     */
    private abstract static class CardLoader {
        private final Activity activity;
        private final View view;
        private final ActionType type;
        private final List<GetResultPagesResponse.ArticleItem> loadedItems = new LinkedList<>();
        private final ClickGuard clickGuard;
        private final ResultPageBCActionUnit unit;
        private final Source source;

        /**
         * Precondition: the activity must provide a ClickGuard, otherwise this throws
         * IllegalArgumentException; every click listener is wrapped with it.
         */
        CardLoader(@NonNull Activity activity, @NonNull View view, @NonNull ActionType type, ResultPageBCActionUnit unit) {
            this.activity = activity;
            this.view = view;
            this.type = type;
            this.unit = unit;
            if (activity instanceof ClickGuard.ClickGuardProvider) {
                clickGuard = ((ClickGuard.ClickGuardProvider) activity).getClickGuard();
            } else {
                throw new IllegalArgumentException("activity should implement throttle");
            }
            // Taken from the unit so the click handlers and the error log know the source.
            source = unit.getSource();
        }

        private static boolean hasItems(GetResultPagesResponse.ResultListItem result) {
            return result != null && result.items != null && !result.items.isEmpty();
        }

        /**
         * Hook for the view-all button; only TrendingCard overrides it.
         */
        protected void onViewAll() {
        }

        @NonNull
        Consumer<GetResultPagesResponse.ResultListItem> onSuccess() {
            return new Consumer<GetResultPagesResponse.ResultListItem>() {
                @Override
                public void accept(GetResultPagesResponse.ResultListItem result) throws Exception {
                    // An empty result or a failed permission check leaves the card untouched and
                    // skips onItemsLoaded, so no events are logged for it.
                    if (!hasItems(result) || !PermissionChecker.of(activity).pass()) {
                        return;
                    }
                    List<GetResultPagesResponse.ArticleItem> items = result.items;
                    view.setVisibility(View.VISIBLE);

                    TextView banner = (TextView) view.findViewById(R.id.card_banner);
                    if (banner != null) {
                        String actionTips = result.actionTip;
                        // Uses the server's action tip, falling back to the default title string
                        // when the tip is empty.
                        banner.setText(TextUtils.isEmpty(actionTips) ? Globals.getAppContext().getString(R.string.bc_title) : actionTips);
                    }

                    View viewAll = view.findViewById(R.id.bc_view_all);
                    if (viewAll != null) {
                        viewAll.setOnClickListener(clickGuard.wrap(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without an account token on the result page, sets the shared
                                // event source fields to the string "null" before the discovery
                                // tab opens.
                                if (AccountManager.getAccountToken() == null) {
                                    switch (source) {
                                        case RESULT_PAGE:
                                            BeautyCircleEvents.sourceType = "null";
                                            BeautyCircleEvents.sourceId = "null";
                                            break;
                                    }
                                }
                                onViewAll();
                                Intents.openMainTab(activity, MainActivity.TabPage.DISCOVERY);
                            }
                        }));
                    }

                    // Up to three post slots; posts past the third are ignored. Example: two posts
                    // fill card_1 and card_2 and hide card_3. A missing slot stops the loop and
                    // leaves later slots untouched.
                    View[] cards = new View[]{
                            view.findViewById(R.id.card_1),
                            view.findViewById(R.id.card_2),
                            view.findViewById(R.id.card_3),
                    };

                    for (int i = 0; i < cards.length; ++i) {
                        View card = cards[i];
                        if (card == null) {
                            break;
                        }
                        if (i >= items.size()) {
                            card.setVisibility(View.GONE);
                            continue;
                        }

                        final GetResultPagesResponse.ArticleItem article = items.get(i);
                        // Only posts actually bound are handed to onItemsLoaded.
                        loadedItems.add(article);
                        PfImageView image = (PfImageView) card.findViewById(R.id.bc_image);
                        image.setImageURI(article.url);

                        TextView title = (TextView) card.findViewById(R.id.bc_post_title);
                        title.setText(article.title);

                        View followRoot = card.findViewById(R.id.author_image_wrapper);
                        PfImageView authorImage = (PfImageView) card.findViewById(R.id.author_image);
                        TextView authorName = (TextView) card.findViewById(R.id.bc_author_name);
                        // The author row is filled only when there is an avatar and a non-empty
                        // user name; otherwise its wrapper is hidden.
                        if (article.avatar != null && !TextUtils.isEmpty(article.userName)) {
                            if (authorImage != null) {
                                authorImage.setImageURI(article.avatar);
                            }
                            if (authorName != null) {
                                authorName.setText(article.userName);
                            }
                        } else if (followRoot != null) {
                            followRoot.setVisibility(View.GONE);
                        }

                        card.setOnClickListener(clickGuard.wrap(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A post without a deep link ignores the tap.
                                if (article.deeplink == null) {
                                    return;
                                }
                                // Unlike view all, this clearing happens for both sources.
                                if (AccountManager.getAccountToken() == null) {
                                    BeautyCircleEvents.sourceType = "null";
                                    BeautyCircleEvents.sourceId = "null";
                                }
                                onItemClicked(article);

                                String attribution = source == Source.LAUNCHER ? "YMK_Launcher_Card" : "Result_Page";

                                // Records the click before navigating, so later queries of this
                                // type filter the post out.
                                unit.recordAction(article.deeplink.toString(), type);
                                Intents.openDeepLink(activity, article.deeplink, attribution, null);
                            }
                        }));
                    }

                    // The card stores these posts and runs onDataLoaded if its view is visible.
                    onItemsLoaded(loadedItems);
                }
            };
        }

        /**
         * Errors are only logged, and the card keeps its current state.
         */
        @NonNull
        Consumer<Throwable> onError() {
            return new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Log.e(TAG, "get action card failed with source=" + source.name + " type=" + type.getName(), throwable);
                }
            };
        }

        abstract void onItemsLoaded(List<GetResultPagesResponse.ArticleItem> items);

        abstract void onItemClicked(GetResultPagesResponse.ArticleItem item);
    }

    /**
     * Per-deeplink show counts, persisted in a history file per action type and source.
     */
    private static class ActionHistory {
        /**
         * Null when the file name is null; the methods then do nothing, and putCount returns null.
         */
        private final Model.JSONMap<Integer> counts;
        private final String key;

        ActionHistory(@Nullable String fileName) {
            if (fileName == null) {
                counts = null;
                key = null;
            } else {
                // Reads and parses the whole file on construction. Separate instances do not share
                // state, and each save writes its full map over the file.
                counts = Model.parseMap(Integer.class, FileStore.read(false, fileName));
                key = fileName;
            }
        }

        /**
         * Overwrites the count for one deep link; recordAction uses it to push a clicked post past
         * the filter threshold.
         */
        @Nullable
        public Integer putCount(String deeplink, Integer count) {
            return counts != null ? counts.put(deeplink, count) : null;
        }

        public void save() {
            if (counts == null) {
                return;
            }
            FileStore.write(false, Model.toJson(counts).toString(), key);
        }

        /**
         * Removes null entries and posts whose count is 2 or more, editing the list in place.
         * Example: counts a=1, b=2 and c=100 keep a and drop b and c, and a post absent from the
         * map stays.
         */
        void filterSeen(@Nullable List<GetResultPagesResponse.ArticleItem> results) {
            if (results == null || counts == null) {
                return;
            }
            Iterator<GetResultPagesResponse.ArticleItem> iter = results.iterator();
            while (iter.hasNext()) {
                GetResultPagesResponse.ArticleItem item = iter.next();
                if (item == null) {
                    iter.remove();
                    continue;
                }
                Integer repeat = counts.get(item.deeplink.toString());
                if (repeat != null && repeat >= 2) {
                    iter.remove();
                }
            }
        }

        /**
         * Adds one to each post's count, starting at 1 for a new deep link; nothing reaches the
         * file until save.
         */
        void record(@Nullable List<GetResultPagesResponse.ArticleItem> items) {
            if (items == null || counts == null) {
                return;
            }
            for (GetResultPagesResponse.ArticleItem item : items) {
                Integer count = counts.get(item.deeplink.toString());
                counts.put(item.deeplink.toString(), count == null ? 1 : count + 1);
            }
        }
    }

    /**
     * Groups beauty modes by the DataEditCenter check that tells whether each one is applied.
     */
    private static final class BeautyModeFilter {
        private static final ImmutableSet<BeautyMode> removalModes = ImmutableSet.of(
                BeautyMode.BLEMISH_REMOVAL,
                BeautyMode.RED_EYE_REMOVAL
        );
        private static final ImmutableSet<BeautyMode> beautifyModes = ImmutableSet.of(
                BeautyMode.EYE_ENLARGER,
                BeautyMode.EYE_BAG_REMOVAL,
                BeautyMode.SHINE_REMOVAL,
                BeautyMode.SKIN_SMOOTHER,
                BeautyMode.CONTOUR_NOSE,
                BeautyMode.FACE_RESHAPER,
                BeautyMode.TEETH_WHITENER,
                BeautyMode.EYE_SPARKLE
        );
        private static final ImmutableSet<BeautyMode> makeupModes = ImmutableSet.of(
                BeautyMode.EYE_SHADOW,
                BeautyMode.EYE_BROW,
                BeautyMode.EYE_CONTACT,
                BeautyMode.DOUBLE_EYELID,
                BeautyMode.WIG,
                BeautyMode.EYE_WEAR,
                BeautyMode.HAIR_BAND,
                BeautyMode.NECKLACE,
                BeautyMode.EARRINGS,
                BeautyMode.HAT,
                BeautyMode.EYE_LINES,
                BeautyMode.EYE_LASHES,
                BeautyMode.BLUSH,
                BeautyMode.SKIN_TONER,
                BeautyMode.LIP_STICK,
                BeautyMode.FACE_CONTOUR,
                BeautyMode.HAIR_DYE,
                BeautyMode.FACE_ART,
                BeautyMode.MUSTACHE
        );
        /**
         * Goes over the keys of MODE_TO_ACTION_NAME in insertion order, so modes that appear in
         * the sets but not in that map, such as RED_EYE_REMOVAL or EYE_SPARKLE, are never
         * returned.
         */
        private static List<BeautyMode> filterModes(DataEditCenter dataEditCenter) {
            ImmutableSet<BeautyMode> app = ResultPageBCActionUnit.MODE_TO_ACTION_NAME.keySet();
            List<BeautyMode> result = new ArrayList<>();
            for (BeautyMode mode : app) {
                if (isEligible(dataEditCenter, mode)) {
                    result.add(mode);
                }
            }
            return result;
        }

        /**
         * No mode sits in more than one set, so a mode counts only when the check for its own
         * group reports it applied; a mode in no set is never eligible.
         */
        private static boolean isEligible(DataEditCenter dataEditCenter, BeautyMode mode) {
            return (removalModes.contains(mode) && dataEditCenter.isRemovalApplied(mode))
                    || (beautifyModes.contains(mode) && dataEditCenter.isBeautifyApplied(mode))
                    || (makeupModes.contains(mode) && dataEditCenter.isMakeupApplied(mode));

        }
    }
}
