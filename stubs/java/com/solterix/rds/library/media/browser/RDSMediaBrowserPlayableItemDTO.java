// Stand-in for the maker's library class RDSMediaBrowserPlayableItemDTO: a playable leaf of the media browser tree.
package com.solterix.rds.library.media.browser;

import com.solterix.rds.library.model.PodcastItemDTO;

public class RDSMediaBrowserPlayableItemDTO extends RDSMediaBrowserItemDTO {

    private String itemUrl;
    /**
     * 2 is the live stream, anything else a podcast.
     */
    private int contentType;

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setSingleAudio(PodcastItemDTO singleAudio) {
    }
}
