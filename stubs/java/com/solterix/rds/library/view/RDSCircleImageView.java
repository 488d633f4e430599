// Stand-in for the maker's library class RDSCircleImageView: a round image view for small covers (drawn plain, not clipped, here).
package com.solterix.rds.library.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solterix.rds.library.radio.RDSApplication;

public class RDSCircleImageView extends SolterixImageView {

    public RDSCircleImageView(Context context) {
        super(context);
    }

    public RDSCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        loadBitmap(url, ResType.REMOTE_FILE, RDSApplication.getMemoryCache());
    }
}
