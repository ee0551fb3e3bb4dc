/*
 * Preference and file helpers: saveInt writes one int through AppPrefs' preferences, and
 * getDownloadPath maps a URL to a file in the cache folder.
 */
package util;

import android.content.SharedPreferences;

import app.config.AppPrefs;
import app.config.AppState;

import java.io.File;

/**
 * Small helpers over preferences and files.
 */
public class StringUtils {

    public static void saveInt(String key, int value) {
        SharedPreferences.Editor editor = AppPrefs.getPrefs().edit();
        editor.putInt(key, value);
        // apply writes in the background, but the new value is readable from the preferences at
        // once.
        editor.apply();
    }

    /**
     * Local path of a downloaded file: the cache folder plus the URL's file name without its
     * query, so that "a.png" and "a.png?dl=1" name the same file.
     */
    public static String getDownloadPath(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0)
            name = name.substring(0, query);
        // For "img/a.png?dl=1" the query is cut off, then everything up to the last slash, which
        // leaves "a.png".
        name = name.substring(name.lastIndexOf('/') + 1);
        return new File(AppState.context.getCacheDir(), name).getPath();
    }
}
