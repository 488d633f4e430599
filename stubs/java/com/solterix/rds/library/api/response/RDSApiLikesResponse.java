// Stand-in for the maker's library class RDSApiLikesResponse: the likes service's answer (field names = JSON keys).
package com.solterix.rds.library.api.response;

import java.util.List;

public class RDSApiLikesResponse {

    private List<String> songLikes;
    private List<String> songDislikes;
    private List<String> podcastLikes;

    public List<String> getSongLikes() {
        return songLikes;
    }

    public List<String> getSongDislikes() {
        return songDislikes;
    }

    public List<String> getPodcastLikes() {
        return podcastLikes;
    }
}
