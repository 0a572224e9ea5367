package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pf.common.network.NetworkRequest;
import java.io.File;
import com.pf.common.network.ResponseConverter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class UploadSignature {
    /** The upload's reply: where the uploaded file can be downloaded. */
    public static ResponseConverter<DownloadUrlResponse> createParser() {
        return S3FileUploadRequests.uploadParser();
    }
    /** SHA-256 (hex) of the upload's file name, time stamp, compare URL and lifetime in days. */
    public static String generateSignature(String fileName, String timestamp, String compareUrl, String ttlDay) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((fileName + timestamp + compareUrl + ttlDay).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String generateNonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Uploads the file (kept for good when permanent) as the given type of the given project. */
    public static NetworkRequest createRequest(File file, boolean permanent, String type, String project) {
        return S3FileUploadRequests.uploadTask(file, permanent, type, project);
    }
}
