/*
 * Shows one podcast item's title as a tappable list row. updateUI stores the item and sets the
 * text, and a tap on the row hands that stored item to the listener set through setListener.
 */
package com.solterix.rds.dimensionesuonodue.podcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonodue.DimensioneSuonoDueApplication;
import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.library.model.PodcastItemDTO;

public class DSSPodcastArchiveItemView extends RelativeLayout {
    private DSSPodcastArchiveItemListener listener;

    private PodcastItemDTO currentItem;

    private TextView titleLabel;

    public DSSPodcastArchiveItemView(Context context) {
        super(context);
        initView(context);
    }

    public DSSPodcastArchiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public DSSPodcastArchiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * inflate with attachToRoot true returns this view itself, so the click listener set below
     * covers the whole row.
     */
    protected void initView(Context context){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.podcast_archive_item_view, this, true);

        titleLabel = root.findViewById(R.id.titleLabel);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_SEMIBOLD, 17f, titleLabel);

        root.setOnClickListener(itemListener);
    }

    /**
     * Field initialisers run right after super() and before the constructor body, so this listener
     * already exists when initView attaches it.
     */
    private OnClickListener itemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports the item from the latest updateUI call, which may be null; with no listener
            // the tap is dropped.
            if(null!=listener) listener.onPodcastArchiveItem(currentItem);
        }
    };

    public interface DSSPodcastArchiveItemListener{
        public void onPodcastArchiveItem(PodcastItemDTO item);
    }


    /**
     * A null item or a null title both clear the text, so a reused row never keeps the previous
     * item's title.
     */
    public void updateUI(PodcastItemDTO item){
        currentItem = item;
        if(null!=currentItem){
            titleLabel.setText(item.getPost_title()!=null?item.getPost_title():"");
        }else{
            titleLabel.setText("");
        }

    }

    public void setListener(DSSPodcastArchiveItemListener listener) {
        this.listener = listener;
    }
}
