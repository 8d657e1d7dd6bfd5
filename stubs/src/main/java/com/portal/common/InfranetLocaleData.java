// Stand-in for the outside library's locale entry (see README, "stubs"): a locale of the server,
// shown by its display name.
package com.portal.common;

import java.io.Serializable;
import java.util.Locale;

public class InfranetLocaleData implements Comparable, Serializable {

    private final Locale mLocale;
    private final String mDisplay;

    InfranetLocaleData(Locale locale, Locale displayIn) {
        mLocale = locale;
        mDisplay = locale.getDisplayName(displayIn);
    }

    public Locale getLocale() {
        return mLocale;
    }

    /** The same locale (exact), or the same language. */
    public boolean isEqual(Locale locale, boolean exact) {
        return exact ? mLocale.equals(locale) : mLocale.getLanguage().equals(locale.getLanguage());
    }

    public int compareTo(Object o) {
        return mDisplay.compareTo(((InfranetLocaleData) o).mDisplay);
    }

    @Override
    public String toString() {
        return mDisplay;
    }
}
