/*
 * Builds a multipart upload of a zip file together with a secret id, a name and a guid, and parses
 * the reply into ApiResponse. The provider reads the file's bytes on every get() call, and any
 * failure while reading or building is rethrown unchecked.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.ThrowableUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.io.File;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

public final class ZipUploadRequests {

    public static com.pf.common.network.RequestProvider zipTask(final String secretId, final File zipFile,
            final String name, final String guid) {
        return () -> buildZipRequest(secretId, zipFile, name, guid);
    }

    private static HttpRequest buildZipRequest(String secretId, File zipFile, String name, String guid) {
        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getZipUploadUrl());
        try {
            request.setContentType("multipart/form-data");
            request.addParam("secretId", secretId);
            // The whole zip is read into memory and sent as the "zip" part; an unreadable file
            // ends in the catch below.
            request.addFile("zip", FileUtils.readFileToByteArray(zipFile), "application/octet-stream",
                    zipFile.getName());
            request.addParam("name", name);
            request.addParam("guid", guid);
            return request;
        } catch (Throwable e) {
            // requireNonNull makes sure a throw happens even if the helper returned null.
            throw Objects.requireNonNull(ThrowableUtils.unchecked(e));
        }
    }

    public static ResponseConverter<ApiResponse> zipParser() {
        return body -> parseZipResponse(body);
    }

    private static ApiResponse parseZipResponse(String body) {
        try {
          // A parse failure here is rethrown unchecked in the same way as a build failure.
          return new ApiResponse(body);
        } catch (Throwable e) {
            throw Objects.requireNonNull(ThrowableUtils.unchecked(e));
        }
    }
}
