/*
 * Static helpers that close a Closeable by logging rather than throwing its failure, and that take
 * the directory part of a path.
 */
package com.sdk.commplatform.framework.util;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    public static boolean closeStream(final Closeable closeable) {
        // A null stream counts as closed, so callers can pass streams that were never opened.
        if (closeable == null) {
            return true;
        }

        try {
            closeable.close();
            return true;
        } catch (final IOException e) {
            Log.e(TAG, "close stream error", e);
            return false;
        }
    }

    /**
     * Returns the text before the last separator. For example, "/a/b/c.apk" gives "/a/b", a path
     * with no separator gives null, and a null path throws.
     */
    public static String getFilePath(String filePath) {
        int lastIndex = filePath.lastIndexOf(File.separator);
        String file = null;
        if (lastIndex != -1) {
            file = filePath.substring(0, lastIndex);
        }
        return file;
    }
}
