/*
 * A BigDecimal that also carries a currency symbol, which every constructor sets to "$" until
 * setCurrencySymbol replaces it.
 */
package com.portal.bas;

import java.math.BigDecimal;

public class PCurrency extends BigDecimal
{

    public PCurrency(BigDecimal val)
    {
        // Goes through toString and the String constructor, so the value and scale are kept.
        this(val.toString());
    }

    public PCurrency(double val)
    {
        super(val);
        currencySym  = "$";
    }

    public PCurrency(String val)
    {
        super(val);
        currencySym  = "$";
    }

    public void setCurrencySymbol(String sym)
    {
        currencySym = sym;
    }

    public String getCurrencySymbol()
    {
        return currencySym;
    }


    private   String currencySym;
    private  int numFractions = 2;
}
