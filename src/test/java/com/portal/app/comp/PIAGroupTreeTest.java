package com.portal.app.comp;

import static com.portal.SwingTestSupport.loginAsCsr;
import static com.portal.SwingTestSupport.object;
import static org.junit.Assert.assertEquals;

import com.portal.bas.comp.PIAGroupTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job L9: a billing group tree shows a parent account's members and loads deeper groups lazily. */
public class PIAGroupTreeTest {

    static List<String> rows(PIAGroupTree tree) throws Exception {
        List<String> out = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < tree.getRowCount(); i++) {
                out.add(tree.getPathForRow(i).getPathCount() - 2 + ":" + tree.getPathForRow(i).getLastPathComponent());
            }
        });
        return out;
    }

    @Test
    public void showsTheMembersAndExpandsAMemberThatOwnsAGroup() throws Exception {
        loginAsCsr();
        PIAGroupTree tree = new PIAGroupTree();
        tree.setModelFieldDescription("FldGroupObj");
        tree.setDisplayFieldDescription("FldNameinfo[any].FldFirstName, FldNameinfo[any].FldLastName");
        tree.setDisplayFieldFormat("{0} {1}");
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame("groups");
            f.getContentPane().add(new JScrollPane(tree));
            f.setSize(300, 300);
            f.setVisible(true);
        });
        tree.setModelHandle(object("/account", 104));
        SwingUtilities.invokeAndWait(() -> tree.expandRow(0));
        assertEquals("[0:Dan Jones, 1:Ann Smith, 1:Bob Smith, 1:Eve Miller]", rows(tree).toString());

        SwingUtilities.invokeAndWait(() -> tree.expandRow(3));
        assertEquals("[0:Dan Jones, 1:Ann Smith, 1:Bob Smith, 1:Eve Miller, 2:Carla Smythe]", rows(tree).toString());

        SwingUtilities.invokeAndWait(() -> tree.clearSelection());   // no selection: no listener call, no error
    }
}
