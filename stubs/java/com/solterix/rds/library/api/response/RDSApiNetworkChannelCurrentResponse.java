// Stand-in for the maker's library class RDSApiNetworkChannelCurrentResponse: the channel's current and next song (field names = JSON keys).
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PlaylistItemDTO;

public class RDSApiNetworkChannelCurrentResponse {

    private CurrentSong currentSong;
    private PlaylistItemDTO nextSong;

    public CurrentSong getCurrentSong() {
        return currentSong;
    }

    public PlaylistItemDTO getNextSong() {
        return nextSong;
    }

    public static class CurrentSong {

        private String guid;
        private String ctype;
        private MusicLogDTO musicLog;

        public String getGuid() {
            return guid;
        }

        public String getCtype() {
            return ctype;
        }

        public MusicLogDTO getMusicLog() {
            return musicLog;
        }
    }
}
