package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuResponse;
import io.reactivex.SingleSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class SkuUpdateManager {
    public static Iterable<String> getDatabase() { return new ArrayList<>(); }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuUpdateManager getInstance() { return INSTANCE; }
    public SingleSource<Result<Map<String,Collection<SkuMetadata>>>> loadSkus(SkuResponse p0, Collection p1) { return null; }
    private static final SkuUpdateManager INSTANCE = new SkuUpdateManager();
}
