/*
 * Holds app-wide values: drawable resource ids, a permission request code, two key strings, intent
 * action strings, a notification id and one shared mutable list.
 */
package com.lanrono.radiotargovishteradio.utils;

import android.content.Context;

import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.model.RadioScheduleModel;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final int NOTIFICATION_BANNER_IMAGE = R.drawable.notification_banner_image;
    public static final int LOGO = R.drawable.radionew;
    public static final int SPLASHSCREEN = R.drawable.splash_screen;
    /**
     * RunTimePermission passes this request code to requestPermissions, and the host's
     * onRequestPermissionsResult gets it back to tell this request apart.
     */
    public static final int MULTIPLE_PERMISSIONS = 101;

    /**
     * Static and mutable: every caller shares and can change this same list for the life of the
     * process.
     */
    public static List<RadioScheduleModel> programList = new ArrayList<>();


    /**
     * Reads the package name from the given context on each call rather than storing it.
     */
    public static String GET_PACKAGE_NAME(Context context) {
        return context.getPackageName();
    }

    public static String IS_PLAYING = "is_playing_while_network_change";
    public static String IS_PERMISSION = "is_permission_given";


    /**
     * Interface fields are implicitly public, static and final, so these action strings cannot be
     * reassigned.
     */
    public interface ACTION {
        public static String MAIN_ACTION = "com.marothiatechs.customnotification.action.main";
        public static String INIT_ACTION = "com.marothiatechs.customnotification.action.init";
        public static String PREV_ACTION = "com.marothiatechs.customnotification.action.prev";
        public static String PLAY_ACTION = "com.marothiatechs.customnotification.action.play";
        public static String NEXT_ACTION = "com.marothiatechs.customnotification.action.next";
        public static String STARTFOREGROUND_ACTION = "com.marothiatechs.customnotification.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "com.marothiatechs.customnotification.action.stopforeground";
        public static String PAUSE_ACTION = "com.marothiatechs.customnotification.action.pause";

    }

    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }
}
