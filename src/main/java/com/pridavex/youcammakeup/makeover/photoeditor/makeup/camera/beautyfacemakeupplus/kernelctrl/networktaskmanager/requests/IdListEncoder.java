package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;

import java.util.Collection;

/**
 * Request-side encoding of id sets (sku guids, secret ids, brand and product ids, barcodes).
 */
public class IdListEncoder {
    public static String encode(Collection<?> ids) {
        return GuidListEncoder.encode(ids);
    }

    /** Secret ids travel the same way; an empty set is sent as an empty array. */
    public static String encodeSecretIds(Collection<?> secretIds) {
        return GuidListEncoder.encode(secretIds);
    }
}
