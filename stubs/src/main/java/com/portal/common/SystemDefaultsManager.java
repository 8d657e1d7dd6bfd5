// Stand-in for the outside library's system defaults (see README, "stubs"): the business parameter
// system.primary_currency of the stand-in's data.
package com.portal.common;

import com.portal.pcm.PortalContext;

public class SystemDefaultsManager {

    private final PortalContext mCtx;

    private SystemDefaultsManager(PortalContext ctx) {
        mCtx = ctx;
    }

    public static SystemDefaultsManager getInstance(PortalContext ctx) {
        return new SystemDefaultsManager(ctx);
    }

    /** The numeric code of the primary currency; 0 when the data names none. */
    public int getPrimaryCurrency() {
        try {
            return BusinessParams.getInstance(mCtx).getInt("system", "primary_currency");
        } catch (BusParamException e) {
            return 0;
        }
    }
}
