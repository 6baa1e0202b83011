/*
 * Downloads one APK on a background thread while a non-cancelable horizontal dialog shows percent
 * done, then installs it from the main thread. AsyncTask calls onPreExecute to build the dialog,
 * doInBackground to stream the response body into apkName under the temp directory,
 * onProgressUpdate for each published percent, and onPostExecute with the saved path.
 * doInBackground returns null as its only failure signal, for a non-200 status or any exception,
 * and onPostExecute chooses between installing and the toast on that null alone.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.cocos2dx.lua.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK into Debug.getTempPath() with a progress dialog, then hands it to
 * OthersCallUtil.installAPK. A failed download is told in a toast and installs nothing.
 */
public class UpdateApp extends AsyncTask<String, Integer, String> {

    private final Activity activity;
    private final String appName;
    private final String apkName;
    /**
     * Set in onPreExecute and used by onProgressUpdate and onPostExecute; AsyncTask runs all three
     * on the main thread, with onPreExecute first, so the dialog exists before any progress
     * arrives.
     */
    private ProgressDialog dialog;

    public UpdateApp(Activity activity, String appName, String apkName) {
        this.activity = activity;
        this.appName = appName;
        this.apkName = apkName;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(activity);
        dialog.setTitle(appName);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Matches the 0 to 100 percent that doInBackground publishes.
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        File dir = new File(Debug.getTempPath());
        // The mkdirs result is ignored; if the directory cannot be made, FileOutputStream throws
        // below and the catch turns that into a null result.
        dir.mkdirs();
        File apk = new File(dir, apkName);
        try {
            // Only the first URL is read; calling execute with no URL throws here, and the catch
            // returns null.
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // getContentLength gives -1 when the server sends no length, and the check below
                // then publishes nothing, so the bar stays at 0 until the dialog closes.
                long total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(apk);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long, so done * 100 cannot overflow int; for example,
                            // 40,000 of 100,000 bytes publishes 40.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                } finally {
                    // The streams are closed even when a read or write throws; the exception then
                    // reaches the catch below, which deletes the partial file.
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
            return apk.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written APK so that a failed download leaves no file to install.
            apk.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        // Dismissed in both outcomes before installing or showing the toast.
        dialog.dismiss();
        if (path != null) {
            OthersCallUtil.installAPK(path);
        } else {
            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
