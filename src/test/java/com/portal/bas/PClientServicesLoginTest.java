package com.portal.bas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.portal.pcm.EBufException;

import java.rmi.RemoteException;

import org.junit.Test;

/** Job L1: log in through the client services and use the session; a wrong password is refused. */
public class PClientServicesLoginTest {

    static final String CSR_URL = "pcp://csr:csrpass@localhost:11960/service/admin_client";

    @Test
    public void logsInAndUsesTheSession() throws Exception {
        PClientServices services = PClientContext.getServices();
        services.connect("csr", "csrpass", CSR_URL);

        assertNotNull(services.getUserPreferences());
        assertTrue(services.getPermissionFor("/ClientTool/CustomerCenter"));
        assertFalse(services.getPermissionFor("/cc/Account/Close"));
        PModelHandle account = ((PApplicationServices) services).getAppController().getAccountHandle();
        assertEquals("Administrator", services.getModelField(account, "FldNameinfo[1].FldLastName"));
    }

    @Test
    public void logsOut() throws Exception {
        PClientServices services = PClientContext.getServices();
        services.connect("csr", "csrpass", CSR_URL);
        services.doLogout();
        assertFalse(services.isConnectedToInfranet());
    }

    @Test
    public void aSessionSwitchedToAnotherUserClosesItsFormerConnection() throws Exception {
        PInfranetConnectionImpl session = new PInfranetConnectionImpl("csr", "csrpass", CSR_URL);
        PCachedContext former = session.getConnection();
        session.verifyAndSwitchToUser("root", "password", "pcp://root:password@localhost:11960/service/admin_client");
        assertNull(former.getUserID());
        assertNotNull(session.getConnection().getUserID());
    }

    @Test
    public void anAppletGetsTheServicesMadeBefore() {
        PClientServices services = PClientContext.getServices();
        assertSame(services, PClientContext.getServices(new java.applet.Applet()));
    }

    @Test
    public void refusesAWrongPassword() {
        PClientServices services = PClientContext.getServices();
        assertFalse(services.doLogin("csr", "wrong", CSR_URL));
        try {
            services.connect("csr", "wrong", CSR_URL);
            fail("a wrong password must be refused");
        } catch (RemoteException e) {
            assertTrue(e.getCause() instanceof EBufException);
        }
    }
}
