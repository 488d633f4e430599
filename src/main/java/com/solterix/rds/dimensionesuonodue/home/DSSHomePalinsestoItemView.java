/*
 * One item of the palinsesto strip. The constructor inflates the layout, keeps its four views and
 * styles two labels, and the whole item is made clickable. updateWithItem fills the views and
 * remembers the item, which a tap later reports to the listener together with this view.
 */
package com.solterix.rds.dimensionesuonodue.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonodue.DimensioneSuonoDueApplication;
import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.view.RDSCircleImageView;

/**
 * One show of the schedule strip: image, name and hours, marked when it is on air. A tap reports the show.
 */
public class DSSHomePalinsestoItemView extends RelativeLayout {
    private DCRHomePalinsestoItemListener listener;

    /**
     * This stays null until the first updateWithItem, and a tap before then reports null.
     */
    private PalinsestoDTO currentItem;

    private RDSCircleImageView itemImageView;
    private TextView titleLabel;
    private TextView timeLabel;
    private TextView onAirLabel;

    public DSSHomePalinsestoItemView(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.home_palinsesto_item_view, this, true);

        itemImageView = root.findViewById(R.id.itemImageView);
        titleLabel = root.findViewById(R.id.titleLabel);
        timeLabel = root.findViewById(R.id.timeLabel);
        onAirLabel = root.findViewById(R.id.onAirLabel);
        // The sizes are in sp.
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 14f, titleLabel);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_LIGHT, 13f, timeLabel);

        // inflate with attachToRoot true returns this view, so the whole item is clickable. Field
        // initializers run before the constructor body, so itemListener is already set here.
        root.setOnClickListener(itemListener);
    }

    private OnClickListener itemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) listener.onPalinsestoItemTap(currentItem, DSSHomePalinsestoItemView.this);
        }
    };

    public interface DCRHomePalinsestoItemListener {
        public void onPalinsestoItemTap(PalinsestoDTO palinsestoItem, DSSHomePalinsestoItemView view);
    }

    public void updateWithItem(PalinsestoDTO item, boolean isCurrent) {
        currentItem = item;

        titleLabel.setText(item.getNomecompleto());
        // For example, a show from "10:00" to "12:00" is shown as "10:00/12:00".
        timeLabel.setText(item.getDalle() + "/" + item.getAlle());
        // GONE takes the badge out of the layout, so it leaves no gap.
        onAirLabel.setVisibility(isCurrent ? View.VISIBLE : View.GONE);

        // A null or empty image address falls back to the bundled placeholder.
        if (item.getImageSmall() != null && item.getImageSmall().length() > 0) {
            itemImageView.loadImage(item.getImageSmall());
        } else {
            itemImageView.setImageResource(R.drawable.dss_placeholder1);
        }
    }

    public void setListener(DCRHomePalinsestoItemListener listener) {
        this.listener = listener;
    }
}
