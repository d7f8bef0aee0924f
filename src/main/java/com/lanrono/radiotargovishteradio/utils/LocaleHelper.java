package com.lanrono.radiotargovishteradio.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language to a context. The chosen language is remembered in the default
 * SharedPreferences, so every screen attaches with the same one.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    /**
     * Attaches with the remembered language, or the device's language when none is remembered.
     */
    public static Context onAttach(Context context) {
        return onAttach(context, Locale.getDefault().getLanguage());
    }

    /**
     * Attaches with the remembered language, or defaultLanguage when none is remembered.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String language = SharedPrefsUtils.getStringPreference(context, SELECTED_LANGUAGE);
        if (language == null || language.equals("")) {
            language = defaultLanguage;
        }
        return setLocale(context, language);
    }

    /**
     * Remembers the language and applies it to the context's resources. The returned context
     * carries the new configuration.
     */
    public static Context setLocale(Context context, String language) {
        SharedPrefsUtils.setStringPreference(context, SELECTED_LANGUAGE, language);

        Locale locale = new Locale(language);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
