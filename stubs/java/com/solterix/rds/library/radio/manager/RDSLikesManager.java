// Stand-in for the maker's library likes manager: the logged user's song likes, song dislikes and podcast likes,
// kept by the API server, changed at once here and refreshed periodically from the server.
package com.solterix.rds.library.radio.manager;

import android.os.Handler;
import android.os.Looper;

import com.solterix.rds.library.api.response.RDSApiLikesResponse;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RDSLikesManager {

    private static final long REFRESH_INTERVAL = 60 * 1000;

    public interface RDSLikesManagerListener {
        void onLMLikesRefresh(RDSApiLikesResponse resp);
    }

    private final RDSDataManager dataManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RDSLikesManagerListener listener;
    private Set<String> songLikes = new HashSet<>();
    private Set<String> songDislikes = new HashSet<>();
    private Set<String> podcastLikes = new HashSet<>();

    private final Runnable likeUpdater = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    RDSLikesManager(RDSDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setListener(RDSLikesManagerListener listener) {
        this.listener = listener;
    }

    public boolean isSongLiked(String songId) {
        return songLikes.contains(songId);
    }

    public boolean isSongDisliked(String songId) {
        return songDislikes.contains(songId);
    }

    public boolean isPodcastLiked(String podcastId) {
        return podcastLikes.contains(podcastId);
    }

    public void addSongLike(String songId) {
        change(songLikes, "songLikes", songId, true);
    }

    public void removeSongLike(String songId) {
        change(songLikes, "songLikes", songId, false);
    }

    public void addSongDislike(String songId) {
        change(songDislikes, "songDislikes", songId, true);
    }

    public void removeSongDislike(String songId) {
        change(songDislikes, "songDislikes", songId, false);
    }

    public void addPodcastLike(String podcastId) {
        change(podcastLikes, "podcastLikes", podcastId, true);
    }

    public void removePodcastLike(String podcastId) {
        change(podcastLikes, "podcastLikes", podcastId, false);
    }

    public void startLikeUpdater() {
        stopLikeUpdater();
        handler.post(likeUpdater);
    }

    public void stopLikeUpdater() {
        handler.removeCallbacks(likeUpdater);
    }

    private void change(Set<String> likes, String kind, String id, boolean add) {
        if (add) {
            likes.add(id);
        } else {
            likes.remove(id);
        }
        String form = "token=" + RDSDataManager.encode(String.valueOf(dataManager.getUserToken())) + "&kind=" + kind
                + "&id=" + RDSDataManager.encode(id) + "&action=" + (add ? "add" : "remove");
        dataManager.request("api/likes", form, RDSApiLikesResponse.class, this::keep);
    }

    /**
     * Only a logged user has likes to refresh.
     */
    private void refresh() {
        if (dataManager.userIsLogged()) {
            dataManager.request("api/likes?token=" + RDSDataManager.encode(dataManager.getUserToken()), null, RDSApiLikesResponse.class, (RDSApiLikesResponse resp) -> {
                keep(resp);
                if (listener != null) listener.onLMLikesRefresh(resp);
            });
        }
    }

    private void keep(RDSApiLikesResponse resp) {
        if (resp != null) {
            songLikes = toSet(resp.getSongLikes());
            songDislikes = toSet(resp.getSongDislikes());
            podcastLikes = toSet(resp.getPodcastLikes());
        }
    }

    private static Set<String> toSet(List<String> list) {
        return (list != null ? new HashSet<>(list) : new HashSet<String>());
    }
}
