/*
 * Shows one song passed in the starting intent. onCreate sets the layout and page title, and
 * startUp marks the playlist button, reads the "playlistitem" extra, styles the two labels and
 * fills them, then loads the cover into the image view.
 */
package com.solterix.rds.dimensionesuonodue.playlist;

import android.os.Bundle;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonodue.DimensioneSuonoDueApplication;
import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.dimensionesuonodue.common.ui.DSSPageActivity;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.view.SolterixImageView;

/**
 * One song of the latest songs, passed as the "playlistitem" extra: cover, title and artist.
 */
public class DSSPlaylistDetailActivity extends DSSPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set in onCreate, so the views exist when startUp runs from onStart.
        setContentView(R.layout.activity_dss_playlist_detail);
        this.pageTitle = "Playlist Detail";
    }

    @Override
    protected void startUp() {
        super.startUp();

        // onAirBarView is already set, because DSSPageActivity.lookupUI runs before startUp.
        onAirBarView.selectButton("playlist");

        // The extra is read on each startUp from the intent that started the activity.
        PlaylistItemDTO item = (PlaylistItemDTO) getIntent().getSerializableExtra("playlistitem");

        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        TextView artistTextView = (TextView) findViewById(R.id.artistTextView);
        // The sizes are 20 sp for the title and 17 sp for the artist.
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 20, titleTextView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_LIGHT, 17, artistTextView);

        titleTextView.setText(item.getTitle());
        artistTextView.setText(item.getArtist());
        ((SolterixImageView) findViewById(R.id.coverImageView)).loadBitmap(item.getCover(), SolterixImageView.ResType.REMOTE_FILE, DimensioneSuonoDueApplication.getMemoryCache());
    }
}
