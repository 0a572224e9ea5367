package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.pf.common.network.NetworkRequest;
import java.io.File;

public class UploadSignature {
    public static Object createParser() { return null; }
    /** SHA-256 (hex) of the upload's file name, time stamp, compare URL and lifetime in days. */
    public static String generateSignature(String fileName, String timestamp, String compareUrl, String ttlDay) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest((fileName + timestamp + compareUrl + ttlDay).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
    public static String generateNonce() { return java.util.UUID.randomUUID().toString().replace("-", ""); }
    public static NetworkRequest createRequest(File p0, boolean p1, String p2, String p3) { return null; }
}
