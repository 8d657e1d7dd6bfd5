package com.portal.app.util;

import com.portal.common.CurrencyData;
import com.portal.common.InfranetLocaleData;

import java.io.Serializable;

/**
 * Wrapper class used to encapsulate payment information.  This data includes the:
 * <OL>
 *   <LI>Primary currency</LI>
 *   <LI>Billing day of month</LI>
 *   <LI>Billing frequency</LI>
 *   <LI>Locale data</LI>
 *   <LI>Primary currency data</LI>
 *   <LI>Methods of payment data</LI>
 * </OL>
 */
public class PaymentInfo implements Serializable
{
    /**
     * -1 marks an unset billing frequency.
     */
    public static final int DEF_BILL_FREQ = -1;
    /**
     * -1 marks the immediate-billing case, in which the frequency is ignored.
     */
    public static final int DEF_BILL_DAY_OF_MONTH = -1;
    /**
     * Constructor for this object.
     * @param primaryCurrency The currency ID code.
     * @param billingDayOfMonth The day of month that the bill will be cut.
     *                          For example, '01' is the first of the month.
     *                          May be DEF_BILL_DAY_OF_MONTH for immediate
     *                          billing.  If immediate billing is specified
     *                          then the billing frequency must be ignored.
     * @param billingFrequency The number of months between billings (i.e.
     *                         '01' means each month, '02' means every 2
     *                         months).  This ignores, but should still be
     *                         valid if immediate billing is specified.
     * @param localeData Locale data associated with the account.
     * @param primCurs Currencies data associated with the account.
     * @param paymentMethodIndicies The supported indicies.  For a list of valid methods
     *                              and their associated indicies, see CurrencyUtil.
     */
    public PaymentInfo(int primaryCurrency,
                       int billingFrequency,
                       int billingDayOfMonth,
                       InfranetLocaleData[] localeData,
                       CurrencyData[] primCurs,
                       int[] paymentMethodIndicies)
    {
        m_primaryCurrency = primaryCurrency;
        // The order is frequency, then day of month. Both are ints, so swapping them at a call
        // site still compiles.
        m_billingFrequency = billingFrequency;
        m_billingDayOfMonth = billingDayOfMonth;
        // The arrays are stored by reference, not copied. The getters return these same arrays, so
        // changes made by a caller or receiver are visible here.
        m_localeData = localeData;
        m_primCurs = primCurs;
        m_paymentMethodIndicies = paymentMethodIndicies;
    }

    /**
     * Gets the primary currency.
     * @return currency ID.
     */
    public int getPrimaryCurrency()
    {
        // 0 is the value treated as unused.
        return m_primaryCurrency;
    }

    /**
     * Gets the number of months between billings (i.e. '01' means each
     * month, '02' means every 2 months.
     * @return Billing frequency in months.
     */
    public int getBillingFrequency()
    {
        return m_billingFrequency;
    }

    /**
     * Gets the day of month that the bill is cut (i.e. '01' is the first
     * of the month).
     * @return The bill day of the month.
     */
    public int getBillingDayOfMonth()
    {
        return m_billingDayOfMonth;
    }

    /**
     * Gets locale data.
     * @return Locale data list.
     */
    public InfranetLocaleData[] getLocaleData()
    {
        return m_localeData;
    }

    /**
     * Gets primary currency data.
     * @return Currency data.
     */
    public CurrencyData[] getPrimaryCurs()
    {
        return m_primCurs;
    }

    /**
     * Gets the supported payment methods.
     * @return indicies.
     */
    public int[] getPaymentMethodIndicies()
    {
        return m_paymentMethodIndicies;
    }

    ///////////////////////////////////////////////////////////////////////////
    // definitions
    ///////////////////////////////////////////////////////////////////////////

    private int     m_primaryCurrency = 0;          //0 == Not Used
    private int     m_billingFrequency = DEF_BILL_FREQ;        //-1 == Not Used
    private int     m_billingDayOfMonth = DEF_BILL_DAY_OF_MONTH;      //-1 == Not Used
    private InfranetLocaleData[] m_localeData = null;
    private CurrencyData[]       m_primCurs = null;
    private int[] m_paymentMethodIndicies = null;
}
