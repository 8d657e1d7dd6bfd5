// Stand-in for the outside utility library's date parts (see README, "stubs"): day of month, month
// (1 to 12) and year of a date in the default time zone.
package com.portal.pfc.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtility {

    private static int get(Date d, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(field);
    }

    public static int getDate(Date d) {
        return get(d, Calendar.DAY_OF_MONTH);
    }

    public static int getMonth(Date d) {
        return get(d, Calendar.MONTH) + 1;
    }

    public static int getYear(Date d) {
        return get(d, Calendar.YEAR);
    }
}
