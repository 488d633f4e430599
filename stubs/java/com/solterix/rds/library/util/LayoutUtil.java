// Stand-in for the maker's library class LayoutUtil: unit conversion for layouts built in code.
package com.solterix.rds.library.util;

import android.content.Context;
import android.util.TypedValue;

public class LayoutUtil {

    public static int spToPx(int sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
