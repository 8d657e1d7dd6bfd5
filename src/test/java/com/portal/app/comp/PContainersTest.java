package com.portal.app.comp;

import static com.portal.SwingTestSupport.button;
import static com.portal.SwingTestSupport.find;
import static com.portal.SwingTestSupport.loginAsCsr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIAPanelGroup;
import com.portal.bas.comp.PIATabPane;
import com.portal.bas.comp.PIATabbedPane;

import java.awt.Component;
import java.beans.PropertyVetoException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job L11: a card group, tab panes with a card-group tab, and a wizard with its navigator. */
public class PContainersTest {

    static Component visible(PIAPanelGroup group) {
        for (Component c : group.getComponents()) {
            if (c.isVisible()) {
                return c;
            }
        }
        return null;
    }

    static PIAPanelGroup group() {
        PIAPanelGroup g = new PIAPanelGroup();
        g.add(new String[] {"one", "two", "three"}, new Component[] {new JLabel("1"), new JLabel("2"), new JLabel("3")});
        return g;
    }

    @Test
    public void aCardGroupShowsCardsByNameIndexAndClass() throws Exception {
        PIAPanelGroup g = group();
        assertEquals("one", visible(g).getName());
        g.setVisiblePanel("three");
        assertEquals("three", visible(g).getName());
        g.setVisiblePanel(1);
        assertEquals("two", visible(g).getName());

        PIAPanelGroup lazy = new PIAPanelGroup();
        lazy.add(new String[] {"a", "b"}, new String[] {"javax.swing.JLabel", "javax.swing.JButton"});
        lazy.setVisiblePanel("b");
        assertTrue(visible(lazy) instanceof javax.swing.JButton);
    }

    @Test
    public void tabPanesSwitchCardsFromTheTabMenuAndHonourAVeto() throws Exception {
        for (boolean delegateKind : new boolean[] {true, false}) {
            javax.swing.JTabbedPane tabs = delegateKind ? new PIATabPane() : new PIATabbedPane();
            PIAPanelGroup g = group();
            JLabel plain = new JLabel("plain");
            SwingUtilities.invokeAndWait(() -> {
                if (tabs instanceof PIATabPane) {
                    ((PIATabPane) tabs).addTab(new String[] {"one", "two", "three"}, new Icon[3], g, new String[3], "/", 0);
                    ((PIATabPane) tabs).addTab("plain", null, plain, "", "/", 0);
                } else {
                    ((PIATabbedPane) tabs).addTab(new String[] {"one", "two", "three"}, new Icon[3], g, new String[3], "/", 0);
                    ((PIATabbedPane) tabs).addTab("plain", null, plain, "", "/", 0);
                }
                JFrame f = new JFrame("tabs");
                f.getContentPane().add(tabs);
                f.setSize(300, 200);
                f.setVisible(true);
            });
            JPopupMenu menu = (JPopupMenu) field(tabs, "mMenu");
            SwingUtilities.invokeAndWait(() -> {
                menu.show(tabs, 0, 0);
                button(menu, "three").doClick();
                menu.setVisible(false);
            });
            assertEquals("three", visible(g).getName());
            assertEquals("three", tabs.getTitleAt(0));

            tabs.addVetoableChangeListener(e -> {
                throw new PropertyVetoException("stay", e);
            });
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
            assertEquals(0, tabs.getSelectedIndex());
        }
    }

    @Test
    public void aPlainTabIsAddedWhileAModelIsSet() throws Exception {
        PModelHandle account = loginAsCsr().createNewModel("/account");
        PIATabPane pane = new PIATabPane();
        PIATabbedPane tabbed = new PIATabbedPane();
        pane.setModelHandle(account);
        tabbed.setModelHandle(account);
        SwingUtilities.invokeAndWait(() -> {
            pane.addTab("plain", null, new JLabel("p"), "");
            tabbed.addTab("plain", null, new JLabel("p"), "");
        });
        assertEquals(1, pane.getTabCount());
        assertEquals(1, tabbed.getTabCount());
    }

    static Object field(Object o, String name) throws Exception {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A wizard that closes when it finishes or is cancelled, as its users must do. */
    static class Wizard extends PWizard {
        Wizard() {
            super(null, true, true);
            addFinishListener(e -> getWizardDialog().setVisible(false));
            addCancelListener(e -> getWizardDialog().setVisible(false));
        }
    }

    static Wizard wizard() throws Exception {
        Wizard[] w = new Wizard[1];
        SwingUtilities.invokeAndWait(() -> {
            w[0] = new Wizard();
            for (String name : new String[] {"Start", "Details", "Done"}) {
                JLabel page = new JLabel(name);
                page.setName(name);
                w[0].addPage(page);
            }
        });
        return w[0];
    }

    @Test
    public void aWizardGoesNextBackAndFinishesOrIsCancelled() throws Exception {
        Wizard w = wizard();
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync(w::showWizard);
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(w::processNext);
        SwingUtilities.invokeAndWait(w::processNext);
        assertEquals(2, w.getVisiblePageIndex());
        SwingUtilities.invokeAndWait(w::processBack);
        assertEquals(1, w.getVisiblePageIndex());
        JToggleButton start = find(w, JToggleButton.class).stream()
                .filter(b -> "Start".equals(b.getText())).findFirst().get();
        SwingUtilities.invokeAndWait(start::doClick);      // the navigator jumps to a page
        assertEquals(0, w.getVisiblePageIndex());
        SwingUtilities.invokeAndWait(() -> button(w, "Finish").doClick());
        assertEquals(Integer.valueOf(PWizard.FINISH_OPTION), result.get(5, TimeUnit.SECONDS));

        Wizard cancelled = wizard();
        CompletableFuture<Integer> r2 = CompletableFuture.supplyAsync(cancelled::showWizard);
        Thread.sleep(500);
        SwingUtilities.invokeAndWait(() -> button(cancelled, "Cancel").doClick());
        assertEquals(Integer.valueOf(PWizard.CANCEL_OPTION), r2.get(5, TimeUnit.SECONDS));
    }
}
