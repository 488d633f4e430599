// Stand-in for the maker's library channel manager: the network's current and next song, from the API server.
package com.solterix.rds.library.radio.manager;

import com.solterix.rds.library.api.response.RDSApiNetworkChannelCurrentResponse;

public class RDSNetworkChannelManager {

    public interface RDSNetworkChannelManagerListener {
        void onCurrentNextSongAvailable(RDSApiNetworkChannelCurrentResponse currentNextSong);
    }

    private final RDSDataManager dataManager;
    private RDSNetworkChannelManagerListener listener;

    RDSNetworkChannelManager(RDSDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setListener(RDSNetworkChannelManagerListener listener) {
        this.listener = listener;
    }

    public void loadCurrentNextSong() {
        dataManager.request("api/current", null, RDSApiNetworkChannelCurrentResponse.class, (RDSApiNetworkChannelCurrentResponse result) -> {
            if (listener != null) listener.onCurrentNextSongAvailable(result);
        });
    }

    public void refresh() {
        loadCurrentNextSong();
    }
}
