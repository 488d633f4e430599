// Stand-in for the maker's library model PlaylistDTO: the latest songs on air (field names = JSON keys).
package com.solterix.rds.library.model;

import java.io.Serializable;
import java.util.List;

public class PlaylistDTO implements Serializable {

    private List<PlaylistItemDTO> list;

    public List<PlaylistItemDTO> getList() {
        return list;
    }
}
