package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTestBase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuStatusRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.ReplyServer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SKU status and store replies give their readers what the JSON holds. */
@RunWith(RobolectricTestRunner.class)
public class StatusAndStoreRepliesTest extends ScreenTestBase {

    @Test
    public void repliesParseTheShapesTheirReadersUse() throws Exception {
        SkuResponse status = new SkuResponse("{\"status\":\"OK\",\"lastModified\":5,\"beautyCategoryLastModified\":1700000000123,"
                + "\"categoryRecords\":[{\"categoryId\":3,\"maxFilmId\":9,\"showNew\":true,\"lastModified\":70},{\"categoryId\":4}],"
                + "\"skuStatus\":[{\"id\":\"brandA\",\"status\":true}],"
                + "\"templateVersion\":{\"lastModified\":42}}");

        // The beauty category pages key the records by category id; an incomplete record is left out.
        assertEquals(1, status.getRecords().size());
        CategoryRecord record = status.getCategoryRecords().iterator().next();
        assertEquals(3, record.getCategoryId());
        assertEquals(70, record.getLastModified());
        // The beauty category cache stores the categories' time in milliseconds and compares it with its own.
        assertEquals(1700000000123L, status.getBeautyCategoryLastModified());
        // SkuManager caches the status array under SKU_STATUS_ARRAY and reads each brand back by id.
        JSONObject cached = new JSONObject().put("SKU_STATUS_ARRAY", status.getSkuStatusArray());
        List<SkuStatusRecord> brands = SkuResponse.parseSkuStatusList(cached.getJSONArray("SKU_STATUS_ARRAY"));
        assertEquals("brandA", brands.get(0).getId());
        assertTrue(brands.get(0).getStatus());
        // The notice list compares the template version's time; a reply without brand status or
        // status array gives none (the SKU cache then counts as outdated).
        assertEquals(42, status.getTemplateVersion().getLastModified());
        assertNull(status.getBrandStatus());
        assertNull(new SkuResponse("{\"status\":\"OK\"}").getSkuStatusList());

        // The kiosk's device check asks the server for the devices bound to its store.
        try (ReplyServer server = new ReplyServer()) {
            server.reply("store", "{\"status\":\"OK\",\"data\":{\"bindDevices\":[{\"id\":\"1\",\"deviceId\":\"uma-1\",\"deviceName\":\"Kiosk\"}]}}");
            StoreResponse store = new NetworkCache.DeviceInfo("store1").fetch().blockingGet();
            assertEquals("uma-1", store.getData().getBindDevices().get(0).getDeviceId());
            assertEquals("Kiosk", store.getData().getBindDevices().get(0).getDeviceName());
            assertTrue(server.asked.toString(), server.asked.get(0).contains("storeId=store1"));
        }
    }
}
