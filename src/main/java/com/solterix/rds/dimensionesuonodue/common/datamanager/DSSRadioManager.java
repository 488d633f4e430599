/*
 * A single shared radio manager, built on the application context, that gives the base class
 * DSSMediaService and its broadcast action and attaches the app's tracker. It returns the main
 * stream URL by asking the data manager on each call, so a change of stream type takes effect on
 * the next play.
 */
package com.solterix.rds.dimensionesuonodue.common.datamanager;

import android.app.Application;
import android.content.Context;

import com.solterix.rds.dimensionesuonodue.common.media.DSSMediaService;
import com.solterix.rds.library.radio.manager.RDSRadioManager;

/**
 * The app's radio manager: drives DSSMediaService; the main stream is the data manager's stream URL.
 */
public class DSSRadioManager extends RDSRadioManager {

    private static DSSRadioManager _instance;

    /**
     * Singleton on the application context.
     */
    public static DSSRadioManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new DSSRadioManager(context.getApplicationContext());
        }
        return _instance;
    }

    private DSSRadioManager(Context appContext) {
        super(appContext, DSSMediaService.class, DSSMediaService.BROADCAST_INTENT);
        // The cast holds because getInstance only ever passes getApplicationContext().
        setTrackerManager(DSSTrackerManager.getInstance((Application) appContext));
    }

    @Override
    protected String getMainStreamUrl() {
        // This is read fresh on each call, so it follows the stream type stored at that moment.
        return DSSDataManager.getInstance(context).getStreamUrl();
    }
}
