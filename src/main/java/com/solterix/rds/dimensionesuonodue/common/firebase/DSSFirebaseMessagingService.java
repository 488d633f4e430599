package com.solterix.rds.dimensionesuonodue.common.firebase;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.radio.firebase.RDSFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

/**
 * Servizio di firebase per la ricezione dei messaggi push
 *
 * Crea la notifica in-app da mostrare allo user
 */
public class DSSFirebaseMessagingService extends RDSFirebaseMessagingService {

  @Override
  protected void processMessageReceived(RemoteMessage remoteMessage) {
    super.processMessageReceived(remoteMessage);

    if(remoteMessage != null) {
      // The data payload and the notification part are combined into one in-app message.
      processNotification(remoteMessage.getData(), remoteMessage.getNotification());
    }
  }

  /*
   * Crea la notifica per il messaggio ricevuto
   * */
  private void processNotification(Map data, RemoteMessage.Notification notification) {
    Intent intent = new Intent("notificationInApp");
    String notificationMessage = "";
    // Text is built only when the data payload has keys. A notification-only message broadcasts an
    // empty string.
    if(data != null && !data.isEmpty()) {
      Set keys = data.keySet();
      String[] array = (String[])keys.toArray(new String[keys.size()]);
      if(array != null && array.length > 0) {
        //bisogna comporre titolo e descrizione notifica solo se ce ne sono
        if(data != null && data.get("message") != null) {
          notificationMessage = (String)data.get("message");
        }

        // A notification title overrides the data "message". Title "T" with body "B" gives "T\nB",
        // and body alone is used when there is no title.
        if(notification != null && notification.getTitle() != null && notification.getTitle().length() > 0) {
          notificationMessage = notification.getTitle();

          if(notification.getBody() != null && notification.getBody().length() > 0) {
            notificationMessage+= "\n" + notification.getBody();
          }
        } else {
          //nessun titolo
          if(notification != null && notification.getBody() != null && notification.getBody().length() > 0) {
            notificationMessage = notification.getBody();
          }

        }

      }
    }

    // The extra is always set, possibly to an empty string, so receivers never get a missing
    // "message".
    intent.putExtra("message", notificationMessage);

// To send the intent to a running Activity we have to use the LocalBroadCast facility
    LocalBroadcastManager.getInstance(DSSFirebaseMessagingService.this).sendBroadcast(intent);
  }

}
