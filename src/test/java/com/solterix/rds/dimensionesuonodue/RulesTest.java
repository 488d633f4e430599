/*
 * Checks rules that need no screen: how the media browser maps search titles to items and labels
 * item dates, which text a push message turns into, and which names and types tracked events send
 * to Firebase Analytics and the media tracker. Each test starts from TestSupport.setUp and uses
 * the application context. The push and tracker tests read back what the broadcast receiver and
 * the analytics classes recorded instead of checking any screen.
 */
package com.solterix.rds.dimensionesuonodue;

import static com.solterix.rds.dimensionesuonodue.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSDataManager;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSTrackerManager;
import com.solterix.rds.dimensionesuonodue.common.firebase.DSSFirebaseMessagingService;
import com.solterix.rds.dimensionesuonodue.common.media.DSSMediaBrowser;
import com.solterix.rds.library.media.browser.RDSMediaBrowserItemDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webtrekk.android.sdk.Webtrekk;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void searchTitlesPickTheOnAirItemForTheStationKeywords() throws Exception {
        // The browser offers podcast items only once the podcast list is loaded, so it is fetched
        // and awaited first.
        DSSDataManager.getInstance(app).getPodcastItems();
        await(() -> DSSDataManager.getInstance(app).getCurrentPodcastList() != null);
        DSSMediaBrowser browser = DSSMediaBrowser.getInstance(app);
        browser.updateData(0, false);
        RDSMediaBrowserItemDTO onAir = browser.getItemById("onair_item");

        // A null title matches nothing, while each keyword below, including the empty string,
        // matches the on-air item.
        assertNull(browser.getItemByTitle(null));
        for (String title : new String[] {"", "Play", "la diretta", "DSS", "On Air", "onair", "on-air", "Radio Soft", "Dimensione"}) {
            // The title is the failure message, so a failing run names the keyword; assertSame
            // requires the very same item object.
            assertSame(title, onAir, browser.getItemByTitle(title));
        }
        RDSMediaBrowserItemDTO podcast = browser.getItemById("podcast_item_1103");
        // A podcast title matches its own item rather than the on-air one.
        assertEquals(podcast.getTitle(), browser.getItemByTitle(podcast.getTitle()).getTitle());
    }

    @Test
    public void itemDatesAreLabelledTodayYesterdayOrByDay() {
        Calendar day = Calendar.getInstance();
        // A fixed 10:30 makes the time suffix predictable; the -1 and -4 steps give yesterday and
        // five days ago.
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 30);
        Date today = day.getTime();
        day.add(Calendar.DATE, -1);
        Date yesterday = day.getTime();
        day.add(Calendar.DATE, -4);
        Date older = day.getTime();

        assertEquals("Oggi (10:30)", DSSMediaBrowser.formatItemDate(today, true, app));
        assertEquals("Oggi", DSSMediaBrowser.formatItemDate(today, false, app));
        assertEquals("Ieri (10:30)", DSSMediaBrowser.formatItemDate(yesterday, true, app));
        assertEquals("Ieri", DSSMediaBrowser.formatItemDate(yesterday, false, app));
        String dayName = new SimpleDateFormat("d MMMM").format(older);
        assertEquals("Puntata del " + dayName + " (10:30)", DSSMediaBrowser.formatItemDate(older, true, app));
        assertEquals("Puntata del " + dayName, DSSMediaBrowser.formatItemDate(older, false, app));
        // A null date gives an empty label whether or not the time is asked for.
        assertEquals("", DSSMediaBrowser.formatItemDate(null, true, app));
    }

    @Test
    public void pushTextComesFromDataMessageOrNotificationOnlyWithData() {
        List<String> shown = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each in-app message text, in the order the broadcasts arrive.
                shown.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("notificationInApp"));
        DSSFirebaseMessagingService messaging = Robolectric.buildService(DSSFirebaseMessagingService.class).create().get();
        Map<String, String> data = Collections.singletonMap("message", "Ciao");

        // The data text is used when there is no notification; with a notification the title wins,
        // an empty title falls back to the body, and with no data text the result is empty even
        // though the notification has text.
        messaging.onMessageReceived(new RemoteMessage("server", data, null));
        messaging.onMessageReceived(new RemoteMessage("server", data, new RemoteMessage.Notification("Novita", null)));
        messaging.onMessageReceived(new RemoteMessage("server", data, new RemoteMessage.Notification("", "Solo testo")));
        messaging.onMessageReceived(new RemoteMessage("server", Collections.emptyMap(), new RemoteMessage.Notification("Novita", "Nuovo")));
        // Running the main looper delivers the queued local broadcasts before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("Ciao", "Novita", "Solo testo", ""), shown);
    }

    @Test
    public void trackedEventsChooseTheirNameAndTypeAndOnlyPlayStopReachMedia() {
        DSSTrackerManager tracker = DSSTrackerManager.getInstance(app);
        // The tracker is initialised before any event is sent.
        tracker.initTracker();
        Map<String, String> podcast = new HashMap<>();
        podcast.put("title", "Buongiorno");
        podcast.put("subtitle", "Oggi");
        podcast.put("mediaType", "podcast");
        Map<String, String> named = new HashMap<>(podcast);
        named.put("itemName", "Puntata");
        named.put("itemType", "audio");

        // Play with itemName and itemType sends those; Stop without them falls back to title and
        // mediaType; like with null params sends an empty name and the type live.
        tracker.trackEvent("PLAY", named);
        tracker.trackEvent("Stop", podcast);
        tracker.trackEvent("like", null);

        List<Bundle> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        assertEquals("Puntata audio", events.get(0).getString("item_name") + " " + events.get(0).getString("content_type"));
        assertEquals("Buongiorno podcast", events.get(1).getString("item_name") + " " + events.get(1).getString("content_type"));
        assertEquals(" live", events.get(2).getString("item_name") + " " + events.get(2).getString("content_type"));
        List<Webtrekk.Tracked> media = Webtrekk.getInstance().getTrackedMedia();
        // Only the play and stop events reach the media tracker, with the event sent in lower case
        // as mk whatever its case in the call.
        assertEquals(2, media.size());
        // The media name joins app, mediaType, title and subtitle with " - " separators.
        assertEquals("app - podcast - Buongiorno - Oggi", media.get(0).name);
        assertEquals("play", media.get(0).params.get("mk"));
        assertEquals("stop", media.get(1).params.get("mk"));
    }
}
