package com.portal;

import com.portal.bas.PApplicationServices;
import com.portal.bas.PClientContext;
import com.portal.bas.PModelHandle;
import com.portal.pcm.Poid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Logs in to the stand-in, and finds components and message dialogs, as a user sees them. */
public class SwingTestSupport {

    /** Logs in to the stand-in server as the user csr; the client's services. */
    public static PApplicationServices loginAsCsr() throws Exception {
        PApplicationServices services = (PApplicationServices) PClientContext.getServices();
        services.connect("csr", "csrpass", "pcp://csr:csrpass@localhost:11960/service/admin_client");
        return services;
    }

    /** The model of an object of the stand-in's data. */
    public static PModelHandle object(String type, long id) throws Exception {
        return ((PApplicationServices) PClientContext.getServices()).getConnection()
                .createModelFrom(new Poid(1L, id, type));
    }

    /** The components of a type in a container, depth first. */
    public static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> into = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                into.add(type.cast(k));
            }
            if (k instanceof Container) {
                into.addAll(find((Container) k, type));
            }
        }
        return into;
    }

    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The text of the message dialog that shows within three seconds, which is closed; or null. */
    public static String message() throws Exception {
        String[] text = new String[1];
        for (int i = 0; i < 60 && text[0] == null; i++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && !find(w, JOptionPane.class).isEmpty()) {
                        text[0] = String.valueOf(find(w, JOptionPane.class).get(0).getMessage());
                        w.dispose();
                    }
                }
            });
        }
        return text[0];
    }
}
