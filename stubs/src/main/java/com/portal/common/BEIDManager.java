// Stand-in for the outside library's currency manager (see README, "stubs"). Currencies are the
// stand-in's /currency objects (see CurrencyData); a rate from currency A to B is
// FldExchangeRates[B].FldRate of currency A.
package com.portal.common;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldExchangeRates;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldRate;

import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BEIDManager {

    private final PortalContext mCtx;

    private BEIDManager(PortalContext ctx) {
        mCtx = ctx;
    }

    public static BEIDManager getInstance(PortalContext ctx) {
        return new BEIDManager(ctx);
    }

    /**
     * The amount in currency "to" (null for no amount); CurrencyRateException when the data has no
     * such rate.
     */
    public BigDecimal convertCurrency(int from, int to, Date when, BigDecimal amount) throws CurrencyRateException {
        if (from == to || amount == null) {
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

    /** The currencies of the stand-in's data. */
    public CurrencyData[] getSupportedCurrencyDataObjectsAsArray() {
        Map<Integer, CurrencyData> all = new HashMap<>();
        Map<Integer, List<Integer>> rates = new HashMap<>();
        List<CurrencyData> out = new ArrayList<>();
        try {
            FList in = new FList();
            in.set(FldPoid.getInst(), new Poid(mCtx.getCurrentDB(), -1L, "/search"));
            in.set(FldTemplate.getInst(), "select X from /currency ");
            in.set(FldResults.getInst());
            SparseArray rows = mCtx.opcode(7, in).get(FldResults.getInst());
            for (Enumeration e = rows == null ? null : rows.getValueEnumerator(); e != null && e.hasMoreElements(); ) {
                FList c = (FList) e.nextElement();
                int id = (int) c.get(FldPoid.getInst()).getId();
                Integer flags = c.get(FldFlags.getInst());
                List<CurrencyData> secondary = new ArrayList<>();
                CurrencyData data = new CurrencyData(id, c.get(FldName.getInst()) + " - " + c.get(FldDescr.getInst()),
                        flags == null ? 0 : flags, secondary);
                all.put(id, data);
                out.add(data);
                List<Integer> to = new ArrayList<>();
                SparseArray r = c.get(FldExchangeRates.getInst());
                for (Enumeration k = r == null ? null : r.getKeyEnumerator(); k != null && k.hasMoreElements(); ) {
                    to.add((Integer) k.nextElement());
                }
                rates.put(id, to);
            }
        } catch (EBufException e) {
            // no currencies
        }
        for (CurrencyData c : out) {
            for (Integer to : rates.get(c.getResourceID())) {
                if (all.containsKey(to)) {
                    c.secondary().add(all.get(to));
                }
            }
        }
        return out.toArray(new CurrencyData[0]);
    }
}
