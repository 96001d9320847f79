/*
 * Produces a path text without opening the content itself. File Uris are read directly, and any
 * other Uri is asked only for its display-name column.
 */
package app.offlinemap;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Turns a picked document Uri into the path text shown in the registration dialog: the file path
 * for a file Uri, otherwise the display name the provider reports (null when it has none).
 */
public final class ContentPaths {
    private ContentPaths() {
    }

    public static String resolvePath(Context context, Uri uri) {
        // Comparing on the literal tolerates a null scheme, which then falls through to the
        // resolver query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // A cursor with no rows gives null. The finally closes the cursor on both outcomes,
            // and also when getString throws.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
