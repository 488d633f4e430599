/*
 * Sends the app's analytics to Firebase and Webtrekk, on top of whatever the inherited
 * RDSTrackerManager records. A single lazily created instance holds the Application. initTracker
 * must run first, because it creates the FirebaseAnalytics object and configures the Webtrekk
 * singleton that the tracking methods use. Page views go to the parent and Webtrekk; events go to
 * the parent, to Firebase and to Webtrekk media tracking; play time goes to Firebase alone. Each
 * send sits in its own try/catch, so a tracking failure is logged and does not reach the caller.
 */
package com.solterix.rds.dimensionesuonodue.common.datamanager;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.solterix.rds.library.radio.manager.RDSTrackerManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import webtrekk.android.sdk.Logger;
import webtrekk.android.sdk.Webtrekk;
import webtrekk.android.sdk.WebtrekkConfiguration;

/**
 * DSSTrackerManager extends RDSTrackerManager with Firebase and Webtrekk tracking
 */
public class DSSTrackerManager extends RDSTrackerManager {

  /**
   * The only instance; the Application from the first getInstance call is the one kept, and
   * arguments to later calls are ignored.
   */
  private static DSSTrackerManager _dcrInstance;
  /**
   * Set by initFirebase and cleared by destroy; while it is null, Firebase sends throw inside
   * their try blocks and produce only a log line.
   */
  private FirebaseAnalytics mFirebaseAnalytics;

  private DSSTrackerManager(Application _application) {
    super(_application);
  }

  public static DSSTrackerManager getInstance(Application _application) {
    if (_dcrInstance == null) {
      _dcrInstance = new DSSTrackerManager(_application);
    }
    return _dcrInstance;
  }

  @Override
  public void destroy() {
    super.destroy();
    mFirebaseAnalytics = null;
  }

  @Override
  public void initTracker() {
    // The parent is initialised first, then Firebase, then Webtrekk; each private init catches its
    // own exceptions, so a failure in one still lets the other run.
    super.initTracker();

    initFirebase();

    initWebtrekk();
  }

  @Override
  public void trackPage(String pageName) {
    super.trackPage(pageName);

    //webtrekk
    webTrekkPageTrack(pageName);
  }

  @Override
  public void trackEvent(String event, Map<String, String> params) {
    super.trackEvent(event, params);

    //firebase
    sendFirebaseEvent(event, params);

    //webtrekk
    webTrekkMediaTrack(event, params);
  }

  @Override
  public void trackPlayTime(int lastPlayTime) {
    // Play time is not passed to super.trackPlayTime, so Firebase is the only receiver here.
    trackFirebasePlayTime(lastPlayTime);
  }

  //START FIREBASE
  private void initFirebase() {
    try {
      // Obtain the FirebaseAnalytics instance.
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
      // Fixed values: this tracker always reports a mobile Android device.
      mFirebaseAnalytics.setUserProperty("device_class", "mobile");
      mFirebaseAnalytics.setUserProperty("device_os", "Android");
    } catch(Exception e) {
      Log.w("DCRTrackerManager", "initFirebase error " + e.getMessage());
    }
  }

  private void sendFirebaseEvent(String event, Map<String, String> params) {
    try {
      // A null event sends nothing. The item name prefers itemName over title, and the content
      // type prefers itemType over mediaType, defaulting to "live"; e.g. {title=News,
      // mediaType=podcast} gives ITEM_NAME News and CONTENT_TYPE podcast.
      if(event != null) {
        String itemName = "";
        if(params != null && params.containsKey("itemName")) {
          itemName = params.get("itemName");
        } else if(params != null && params.containsKey("title")) {
          itemName = params.get("title");
        }

        String mediaType = "live";
        if(params != null && params.containsKey("itemType")) {
          mediaType = params.get("itemType");
        } else if(params != null && params.containsKey("mediaType")) {
          mediaType = params.get("mediaType");
        }

        Bundle bundle = new Bundle();
        // The event string itself becomes the item id of a SELECT_CONTENT event rather than a
        // separate event name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, mediaType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
      }
    } catch(Exception e) {
      Log.w("DCRTrackerManager", "sendFirebaseEvent " + e.getMessage());
    }
  }

  /*
   * Invio play time raggiunto
   * */
  private void trackFirebasePlayTime(int lastPlayTime) {
    try {
      Bundle bundle = new Bundle();
      bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "radio_stream_play_time");
      bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "radio stream");
      // The int is widened to long and stored twice, under the standard VALUE key and under a
      // custom seconds key.
      bundle.putLong(FirebaseAnalytics.Param.VALUE, lastPlayTime);
      bundle.putLong("seconds", lastPlayTime);
      mFirebaseAnalytics.logEvent("play_time", bundle);
    } catch(Exception e) {
      Log.w("DCRTrackerManager", "error in trackFirebasePlayTime");
    }
  }

  //START WEBTREKK
  private void initWebtrekk() {
    try {
      //inizializzazione webtrekk
      List<String> list = new ArrayList<String>();
      list.add("YOUR_WEBTREKK_TRACK_ID");
      String server = "https://trackdomain.example";

      //configurazione webtrekk
      WebtrekkConfiguration configuration = new WebtrekkConfiguration.Builder(list, server)
          .setLogLevel(Logger.Level.BASIC)
          .disableFragmentsAutoTracking()
          .disableActivityAutoTracking()
          .build();
      // Activity and fragment auto tracking are disabled in the configuration, so pages reach
      // Webtrekk through the explicit trackPage call in webTrekkPageTrack.
      Webtrekk.getInstance().init(application, configuration);

    } catch(Exception e) {
      Log.e("DCRTrackerManager", "error in initWebtrekk " + e.getMessage());
    }
  }

  /*
 * Esegue tracking pagina per webtrekk
 * */
  private void webTrekkPageTrack(String content) {
    try {
      if(content != null) {
        Webtrekk webtrekk = Webtrekk.getInstance();
        // A null page name sends nothing; the name is used both as the Webtrekk page and as the
        // pageName parameter.
        if(webtrekk != null) {
          Map<String, String> params = new HashMap<String, String>();
          params.put("pageName", content);
          webtrekk.trackPage(application, content, params);
        } else {
          Log.w("DCRTrackerManager", "warning in webTrekkPageTrack no instance");
        }
      }
    } catch(Exception e) {
      Log.e("DCRTrackerManager", "error in webTrekkPageTrack " + e.getMessage());
    }
  }

  /*
   * Esegue tracking media per webtrekk
   * */
  private void webTrekkMediaTrack(String event, Map<String, String> params) {
    try {
      // Only play and stop events, in any letter case, are sent as media actions; every other
      // event is ignored here.
      if(event != null && (event.equalsIgnoreCase("play") || event.equalsIgnoreCase("stop"))) {
        String mediaType = "live";
        if(params != null && params.containsKey("mediaType")) {
          mediaType = params.get("mediaType");
        }

        String title = "";
        if(params != null && params.containsKey("title")) {
          title = params.get("title");
        }

        String subtitle = "";
        if(params != null && params.containsKey("subtitle")) {
          subtitle = params.get("subtitle");
        }

        String pageName = "";
        if(params != null && params.containsKey("pageName")) {
          pageName = params.get("pageName");
        }

        // Example: event PLAY with title Song, subtitle Artist and no mediaType gives mg "app -
        // live - Song - Artist" and mk "play"; the same string also names the tracked media.
        String mediaGroup = "app - " + mediaType + " - " + title + " - " + subtitle;

        Map<String, String> paramsTrack = new HashMap<String, String>();
        // The action is written in lower case, whatever the case of the incoming event.
        if(event.equalsIgnoreCase("play")) {
          paramsTrack.put("mk", "play");
        } else if(event.equalsIgnoreCase("stop")) {
          paramsTrack.put("mk", "stop");
        }
        paramsTrack.put("mg", mediaGroup);
        paramsTrack.put("mt1", "0");
        paramsTrack.put("mt2", "1");
        Webtrekk.getInstance().trackMedia(mediaGroup, paramsTrack);
      }
    } catch(Exception e) {
      Log.e("DCRTrackerManager", "error in webTrekkMediaTrack " + e.getMessage());
    }
  }

}
