package com.solterix.rds.dimensionesuonodue.common.datamanager;

import android.content.Context;

import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.radio.manager.RDSDataManager;

import java.util.List;

/**
 * The app's data manager: the server address and the two streams come from the settings, and the chosen stream
 * type (0 or 1) is kept across starts.
 */
public class DSSDataManager extends RDSDataManager {

    private static DSSDataManager _instance;

    public static DSSDataManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new DSSDataManager(context.getApplicationContext());
        }
        return _instance;
    }

    private DSSDataManager(Context context) {
        super(context, context.getString(R.string.api_base_url));
    }

    public int getStreamType() {
        return preferences.getInt("streamType", 0);
    }

    /**
     * Choosing a stream also ends the landing page, and the new URL is announced.
     */
    public void setStreamType(int streamType) {
        preferences.edit().putInt("streamType", streamType).putBoolean("streamChosen", true).apply();
        updateStreamUrl();
    }

    public int switchStreamUrl() {
        int streamType = (getStreamType() == 0 ? 1 : 0);
        setStreamType(streamType);
        return streamType;
    }

    @Override
    public String getStreamUrl() {
        return context.getString(getStreamType() == 0 ? R.string.stream_url_0 : R.string.stream_url_1);
    }

    @Override
    public boolean isLandingPageEnabled() {
        return !preferences.getBoolean("streamChosen", false);
    }

    public void setDeviceToken(String token) {
        preferences.edit().putString("deviceToken", token).apply();
    }

    public MusicLogDTO getCurrentMusicLog() {
        return currentMusicLog;
    }

    public List<PodcastCategoryDTO> getCurrentPodcastList() {
        return currentPodcastList;
    }
}
