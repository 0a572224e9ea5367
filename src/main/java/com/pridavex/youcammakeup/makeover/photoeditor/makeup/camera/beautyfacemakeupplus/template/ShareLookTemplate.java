/*
 * Turns the editor's current makeup state, read from a DataEditCenter, into a list of effects, one
 * or more for each feature that is set. buildTemplate then flattens those effects into a
 * TemplateBundle of template entries plus their color items, numbering each entry by its place in
 * the list. The remaining static methods manage the share-look folder under the app's files
 * directory: its paths, clearing it, writing a thumbnail and exporting the current look as a .mklk
 * file. saveLook adds a new empty custom look under the next free two-digit id, keeping a running
 * counter in preferences.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.perfectcorp.utility.DirectoryUtils;
import com.pf.common.utility.Bitmaps;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.FileUtils2;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor.LayerCodec;
import com.pf.ymk.template.EffectTemplate;
import com.pf.ymk.template.EmptyTemplate;
import com.pf.ymk.template.TemplateConsts;
import com.pf.ymk.template.TemplateItem;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareLookTemplate {
    /**
     * Checks each feature of the edit center in a fixed order (face art, mustache, wig, eye
     * shadow, … face contour) and appends effects for those that are not null, so the returned
     * list is empty when nothing is applied. That order later becomes the order value of each
     * template in buildTemplate.
     */
    public static List<YMKPrimitiveData.Effect> buildEffects(DataEditCenter dataEditCenter) {
        List<YMKPrimitiveData.Effect> effects = new ArrayList<>();

        DataEditCenter.EditSessionData editSessionData;
        List<PrimitiveColor> primitiveColors;
        if (dataEditCenter.getFaceArt() != null) {
            editSessionData = dataEditCenter.getFaceArt();
            // Face art gets one effect per key in the session data, each carrying just that key's
            // single color and default animation and settings.
            for (String id : editSessionData.getKeys()) {
                primitiveColors = new ArrayList<>();
                primitiveColors.add(editSessionData.getColor(id));
                effects.add(new YMKPrimitiveData.Effect(BeautyMode.FACE_ART,
                        id,
                        primitiveColors,
                        new EffectTemplate.Animation.EffectAnimationBuilder().build(),
                        null,
                        new EffectTemplate.Settings.EffectSettingsBuilder().build()));
            }
        }

        if (dataEditCenter.getMustache() != null) {
            editSessionData = dataEditCenter.getMustache();
            // Mustache keys are handled the same way as face art: one single-color effect per key.
            for (String id : editSessionData.getKeys()) {
                primitiveColors = new ArrayList<>();
                primitiveColors.add(editSessionData.getColor(id));
                effects.add(new YMKPrimitiveData.Effect(BeautyMode.MUSTACHE,
                        id,
                        primitiveColors,
                        new EffectTemplate.Animation.EffectAnimationBuilder().build(),
                        null,
                        new EffectTemplate.Settings.EffectSettingsBuilder().build()));
            }
        }

        if (dataEditCenter.getWig() != null) {
            DataEditCenter.WigData wigData = dataEditCenter.getWig();
            String id = wigData.getId();
            primitiveColors = new ArrayList<>();
            PrimitiveColor c = wigData.getColor();
            // The wig intensity is stored inverted against 100, so an editor intensity of 30 is
            // written as 70 on the color.
            c.setIntensity((100 - wigData.getIntensity()));
            primitiveColors.add(c);
            effects.add(new YMKPrimitiveData.Effect(BeautyMode.WIG,
                    id,
                    primitiveColors,
                    new EffectTemplate.Animation.EffectAnimationBuilder().build(),
                    null,
                    new EffectTemplate.Settings.EffectSettingsBuilder().setTemplatePath(wigData.getTemplatePath()).build()));
        }

        if (dataEditCenter.getEyeShadow() != null) {
            DataEditCenter.EyeShadowData eyeShadowData = dataEditCenter.getEyeShadow();
            List<PrimitiveColor> colors = eyeShadowData.getColors();
            // One eye shadow effect is built per eye shadow color entry, and every one of them
            // carries the same full color list taken from the eye shadow data.
            for (DataEditCenter.EyeShadowData.EyeShadowColor eyeShadowColor : eyeShadowData.getEyeShadowColors()) {
                String id = eyeShadowColor.getKey();
                String colorPath;
                // The entry's own color path is kept when the panel data reports it available;
                // otherwise the database is asked for a path matching this id and the number of
                // colors.
                if (PanelDataCenter.isColorPathAvailable(eyeShadowColor.getColorPath())) {
                    colorPath = eyeShadowColor.getColorPath();
                } else {
                    colorPath = PatternInfoDao.MakeupColorRepository.queryColorPath(YmkDatabase.getReadableDatabase(), id, colors.size());
                }
                // If neither source gave a path, the database is queried a second time with a null
                // id and the same color count.
                if (colorPath == null) {
                    String defaultColor = null;
                    colorPath = PatternInfoDao.MakeupColorRepository.queryColorPath(YmkDatabase.getReadableDatabase(), defaultColor, colors.size());
                }
                effects.add(new YMKPrimitiveData.Effect(BeautyMode.EYE_SHADOW,
                        id,
                        colors,
                        new EffectTemplate.Animation.EffectAnimationBuilder().build(),
                        null,
                        new EffectTemplate.Settings.EffectSettingsBuilder().setIntensity(eyeShadowColor.getGloss()).setColorIndex(eyeShadowColor.getStrength()).setTemplatePath(colorPath).build()));
            }
        }

        if (dataEditCenter.getEyebrow() != null) {
            DataEditCenter.EyebrowData eyebrowData = dataEditCenter.getEyebrow();
            String id = eyebrowData.getId();
            List<PrimitiveColor> colors = new ArrayList<>();
            PrimitiveColor c = eyebrowData.getColor();
            // The eyebrow color takes the eyebrow intensity directly, unlike the wig, which
            // inverts it.
            c.setIntensity((eyebrowData.getIntensity()));
            colors.add(c);
            effects.add(new YMKPrimitiveData.Effect(BeautyMode.EYE_BROW,
                    id,
                    colors,
                    new EffectTemplate.Animation.EffectAnimationBuilder().setLevel(eyebrowData.getPattern()).setShapePoints(eyebrowData.getTailX(),
                            eyebrowData.getTailY(),
                            eyebrowData.getHeadX(),
                            eyebrowData.getHeadY(),
                            eyebrowData.getPeakX(),
                            eyebrowData.getWidth(),
                            eyebrowData.getSpacing()).build(),
                    eyebrowData.getMaskPath(),
                    new EffectTemplate.Settings.EffectSettingsBuilder().setTemplatePath(eyebrowData.getTemplatePath()).build()));
        }

        if (dataEditCenter.getEyeContact() != null) {
            DataEditCenter.EyeContactData eyeContactData = dataEditCenter.getEyeContact();
            String id = eyeContactData.getId();
            List<PrimitiveColor> colors = new ArrayList<>();
            // Every contact-lens color is given the same lens intensity before being added, and
            // the density goes into the animation.
            for (PrimitiveColor c : eyeContactData.getColors()) {
                c.setIntensity((eyeContactData.getIntensity()));
                colors.add(c);
            }
            effects.add(new YMKPrimitiveData.Effect(BeautyMode.EYE_CONTACT,
                    id,
                    colors,
                    new EffectTemplate.Animation.EffectAnimationBuilder().setDensity(eyeContactData.getDensity()).build(),
                    null,
                    new EffectTemplate.Settings.EffectSettingsBuilder().setTemplatePath(eyeContactData.getTemplatePath()).build()));
        }

        // Eye lines, lashes, lipstick and blush share the level-based helper, which applies one
        // intensity to every color.
        if (dataEditCenter.getEyeLines() != null) {
            effects.add(buildEffect(BeautyMode.EYE_LINES, dataEditCenter.getEyeLines()));
        }

        if (dataEditCenter.getEyeLashes() != null) {
            effects.add(buildEffect(BeautyMode.EYE_LASHES, dataEditCenter.getEyeLashes()));
        }

        if (dataEditCenter.getLipstick() != null) {
            effects.add(buildEffect(BeautyMode.LIP_STICK, dataEditCenter.getLipstick()));
        }

        if (dataEditCenter.getBlush() != null) {
            effects.add(buildEffect(BeautyMode.BLUSH, dataEditCenter.getBlush()));
        }

        if (dataEditCenter.getSkinToner() != null) {
            DataEditCenter.SkinTonerData skinTonerData = dataEditCenter.getSkinToner();
            String id = skinTonerData.getId();
            // Skin toner is the one inline-built effect here that passes a blend name, taken from
            // the toner data; its settings also record the toner type's xml value as the type.
            String blendID = skinTonerData.getBlendName();
            List<PrimitiveColor> colors = new ArrayList<>();
            for (PrimitiveColor c : skinTonerData.getColors()) {
                c.setIntensity((skinTonerData.getIntensity()));
                colors.add(c);
            }
            effects.add(new YMKPrimitiveData.Effect(BeautyMode.SKIN_TONER,
                    id,
                    colors,
                    new EffectTemplate.Animation.EffectAnimationBuilder().build(),
                    blendID,
                    new EffectTemplate.Settings.EffectSettingsBuilder().setTemplatePath(skinTonerData.getTemplatePath()).setType(skinTonerData.getTonerType().xmlValue).build()));
        }

        if (dataEditCenter.getStyle() != null) {
            DataEditCenter.StyleData styleData = dataEditCenter.getStyle();
            List<PrimitiveColor> colors = new ArrayList<>();
            List<PrimitiveColor> subColors = styleData.getColors();

            // Colors are only filled when the style has sub colors; otherwise every hair dye
            // effect below gets an empty color list.
            if (!CollectionUtils.isEmpty(subColors)) {
                boolean reverser = styleData.isReversed();
                List<Integer> points = styleData.getPositions();
                List<Integer> degrees = styleData.getRotations();

                int realIndex;
                for (int i = 0; i < subColors.size(); i++) {
                    // a reversed style takes its colors from the end of the list
                    realIndex = reverser ? subColors.size() - 1 - i : i;
                    PrimitiveColor c = subColors.get(realIndex);

                    // A position is applied as intensity only when the list is non-empty and long
                    // enough for this index, so shorter lists leave the remaining colors
                    // unchanged.
                    if (!(CollectionUtils.isEmpty(points) || points.size() <= realIndex)) {
                        c.setIntensity(points.get(realIndex));
                    }

                    if (!(CollectionUtils.isEmpty(degrees) || degrees.size() <= realIndex)) {
                        c.setRotation(degrees.get(realIndex));
                    }


                    colors.add(c);
                }
            }

            // When the style lists no template ids, its single template path is used instead, so
            // at least one hair dye effect is produced.
            List<String> ids = styleData.getTemplateIds();
            if (CollectionUtils.isEmpty(ids)) {
                ids = Collections.singletonList(styleData.getTemplatePath());
            }

            // One HAIR_DYE effect is added per template id, all sharing the same color list, level
            // and label.
            for (String tid : ids) {
                EffectTemplate.Settings.EffectSettingsBuilder b = new EffectTemplate.Settings.EffectSettingsBuilder().setTemplatePath(tid);
                String label = styleData.getLabel();
                if (!TextUtils.isEmpty(label)) {
                    b.setLabel(label);
                }
                // A scale of -1 or lower is treated as unset and left out of the settings.
                if (styleData.getScale() > -1) {
                    b.setScale(styleData.getScale());
                }

                // The category is written as the type only when it is one of the supported
                // template categories.
                if (TemplateConsts.SUPPORTED_CATEGORIES.contains(styleData.getCategory())) {
                    b.setType(styleData.getCategory());
                }

                b.setColorIndex(0);

                // Without a style id the effect id stays empty; with one, the effect takes that id
                // and its settings intensity is forced to 0.
                String id = "";
                if (!TextUtils.isEmpty(styleData.getId())) {
                    id = styleData.getId();
                    b.setIntensity(0);
                }

                effects.add(new YMKPrimitiveData.Effect(BeautyMode.HAIR_DYE,
                        id,
                        colors,
                        new EffectTemplate.Animation.EffectAnimationBuilder().setLevel(styleData.getLevel()).build(),
                        "",
                        b.build()));
            }
        }

        if (dataEditCenter.getDoubleEyelid() != null) {
            DataEditCenter.DoubleEyelidData doubleEyelidData = dataEditCenter.getDoubleEyelid();
            String id = doubleEyelidData.getId();
            List<PrimitiveColor> colors = new ArrayList<>();
            // Double eyelid carries just the one color from its data, with default animation and
            // settings.
            colors.add(doubleEyelidData.getColor());
            effects.add(new YMKPrimitiveData.Effect(BeautyMode.DOUBLE_EYELID,
                    id,
                    colors,
                    new EffectTemplate.Animation.EffectAnimationBuilder().build(),
                    null,
                    new EffectTemplate.Settings.EffectSettingsBuilder().build()));
        }

        // The accessory features use the positioned helper, which stores a variant index and
        // position instead of colors.
        if (dataEditCenter.getEyeWear() != null) {
            effects.add(buildEffect(BeautyMode.EYE_WEAR, dataEditCenter.getEyeWear()));
        }

        if (dataEditCenter.getHairBand() != null) {
            effects.add(buildEffect(BeautyMode.HAIR_BAND, dataEditCenter.getHairBand()));
        }

        if (dataEditCenter.getNecklace() != null) {
            effects.add(buildEffect(BeautyMode.NECKLACE, dataEditCenter.getNecklace()));
        }

        if (dataEditCenter.getEarrings() != null) {
            effects.add(buildEffect(BeautyMode.EARRINGS, dataEditCenter.getEarrings()));
        }

        if (dataEditCenter.getHat() != null) {
            effects.add(buildEffect(BeautyMode.HAT, dataEditCenter.getHat()));
        }

        // both face contour effects share the selected colors of the left and right side
        List<PrimitiveColor> colors = new ArrayList<>();
        if (dataEditCenter.getLeftFaceContour() != null) {
            int index = dataEditCenter.getLeftFaceContour().getSelectedIndex();
            if (index >= 0 && index < dataEditCenter.getLeftFaceContour().getColors().size()) {
                colors.add(dataEditCenter.getLeftFaceContour().getColors().get(index));
            }
        }



        if(dataEditCenter.getRightFaceContour()!=null){
            int index = dataEditCenter.getRightFaceContour().getSelectedIndex();
            if(index >= 0 && index < dataEditCenter.getRightFaceContour().getColors().size()){
                colors.add(dataEditCenter.getRightFaceContour().getColors().get(index));
            }
        }

        // Each side then gets its own FACE_CONTOUR effect, but both reference the same combined
        // color list; width goes into intensity and the selected index into color index.
        if (dataEditCenter.getLeftFaceContour() != null) {
            DataEditCenter.FaceContourData faceContourData = dataEditCenter.getLeftFaceContour();
            String id = faceContourData.getId();
            effects.add(new YMKPrimitiveData.Effect(BeautyMode.FACE_CONTOUR,
                    id,
                    colors,
                    new EffectTemplate.Animation.EffectAnimationBuilder().build(),
                    null,
                    new EffectTemplate.Settings.EffectSettingsBuilder().setIntensity(faceContourData.getWidth()).setColorIndex(faceContourData.getSelectedIndex()).setTemplatePath(faceContourData.getTemplatePath()).setShape(faceContourData.getShape()).build()));
        }

        if (dataEditCenter.getRightFaceContour() != null) {
            DataEditCenter.FaceContourData faceContourData = dataEditCenter.getRightFaceContour();
            String id = faceContourData.getId();
            effects.add(new YMKPrimitiveData.Effect(BeautyMode.FACE_CONTOUR,
                    id,
                    colors,
                    new EffectTemplate.Animation.EffectAnimationBuilder().build(),
                    null,
                    new EffectTemplate.Settings.EffectSettingsBuilder().setIntensity(faceContourData.getWidth()).setColorIndex(faceContourData.getSelectedIndex()).setTemplatePath(faceContourData.getTemplatePath()).setShape(faceContourData.getShape()).build()));
        }

        return effects;
    }


    /**
     * For every effect, two fresh ids are generated: tid keys the template entry and cid links it
     * to its color items. Each color layer becomes one TemplateItem holding the mode id, the color
     * string, the intensity, the source type name and a JSON config of gloss, shimmer, texture
     * mode and radius. The entry then references cid together with the effect's color count and
     * stores the animation and settings as JSON strings. Its order is the effect's position in the
     * iteration, starting at 0.
     */
    static TemplateBundle buildTemplate(String name, Iterable<YMKPrimitiveData.Effect> effects, YMKPrimitiveData.SourceType sourceType) {
        TemplateBundle bundle = new TemplateBundle();

        List<PrimitiveColor> layers;
        int index = 0;
        List<TemplateItem> items;
        String tid;
        String cid;
        String modeId;
        JSONObject config;
        for (YMKPrimitiveData.Effect effect : effects) {
            tid = TemplateUtils.generateId();
            cid = TemplateUtils.generateId();
            modeId = TemplateConsts.toModeId(effect.getBeautyMode());
            // The empty list is registered under tid before any layer is read, so an effect with
            // no colors, such as an accessory, still has a key in the map.
            bundle.effectsByKey.put(tid, new ArrayList<>());

            layers = effect.getColors();
            for (PrimitiveColor color : layers) {
                config = LayerCodec.toJson(color.getGlossiness(),
                        color.getShimmerIntensity(),
                        color.getShimmerDensity(),
                        color.getShimmerGranularity(),
                        LayerCodec.encodeTextureMode(color.getTextureMode()),
                        color.getRadius(),
                        ""
                );

                items = bundle.effectsByKey.get(tid);
                if (items != null) {
                    items.add(new TemplateItem(cid,
                            modeId,
                            TemplateUtils.toColorString(color.getColor()),
                            String.valueOf(color.getIntensity()),
                            sourceType.name(),
                            config.toString(),
                            "",
                            ""));
                }
            }

            bundle.templates.add(new EffectTemplate.TemplateEntryBuilder(tid,
                    name,
                    effect.getId(),
                    modeId).setColorReference(cid,
                    String.valueOf(effect.getColorCount())).setAnimation(effect.getAnimation().toJson().toString()).setOrder(String.valueOf(index)).setSettings(effect.getSettings().toJson().toString()).setBlendName(effect.getBlendName()).build());

            index++;
        }

        return bundle;
    }

    /**
     * Convenience overload: builds the effects from the edit center and passes them straight to
     * the iterable form.
     */
    static TemplateBundle buildTemplate(String name, DataEditCenter dataEditCenter, YMKPrimitiveData.SourceType sourceType) {
        return buildTemplate(name, buildEffects(dataEditCenter), sourceType);
    }

    /**
     * Builds an effect for a feature described by an effect level: each of its colors gets the
     * level's single intensity, and the level's blend name and template path are carried over.
     */
    private static YMKPrimitiveData.Effect buildEffect(BeautyMode type, DataEditCenter.EffectLevel effectLevel) {
        String id = effectLevel.getId();
        String blend = effectLevel.getBlendName();
        List<PrimitiveColor> colors = new ArrayList<>();
        for (PrimitiveColor c : effectLevel.getColors()) {
            c.setIntensity((effectLevel.getIntensity()));
            colors.add(c);
        }

        return new YMKPrimitiveData.Effect(type,
                id,
                colors,
                new EffectTemplate.Animation.EffectAnimationBuilder().build(),
                blend,
                new EffectTemplate.Settings.EffectSettingsBuilder().setTemplatePath(effectLevel.getTemplatePath()).build());
    }

    /**
     * Builds an accessory effect with no colors. The variant index is looked up among the color
     * variants the panel data holds for this id, and is 0 when no variant is set. The position's
     * name is written into the settings.
     */
    private static YMKPrimitiveData.Effect buildEffect(BeautyMode type, DataEditCenter.PositionedEffectData dataEditCenter) {

        // getPosition is dereferenced with no null check, so positioned data must always carry a
        // position.
        int tempColorIdx = dataEditCenter.getVariant() != null ? TemplateUtils.indexOfVariant(PanelDataCenter.getColorVariants(dataEditCenter.getId()), dataEditCenter.getVariant()) : 0;
        YMKPrimitiveData.Effect.Position tempPosition = dataEditCenter.getPosition();
        return new YMKPrimitiveData.Effect(type, dataEditCenter.getId(), Collections.<PrimitiveColor>emptyList(),
                new EffectTemplate.Animation.EffectAnimationBuilder().build(), null,
                new EffectTemplate.Settings.EffectSettingsBuilder().setTemplatePath(dataEditCenter.getTemplatePath()).setVariantIndex(tempColorIdx).setPosition(tempPosition.name).build());
    }

    /**
     * Deletes the whole share-look folder if it exists and creates it again empty, so any earlier
     * looks, thumbnails and temp folders are removed.
     */
    public static void clearShareLooks() {
        File file = new File(getShareLookDir());
        if (file.exists()) {
            FileUtils2.delete(file);
        }
        DirectoryUtils.createDirectory(file.getAbsolutePath());
    }

    public static String getShareLookDir() {
        // The returned path ends in a separator, so callers can append a file name directly.
        return Globals.getInstance().getFilesDir() + "/shareLook/";
    }

    static String getLookFilePath(String fileName) {
        // Example: a file name of abc resolves to <files>/shareLook/abc.mklk.
        return new File(getShareLookDir(), fileName + ".mklk").getPath();
    }

    public static String getTempDir(String fileName) {
        // Example: a file name of abc gives <files>/shareLook/temp/abc/, with a trailing
        // separator.
        return getShareLookDir() + "temp" + File.separator + fileName + File.separator;
    }

    /**
     * Writes the bitmap as <fileName>_thumbnail.jpg in the share-look folder and returns its
     * absolute path. The bitmap is recycled after writing, so callers must not draw or reuse it
     * afterwards.
     */
    public static String saveThumbnail(String fileName, Bitmap thumbnail) {
        File fd = new File(new File(getShareLookDir()), fileName + "_thumbnail.jpg");
        Bitmaps.Writers.BitmapFileWriter.write(thumbnail, fd);
        thumbnail.recycle();
        return fd.getAbsolutePath();
    }

    /** Writes a saved custom look into the share-look directory, so it can be shared. */
    public static void registerLook(String lookGuid) {
        // Exports whatever the editor kernel currently holds, in edit mode, to
        // <shareLook>/<lookGuid>.mklk, so the current edit state must be the look being
        // registered.
        TemplateUtils.exportLook(EditorKernel.currentEditCenterData(), PanelDataCenter.SupportMode.EDIT, getLookFilePath(lookGuid));
    }

    /**
     * The look id comes from a counter stored in preferences, starting at 1, and is stepped past
     * any id that existing custom looks already use.
     */
    public static void saveLook(String name) {
        int saveCount = PreferenceHelper.getInt("KEY_SAVE_COUNT", 1);
        List<String> lookIdList = PanelDataCenter.getLookIds(YMKPrimitiveData.SourceType.CUSTOM);

        // take the next two-digit number that no custom look uses yet
        String value;
        do {
            // Counts below 10 are zero-padded, so 5 becomes 05 while 12 stays 12; from 100 on the
            // value simply has three or more digits.
            if (saveCount < 10) {
                value = "0" + String.valueOf(saveCount);
            } else {
                value = String.valueOf(saveCount);
            }
            saveCount++;

        } while (lookIdList.contains(value));

        EmptyTemplate template = new EmptyTemplate();
        template.setLookId(value);

        // The new custom look is added from an empty template that holds only the chosen id.
        PanelDataCenter.addCustomLook(name, template.build());
        // The counter stored is one past the id just used, so the next save starts looking from
        // there.
        PreferenceHelper.setInt("KEY_SAVE_COUNT", saveCount);
    }

    /**
     * Output of buildTemplate: templates holds one entry per effect, in order, and effectsByKey
     * maps each entry's generated tid to the color items for its layers.
     */
    static class TemplateBundle {
        List<EffectTemplate> templates = new ArrayList<>();
        Map<String, List<TemplateItem>> effectsByKey = new HashMap<>();
    }
}
