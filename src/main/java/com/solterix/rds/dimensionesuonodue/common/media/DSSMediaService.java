/*
 * Configures the shared RDSMediaService for this app. init sets the media root id, session tag,
 * notification channel, foreground service id, broadcast action, icon and home activity after the
 * parent's own init. getMediaBrowser hands the service the DSSMediaBrowser singleton that supplies
 * its browsable items.
 */
package com.solterix.rds.dimensionesuonodue.common.media;

import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.dimensionesuonodue.home.DSSHomeActivity;
import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.service.RDSMediaService;

public class DSSMediaService extends RDSMediaService {

  private static final String MY_MEDIA_ROOT_ID = "DSSOFTROOT";
  private static final String MEDIA_SESSION_TAG = "DSSOFTMEDIASESSION";
  private static final String NOTIFICATION_CHANNEL_ID = "DDSSoftNotifiChannel";
  private static final int FOREGROUND_SERVICE_ID = 134500002;

  public static final String BROADCAST_INTENT = "DDSSoftMediaServiceIntent";

  protected void init() {
    super.init();

    context = getApplicationContext();

    mediaImageResId = R.drawable.dss_icon_128;
    broadcastIntentId = BROADCAST_INTENT;
    mediaRootId = MY_MEDIA_ROOT_ID;
    homeClass = DSSHomeActivity.class;
    notificationChannelId = NOTIFICATION_CHANNEL_ID;
    foregroundServiceId = FOREGROUND_SERVICE_ID;
    mediaSessionTag = MEDIA_SESSION_TAG;
    serviceClass = DSSMediaService.class;
  }

  protected RDSMediaBrowser getMediaBrowser() {
    // Built with the application context, so the singleton does not hold on to this service
    // instance.
    return DSSMediaBrowser.getInstance(getApplicationContext());
  }
}
