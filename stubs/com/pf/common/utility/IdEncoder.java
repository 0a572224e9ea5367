// Stand-in for the maker's common library (com.pf.common): encodes a device id before it is sent:
// the SHA-256 of its text, in hex ("" for none).
package com.pf.common.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IdEncoder {
    protected IdEncoder() {
    }

    public static String encode(CharSequence id) {
        if (id == null || id.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(id.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
