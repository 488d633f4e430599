package com.solterix.rds.dimensionesuonodue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSDataManager;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSRadioManager;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSTrackerManager;
import com.solterix.rds.dimensionesuonodue.common.media.DSSMediaBrowser;
import com.solterix.rds.dimensionesuonodue.common.media.DSSMediaService;
import com.solterix.rds.library.googleapi.googlecast.RDSGoogleCastSessionManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import webtrekk.android.sdk.Webtrekk;

/**
 * What the host does for the app under Robolectric: the API server stand-in as a process, fresh singletons for each
 * test, the media service fed with the intents the app starts, media info for the URLs it plays.
 */
public final class TestSupport {

    public static final String BASE = "http://127.0.0.1:8180/";
    public static final String PODCAST_URL = BASE + "files/podcast.mp3";

    private static Process server;
    private static ServiceController<DSSMediaService> service;

    private TestSupport() {
    }

    /**
     * Starts the server once for the whole run, and forgets every singleton a previous test made.
     */
    public static void setUp() throws Exception {
        if (server == null) {
            server = new ProcessBuilder("java", "stubs/server/ApiServer.java").redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            for (String line = out.readLine(); line != null && !line.contains("listening"); line = out.readLine()) {
            }
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        }
        for (Class<?> type : new Class<?>[] {DSSDataManager.class, DSSRadioManager.class, DSSTrackerManager.class,
                DSSMediaBrowser.class, LocalBroadcastManager.class, RDSGoogleCastSessionManager.class, FirebaseAnalytics.class, Webtrekk.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        service = null;
        for (String url : new String[] {BASE + "stream/centro.mp3", BASE + "stream/nord.mp3", PODCAST_URL}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 200));
        }
    }

    /**
     * The next setUp starts it again.
     */
    public static void stopServer() throws InterruptedException {
        server.destroy();
        server.waitFor();
        server = null;
    }

    /**
     * Runs the main looper until the condition holds, giving the app's HTTP threads time to answer.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            deliverServiceIntents();
            if (condition.call()) return;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Hands the intents the app started to the one media service, as the system would.
     */
    public static ServiceController<DSSMediaService> deliverServiceIntents() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(DSSMediaService.class.getName())) {
                if (service == null) service = Robolectric.buildService(DSSMediaService.class).create();
                service.withIntent(intent).startCommand(0, 0);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }
}
