// Stand-in for the maker's library class RDSRadioMetadata: the raw metadata text of the playing stream.
package com.solterix.rds.library.media.player;

import java.io.Serializable;

public class RDSRadioMetadata implements Serializable {

    private final String rawMetadata;

    public RDSRadioMetadata(String rawMetadata) {
        this.rawMetadata = rawMetadata;
    }

    public String getRawMetadata() {
        return rawMetadata;
    }
}
