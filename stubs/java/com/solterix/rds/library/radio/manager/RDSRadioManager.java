// Stand-in for the maker's library class RDSRadioManager: drives the media service with intents and hands its broadcasts (state, metadata, position) to a listener.
package com.solterix.rds.library.radio.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;

import java.util.HashMap;
import java.util.Map;

public abstract class RDSRadioManager {

    public interface RDSRadioManagerListener {
        void onRadioStateChanged(RDSMediaService.MusicPlayerState state);

        void onRadioMetadata(RDSRadioMetadata metadata);

        void onRadioAudioPositionChanged(Float positionSeconds, Float durationSeconds);
    }

    protected Context context;
    private final Class<?> serviceClass;
    private RDSRadioManagerListener listener;
    private RDSTrackerManager trackerManager;
    private MusicPlayerState state = MusicPlayerState.STOP;
    /**
     * The last stream asked for or reported by the service, whoever started it, kept after it stops.
     */
    private String streamUrl;
    private int streamType;
    private String title;
    /**
     * Parameters of the tracked "play" event, null when none is open.
     */
    private Map<String, String> trackParams;
    private long playStartMillis;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                streamUrl = intent.getStringExtra("url");
                streamType = intent.getIntExtra("streamType", 0);
                onState(MusicPlayerState.valueOf(intent.getStringExtra("state")));
            } else if (listener != null && intent.hasExtra("metadata")) {
                listener.onRadioMetadata((RDSRadioMetadata) intent.getSerializableExtra("metadata"));
            } else if (listener != null && intent.hasExtra("position")) {
                listener.onRadioAudioPositionChanged(intent.getFloatExtra("position", 0), intent.getFloatExtra("duration", 0));
            }
        }
    };

    public RDSRadioManager(Context context, Class<?> serviceClass, String broadcastIntentId) {
        this.context = context;
        this.serviceClass = serviceClass;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(broadcastIntentId));
    }

    protected abstract String getMainStreamUrl();

    public void setListener(RDSRadioManagerListener listener) {
        this.listener = listener;
    }

    public void setTrackerManager(RDSTrackerManager trackerManager) {
        this.trackerManager = trackerManager;
    }

    /**
     * Plays the main (live) stream.
     */
    public void playStream(String url) {
        playStream(url, 0, null);
    }

    /**
     * Stream type 0 is the live stream, anything else a podcast.
     */
    public void playStream(String url, int streamType, String streamId) {
        this.streamUrl = url;
        this.streamType = streamType;
        send(new Intent("play").putExtra("url", url).putExtra("streamType", streamType));
    }

    public void stopStream() {
        send(new Intent("stop"));
    }

    public void pauseStream() {
        send(new Intent("pause"));
    }

    public void resumeStream() {
        send(new Intent("resume"));
    }

    public void seekStream(int percent) {
        send(new Intent("seek").putExtra("percent", percent));
    }

    public boolean isPlaying() {
        return state == MusicPlayerState.PLAY || state == MusicPlayerState.BUFFERING;
    }

    public boolean isMainStream() {
        return streamUrl != null && streamUrl.equals(getMainStreamUrl());
    }

    public MusicPlayerState getMediaPlayerState() {
        return state;
    }

    public void updateMediaStatus(String title, String subtitle) {
        this.title = title;
        send(new Intent("status").putExtra("title", title).putExtra("subtitle", subtitle));
    }

    public void destroy() {
        stopStream();
        listener = null;
    }

    private void send(Intent intent) {
        context.startService(intent.setClass(context, serviceClass));
    }

    /**
     * Tracks the live stream: "play" when PLAY is reached, then "stop" and the seconds played at STOP or ENDED, or
     * when the service goes on to a podcast.
     * The screens track their podcasts.
     */
    private void onState(MusicPlayerState newState) {
        state = newState;
        if (trackerManager != null) {
            if (newState == MusicPlayerState.PLAY && streamType == 0 && trackParams == null) {
                trackParams = new HashMap<String, String>();
                trackParams.put("mediaType", "live");
                trackParams.put("title", title);
                playStartMillis = System.currentTimeMillis();
                trackerManager.trackEvent("play", trackParams);
            } else if ((newState == MusicPlayerState.STOP || newState == MusicPlayerState.ENDED || streamType != 0) && trackParams != null) {
                trackerManager.trackEvent("stop", trackParams);
                trackerManager.trackPlayTime((int) ((System.currentTimeMillis() - playStartMillis) / 1000));
                trackParams = null;
            }
        }
        if (listener != null) {
            listener.onRadioStateChanged(newState);
        }
    }
}
