// Stand-in for the outside library's currency (see README, "stubs"): a /currency object of the
// stand-in (id = numeric currency code, FldName the code, FldDescr the name, FldFlags bit 1 a euro
// currency, bit 2 a secondary currency required); its secondary currencies are those it has an
// exchange rate to.
package com.portal.common;

import java.io.Serializable;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class CurrencyData implements Comparable, Serializable {

    private final int mID;
    private final String mName;
    private final int mFlags;
    private final List<CurrencyData> mSecondary;

    CurrencyData(int id, String name, int flags, List<CurrencyData> secondary) {
        mID = id;
        mName = name;
        mFlags = flags;
        mSecondary = secondary;
    }

    /** The entry for "no secondary currency", shown with the given label. */
    public static CurrencyData getCurrencyDataNone(String label) {
        return new CurrencyData(0, label, 0, null);
    }

    public Integer getResourceID() {
        return mID;
    }

    public boolean isEuro() {
        return (mFlags & 1) != 0;
    }

    public boolean isSecondaryCurrencyRequired() {
        return (mFlags & 2) != 0;
    }

    /** The secondary currencies, or null when there are none. */
    public Enumeration getSecondaryCurrencies() {
        return mSecondary == null || mSecondary.isEmpty() ? null : Collections.enumeration(mSecondary);
    }

    public int compareTo(Object o) {
        return mName.compareTo(((CurrencyData) o).mName);
    }

    List<CurrencyData> secondary() {
        return mSecondary;
    }

    @Override
    public String toString() {
        return mName;
    }
}
