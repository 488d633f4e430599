/*
 * Shows the full list of latest songs. onCreate sets the layout and page title, lookupUI finds the
 * container and marks the playlist button, and startUp shows the loader and asks the data manager
 * for the current playlist. The answer arrives in onDMCurrentPlaylist, which rebuilds the rows,
 * and a tapped row opens DSSPlaylistDetailActivity with the item as an extra.
 */
package com.solterix.rds.dimensionesuonodue.playlist;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.dimensionesuonodue.common.ui.DSSPageActivity;
import com.solterix.rds.dimensionesuonodue.home.DSSHomePlaylistItemView;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;

/**
 * The whole list of the latest songs; a tap opens the song's page.
 */
public class DSSPlaylistActivity extends DSSPageActivity implements DSSHomePlaylistItemView.DCRHomePlaylistItemListener {

    private LinearLayout playlistItemsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set in onCreate, before onStart calls lookupUI, so the views exist when
        // they are looked up.
        setContentView(R.layout.activity_dss_playlist);
        this.pageTitle = "Playlist";
    }

    @Override
    protected void lookupUI() {
        super.lookupUI();

        if (playlistItemsContainer == null) playlistItemsContainer = (LinearLayout) findViewById(R.id.playlistItemsContainer);

        onAirBarView.selectButton("playlist");
    }

    @Override
    protected void startUp() {
        super.startUp();

        // startUp runs on each onStart, so the list is requested again every time the screen comes
        // back.
        showLoading();
        getDataManager().updateCurrentPlayList();
    }

    @Override
    public void onDMCurrentPlaylist(PlaylistDTO currentPlaylist) {
        super.onDMCurrentPlaylist(currentPlaylist);

        // The loader is hidden even when the answer is null or has no list.
        hideLoading();
        // The old rows are removed first, so a repeated answer replaces the list instead of
        // appending to it.
        playlistItemsContainer.removeAllViews();

        if (currentPlaylist != null && currentPlaylist.getList() != null) {

            // This is a pixel height taken from a dimension resource, and every row gets the same
            // value.
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_height);

            for (PlaylistItemDTO item : currentPlaylist.getList()) {

                DSSHomePlaylistItemView playlistItemView = new DSSHomePlaylistItemView(this);
                playlistItemView.setListener(this);
                playlistItemView.updateWithItem(item);

                playlistItemsContainer.addView(playlistItemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));

            }

        }

    }

    @Override
    public void onPlaylistItemTap(PlaylistItemDTO playlistItem, DSSHomePlaylistItemView view) {

        // The key must match the one DSSPlaylistDetailActivity reads. The item goes as a
        // Serializable extra, and this overload always starts a new detail screen.
        goToPage(DSSPlaylistDetailActivity.class, "playlistitem", playlistItem);

    }
}
