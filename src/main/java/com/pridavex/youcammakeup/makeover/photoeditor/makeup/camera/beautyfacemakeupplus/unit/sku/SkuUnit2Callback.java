package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;

import io.reactivex.functions.Function;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Adapts the captured values and the incoming Boolean flag into a call to a static method on
 * SkuUnit2. A non-Boolean input fails the cast.
 */
public final class SkuUnit2Callback implements Function {

    private final SkuUnit2 arg$1;
    private final AtomicReference arg$2;
    private final SkuMetadata arg$3;
    private final AtomicReference arg$4;
    private final AtomicReference arg$5;
    private final MakeupTemplate arg$6;
    private final boolean arg$7;

    public SkuUnit2Callback(SkuUnit2 sku2, AtomicReference activeSku, SkuMetadata activeSkuMetadata, AtomicReference activeSkuFiles, AtomicReference folderSupport, MakeupTemplate makeupTemplate, boolean bool) {
        this.arg$1 = sku2;
        this.arg$2 = activeSku;
        this.arg$3 = activeSkuMetadata;
        this.arg$4 = activeSkuFiles;
        this.arg$5 = folderSupport;
        this.arg$6 = makeupTemplate;
        this.arg$7 = bool;
    }

    /**
     * The input is cast to Boolean, and the captured fields are passed in the order they were
     * given to the constructor.
     */
    @Override public final Object apply(Object folderSupportEnabled) {
        return SkuUnit2._lambda$vOlwNV27cSWxVAIBRArJR_mavY4(arg$1, arg$2, arg$3, arg$4, arg$5, arg$6, arg$7, (Boolean) folderSupportEnabled);
    }
}
