/*
 * Decides whether two locales count as the same: they must be exactly equal, or share a language
 * and then either match scripts or, when the first has no script, match country.
 */
package compat;

import i18n.LocaleScripts;

import java.util.Locale;

public abstract class LocaleUtils {

    /**
     * The en-XA and ar-XB pseudo-locales, which areEquivalent matches only by exact equality.
     */
    public static final Locale[] PSEUDO_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

    public static Locale toLocale(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }

    public static boolean areEquivalent(Locale locale, Locale otherLocale) {
        if (locale.equals(otherLocale)) {
            return true;
        }
        if (!locale.getLanguage().equals(otherLocale.getLanguage())) {
            return false;
        }
        // Pseudo-locales only match themselves.
        for (Locale locale2 : PSEUDO_LOCALES) {
            if (locale2.equals(locale)) {
                return false;
            }
        }
        for (Locale locale2 : PSEUDO_LOCALES) {
            if (locale2.equals(otherLocale)) {
                return false;
            }
        }
        String script1 = LocaleScripts.normalizeScript(LocaleScripts.toScriptTag(LocaleScripts.getLocaleKey(locale)));
        // With no script, an empty country on the first locale matches any country on the second,
        // so swapping the arguments can change the answer.
        if (script1.isEmpty()) {
            String country1 = locale.getCountry();
            return country1.isEmpty() || country1.equals(otherLocale.getCountry());
        }
        return script1.equals(LocaleScripts.normalizeScript(LocaleScripts.toScriptTag(LocaleScripts.getLocaleKey(otherLocale))));
    }
}
