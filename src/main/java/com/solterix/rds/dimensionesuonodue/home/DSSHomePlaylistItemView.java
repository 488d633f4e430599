/*
 * One song row. The constructor inflates the layout, keeps the cover and two labels and styles the
 * labels, and the whole row is clickable. updateWithItem fills the row and remembers the item,
 * which a tap reports to the listener together with this view.
 */
package com.solterix.rds.dimensionesuonodue.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonodue.DimensioneSuonoDueApplication;
import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.view.SolterixImageView;

/**
 * One song of the latest songs: cover, title and artist. A tap reports the song.
 */
public class DSSHomePlaylistItemView extends RelativeLayout {
    private DCRHomePlaylistItemListener listener;

    /**
     * This stays null until the first updateWithItem, and a tap before then reports null.
     */
    private PlaylistItemDTO currentItem;

    private SolterixImageView itemImageView;
    private TextView titleLabel;
    private TextView artistLabel;

    public DSSHomePlaylistItemView(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.home_playlist_item_view, this, true);

        itemImageView = root.findViewById(R.id.itemImageView);
        titleLabel = root.findViewById(R.id.titleLabel);
        artistLabel = root.findViewById(R.id.artistLabel);
        // The sizes are in sp.
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 14f, titleLabel);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_LIGHT, 13f, artistLabel);

        // inflate with attachToRoot true returns this view, so the whole row is clickable. Field
        // initializers have already run, so itemListener is set here.
        root.setOnClickListener(itemListener);
    }

    private OnClickListener itemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != listener) listener.onPlaylistItemTap(currentItem, DSSHomePlaylistItemView.this);
        }
    };

    public interface DCRHomePlaylistItemListener {
        public void onPlaylistItemTap(PlaylistItemDTO playlistItem, DSSHomePlaylistItemView view);
    }

    public void updateWithItem(PlaylistItemDTO item) {
        currentItem = item;

        titleLabel.setText(item.getTitle());
        artistLabel.setText(item.getArtist());
        // The cover is loaded as a remote file through the application's memory cache. Unlike the
        // palinsesto item, there is no placeholder branch for a missing address.
        itemImageView.loadBitmap(item.getCover(), SolterixImageView.ResType.REMOTE_FILE, DimensioneSuonoDueApplication.getMemoryCache());
    }

    public void setListener(DCRHomePlaylistItemListener listener) {
        this.listener = listener;
    }
}
