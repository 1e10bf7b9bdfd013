// Stand-in for EasyPhotos' UriUtils (library not served by the registry); own code written from the app's callers.
package com.huantansheng.easyphotos.utils.uri;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {

    /**
     * The file path behind a Uri: a file Uri (or a bare path) gives its path, a content Uri the
     * provider's data column. null when the provider has no such column or cannot be read.
     */
    public static String getPathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No permission or no data column: the path is unknown.
        }
        return null;
    }
}
