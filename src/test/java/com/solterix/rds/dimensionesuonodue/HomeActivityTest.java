/*
 * Drives the home screen under Robolectric against the test server and checks what it shows and
 * starts: schedule, latest songs, on-air metadata, play and stop, likes, the landing overlay, the
 * menu, sharing, cast and push messages. Each test begins with TestSupport.setUp, and start then
 * builds the activity and waits until both lists have rows and the on-air title shows the expected
 * song, so later assertions never race the first load. click performs a tap and then delivers
 * pending service intents, so player state can be asserted on the next line. nextActivity reads
 * the launches recorded by the Robolectric shadow, and playback checks go through playStream,
 * which waits for PLAY.
 */
package com.solterix.rds.dimensionesuonodue;

import static com.solterix.rds.dimensionesuonodue.TestSupport.await;
import static com.solterix.rds.dimensionesuonodue.TestSupport.deliverServiceIntents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSDataManager;
import com.solterix.rds.dimensionesuonodue.common.firebase.DSSFirebaseMessagingService;
import com.solterix.rds.dimensionesuonodue.common.media.DSSMediaService;
import com.solterix.rds.dimensionesuonodue.common.ui.DSSMenuBarView;
import com.solterix.rds.dimensionesuonodue.home.DSSHomeActivity;
import com.solterix.rds.dimensionesuonodue.home.DSSHomeLandingView;
import com.solterix.rds.dimensionesuonodue.playlist.DSSPlaylistActivity;
import com.solterix.rds.dimensionesuonodue.playlist.DSSPlaylistDetailActivity;
import com.solterix.rds.dimensionesuonodue.podcast.DSSPodcastDetailActivity;
import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;
import com.solterix.rds.library.radio.manager.RDSDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Kept so a test can drive the lifecycle of the running activity; start overwrites both
     * fields, so after a second start they point at the new activity.
     */
    private ActivityController<DSSHomeActivity> controller;
    private DSSHomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    private DSSHomeActivity start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(DSSHomeActivity.class, intent).setup();
        home = controller.get();
        // The first load is asynchronous: the condition needs both containers filled and the
        // on-air title set, not just the activity created.
        await(() -> group(R.id.playlistItemsContainer).getChildCount() > 0 && group(R.id.palinsestoItemsContainer).getChildCount() > 0
                && text(R.id.onAirCurrentSongTitleTextView).equals("La cura"));
        return home;
    }

    private DSSHomeActivity start() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), DSSHomeActivity.class));
    }

    private ViewGroup group(int id) {
        return (ViewGroup) home.findViewById(id);
    }

    /**
     * Casts the view found by id; an id missing from the layout gives a NullPointerException and a
     * view that is not a TextView gives a ClassCastException.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        // Delivering service intents after the tap lets the media service handle the start or stop
        // request; without it the player state read right after would still be the old one.
        home.findViewById(id).performClick();
        deliverServiceIntents();
    }

    private Intent nextActivity() {
        // The shadow hands out each recorded launch once, so consecutive calls return successive
        // launches, and null when none is left.
        return shadowOf(home).getNextStartedActivity();
    }

    private DSSHomeLandingView landing() {
        // The overlay counts only while it is the last child of the decor view; null is returned
        // once it is removed or another view lies on top, which lets tests assert both presence
        // and absence.
        ViewGroup root = (ViewGroup) home.getWindow().getDecorView();
        View last = root.getChildAt(root.getChildCount() - 1);
        return (last instanceof DSSHomeLandingView ? (DSSHomeLandingView) last : null);
    }

    private void playStream() throws Exception {
        click(R.id.onAirPlayPauseImageButton);
        // Playback starts asynchronously, so the wait covers the buffering phase before PLAY is
        // reached.
        await(() -> home.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY);
    }

    private void sendMetadata(String json) {
        // Fakes the broadcast the media service sends on new stream metadata, with the metadata
        // parsed from the given JSON, so the activity's receiver updates the on-air box.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(DSSMediaService.BROADCAST_INTENT).putExtra("metadata", new RDSRadioMetadata(json)));
    }

    private static void signIn() {
        // commit writes synchronously, so the credentials are stored before start creates the
        // activity and its data manager logs in with them.
        RuntimeEnvironment.getApplication().getSharedPreferences(RDSDataManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("username", "ascoltatore").putString("password", "soft2026").commit();
    }

    @Test
    public void startShowsScheduleSongsOnAirShowAndLoadsPodcasts() throws Exception {
        start();

        // Five rows in the latest-songs list; the label regex matches whole hours such as
        // 9:00/10:00 and rejects 9:30/10:00.
        assertEquals(5, group(R.id.playlistItemsContainer).getChildCount());
        assertTrue(text(R.id.onAirPalinsestoTimeTextView).matches("\\d+:00/\\d+:00"));
        assertNotNull(landing());
        // Podcasts load in the background after start, so the check waits for the list instead of
        // asserting it at once.
        await(() -> DSSDataManager.getInstance(home).getCurrentPodcastList() != null);
        assertEquals(MusicPlayerState.STOP, home.getRadioManager().getMediaPlayerState());
    }

    @Test
    public void autoplayPlaysTheStreamButNotForAndroidAuto() throws Exception {
        // The autoplay flag is stored before the activity is created, so it is already set when
        // the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(RDSDataManager.PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("autoPlay", true).commit();
        // The androidauto extra keeps autoplay from starting the stream even with the flag on; the
        // plain start that follows plays the main stream.
        start(new Intent(RuntimeEnvironment.getApplication(), DSSHomeActivity.class).putExtra("androidauto", true));
        assertEquals(MusicPlayerState.STOP, home.getRadioManager().getMediaPlayerState());

        start();
        await(() -> home.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY);
        assertTrue(home.getRadioManager().isMainStream());
    }

    @Test
    public void playButtonFollowsBufferingPlayAndStop() throws Exception {
        start();
        View playButton = home.findViewById(R.id.onAirPlayPauseImageButton);

        click(R.id.onAirPlayPauseImageButton);
        // Buffering replaces the button with the animation until the stream plays.
        assertEquals(View.GONE, playButton.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.onAirBufferingImageView).getVisibility());
        await(() -> home.getRadioManager().getMediaPlayerState() == MusicPlayerState.PLAY);
        assertTrue(playButton.isSelected());
        assertEquals(View.VISIBLE, playButton.getVisibility());

        click(R.id.onAirPlayPauseImageButton);
        // STOP can be asserted without waiting because click delivered the stop request to the
        // service before returning.
        assertEquals(MusicPlayerState.STOP, home.getRadioManager().getMediaPlayerState());
        assertFalse(playButton.isSelected());
    }

    @Test
    public void songMetadataShowsItsMusicLogAndOtherTypesTheStation() throws Exception {
        start();
        playStream();

        // A song-type message carries a guid that the screen resolves to a title and author; the
        // later spot-type message has no song, so the station name shows and the song box is
        // hidden.
        sendMetadata("{\"guid\":\"dss-1003\",\"type\":\"song\"}");
        await(() -> text(R.id.onAirCurrentSongTitleTextView).equals("Sere nere"));
        assertEquals("Tiziano Ferro", text(R.id.onAirCurrentSongAuthorTextView));

        sendMetadata("{\"type\":\"spot\"}");
        await(() -> text(R.id.onAirCurrentSongTitleTextView).equals("Dimensione Suono Soft"));
        assertEquals(View.GONE, home.findViewById(R.id.onAirCurrentSongContainer).getVisibility());
    }

    @Test
    public void nextSongBannerWaitsTwoMinutesAfterTheGuid() throws Exception {
        start();
        playStream();
        home.getChannelManager().loadCurrentNextSong();
        // The song on air came by its guid: the wait starts now.
        await(() -> DSSDataManager.getInstance(home).getCurrentMusicLog() != null);
        assertEquals(View.GONE, home.findViewById(R.id.onAirNextSongContainer).getVisibility());

        // The guid timestamp is private, so reflection moves it back instead of making the test
        // sleep.
        Field lastGuidDate = DSSHomeActivity.class.getDeclaredField("lastGuidDate");
        lastGuidDate.setAccessible(true);
        // 121 * 1000 = 121000 ms, one second past the 120-second wait, so the next refresh may
        // show the banner.
        lastGuidDate.set(home, new Date(System.currentTimeMillis() - 121 * 1000));
        // refresh re-checks the banner with the backdated timestamp; the expected text is the
        // prefix followed by the next song's title and artist.
        home.getChannelManager().refresh();
        await(() -> home.findViewById(R.id.onAirNextSongContainer).getVisibility() == View.VISIBLE);
        assertEquals("Tra poco: Almeno tu nell'universo Mia Martini", text(R.id.onAirNextSongTextView));
    }

    @Test
    public void likeAndDislikeToggleForALoggedUser() throws Exception {
        signIn();
        start();
        playStream();
        sendMetadata("{\"guid\":\"dss-1002\",\"type\":\"song\"}");
        // The login started at activity start runs asynchronously, so the wait also covers
        // userIsLogged before any like is sent.
        await(() -> text(R.id.onAirCurrentSongTitleTextView).equals("Almeno tu nell'universo") && home.getDataManager().userIsLogged());

        click(R.id.onAirCurrentSongLikeImageButton);
        assertTrue(home.findViewById(R.id.onAirCurrentSongLikeImageButton).isSelected());
        // Dislike after like selects dislike; a second dislike tap clears it, leaving only the
        // earlier like on the server.
        click(R.id.onAirCurrentSongDislikeImageButton);
        assertTrue(home.findViewById(R.id.onAirCurrentSongDislikeImageButton).isSelected());
        click(R.id.onAirCurrentSongDislikeImageButton);
        assertFalse(home.findViewById(R.id.onAirCurrentSongDislikeImageButton).isSelected());

        // The like is kept by the server: a refresh brings it back.
        home.getLikeManager().startLikeUpdater();
        await(() -> home.getLikeManager().isSongLiked("50232") && !home.getLikeManager().isSongDisliked("50232"));
        assertTrue(home.findViewById(R.id.onAirCurrentSongLikeImageButton).isSelected());
    }

    @Test
    public void likeWithoutLoginAsksToLogIn() throws Exception {
        start();
        playStream();
        sendMetadata("{\"guid\":\"dss-1002\",\"type\":\"song\"}");
        await(() -> text(R.id.onAirCurrentSongTitleTextView).equals("Almeno tu nell'universo"));

        // Without stored credentials the tap opens the not-logged dialog and leaves the button
        // unselected.
        click(R.id.onAirCurrentSongLikeImageButton);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(home.getString(R.string.common_like_notlogged), shadowOf(dialog).getMessage().toString());
        assertFalse(home.findViewById(R.id.onAirCurrentSongLikeImageButton).isSelected());
    }

    @Test
    public void lastShowOfTheDayIsKeptWhileOnAir() throws Exception {
        start();
        // The date and start hour are both taken in CET, so the on-air entry describes the current
        // hour in that zone.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("CET"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("CET"));
        PalinsestoDTO past = new PalinsestoDTO();
        past.setGiorno("2000-01-01");
        // Hours 0 to 1 on a day long past: this entry should not be listed.
        past.setOraInizio("0");
        past.setOraFine("1");
        PalinsestoDTO onAir = new PalinsestoDTO();
        onAir.setGiorno(day.format(now.getTime()));
        onAir.setOraInizio(String.valueOf(now.get(Calendar.HOUR_OF_DAY)));
        // An end of 24 keeps the entry running to the end of the day whatever the current hour; at
        // 23:xx the entry spans 23 to 24.
        onAir.setOraFine("24");
        onAir.setConduzioneNome("Notte Soft");

        // Feeds the schedule straight to the activity's callback instead of loading it from the
        // server.
        home.onDMPalinsesto(Arrays.asList(past, onAir));

        // Only the on-air entry is kept, and its host name fills the on-air schedule label.
        assertEquals(1, group(R.id.palinsestoItemsContainer).getChildCount());
        assertEquals("Notte Soft", text(R.id.onAirPalinsestoTextView));
    }

    @Test
    public void serverDownClearsTheLatestSongs() throws Exception {
        start();
        // With the server stopped, the refresh gets no playlist and the latest-songs container
        // must end up empty.
        TestSupport.stopServer();

        home.getDataManager().updateCurrentPlayList();
        await(() -> group(R.id.playlistItemsContainer).getChildCount() == 0);
    }

    @Test
    public void latestSongTapOpensItsPageAndMoreOpensTheList() throws Exception {
        start();

        group(R.id.playlistItemsContainer).getChildAt(0).performClick();
        Intent detail = nextActivity();
        // The row tap opens the song page and passes the song as the serializable playlistitem
        // extra.
        assertEquals(DSSPlaylistDetailActivity.class.getName(), detail.getComponent().getClassName());
        PlaylistItemDTO item = (PlaylistItemDTO) detail.getSerializableExtra("playlistitem");
        assertNotNull(item.getTitle());

        click(R.id.playlistMoreTextView);
        assertEquals(DSSPlaylistActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void playlistPagesShowTheWholeListAndOneSong() throws Exception {
        // The playlist screen runs on its own here, with no home activity started first.
        DSSPlaylistActivity list = Robolectric.buildActivity(DSSPlaylistActivity.class).setup().get();
        ViewGroup items = (ViewGroup) list.findViewById(R.id.playlistItemsContainer);
        await(() -> items.getChildCount() > 0);
        // The full list has eight rows, against five on the home screen.
        assertEquals(8, items.getChildCount());
        items.getChildAt(1).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();

        // The detail screen is built from the intent the list actually sent, so title and artist
        // are checked end to end.
        DSSPlaylistDetailActivity detail = Robolectric.buildActivity(DSSPlaylistDetailActivity.class, detailIntent).setup().get();
        PlaylistItemDTO item = (PlaylistItemDTO) detailIntent.getSerializableExtra("playlistitem");
        assertEquals(item.getTitle(), ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(item.getArtist(), ((TextView) detail.findViewById(R.id.artistTextView)).getText().toString());
    }

    @Test
    public void shareChannelsAndMusicLabSendTheirIntents() throws Exception {
        start();

        click(R.id.shareButton);
        // The share tap launches a chooser; the intent actually shared is wrapped in its
        // EXTRA_INTENT.
        Intent share = nextActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is not playing yet, so the shared text is the one used while paused.
        assertEquals(home.getString(R.string.onAirStringCondividisionePause), share.getStringExtra(Intent.EXTRA_TEXT));

        playStream();
        click(R.id.channelsButton);
        Intent channels = nextActivity();
        assertEquals(RDSNetworkChannelsActivity.class.getName(), channels.getComponent().getClassName());
        // Started after playStream, so the channels screen is told the stream was playing and
        // which media service class to use.
        assertEquals("DSS", channels.getStringExtra("sourceId"));
        assertTrue(channels.getBooleanExtra("streamWasPlaying", false));
        assertEquals(DSSMediaService.class.getName(), channels.getStringExtra("mediaServiceClassName"));

        click(R.id.musicLabView);
        Intent musicLab = nextActivity();
        assertEquals(Intent.ACTION_VIEW, musicLab.getAction());
        // The music lab opens a browser view intent rather than an activity of the app.
        assertTrue(musicLab.getDataString().startsWith("https://survey.example/"));
    }

    @Test
    public void menuBarOpensClosesAndNavigates() throws Exception {
        start();
        DSSMenuBarView menuBar = (DSSMenuBarView) home.findViewById(R.id.menuBarView);

        // The burger button toggles the menu, so two taps leave it closed.
        click(R.id.burgerMenuView);
        assertTrue(menuBar.isOpen());
        click(R.id.burgerMenuView);
        assertFalse(menuBar.isOpen());

        // The menu buttons start their screens directly, without delivering service intents.
        menuBar.findViewById(R.id.menuPodcastButton).performClick();
        assertEquals(DSSPodcastDetailActivity.class.getName(), nextActivity().getComponent().getClassName());
        menuBar.findViewById(R.id.menuPlaylistButton).performClick();
        assertEquals(DSSPlaylistActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void landingChoiceSetsTheStreamAndStaysClosed() throws Exception {
        start();
        // Coming back from another screen adds no second overlay.
        controller.pause().stop().restart().resume();
        ViewGroup root = (ViewGroup) home.getWindow().getDecorView();
        int overlays = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof DSSHomeLandingView) overlays++;
        }
        assertEquals(1, overlays);

        // Choosing the nord stream removes the overlay, sets stream type 1 and the nord stream URL
        // on the test server.
        landing().findViewById(R.id.nordButton).performClick();
        assertNull(landing());
        assertEquals(1, home.getDSSDataManager().getStreamType());
        assertEquals(TestSupport.BASE + "stream/nord.mp3", home.getDataManager().getStreamUrl());

        // A fresh activity shows no overlay, so the choice is kept beyond the activity that made
        // it.
        start();
        assertNull(landing());
    }

    @Test
    public void castStartStopsTheLocalStream() throws Exception {
        start();
        playStream();

        ViewGroup castContainer = group(R.id.googleCastContainer);
        // The cast container holds a single button; tapping it must stop the local stream.
        assertEquals(1, castContainer.getChildCount());
        castContainer.getChildAt(0).performClick();
        deliverServiceIntents();
        assertEquals(MusicPlayerState.STOP, home.getRadioManager().getMediaPlayerState());
    }

    @Test
    public void pushMessageIsShownInApp() throws Exception {
        start();
        DSSFirebaseMessagingService messaging = Robolectric.buildService(DSSFirebaseMessagingService.class).create().get();

        // A message with a data text and a notification; the dialog then shows the notification
        // title and body joined by a newline, not the data text.
        messaging.onMessageReceived(new RemoteMessage("server", java.util.Collections.singletonMap("message", "Ciao"), new RemoteMessage.Notification("Novita", "Nuovo podcast")));
        deliverServiceIntents();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Novita\nNuovo podcast", shadowOf(dialog).getMessage().toString());
    }
}
