// Stand-in for the maker's library class SolterixImageView: an ImageView that loads remote images (through a cache) or drawables by name.
package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

public class SolterixImageView extends ImageView {

    public enum ResType {REMOTE_FILE, DRAWABLE}

    /**
     * The download still running for this view, if any.
     */
    private DownloadBitmapTask appendTask;

    public SolterixImageView(Context context) {
        super(context);
    }

    public SolterixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBitmap(String src, ResType type, MemoryCache cache) {
        loadBitmap(src, type, cache, null, 0, false, false);
    }

    /**
     * REMOTE_FILE: src is a URL, shown from the cache or downloaded (a running download of this view
     * is cancelled first). DRAWABLE: src is a drawable resource name of the app. The app passes no
     * listener, placeholder, fade-in or round corners, and this stand-in uses none.
     */
    public void loadBitmap(String src, ResType type, MemoryCache cache, BitmapLoadedListener listener,
                           int placeholderResId, boolean fadeIn, boolean roundCorners) {
        removeAppendTask();

        if (type == ResType.DRAWABLE) {
            setImageResource(getResources().getIdentifier(src, "drawable", getContext().getPackageName()));
            return;
        }

        Bitmap cached = cache != null ? cache.get(src) : null;
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }

        appendTask = new DownloadBitmapTask(src, new BitmapLoadedListener() {
            @Override
            public void onLoadImageTaskFailure(String url, String error) {
                appendTask = null;
            }

            @Override
            public void onLoadImageTaskComplete(Bitmap bitmap, String url) {
                appendTask = null;
                setImageBitmap(bitmap);
            }
        }, cache);
        appendTask.execute();
    }

    /**
     * Cancels the running download, so its image never replaces what is shown.
     */
    public void removeAppendTask() {
        if (appendTask != null) {
            appendTask.cancel(true);
            appendTask = null;
        }
    }
}
