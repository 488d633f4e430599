// Stand-in for the maker's library class RDSMediaBrowserItemDTO: a folder of the media browser tree.
package com.solterix.rds.library.media.browser;

import java.util.ArrayList;
import java.util.List;

public class RDSMediaBrowserItemDTO {

    private String itemId;
    private String title;
    private String subtitle;
    private String artworkImageName;
    private List<RDSMediaBrowserItemDTO> children = new ArrayList<RDSMediaBrowserItemDTO>();

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getArtworkImageName() {
        return artworkImageName;
    }

    public void setArtworkImageName(String artworkImageName) {
        this.artworkImageName = artworkImageName;
    }

    public List<RDSMediaBrowserItemDTO> getChildren() {
        return children;
    }

    public void setChildren(List<RDSMediaBrowserItemDTO> children) {
        this.children = children;
    }

    public void clear() {
        children.clear();
    }
}
