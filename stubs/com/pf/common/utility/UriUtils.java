// Stand-in for the maker's common library (com.pf.common): Uri text coding, and file Uris made
// shareable through the app's FileProvider ("<package>.shareprovider", declared in the manifest).
package com.pf.common.utility;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.pf.common.AppContext;

import java.io.File;

public final class UriUtils {
    private UriUtils() {
    }

    public static String encode(String text) {
        return Uri.encode(text);
    }

    public static String decode(String text) {
        return Uri.decode(text);
    }

    /** A content Uri other apps may read, for a file Uri; other Uris as they are. */
    public static Uri toShareUri(Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme())) {
            return uri;
        }
        String authority = AppContext.get().getPackageName() + ".shareprovider";
        return FileProvider.getUriForFile(AppContext.get(), authority, new File(uri.getPath()));
    }

    public static Uri toShareableUri(Uri uri) {
        return toShareUri(uri);
    }
}
