// Stand-in for the maker's library token base: hands each new push token to registerToken.
package com.solterix.rds.library.radio.firebase;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class RDSFirebaseInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        registerToken(token);
    }

    protected void registerToken(String token) {
        Log.d("RDSFirebaseInstanceId", "token " + token);
    }
}
