// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public class YMKFeatures {
    public static com.pf.ymk.model.YMKFeatures.EventFeature getEventFeature(com.pf.ymk.model.BeautyMode a0, com.pf.ymk.model.ItemSubType a1) { return null; }
    public enum EventFeature {
        UNDEFINED,
        ;
        public static com.pf.ymk.model.YMKFeatures.EventFeature BlemishRemoval;
        public static com.pf.ymk.model.YMKFeatures.EventFeature Mustache;
        public static com.pf.ymk.model.YMKFeatures.EventFeature FaceArt;
        public static com.pf.ymk.model.YMKFeatures.EventFeature Blush;
        public static com.pf.ymk.model.YMKFeatures.EventFeature EyeLiner;
        public static com.pf.ymk.model.YMKFeatures.EventFeature FaceContourPattern;
        public static com.pf.ymk.model.YMKFeatures.EventFeature SkinSmoothener;
        public static com.pf.ymk.model.YMKFeatures.EventFeature FaceReshaper;
        public static com.pf.ymk.model.YMKFeatures.EventFeature Foundation;
        public static com.pf.ymk.model.YMKFeatures.EventFeature ShineRemoval;
        public static com.pf.ymk.model.YMKFeatures.EventFeature Eyelashes;
        public static com.pf.ymk.model.YMKFeatures.EventFeature Eyebrows;
        public static com.pf.ymk.model.YMKFeatures.EventFeature EyeColor;
        public static com.pf.ymk.model.YMKFeatures.EventFeature FaceHighlight;
        public static com.pf.ymk.model.YMKFeatures.EventFeature LipColor;
        public static com.pf.ymk.model.YMKFeatures.EventFeature RedEyeRemoval;
        public static com.pf.ymk.model.YMKFeatures.EventFeature Wig;
        public static com.pf.ymk.model.YMKFeatures.EventFeature FakeEyelashes;
        public static com.pf.ymk.model.YMKFeatures.EventFeature EyeWear;
        public static com.pf.ymk.model.YMKFeatures.EventFeature HairBand;
        public static com.pf.ymk.model.YMKFeatures.EventFeature Necklace;
        public static com.pf.ymk.model.YMKFeatures.EventFeature Hat;
        public static com.pf.ymk.model.YMKFeatures.EventFeature Earrings;
        public static com.pf.ymk.model.YMKFeatures.EventFeature EyeShadow;
        public static com.pf.ymk.model.YMKFeatures.EventFeature HairDye;
        public static com.pf.ymk.model.YMKFeatures.EventFeature DoubleEyelid;
        public static com.pf.ymk.model.YMKFeatures.EventFeature TeethWhitener;
        public static com.pf.ymk.model.YMKFeatures.EventFeature EyeEnlarger;
        public static com.pf.ymk.model.YMKFeatures.EventFeature EyeSparkle;
        public static com.pf.ymk.model.YMKFeatures.EventFeature NoseEnhance;
        public static com.pf.ymk.model.YMKFeatures.EventFeature EyeBagRemoval;
        public Object getFeatureName() { return null; }
        public Object getFeatureValue() { return null; }
        public Object getEventName() { return null; }
        public java.lang.String getName() { return null; }
    }
}
