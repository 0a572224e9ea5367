/*
 * Packs the arguments of SkuUnit2.applyTemplateSku into an io.reactivex Function so the call can
 * be handed to an RxJava chain. Each apply forwards the stored unit, metadata, template, reset
 * flag and the three AtomicReference holders, plus the value arriving from upstream. The holders
 * are passed as the same objects the creator holds, not copies, so anything applyTemplateSku
 * stores in them is visible to every other holder of those references.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.MakeupTemplate;

import io.reactivex.functions.Function;

import java.util.concurrent.atomic.AtomicReference;

public final class SkuUnit2Callback implements Function {

    private final SkuUnit2 unit;
    private final AtomicReference activeSku;
    private final SkuMetadata metadata;
    private final AtomicReference activeSkuFiles;
    private final AtomicReference folderSupport;
    private final MakeupTemplate template;
    private final boolean reset;

    public SkuUnit2Callback(SkuUnit2 unit, AtomicReference activeSku, SkuMetadata metadata, AtomicReference activeSkuFiles, AtomicReference folderSupport, MakeupTemplate template, boolean reset) {
        this.unit = unit;
        this.activeSku = activeSku;
        this.metadata = metadata;
        this.activeSkuFiles = activeSkuFiles;
        this.folderSupport = folderSupport;
        this.template = template;
        this.reset = reset;
    }

    /**
     * The upstream value is cast to Boolean, so any other type fails here with a
     * ClassCastException before the delegate runs.
     */
    @Override public final Object apply(Object folderSupportEnabled) {
        return SkuUnit2.applyTemplateSku(unit, activeSku, metadata, activeSkuFiles, folderSupport, template, reset, (Boolean) folderSupportEnabled);
    }
}
