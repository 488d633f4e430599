/*
 * A menu bar that inflates its layout into itself and registers three buttons under a name in an
 * insertion-ordered map. A click reports that name to the listener, and selectButton marks exactly
 * the matching entry as selected. expand and collapse both go through move, which changes the top
 * margin at once or starts an animation, and then record the open state.
 */
package com.solterix.rds.dimensionesuonodue.common.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.library.util.PositionSizeAnimation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The menu bar: home, podcast and playlist buttons, reported by name. It moves vertically by its top margin.
 */
public class DSSMenuBarView extends RelativeLayout {

    /**
     * The duration is in milliseconds.
     */
    private static final int ANIMATION_DURATION = 300;

    private DSSMenuBarListener listener;
    private boolean isOpen;
    /**
     * The map keeps insertion order: home, podcast, playlist.
     */
    private Map<String, View> buttons = new LinkedHashMap<>();

    public DSSMenuBarView(Context context) {
        super(context);
        initView(context);
    }

    public DSSMenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.dss_menu_bar_view, this, true);

        initButton(root.findViewById(R.id.menuHomeButton), "home");
        initButton(root.findViewById(R.id.menuPodcastButton), "podcast");
        initButton(root.findViewById(R.id.menuPlaylistButton), "playlist");
    }

    private void initButton(View button, final String name) {
        buttons.put(name, button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after construction; with
                // none, a click is ignored.
                if (listener != null) listener.onMenuBarButton(name);
            }
        });
    }

    public void selectButton(String name) {
        for (Map.Entry<String, View> button : buttons.entrySet()) {
            // Every button is set, so only the matching one ends up selected; a name that is not a
            // key leaves all of them unselected.
            button.getValue().setSelected(button.getKey().equals(name));
        }
    }

    /**
     * Keeps the bar in view at the bottom of its parent, whatever its top margin.
     */
    public void setAlwaysVisible() {
        ((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setVisibility(View.VISIBLE);
        // addRule changes the params in place without causing a layout, so one is requested.
        requestLayout();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void expand(boolean animated, int translateY) {
        move(animated, translateY);
        // The flag changes when the move starts, not when an animation ends.
        isOpen = true;
    }

    public void collapse(boolean animated, int translateY) {
        move(animated, translateY);
        isOpen = false;
    }

    private void move(boolean animated, int translateY) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (animated) {
            // Start and end share the size and a scale of 1, and the left margin is unchanged, so
            // only the vertical position moves.
            Point size = new Point(params.width, params.height);
            PositionSizeAnimation anim = new PositionSizeAnimation(this, new Point(params.leftMargin, params.topMargin), new Point(params.leftMargin, translateY), size, size, 1.0f, 1.0f);
            anim.setDuration(ANIMATION_DURATION);
            // setFillAfter keeps the last animated frame once the animation ends.
            anim.setFillAfter(true);
            startAnimation(anim);
        } else {
            // The margin is written and the params set again, so the view is laid out at the new
            // position.
            params.topMargin = translateY;
            setLayoutParams(params);
        }
    }

    public interface DSSMenuBarListener {
        public void onMenuBarButton(String button);
    }

    public void setListener(DSSMenuBarListener listener) {
        this.listener = listener;
    }
}
