// Stand-in for the maker's library interface BitmapLoadedListener: result of a DownloadBitmapTask.
package com.solterix.rds.library.task;

import android.graphics.Bitmap;

public interface BitmapLoadedListener {

    void onLoadImageTaskFailure(String url, String error);

    void onLoadImageTaskComplete(Bitmap bitmap, String url);
}
