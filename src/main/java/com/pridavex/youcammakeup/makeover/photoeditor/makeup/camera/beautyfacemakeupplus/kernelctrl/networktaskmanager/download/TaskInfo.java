/*
 * Describes one download task by its source URI, local path, size and id.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.download;

import java.net.URI;

public interface TaskInfo {
    URI getUri();

    String getPath();

    long getSize();

    String getId();
}
