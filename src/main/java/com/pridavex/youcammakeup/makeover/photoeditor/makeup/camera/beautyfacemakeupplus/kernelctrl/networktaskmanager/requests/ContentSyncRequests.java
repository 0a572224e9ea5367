/*
 * Keeps the stored html pack URL and collage list in step with the server's setting response, and
 * downloads collage templates from the list that was last stored. syncContentVersion fetches the
 * setting on the io scheduler and writes preferences only when the URL differs.
 * downloadCollageTemplates therefore sees new collages only after a sync has emitted true.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.NetworkTaskManagerProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.IbonSettingResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuInfo2;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

public class ContentSyncRequests {

    /**
     * Compares the locally stored html pack version with the one from the server;
     * when they differ, stores the new version and the collage list.
     *
     * @return true if the html pack version changed
     */
    public static io.reactivex.Single<Boolean> syncContentVersion() {
        //noinspection unchecked
        return RequestBuilderHelper.buildPlainRequest()
                .build(NetworkTaskManagerProvider.getInstance(), io.reactivex.schedulers.Schedulers.io())
                .map(new Function<IbonSettingResponse, Boolean>() {
                    // Runs once for the emitted response. The check uses the URL alone, so an
                    // equal URL leaves the stored collages untouched even if the response carries
                    // a different list.
                    @Override
                    public Boolean apply(final IbonSettingResponse response) throws Exception {
                        if (!PreferenceHelper.getHtmlPackUrl().equals(response.getHtmlPackUrl())) {
                            // This path runs only when the URLs differ, and the flag is set before
                            // the new values are stored. With a stored URL a and a response URL b,
                            // it sets the flag, stores b and the response's collages, and emits
                            // true.
                            QuickLaunchPreferenceHelper.QuickLaunchFlags.markContentChanged();
                            PreferenceHelper.setHtmlPackUrl(response.getHtmlPackUrl());
                            PreferenceHelper.setCollages(response.getCollages());
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Reads the collage list when called, so it uses the server's latest list only after a sync
     * has stored it; before any sync it passes whatever PreferenceHelper already holds.
     */
    public static io.reactivex.Single<List<File>> downloadCollageTemplates() {
        return CollageTemplateRequest.download(
                SkuInfo2.DEFAULT.getId(),
                "",
                "",
                null,
                PreferenceHelper.getCollages());
    }

}
