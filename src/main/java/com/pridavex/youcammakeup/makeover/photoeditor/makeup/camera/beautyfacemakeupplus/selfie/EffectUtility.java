/*
 * Maps a category index and a position to asset paths for effect thumbnails and live effect
 * adjustment files, and tracks the current filter name. The thumbnail and effect arrays are
 * parallel, so one category and position name both a preview image and its effect: category 1,
 * position 1 gives Candy.jpg and Candy.pdadj. The static block fixes the category order as scenery
 * 0, filter 1, food 2 and artistic 3. It also decides once, at class load, whether filter
 * thumbnails come from the East folder.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.selfie;

import com.pf.common.utility.LocaleUtils2;

import java.util.ArrayList;
import java.util.Locale;

public class EffectUtility {

    /*********** Thumbnail ***************/
    static private String[] filterThumbs = {"Original.jpg", "Candy.jpg",
            "Aesthetic.jpg", "Gentle.jpg", "Cool.jpg", "Retro.jpg", "Forest.jpg", "Fresh.jpg",
            "Elegant.jpg", "Softlight.jpg", "Vintage.jpg", "BlackWhite.jpg", "Red.jpg", "Warm.jpg",
            "Light.jpg"};

    static private String[] artisticThumbs = {"artistic_orchid.jpg", "artistic_newage.jpg",
            "artistic_crescent.jpg", "artistic_gloom.jpg", "artistic_hippie.jpg",
            "artistic_coffee.jpg", "artistic_nostalgia.jpg", "artistic_modern.jpg",
            "artistic_matrix.jpg",
            "artistic_memory.jpg", "artistic_noir.jpg", "artistic_ochre.jpg"};

    static private String[] foodThumbs = {"food_cake.jpg", "food_savory.jpg", "food_cuisine.jpg",
            "food_teatime.jpg", "food_redscale.jpg", "food_feast.jpg", "food_divine.jpg",
            "food_hazel.jpg", "food_smoked.jpg", "food_flavorful.jpg",
            "food_tempting.jpg", "food_past.jpg"};

    static private String[] sceneryThumbs = {"scenery_film.jpg", "scenery_london.jpg",
            "scenery_spring.jpg",
            "scenery_autumn.jpg", "scenery_zephyr.jpg", "scenery_process.jpg",
            "scenery_tinted.jpg",
            "scenery_crystal.jpg", "scenery_verdant.jpg", "scenery_ancient.jpg",
            "scenery_dawn.jpg",
            "scenery_dusk.jpg"};

    static private ArrayList<String[]> thumbnailCategories = null;


    /*********** PDA Effect ***********/
    static private String[] filterEffects = {"NATURAL", "Candy.pdadj", "Aesthetic.pdadj", "Gentle.pdadj",
            "Cool.pdadj", "Retro.pdadj", "Forest.pdadj", "Fresh.pdadj", "Elegant.pdadj",
            "Softlight.pdadj", "Vintage.pdadj", "BlackWhite.pdadj", "Red.pdadj", "Warm.pdadj",
            "Light.pdadj"};

    static private String[] artisticEffects = {"artistic_orchid.pdadj", "artistic_newage.pdadj",
            "artistic_crescent.pdadj", "artistic_gloom.pdadj", "artistic_hippie.pdadj",
            "artistic_coffee.pdadj", "artistic_nostalgia.pdadj", "artistic_modern.pdadj",
            "artistic_matrix.pdadj", "artistic_memory.pdadj", "artistic_noir.pdadj",
            "artistic_ochre.pdadj"};

    static private String[] foodEffects = {"food_cake.pdadj", "food_savory.pdadj", "food_cuisine.pdadj",
            "food_teatime.pdadj", "food_redscale.pdadj", "food_feast.pdadj", "food_divine.pdadj",
            "food_hazel.pdadj", "food_smoked.pdadj", "food_flavorful.pdadj",
            "food_tempting.pdadj", "food_past.pdadj"};

    static private String[] sceneryEffects = {"scenery_film.pdadj", "scenery_london.pdadj", "scenery_spring.pdadj",
            "scenery_autumn.pdadj", "scenery_zephyr.pdadj", "scenery_process.pdadj", "scenery_tinted.pdadj",
            "scenery_crystal.pdadj", "scenery_verdant.pdadj", "scenery_ancient.pdadj", "scenery_dawn.pdadj",
            "scenery_dusk.pdadj"};

    static private ArrayList<String[]> effectCategories = null;

    public enum EffectMode{
        Edit,
        Live,
        Capture,
        LiveEdit,
        CaptureEdit,
    };

    static {
        thumbnailCategories = new ArrayList<>();
        thumbnailCategories.add(sceneryThumbs);
        thumbnailCategories.add(filterThumbs);
        thumbnailCategories.add(foodThumbs);
        thumbnailCategories.add(artisticThumbs);

        effectCategories = new ArrayList<>();
        effectCategories.add(sceneryEffects);
        effectCategories.add(filterEffects);
        effectCategories.add(foodEffects);
        effectCategories.add(artisticEffects);

        // Read once when the class loads, so a later change of locale does not switch the
        // thumbnail folder.
        useEastAsiaThumbs = isEastAsiaRegion();

        currentFilter = "original";
    }

    /**
     * Returns the paths category by category in static-block order: 12 scenery, 15 filter, 12
     * food, then 12 artistic, 51 in all.
     */
    public static ArrayList<String> getAllThumbnails() {
        ArrayList<String> allThumbnailNames = new ArrayList<>();

        for(int categoryIdx = 0; categoryIdx < thumbnailCategories.size(); categoryIdx++) {
            for(int j = 0; j < thumbnailCategories.get(categoryIdx).length; j++){
                allThumbnailNames.add(EffectUtility.getThumbnailPath(categoryIdx, j));
            }
        }

        return allThumbnailNames;
    }

    /**
     * Walks the effect arrays the same way in Live mode and returns 51 entries; the first filter
     * entry stays the bare NATURAL token.
     */
    public static ArrayList<String> getAllLiveEffects() {
        ArrayList<String> all = new ArrayList<>();

        for(int i = 0; i < effectCategories.size(); i++) {
            for(int j = 0; j < effectCategories.get(i).length; j++) {
                all.add(getLiveEffectPath(EffectMode.Live, i, j));
            }
        }

        return all;
    }

    /**
     * Declared without an initializer, so the value set in the static block above is kept.
     */
    private static boolean useEastAsiaThumbs;
    /*
    * TW, HK, KR, JP, CN, SG -> true
    * */
    public static boolean isEastAsiaRegion(){
        boolean regionIsAsia = false;
        Locale locale = LocaleUtils2.getLocale();
        String country = locale.getCountry();
        if(country != null){
            // The country code is compared case-insensitively; any code outside these six gives
            // false.
            if(country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW") ||
                    country.equalsIgnoreCase("SG") || country.equalsIgnoreCase("JP") || country.equalsIgnoreCase("KR")){
                regionIsAsia = true;
            }
        }

        return regionIsAsia;
    }

    public static String getThumbnailPath(int category, int id){

        // Only the position is range-checked and falls back to the original thumbnail; a category
        // outside 0 to 3 throws from ArrayList.get.
        if(id < 0 || id >= thumbnailCategories.get(category).length){
            return "assets://livePreview/thumbnail/Original.jpg";
        }

        //for filter tag, east mode with asia thumbnails, normal mode with original thumbnails
        if(category == 1 && useEastAsiaThumbs){
            return "assets://livePreview/thumbnail/East/" + thumbnailCategories.get(category)[id];
        } else {
            return "assets://livePreview/thumbnail/" + thumbnailCategories.get(category)[id];
        }
    }

    public static String getLiveEffectPath(EffectMode mode, int category, int id) {
        String effectPath = "";
        // Any mode other than Live returns no asset path.
        if(mode == EffectMode.Live){
            if(!"ORIGINAL".equals(EffectUtility.effectCategories.get(category)[id]) &&
                    !"NATURAL".equals(EffectUtility.effectCategories.get(category)[id])){
                effectPath = "assets://livePreview/pdadj/"+effectCategories.get(category)[id];
            }else{
                effectPath = effectCategories.get(category)[id];
            }
        }

        return effectPath;
    }

    /**
     * The lowercase word original means no filter is applied; setting any other string, or null,
     * makes isOriginalFilter return false.
     */
    private static String currentFilter = "original";
    public static boolean isOriginalFilter(){
        return "original".equals(currentFilter);
    }
    public static void setCurrentFilter(String filter){
        currentFilter = filter;
    }

}
