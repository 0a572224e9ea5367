// Stand-in for the maker's community library (com.cyberlink.beautycircle.service): the cloud album
// upload service. It needs a signed-in account and the server; neither is here, so it is off.
package com.cyberlink.beautycircle.service;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.google.gson.Gson;

public final class CloudAlbumService {
    private CloudAlbumService() {
    }

    /** What to upload with a photo: the original, the look file and the makeup metadata; as JSON. */
    public static class ExtraUploadDesc {
        public String origPath;
        public String lookPath;
        public String metadata;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isActive() {
        return isEnabled() && !isLoginRequired();
    }

    /** Uploading needs a signed-in account. */
    public static boolean isLoginRequired() {
        return AccountManager.getAccountToken() == null;
    }
}
