package com.dp.matkaking;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Applies the language the user chose (a BCP-47 tag, English until one is chosen). */
public class LocaleHelper {
    public static String getSavedLanguageCode(Context context) {
        // "en" is used when no language has been saved.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("language", "en");
    }

    public static Context setLocale(Context base) {
        Locale locale = Locale.forLanguageTag(getSavedLanguageCode(base));
        // This also changes the process-wide default locale, which formatting without an explicit
        // Locale then follows.
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
