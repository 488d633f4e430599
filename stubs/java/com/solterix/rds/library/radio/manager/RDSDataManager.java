// Stand-in for the maker's library data manager: calls the radio's API server over HTTP off the main thread,
// reads its JSON with Gson and answers the listener on the main thread. A failed request answers null or false.
package com.solterix.rds.library.radio.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RDSDataManager {

    /**
     * The app's preferences: the stored sign-in ("username", "password") and the app's own settings.
     */
    public static final String PREFERENCES = "rds_preferences";

    public interface RDSDataManagerListener {
        void onDMStreamUrlChanged(String streamUrl);
        void onDMPalinsesto(List<PalinsestoDTO> palinsesto);
        void onDMCurrentPlaylist(PlaylistDTO currentPlaylist);
        void onDMPodcastListItems(List<PodcastCategoryDTO> categories);
        void onDMPodcastByCategory(PodcastCategoryDTO category, List<PodcastItemDTO> items);
        void onDMMusicLogData(MusicLogDTO musicLog);
        void onDMDownloadedFile(boolean status, File file);
    }

    interface Answer<T> {
        void on(T result);
    }

    private static class LoginResponse {
        String token;
    }

    protected final Context context;
    protected final SharedPreferences preferences;
    protected MusicLogDTO currentMusicLog;
    protected List<PodcastCategoryDTO> currentPodcastList;

    private final String baseUrl;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final RDSLikesManager likesManager = new RDSLikesManager(this);
    private final RDSNetworkChannelManager channelManager = new RDSNetworkChannelManager(this);
    private RDSDataManagerListener listener;
    private String streamUrl;
    private String userToken;

    protected RDSDataManager(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public abstract String getStreamUrl();

    public boolean isLandingPageEnabled() {
        return false;
    }

    public void setListener(RDSDataManagerListener listener) {
        this.listener = listener;
    }

    public RDSLikesManager getLikesManager() {
        return likesManager;
    }

    public RDSNetworkChannelManager getChannelManager() {
        return channelManager;
    }

    /**
     * Tells the listener when the stream URL differs from the one seen last.
     */
    public void updateStreamUrl() {
        String url = getStreamUrl();
        if (!url.equals(streamUrl)) {
            streamUrl = url;
            if (listener != null) listener.onDMStreamUrlChanged(url);
        }
    }

    /**
     * The stand-in has no message service to poll, so there is nothing to switch.
     */
    public void enableCheckMessages(boolean enable) {
        Log.d("RDSDataManager", "check messages " + enable);
    }

    public void updatePalinsesto() {
        request("api/palinsesto", null, new TypeToken<List<PalinsestoDTO>>(){}.getType(), (List<PalinsestoDTO> result) -> {
            if (listener != null) listener.onDMPalinsesto(result);
        });
    }

    public void updateCurrentPlayList() {
        request("api/playlist", null, PlaylistDTO.class, (PlaylistDTO result) -> {
            if (listener != null) listener.onDMCurrentPlaylist(result);
        });
    }

    /**
     * Each item learns its category, and the list is kept as the current one.
     */
    public void getPodcastItems() {
        request("api/podcast", null, new TypeToken<List<PodcastCategoryDTO>>(){}.getType(), (List<PodcastCategoryDTO> result) -> {
            if (result != null) {
                for (PodcastCategoryDTO category : result) {
                    setParentCategory(category, category.getData());
                }
                currentPodcastList = result;
            }
            if (listener != null) listener.onDMPodcastListItems(result);
        });
    }

    public void updatePodcastByCategory(final PodcastCategoryDTO category) {
        request("api/podcast/" + encode(category.getCategory()), null, new TypeToken<List<PodcastItemDTO>>(){}.getType(), (List<PodcastItemDTO> result) -> {
            setParentCategory(category, result);
            if (listener != null) listener.onDMPodcastByCategory(category, result);
        });
    }

    public void updateMusicLogByGuid(String guid) {
        request("api/musiclog?guid=" + encode(guid), null, MusicLogDTO.class, (MusicLogDTO result) -> {
            if (result != null) currentMusicLog = result;
            if (listener != null) listener.onDMMusicLogData(result);
        });
    }

    public void downloadFile(final String url, final File file) {
        executor.execute(() -> {
            boolean status = false;
            try (InputStream in = open(url, null); OutputStream out = new FileOutputStream(file)) {
                copy(in, out);
                status = true;
            } catch (IOException e) {
                Log.w("RDSDataManager", "download " + url + " " + e);
            }
            final boolean result = status;
            mainHandler.post(() -> {
                if (listener != null) listener.onDMDownloadedFile(result, file);
            });
        });
    }

    /**
     * Signs in with the credentials the sign-in stored; none stored leaves the user logged out.
     */
    public void autoLogin() {
        String username = preferences.getString("username", null);
        String password = preferences.getString("password", null);
        if (username != null && password != null) {
            String form = "username=" + encode(username) + "&password=" + encode(password);
            request("api/login", form, LoginResponse.class, (LoginResponse result) -> {
                userToken = (result != null ? result.token : null);
            });
        }
    }

    public boolean userIsLogged() {
        return userToken != null;
    }

    String getUserToken() {
        return userToken;
    }

    /**
     * GET, or POST when a form is given, then the JSON read as the given type.
     */
    <T> void request(final String path, final String form, final Type type, final Answer<T> answer) {
        executor.execute(() -> {
            T result = null;
            try (InputStream in = open(baseUrl + path, form)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                result = gson.fromJson(out.toString("UTF-8"), type);
            } catch (Exception e) {
                Log.w("RDSDataManager", path + " " + e);
            }
            final T answerResult = result;
            mainHandler.post(() -> answer.on(answerResult));
        });
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setParentCategory(PodcastCategoryDTO category, List<PodcastItemDTO> items) {
        if (items != null) {
            for (PodcastItemDTO item : items) {
                item.setParentCategory(category);
            }
        }
    }

    private static InputStream open(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        return connection.getInputStream();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
