/*
 * Base for request bodies: it supplies the pinpad field and getDefaultLanguage, which subclasses
 * call to set their language field from the JVM default locale.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class Request {
    @SerializedName("pinpad")
    // (String mandatory) datáfono al que se envía la orden
    public String pinpad = "*";

    /**
     * Each row pairs a Locale.toString prefix with its wire language code; rows are checked in
     * order and the first match wins.
     */
    private static final String[][] LOCALE_TO_PAYTEF_LANGUAGE_MAPPING = {
            {"en_", "en"},  // English
            {"es_", "es"},  // Spanish (Castellano)
            {"fr_", "fr"},  // French
            {"de_", "de"},  // German
            {"ca_", "ct"},  // Catalan
            {"eu_", "eu"},  // Basque
            {"gl_", "ga"},  // Galician
            {"pt_", "pt"},  // Portuguese
            {"it_", "it"},   // Italian
    };

    public static String getDefaultLanguage() {
        String language = null;
        for (String langs[] : LOCALE_TO_PAYTEF_LANGUAGE_MAPPING) {
            // Example: es_ES matches the second row and yields es, and ca_ES yields ct.
            String locale = Locale.getDefault().toString();
            if (locale.startsWith(langs[0])) {
                language = langs[1];
                break;
            }
        }
        // No prefix matched, e.g. ja_JP, or a bare locale with no underscore such as ca, which
        // yields en rather than ct.
        if (language == null) {
            language = "en"; // default language
        }
        return language;
    }

}
