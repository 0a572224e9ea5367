// Stand-in for the maker's common library (com.pf.common): "assets://" paths: checks, Uris, streams, bitmaps.
package com.pf.common.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pf.common.AppContext;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {
    private static final String ASSET_SCHEME = "assets://";
    private static final String ASSET_FILE_URI = "file:///android_asset/";

    protected AssetUtils() {
    }

    public static boolean isAssetPath(String path) {
        return path != null && path.startsWith(ASSET_SCHEME);
    }

    /** The asset path as a file Uri string that image loaders read (file:///android_asset/...). */
    public static String toAssetUri(String path) {
        return ASSET_FILE_URI + stripScheme(path);
    }

    public static String assetsToFileScheme(String path) {
        return toAssetUri(path);
    }

    private static String stripScheme(String path) {
        return isAssetPath(path) ? path.substring(ASSET_SCHEME.length()) : path;
    }

    public static InputStream open(String path) throws IOException {
        return open(AppContext.get(), path);
    }

    public static InputStream open(Context context, String path) throws IOException {
        return context.getAssets().open(stripScheme(path));
    }

    /** Decodes an asset ("assets://...") or file path; null when it cannot be read. */
    public static Bitmap loadBitmap(String path) {
        if (!isAssetPath(path)) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w("AssetUtils", "loadBitmap " + path, e);
            return null;
        }
    }

    public static void copyAsset(Context context, String assetPath, File target) throws IOException {
        try (InputStream in = open(context, assetPath)) {
            FileUtils.copyInputStreamToFile(in, target);
        }
    }
}
