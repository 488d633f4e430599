/*
 * Tests the app's background services under Robolectric against the local HTTP server that
 * TestSupport starts. It covers the media service's browse tree and its playback by search and by
 * id, the messaging service's token storage, and the tracker's Firebase and Webtrekk events. Each
 * test starts from TestSupport.setUp, which clears the cached singletons, so every getInstance
 * call below builds fresh state. Playback completes asynchronously, so the tests poll with await:
 * it idles the main looper, hands started service intents to DSSMediaService, and fails after 500
 * rounds of 20 ms, about ten seconds.
 */
package com.solterix.rds.dimensionesuonodue;

import static com.solterix.rds.dimensionesuonodue.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.browse.MediaBrowser.MediaItem;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Looper;
import android.service.media.TestResult;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSDataManager;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSRadioManager;
import com.solterix.rds.dimensionesuonodue.common.firebase.DSSFirebaseInstanceIdService;
import com.solterix.rds.dimensionesuonodue.common.media.DSSMediaService;
import com.solterix.rds.dimensionesuonodue.home.DSSHomeActivity;
import com.solterix.rds.dimensionesuonodue.podcast.DSSPodcastDetailActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.radio.manager.RDSDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import webtrekk.android.sdk.Webtrekk;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The Robolectric application, passed as the Context to every manager's getInstance.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must run before any getInstance, or a manager cached by an earlier test would be reused;
        // it also registers the stream and podcast URLs with ShadowMediaPlayer so they can be
        // prepared.
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Gets a node's children by calling onLoadChildren with a TestResult and returning what the
     * service sent during that call.
     */
    private static List<MediaItem> children(DSSMediaService service, String parentId) {
        TestResult<List<MediaItem>> result = new TestResult<>(service);
        service.onLoadChildren(parentId, result);
        return result.sent;
    }

    /**
     * Media ids in list order; for the root this gives ["onair_tab", "podcast_tab"].
     */
    private static List<String> ids(List<MediaItem> items) {
        List<String> ids = new ArrayList<>();
        for (MediaItem item : items) ids.add(item.getMediaId());
        return ids;
    }

    /**
     * getDeclaredField searches only the given class, not its superclasses, so callers must pass
     * the class that declares the field.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void mediaServiceBrowsesTheTabsAndPlaysFromASearch() throws Exception {
        // Loads the podcasts and waits for the list before the service is built, so the podcast
        // tab has categories to show.
        DSSDataManager.getInstance(app).getPodcastItems();
        await(() -> DSSDataManager.getInstance(app).getCurrentPodcastList() != null);
        DSSMediaService service = Robolectric.buildService(DSSMediaService.class).create().get();

        // Any client gets this root here; "auto" and uid 0 are only the caller identity passed in.
        String root = service.onGetRoot("auto", 0, null).getRootId();
        assertEquals("DSSOFTROOT", root);
        assertEquals(Arrays.asList("onair_tab", "podcast_tab"), ids(children(service, root)));
        MediaItem onAir = children(service, "onair_tab").get(0);
        assertEquals("onair_item", onAir.getMediaId());
        assertTrue(onAir.isPlayable());
        List<MediaItem> categories = children(service, "podcast_tab");
        assertEquals(6, categories.size());
        assertEquals("category_item_buongiorno", categories.get(0).getMediaId());
        assertTrue(categories.get(0).isBrowsable());
        assertEquals(Arrays.asList("podcast_item_1101", "podcast_item_1102", "podcast_item_1103"),
                ids(children(service, "category_item_buongiorno")));

        DSSRadioManager radio = DSSRadioManager.getInstance(app);
        DSSHomeActivity home = Robolectric.buildActivity(DSSHomeActivity.class).setup().get();
        // Follows the service's private MediaSession, then the session's mCallback handler, then
        // that handler's own mCallback, to reach the Callback the service registered, so playback
        // can be driven without a MediaController.
        Object handler = field(MediaSession.class, field(RDSMediaService.class, service, "session"), "mCallback");
        MediaSession.Callback callback = (MediaSession.Callback) field(handler.getClass(), handler, "mCallback");
        // After one looper idle the player must already be BUFFERING; PLAY comes only once the
        // shadow player finishes preparing, hence the await.
        callback.onPlayFromSearch("diretta", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MusicPlayerState.BUFFERING, radio.getMediaPlayerState());
        await(() -> radio.getMediaPlayerState() == MusicPlayerState.PLAY);
        assertTrue(radio.isMainStream());
        // The home activity was built before playback started, so its on-air button has seen the
        // state change and is selected while the stream plays.
        assertTrue(home.findViewById(R.id.onAirPlayPauseImageButton).isSelected());

        // Plays the second episode of the category listed above; isMainStream must turn false,
        // because a podcast replaces the live stream.
        callback.onPlayFromMediaId("podcast_item_1102", null);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> radio.getMediaPlayerState() == MusicPlayerState.PLAY);
        assertFalse(radio.isMainStream());
    }

    @Test
    public void newTokenIsStoredByTheDataManager() {
        // Calls onNewToken directly on a created service, with no message delivery involved.
        Robolectric.buildService(DSSFirebaseInstanceIdService.class).create().get().onNewToken("tok");

        // The token must be saved under "deviceToken" in the RDSDataManager.PREFERENCES file.
        assertEquals("tok", app.getSharedPreferences(RDSDataManager.PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", null));
    }

    @Test
    public void trackerSendsStartPlayStopAndPagesToFirebaseAndWebtrekk() throws Exception {
        // The singletons were reset after the app started: start it again.
        app.onCreate();
        // setUp cleared the analytics singleton, so these user properties can only come from the
        // app.onCreate call above.
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        assertEquals("mobile", firebase.getUserProperties().get("device_class"));
        assertEquals("Android", firebase.getUserProperties().get("device_os"));
        assertNotNull(Webtrekk.getInstance().getConfiguration());

        DSSRadioManager radio = DSSRadioManager.getInstance(app);
        // Plays the data manager's stream URL, which must be one of the URLs setUp registered, or
        // the shadow player could not prepare it.
        radio.playStream(DSSDataManager.getInstance(app).getStreamUrl());
        await(() -> radio.getMediaPlayerState() == MusicPlayerState.PLAY);
        radio.stopStream();
        await(() -> radio.getMediaPlayerState() == MusicPlayerState.STOP);

        // Events are in the order they were logged: a select_content with item_id "play" first,
        // and play_time last, logged after the stop.
        List<Bundle> events = firebase.getLoggedEvents();
        assertEquals("select_content", events.get(0).getString("event"));
        assertEquals("play", events.get(0).getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("play_time", events.get(events.size() - 1).getString("event"));
        List<Webtrekk.Tracked> media = Webtrekk.getInstance().getTrackedMedia();
        // Exactly one play and one stop reach Webtrekk for a start-stop cycle.
        assertEquals(2, media.size());
        assertEquals("play", media.get(0).params.get("mk"));
        assertEquals("stop", media.get(1).params.get("mk"));

        // Setting up the detail screen must record a page view named "Podcast Detail" as the first
        // tracked page.
        Robolectric.buildActivity(DSSPodcastDetailActivity.class).setup();
        assertEquals("Podcast Detail", Webtrekk.getInstance().getTrackedPages().get(0).name);
    }
}
