/*
 * Runs the home screen of a radio player: it squares the on-air area to the page width, binds its
 * views and reacts to callbacks from the data, radio, channel, like and cast managers reached
 * through the base activity. Stream metadata and current/next-song responses pass through
 * parseMetadataFromJSI3 and updateWithMusicLog, which share the inherited fields currentGuid,
 * currentMusicLog, metadataTypeIsSong and currentTitle with the like buttons and the share text.
 * Schedule and playlist lists are filtered and then rebuilt as horizontal strips of item views.
 * startUp requests stream, playlist and podcast data, and on its first call also logs in, may
 * autoplay and fetches the schedule. onResume sets up the cast sender and onPause tears it down.
 */
package com.solterix.rds.dimensionesuonodue.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonodue.DimensioneSuonoDueApplication;
import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSDataManager;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSRadioManager;
import com.solterix.rds.dimensionesuonodue.common.media.DSSMediaService;
import com.solterix.rds.dimensionesuonodue.common.ui.DSSActivity;
import com.solterix.rds.dimensionesuonodue.common.ui.DSSMenuBarView;
import com.solterix.rds.dimensionesuonodue.playlist.DSSPlaylistActivity;
import com.solterix.rds.dimensionesuonodue.playlist.DSSPlaylistDetailActivity;
import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.api.response.RDSApiLikesResponse;
import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;
import com.solterix.rds.library.googleapi.googlecast.RDSGoogleCastSessionManager;
import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.util.RDSMediaUtil;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.CarUtil;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.LayoutUtil;
import com.solterix.rds.library.view.SolterixImageView;
import com.solterix.rds.library.view.RDSCircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DSSHomeActivity extends DSSActivity
implements DSSHomePalinsestoItemView.DCRHomePalinsestoItemListener, DSSHomePlaylistItemView.DCRHomePlaylistItemListener, RDSGoogleCastSessionManager.RDSGoogleCastSessionManagerListener, DSSHomeLandingView.DCRHomeLandingListener {

    /**
     * Set in onCreate and cleared on the first startUp, so login, autoplay and the schedule
     * request run once per activity instance even if startUp is called again.
     */
    private boolean                     firstStart;

    private RelativeLayout              pageContentView;
    private ScrollView                  pageContentScrollView;

    private RelativeLayout              onAirContainerView;
    private RelativeLayout              palinsestoContainerView;
    private RelativeLayout              playlistContainerView;

    private SolterixImageView           onAirCoverImageView;
    private ImageButton                 onAirPlayPauseImageButton;
    private ImageView onAirBufferingImageView;
    private AnimationDrawable bufferingAnimation;

    private RelativeLayout              onAirPalinsestoContainer;
    private RDSCircleImageView  onAirPalinsestoImageView;
    private TextView                    onAirPalinsestoTextView;
    private TextView                    onAirPalinsestoTimeTextView;

    private RelativeLayout              onAirNextSongContainer;
    private RDSCircleImageView  onAirNextSongImageView;
    private TextView                    onAirNextSongTextView;

    private RelativeLayout              onAirCurrentSongContainer;
    private TextView                    onAirCurrentSongTitleTextView;
    private TextView                    onAirCurrentSongAuthorTextView;
    private ImageButton                 onAirCurrentSongLikeImageButton;
    private ImageButton                 onAirCurrentSongDislikeImageButton;

    private TextView                    palinsestoTitleTextView;
    private TextView                    playlistTitleTextView;
    private TextView                    playlistMoreTextView;

    private HorizontalScrollView        palinsestoScrollView;
    private RelativeLayout              palinsestoItemsContainer;
    private HorizontalScrollView        playlistScrollView;
    private RelativeLayout              playlistItemsContainer;

    private ImageButton                 shareButton;
    private RelativeLayout              streamSwitchView;
    private TextView                    streamSwitchTextView;
    private ImageButton                 channelsButton;

    private RelativeLayout              musicLabView;
    private ImageView                   burgerMenuImageView;
    private RelativeLayout              burgerMenuView;
    private DSSMenuBarView              menuBarView;

    private RelativeLayout              googleCastContainer;

    /**
     * URL of the cover now shown in the on-air image, or null when the placeholder is shown;
     * setCoverImage compares against it to skip reloading the same remote image.
     */
    private String coverImageUrl;
    private PalinsestoDTO currentPalinsesto;
    private PlaylistDTO currentBraniTrasmessi;

    private DSSHomeLandingView landingView;

    /**
     * Time the current guid was last changed by parseMetadataFromJSI3; onCurrentNextSongAvailable
     * shows the next-song row only once more than two minutes have passed since then, and
     * updateOnStop clears it.
     */
    private Date lastGuidDate;

    /**
     * Only inflates the layout and arms firstStart; view lookup and data requests happen in
     * lookupUI and startUp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dss_home);

        firstStart = true;

    }

    /**
     * Sizes the on-air container as a square of the given width and vertically centres the stream
     * switch, the burger menu and the lab view in the area above the play button. Worked example:
     * width 1080, play-button size 200 and switch height 60 give playButtonWidth 880 and a top
     * margin of (880 - 60) / 2 = 410 px.
     */
    @Override
    protected void onPageContentSize(int width, int height) {
        super.onPageContentSize(width, height);

        // These lookups may run before lookupUI has filled the fields, so they are repeated here
        // under the same null guard.
        if(onAirContainerView == null) onAirContainerView = (RelativeLayout)findViewById(R.id.onAirContainerView);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) onAirContainerView.getLayoutParams();
        params.width = width;
        params.height = width;
        onAirContainerView.setLayoutParams(params);

        if(onAirPlayPauseImageButton == null) onAirPlayPauseImageButton = (ImageButton)findViewById(R.id.onAirPlayPauseImageButton);

        if(streamSwitchView == null) streamSwitchView = (RelativeLayout)findViewById(R.id.streamSwitchView);

        RelativeLayout.LayoutParams playButtonParams = (RelativeLayout.LayoutParams) onAirPlayPauseImageButton.getLayoutParams();
        RelativeLayout.LayoutParams streamViewParams = (RelativeLayout.LayoutParams) streamSwitchView.getLayoutParams();

        int streamViewLeftMargin = getResources().getDimensionPixelSize(R.dimen.home_streamswitch_marginleft);
        int playButtonJustHeight = getResources().getDimensionPixelSize(R.dimen.home_onair_playpause_size);
        int streamSwitchHeight = getResources().getDimensionPixelSize(R.dimen.home_streamswitch_height);
        // Despite its name this is the height left above the play button inside the square
        // container, since the container height equals width.
        int playButtonWidth = width - playButtonJustHeight;

        int streamViewTopPadding = (playButtonWidth - streamSwitchHeight)/2;
        streamViewParams.setMargins(streamViewLeftMargin, streamViewTopPadding, 0, 0);
        streamSwitchView.setLayoutParams(streamViewParams);

        // Unlike the fields above, burgerMenuView, menuBarView and musicLabView are not looked up
        // in this method, so they must already be set by lookupUI.
        RelativeLayout.LayoutParams burgerMenuParams = (RelativeLayout.LayoutParams) burgerMenuView.getLayoutParams();
        int burgerMenuTopPadding = (playButtonWidth - getResources().getDimensionPixelSize(R.dimen.home_streamswitch_height))/2;
        burgerMenuParams.setMargins(0, burgerMenuTopPadding, 0, 0);
        burgerMenuView.setLayoutParams(burgerMenuParams);

        RelativeLayout.LayoutParams menuBarViewParams = (RelativeLayout.LayoutParams) menuBarView.getLayoutParams();
        int menuBarHeight = getResources().getDimensionPixelSize(R.dimen.menubar_height);
        int menuBarBottomMargin = getResources().getDimensionPixelSize(R.dimen.menubar_margin_bottom);
        int menuBarLeftMargin = getResources().getDimensionPixelSize(R.dimen.menubar_horiz_margin);
        int menuBarRightMargin = getResources().getDimensionPixelSize(R.dimen.menubar_horiz_margin);
        // The top margin pageContainerViewHeight plus the bar height plus 20 places the bar below
        // the visible page; toggleNavBarView uses the same value as its collapse target.
        menuBarViewParams.setMargins(menuBarLeftMargin, pageContainerViewHeight + menuBarHeight + 20, menuBarRightMargin, menuBarBottomMargin);
        menuBarView.setLayoutParams(menuBarViewParams);

        RelativeLayout.LayoutParams musicLabViewParams = (RelativeLayout.LayoutParams) musicLabView.getLayoutParams();
        musicLabViewParams.setMargins(streamViewLeftMargin, streamViewTopPadding, 0, 0);
        musicLabView.setLayoutParams(musicLabViewParams);

    }

    /**
     * Each lookup is null-guarded, so calling this again keeps existing references; listeners,
     * fonts and initial visibility are reapplied on every call.
     */
    @Override
    protected void lookupUI() {
        super.lookupUI();

        if(pageContentScrollView == null) pageContentScrollView = (ScrollView)findViewById(R.id.pageContentScrollView);

        if(onAirContainerView == null) onAirContainerView = (RelativeLayout)findViewById(R.id.onAirContainerView);
        if(palinsestoContainerView == null) palinsestoContainerView = (RelativeLayout)findViewById(R.id.palinsestoContainerView);

        if(onAirCoverImageView == null) onAirCoverImageView = (SolterixImageView)findViewById(R.id.onAirCoverImageView);

        if(playlistContainerView == null) playlistContainerView = (RelativeLayout)findViewById(R.id.playlistContainerView);

        if(onAirPlayPauseImageButton == null) onAirPlayPauseImageButton = (ImageButton)findViewById(R.id.onAirPlayPauseImageButton);

        if(onAirCurrentSongContainer == null) onAirCurrentSongContainer = (RelativeLayout)findViewById(R.id.onAirCurrentSongContainer);
        if(onAirCurrentSongTitleTextView == null) onAirCurrentSongTitleTextView = (TextView)findViewById(R.id.onAirCurrentSongTitleTextView);
        if(onAirCurrentSongAuthorTextView == null) onAirCurrentSongAuthorTextView = (TextView)findViewById(R.id.onAirCurrentSongAuthorTextView);
        if(onAirCurrentSongLikeImageButton == null) onAirCurrentSongLikeImageButton = (ImageButton)findViewById(R.id.onAirCurrentSongLikeImageButton);
        if(onAirCurrentSongDislikeImageButton == null) onAirCurrentSongDislikeImageButton = (ImageButton)findViewById(R.id.onAirCurrentSongDislikeImageButton);

        if(palinsestoTitleTextView == null) palinsestoTitleTextView = (TextView)findViewById(R.id.palinsestoTitleTextView);
        if(playlistTitleTextView == null) playlistTitleTextView = (TextView)findViewById(R.id.playlistTitleTextView);
        if(playlistMoreTextView == null) playlistMoreTextView = (TextView)findViewById(R.id.playlistMoreTextView);

        if(palinsestoScrollView == null) palinsestoScrollView = (HorizontalScrollView)findViewById(R.id.palinsestoScrollView);
        if(palinsestoItemsContainer == null) palinsestoItemsContainer = (RelativeLayout)findViewById(R.id.palinsestoItemsContainer);

        if(playlistScrollView == null) playlistScrollView = (HorizontalScrollView)findViewById(R.id.playlistScrollView);
        if(playlistItemsContainer == null) playlistItemsContainer = (RelativeLayout)findViewById(R.id.playlistItemsContainer);

        if(shareButton == null) shareButton = (ImageButton)findViewById(R.id.shareButton);
        if(channelsButton == null) channelsButton = (ImageButton)findViewById(R.id.channelsButton);
        if(burgerMenuView == null) burgerMenuView = (RelativeLayout)findViewById(R.id.burgerMenuView);
        if(burgerMenuImageView == null) burgerMenuImageView = (ImageView)findViewById(R.id.burgerMenuImageView);

        if(musicLabView == null) musicLabView = (RelativeLayout)findViewById(R.id.musicLabView);

        if(onAirNextSongContainer == null) onAirNextSongContainer = (RelativeLayout)findViewById(R.id.onAirNextSongContainer);
        if(onAirNextSongImageView == null) onAirNextSongImageView = (RDSCircleImageView) findViewById(R.id.onAirNextSongImageView);
        if(onAirNextSongTextView == null) onAirNextSongTextView = (TextView)findViewById(R.id.onAirNextSongTextView);

        if(googleCastContainer == null) googleCastContainer = (RelativeLayout)findViewById(R.id.googleCastContainer);

        if(onAirPalinsestoContainer == null) onAirPalinsestoContainer = (RelativeLayout)findViewById(R.id.onAirPalinsestoContainer);
        if(onAirPalinsestoImageView == null) onAirPalinsestoImageView = (RDSCircleImageView) findViewById(R.id.onAirPalinsestoImageView);
        if(onAirPalinsestoTextView == null) onAirPalinsestoTextView = (TextView)findViewById(R.id.onAirPalinsestoTextView);
        if(onAirPalinsestoTimeTextView == null) onAirPalinsestoTimeTextView = (TextView)findViewById(R.id.onAirPalinsestoTimeTextView);

        if(menuBarView == null) menuBarView = (DSSMenuBarView)findViewById(R.id.menuBarView);
        // The activity itself listens to the menu bar; the bar is then marked as the home entry at
        // the end of this method.
        menuBarView.setListener(this);

        onAirPlayPauseImageButton.setOnClickListener(onAirPlayPauseImageButtonListener);
        onAirCurrentSongLikeImageButton.setOnClickListener(onAirCurrentSongLikeImageButtonListener);
        onAirCurrentSongDislikeImageButton.setOnClickListener(onAirCurrentSongDislikeImageButtonListener);
        shareButton.setOnClickListener(shareButtonListener);
        channelsButton.setOnClickListener(channelsButtonListener);
        burgerMenuView.setOnClickListener(burgerMenuViewListener);

        burgerMenuView.setVisibility(View.GONE);

        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 18, onAirCurrentSongTitleTextView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_LIGHT, 16, onAirCurrentSongAuthorTextView);

        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 16, palinsestoTitleTextView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 16, playlistTitleTextView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 15, playlistMoreTextView);

        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 16, onAirPalinsestoTextView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_LIGHT, 15, onAirPalinsestoTimeTextView);

        playlistMoreTextView.setOnClickListener(playlistMoreListener);

        // The buffering image must declare an AnimationDrawable as its drawable, otherwise this
        // cast throws.
        onAirBufferingImageView = (ImageView)findViewById(R.id.onAirBufferingImageView);
        bufferingAnimation = (AnimationDrawable) onAirBufferingImageView.getDrawable();

        // Both helpers catch their own exceptions, so a missing switch or lab view only logs an
        // error instead of stopping setup.
        initStreamSwitch();

        initMusicLab();

        menuBarView.selectButton("home");

    }

    /**
     * Issues data requests whose results come back through the onDM callbacks below, which rebuild
     * the on-air area and the strips.
     */
    @Override
    protected void startUp() {
        super.startUp();

        // Autoplay is turned off in car UI mode before the first-start block reads it.
        if(CarUtil.isCarUiMode(this)) autoPlay = false;

        //get current stream
        getDataManager().updateStreamUrl();

        // Message checking is disabled on this screen before the playlist request is issued.
        getDataManager().enableCheckMessages(false);
        //GET CURRENT PLAYLIST (BRANI TRASMESSI)
        getDataManager().updateCurrentPlayList();

        //GET PODCAST LIST
        getDataManager().getPodcastItems();

        // An intent from the car integration sets this extra; on first start it suppresses
        // autoplay while login and the schedule request still run.
        boolean androidauto = getIntent().getBooleanExtra("androidauto", false);

        // Everything in this block runs on the first startUp only; the playlist request above
        // repeats on every call.
        if(firstStart) {

            firstStart = false;

            getDataManager().autoLogin();

            if(androidauto) {

                Log.d("DSSActivity", "startUp androidauto intent");

            } else {

                //autoplay if is configured so
                if(autoPlay) {

                    // Autoplay uses the stream URL the data manager holds right now, which
                    // updateStreamUrl above may still be refreshing.
                    String streamUrl = getDataManager().getStreamUrl();

                    getRadioManager().playStream(streamUrl);

                }


            }

            //GET PALINSESTO
            getDataManager().updatePalinsesto();

            //GET CURRENT PLAYLIST
            getDataManager().updateCurrentPlayList();

        }

        //update likes
        getLikeManager().startLikeUpdater();

        // The landing overlay is added once, while the data manager reports it enabled.
        if(getDataManager().isLandingPageEnabled() && landingView == null) {

            // showLandingView assigns landingView before adding it, so a later startUp sees a
            // non-null overlay and does not add a second one.
            showLandingView();

        }

        //load current song (metadata)
        getChannelManager().loadCurrentNextSong();

    }

    /**
     * Refreshes the stream URL every time the screen returns, and the cast helpers below read that
     * URL when they initialise.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDataManager().updateStreamUrl();
        initBurgerMenu();
        // The pair of onPause's destroyGoogleCastSender.
        initRDSGoogleCast();
        // Re-creates the cast sender and rebinds the cast button into googleCastContainer on each
        // resume.
        initRDSGoogleCastSender();

    }

    /**
     * Releases the cast sender created in onResume so it does not outlive the visible screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        destroyGoogleCastSender();
    }

    /**
     * Stops the like updater started in startUp and shuts down the radio manager along with its
     * service intent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        getLikeManager().stopLikeUpdater();
        getRadioManager().destroy();

        Intent intent = new Intent(this, DSSRadioManager.class);
        stopService(intent);

    }

    /**
     * Metadata is processed only when the extracted object carries a guid or a metadata type;
     * anything else is only logged as a warning.
     */
    @Override
    protected void onRadioMetadata(RDSRadioMetadata rdsRadioMetadata) {
        super.onRadioMetadata(rdsRadioMetadata);

        RDSJSI3MetadataDTO jsi3Obj = RDSMediaUtil.getJSI3Metadata(rdsRadioMetadata);
        if(jsi3Obj != null && (jsi3Obj.getGuid() != null || jsi3Obj.getMetadataType() != null)) {

            parseMetadataFromJSI3(jsi3Obj);


        } else {
            Log.w("DSSActivity", "onRadioMetadata jsi3Obj is null or not song");
        }

    }

    /**
     * The on-air button reflects only the main stream: when another stream is active, the button
     * shows the stopped state whatever the player reports.
     */
    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState musicPlayerState) {
        super.onRadioStateChanged(musicPlayerState);

        // A PAUSE or other state not listed leaves the button and animation as they were.
        if(getRadioManager().isMainStream()) {

            if (musicPlayerState == RDSMediaService.MusicPlayerState.BUFFERING) {
                onAirPlayPauseImageButton.setSelected(true);
                updatePlayButtonBufferingStatus(true);

            } else if (musicPlayerState == RDSMediaService.MusicPlayerState.PLAY) {
                onAirPlayPauseImageButton.setSelected(true);
                updatePlayButtonBufferingStatus(false);


            } else if (musicPlayerState == RDSMediaService.MusicPlayerState.STOP) {
                onAirPlayPauseImageButton.setSelected(false);
                updatePlayButtonBufferingStatus(false);

                updateOnStop();

            }

        } else {
            // Non-main stream is handled like STOP, including clearing the guid and refreshing the
            // channel manager in updateOnStop.
            onAirPlayPauseImageButton.setSelected(false);
            updatePlayButtonBufferingStatus(false);

            updateOnStop();

        }

    }

    /**
     * Swaps the play/pause button for the buffering animation while buffering and swaps back
     * otherwise; each view is null-checked because this can run before lookup.
     */
    private void updatePlayButtonBufferingStatus(boolean buffering) {

        if(buffering) {

            if(onAirPlayPauseImageButton != null) onAirPlayPauseImageButton.setVisibility(View.GONE);
            if(onAirBufferingImageView != null) onAirBufferingImageView.setVisibility(View.VISIBLE);

            if(bufferingAnimation != null) bufferingAnimation.start();

        } else {

            if(onAirPlayPauseImageButton != null) onAirPlayPauseImageButton.setVisibility(View.VISIBLE);
            if(onAirBufferingImageView != null) onAirBufferingImageView.setVisibility(View.GONE);

            if(bufferingAnimation != null) bufferingAnimation.stop();

        }

    }

    /**
     * Only a type of "song" (case-insensitive) counts as a song; a song whose guid matches
     * currentGuid is ignored, so repeated metadata for the same track does not trigger another
     * music-log request.
     */
    private void parseMetadataFromJSI3(RDSJSI3MetadataDTO jsi3Obj) {

        if(jsi3Obj != null) {

            // A song type with a null guid sets metadataTypeIsSong but requests nothing, leaving
            // the previous music log on screen.
            if (jsi3Obj.getMetadataType() != null && jsi3Obj.getMetadataType().equalsIgnoreCase("song")) {

                metadataTypeIsSong = true;

                // Guids are compared ignoring case. A new guid restarts the two-minute next-song
                // timer and requests the music log, which arrives later through onDMMusicLogData.
                if(jsi3Obj.getGuid() != null && (currentGuid == null || (currentGuid != null && !currentGuid.equalsIgnoreCase(jsi3Obj.getGuid())))) {

                    lastGuidDate = new Date();

                    currentGuid = jsi3Obj.getGuid();

                    //get the song
                    getDataManager().updateMusicLogByGuid(currentGuid);

                }

            } else {

                //not a song
                //update with default texts
                metadataTypeIsSong = false;
                // Dropping the music log makes addLike and addDislike do nothing until a new song
                // is loaded.
                currentMusicLog = null;

                updateWithDefault();

            }

        }

    }

    /**
     * Shows the station name as title with an empty subtitle, resets the cover to the placeholder,
     * hides the song and next-song rows and keeps the schedule row visible.
     */
    protected void updateWithDefault() {

        currentTitle = "Dimensione Suono Soft";
        currentSubtitle = "";

        onAirCurrentSongTitleTextView.setText(currentTitle);
        onAirCurrentSongAuthorTextView.setText(currentSubtitle);

        // Passing null makes setCoverImage cancel any pending remote load and show the placeholder
        // drawable.
        setCoverImage(null);

        if (onAirCurrentSongContainer != null) {
            onAirCurrentSongContainer.setVisibility(View.GONE);
        }

        if (onAirNextSongContainer != null) {
            onAirNextSongContainer.setVisibility(View.GONE);
        }

        if (onAirPalinsestoContainer != null) {
            onAirPalinsestoContainer.setVisibility(View.VISIBLE);
        }

        // The same title and subtitle are pushed to the radio manager so its media status matches
        // the screen.
        getRadioManager().updateMediaStatus(currentTitle, currentSubtitle);

    }

    /**
     * A non-null log shows title, artist, full cover and like state; a null log falls back to the
     * same defaults as updateWithDefault and hides the like buttons.
     */
    private void updateWithMusicLog(MusicLogDTO musicLog) {

        if(musicLog != null) {

            this.currentMusicLog = musicLog;

            // Missing title or artist become empty strings, so neither the text views nor the
            // media status receive null.
            currentTitle = (this.currentMusicLog.getMusic_log_title() != null ? this.currentMusicLog.getMusic_log_title() : "");
            currentSubtitle = (this.currentMusicLog.getMusic_log_artist() != null ? this.currentMusicLog.getMusic_log_artist() : "");

            onAirCurrentSongTitleTextView.setText(currentTitle);
            onAirCurrentSongAuthorTextView.setText(currentSubtitle);

            // setCoverImage reloads only when this URL differs, ignoring case, from the cover
            // already shown.
            setCoverImage(currentMusicLog.getMusic_log_cover_full());

            updateMusicLogLike(this.currentMusicLog);

            if(onAirCurrentSongContainer != null) {
                onAirCurrentSongContainer.setVisibility(View.VISIBLE);
            }

            if(onAirNextSongContainer != null) {
                onAirNextSongContainer.setVisibility(View.GONE);
            }

            if(onAirPalinsestoContainer != null) {
                onAirPalinsestoContainer.setVisibility(View.VISIBLE);
            }

        } else {

            // Unlike the non-null branch, currentMusicLog is not cleared here, so the likes
            // refresh and the next-song check still see the previous log.
            currentTitle = "Dimensione Suono Soft";
            currentSubtitle = "";

            onAirCurrentSongTitleTextView.setText(currentTitle);
            onAirCurrentSongAuthorTextView.setText(currentSubtitle);

            setCoverImage(null);

            updateMusicLogLike(null);

                if(onAirCurrentSongContainer != null) {
                    onAirCurrentSongContainer.setVisibility(View.GONE);
                }

                if(onAirNextSongContainer != null) {
                    onAirNextSongContainer.setVisibility(View.GONE);
                }

                if(onAirPalinsestoContainer != null) {
                    onAirPalinsestoContainer.setVisibility(View.VISIBLE);
                }

        }

        // Runs for both branches, after the texts have been set.
        getRadioManager().updateMediaStatus(currentTitle, currentSubtitle);

    }

    /**
     * A non-null URL is loaded from the network through the shared memory cache only when it
     * differs from coverImageUrl; null cancels any pending append task and shows the placeholder
     * drawable.
     */
    private void setCoverImage(String coverUrl) {

        if(coverUrl != null) {

            if(this.coverImageUrl == null || (this.coverImageUrl != null && !this.coverImageUrl.equalsIgnoreCase(coverUrl))) {

                //cover has changed
                this.coverImageUrl = coverUrl;
                onAirCoverImageView.loadBitmap(coverUrl, SolterixImageView.ResType.REMOTE_FILE, DimensioneSuonoDueApplication.getMemoryCache(), null, 0, false, false);

            }

        } else {

            // Cancelling first keeps a slow remote load from replacing the placeholder after it is
            // set.
            onAirCoverImageView.removeAppendTask();
            this.coverImageUrl = null;
            onAirCoverImageView.loadBitmap("dcr_placeholder_cover", SolterixImageView.ResType.DRAWABLE, DimensioneSuonoDueApplication.getMemoryCache(), null, 0, false, false);

        }

    }


    /**
     * Null results are ignored, so a failed lookup keeps whatever the on-air area was showing.
     */
    @Override
    public void onDMMusicLogData(MusicLogDTO musicLog) {
        super.onDMMusicLogData(musicLog);

        if(musicLog != null) {

            // currentSongId is updated before the UI so that both hold the same song.
            currentSongId = musicLog.getMusic_log_idmusicdb();

            updateWithMusicLog(musicLog);

        }

    }


    /**
     * Shows the next-song row with its text and cover. An empty or null cover URL clears the round
     * image instead. The on-air cover goes back to the placeholder and its URL is forgotten, so the
     * next music log loads it again.
     */
    private void updateWithNextSong(String songText, String coverImageUrl) {

        // Forgetting coverImageUrl makes the next setCoverImage call with any URL reload the
        // remote image instead of skipping it as unchanged.
        if(onAirCoverImageView != null) {
            onAirCoverImageView.setImageResource(R.drawable.dss_placeholder_cover);
            this.coverImageUrl = null;
        }

        if (onAirCurrentSongContainer != null) {
            onAirCurrentSongContainer.setVisibility(View.GONE);
        }

        if (onAirPalinsestoContainer != null) {
            onAirPalinsestoContainer.setVisibility(View.VISIBLE);
        }

        if(onAirNextSongContainer != null) {
            onAirNextSongContainer.setVisibility(View.VISIBLE);
        }

        if(onAirNextSongTextView != null) {
            onAirNextSongTextView.setText(songText);
        }

        if(onAirNextSongImageView != null) {

            if(coverImageUrl != null && coverImageUrl.length() > 0) {
                onAirNextSongImageView.loadImage(coverImageUrl);
            } else {
                onAirNextSongImageView.setImageDrawable(null);
            }

        }

    }

    /**
     * Shows the schedule and next-song rows and hides the current song. Clearing currentGuid and
     * lastGuidDate makes the first song after a restart count as new and keeps the next-song row
     * from reappearing until a new guid has been held for two minutes.
     */
    private void updateOnStop() {

        if (onAirCurrentSongContainer != null) {
            onAirCurrentSongContainer.setVisibility(View.GONE);
        }

        if (onAirPalinsestoContainer != null) {
            onAirPalinsestoContainer.setVisibility(View.VISIBLE);
        }

        if(onAirNextSongContainer != null) {
            onAirNextSongContainer.setVisibility(View.VISIBLE);
        }

        // Both must be reset together: with lastGuidDate null, onCurrentNextSongAvailable skips
        // the next-song branch.
        currentGuid = null;
        lastGuidDate = null;

        // Asks the channel manager for fresh data, which comes back through
        // onCurrentNextSongAvailable.
        getChannelManager().refresh();

    }

    private View.OnClickListener onAirCurrentSongLikeImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            addLike();

        }
    };

    private View.OnClickListener onAirCurrentSongDislikeImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            addDislike();

        }
    };

    private View.OnClickListener playlistMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            goToPage(DSSPlaylistActivity.class);

        }
    };

    private View.OnClickListener shareButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            startShareActivity();

        }
    };

    private View.OnClickListener streamSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Log.d("DSSActivity", "new stream type = " + getDSSDataManager().switchStreamUrl());

        }
    };

    private View.OnClickListener channelsButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            showChannelsActivity();

        }
    };

    private View.OnClickListener burgerMenuViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            toggleNavBarView();

        }
    };

    /**
     * Opens a fixed survey address in the browser through the library helper.
     */
    private View.OnClickListener musicLabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ActionIntentUtil.openWebUrl(DSSHomeActivity.this, "https://survey.example/survey/login.asp?sni=dHJ1ZQ&ci=MTEwNw&fsi=MA&pni=MTEwMw&eqai=MA&us=33667.17");

        }
    };

    /**
     * Acts only when the current metadata is a song with a loaded music log; a user who is not
     * logged in gets a confirmation message instead and no request is made.
     */
    private void addLike() {

        if(metadataTypeIsSong) {

            if (currentMusicLog != null) {

                if (getDataManager().userIsLogged()) {

                    addSongLike(String.valueOf(currentMusicLog.getMusic_log_idmusicdb()));


                } else {
                    //user not logged in
                    showConfirmMessage(getString(R.string.common_like_notlogged), 15151515);
                }

            }

        }

    }

    private void addDislike() {

        if(metadataTypeIsSong) {

            if (currentMusicLog != null) {

                if (getDataManager().userIsLogged()) {

                    addSongDislike(String.valueOf(currentMusicLog.getMusic_log_idmusicdb()));

                } else {
                    //user not logged in
                    showConfirmMessage(getString(R.string.common_like_notlogged), 15151515);
                }

            }

        }

    }

    /**
     * Toggles the like: an already-liked id is removed, otherwise it is added, and the button
     * selection follows. The dislike state is not touched here.
     */
    private void addSongLike(String songId) {

        if(getLikeManager().isSongLiked(songId)) {

            getLikeManager().removeSongLike(songId);

            if(onAirCurrentSongLikeImageButton != null) onAirCurrentSongLikeImageButton.setSelected(false);

        } else {

            getLikeManager().addSongLike(songId);

            if(onAirCurrentSongLikeImageButton != null) onAirCurrentSongLikeImageButton.setSelected(true);

        }

    }

    private void addSongDislike(String songId) {

        if(getLikeManager().isSongDisliked(songId)) {

            getLikeManager().removeSongDislike(songId);

            if(onAirCurrentSongDislikeImageButton != null) onAirCurrentSongDislikeImageButton.setSelected(false);

        } else {

            getLikeManager().addSongDislike(songId);

            if(onAirCurrentSongDislikeImageButton != null) onAirCurrentSongDislikeImageButton.setSelected(true);

        }

    }

    /**
     * After the like manager refreshes its lists, the buttons are re-synced for the song on
     * screen; a null log hides them.
     */
    @Override
    public void onLMLikesRefresh(RDSApiLikesResponse resp) {
        super.onLMLikesRefresh(resp);
        updateMusicLogLike(currentMusicLog);
    }

    /**
     * Id "0" is treated like a missing log: both buttons are deselected and made INVISIBLE, which
     * keeps their space in the layout, instead of GONE.
     */
    private void updateMusicLogLike(MusicLogDTO musicLog) {

        if(musicLog != null) {

            String songId = String.valueOf(musicLog.getMusic_log_idmusicdb());

            // The id is compared as text, so a numeric 0 converted by String.valueOf matches "0".
            if(songId != null && !songId.equalsIgnoreCase("0")) {

                boolean isSongLiked = getLikeManager().isSongLiked(songId);
                boolean isSongDisliked = getLikeManager().isSongDisliked(songId);

                if(onAirCurrentSongLikeImageButton != null) {
                    onAirCurrentSongLikeImageButton.setSelected(isSongLiked);
                    onAirCurrentSongLikeImageButton.setVisibility(View.VISIBLE);
                }

                if(onAirCurrentSongDislikeImageButton != null) {
                    onAirCurrentSongDislikeImageButton.setSelected(isSongDisliked);
                    onAirCurrentSongDislikeImageButton.setVisibility(View.VISIBLE);
                }

            } else {

                if(onAirCurrentSongLikeImageButton != null) {
                    onAirCurrentSongLikeImageButton.setSelected(false);
                    onAirCurrentSongLikeImageButton.setVisibility(View.INVISIBLE);
                }

                if(onAirCurrentSongDislikeImageButton != null) {
                    onAirCurrentSongDislikeImageButton.setSelected(false);
                    onAirCurrentSongDislikeImageButton.setVisibility(View.INVISIBLE);
                }

            }

        } else {
            if(onAirCurrentSongLikeImageButton != null) {
                onAirCurrentSongLikeImageButton.setSelected(false);
                onAirCurrentSongLikeImageButton.setVisibility(View.INVISIBLE);
            }

            if(onAirCurrentSongDislikeImageButton != null) {
                onAirCurrentSongDislikeImageButton.setSelected(false);
                onAirCurrentSongDislikeImageButton.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    public void onDMPalinsesto(List<PalinsestoDTO> palinsesto) {
        super.onDMPalinsesto(palinsesto);

        normalizePalinsesto(palinsesto);

    }

    /**
     * Keeps items that have both start and end hours and that either start in the future or are on
     * air now, in the order received. Kept items are changed in place: the full name is copied
     * from the host name and the hours become "HH:00" strings.
     */
    private void normalizePalinsesto(List<PalinsestoDTO> palinsesto) {

        // A null or empty input still produces an empty list, which clears the strip in
        // updatePalinsestoUI.
        List<PalinsestoDTO> normalizedPalinsesto = new ArrayList<>();

        if(palinsesto != null && palinsesto.size() > 0) {

            boolean endOfList = false;
            Date currentDate = new Date();
            //find the first palinsesto item to start.
            for(int i=0; !endOfList; i++) {

                // The loop has no upper bound in its header; reaching the list size sets
                // endOfList, which ends it.
                if(i < palinsesto.size()) {

                    PalinsestoDTO palinsestoItem = palinsesto.get(i);

                    //we must discard some items
                    if(palinsestoItem.getOraInizio() != null && palinsestoItem.getOraFine() != null) {

                        // These setters modify the DTOs in the caller's list, so the same objects
                        // carry the mapped fields afterwards.
                        palinsestoItem.setNomecompleto(palinsestoItem.getConduzioneNome()); //add the complete name attribute
                        palinsestoItem.setDalle(palinsestoItem.getOraInizio() + ":00"); //map oraInizio
                        palinsestoItem.setAlle(palinsestoItem.getOraFine() + ":00"); //map oraFine

                        // Start time is parsed in the CET zone whatever the device zone is, and
                        // the check below compares it with the device's current instant.
                        String ds = palinsestoItem.getGiorno() + " " + palinsestoItem.getDalle(); //[yyyy-MM-dd] + [HH:mm]
                        Date palinsestoItemDate = DateUtil.stringToDate(ds, "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("CET"));

                        //now i want to check if the palinsesto is not already occurred
                        if (currentDate.before(palinsestoItemDate)) {

                            // Future items are kept even when they are far ahead, so the strip can
                            // span several days if the source list does.
                            normalizedPalinsesto.add(palinsestoItem);
                        } else {
                            //now the palinsestoItemDate is less than currentDate: palinsesto item occurred OR is actually on air.

                            //i want to check if the palinsesto is on air now
                            String endDayStr = (palinsestoItem.getOraFine().equalsIgnoreCase("24") ? palinsestoItem.getGiorno() + " " + "23:59" : palinsestoItem.getGiorno() + " " + palinsestoItem.getOraFine() + ":00");

                            // An end hour of "24" is mapped to 23:59 on the same day; any other
                            // hour becomes "HH:00". Worked example: 22 to 24 gives an end of
                            // 23:59, so at 23:30 the item is kept as on air.
                            Date endDate = DateUtil.stringToDate(endDayStr, "yyyy-MM-dd HH:mm", TimeZone.getTimeZone("CET"));

                            // Both comparisons are strict, so an item whose start equals the
                            // current instant to the millisecond is not added. Worked example: 9
                            // to 11 is kept at 10:30 and dropped at 12:00.
                            if (currentDate.after(palinsestoItemDate) && currentDate.before(endDate)) {
                                //now currentDate is in between start date and end date, palinsesto item is actually on air.

                                normalizedPalinsesto.add(palinsestoItem);


                            }  //else not on air


                        }

                    }

                } else {
                    endOfList = true;
                }

            }

        }

        // Called whether or not anything survived the filter.
        updatePalinsestoUI(normalizedPalinsesto);

    }

    /**
     * Rebuilds the schedule strip from scratch. An empty list leaves it empty. Items are placed by
     * left margin inside a RelativeLayout. Only the first item is flagged as the current one, and it
     * fills the on-air show row.
     */
    private void updatePalinsestoUI(List<PalinsestoDTO> normalizedPalinsesto) {

        // Widths come from resources and the gap from sp, so spacing scales with the user's text
        // size.
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.home_palinsesto_item_scrollwidth);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.home_palinsesto_item_height);

        int leftMargin = LayoutUtil.spToPx(0, this);
        int itemPadding = LayoutUtil.spToPx(10, this);

        // Old item views are removed before the size check, so an empty list leaves an empty
        // strip.
        if(palinsestoItemsContainer != null) palinsestoItemsContainer.removeAllViews();

        if(normalizedPalinsesto != null && normalizedPalinsesto.size() > 0) {

            int itemMarginSize = itemWidth + itemPadding;

            for(int i=0; i < normalizedPalinsesto.size(); i++) {

                PalinsestoDTO item = normalizedPalinsesto.get(i);

                DSSHomePalinsestoItemView palinsestoItemView = new DSSHomePalinsestoItemView(this);
                palinsestoItemView.setListener(this);
                palinsestoItemView.updateWithItem(item, (i == 0));
                // The first kept item is either the show on air now or the next one to start, and
                // the on-air row shows it.
                if(i == 0) updateOnAirPalinsestoUI(item);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                // Each item sits i times (width + gap) from the left. Worked example: width 300 px
                // and a 10 sp gap that converts to 30 px put the third item (i = 2) at 2 * 330 =
                // 660 px.
                layoutParams.setMargins((i*itemMarginSize)+leftMargin, 0, 0, 0);

                palinsestoItemView.setLayoutParams(layoutParams);

                palinsestoItemsContainer.addView(palinsestoItemView);

            }

            palinsestoScrollView.invalidate();

        }

    }

    /**
     * A missing or empty small image shows the local placeholder; the time reads start and end
     * joined by a slash, for example "9:00/11:00".
     */
    private void updateOnAirPalinsestoUI(PalinsestoDTO item) {

        if(item != null) {

            if(onAirPalinsestoImageView != null) {

                if(item.getImageSmall() != null && item.getImageSmall().length() > 0) {
                    onAirPalinsestoImageView.loadImage(item.getImageSmall());
                } else {
                    onAirPalinsestoImageView.setImageResource(R.drawable.dss_placeholder1);
                }

            }

            if(onAirPalinsestoTextView != null) {
                onAirPalinsestoTextView.setText(item.getNomecompleto());
            }

            if(onAirPalinsestoTimeTextView != null) {
                // getDalle and getAlle hold the "HH:00" strings set by normalizePalinsesto.
                onAirPalinsestoTimeTextView.setText(item.getDalle() + "/" + item.getAlle());
            }

        }

    }

    /**
     * A missing playlist or list passes null, which clears the playlist strip instead of leaving
     * stale items.
     */
    @Override
    public void onDMCurrentPlaylist(PlaylistDTO currentPlaylist) {
        super.onDMCurrentPlaylist(currentPlaylist);

        if(currentPlaylist != null && currentPlaylist.getList() != null) {

            normalizePlaylist(currentPlaylist.getList());

        } else {

            normalizePlaylist(null);

        }

    }

    /**
     * Keeps at most the first five items in their original order. Worked example: eight items give
     * five, three items give three, null or empty gives none.
     */
    private void normalizePlaylist(List<PlaylistItemDTO> currentPlaylist) {

        List<PlaylistItemDTO> normalizedPlaylist = new ArrayList<>();

        if(currentPlaylist != null && currentPlaylist.size() > 0) {

            int limit = ((currentPlaylist.size() > 5) ? 5 : currentPlaylist.size());
            for(int i=0; i < limit; i++) {

                PlaylistItemDTO item = currentPlaylist.get(i);
                normalizedPlaylist.add(item);

            }

        }

        updatePlaylistUI(normalizedPlaylist);

    }

    /**
     * Same layout scheme as the schedule strip, but the gap is zero, so items touch: item i starts
     * at i * itemWidth.
     */
    private void updatePlaylistUI(List<PlaylistItemDTO> normalizedPlaylist) {

        int itemWidth = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_width);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.home_playlist_item_height);

        int leftMargin = LayoutUtil.spToPx(0, this);
        int itemPadding = LayoutUtil.spToPx(0, this);

        if(playlistItemsContainer != null) playlistItemsContainer.removeAllViews();

        if(normalizedPlaylist != null && normalizedPlaylist.size() > 0) {

            int itemMarginSize = itemWidth + itemPadding;

            //fill the content
            for(int i=0; i < normalizedPlaylist.size(); i++) {

                PlaylistItemDTO item = normalizedPlaylist.get(i);

                DSSHomePlaylistItemView playlistItemView = new DSSHomePlaylistItemView(this);
                playlistItemView.setListener(this);
                playlistItemView.updateWithItem(item);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                // Worked example: with an item width of 250 px the fourth item (i = 3) starts at
                // 750 px.
                layoutParams.setMargins((i*itemMarginSize)+leftMargin, 0, 0, 0);

                playlistItemView.setLayoutParams(layoutParams);
                playlistItemsContainer.addView(playlistItemView);

            }

            playlistScrollView.invalidate();

        }

    }

    /**
     * Opens the detail page with the tapped item passed under the key "playlistitem".
     */
    @Override
    public void onPlaylistItemTap(PlaylistItemDTO playlistItem, DSSHomePlaylistItemView view) {

        goToPage(DSSPlaylistDetailActivity.class, "playlistitem", playlistItem);

    }

    @Override
    public void onPalinsestoItemTap(PalinsestoDTO palinsestoItem, DSSHomePalinsestoItemView view) {

    }

    /**
     * While the player is in any state other than STOP, the playing text is used with "{titolo}"
     * replaced by the current title, or by an empty string when there is none; otherwise the
     * paused text is returned unchanged.
     */
    private String getShareText() {

        String shareStr = "";

        if(getRadioManager().getMediaPlayerState() != RDSMediaService.MusicPlayerState.STOP) {

            shareStr = getString(R.string.onAirStringCondividisionePlaying);

            shareStr = shareStr.replace("{titolo}", (currentTitle != null ? currentTitle : ""));

        } else {

            shareStr = getString(R.string.onAirStringCondividisionePause);

        }

        return shareStr;

    }

    private void startShareActivity() {

        String shareStr = getShareText();
        ActionIntentUtil.shareContentAsText(this, shareStr, getString(R.string.onAirShareByString));

    }

    /**
     * Binds the stream switch and its font, then hides it; onPageContentSize still positions it.
     */
    private void initStreamSwitch() {

        try {

            if (streamSwitchView == null) streamSwitchView = (RelativeLayout) findViewById(R.id.streamSwitchView);
            if (streamSwitchTextView == null) streamSwitchTextView = (TextView) findViewById(R.id.streamSwitchTextView);

            streamSwitchView.setOnClickListener(streamSwitchListener);
            DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 16, streamSwitchTextView);

            streamSwitchView.setVisibility(View.GONE);

        } catch(Exception e) {

            Log.e("DSSActivity", "Error during initStreamSwitch " + e.getMessage());

        }

    }

    /**
     * Stream type 0 gets one label and every other value the second label.
     */
    private void updateStreamSwitchUI() {

        int streamType = getDSSDataManager().getStreamType();
        if(streamType == 0) {

            if(streamSwitchTextView != null) streamSwitchTextView.setText("Mi");

        } else {

            if(streamSwitchTextView != null) streamSwitchTextView.setText("To");

        }

    }

    /**
     * Clearing currentGuid makes the first song on the new stream count as new even when its guid
     * equals the previous one.
     */
    @Override
    public void onDMStreamUrlChanged(String streamUrl) {
        super.onDMStreamUrlChanged(streamUrl);

        currentGuid = null;

        updateStreamSwitchUI();

    }

    /**
     * Opens the channel list with this station's source id, whether the stream is active, and the
     * media service class name as extras, then slides it up.
     */
    private void showChannelsActivity() {

        Intent channelsIntent = new Intent(getApplicationContext(), RDSNetworkChannelsActivity.class);
        channelsIntent.putExtra("sourceId", "DSS"); //Dimensione Suono Soft

        RDSMediaService.MusicPlayerState state = getRadioManager().getMediaPlayerState();
        // BUFFERING counts as playing, so the flag is also true while the stream is still
        // connecting.
        if(state == RDSMediaService.MusicPlayerState.PLAY || state == RDSMediaService.MusicPlayerState.BUFFERING) {
            //put extra for activity to stop the stream!
            channelsIntent.putExtra("streamWasPlaying", true);
        } else {
            channelsIntent.putExtra("streamWasPlaying", false);
        }

        channelsIntent.putExtra("mediaServiceClassName", DSSMediaService.class.getName());
        startActivity(channelsIntent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

    }

    /**
     * While the radio plays, the current song is routed through the guid path when a guid exists
     * and through its music log otherwise; when stopped, only the music log is used. The next-song
     * row appears only after the guid has been held for over two minutes.
     */
    @Override
    public void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse currentNextSong) {
        super.onCurrentNextSongAvailable(currentNextSong);

        if(getRadioManager().isPlaying()) {
            //radio activity started.
            if(currentNextSong != null) {

                if (currentNextSong.getCurrentSong() != null) {

                    // An empty guid string is treated like a missing one and falls through to the
                    // music log.
                    if(currentNextSong.getCurrentSong().getGuid() != null && currentNextSong.getCurrentSong().getGuid().length() > 0) {
                        //there is a guid, we use it
                        RDSJSI3MetadataDTO jsi3Metadata = new RDSJSI3MetadataDTO();
                        // Wrapping the guid in a metadata object reuses the same change detection
                        // as stream metadata, so an unchanged guid causes no new request.
                        jsi3Metadata.setGuid(currentNextSong.getCurrentSong().getGuid());
                        jsi3Metadata.setMetadataType(currentNextSong.getCurrentSong().getCtype());
                        parseMetadataFromJSI3(jsi3Metadata);
                    } else {
                        //there is no guid, we use the musiclog object instead
                        updateWithMusicLog(currentNextSong.getCurrentSong().getMusicLog());
                    }

                }

            }

            // diffInSeconds must exceed 120. Worked example: a guid set 150 seconds ago with a
            // next song present builds the "Tra poco" text; at 90 seconds nothing happens.
            if(lastGuidDate != null && (DateUtil.diffInSeconds(lastGuidDate, new Date()) > 2*60) && currentNextSong != null && currentNextSong.getNextSong() != null) {

                StringBuffer text = new StringBuffer();
                text.append("Tra poco: ");

                if(currentNextSong.getNextSong().getTitle() != null) text.append(currentNextSong.getNextSong().getTitle());
                text.append(" ");
                if(currentNextSong.getNextSong().getArtist() != null) text.append(currentNextSong.getNextSong().getArtist());

                // Without a loaded music log the next-song row is not shown, even when the timer
                // has expired.
                if(this.currentMusicLog != null) {
                    updateWithNextSong(text.toString(), currentNextSong.getNextSong().getCover());
                }

            }

        } else {
            //radio not started.

            if(currentNextSong != null) {

                if (currentNextSong.getCurrentSong() != null) {

                    // When stopped, a null music log resets the on-air area to the default texts
                    // through updateWithMusicLog.
                    updateWithMusicLog(currentNextSong.getCurrentSong().getMusicLog());

                }

            }

        }

    }

    /**
     * Runs on each resume and keeps the menu bar visible; the burger toggle itself is hidden in
     * lookupUI.
     */
    private void initBurgerMenu() {

        if(menuBarView != null) menuBarView.setAlwaysVisible();

    }

    /**
     * Collapsing moves the bar below the page container, to the same y used in onPageContentSize;
     * expanding moves it up by its own height so it sits at the page bottom.
     */
    private void toggleNavBarView() {

        if(menuBarView != null) {

            // The burger image is switched to match the new state after the animation starts.
            if(menuBarView.isOpen()) {
                int yTarget = pageContainerViewHeight + menuBarView.getHeight() + 20;
                menuBarView.collapse(true, yTarget);
                burgerMenuImageView.setImageResource(R.drawable.dss_burger_menu_closed);
            } else {
                int yTarget = pageContainerViewHeight - menuBarView.getHeight();
                menuBarView.expand(true, yTarget);
                burgerMenuImageView.setImageResource(R.drawable.dss_burger_menu_open);
            }

        }

    }

    /**
     * Returns the window's root view, falling back to the decor view's content when that is null;
     * a root that is not a ViewGroup yields null.
     */
    protected ViewGroup getRootView() {

        View root = findViewById(android.R.id.content).getRootView();

        if(root == null) {
            root = getWindow().getDecorView().findViewById(android.R.id.content);
        }

        if(root != null && (root instanceof ViewGroup)) {

            return (ViewGroup) root;

        }

        return null;

    }

    /**
     * The overlay covers the whole window because it is added to the root view. Failures are only
     * logged, and landingView stays set even if it could not be added.
     */
    protected void showLandingView() {

        try {

            landingView = new DSSHomeLandingView(this);
            landingView.setListener(this);

            ViewGroup root = getRootView();
            if(root != null) root.addView(landingView);

        } catch(Exception e) {
            Log.e("DSSActivity", "showLandingView " + e.getMessage());
        }

    }

    protected void closeLandingView() {

        try {

            if (landingView != null) {

                ViewGroup root = getRootView();
                if(root != null) root.removeView(landingView);

                // Cleared after removal, so another overlay can be added later.
                landingView = null;

            }

        } catch(Exception e) {
            Log.e("DSSActivity", "closeLandingView " + e.getMessage());
        }

    }

    /**
     * "centro" selects stream type 0 and "nord" type 1, both compared ignoring case; null or any
     * other value leaves the type unchanged. The overlay is closed in every case.
     */
    @Override
    public void onLandingStream(String landingStream) {

        if(landingStream != null) {

            DSSDataManager dssDataManager = getDSSDataManager();

            if(landingStream.equalsIgnoreCase("centro")) {
                //this is stream 0
                dssDataManager.setStreamType(0);
            } else if(landingStream.equalsIgnoreCase("nord")) {
                dssDataManager.setStreamType(1);
            }

        }

        // Runs after the stream choice, so the stream type is set before the overlay leaves the
        // screen.
        closeLandingView();

    }

    /**
     * Failures are logged rather than thrown, so a layout without the lab view still finishes
     * lookupUI.
     */
    private void initMusicLab() {

        try {

            if(musicLabView == null) musicLabView = (RelativeLayout)findViewById(R.id.musicLabView);
            musicLabView.setOnClickListener(musicLabListener);

        } catch(Exception e) {
            Log.e("DSSActivity", "Error during initMusicLab " + e.getMessage());
        }

    }

    /**
     * Delegates to the inherited play/pause handling; the button's look is then updated by
     * onRadioStateChanged.
     */
    private View.OnClickListener onAirPlayPauseImageButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onPlayPause();

        }
    };

    /**
     * Initialises the shared cast session manager with the station title, an empty subtitle, a
     * fixed cover image and the current stream URL, with this activity as the listener for cast
     * start and stop.
     */
    private void initRDSGoogleCast() {

        //get current stream
        String streamUrl = getDataManager().getStreamUrl();
        // getInstance is given this activity, and the stream URL read here is the one held when
        // onResume runs.
        RDSGoogleCastSessionManager.getInstance(this).init("Dimensione Suono Soft", "", "http://www.radio.example/images/musicdb/default_link_full.jpg", streamUrl, null, this);

    }

    /**
     * Prepares the sender for the current stream and places the cast button in googleCastContainer
     * with a white tint; button setup errors are only logged.
     */
    private void initRDSGoogleCastSender() {

        //get current stream
        String streamUrl = getDataManager().getStreamUrl();

        RDSGoogleCastSessionManager googleCastSessionManager = RDSGoogleCastSessionManager.getInstance(this);

        if(googleCastSessionManager != null) {

            googleCastSessionManager.initGoogleCastSender(streamUrl);

            try {

                // The container is looked up again on every resume instead of reusing the field.
                googleCastContainer = (RelativeLayout) findViewById(R.id.googleCastContainer);
                googleCastSessionManager.setupCastButton(googleCastContainer, "#ffffff");

            } catch(Exception e) {
                Log.e("DSSActivity", "initRDSGoogleCastSender " + e.getMessage());
            }

        }

    }

    /**
     * Counterpart of initRDSGoogleCastSender, called from onPause.
     */
    private void destroyGoogleCastSender() {

        RDSGoogleCastSessionManager googleCastSessionManager = RDSGoogleCastSessionManager.getInstance(this);

        if(googleCastSessionManager != null) {

            googleCastSessionManager.destroyGoogleCastSender();

        }

    }

    /**
     * When casting starts, local playback that is playing or buffering is stopped so the stream is
     * not heard from both devices.
     */
    @Override
    public void onRDSGoogleCastStart() {

        RDSMediaService.MusicPlayerState state = getRadioManager().getMediaPlayerState();
        // STOP and any other state leave the local player alone.
        if(state == RDSMediaService.MusicPlayerState.PLAY || state == RDSMediaService.MusicPlayerState.BUFFERING) {
            getRadioManager().stopStream();
        }

    }

    /**
     * Ending a cast session does not restart local playback; the user has to press play again.
     */
    @Override
    public void onRDSGoogleCastStop() {

    }
}
