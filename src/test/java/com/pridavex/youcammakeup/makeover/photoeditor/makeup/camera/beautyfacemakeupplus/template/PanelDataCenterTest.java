/*
 * Checks, against the app database, that PanelDataCenter and its nested SKU set helpers read back
 * rows written straight into the LookInfo, PaletteInfo, PatternInfo and PatternPaletteInfo tables.
 * It also checks that its own writers round-trip: colour data, custom palettes, collections, SKU
 * sets and pattern metadata. The single test runs as one ordered script, and later assertions
 * depend on rows inserted or deleted earlier, so steps cannot be reordered or split without
 * re-inserting their data. Results that come back as reactive types are resolved with blockingGet,
 * blockingFirst or blockingAwait, so each check runs after the write it depends on has finished.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.database.sqlite.SQLiteDatabase;
import com.google.common.collect.ImmutableList;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.SourceType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.BuiltInDatabaseTest;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSet;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetSupportedPattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPWebStoreHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IapListingHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The template lists the live camera, the editor and the brand panels read at
 * start: empty on a fresh install, then filled from what is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelDataCenterTest extends ScreenTestBase {


    @Test
    public void listsTheStoredLooksPalettesPatternsAndSkuSets() {
        // The handle is used only to insert rows directly; every read goes through
        // PanelDataCenter, so the checks see the same tables the panels query.
        SQLiteDatabase db = BuiltInDatabaseTest.openAppDatabase();
        // Baseline before any insert: the live camera list is empty, yet a lookup of the
        // not-yet-stored look-live still yields a look whose GUID is default_original_looks.
        assertTrue(PanelDataCenter.getMakeupCamLookGuids().blockingGet().isEmpty());
        assertEquals("default_original_looks", PanelDataCenter.getLookDataAsync("look-live").blockingFirst().getGuid());
        // The lipstick panel already lists two palettes in this order before the test writes
        // anything, which is why the later check after inserting pal-red uses contains rather than
        // equality.
        assertEquals(Arrays.asList("builtin_lip_rose", "builtin_lip_berry"), PanelDataCenter.getFeaturePaletteIds(BeautyMode.LIP_STICK, 1));
        assertTrue(PanelDataCenter.SkuSetData.getSkuSets("HAIR_DYE").blockingGet().isEmpty());

        // Looks: the live camera's list, the editor's looks tab (by type, mode and source), the look itself.
        BuiltInDatabaseTest.insert(db, "LookInfo", "GUID", "look-live", "Name", "Rose", "LookType", "NATURAL", "SupportMode", "LIVE", "SourceType", "DOWNLOAD");
        // A second look with a different type, mode and source lets each filter be proven: only
        // look-live is LIVE, so it alone appears in the camera list.
        BuiltInDatabaseTest.insert(db, "LookInfo", "GUID", "look-edit", "Name", "Gala", "LookType", "COSTUME", "SupportMode", "EDIT", "SourceType", "DEFAULT");
        assertEquals(singletonList("look-live"), PanelDataCenter.getMakeupCamLookGuids().blockingGet());
        // Edit-mode queries pass both the ALL and EDIT names, so a look stored with either mode
        // would match; look-edit is EDIT.
        List<String> editModes = ImmutableList.of(PanelDataCenter.SupportMode.ALL.name(), PanelDataCenter.SupportMode.EDIT.name());
        assertEquals(singletonList("look-edit"), PanelDataCenter.queryLookGuids(ImmutableList.of(PanelDataCenter.LookType.COSTUME.getName()), editModes, SourceType.DEFAULT).blockingGet());
        // NATURAL and DOWNLOAD match look-live's type and source, but its LIVE mode is not in the
        // list, so the result is empty: the mode filter applies together with the others.
        assertTrue(PanelDataCenter.queryLookGuids(ImmutableList.of(PanelDataCenter.LookType.NATURAL.getName()), editModes, SourceType.DOWNLOAD).blockingGet().isEmpty());
        assertEquals("Gala", PanelDataCenter.getLookName("look-edit"));
        assertEquals(SourceType.DOWNLOAD, PanelDataCenter.getLookDataAsync("look-live").blockingFirst().getSourceType());
        // isLookDownloaded follows the stored SourceType: DOWNLOAD for look-live gives true,
        // DEFAULT for look-edit gives false.
        assertTrue(PanelDataCenter.isLookDownloaded("look-live"));
        assertFalse(PanelDataCenter.isLookDownloaded("look-edit"));
        assertEquals(PanelDataCenter.LookType.COSTUME, PanelDataCenter.getLookType("look-edit"));
        // After the delete the camera list is empty again, which shows the row itself is gone, not
        // just hidden from one query.
        assertTrue(PanelDataCenter.deleteLook("look-live", false, false).blockingGet());
        assertTrue(PanelDataCenter.getMakeupCamLookGuids().blockingGet().isEmpty());

        // A feature panel's palettes and patterns, and a SKU's.
        BuiltInDatabaseTest.insert(db, "PaletteInfo", "GUID", "pal-red", "Name", "Red", "SkuGUID", "sku-1", "FeatureType", "LIPSTICK");
        // Pattern and palette share SKU sku-1 and FeatureType LIPSTICK; the PatternPaletteInfo row
        // links them, and its ColorId text is what the palette's colour is read from below.
        BuiltInDatabaseTest.insert(db, "PatternInfo", "GUID", "pat-1", "Name", "Matte", "SkuGUID", "sku-1", "FeatureType", "LIPSTICK");
        BuiltInDatabaseTest.insert(db, "PatternPaletteInfo", "PatternGUID", "pat-1", "PaletteGUID", "pal-red", "SourceType", "DEFAULT", "ColorCount", 1, "ColorId", "C8102E");
        assertTrue(PanelDataCenter.getFeaturePaletteIds(BeautyMode.LIP_STICK, 1).contains("pal-red"));
        // The second argument changes the result: with 1 pal-red is listed, with 2 the list is
        // empty, built-in palettes included.
        assertTrue(PanelDataCenter.getFeaturePaletteIds(BeautyMode.LIP_STICK, 2).isEmpty());
        // For DEFAULT, pat-1 is listed ahead of builtin_lip_matte; for DOWNLOAD nothing is listed.
        assertEquals(Arrays.asList("pat-1", "builtin_lip_matte"), PanelDataCenter.getPatternGuids(BeautyMode.LIP_STICK, SourceType.DEFAULT));
        assertTrue(PanelDataCenter.getPatternGuids(BeautyMode.LIP_STICK, SourceType.DOWNLOAD).isEmpty());
        // With an empty list as the second argument, sku-1 yields exactly its one palette.
        assertEquals(singletonList("pal-red"), PanelDataCenter.getPaletteGuids("sku-1", Collections.emptyList()));
        assertEquals(singletonList("pat-1"), PanelDataCenter.getCategoryPatternIds("sku-1", SourceType.DEFAULT));
        // The default palette of pat-1 is the one its only link row names.
        assertEquals("pal-red", PanelDataCenter.getDefaultPaletteGuid("pat-1"));
        assertTrue(PanelDataCenter.hasPattern("pat-1") && PanelDataCenter.hasPalette("pal-red") && !PanelDataCenter.hasPattern("pat-2"));
        // The panels then read the palette with its colours (the hex colour ids of its links) and the pattern.
        YMKPrimitiveData.ColorCountInfo palette = PanelDataCenter.getColorCountInfo("pal-red");
        // The fields are joined into one string so a single assertion checks GUID, SKU and name
        // together.
        assertEquals("pal-red sku-1 Red", palette.getGuid() + " " + palette.getSkuGuid() + " " + palette.getName());
        // getColors turns the link's ColorId text C8102E into the integer 0xC8102E, so the stored
        // id is read as hexadecimal RGB.
        assertEquals(0xC8102E, PanelDataCenter.getColors(palette).get(0).getRgb());
        assertEquals(1, PanelDataCenter.getColors("pal-red").size());
        assertEquals("pat-1 Matte", PanelDataCenter.getSourceInfo("pat-1").getGuid() + " " + PanelDataCenter.getPatternInfo("pat-1").getName());
        // An unknown palette GUID gives the shared EMPTY instance, checked by identity, whereas
        // getPaletteInfo and getPatternInfo give null for unknown GUIDs; callers must handle both
        // forms.
        assertSame(YMKPrimitiveData.ColorCountInfo.EMPTY, PanelDataCenter.getColorCountInfo("pal-none"));
        assertTrue(PanelDataCenter.getPaletteInfo("pal-none") == null && PanelDataCenter.getPatternInfo("pat-2") == null);

        // A panel stores the user's two colours of a palette and pattern (in place of earlier ones) and the brow values.
        PanelDataCenter.saveMakeupColorData("pal-mine", "pat-1", java.util.Arrays.asList(new YMKPrimitiveData.PrimitiveColor(0x102030))).blockingAwait();
        PanelDataCenter.saveMakeupColorData("pal-mine", "pat-1", java.util.Arrays.asList(new YMKPrimitiveData.PrimitiveColor(0xAABBCC),
                new YMKPrimitiveData.PrimitiveColor(0x112233))).blockingAwait();
        // Colour ids come back as upper-case hex text without a prefix: 0xAABBCC is stored as
        // AABBCC.
        assertEquals(java.util.Arrays.asList("AABBCC", "112233"), PanelDataCenter.getColorIds("pal-mine"));
        assertEquals(0x112233, PanelDataCenter.getColors("pal-mine").get(1).getRgb());
        // MakeupColorData takes fourteen string fields; only the sixth is set, to 30, and
        // getColorData reads it back through getArch() as the number 30.
        PanelDataCenter.applyColorData("pat-1", "pal-red", new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData(
                "", "", "", "", "", "30", "", "", "", "", "", "", "", "")).blockingAwait();
        assertEquals(30, PanelDataCenter.getColorData("pat-1", "pal-red").getArch());
        // The strengths stored with the colour data are the pair's colour intensities (a sub-palette without its own, the palette's).
        PanelDataCenter.applyColorData("pat-1", "pal-red", new com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData(
                "", "", "", "", "", "", "", "", "", "", "", "", "40,60", "")).blockingAwait();
        // The thirteenth field, 40,60, is split into the integers 40 then 60 for the pat-1 and
        // pal-red pair, here asked for with a sub-palette GUID that has no entry of its own.
        assertEquals(java.util.Arrays.asList(40, 60), PanelDataCenter.getSubPaletteIntensities("pat-1", "pal-red", "sub-none"));
        // The eye shadow pattern has the two colour slots of its built-in palette; a favourite palette keeps the user's colours.
        assertEquals(2, PanelDataCenter.getPatternColors("builtin_eyeshadow_duo").size());
        // The new palette takes its name from the given palette info, Red, but stores the supplied
        // colours; the returned GUID is what the reads below use.
        String favourite = PanelDataCenter.createCustomPalette(palette, PanelDataCenter.getSourceInfo("pat-1"),
                java.util.Arrays.asList(new YMKPrimitiveData.PrimitiveColor(0x405060), new YMKPrimitiveData.PrimitiveColor(0x708090)));
        assertEquals("Red", PanelDataCenter.getColorCountInfo(favourite).getName());
        assertEquals(0x708090, PanelDataCenter.getColors(favourite).get(1).getRgb());
        // Removed again; a built-in palette is not the app's to remove.
        assertTrue(PanelDataCenter.removeCustomPalette(favourite, true).blockingFirst());
        // After removal the GUID resolves to EMPTY, the same instance as for a GUID that never
        // existed.
        assertSame(YMKPrimitiveData.ColorCountInfo.EMPTY, PanelDataCenter.getColorCountInfo(favourite));
        // deleteItem on a built-in GUID yields false, and the palette's single colour is still
        // there afterwards.
        assertFalse(PanelDataCenter.deleteItem(true, "builtin_lip_rose").blockingGet());
        assertEquals(1, PanelDataCenter.getColors("builtin_lip_rose").size());

        // A bought collection, as the store stores it, listed for the looks panel and marked read.
        IAPWebStoreHelper.Payload payload = new IAPWebStoreHelper.Payload();
        // Only the collection GUID and title are set; hasCollection finds the collection by that
        // GUID.
        payload.collectionGUID = "col-1";
        payload.title = "Spring";
        PanelDataCenter.insertCollection(payload).blockingAwait();
        assertTrue(PanelDataCenter.hasCollection("col-1").blockingGet());
        // The stored collection is the first item IapListingHelper loads back, with its title
        // intact.
        assertEquals("Spring", IapListingHelper.loadPayloadItems().blockingGet().iterator().next().getPayload().title);
        // After updateCollection, the reloaded item reports getSelected() as true.
        IapListingHelper.updateCollection("col-1").blockingGet();
        assertTrue(IapListingHelper.loadPayloadItems().blockingGet().iterator().next().getSelected());

        // A brand's SKU set as the server sends it, stored and read back with its items and patterns.
        PanelDataCenter.SkuSets.insert(singletonList(new SkuSetResponse.SkuSet("set-1", "HAIR_DYE", "Brand", "", "", "vendor", "customer", 1, 0L,
                singletonList(new SkuSetResponse.SkuItem("sku-h", "item-h")),
                singletonList(new SkuSetResponse.Pattern("pat-h", "", 0.4f, 0f, Collections.emptyList())))), true).blockingAwait();
        // getSkuSets filters by the type string given on insert, HAIR_DYE, and it was empty for
        // that type before the insert.
        List<SkuSet> sets = PanelDataCenter.SkuSetData.getSkuSets("HAIR_DYE").blockingGet();
        assertEquals("Brand", sets.get(0).getName());
        assertEquals("item-h", PanelDataCenter.SkuSetData.getSkuSetItems("set-1").blockingGet().iterator().next().getItemGuid());
        // Set GUIDs map to the SKU GUIDs of their items; set-1 has one item, sku-h.
        assertEquals(singletonList("sku-h"), PanelDataCenter.SkuSets.getSkuGuids(singletonList("set-1")).blockingGet());
        SkuSetSupportedPattern pattern = PanelDataCenter.SkuSetData.getSupportedPatterns("set-1").blockingGet().iterator().next();
        // The response's 0.4f comes back as the metadata text 0.4 in OMBRE_RANGE.
        assertEquals("0.4", pattern.getPatternMetadata().OMBRE_RANGE);
        // The hair dye panel stores the edited ombre of a pattern.
        PanelDataCenter.SkuSetPatterns.save(new SkuSetSupportedPattern.Builder(pattern)
                .setMetadata(PanelDataCenter.SkuSetPatterns.buildMetadata(pattern, "0.1", "0.7", "[]")).build()).blockingAwait();
        // buildMetadata with 0.1, 0.7 and [] puts 0.7 in OMBRE_RANGE, and save overwrites the
        // stored pattern of set-1, so the next read shows 0.7 instead of 0.4.
        assertEquals("0.7", PanelDataCenter.SkuSetData.getSupportedPatterns("set-1").blockingGet().iterator().next().getPatternMetadata().OMBRE_RANGE);
    }
}
