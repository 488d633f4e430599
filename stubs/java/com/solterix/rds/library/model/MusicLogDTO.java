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

    public void setMusic_log_title(String music_log_title) {
        this.music_log_title = music_log_title;
    }

    public String getMusic_log_artist() {
        return music_log_artist;
    }

    public void setMusic_log_artist(String music_log_artist) {
        this.music_log_artist = music_log_artist;
    }

    public String getMusic_log_cover_200x200() {
        return music_log_cover_200x200;
    }

    public void setMusic_log_cover_200x200(String music_log_cover_200x200) {
        this.music_log_cover_200x200 = music_log_cover_200x200;
    }

    public String getMusic_log_cover_full() {
        return music_log_cover_full;
    }

    public void setMusic_log_cover_full(String music_log_cover_full) {
        this.music_log_cover_full = music_log_cover_full;
    }

    public int getMusic_log_idmusicdb() {
        return music_log_idmusicdb;
    }

    public void setMusic_log_idmusicdb(int music_log_idmusicdb) {
        this.music_log_idmusicdb = music_log_idmusicdb;
    }
}
