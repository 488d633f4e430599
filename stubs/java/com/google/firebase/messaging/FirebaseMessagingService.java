// Stand-in for Firebase Messaging's FirebaseMessagingService: the base service that hears push messages and new tokens (nothing arrives by itself here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A test or the host delivers a message by calling onMessageReceived, a token by onNewToken.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
