/*
 * Builds the request that fetches makeup items by GUID and parses the reply into a
 * MakeupItemListResponse. makeupItemByGuidsRequest captures its arguments in a RequestSupplier and
 * assembles the URL and parameters only when get() is called. makeupItemConverter supplies the
 * matching parser for the reply body.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Value;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.MakeupItemListResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.CountryParamHelper;
import com.pf.common.network.RequestSupplier;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.util.Collection;
import java.util.Objects;

public final class GetMakeupItemByGuids {

    /**
     * Each constant carries the literal sent as the "relations" parameter. NONE still sends the
     * parameter, with an empty value.
     */
    public enum Relation {
        SHOP_THE_LOOK("shopTheLook"),
        NONE("");
        public final String key;

        Relation(String key) {
            this.key = key;
        }
    }

    /**
     * relation must be non-null, because its key is read inside get(). useAlternateUrl picks which
     * URL YMKNetworkAPI returns, makeupCollection picks MAKEUP_COLLECTION over DEFAULT as the
     * version type, and mainBody is sent as the text true or false.
     */
    static RequestSupplier makeupItemByGuidsRequest(final Collection<String> guids, final boolean mainBody, final Relation relation, final boolean useAlternateUrl, final boolean makeupCollection) {
        return new RequestSupplier() {
            @Override
            public HttpRequest get() {
                final String url = YMKNetworkAPI.getMakeupItemByGuidsUrl(useAlternateUrl);
                final HttpRequest request = new HttpRequest(url);
                YMKNetworkAPI.applyVersionType(request, makeupCollection ? Value.VersionType.MAKEUP_COLLECTION : Value.VersionType.DEFAULT);
                request.addParam("guids",
                        GuidListEncoder.encode(guids));
                request.addParam("lang", Value.getLanguage());
                // The content version is TemplateUtils.makeupVersion as read at build time, so a
                // later change to it reaches every request built afterwards.
                request.addParam("contentVer", String.valueOf(TemplateUtils.makeupVersion));
                request.addParam("mainBody", String.valueOf(mainBody));
                request.addParam("relations", relation.key);
                CountryParamHelper.applyCountry(request, "country");
                return request;
            }
        };
    }

    static ResponseConverter<MakeupItemListResponse> makeupItemConverter() {
        return new ResponseConverter<MakeupItemListResponse>() {
            @Override
            public MakeupItemListResponse convert(String content) {
                return parseResponse(content);
            }

            public MakeupItemListResponse parseResponse(String content) {
                try {
                    return new MakeupItemListResponse(content);
                } catch (Throwable e) {
                    // Parse failures are rethrown as the runtime exception from
                    // ThrowableUtils.toRuntimeException, since convert declares no checked
                    // exceptions.
                    throw Objects.requireNonNull(com.cyberlink.uma.internal.ThrowableUtils.toRuntimeException(e));
                }
            }
        };
    }
}
