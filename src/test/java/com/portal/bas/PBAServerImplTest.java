package com.portal.bas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.portal.bas.comp.PIAPanel;
import com.portal.bas.comp.PIATextField;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldPoid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job P1: the server program bound in a registry hands out sessions to a remote client, whose
 * beans then work through them.
 */
public class PBAServerImplTest {

    public static int port;
    static File defaults;

    @BeforeClass
    public static void startServer() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        try (InputStream in = PBAServerImplTest.class.getResourceAsStream("/pcm.properties")) {
            p.load(in);
        }
        p.setProperty("remote.port", String.valueOf(port));
        p.setProperty("host1", "pcp://a@localhost:1/service/admin_client");
        p.setProperty("host2", "");
        p.setProperty("host3", "pcp://b@localhost:1/service/admin_client");
        p.setProperty("host5", "pcp://never@localhost:1/service/admin_client");
        p.setProperty("test.int.good", "10");
        p.setProperty("test.int.bad", "ten");
        p.setProperty("test.int.negative", "-5");
        File settings = File.createTempFile("pcm", ".properties");
        try (FileOutputStream out = new FileOutputStream(settings)) {
            p.store(out, null);
        }
        System.setProperty("pcm.properties", settings.getPath());
        System.setProperty("java.security.policy", PBAServerImplTest.class.getResource("/server.policy").toString());

        Properties client = new Properties();
        client.setProperty("host", "localhost");
        client.setProperty("port", String.valueOf(port));
        defaults = File.createTempFile("IADefaults", ".properties");
        try (FileOutputStream out = new FileOutputStream(defaults)) {
            client.store(out, null);
        }

        LocateRegistry.createRegistry(port);
        PBAServerImpl.main(new String[0]);
    }

    static FList account(long id) {
        FList f = new FList();
        f.set(FldPoid.getInst(), new Poid(1L, id, "/account"));
        return f;
    }

    /** Client services that reach the server through the registry. */
    static PClientApplicationServices remoteClient() throws Exception {
        PClientApplicationServices services = new PClientApplicationServices();
        services.setPropertyURL(defaults.toURI().toURL());
        PClientContext.setCustomServices(services, false);
        return services;
    }

    @Test
    public void aRemoteClientLogsInThroughTheServer() throws Exception {
        PClientApplicationServices services = remoteClient();
        assertTrue(Proxy.isProxyClass(services.getServer().getClass()));

        services.connect("root", "password", "pcp://root:password@localhost:11960/service/admin_client");
        assertNotNull(services.getUserPreferences());
        assertTrue(services.getPermissionFor("/ClientTool/CustomerCenter"));
        PModelHandle ann = PClientServices.createModelHandle(account(101), "/account");
        assertEquals("Smith", services.getModelField(ann, "FldPoid.FldNameinfo[1].FldLastName"));
        try {
            services.connect("csr", "wrong", "pcp://csr:wrong@localhost:11960/service/admin_client");
            fail("a wrong password must be refused");
        } catch (RemoteException e) {
            assertTrue(e.getMessage().indexOf("wrong login or password") > 0);
        }

        // a pooled session (pool size 1) answers two reads in a row; the contexts its client asks
        // for stay in the server's pool
        PBAServer server = services.getServer();
        PInfranetConnection pooled = server.createConnection(true);
        assertNull(pooled.getContext());
        assertNull(pooled.getContext());
        assertEquals("Ann", pooled.getModelField(ann, "FldPoid.FldNameinfo[1].FldFirstName"));
        assertEquals("ACC-0101", pooled.getModelField(ann, "FldPoid.FldAccountNo"));
        server.shutDown();
    }

    @Test
    public void aFormShowsAndCollectsAnAccountThroughTheServer() throws Exception {
        PClientApplicationServices services = remoteClient();
        services.connect("csr", "csrpass", "pcp://csr:csrpass@localhost:11960/service/admin_client");
        PIAPanel form = new PIAPanel();
        PIATextField last = new PIATextField();
        last.setModelFieldDescription("FldNameinfo[1].FldLastName");
        last.setDisplayFieldDescription("FldNameinfo[1].FldLastName");
        form.add(last);
        form.setModelHandle(((PCachedContext) services.getContext()).createModelFrom(new Poid(1L, 101, "/account")));
        assertEquals("Smith", last.getText());

        form.setInputTracking(true);
        last.setText("Smithers");
        PModelHandle model = services.createNewModel("/");
        form.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        assertEquals("Smithers", services.getModelField(model, "FldNameinfo[1].FldLastName"));
    }

    @Test
    public void eachSessionGetsItsOwnUsersPermissions() throws Exception {
        PBAServer server = (PBAServer) LocateRegistry.getRegistry(port).lookup("BAServerImpl");
        String url = "pcp://x@localhost:11960/service/admin_client";
        PInfranetConnection root = server.createConnection("root", "password", url);
        PInfranetConnection csr = server.createConnection("csr", "csrpass", url);
        PInfranetConnection guest = server.createConnection("guest", "guestpass", url);
        assertTrue(root.getPermissionFor("/cc/Account/Modify"));
        assertFalse(csr.getPermissionFor("/cc/Account/Modify"));
        assertFalse(guest.getPermissionFor("/ClientTool/CustomerCenter"));
        assertTrue(csr.getPermissionFor("/ClientTool/CustomerCenter"));
        assertEquals(50, csr.getRestrictionOn("/cc/Payment/Refund").getRangeMaximum().intValue());
        assertNull(root.getRestrictionOn("/cc/Payment/Refund"));
    }

    @Test
    public void possibleConnectionsSkipEmptyHostsAndStopAtTheFirstMissing() throws Exception {
        String[] all = new PBAServerImpl().getPossibleConnections();
        assertArrayEquals(new String[] {"pcp://root:password@localhost:11960/service/admin_client",
                "pcp://a@localhost:1/service/admin_client", "pcp://b@localhost:1/service/admin_client"}, all);
    }

    @Test
    public void poolSettingsFallBackToTheirDefaults() throws Exception {
        PBAServerImpl server = new PBAServerImpl();
        Method getIntProp = PBAServerImpl.class.getDeclaredMethod("getIntProp", String.class, int.class);
        getIntProp.setAccessible(true);
        assertEquals(10, getIntProp.invoke(server, "test.int.good", 1));
        assertEquals(1, getIntProp.invoke(server, "test.int.bad", 1));
        assertEquals(1, getIntProp.invoke(server, "test.int.negative", 1));
        assertEquals(30000, getIntProp.invoke(server, "test.int.missing", 30000));
    }
}
