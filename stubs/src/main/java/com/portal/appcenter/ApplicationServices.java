// Stand-in for the outside host framework's application services (see README, "stubs"): the host
// hands out new connections with the login of the "connection" setting.
package com.portal.appcenter;

import com.portal.pcm.EBufException;
import com.portal.pcm.PortalContext;

public class ApplicationServices {

    private static final ApplicationServices SERVICES = new ApplicationServices();

    public static ApplicationServices getServices(Object client) {
        return SERVICES;
    }

    public PortalContext createClonedConnection() throws AuthorizationException {
        try {
            PortalContext ctx = new PortalContext();
            ctx.connect();
            return ctx;
        } catch (EBufException e) {
            throw new AuthorizationException("no connection", e);
        }
    }
}
