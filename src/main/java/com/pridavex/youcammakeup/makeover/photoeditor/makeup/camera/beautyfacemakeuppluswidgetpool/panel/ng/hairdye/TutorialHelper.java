/*
 * Maps editing features to tutorial button IDs and caches a map from button ID to tutorial post
 * ID. fetchPostIds uses the periodic cache while it is not expired and parses to a non-empty map;
 * otherwise it makes a network request, and on success it replaces the static map. hasPostId and
 * getPostUri read only that map, so they reflect nothing until a fetch succeeds. clearCache
 * empties both the periodic cache and the map.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.hairdye;

import android.net.Uri;
import android.text.TextUtils;

import com.google.common.collect.ImmutableMap;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ButtonPostIdResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PeriodicCacheType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public enum TutorialHelper
{
    EYE_SHADOW("tutorial_button_edit_eye_shadow"),
    FACE_CONTOUR("tutorial_button_edit_face_contour_pattern"),
    EYE_WEAR("tutorial_button_edit_eye_wear"),
    HAIRBAND("tutorial_button_edit_hair_band"),
    NECKLACE("tutorial_button_edit_necklace"),
    EARRINGS("tutorial_button_edit_earrings"),
    FACE_ART("tutorial_button_edit_face_art"),
    LIPSTICK("tutorial_button_edit_lipstick"),
    TEETH_WHITENER("tutorial_button_edit_whiten_teeth"),
    BLEMISH_REMOVAL("tutorial_button_edit_blemish_removal"),
    EYE_BROW("tutorial_button_edit_eye_brow"),
    WIG("tutorial_button_edit_wig"),
    HAIR_DYE("tutorial_button_edit_hairdye"),
    HAIR_DYE_FINE_TUNE("tutorial_button_edit_hairdye_fine_tune"),
    SKIN_CARE("tutorial_button_skincare");

    /**
     * Shared mutable state, filled only by fetchPostIds and emptied by clearCache.
     */
    private static final Map<String, Long> tutorialPostIds = new HashMap<>();
    /**
     * Not every constant is listed here; HAIR_DYE_FINE_TUNE and SKIN_CARE can only be used
     * directly, never through a mode.
     */
    private static final Map<BeautyMode, TutorialHelper> modeToTutorial = new ImmutableMap.Builder<BeautyMode, TutorialHelper>()
            .put(BeautyMode.EYE_SHADOW, EYE_SHADOW)
            .put(BeautyMode.FACE_CONTOUR, FACE_CONTOUR)
            .put(BeautyMode.EYE_WEAR, EYE_WEAR)
            .put(BeautyMode.HAIR_BAND, HAIRBAND)
            .put(BeautyMode.NECKLACE, NECKLACE)
            .put(BeautyMode.EARRINGS, EARRINGS)
            .put(BeautyMode.FACE_ART, FACE_ART)
            .put(BeautyMode.LIP_STICK, LIPSTICK)
            .put(BeautyMode.TEETH_WHITENER, TutorialHelper.TEETH_WHITENER)
            .put(BeautyMode.BLEMISH_REMOVAL, BLEMISH_REMOVAL)
            .put(BeautyMode.EYE_BROW, EYE_BROW)
            .put(BeautyMode.WIG, WIG)
            .put(BeautyMode.HAIR_DYE, HAIR_DYE)
            .build();

    private final String mButtonId;

    TutorialHelper(final String buttonId)
    {
        mButtonId = buttonId;
    }

    public String getButtonId()
    {
        return mButtonId;
    }

    public static String getButtonIdForMode(final BeautyMode mode)
    {
        final TutorialHelper tutorial = modeToTutorial.get(mode);
        // Modes without a tutorial get an empty string rather than null.
        return tutorial != null ? tutorial.mButtonId : "";
    }

    public static boolean hasPostId(final String buttonId)
    {
        return tutorialPostIds.containsKey(buttonId);
    }

    public static Uri getPostUri(final String buttonId)
    {
        // Null or empty IDs are rejected with IllegalArgumentException.
        if(TextUtils.isEmpty(buttonId))
        {
            throw new IllegalArgumentException();
        }

        // Appends the post ID in decimal to a fixed scheme prefix; an ID mapped to 42 yields a URI
        // ending in "/42".
        return Uri.parse("ybc://post/" + String.valueOf(tutorialPostIds.get(buttonId)));
    }

    public static Single<Map<String, Long>> fetchPostIds()
    {
        return loadPostIdMap().doOnSuccess(new Consumer<Map<String, Long>>()
        {
            @Override
            public void accept(Map<String, Long> postIdMap) throws Exception
            {
                Log.info("TutorialHelper", "processTutorialPostIds: " + postIdMap);
                // Clearing before putAll removes IDs that the new map no longer has, instead of
                // merging the two maps.
                tutorialPostIds.clear();
                tutorialPostIds.putAll(postIdMap);
            }
        });
    }

    public static void clearCache()
    {
        PeriodicCacheType.TUTORIAL_POST_STATUS.clearCache();
        tutorialPostIds.clear();
    }

    private static Single<Map<String, Long>> loadPostIdMap()
    {
        // Uses the stored JSON only when the cache has not expired and parses to a non-empty map;
        // a null JSON object parses to an empty map and falls through to the network.
        if (!PeriodicCacheType.TUTORIAL_POST_STATUS.isExpired())
        {
            final JSONObject cache = PeriodicCacheType.TUTORIAL_POST_STATUS.getJsonObject();
            final Map<String, Long> postIdMap = cache != null
                ? ButtonPostIdResponse.parseButtonPostIds(cache)
                : Collections.<String, Long>emptyMap();

            if (!postIdMap.isEmpty())
            {
                return Single.just(postIdMap);
            }
        }

        // The network request is made with the same cache type, and only the response's
        // button-to-post map is passed on.
        return new NetworkCacheRequests.ButtonPostIdRequest(PeriodicCacheType.TUTORIAL_POST_STATUS).request().map(new Function<ButtonPostIdResponse, Map<String, Long>>()
        {
            @Override
            public Map<String, Long> apply(final ButtonPostIdResponse response) throws Exception
            {
                return response.getButtonPostIds();
            }
        });
    }
}
