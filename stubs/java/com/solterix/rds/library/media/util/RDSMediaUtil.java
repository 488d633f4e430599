// Stand-in for the maker's library class RDSMediaUtil: reads JSI3 metadata ({"guid":..,"type":..}) from raw stream metadata.
package com.solterix.rds.library.media.util;

import com.solterix.rds.library.media.player.RDSJSI3MetadataDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;

import org.json.JSONException;
import org.json.JSONObject;

public class RDSMediaUtil {

    /**
     * Null when the metadata is missing or is not a JSON object.
     */
    public static RDSJSI3MetadataDTO getJSI3Metadata(RDSRadioMetadata metadata) {
        if (metadata == null || metadata.getRawMetadata() == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(metadata.getRawMetadata());
            RDSJSI3MetadataDTO dto = new RDSJSI3MetadataDTO();
            dto.setGuid(json.optString("guid", null));
            dto.setMetadataType(json.optString("type", null));
            return dto;
        } catch (JSONException e) {
            return null;
        }
    }
}
