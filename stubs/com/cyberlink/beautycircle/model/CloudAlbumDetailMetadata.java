// Stand-in for the maker's community library (com.cyberlink.beautycircle.model): the makeup
// details stored (as JSON) with a cloud album photo: versions, look, photo size and each feature's
// SKU, patterns and colours.
package com.cyberlink.beautycircle.model;

import com.perfectcorp.model.Model;

import java.util.ArrayList;
import com.google.gson.Gson;

public class CloudAlbumDetailMetadata extends Model {
    public String makeupVer;
    public String lookGuid;
    public String filterGuid;
    public String CoVer;
    public String actionType;
    public String CoGuid;
    public PhotoInfo photoInfo = new PhotoInfo();
    public ColorFeature eye_lid;
    public ColorFeature face_art;
    public ColorFeature face_highlight;
    public ColorFeature face_contour;
    public Feature hat;
    public Feature earrings;
    public Feature necklace;
    public Feature eye_wear;
    public Feature hair_band;
    public HairDye hair_dye;
    public ColorFeature wig;
    public Lipstick lipstick;
    public ColorFeature eye_lash;
    public ColorFeature eye_line;
    public Eyebrow eye_brow;
    public EyeContact eye_contact;
    public ColorFeature blush;
    public ColorFeature eye_shadow;
    public ColorFeature skin_toner;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class PhotoInfo extends Model {
        public Size after = new Size();
    }

    public static class Size extends Model {
        public int width;
        public int height;
    }

    public static class Feature extends Model {
        public String skuId;
        public String skuItemId;
        public ArrayList<String> patternGuids;
    }

    public static class ColorFeature extends Feature {
        public ArrayList<Color> colors;
    }

    public static class HairDye extends ColorFeature {
        public String skuSetId;
        public ArrayList<Item> items;
    }

    public static class Lipstick extends ColorFeature {
        public String styleGuid;
    }

    public static class Eyebrow extends ColorFeature {
        public int hiddenIntensity;
        public int browdefinition;
        public int browcurvature;
        public int browthickness;
        public int browpositionx;
        public int browpositiony;
    }

    public static class EyeContact extends ColorFeature {
        public int radius;
    }

    public static class Color extends Model {
        public String rgb;
        public int intensity;
        public int shimmer;
    }

    public static class Item extends Model {
        public String skuId;
        public String skuItemId;
        public String styleGuid;
    }
}
