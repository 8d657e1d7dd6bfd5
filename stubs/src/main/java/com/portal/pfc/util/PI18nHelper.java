// Stand-in for the outside utility library's locale helpers (see README, "stubs").
package com.portal.pfc.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JComponent;

public class PI18nHelper {

    /** "en_US" to a locale; null for null. */
    public static Locale stringToLocale(String s) {
        if (s == null) {
            return null;
        }
        String[] p = s.trim().split("_", 3);
        return p.length == 1 ? new Locale(p[0]) : p.length == 2 ? new Locale(p[0], p[1]) : new Locale(p[0], p[1], p[2]);
    }

    /** The text of a key in the bundle of that name for the locale, else in the given bundle. */
    public static String getString(ResourceBundle bundle, String key, Locale locale) {
        if (locale != null && bundle.getBaseBundleName() != null) {
            try {
                return ResourceBundle.getBundle(bundle.getBaseBundleName(), locale).getString(key);
            } catch (MissingResourceException e) {
                // fall back to the given bundle
            }
        }
        return bundle.getString(key);
    }

    public static void setFontStyle(JComponent c, int style) {
        c.setFont(c.getFont().deriveFont(style));
    }
}
