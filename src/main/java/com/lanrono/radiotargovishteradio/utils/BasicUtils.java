/*
 * Small static helpers that convert dp sizes to pixels and weekday names to Calendar constants.
 */
package com.lanrono.radiotargovishteradio.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.Calendar;

/**
 * <h1>To provide basic methods &amp; utilities</h1>
 */

public class BasicUtils {

    /**
     * Scales by screen density and truncates toward zero: 10 dp at density 1.5 gives 15, and at
     * 1.33 gives 13.
     */
    public static int dpToPx(float valueInDp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, resources.getDisplayMetrics());
    }

    public static int getDay(String pDayName)
    {
        // Unknown names such as "Sun" fall back to Calendar.SUNDAY, and matching ignores case.
        int day = Calendar.SUNDAY;
        if (pDayName.equalsIgnoreCase("Sunday"))
            day = Calendar.SUNDAY;
        else if (pDayName.equalsIgnoreCase("Monday"))
            day = Calendar.MONDAY;
        else if (pDayName.equalsIgnoreCase("Tuesday"))
            day = Calendar.TUESDAY;
        else if (pDayName.equalsIgnoreCase("Wednesday"))
            day = Calendar.WEDNESDAY;
        else if (pDayName.equalsIgnoreCase("Thursday"))
            day = Calendar.THURSDAY;
        else if (pDayName.equalsIgnoreCase("Friday"))
            day = Calendar.FRIDAY;
        else if (pDayName.equalsIgnoreCase("Saturday"))
            day = Calendar.SATURDAY;
        return day;
    }
}
