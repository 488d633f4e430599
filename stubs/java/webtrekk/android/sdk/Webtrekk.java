// Stand-in for the Webtrekk SDK's Webtrekk: keeps the pages and media it is asked to track, nothing leaves the device.
package webtrekk.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Readable from tests: getConfiguration() (null before init), getTrackedPages() and
 * getTrackedMedia(), each a live list of Tracked (name + a copy of the params; clear it to start
 * afresh).
 */
public class Webtrekk {

    /**
     * One tracked page or media: its name and the params sent with it.
     */
    public static class Tracked {
        public final String name;
        public final Map<String, String> params;

        Tracked(String name, Map<String, String> params) {
            this.name = name;
            this.params = new HashMap<String, String>(params);
        }
    }

    private static Webtrekk instance;

    private WebtrekkConfiguration configuration;
    private final List<Tracked> trackedPages = new ArrayList<Tracked>();
    private final List<Tracked> trackedMedia = new ArrayList<Tracked>();

    private Webtrekk() {
    }

    public static Webtrekk getInstance() {
        if (instance == null) instance = new Webtrekk();
        return instance;
    }

    public void init(Context context, WebtrekkConfiguration configuration) {
        this.configuration = configuration;
    }

    public void trackPage(Context context, String pageName, Map<String, String> params) {
        trackedPages.add(new Tracked(pageName, params));
    }

    public void trackMedia(String mediaName, Map<String, String> params) {
        trackedMedia.add(new Tracked(mediaName, params));
    }

    public WebtrekkConfiguration getConfiguration() {
        return configuration;
    }

    public List<Tracked> getTrackedPages() {
        return trackedPages;
    }

    public List<Tracked> getTrackedMedia() {
        return trackedMedia;
    }
}
