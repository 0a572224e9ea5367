/*
 * Builds the multipart upload for the look-transfer endpoint and turns its reply into an
 * AiTransferResponse. aiTransferRequest returns a RequestSupplier whose get() calls
 * buildAiTransferRequest. The domain URL and the image bytes are therefore read each time a
 * request is built, not when the supplier is made. aiTransferConverter returns a ResponseConverter
 * that hands the reply body to parseAiTransferResponse.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import android.text.TextUtils;

import com.cyberlink.beautycircle.model.network.NetworkFile;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKInitDomainHandler;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.AiTransferResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.InitDomainResponse;
import com.pf.common.network.RequestSupplier;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;

import java.util.Objects;

final class AiTransferRequest {

    /**
     * cId, revision and classRevision are optional and are left out of the form when null or
     * empty. imageFileHandle must be non-null, because its file, name and MIME type are read when
     * get() runs.
     */
    static RequestSupplier aiTransferRequest(final String cId,
                                           final String revision,
                                           final String classRevision,
                                           final NetworkFile.FileUploadHandle imageFileHandle) {
        return new RequestSupplier() {
            @Override
            public HttpRequest get() {
                return buildAiTransferRequest(cId, revision, classRevision, imageFileHandle);
            }
        };
    }

    private static HttpRequest buildAiTransferRequest(String cId,
                                                                 String revision,
                                                                 String classRevision,
                                                                 NetworkFile.FileUploadHandle imageFileHandle) {
        // Stays empty when there is no init-domain response, when it has no domain URL, or when
        // reading it throws. The request is still built with that empty URL, and the error is only
        // logged at debug level.
        String apiUrl = "";

        try {
            InitDomainResponse initDomainResponse = YMKInitDomainHandler.getInitDomainResponse();
            if (initDomainResponse != null && initDomainResponse.getDomainUrl() != null) {
                apiUrl = YMKInitDomainHandler.getInitDomainResponse().getDomainUrl() + "/api/look-transfer";
            }
        } catch (Throwable e) {
            Log.d("AiTransferRequest", "",  e);
        }
        final HttpRequest request = new HttpRequest(apiUrl);
        request.setContentType("multipart/form-data");
        if (!TextUtils.isEmpty(cId)) {
            request.addParam("c_id", cId);
        }
        if (!TextUtils.isEmpty(revision)) {
            request.addParam("rev", revision);
        }
        if (!TextUtils.isEmpty(classRevision)) {
            request.addParam("classRev", classRevision);
        }
        // The whole file is read into memory by NetworkFile.getFileBytes and attached as the
        // "image" part, with the handle's name and MIME type.
        request.addFile("image", NetworkFile.getFileBytes(imageFileHandle.file), imageFileHandle.fileName, imageFileHandle.mimeType);
        return request;
    }

    static ResponseConverter<AiTransferResponse> aiTransferConverter() {
        return new ResponseConverter<AiTransferResponse>() {
            @Override
            public AiTransferResponse convert(String content) {
                return parseAiTransferResponse(content);
            }
        };
    }

    private static AiTransferResponse parseAiTransferResponse(String content) {
        try {
            return new AiTransferResponse(content);
        } catch (Throwable e) {
            // Any failure in the AiTransferResponse constructor is rethrown as the runtime
            // exception that ThrowableUtils.toRuntimeException returns, so convert needs no
            // checked exceptions. requireNonNull makes a null result fail at once.
            throw Objects.requireNonNull(com.cyberlink.uma.internal.ThrowableUtils.toRuntimeException(e));
        }
    }


}
