// Stand-in for the maker's library class RDSJSI3MetadataDTO: the guid and type read from JSI3 stream metadata.
package com.solterix.rds.library.media.player;

import java.io.Serializable;

public class RDSJSI3MetadataDTO implements Serializable {

    private String guid;
    private String metadataType;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getMetadataType() {
        return metadataType;
    }

    public void setMetadataType(String metadataType) {
        this.metadataType = metadataType;
    }
}
