/*
 * Builds a multipart upload of one file and parses the reply into DownloadUrlResponse. The upload
 * is signed with an MD5 hash over the file name, a random nonce, the region and, for uploads that
 * are not permanent, the ttl. uploadTask reads the ttl and region from the current consultation
 * brand when it is called. The provider reads the file and computes the signature on every get()
 * call, so each build gets a fresh nonce.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import android.text.TextUtils;

import com.cyberlink.uma.internal.ThrowableUtils;
import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.GsonBaseResponse;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.network.RequestProvider;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;
import com.pf.common.utility.Log;

import java.io.File;
import java.security.MessageDigest;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

public final class S3FileUploadRequests {

    public static RequestProvider uploadTask(final File file, final boolean isPermanent, final String type,
            final String project) {
        // The ttl is the brand's requestLocation value, read when uploadTask is called, not when
        // the request is built.
        int requestLocation = ConsultationModeUnit.getCurrentBrand().requestLocation();
        final Integer ttl =requestLocation;
        final String region = ConsultationModeUnit.getCurrentBrand().region();
        return uploadTaskWithTtl(file, ttl, region, isPermanent, type, project);
    }

    private static RequestProvider uploadTaskWithTtl(
            final File file, final Integer ttl, final String region,
            final boolean isPermanent, final String type,
            final String project) {
        return () -> buildUploadRequest(file, isPermanent, ttl, region, type, project);

    }

    private static HttpRequest buildUploadRequest(File file, boolean isPermanent, Integer ttl, String region, String type, String project) {
        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getFileUploadUrl());
        request.setContentType("multipart/form-data");
        // One nonce per build is used both in the signature and as its own parameter, so the two
        // always match.
        final String nonce = randomNonce();
        try {
            // The whole file is read into memory; a read failure is rethrown unchecked by the
            // catch below.
            request.addFile("file", FileUtils.readFileToByteArray(file), "application/octet-stream",
                    file.getName());
            // A permanent upload sends no ttl, and the signature uses an empty string in its
            // place.
            if (!isPermanent) {
                request.addParam("ttl", ttl);
            }
            if (!TextUtils.isEmpty(region)) {
                request.addParam("region", region);
            }
            // The signature must be built from the same values that are sent. For example, a
            // permanent upload of "a.png" with nonce "AbCdEfGhIj" and a null region hashes
            // "a.pngAbCdEfGhIj" followed by the key.
            request.addParam("signature", md5Signature(
                    file.getName(), nonce, region,
                    isPermanent ? "" : String.valueOf(ttl)));
            request.addParam("nonce", nonce);
            if (!TextUtils.isEmpty(type)) {
                request.addParam("type", type);
            }
            if (!TextUtils.isEmpty(project)) {
                request.addParam("project", project);
            }
        } catch (Throwable e) {
            throw Objects.requireNonNull(ThrowableUtils.unchecked(e));
        }
        Log.debug("UploadFileToS3", "upload to S3 url=" + request.getUrl());
        return request;
    }

    public static ResponseConverter<DownloadUrlResponse> uploadParser() {
        return new ResponseConverter.JsonConverter<>(GsonBaseResponse.gson,
                new TypeToken<DownloadUrlResponse>() {});
    }

    static String randomNonce() {
        // Returns ten random letters drawn from A–Z and a–z.
        return RandomStringUtils.randomAlphabetic(10);
    }

    static String md5Signature(String name, String nonce, String region, String ttl) {
        String result = "";
        final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";
        // The order is name, nonce, region (null becomes ""), ttl, then the key; changing the
        // order changes the hash.
        final String signature = name + nonce + Objects.toString(region, "") + ttl + SIGNATURE_KEY;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform's default charset.
            md.update(signature.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aDigest : digest) {
                // Each byte becomes exactly two lowercase hex digits. Adding 0x100 forces three
                // digits and substring(1) drops the leading 1; for example byte 0x0a gives 0x10a,
                // then "10a", then "0a". A 16-byte MD5 digest therefore yields 32 characters.
                sb.append(Integer.toString((aDigest & 0xff) + 0x100, 16).substring(1));
            }
            result = sb.toString();
        } catch (Exception e) {
            // On failure the error is only logged and an empty string is returned, so the request
            // still goes out with an empty signature.
            Log.e("UploadFileToS3","There is a error when MD5 encryption executes");
        }
        return result;
    }
}
