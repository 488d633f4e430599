// Stand-in for the maker's library class RDSMediaService: the player service (MediaPlayer, media session, browser tree, notification).
package com.solterix.rds.library.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.media.MediaBrowserService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.browser.RDSMediaBrowserItemDTO;
import com.solterix.rds.library.media.browser.RDSMediaBrowserPlayableItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Commands arrive as started intents ("play", "stop", "pause", "resume", "seek", "status") or from
 * the media session. State (with the URL and stream type played last), position and metadata go out as local
 * broadcasts on broadcastIntentId.
 */
public abstract class RDSMediaService extends MediaBrowserService {

    public enum MusicPlayerState {BUFFERING, PLAY, PAUSED, STOP, ENDED}

    protected Context context;
    protected int mediaImageResId;
    protected String broadcastIntentId;
    protected String mediaRootId;
    protected Class<?> homeClass;
    protected String notificationChannelId;
    protected int foregroundServiceId;
    protected String mediaSessionTag;
    protected Class<?> serviceClass;

    private MediaSession session;
    private MediaPlayer player;
    private MusicPlayerState state = MusicPlayerState.STOP;
    /**
     * 0 is the live stream, anything else a podcast.
     */
    private int streamType;
    private String url;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Sends position and duration in seconds every second while a podcast plays.
     */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            broadcast(new Intent(broadcastIntentId)
                    .putExtra("position", player.getCurrentPosition() / 1000f)
                    .putExtra("duration", player.getDuration() / 1000f));
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Subclasses set the fields after calling super.init().
     */
    protected void init() {
    }

    protected abstract RDSMediaBrowser getMediaBrowser();

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        session = new MediaSession(this, mediaSessionTag);
        session.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                resume();
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onStop() {
                stop();
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                playItem(getMediaBrowser().getItemById(mediaId));
            }

            @Override
            public void onPlayFromSearch(String query, Bundle extras) {
                playItem(getMediaBrowser().getItemByTitle(query));
            }
        });
        session.setActive(true);
        setSessionToken(session.getSessionToken());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "play":
                    play(intent.getStringExtra("url"), intent.getIntExtra("streamType", 0));
                    break;
                case "stop":
                    stop();
                    break;
                case "pause":
                    pause();
                    break;
                case "resume":
                    resume();
                    break;
                case "seek":
                    if (streamType != 0 && (state == MusicPlayerState.PLAY || state == MusicPlayerState.PAUSED)) {
                        player.seekTo(player.getDuration() * intent.getIntExtra("percent", 0) / 100);
                    }
                    break;
                case "status":
                    RDSMediaBrowser browser = getMediaBrowser();
                    browser.updateTitle(intent.getStringExtra("title"), intent.getStringExtra("subtitle"), state.ordinal());
                    session.setMetadata(new MediaMetadata.Builder()
                            .putString(MediaMetadata.METADATA_KEY_TITLE, browser.getCurrentTitle())
                            .putString(MediaMetadata.METADATA_KEY_ARTIST, browser.getCurrentSubtitle())
                            .build());
                    if (state == MusicPlayerState.PLAY) {
                        showNotification();
                    }
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(mediaRootId, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
        RDSMediaBrowser browser = getMediaBrowser();
        browser.updateData(state.ordinal(), state == MusicPlayerState.PLAY && streamType == 0);
        List<RDSMediaBrowserItemDTO> items;
        if (mediaRootId.equals(parentId)) {
            items = browser.getCurrentItems();
        } else {
            RDSMediaBrowserItemDTO parent = browser.getItemById(parentId);
            items = parent != null ? parent.getChildren() : null;
        }
        List<MediaBrowser.MediaItem> mediaItems = new ArrayList<MediaBrowser.MediaItem>();
        if (items != null) {
            for (RDSMediaBrowserItemDTO item : items) {
                String art = item.getArtworkImageName();
                Uri icon = art == null ? null : Uri.parse(art.startsWith("http") ? art
                        : "android.resource://" + getPackageName() + "/drawable/" + art);
                MediaDescription description = new MediaDescription.Builder().setMediaId(item.getItemId())
                        .setTitle(item.getTitle()).setSubtitle(item.getSubtitle()).setIconUri(icon).build();
                mediaItems.add(new MediaBrowser.MediaItem(description, item instanceof RDSMediaBrowserPlayableItemDTO
                        ? MediaBrowser.MediaItem.FLAG_PLAYABLE : MediaBrowser.MediaItem.FLAG_BROWSABLE));
            }
        }
        result.sendResult(mediaItems);
    }

    @Override
    public void onDestroy() {
        release();
        session.release();
        super.onDestroy();
    }

    /**
     * Content type 2 is the live stream.
     */
    private void playItem(RDSMediaBrowserItemDTO item) {
        if (item instanceof RDSMediaBrowserPlayableItemDTO) {
            RDSMediaBrowserPlayableItemDTO playable = (RDSMediaBrowserPlayableItemDTO) item;
            play(playable.getItemUrl(), playable.getContentType() == 2 ? 0 : 1);
        }
    }

    private void play(String url, int type) {
        release();
        this.url = url;
        streamType = type;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setOnPreparedListener(mp -> {
            mp.start();
            setState(MusicPlayerState.PLAY);
        });
        player.setOnCompletionListener(mp -> {
            release();
            setState(MusicPlayerState.ENDED);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setOnTimedMetaDataAvailableListener((mp, data) -> broadcast(new Intent(broadcastIntentId)
                    .putExtra("metadata", new RDSRadioMetadata(new String(data.getMetaData(), StandardCharsets.UTF_8)))));
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
            setState(MusicPlayerState.BUFFERING);
        } catch (Exception e) {
            stop();
        }
    }

    private void pause() {
        if (state == MusicPlayerState.PLAY) {
            player.pause();
            setState(MusicPlayerState.PAUSED);
        }
    }

    private void resume() {
        if (state == MusicPlayerState.PAUSED) {
            player.start();
            setState(MusicPlayerState.PLAY);
        }
    }

    private void stop() {
        release();
        setState(MusicPlayerState.STOP);
    }

    private void release() {
        handler.removeCallbacks(positionTask);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(MusicPlayerState newState) {
        state = newState;
        broadcast(new Intent(broadcastIntentId).putExtra("state", newState.name()).putExtra("url", url).putExtra("streamType", streamType));
        int sessionState = newState == MusicPlayerState.PLAY ? PlaybackState.STATE_PLAYING
                : newState == MusicPlayerState.BUFFERING ? PlaybackState.STATE_BUFFERING
                : newState == MusicPlayerState.PAUSED ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_STOPPED;
        session.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_STOP
                        | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_PLAY_FROM_SEARCH)
                .setState(sessionState, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f).build());
        handler.removeCallbacks(positionTask);
        if (newState == MusicPlayerState.PLAY) {
            showNotification();
            if (streamType != 0) {
                handler.post(positionTask);
            }
        } else if (newState == MusicPlayerState.STOP || newState == MusicPlayerState.ENDED) {
            stopForeground(true);
        }
    }

    private void showNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    notificationChannelId, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, notificationChannelId);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(foregroundServiceId, builder.setSmallIcon(mediaImageResId)
                .setContentTitle(getMediaBrowser().getCurrentTitle())
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, homeClass), PendingIntent.FLAG_IMMUTABLE))
                .build());
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
