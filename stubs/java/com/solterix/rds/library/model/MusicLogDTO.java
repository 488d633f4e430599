// Stand-in for the maker's library model MusicLogDTO: a song's music log entry as the API serves it (field names = JSON keys).
package com.solterix.rds.library.model;

import java.io.Serializable;

public class MusicLogDTO implements Serializable {

    private String music_log_title;
    private String music_log_artist;
    private String music_log_cover_200x200;
    private String music_log_cover_full;
    private int music_log_idmusicdb;

    public String getMusic_log_title() {
        return music_log_title;
    }

    public String getMusic_log_artist() {
        return music_log_artist;
    }

    public String getMusic_log_cover_200x200() {
        return music_log_cover_200x200;
    }

    public String getMusic_log_cover_full() {
        return music_log_cover_full;
    }

    public int getMusic_log_idmusicdb() {
        return music_log_idmusicdb;
    }
}
