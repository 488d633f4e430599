// Stand-in for the maker's library class CarUtil: tells whether the device runs in car UI mode.
package com.solterix.rds.library.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

public class CarUtil {

    public static boolean isCarUiMode(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }
}
