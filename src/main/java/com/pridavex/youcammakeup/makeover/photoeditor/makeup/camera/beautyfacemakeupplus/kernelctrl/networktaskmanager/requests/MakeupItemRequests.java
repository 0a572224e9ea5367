/*
 * Builds the request for the makeup item tree of one brand and category, and a converter into
 * GetTreeResponse. The factory reads the static content versions from TemplateUtils and
 * MoreMakeupActivity when get() runs, not when the factory is made. Changing those values before a
 * request therefore changes what is sent. Mode flags depend on the display type, and parse
 * failures are rethrown as runtime exceptions.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.UmaExceptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GetTreeResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.MoreMakeupActivity;
import com.pf.common.network.RequestFactory;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.RequestParams;

import java.util.Objects;

final class MakeupItemRequests {

    /**
     * categoryId is sent as its decimal text, so 12 becomes the string 12, and brandId is put
     * unchanged.
     */
    static RequestFactory makeupItemRequest(final String brandId, final long categoryId, final MakeupItemTreeManager.DisplayMakeupType displayMakeupType) {
        return new RequestFactory() {
            @Override
            public RequestParams get() {
                final RequestParams params = new RequestParams(YMKNetworkAPI.getMakeupItemTreeUrl());

                YMKNetworkAPI.appendDeviceParams(params);

                params.put("lang", Value.getLanguage());
                params.put("contentVer", String.valueOf(TemplateUtils.contentVersion));
                params.put("categoryContentVer", String.valueOf(MoreMakeupActivity.categoryContentVersion));
                params.put("categoryId", String.valueOf(categoryId));
                params.put("brandId", brandId);
                // Mode flags are sent only for Edit or Live, and then exactly one of them is true.
                // Live gives editMode false and liveMode true, Edit gives the reverse, and any
                // other display type sends neither flag.
                if (displayMakeupType == MakeupItemTreeManager.DisplayMakeupType.Edit || displayMakeupType == MakeupItemTreeManager.DisplayMakeupType.Live) {
                    params.put("editMode", String.valueOf(displayMakeupType == MakeupItemTreeManager.DisplayMakeupType.Edit));
                    params.put("liveMode", String.valueOf(displayMakeupType == MakeupItemTreeManager.DisplayMakeupType.Live));
                }
                CountryParamHelper.addCountry(params, "country");
                return params;
            }
        };
    }

    static ResponseConverter<GetTreeResponse> makeupItemParser() {
        return new ResponseConverter<GetTreeResponse>() {
            @Override
            public GetTreeResponse convert(String response) {
                // If toRuntime returned null, requireNonNull throws a NullPointerException
                // instead; otherwise the converted exception is thrown.
                try {
                    return new GetTreeResponse(response);
                } catch (Throwable e) {
                    throw Objects.requireNonNull(UmaExceptions.toRuntime(e));
                }
            }
        };
    }

}
