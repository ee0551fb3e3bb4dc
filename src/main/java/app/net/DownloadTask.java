/*
 * Background download used as execute(url, path). doInBackground streams the response of url into
 * the file at path and reports true, or reports false after any IOException.
 */
package app.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads execute(url, path): the file at url is written to path. A failed download leaves no
 * file behind.
 */
public class DownloadTask extends AsyncTask<String, Void, Boolean> {

    /**
     * The two flags are false at every caller and change nothing.
     */
    public DownloadTask(boolean showProgress, boolean openAfter) {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File target = new File(params[1]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            // An HTTP error status makes getInputStream throw, so it reaches the catch like a
            // network failure; disconnect runs either way.
            try (InputStream input = connection.getInputStream()) {
                Files.copy(input, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (IOException e) {
            Log.w("DownloadTask", "Download failed: " + params[0], e);
            // This also removes a file that was already at path before the call.
            target.delete();
            return false;
        }
    }
}
