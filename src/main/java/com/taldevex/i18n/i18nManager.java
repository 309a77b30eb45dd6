package com.taldevex.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the tools' messages in their resource bundles. A key that a bundle does not hold is
 * returned as it is, so that a missing text never stops a program.
 */
public class i18nManager {

    public static String getString(String bundleClassName, String key) {
        try {
            return ResourceBundle.getBundle(bundleClassName).getString(key);
        } catch (MissingResourceException mre) {
            // Reached both when the bundle class is missing and when it lacks the key. A null key
            // or bundle name still throws.
            return key;
        }
    }

    /**
     * The bundle's text, formatted with MessageFormat and the arguments given.
     */
    public static String getString(String bundleClassName, String key, Object[] args) {
        String text = getString(bundleClassName, key);

        if (args == null) {
            return text;
        }

        // Apostrophes here act as quotes, so a literal one must be written twice.
        return MessageFormat.format(text, args);
    }
}
