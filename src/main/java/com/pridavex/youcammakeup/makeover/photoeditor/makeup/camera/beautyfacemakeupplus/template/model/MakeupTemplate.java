/*
 * Describes a makeup item as a tree of final fields that hold defaults. It has top-level string
 * attributes and a flag, plus lists of nested holder types that lead down to MaskSpec and
 * PaletteItem leaves. Every string starts empty, every list starts as an immutable empty list, and
 * is_premium starts false. Each class here has a private constructor, so other classes reach a
 * default MakeupTemplate only through INSTANCE. PatternMask, TattooMask and ColoredMaskGroup have
 * the same shape, a list of MaskSpec, and differ only in which top-level list holds them.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.model;

import com.pf.common.annotation.ShopItemMarker;

import java.util.Collections;
import java.util.List;

@ShopItemMarker
public class MakeupTemplate {
    /**
     * Shared instance that holds every default; because the constructor is private, it is the only
     * MakeupTemplate that this class's own code creates.
     */
    public static final MakeupTemplate INSTANCE = new MakeupTemplate();

    /**
     * attr_guid uses new String(), a fresh empty string object, while the other string fields
     * share the "" literal; both are equal under equals but not under ==.
     */
    public final String attr_guid = new String();
    public final String attr_thumbnail = "";
    public final String attr_sku_guid = "";
    public final String attr_supported_mode = "";
    public final String attr_texture_supported_mode = "";
    /**
     * Each element holds per-locale name lists that LocalizedNames.toJson can turn into a JSON
     * object keyed by locale code.
     */
    public final List<LocalizedNames> name = Collections.emptyList();
    /**
     * pattern_mask, tattoo_mask and colored_mask each hold holders whose only content is a
     * MaskSpec list, so mask data sits two lists deep: first the template's list, then the
     * holder's mask list.
     */
    public final List<PatternMask> pattern_mask = Collections.emptyList();
    public final List<TattooMask> tattoo_mask = Collections.emptyList();
    public final List<ColoredMaskGroup> colored_mask = Collections.emptyList();
    /**
     * eyebrow_mode, eyebrow_mode_3d and lipstick_profile use three separate holder types that each
     * carry the same single attr_type string.
     */
    public final List<EyebrowMode> eyebrow_mode = Collections.emptyList();
    public final List<Eyebrow3dMode> eyebrow_mode_3d = Collections.emptyList();
    public final List<LipstickProfile> lipstick_profile = Collections.emptyList();
    public final String attr_wig_model_mode = "";
    public final String attr_wig_coloring_mode = "";
    public final String attr_hidden_in_room = "";
    public final String attr_face_art_layer2 = "";
    /**
     * Each Palette keeps its PaletteItem entries in a list named palette_guid. Those items carry
     * color intensities, a radius and inner_text, each an empty string by default.
     */
    public final List<Palette> palettes = Collections.emptyList();
    /**
     * The three *_enlarge values are plain strings, empty by default, and nothing in this class
     * parses them.
     */
    public final String width_enlarge = "";
    public final String upper_enlarge = "";
    public final String lower_enlarge = "";
    /**
     * The only field here that is neither a string nor a list; it defaults to false.
     */
    public final boolean is_premium = false;

    private MakeupTemplate() {
    }

    /**
     * Like its sibling holders, this class has a private constructor and only final fields, so
     * outside code cannot build it or fill it by plain assignment.
     */
    @ShopItemMarker
    public static class PatternMask {
        public final List<MaskSpec> mask = Collections.emptyList();

        private PatternMask() {
        }
    }

    @ShopItemMarker
    public static class TattooMask {
        public final List<MaskSpec> mask = Collections.emptyList();

        private TattooMask() {
        }
    }

    @ShopItemMarker
    public static class ColoredMaskGroup {
        public final List<MaskSpec> mask = Collections.emptyList();

        private ColoredMaskGroup() {
        }
    }

    @ShopItemMarker
    public static class EyebrowMode {
        public final String attr_type = "";

        private EyebrowMode() {
        }
    }

    @ShopItemMarker
    public static class Eyebrow3dMode {
        public final String attr_type = "";

        private Eyebrow3dMode() {
        }
    }

    @ShopItemMarker
    public static class LipstickProfile {
        public final String attr_type = "";

        private LipstickProfile() {
        }
    }

    @ShopItemMarker
    public static class Palette {
        public final List<PaletteItem> palette_guid = Collections.emptyList();

        private Palette() {
        }
    }

    @ShopItemMarker
    public static class PaletteItem {
        public final String attr_color_intensities = "";
        public final String attr_radius = "";
        public final String inner_text = "";

        private PaletteItem() {
        }
    }

    /**
     * MaskSpec is the leaf shared by all three mask holders. Every attribute is a string that
     * starts empty, and color is its only list, immutable and empty by default.
     */
    @ShopItemMarker
    public static class MaskSpec {
        public final String attr_src = "";
        public final String attr_imagesrc = "";
        public final String attr_shapesrc = "";
        public final String attr_eyebottom = "";
        public final String attr_eyeleft = "";
        public final String attr_eyeright = "";
        public final String attr_eyetop = "";
        public final String attr_eyeshadowside = "";
        public final String attr_blend_mode = "";
        public final String attr_intensity = "";
        public final String attr_side = "";
        public final String attr_position = "";
        public final String attr_defaultcolorguid = "";
        public final String attr_modelanchorlefteye = "";
        public final String attr_modelanchorleftface = "";
        public final String attr_modelanchorrighteye = "";
        public final String attr_modelanchorrightface = "";
        public final String attr_wigshadowstrength = "";
        public final String attr_basicbrowhead = "";
        public final String attr_basicbrowtail = "";
        public final String attr_basicbrowtop = "";
        public final String attr_basiceyehead = "";
        public final String attr_basiceyetail = "";
        public final String attr_basiceyetop = "";
        public final String attr_browhead = "";
        public final String attr_browtail = "";
        public final String attr_browtop = "";
        public final String attr_modelanchorleft = "";
        public final String attr_modelanchorright = "";
        public final String attr_eyewearwidth = "";
        public final String attr_modelanchorlefttop = "";
        public final String attr_modelanchorleftbottom = "";
        public final String attr_modelanchorrighttop = "";
        public final String attr_modelanchorrightbottom = "";
        public final String attr_defaultcolor = "";
        public final String attr_secondsrc = "";
        public final String attr_thumbnail = "";
        public final List<String> color = Collections.emptyList();

        /**
         * The groups from here on add hair, brow and 3d-suffixed attributes as more flat strings
         * on the same object, not as nested types.
         */
        public final String attr_hair_warping_strength = "";
        public final String attr_obb_path = "";
        public final String attr_occluder_path = "";

        public final String attr_browpositionx = "";
        public final String attr_browpositiony = "";
        public final String attr_browthickness = "";
        public final String attr_browcurvature = "";
        public final String attr_browdefinition = "";

        /**
         * Most 3d attributes sit beside a plain counterpart (browhead and browhead3d, basiceyetop
         * and basiceyetop3d), and each of the pair is a separate string.
         */
        public final String attr_shapesrc3d = "";

        public final String attr_browhead3d = "";
        public final String attr_browtop3d = "";
        public final String attr_browtail3d = "";

        public final String attr_basicbrowhead3d = "";
        public final String attr_basicbrowtop3d = "";
        public final String attr_basicbrowtail3d = "";

        public final String attr_basiceyehead3d = "";
        public final String attr_basiceyetop3d = "";
        public final String attr_basiceyetail3d = "";

        public final String attr_oversizedratio = "";

        public final String attr_upperhead3d = "";
        public final String attr_uppermiddle3d = "";
        public final String attr_uppertail3d = "";
        public final String attr_lowerhead3d = "";
        public final String attr_lowermiddle3d = "";
        public final String attr_lowertail3d = "";

        public final String attr_feathersrc3d = "";

        public final String attr_browgoldenratio = "";
        public final String attr_browmatchthickness = "";

        public final String attr_browheadlocation = "";
        public final String attr_browtaillocation = "";

        /**
         * Defaults come only from the field initializers above; the constructor adds nothing.
         */
        private MaskSpec() {
        }
    }
}
