package com.syvinor.shake.internal.utils;

import java.util.Locale;

public final class LocaleFormatter {

    private LocaleFormatter() {
    }

    /**
     * Language and country joined by "_", for example "en_US"; the language alone when the locale
     * names no country.
     */
    public static String format(Locale locale) {
        if (locale.getCountry().isEmpty()) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
