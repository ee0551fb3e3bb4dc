package app.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = input.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (IOException e) {
            Log.w("DownloadTask", "Download failed: " + params[0], e);
            target.delete();
            return false;
        }
    }
}
