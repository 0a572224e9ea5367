package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import java.util.Collection;

public class SkuUpdateManager {
    public static Iterable<String> getDatabase() { return null; }
    public static SkuUpdateManager getInstance() { return null; }
    public Object loadSkus(SkuResponse p0, Collection p1) { return null; }
}
