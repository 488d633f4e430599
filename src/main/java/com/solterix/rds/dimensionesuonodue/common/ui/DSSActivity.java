/*
 * Base screen that links each activity to the shared singleton managers. On each onStart it
 * registers itself, plus an inner adapter for radio events, as the listener on the data, likes,
 * channel and radio managers, and then calls lookupUI followed by startUp. Subclasses override
 * those two and the empty callback hooks below. The in-app message receiver is registered only
 * between onResume and onPause, and a page view is tracked on each resume when pageTitle is set.
 * goToPage either reuses an open screen or starts a new one that carries an extra.
 */
package com.solterix.rds.dimensionesuonodue.common.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSDataManager;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSRadioManager;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSTrackerManager;
import com.solterix.rds.dimensionesuonodue.home.DSSHomeActivity;
import com.solterix.rds.dimensionesuonodue.playlist.DSSPlaylistActivity;
import com.solterix.rds.dimensionesuonodue.podcast.DSSPodcastDetailActivity;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.radio.manager.RDSNetworkChannelManager;
import com.solterix.rds.library.radio.manager.RDSRadioManager;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen. On start it takes the shared managers' answers, looks up its views and starts up; the
 * radio's state, metadata and position reach the hooks below. While in front it shows the in-app messages.
 */
public class DSSActivity extends FragmentActivity
implements RDSDataManager.RDSDataManagerListener, RDSLikesManager.RDSLikesManagerListener, RDSNetworkChannelManager.RDSNetworkChannelManagerListener, DSSMenuBarView.DSSMenuBarListener {

    /**
     * This is looked up once, in the first lookupUI.
     */
    protected RelativeLayout            pageContainerView;
    /**
     * The value stays 0 until the container's first layout has been reported.
     */
    protected int                       pageContainerViewHeight;
    /**
     * This is read once per onCreate and is false when the key is missing.
     */
    protected boolean                   autoPlay;
    protected boolean                   metadataTypeIsSong;
    protected String                    currentGuid;
    protected MusicLogDTO               currentMusicLog;
    protected String                    currentTitle;
    protected String                    currentSubtitle;
    protected int                       currentSongId;
    /**
     * Subclasses set this in onCreate. While it is null, onResume tracks no page.
     */
    protected String                    pageTitle;

    /**
     * Forwards the radio manager's three callbacks to protected methods, so subclasses override
     * plain hooks instead of implementing the interface.
     */
    private RDSRadioManager.RDSRadioManagerListener radioListener = new RDSRadioManager.RDSRadioManagerListener() {
        @Override
        public void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
            DSSActivity.this.onRadioStateChanged(state);
        }

        @Override
        public void onRadioMetadata(RDSRadioMetadata metadata) {
            DSSActivity.this.onRadioMetadata(metadata);
        }

        @Override
        public void onRadioAudioPositionChanged(Float position, Float duration) {
            DSSActivity.this.onRadioAudioPositionChanged(position, duration);
        }
    };

    /**
     * A push's "notificationInApp" broadcast, shown to the user.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "message" extra passes null to the dialog.
            showAlertMessage(intent.getStringExtra("message"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        autoPlay = getSharedPreferences(RDSDataManager.PREFERENCES, MODE_PRIVATE).getBoolean("autoPlay", false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listeners are set before startUp, so answers to the requests startUp makes come back
        // to this screen.
        getDataManager().setListener(this);
        getLikeManager().setListener(this);
        getChannelManager().setListener(this);
        getRadioManager().setListener(radioListener);

        // lookupUI runs before startUp, so startUp can use the views it finds.
        lookupUI();
        startUp();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is paired with the unregister in onPause, so only the screen in front shows in-app
        // messages.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("notificationInApp"));

        // This runs on every resume, so returning to a screen counts as a new page view.
        if (pageTitle != null) getTrackerManager().trackPage(pageTitle);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    /**
     * Finds the page container and waits for its first layout to report the page size.
     */
    protected void lookupUI() {

        // onStart runs again after each restart. The null check keeps a second layout listener
        // from being added.
        if (pageContainerView == null) {

            pageContainerView = (RelativeLayout) findViewById(R.id.pageContainerView);
            pageContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the size is reported only for the
                    // first layout.
                    pageContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // For example, a 720×1400 px container leads to onPageContentSize(720, 1400),
                    // and 1400 is kept in pageContainerViewHeight.
                    pageContainerViewHeight = pageContainerView.getHeight();
                    onPageContentSize(pageContainerView.getWidth(), pageContainerViewHeight);
                }
            });

        }

    }

    protected void startUp() {

    }

    protected void onPageContentSize(int width, int height) {

    }

    /**
     * It returns the app's DSSDataManager singleton typed as the library base.
     */
    public RDSDataManager getDataManager() {
        return getDSSDataManager();
    }

    public DSSDataManager getDSSDataManager() {
        return DSSDataManager.getInstance(this);
    }

    public RDSRadioManager getRadioManager() {
        return DSSRadioManager.getInstance(this);
    }

    /**
     * The likes and channel managers are reached through the data manager rather than held here.
     */
    public RDSLikesManager getLikeManager() {
        return getDataManager().getLikesManager();
    }

    public RDSNetworkChannelManager getChannelManager() {
        return getDataManager().getChannelManager();
    }

    protected DSSTrackerManager getTrackerManager() {
        return DSSTrackerManager.getInstance(getApplication());
    }

    /**
     * Brings the page to the front, reusing it when it is already open.
     */
    protected void goToPage(Class<?> pageClass) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance of that activity in the task
        // to the front instead of creating another one.
        startActivity(new Intent(this, pageClass).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    protected void goToPage(Class<?> pageClass, String key, Serializable value) {
        // This overload sets no flag, so each call starts a new instance that carries one
        // Serializable extra.
        startActivity(new Intent(this, pageClass).putExtra(key, value));
    }

    /**
     * The code names the question for a screen that acts on the answer.
     */
    protected void showConfirmMessage(String message, int code) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).show();
    }

    protected void showAlertMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Stops whatever plays, or starts the live stream.
     */
    protected void onPlayPause() {

        // When the radio reports that it is playing, any stream is stopped. Otherwise the main
        // stream starts.
        if (getRadioManager().isPlaying()) {
            getRadioManager().stopStream();
        } else {
            playMainStream();
        }

    }

    protected void playMainStream() {
        // The URL is read at call time, so it follows the stored stream type, 0 or 1.
        getRadioManager().playStream(getDataManager().getStreamUrl());
    }

    protected void trackPodcast(PodcastItemDTO item, String action) {

        Map<String, String> params = new HashMap<>();
        // pageTitle may be null here; HashMap accepts null values.
        params.put("title", item.getPost_title());
        params.put("mediaType", "podcast");
        params.put("pageName", pageTitle);
        getTrackerManager().trackEvent(action, params);

    }

    @Override
    public void onMenuBarButton(String button) {

        // The names match the keys DSSMenuBarView reports; any other name does nothing.
        if (button.equals("home")) {
            goToPage(DSSHomeActivity.class);
        } else if (button.equals("podcast")) {
            goToPage(DSSPodcastDetailActivity.class);
        } else if (button.equals("playlist")) {
            goToPage(DSSPlaylistActivity.class);
        }

    }

    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState musicPlayerState) {

    }

    protected void onRadioMetadata(RDSRadioMetadata rdsRadioMetadata) {

    }

    protected void onRadioAudioPositionChanged(Float position, Float duration) {

    }

    /**
     * These callbacks are empty by default; each screen overrides only the ones it needs.
     */
    @Override
    public void onDMStreamUrlChanged(String streamUrl) {

    }

    @Override
    public void onDMPalinsesto(List<PalinsestoDTO> palinsesto) {

    }

    @Override
    public void onDMCurrentPlaylist(PlaylistDTO currentPlaylist) {

    }

    @Override
    public void onDMPodcastListItems(List<PodcastCategoryDTO> categories) {

    }

    @Override
    public void onDMPodcastByCategory(PodcastCategoryDTO category, List<PodcastItemDTO> items) {

    }

    @Override
    public void onDMMusicLogData(MusicLogDTO musicLog) {

    }

    @Override
    public void onDMDownloadedFile(boolean status, File file) {

    }

    @Override
    public void onLMLikesRefresh(RDSApiLikesResponse resp) {

    }

    @Override
    public void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse currentNextSong) {

    }
}
