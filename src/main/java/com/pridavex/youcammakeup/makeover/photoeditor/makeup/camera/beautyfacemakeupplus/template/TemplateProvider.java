/*
 * Read-only content provider that hands out files by content URI. Each FileType names a lowercase
 * path prefix, and UriConfig registers every prefix with a UriMatcher under the type's ordinal.
 * buildFileUri forms URIs of the same shape. openFile maps a matched URI back to its type,
 * resolves the last path segment to a local path through the matching helper, and opens that file
 * read-only. The query, insert, update, delete and getType calls all throw
 * UnsupportedOperationException.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class TemplateProvider extends ContentProvider {

    public enum FileType {
        /**
         * Each prefix is a constant lowercased with a fixed locale, followed by a slash; for
         * example, CONTENT_ZIP uses uri_content_zip/.
         */
        CONTENT_ZIP("URI_CONTENT_ZIP".toLowerCase(Locale.US) + "/"),
        DETAILS_IMAGE("URI_DETAILS".toLowerCase(Locale.US) + "/"),
        SOURCE_IMAGE("URI_USER_PHOTO".toLowerCase(Locale.US) + "/"),
        ;

        private final String path;

        FileType(String path) {
            this.path = path;
        }

        /**
         * The * pattern matches a single path segment, so only one file name after the prefix
         * matches. The ordinal becomes the match code that getFilePath turns back into a FileType,
         * so reordering the constants keeps registration and lookup in step.
         */
        void registerMatcher(UriMatcher uriMatcher) {
            uriMatcher.addURI(UriConfig.getAuthority(), path + "*", ordinal());
        }
    }

    /**
     * Holder whose static fields are set when it is first used. authority must stay declared
     * before the static block, because registerMatcher reads it through getAuthority while that
     * block runs and would see null if the order were reversed.
     */
    private static final class UriConfig {
        private static final String authority = Globals.getInstance().getString(R.string.camera_file_authority);
        private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        static {
            for (FileType type : FileType.values()) {
                type.registerMatcher(uriMatcher);
            }
        }

        static String getAuthority() {
            return authority;
        }
    }

    public static Uri buildFileUri(FileType type, String fileName) {
        return Uri.parse("content://" + UriConfig.getAuthority() + "/" + type.path + fileName);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Rejects null or empty names, the names . and .., and any name containing a path
        // separator, so each helper receives only a bare file name.
        if (!isPlainFileName(uri.getLastPathSegment())) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(getFilePath(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    private static String getFilePath(Uri uri) {
        // The match code is the FileType ordinal. A URI with no registered pattern gives NO_MATCH
        // (-1), and indexing values() with it throws ArrayIndexOutOfBoundsException before the
        // switch is reached.
        switch (FileType.values()[UriConfig.uriMatcher.match(uri)]) {
            case CONTENT_ZIP:
                return ShareLookTemplate.getLookFilePath(uri.getLastPathSegment());
            case DETAILS_IMAGE:
                return SampleImageExporter.lookDetailsPath(uri.getLastPathSegment());
            case SOURCE_IMAGE:
                return SampleImageExporter.samplePath(uri.getLastPathSegment());
            default:
                throw new AssertionError("Dead code");
        }
    }

}
