package com.portal.app.comp;

import static com.portal.SwingTestSupport.button;
import static com.portal.SwingTestSupport.find;
import static com.portal.SwingTestSupport.loginAsCsr;
import static com.portal.SwingTestSupport.object;
import static org.junit.Assert.assertEquals;

import com.portal.bas.PApplicationServices;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PModelHandle;

import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job L10: the phone table adds, changes and deletes numbers and collects them. */
public class PIAPhoneTableTest {

    static JDialog dialog() throws Exception {
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && !find(w, PIAPhoneTextField.class).isEmpty()) {
                    return (JDialog) w;
                }
            }
        }
        throw new AssertionError("no phone dialog");
    }

    static void type(PIAPhoneTextField field, String keys) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            field.requestFocusInWindow();
            for (char c : keys.toCharArray()) {
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
    }

    @Test
    public void addsChangesDeletesAndCollectsPhones() throws Exception {
        PApplicationServices services = loginAsCsr();
        PIAPhoneTable table = new PIAPhoneTable();
        table.setTrackDeletion(true);
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = (JFrame) services.getMainPane();
            f.getContentPane().add(new JScrollPane(table));
            f.setSize(400, 200);
            f.setVisible(true);
        });
        table.setModelHandle(object("/account", 101));
        assertEquals(2, table.getRowCount());

        SwingUtilities.invokeLater(table::addItem);          // the first free type: Mobile
        JDialog add = dialog();
        PIAPhoneTextField number = find(add, PIAPhoneTextField.class).get(0);
        type(number, "555-01x23");
        assertEquals("555-0123", number.getText());          // letters are refused
        SwingUtilities.invokeAndWait(() -> button(add, "OK").doClick());
        SwingUtilities.invokeAndWait(() -> { });             // addItem goes on once the dialog's loop ends
        assertEquals(3, table.getRowCount());

        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        SwingUtilities.invokeLater(table::modifySelectedItem);
        JDialog change = dialog();
        SwingUtilities.invokeAndWait(() -> {
            find(change, JComboBox.class).get(0).setSelectedItem("Fax");
            button(change, "OK").doClick();
        });

        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                if (Integer.valueOf(2).equals(table.getModel().getValueAt(r, 0))) {
                    table.setRowSelectionInterval(r, r);
                }
            }
            table.deleteItem();
        });

        PModelHandle model = services.createNewModel("/");
        table.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        assertEquals("555-0123", services.getModelField(model, "FldNameinfo[1].FldPhones[3].FldPhone"));
        assertEquals("617-555-0101", services.getModelField(model, "FldNameinfo[1].FldPhones[4].FldPhone"));
        assertEquals(Integer.valueOf(4), services.getModelField(model, "FldNameinfo[1].FldPhones[4].FldType"));
        assertEquals(null, services.getModelField(model, "FldNameinfo[1].FldPhones[2]"));
    }
}
