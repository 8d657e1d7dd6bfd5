// Stand-in for the outside library's error for a missing exchange rate (see README, "stubs").
package com.portal.common;

public class CurrencyRateException extends Exception {
    public CurrencyRateException(String message) {
        super(message);
    }
}
