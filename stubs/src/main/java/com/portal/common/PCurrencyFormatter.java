// Stand-in for the outside library's currency format (see README, "stubs"): a number format with
// the symbol and the fraction digits of one currency (by numeric currency code).
package com.portal.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Currency;

public class PCurrencyFormatter extends NumberFormat {

    private final DecimalFormat mFormat;

    public PCurrencyFormatter(Currency currency) {
        mFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
        mFormat.setCurrency(currency);
        mFormat.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        mFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        mFormat.setParseBigDecimal(true);
        mFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    /** The format of a currency by numeric code; the default locale's currency for an unknown code. */
    public static PCurrencyFormatter getInstance(int currencyID) {
        for (Currency c : Currency.getAvailableCurrencies()) {
            if (c.getNumericCode() == currencyID) {
                return new PCurrencyFormatter(c);
            }
        }
        return new PCurrencyFormatter(NumberFormat.getCurrencyInstance().getCurrency());
    }

    /** The rounding of a currency: its number of fraction digits, -1 to keep the value as it is. */
    public static int getRoundingMethod(int currencyID) {
        return getInstance(currencyID).mFormat.getMaximumFractionDigits();
    }

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        return mFormat.format(number, toAppendTo, pos);
    }

    @Override
    public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        return mFormat.format(number, toAppendTo, pos);
    }

    @Override
    public StringBuffer format(Object number, StringBuffer toAppendTo, FieldPosition pos) {
        return mFormat.format(number, toAppendTo, pos);
    }

    @Override
    public Number parse(String source, ParsePosition pos) {
        return (BigDecimal) mFormat.parse(source, pos);
    }
}
