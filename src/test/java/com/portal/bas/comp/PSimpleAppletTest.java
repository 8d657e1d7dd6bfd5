/*
 * Starts the test server and opens the applet in the example container on that port. It logs in
 * with an empty and then a correct password, then waits for the workspace screen that takes the
 * place of the login panel. It runs a last-name search in that workspace and closes the container.
 * Closing must ask okToExit once and leave the services with no context. The steps run in this
 * order because each one needs the screen that the step before it produced.
 */
package com.portal.bas.comp;

import static com.portal.SwingTestSupport.button;
import static com.portal.SwingTestSupport.find;
import static com.portal.SwingTestSupport.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.portal.app.comp.PIASearchResultsPanel;
import com.portal.app.comp.PIAWorkspace;
import com.portal.bas.PBAServerImplTest;
import com.portal.bas.PClientContext;
import com.portal.bas.PContextChangedEvent;
import com.portal.bas.PContextChangedListener;
import com.portal.bas.PDefaultInfranetLoginPanel;
import com.portal.examples.AppletExample;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job H1: the applet logs in on its login panel, then shows its screen bean; closing logs out. */
public class PSimpleAppletTest {

    /**
     * Fills the first text and password fields on the event thread, then clicks Login with
     * invokeLater, so the helper returns at once; callers poll or read the message afterwards.
     */
    static void login(PSimpleApplet applet, String user, String password) throws Exception {
        PDefaultInfranetLoginPanel panel = find(applet, PDefaultInfranetLoginPanel.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            find(panel, JTextField.class).get(0).setText(user);
            find(panel, JPasswordField.class).get(0).setText(password);
        });
        SwingUtilities.invokeLater(() -> button(panel, "Login").doClick());
    }

    @Test
    public void logsInShowsTheScreenAndLogsOutOnClose() throws Exception {
        PBAServerImplTest.startServer();
        // Copies the example parameters so the shared map stays unchanged, then points port at the
        // server just started.
        Map<String, String> parameters = new HashMap<>(AppletExample.PARAMETERS);
        parameters.put("port", String.valueOf(PBAServerImplTest.port));
        PSimpleApplet applet = new PSimpleApplet();
        AppletExample container = new AppletExample(applet, parameters);
        SwingUtilities.invokeAndWait(() -> container.open("applet"));

        login(applet, "csr", "");
        // An empty password fails, and the shown message is the applet.badlogin resource text.
        assertEquals(PClientContext.getServices().getResources().getString("applet.badlogin"), message());

        login(applet, "csr", "csrpass");
        PIAWorkspace screen = null;
        // Polls up to 200 times 50 ms, about ten seconds. The inner loop keeps the verdict of the
        // last workspace it finds, so screen ends non-null only if that workspace has a Search
        // button.
        for (int i = 0; i < 200 && screen == null; i++) {
            Thread.sleep(50);
            for (PIAWorkspace w : find(applet, PIAWorkspace.class)) {
                screen = find(w, AbstractButton.class).stream().anyMatch(b -> "Search".equals(b.getText())) ? w : null;
            }
        }
        assertNotNull("the screen bean replaces the login panel and fills its tool bar", screen);
        assertTrue(find(applet, PDefaultInfranetLoginPanel.class).isEmpty());
        assertTrue(PClientContext.getContext() == screen);

        PIAWorkspace workspace = screen;
        PIATextField last = find(workspace, PIATextField.class).get(0);
        PIASearchResultsPanel results = find(workspace, PIASearchResultsPanel.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            last.setText("Smith");
            button(workspace, "Search").doClick();
        });
        // Waits up to about ten seconds for at least two result rows; the search may finish after
        // doClick returns.
        for (int i = 0; i < 200 && results.getRowCount() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals("Ann", results.getValueAt(0, 2));

        // An array so the anonymous listener can count okToExit calls.
        final int[] done = new int[1];
        workspace.addContextChangedListener(new PContextChangedListener() {
            public void toTop(PContextChangedEvent e) { }
            public void wasOnTop(PContextChangedEvent e) { }
            // Returning true lets the close go on; only this method counts.
            public boolean okToExit(PContextChangedEvent e) { done[0]++; return true; }
            public void appletStart(PContextChangedEvent e) { }
            public void appletStop(PContextChangedEvent e) { }
            public void sizeChanged(PContextChangedEvent e) { }
        });
        assertNotNull(PClientContext.getServices().getContext());
        // Closing on the event thread must call okToExit exactly once and then clear the services
        // context, which is the logout.
        SwingUtilities.invokeAndWait(container::close);
        assertEquals(1, done[0]);
        assertNull("logged out", PClientContext.getServices().getContext());
    }
}
