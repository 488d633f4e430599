// Stand-in for the maker's library model PlaylistItemDTO: one song of the latest songs list (field names = JSON keys).
package com.solterix.rds.library.model;

import java.io.Serializable;

public class PlaylistItemDTO implements Serializable {

    private String title;
    private String artist;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getCover() {
        return cover;
    }
}
