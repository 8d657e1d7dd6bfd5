package com.portal.app.comp;

import static com.portal.SwingTestSupport.button;
import static com.portal.SwingTestSupport.find;
import static com.portal.SwingTestSupport.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Permission;
import java.text.ParseException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job L7: the login panel logs in, counts failures, keeps the connection info and checks rights. */
public class PIALoginPanelTest {

    static PClientServices services;
    static File home;

    @BeforeClass
    public static void setUp() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        services = PClientContext.getServices();
    }

    public static PIALoginPanel panel() throws Exception {
        PIALoginPanel[] p = new PIALoginPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            p[0] = new PIALoginPanel(services);
            p[0].dontExitOnCancel(Boolean.TRUE);
            JFrame frame = new JFrame("login");
            frame.getContentPane().add(p[0]);
            frame.getContentPane().add(p[0].getCommandButtons(), java.awt.BorderLayout.SOUTH);
            frame.pack();
            frame.setVisible(true);
        });
        return p[0];
    }

    public static void login(PIALoginPanel p, String user, String password, String port) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            p.loginname.setText(user);
            p.password.setText(password);
            p.number.setText(port);
        });
        SwingUtilities.invokeLater(() -> p.loginButton.doClick());
    }

    /** Runs the action with System.exit refused; the status it asked for, or null. */
    public static Integer exitStatus(Runnable action) throws Exception {
        Integer[] status = new Integer[1];
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            action.run();
            for (int i = 0; i < 10 && status[0] == null; i++) {
                message();
            }
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    @Test
    public void logsInCountsFailuresAndKeepsTheConnectionInfo() throws Exception {
        PIALoginPanel p = panel();
        assertEquals("root", p.loginname.getText());   // the first possible connection
        assertEquals("localhost", p.database.getText());
        assertEquals("11960", p.number.getText());

        login(p, "csr", "wrong", "11960");
        assertEquals(services.getResources().getString("applet.badlogin"), message());
        login(p, "csr", "csrpass", "1");
        assertEquals(services.getResources().getString("applet.servicesnotup"), message());
        SwingUtilities.invokeAndWait(() -> { });   // the login handler ends
        assertEquals(2, p.failCount);
        assertEquals(Integer.valueOf(1), exitStatus(() -> {
            try {
                login(p, "csr", "wrong", "11960");    // the third failure ends the program
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));

        PIALoginPanel ok = panel();
        login(ok, "csr", "csrpass", "11960");
        File saved = new File(home, ".custcent.prop");
        for (int i = 0; i < 60 && !saved.exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        Properties prefs = new Properties();
        try (FileInputStream in = new FileInputStream(saved)) {
            prefs.load(in);
        }
        assertEquals("csr", prefs.getProperty("login"));
        assertEquals("11960", prefs.getProperty("port"));
        assertEquals("csr", panel().loginname.getText());   // the next start is prefilled
    }

    @Test
    public void parseUrlReadsEachForm() throws Exception {
        new File(home, ".custcent.prop").delete();
        PIALoginPanel p = panel();
        Method parse = PIALoginPanel.class.getDeclaredMethod("parseURL", String.class);
        parse.setAccessible(true);
        SwingUtilities.invokeAndWait(() -> {
            try {
                parse.invoke(p, "pcp://ann:secret@db.example:4711/service/admin_client:2");
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("db.example", p.database.getText());
        assertEquals("4711", p.number.getText());
        assertEquals("secret", new String(p.password.getPassword()));
        for (String bad : new String[] {"ann@host:1", "http://ann@host:1", "pcp://ann@host"}) {
            try {
                parse.invoke(p, bad);
                fail(bad);
            } catch (InvocationTargetException e) {
                assertTrue(e.getCause() instanceof ParseException);
            }
        }
    }
}
