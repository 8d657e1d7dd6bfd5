// Stand-in for the outside library's currency manager (see README, "stubs"). Currencies are the
// stand-in's /currency objects (id = numeric currency code); a rate from currency A to B is
// FldExchangeRates[B].FldRate of currency A.
package com.portal.common;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldExchangeRates;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldRate;

import java.math.BigDecimal;
import java.util.Date;

public class BEIDManager {

    private final PortalContext mCtx;

    private BEIDManager(PortalContext ctx) {
        mCtx = ctx;
    }

    public static BEIDManager getInstance(PortalContext ctx) {
        return new BEIDManager(ctx);
    }

    /** The amount in currency "to"; CurrencyRateException when the data has no such rate. */
    public BigDecimal convertCurrency(int from, int to, Date when, BigDecimal amount) throws CurrencyRateException {
        if (from == to) {
            return amount;
        }
        try {
            FList in = new FList();
            in.set(FldPoid.getInst(), new Poid(mCtx.getCurrentDB(), from, "/currency"));
            FList rate = mCtx.opcode(3, in).getElement(FldExchangeRates.getInst(), to);
            if (rate != null && rate.get(FldRate.getInst()) != null) {
                return amount.multiply(rate.get(FldRate.getInst()));
            }
        } catch (EBufException e) {
            // no such currency: no rate either
        }
        throw new CurrencyRateException("no exchange rate from currency " + from + " to " + to);
    }
}
