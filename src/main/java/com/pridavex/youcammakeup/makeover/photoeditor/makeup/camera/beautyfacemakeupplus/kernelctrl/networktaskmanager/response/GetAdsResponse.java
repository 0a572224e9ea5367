/*
 * Declares only the model types for an ads reply: a status string and a list of results. Each
 * result pairs one ad unit with its list of ad-unit items, and each item has a source, a source id
 * and two int counts. No parsing code lives here; every type is plain public fields on Model.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

public class GetAdsResponse extends ApiResponse {

    public static class Ads extends Model {
        public String                                status;
        public ArrayList<Result>                     result;

        public static class Result extends Model {
            public AdUnit                            adUnit;
            public ArrayList<AdUnitItem>             adUnitItems;

            public static class AdUnitItem extends Model {
                public String                        adSource;
                public String                        adSourceId;
                public int                           showMaxTimesPerDay;
                public int                           showInTimes;
            }

            public static class AdUnit extends Model {
                public String                        adUnitID;
            }
        }
    }
}
