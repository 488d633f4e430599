// Stand-in for the maker's library push base: hands each received message to processMessageReceived.
package com.solterix.rds.library.radio.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class RDSFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        processMessageReceived(remoteMessage);
    }

    protected void processMessageReceived(RemoteMessage remoteMessage) {
        Log.d("RDSFirebaseMessaging", "message from " + (remoteMessage != null ? remoteMessage.getFrom() : null));
    }
}
