/*
 * A single-method contract for anything that can supply the ActivityHost it is configured with.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;

public interface ConfigProvider {
    ActivityHost getConfig();
}
