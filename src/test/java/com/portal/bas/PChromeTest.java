package com.portal.bas;

import static com.portal.SwingTestSupport.button;
import static com.portal.SwingTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.portal.app.comp.HTMLViewerDialog;
import com.portal.app.comp.PLinkRenderer;
import com.portal.app.comp.TableLinkAdapter;
import com.portal.bas.comp.PDefaultHelpIDAction;
import com.portal.bas.comp.PMenuBar;
import com.portal.bas.comp.PToggleToolTipAction;
import com.portal.bas.comp.PToolBar;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job L12: menus, tool bars and help from actions, the HTML viewer, link cells and the theme. */
public class PChromeTest {

    static PClientServices services;
    static int greeted;

    static class Greet extends PBASAction {
        Greet(String tag) {
            super(tag);
        }

        public void actionPerformed(ActionEvent e) {
            greeted++;
        }
    }

    @BeforeClass
    public static void setUp() {
        services = PClientContext.getServices();
        services.addResourceBundle("com.portal.bas.TestActions");
    }

    @Test
    public void menuBarAndToolBarRunActionsAndHelpOpens() throws Exception {
        Greet greet = new Greet("greet");
        PToggleToolTipAction tips = new PToggleToolTipAction(null);
        PDefaultHelpIDAction overview = new PDefaultHelpIDAction("top");
        PMenuBar menus = new PMenuBar(false);
        PToolBar tools = new PToolBar();
        for (PBASAction a : new PBASAction[] {greet, tips, overview}) {
            menus.add(a);
            tools.add(a);
        }
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame("chrome");
            f.setJMenuBar(menus);
            f.getContentPane().add(tools);
            f.pack();
            f.setVisible(true);
        });
        assertEquals("File", menus.getMenu(0).getText());
        assertEquals("Greet", menus.getMenu(0).getItem(0).getText());
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK),
                menus.getMenu(0).getItem(0).getAccelerator());
        JMenu view = menus.getMenu(1);
        assertEquals("View", view.getText());
        assertTrue(view.getItem(0) instanceof JCheckBoxMenuItem);
        assertEquals("Help", menus.getMenu(2).getText());

        SwingUtilities.invokeAndWait(() -> menus.getMenu(0).getItem(0).doClick());
        SwingUtilities.invokeAndWait(() -> button(tools, "Greet").doClick());
        assertEquals(2, greeted);
        SwingUtilities.invokeAndWait(() -> view.getItem(0).doClick());     // the toggle: tool tips off
        assertFalse(ToolTipManager.sharedInstance().isEnabled());

        assertNotNull(services.getHelpBroker());
        SwingUtilities.invokeAndWait(() -> button(tools, "Overview").doClick());
        Thread.sleep(1000);
        boolean shown = false;
        for (Window w : Window.getWindows()) {
            shown |= w.isShowing() && w instanceof Frame && "Business Application Help".equals(((Frame) w).getTitle());
        }
        assertTrue("the help viewer shows", shown);
    }

    @Test
    public void theHtmlViewerShowsAPageAndCloses() throws Exception {
        HTMLViewerDialog[] d = new HTMLViewerDialog[1];
        SwingUtilities.invokeAndWait(() -> {
            d[0] = new HTMLViewerDialog(new Frame(), "Page", false);
            d[0].setHTML("<html><body><h1>Hello</h1></body></html>");
            d[0].setVisible(true);
        });
        assertTrue(find(d[0], JEditorPane.class).get(0).getText().contains("Hello"));
        SwingUtilities.invokeAndWait(() -> button(d[0], services.getResources().getString("htmlviewerdialog.panel.close")).doClick());
        assertFalse(d[0].isShowing());
    }

    @Test
    public void aLinkCellShowsTheHandCursor() throws Exception {
        JTable table = new JTable(new Object[][] {{"open", "plain"}}, new Object[] {"link", "text"});
        table.getColumnModel().getColumn(0).setCellRenderer(new PLinkRenderer());
        table.addMouseMotionListener(new TableLinkAdapter());
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame("links");
            f.getContentPane().add(table);
            f.pack();
            f.setVisible(true);
        });
        for (int col = 0; col < 2; col++) {
            Rectangle cell = table.getCellRect(0, col, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 0, false));
            assertEquals(col == 0 ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR, table.getCursor().getType());
        }
    }

    @Test
    public void acceleratorsReadModifiersAndKeyNames() {
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_MASK | InputEvent.ALT_MASK),
                new Greet("accel.ctrlalt").getValue(PBASAction.ACCEL));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK),
                new Greet("accel.minus").getValue(PBASAction.ACCEL));
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_X, 0), new Greet("accel.plain").getValue(PBASAction.ACCEL));
        assertNull(new Greet("accel.unknown").getValue(PBASAction.ACCEL));
    }

    @Test
    public void themeColoursAreReadFromTheProperties() {
        Properties p = new Properties();
        p.setProperty("look.colors.error", "10, 20, 30");
        p.setProperty("look.colors.changed", "#102030");
        p.setProperty("look.colors.required", "1.5,2,3");
        BAppTheme theme = new BAppTheme(p);
        assertEquals(new java.awt.Color(10, 20, 30), theme.getError());
        assertEquals(new java.awt.Color(0x10, 0x20, 0x30), theme.getChanged());
        assertEquals(new java.awt.Color(127, 127, 255), theme.getRequired());   // fractions keep the default
    }
}
