package com.lanrono.radiotargovishteradio.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * <h1>To provide basic methods &amp; utilities</h1>
 */

public class BasicUtils {

    /**
     * Result is truncated toward zero. For example, 10 dp at density 1.5 gives 15 px.
     */
    public static int dpToPx(float valueInDp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, resources.getDisplayMetrics());
    }

    /**
     * Matches English day names, ignoring case. Sunday=1 through Saturday=7, the same numbering as
     * Calendar.DAY_OF_WEEK. Any other name gives 1.
     */
    public static int getDay(String pDayName)
    {
        int day = 1;
        if (pDayName.equalsIgnoreCase("Sunday"))
            day = 1;
        else if (pDayName.equalsIgnoreCase("Monday"))
            day = 2;
        else if (pDayName.equalsIgnoreCase("Tuesday"))
            day = 3;
        else if (pDayName.equalsIgnoreCase("Wednesday"))
            day = 4;
        else if (pDayName.equalsIgnoreCase("Thursday"))
            day = 5;
        else if (pDayName.equalsIgnoreCase("Friday"))
            day = 6;
        else if (pDayName.equalsIgnoreCase("Saturday"))
            day = 7;
        return day;
    }
}
