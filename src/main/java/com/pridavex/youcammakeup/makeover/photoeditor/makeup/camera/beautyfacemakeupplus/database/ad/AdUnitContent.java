/*
 * Parses an ad unit JSON object into its unit settings and a list of items. The constructor
 * requires an "adUnit" object and an "adUnitItems" array. It then builds one AdUnitItem per array
 * entry, logging and skipping any entry that raises a JSONException so that one bad item does not
 * drop the rest. Most scalar fields use opt lookups, which fall back to an empty string, 0 or
 * false when a key is missing. The week start page is parsed on its own and left null if it cannot
 * be read.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.JsonUtils;
import com.pf.common.utility.Log;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * content of an ad unit
 */
public final class AdUnitContent {
    private final AdUnit          adUnit;
    private final List<AdUnitItem> items;

    public AdUnitContent(JSONObject jsonObj) throws JSONException {
        // getJSONObject and getJSONArray throw JSONException when the key is absent or holds
        // another type, so input without either key fails the whole construction.
        adUnit = new AdUnit(jsonObj.getJSONObject("adUnit"));
        final JSONArray jaItems = jsonObj.getJSONArray("adUnitItems");
        // Items keep their array order, and an array of length 0 yields an empty, non-null list.
        items = new LinkedList<>();

        for (int i = 0; i < jaItems.length(); ++i) {
            try {
                JSONObject jsonObject = jaItems.getJSONObject(i);
                items.add(new AdUnitItem(jsonObject));
            } catch (JSONException e) {
                // Logs the whole input object rather than only the failing entry, then carries on
                // with the next index; only JSONException is caught here.
                Log.w("AdUnitContent", "jsonObj=" + jsonObj, e);
            }
        }


    }

    /**
     * Returns the internal mutable list itself, so any change a caller makes is seen by every
     * other holder of this object.
     */
    public List<AdUnitItem> getItems() {
        return items;
    }

    public static class AdUnit {
        private final String adUnitId;
        private final int    rotationPeriod;
        private final String adUnitVersion;
        private final int    maxDisplayCount;

        public AdUnit(JSONObject jsonObject) {
            // optString gives an empty string when adUnitID or adUnitVersion is missing, and
            // optInt gives 0 for a missing maxDisplayCount.
            adUnitId = jsonObject.optString("adUnitID");
            rotationPeriod = JsonUtils.getInt(jsonObject, "rotationPeriod");
            adUnitVersion = jsonObject.optString("adUnitVersion");
            maxDisplayCount = jsonObject.optInt("maxDisplayCount");

        }
     }

     public static final class AdUnitItem {
         private final String itemId;
         private final int weight;
         private final long endDate;
         private final int order;
         private final String dfpAdUnitId;
         private final String title;
         private final String description;
         private final String type;


         private final String adImageUrl;
         private final WeekStartPage weekStartPage;
         private final long lastModified;
         private final String actionUrl;
         private final boolean queen;
         private final int displayLimitation;
         private final String tag;
         private final String minAppVersion;
         private final String maxAppVersion;
         private final String adSource;

         public static class WeekStartPage {
             private final List<String> lookGuids;
             private final String buttonText;

             public WeekStartPage(JSONObject jsonObject) {
                 // Created before the lookup, so a missing or malformed lookGUID array still
                 // leaves an empty, non-null list.
                 lookGuids = new LinkedList<>();
                 try {
                     JSONArray guids = jsonObject.getJSONArray("lookGUID");
                     for (int i = 0; i < guids.length(); i++) {
                         final String guid = guids.getString(i);
                         lookGuids.add(guid);
                     }

                 } catch (JSONException e) {
                     // A failure partway through keeps the GUIDs already added; for example, if
                     // reading index 2 throws, the entries from indexes 0 and 1 remain.
                     Log.e("AdUnitItem", "WeekStartPage", e);
                 }

                 // Read after the try block, so buttonText is set whether or not the GUID array
                 // parsed.
                 buttonText = jsonObject.optString("buttonText");
             }
         }

         public AdUnitItem(JSONObject jsonObject) {
             itemId = jsonObject.optString("adUnitItemID");
             weight = JsonUtils.getInt(jsonObject, "weight");
             endDate = JsonUtils.getLong(jsonObject, "endDate");
             order = jsonObject.optInt("order");
             dfpAdUnitId = jsonObject.optString("DFPAdUnitID");

             title = jsonObject.optString("title");
             description = jsonObject.optString("description");
             type = jsonObject.optString("type");

             adImageUrl = jsonObject.optString("adImageURL");

             WeekStartPage parsedPage = null;
             try {
                 // The key read here is "weekStarPage". A missing key, a non-object value or any
                 // error thrown by the nested constructor leaves weekStartPage null, so readers
                 // must check for null.
                 parsedPage = new WeekStartPage(jsonObject.getJSONObject("weekStarPage"));
             } catch (Throwable e) {
                 // the week star page is optional; leave it null when absent or invalid
             }

             weekStartPage = parsedPage;
             // optLong yields 0 when lastModified is absent, and optBoolean yields false for a
             // missing queen flag.
             lastModified = jsonObject.optLong("lastModified");
             actionUrl = jsonObject.optString("actionURL");
             queen = jsonObject.optBoolean("queen");
             displayLimitation = jsonObject.optInt("displayLimitation");
             tag = jsonObject.optString("tag");
             minAppVersion = jsonObject.optString("minAppVersion");
             maxAppVersion = jsonObject.optString("maxAppVersion");
             adSource = jsonObject.optString("adSource");
         }

         public String getAdSource() {
             return adSource;
         }


     }
}
