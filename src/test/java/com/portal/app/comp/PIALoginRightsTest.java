package com.portal.app.comp;

import static com.portal.app.comp.PIALoginPanelTest.exitStatus;
import static com.portal.app.comp.PIALoginPanelTest.login;
import static com.portal.app.comp.PIALoginPanelTest.panel;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job L7: a user without the application's permission is refused (in a JVM of its own: the
 * permissions of the first user are kept for the process).
 */
public class PIALoginRightsTest {

    @BeforeClass
    public static void setUp() throws Exception {
        PIALoginPanelTest.setUp();
    }

    @Test
    public void aUserWithoutTheApplicationRightIsRefused() throws Exception {
        PIALoginPanel p = panel();
        assertEquals(Integer.valueOf(1), exitStatus(() -> {
            try {
                login(p, "guest", "guestpass", "11960");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
    }

}
