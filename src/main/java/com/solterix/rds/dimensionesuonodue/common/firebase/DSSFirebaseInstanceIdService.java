package com.solterix.rds.dimensionesuonodue.common.firebase;

import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSDataManager;
import com.solterix.rds.library.radio.firebase.RDSFirebaseInstanceIdService;

/**
 * Servizio di firebase per la registrazione dell'id del dispositivo da parte del servizio firebase
 */
public class DSSFirebaseInstanceIdService extends RDSFirebaseInstanceIdService {

  @Override
  protected void registerToken(String token) {
    // The token is stored in DSSDataManager after the base registration, so the app data keeps the
    // latest token.
    super.registerToken(token);

    // Update DeviceToken
    DSSDataManager.getInstance(this).setDeviceToken(token);
  }

}
