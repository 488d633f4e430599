// Stand-in for the maker's library class RDSMediaBrowser: the media browser tree, its items indexed by id.
package com.solterix.rds.library.media.browser;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class RDSMediaBrowser {

    protected Context context;
    protected String defaultMediaImage;
    protected List<RDSMediaBrowserItemDTO> currentItems;
    protected int playerState;

    private final Map<String, RDSMediaBrowserItemDTO> items = new LinkedHashMap<String, RDSMediaBrowserItemDTO>();

    public RDSMediaBrowser(Context context) {
        this.context = context;
    }

    public void updateData(int playerState, boolean onair) {
        this.playerState = playerState;
    }

    protected void addItem(RDSMediaBrowserItemDTO item) {
        items.put(item.getItemId(), item);
    }

    public RDSMediaBrowserItemDTO getItemById(String id) {
        return items.get(id);
    }

    /**
     * The first indexed playable item whose title contains the given one, ignoring case.
     */
    public RDSMediaBrowserItemDTO getItemByTitle(String title) {
        for (RDSMediaBrowserItemDTO item : items.values()) {
            if (item instanceof RDSMediaBrowserPlayableItemDTO && item.getTitle() != null
                    && item.getTitle().toLowerCase().contains(title.toLowerCase())) {
                return item;
            }
        }
        return null;
    }

    public List<RDSMediaBrowserItemDTO> getCurrentItems() {
        return currentItems;
    }

    public abstract void updateTitle(String title, String subtitle, int playerState);

    public abstract String getCurrentTitle();

    public abstract String getCurrentSubtitle();
}
