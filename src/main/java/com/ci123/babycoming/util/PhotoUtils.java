/*
 * getPath turns a picture Uri into a file path according to its scheme. File Uris give their path
 * directly, and document Uris are split into the parts of their document id. Plain content Uris
 * are looked up through getDataColumn, which reads the _data column of the first row.
 */
package com.ci123.babycoming.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片 Uri 与文件路径
 */
public class PhotoUtils {

    /**
     * The file path of an image Uri: a file:// Uri's path, the _data column of a content:// Uri
     * (documents of the external storage and media providers included), or null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // For example, "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg", and
            // "image:42" into "image" and "42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if (split.length < 2) {
                    return null;
                }
                if ("primary".equalsIgnoreCase(split[0])) {
                    // A primary volume maps under the external storage directory, giving
                    // .../DCIM/a.jpg; other volume ids go under /storage/.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return "/storage/" + split[0] + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Any type other than video and audio, such as image, is looked up in the
                    // images table.
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // The id part, 42 above, is appended to the table Uri, and that row's _data is
                // read.
                return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
            }
            // Document Uris from any other provider give null.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    /**
     * Returns null when the query gives no cursor or no rows, and also on any exception, which is
     * printed. The cursor is closed on every path.
     */
    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
