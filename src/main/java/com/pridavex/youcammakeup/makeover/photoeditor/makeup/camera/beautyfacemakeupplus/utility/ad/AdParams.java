/*
 * Holds ad parameter types: AdSpec describes an ad slot, Setting describes an ad place's type and
 * unit ids, and AdListener2 and Listener are empty marker interfaces. Each parameter getter
 * returns PFADInitParam.create(), so the default, native, banner, interstitial and reward params
 * do not differ here. getInstance gives one eagerly made shared instance.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad;

import com.pfAD.PFADInitParam;

public class AdParams extends com.pfAD.BaseAdParams {

    public static class AdSpec {
        /**
         * Public and not final, with public fields, so a change shows wherever DEFAULT is used.
         */
        public static AdSpec DEFAULT = new AdSpec();
        public int height;
        public String label;
        public String name;
        public String source;
        public String type;
        public String url;
        public int width;
        public int retryCount = 20;
    }

    public static PFADInitParam getDefaultParams() {
        return PFADInitParam.create();
    }

    public static PFADInitParam getNativeParams() {
        return PFADInitParam.create();
    }

    public static PFADInitParam getBannerParams() {
        return PFADInitParam.create();
    }

    public static PFADInitParam getInterstitialParams() {
        return PFADInitParam.create();
    }

    public static PFADInitParam getRewardParams() {
        return PFADInitParam.create();
    }

    public interface AdListener2 {
    }

    private static final AdParams INSTANCE = new AdParams();

    /** The ad unit of the leave (back key) ad; none is configured. */
    public String leaveAdUnit = "";

    public static AdParams getInstance() {
        return INSTANCE;
    }

    public static PFADInitParam createDefault() {
        return getDefaultParams();
    }

    /** How an ad place is served: its type and ad unit ids. */
    public static class Setting {
        public int type;
        /**
         * Both ids start empty and type starts at 0 until set.
         */
        public String primaryUnitId = "";
        public String secondaryUnitId = "";
    }

    public interface Listener {
    }
}
