// Stand-in for the maker's library class DownloadBitmapTask: downloads and decodes an image off the main thread.
package com.solterix.rds.library.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.solterix.rds.library.util.MemoryCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The bitmap goes into the cache (when given) and then to the listener, both on the main thread.
 * A cancelled task reports nothing.
 */
public class DownloadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    private final String url;
    private final BitmapLoadedListener listener;
    private final MemoryCache cache;
    private String error;

    public DownloadBitmapTask(String url, BitmapLoadedListener listener, MemoryCache cache) {
        this.url = url;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) error = "not an image: " + url;
                return bitmap;
            }
        } catch (Exception e) {
            error = e.toString();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            if (cache != null) cache.put(url, bitmap);
            if (listener != null) listener.onLoadImageTaskComplete(bitmap, url);
        } else if (listener != null) {
            listener.onLoadImageTaskFailure(url, error);
        }
    }
}
