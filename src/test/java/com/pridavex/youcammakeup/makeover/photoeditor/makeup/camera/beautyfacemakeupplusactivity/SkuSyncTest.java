package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pf.common.utility.UserIdProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Picking another country in the settings starts the SKU sync (the launcher hears the new
 * region and asks the server's SKU status), which asks the server's SKU tree once a SKU type and
 * stores the SKUs the tree and SKU replies give. With no server the pick goes on offline
 * (CountryPickerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SkuSyncTest extends ScreenTestBase {

    /** The SKUs fetched stay in the SKU manager's memory, which the tests share: emptied as the app's clean-up does. */
    @After
    public void emptyTheSkuMemory() {
        SkuManager3.clearCache();
    }

    @Test
    public void theSyncStoresTheFetchedSkus() throws Exception {
        try (ReplyServer server = new ReplyServer()) {
            server.reply("sku_status", "{\"status\":\"OK\",\"skuTimestamp\":5,\"skuStatus\":[]}");
            server.reply("sku_tree", "{\"status\":\"OK\",\"skus\":[{\"skuGUID\":\"sku-1\",\"lastModified\":5}]}");
            server.reply("sku", "{\"status\":\"OK\",\"skus\":[{\"guid\":\"sku-1\",\"id\":1,\"type\":\"lipstick\",\"status\":\"OK\",\"name\":\"Red\","
                    + "\"lastModified\":5,\"startTime\":0,\"endTime\":4102444800000,\"items\":[{\"guid\":\"item-1\",\"name\":\"Red 1\"}]}]}");
            SettingActivity settings = SettingsPath.openSettings();
            Intent page = SettingsPath.openRow(settings, R.string.setting_row_country);
            CountryPickerActivity activity = Robolectric.buildActivity(CountryPickerActivity.class, page).setup().get();
            ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.country_picker_activity_view)).getChildAt(0);
            int position = Arrays.asList(Locale.getISOCountries()).indexOf("FR");
            list.performItemClick(null, position, position);
            ScreenTexts.find(ScreenTexts.dialog(), activity.getString(R.string.ok)).performClick();
            assertTrue(server.asked.toString(), ScreenTexts.await(() -> "Red".equals(SkuManager3.getInstance().findSku("sku-1", "lipstick").getName())));
            // The SKU tree is asked once a SKU type (the sync asks it type by type), none twice.
            List<String> trees = server.asked.stream().filter(url -> url.startsWith("/service/V2/sku_tree")).toList();
            assertEquals(SkuManager3.getSkuTypes().size(), trees.stream().distinct().count());
            assertEquals(trees.size(), trees.stream().distinct().count());
            // Kept in the SKU store, not only in memory.
            assertEquals("Red", SkuManager.getSkuMetadataList(Collections.singleton("sku-1"), UserIdProvider.get()).iterator().next().getName());
        }
    }
}
