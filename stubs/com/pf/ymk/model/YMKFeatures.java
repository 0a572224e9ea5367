// Stand-in for the maker's makeup model library (com.pf.ymk.model): the model types the app uses.
package com.pf.ymk.model;

public class YMKFeatures {
    public static com.pf.ymk.model.YMKFeatures.EventFeature getEventFeature(com.pf.ymk.model.BeautyMode a0, com.pf.ymk.model.ItemSubType a1) { return null; }
    public enum EventFeature {
        ;
        public Object getFeatureName() { return null; }
        public Object getFeatureValue() { return null; }
        public Object getEventName() { return null; }
        public java.lang.String getName() { return null; }
    }
}
