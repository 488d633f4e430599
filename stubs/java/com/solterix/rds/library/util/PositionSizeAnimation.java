// Stand-in for the maker's library class PositionSizeAnimation: moves and resizes a view through its margins and fades it.
package com.solterix.rds.library.util;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PositionSizeAnimation extends Animation {

    private final View view;
    private final Point fromPos;
    private final Point toPos;
    private final Point fromSize;
    private final Point toSize;
    private final float fromAlpha;
    private final float toAlpha;

    /**
     * Positions are the left/top margins and sizes the width/height of the view's
     * MarginLayoutParams (e.g. RelativeLayout.LayoutParams).
     */
    public PositionSizeAnimation(View view, Point fromPos, Point toPos, Point fromSize, Point toSize, float fromAlpha, float toAlpha) {
        this.view = view;
        this.fromPos = fromPos;
        this.toPos = toPos;
        this.fromSize = fromSize;
        this.toSize = toSize;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    @Override
    protected void applyTransformation(float t, Transformation transformation) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = (int) (fromPos.x + (toPos.x - fromPos.x) * t);
        params.topMargin = (int) (fromPos.y + (toPos.y - fromPos.y) * t);
        params.width = (int) (fromSize.x + (toSize.x - fromSize.x) * t);
        params.height = (int) (fromSize.y + (toSize.y - fromSize.y) * t);
        transformation.setAlpha(fromAlpha + (toAlpha - fromAlpha) * t);
        view.requestLayout();
    }
}
