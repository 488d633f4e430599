// Stand-in for the maker's library tracker base: it only logs; the app's subclass sends to its trackers.
package com.solterix.rds.library.radio.manager;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class RDSTrackerManager {

    protected Application application;

    public RDSTrackerManager(Application application) {
        this.application = application;
    }

    public void initTracker() {
        Log.d("RDSTrackerManager", "initTracker");
    }

    public void trackPage(String pageName) {
        Log.d("RDSTrackerManager", "page " + pageName);
    }

    public void trackEvent(String event, Map<String, String> params) {
        Log.d("RDSTrackerManager", "event " + event + " " + params);
    }

    public void trackPlayTime(int lastPlayTime) {
        Log.d("RDSTrackerManager", "play time " + lastPlayTime);
    }

    public void destroy() {
        Log.d("RDSTrackerManager", "destroy");
    }
}
