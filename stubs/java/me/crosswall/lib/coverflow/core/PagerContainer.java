// Stand-in for the CoverFlow library's PagerContainer: a frame around a ViewPager whose side pages stay visible.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Holds a ViewPager child (declared in the layout), usually narrower than the container, so the
 * neighbouring pages show beside the current one.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager pager;

    public PagerContainer(Context context) {
        super(context);
        setClipChildren(false);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) pager = (ViewPager) getChildAt(i);
        }
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /**
     * Enabled: the pager draws its pages beyond its own bounds, so the neighbours (and pages
     * brought closer by a negative margin) are seen.
     */
    public void setOverlapEnabled(boolean overlapEnabled) {
        pager.setClipChildren(!overlapEnabled);
    }
}
