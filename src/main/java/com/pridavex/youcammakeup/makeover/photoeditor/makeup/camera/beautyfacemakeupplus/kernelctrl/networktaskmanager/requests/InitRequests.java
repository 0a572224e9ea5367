/*
 * Builds the request for a domain's V2 init endpoint and the converter that turns its body into an
 * InitDomainResponse. The request factory gathers device, locale, display and app fields. It then
 * sets a status by comparing the uid in the params with the last uid kept in
 * QuickLaunchPreferenceHelper, and saves the current uid as a side effect. Each call to get()
 * rebuilds the params from current values and updates that saved uid.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import android.text.TextUtils;

import com.cyberlink.uma.UMAUniqueID;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Key;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pf.common.network.RequestFactory;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.ExceptionUtils;
import com.pf.common.utility.RequestParams;

final class InitRequests {

    static RequestFactory initRequest(final String domain) {
        return new RequestFactory() {
            @Override
            public RequestParams get() {
                // For a domain d the URL is d/service/V2/init. The domain is used as given, so a
                // domain ending in a slash yields a double slash in the path.
                final RequestParams params = new RequestParams(domain + "/service" + "/" + "V2" + "/" + "init");

                YMKNetworkAPI.appendDeviceParams(params);

                params.put("phoneid", Value.getPhoneId());
                params.put("timezone", Value.getTimezone());
                params.put("sr", Value.getSr(Globals.getContext()));
                params.put("lang", Value.getLanguage());
                params.put("model", Value.model);
                params.put("vendor", Value.vendor);
                params.put("resolution", Value.getResolution(Globals.getContext()));
                params.put("hwid", Value.getHwid(Globals.getContext()));
                params.put("appversion", Value.getAppVersion());
                params.put("umaId", UMAUniqueID.getId(Globals.getContext()));

                // appendStatus reads the uid from the params as filled so far, so it runs after
                // the device and identity fields are put. The optional country code goes last.
                this.appendStatus(params);
                this.appendCountryCode(params);
                return params;
            }

            // Sets NEW, SAME or UPDATE. An empty or missing last uid gives NEW, last uid u1 with
            // current u1 gives SAME, and last u1 with current u2 gives UPDATE. The current uid is
            // then saved, so a second get() with the same uid reports SAME even if the first
            // request was never sent.
            private void appendStatus(final RequestParams params) {
                final String previousUid = QuickLaunchPreferenceHelper.getLastUid();
                final String currentUid = params.getUid();
                Key.Init.Parameter.Status status = Key.Init.Parameter.Status.NEW;

                if (!TextUtils.isEmpty(previousUid)) {
                    status = previousUid.equals(currentUid) ? Key.Init.Parameter.Status.SAME : Key.Init.Parameter.Status.UPDATE;
                }

                QuickLaunchPreferenceHelper.setLastUid(currentUid);
                params.put("status", status.toString());
            }

            // Sends countryCode only when a non-empty code is stored; otherwise the field is left
            // out.
            private void appendCountryCode(final RequestParams params) {
                final String countryCode = QuickLaunchPreferenceHelper.getCountryCode();

                if (!TextUtils.isEmpty(countryCode)) {
                    params.put("countryCode", countryCode);
                }
            }
        };
    }

    static ResponseConverter<InitDomainResponse> initParser() {
        return new ResponseConverter<InitDomainResponse>() {
            // Any Throwable from the response constructor, checked or not, is rethrown through
            // ExceptionUtils.unchecked so it fits convert's signature.
            @Override
            public InitDomainResponse convert(String response) {
                try {
                    return new InitDomainResponse(response);
                } catch (Throwable e) {
                    throw ExceptionUtils.unchecked(e);
                }
            }
        };
    }

}
