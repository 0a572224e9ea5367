/*
 * Holds an ad response as one ad unit plus a list of banners, where each banner carries a week
 * start page made of look GUIDs and a button text. Every field is final and is set in this code
 * only to a fixed default: empty strings, zeros, false, an immutable empty list or a freshly built
 * nested object. The getters return the stored values directly. The one exception is the week
 * start page, which hands back a copy of its GUID list.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.pf.common.annotation.ShopItemMarker;

@ShopItemMarker
public final class AdResponse {
    /**
     * Created together with the response, so getAdUnit never returns null.
     */
    private final AdUnit adUnit = new AdUnit();

    public AdUnit getAdUnit() {
        return adUnit;
    }

    /**
     * Collections.emptyList is immutable, and getBanners returns it unchanged, so a caller that
     * adds or removes banners gets UnsupportedOperationException.
     */
    private final List<Banner> banners = Collections.emptyList();

    public List<Banner> getBanners() {
        return banners;
    }

     @ShopItemMarker
     public static class AdUnit {
         private final String adUnitID;
         private final int    rotationPeriod;
         private final String adUnitVersion;
         private final int    maxDisplayCount;

         /**
          * Every AdUnit built by this constructor reports an empty ID and version, a rotation
          * period of 0 and a max display count of 0.
          */
         public AdUnit() {
             adUnitID = "";
             rotationPeriod = 0;
             adUnitVersion = "";
             maxDisplayCount = 0;
         }

         /**
          * @return ID of response ad unit
          */
         public String getAdUnitId() {
             return adUnitID;
         }

         public int getRotationPeriod() {
             return rotationPeriod;
         }

         public String getAdUnitVersion() {
             return adUnitVersion;
         }

         public int getMaxDisplayCount() {
             return maxDisplayCount;
         }
     }

     @ShopItemMarker
     public static final class Banner {
         private final long    rotationMS;
         private final long    endDate;
         private final String  adUnitItemID;
         private final long    lastModified;
         private final String  type;
         private final String  adImageURL;
         private final String  actionURL;
         private final boolean queen;
         private final int     displayLimitation;
         private final String  tag;
         private final String  minAppVersion;
         private final String  maxAppVersion;
         private final String  SKUGUID;
         private final String  bannerTitle;
         private final WeekStartPage weekStartPage;

         /**
          * Times and dates start at 0L and every text field starts as an empty string, so code
          * reading a Banner never sees null in these fields.
          */
         public Banner() {
             adUnitItemID = "";
             rotationMS = 0L;
             endDate = 0L;
             type = "";
             adImageURL = "";
             lastModified = 0L;
             actionURL = "";
             queen = false;
             displayLimitation = 0;
             tag = "";
             minAppVersion = "";
             maxAppVersion = "";
             // Built eagerly, so getWeekStartPage never returns null here. In contrast, the
             // JSON-parsed item in AdUnitContent may leave its week start page null.
             weekStartPage = new WeekStartPage();
             SKUGUID = "";
             bannerTitle = "";
         }

         public String getAdUnitItemId() {
             return adUnitItemID;
         }

         public long getEndDate() {
             return endDate;
         }

         public long getRotationMs() {
             return rotationMS;
         }

         /**
          * @return ad image URL
          */
         public String getAdImageUrl() {
             return adImageURL;
         }

         public long getLastModified() {
             return lastModified;
         }

         public String getType() {
             return type;
         }

         public String getActionUrl() {
             return actionURL;
         }

         public String getMaxAppVersion() {
             return maxAppVersion;
         }

         public String getMinAppVersion() {
             return minAppVersion;
         }

         public String getTag() {
             return tag;
         }

         public WeekStartPage getWeekStartPage() {
             return weekStartPage;
         }

         public String getSkuGuid() {
             return SKUGUID;
         }

         public String getBannerTitle() {
             return bannerTitle;
         }

         @ShopItemMarker
         public static class WeekStartPage {
             private final List<String> lookGUID  = Collections.emptyList();
             private final String       buttonText;

             public WeekStartPage() {
                 buttonText = "";
             }

             public ArrayList<String> getLookGuids() {
                 // Copies the GUIDs into a new ArrayList sized to the source, so the caller gets a
                 // mutable list of its own. Editing it leaves lookGUID untouched and avoids the
                 // UnsupportedOperationException the immutable empty list would throw.
                 final ArrayList<String> result = new ArrayList<>(lookGUID.size());
                 result.addAll(lookGUID);
                 return result;
             }

             public String getButtonText() {
                 return buttonText;
             }
         }
     }
}
