// Stand-in for Firebase Analytics' FirebaseAnalytics: keeps the user properties and events it is sent, nothing leaves the device.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Readable from tests: getUserProperties() and getLoggedEvents(), where each kept Bundle is a copy
 * of the one sent with the event name added under "event". Both are the live collections (clear
 * them to start afresh).
 */
public class FirebaseAnalytics {

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
        public static final String VALUE = "value";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new LinkedHashMap<String, String>();
    private final List<Bundle> loggedEvents = new ArrayList<Bundle>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void logEvent(String name, Bundle params) {
        Bundle kept = new Bundle(params);
        kept.putString("event", name);
        loggedEvents.add(kept);
    }

    public Map<String, String> getUserProperties() {
        return userProperties;
    }

    public List<Bundle> getLoggedEvents() {
        return loggedEvents;
    }
}
