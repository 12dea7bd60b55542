/*
 * Reads a language code from the private settings and, when one is present, returns a context
 * whose configuration carries that locale.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import com.slipkprojects.ultrasshservice.config.Settings;

import java.util.Locale;

/**
 * Applies the language that ImportActivity saved to a context's configuration.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * Returns the context unchanged when no language is saved.
     */
    public static Context wrap(Context context) {
        // The same prefs and key that ImportActivity writes the language to.
        String language = new Settings(context).getPrefsPrivate().getString(StringDecryptor.decrypt(-48821749596287L), "");
        // Both a missing key and a stored empty string end here, because the default is empty.
        if (language.isEmpty()) {
            return context;
        }
        // Works on a copy, so the given context's resources keep their locale and every other
        // configuration field is carried over; saving "fr" gives a context that resolves French
        // resources.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language));
        return context.createConfigurationContext(configuration);
    }
}
