package com.solterix.rds.dimensionesuonodue;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSTrackerManager;
import com.solterix.rds.library.radio.RDSApplication;

/**
 * The app: starts the trackers and gives the screens their text styles, from the system's sans-serif families.
 */
public class DimensioneSuonoDueApplication extends RDSApplication {

    public enum FontStyle { FONT_BOLD, FONT_LIGHT, FONT_SEMIBOLD, FONT_MEDIUM }

    @Override
    public void onCreate() {
        super.onCreate();

        DSSTrackerManager.getInstance(this).initTracker();
    }

    /**
     * Sets the family and weight of the style, and the size in sp.
     */
    public static void setTextFont(FontStyle fontStyle, float size, TextView textView) {

        Typeface typeface;
        switch (fontStyle) {
            case FONT_BOLD:
                typeface = Typeface.create("sans-serif", Typeface.BOLD);
                break;
            case FONT_LIGHT:
                typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                break;
            case FONT_SEMIBOLD:
                typeface = Typeface.create("sans-serif-medium", Typeface.BOLD);
                break;
            default:
                typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                break;
        }

        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
