/*
 * Static helpers that convert dp to pixels and read or set a TimePicker's hour and minute, using
 * the getHour/setHour family on API 23 (M) and later and the older getCurrentHour family below it.
 */
package com.lanrono.radiotargovishteradio.alarmmanager;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.TimePicker;

import java.util.Calendar;

public class ViewUtils {

    /**
     * Throws so the class cannot be instantiated, even through reflection; every member is static.
     */
    private ViewUtils() {
        throw new AssertionError();
    }

    public static float dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Scales by the system display density: 16dp at density 2.0 gives 32.0px, unrounded.
        return dp * (displayMetrics.density);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int getTimePickerHour(TimePicker timePicker) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return timePicker.getHour();
        } else {
            return timePicker.getCurrentHour();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static int getTimePickerMinute(TimePicker timePicker) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return timePicker.getMinute();
        } else {
            return timePicker.getCurrentMinute();
        }
    }

    @SuppressWarnings("deprecation")
    public static void setTimePickerTime(TimePicker timePicker, long timeInMillis) {
        // Reads the fields in the default time zone, so a time of 14:05 local sets 14 and 5; the
        // date and seconds are dropped.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setMinute(minute);
            timePicker.setHour(hour);
        } else {
            timePicker.setCurrentMinute(minute);
            timePicker.setCurrentHour(hour);
        }
    }

}
