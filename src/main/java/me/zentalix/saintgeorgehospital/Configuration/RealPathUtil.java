package me.zentalix.saintgeorgehospital.Configuration;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a file path. Returns "" (never null) when no path is found, so
 * the caller's copy simply finds no source file.
 */
public class RealPathUtil {

    public static String getRealPath(Context context, Uri uri) {
        if (uri == null)
            return "";

        if ("file".equalsIgnoreCase(uri.getScheme()))
            return nonNull(uri.getPath());

        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Media document ids look like "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length == 2)
                return nonNull(getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]}));
        }

        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme()))
            return nonNull(getDataColumn(context, uri, null, null));

        return nonNull(uri.getPath());
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } catch (Exception e) {
            // Providers without a DATA column end up here.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private static String nonNull(String path) {
        return path == null ? "" : path;
    }
}
