// Stand-in for the maker's library class RDSApiNetworkChannelCurrentResponse: the channel's current and next song (field names = JSON keys).
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MusicLogDTO;

public class RDSApiNetworkChannelCurrentResponse {

    private CurrentSong currentSong;
    private NextSong nextSong;

    public CurrentSong getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(CurrentSong currentSong) {
        this.currentSong = currentSong;
    }

    public NextSong getNextSong() {
        return nextSong;
    }

    public void setNextSong(NextSong nextSong) {
        this.nextSong = nextSong;
    }

    public static class CurrentSong {

        private String guid;
        private String ctype;
        private MusicLogDTO musicLog;

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public MusicLogDTO getMusicLog() {
            return musicLog;
        }

        public void setMusicLog(MusicLogDTO musicLog) {
            this.musicLog = musicLog;
        }
    }

    public static class NextSong {

        private String title;
        private String artist;
        private String cover;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
