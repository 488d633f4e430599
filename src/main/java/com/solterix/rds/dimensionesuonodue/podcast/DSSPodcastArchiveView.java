/*
 * Slides a panel listing archived podcast items open and closed by animating its top margin
 * through PositionSizeAnimation. updateWithItems fills the list through a fresh
 * DSSPodcastArchiveAdapter that reports row taps back to this view, which forwards them to its own
 * listener. expand and collapse share the animationIsRunning flag, which the animation listener
 * sets and clears, and isOpen records the last requested state. The view must sit in a
 * RelativeLayout, because both methods cast its layout params to RelativeLayout.LayoutParams.
 */
package com.solterix.rds.dimensionesuonodue.podcast;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonodue.DimensioneSuonoDueApplication;
import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.util.PositionSizeAnimation;

import java.util.List;

public class DSSPodcastArchiveView extends RelativeLayout implements DSSPodcastArchiveItemView.DSSPodcastArchiveItemListener {
    private static final String TAG = "DSSPodcastArchiveView";
    /**
     * In milliseconds, as Animation.setDuration expects.
     */
    private static final int ANIMATION_DURATION = 300;

    private DSSPodcastArchiveListener listener;
    private DSSPodcastArchiveAdapter archiveAdapter;

    /**
     * Set from onAnimationStart to onAnimationEnd; while true, expand and collapse return without
     * doing anything or notifying the listener.
     */
    private boolean animationIsRunning;
    private boolean isOpen;

    private TextView titleLabel;
    private ListView itemsListView;

    public DSSPodcastArchiveView(Context context) {
        super(context);
        initView(context);
    }

    public DSSPodcastArchiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public DSSPodcastArchiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    protected void initView(Context context){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.podcast_archive_view, this, true);
        titleLabel = root.findViewById(R.id.titleLabel);
        itemsListView = root.findViewById(R.id.itemsListView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 16f, titleLabel);
        animationIsRunning = false;
        isOpen = false;
    }

    /**
     * A new adapter is built on every call, and this view is its item listener, so row taps arrive
     * at onPodcastArchiveItem; a null list shows zero rows.
     */
    public void updateWithItems(List<PodcastItemDTO> items){
        if(itemsListView!=null){
            archiveAdapter = new DSSPodcastArchiveAdapter(getContext(), items, this);
            itemsListView.setAdapter(archiveAdapter);
            archiveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * translateY is the target top margin; only the top margin moves, and left margin, width and
     * height are carried over unchanged.
     */
    public void collapse(boolean animated, final int translateY){
        if(!animationIsRunning) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            Point from = new Point(params.leftMargin, params.topMargin);
            Point size = new Point(params.width, params.height);
            Point to = new Point(params.leftMargin, translateY);
            if(animated) {
                // The trailing values run from 1.0f to 0.1f, the reverse of the pair in expand.
                PositionSizeAnimation anim = new PositionSizeAnimation(this, from, to, size, size, 1.0f, 0.1f);
                anim.setDuration(ANIMATION_DURATION);
                anim.setAnimationListener(animationListener);
                // Keeps the end state of the animation applied once it finishes.
                anim.setFillAfter(true);
                startAnimation(anim);
                // The listener hears of the close and isOpen flips as soon as the animation
                // starts, not when it ends.
                if (listener != null) listener.onPodcastArchiveClosed();
                isOpen = false;
            }else {
                params.setMargins(to.x, to.y, params.rightMargin, params.bottomMargin);
                if (listener != null) listener.onPodcastArchiveClosed();
                // Without animation, the panel is hidden right after its margins are moved.
                this.setVisibility(View.GONE);
                animationIsRunning = false;
                isOpen = false;
            }
        }

    }

    public void expand(boolean animated, final int translateY){
        if(!animationIsRunning) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            Point from = new Point(params.leftMargin, params.topMargin);
            Point size = new Point(params.width, params.height);
            Point to = new Point(params.leftMargin, translateY);
            // Made visible before any animation so that the slide in can be seen, including after
            // a collapse without animation set it to GONE.
            this.setVisibility(View.VISIBLE);
            if(animated) {
                PositionSizeAnimation anim = new PositionSizeAnimation(this, from, to, size, size, 0.1f, 1.0f);
                anim.setDuration(ANIMATION_DURATION);
                anim.setAnimationListener(animationListener);
                anim.setFillAfter(true);
                startAnimation(anim);
                if (listener != null) listener.onPodcastArchiveOpen();
                isOpen = true;
            }else {
                params.setMargins(to.x, to.y, params.rightMargin, params.bottomMargin);
                if (listener != null) listener.onPodcastArchiveOpen();
                animationIsRunning = false;
                // isOpen is set the same way on both paths, so callers can read it straight after
                // expand returns.
                isOpen = true;
            }
        }

    }

    public boolean isOpen(){
        return isOpen;
    }

    /**
     * Shared by expand and collapse, so a running animation of either kind blocks both.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animationIsRunning = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationIsRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    @Override
    public void onPodcastArchiveItem(PodcastItemDTO item) {
        // Passes the tapped archive item straight on; nothing happens without a listener.
        if(listener!=null) listener.onPodcastArchiveItem(item);
    }


    public interface DSSPodcastArchiveListener{
        public void onPodcastArchiveOpen();
        public void onPodcastArchiveRequestClose();
        public void onPodcastArchiveClosed();
        public void onPodcastArchiveItem(PodcastItemDTO item);
    }

    public void setListener(DSSPodcastArchiveListener listener) {
        this.listener = listener;
    }
}
