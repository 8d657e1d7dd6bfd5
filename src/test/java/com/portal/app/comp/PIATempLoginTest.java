package com.portal.app.comp;

import static com.portal.SwingTestSupport.button;
import static com.portal.SwingTestSupport.find;
import static com.portal.SwingTestSupport.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job L7: a temporary password is changed through the change-password dialog. */
public class PIATempLoginTest {

    static void enter(PIATempLogin dialog, String first, String second) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            java.util.List<JPasswordField> fields = find(dialog, JPasswordField.class);
            fields.get(0).setText(first);
            fields.get(1).setText(second);
        });
        SwingUtilities.invokeLater(() -> button(dialog, "Login").doClick());
    }

    @Test
    public void changesATemporaryPassword() throws Exception {
        PClientServices services = PClientContext.getServices();
        services.connect("newhire", "temp123", "pcp://newhire:temp123@localhost:11960/service/admin_client");
        assertEquals(4, services.getContext().getReasonCode());

        CompletableFuture<PIATempLogin> shown = CompletableFuture.supplyAsync(() -> new PIATempLogin(4));
        PIATempLogin dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof PIATempLogin && w.isShowing()) {
                    dialog = (PIATempLogin) w;
                }
            }
        }
        enter(dialog, "abc", "abd");
        assertEquals(services.getResources().getString("login.temp.mismatch.error"), message());
        enter(dialog, "temp123", "temp123");
        assertEquals("The new password must differ from the old one.", message().trim());
        enter(dialog, "new456", "new456");
        assertEquals("new456", shown.get(10, TimeUnit.SECONDS).getText());

        assertTrue(services.doLogin("newhire", "new456", null));
        assertEquals(0, services.getContext().getReasonCode());   // a normal login
        assertFalse(services.doLogin("newhire", "temp123", null));
    }
}
