/*
 * Constructing an instance shows a default toast with the album_not_login text when
 * CloudAlbumService reports that it is both enabled and requires login. Otherwise construction has
 * no effect, and the object holds no state.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.cyberlink.beautycircle.service.CloudAlbumService;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pf.common.AppContext;
import com.pf.common.utility.ToastUtils;

public class CloudAlbumNotifier {

    public CloudAlbumNotifier() {
        if (CloudAlbumService.isEnabled() && CloudAlbumService.isLoginRequired()) {
            new ToastUtils.Builder()
                .withDefaults()
                .message(AppContext.get().getResources().getText(R.string.album_not_login))
                .show();
        }
    }
}
