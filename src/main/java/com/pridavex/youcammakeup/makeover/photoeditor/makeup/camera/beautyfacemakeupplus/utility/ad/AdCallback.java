package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ad;

/**
 * Ad Callback
 */

public interface AdCallback extends AdParams.AdListener2 {
}
