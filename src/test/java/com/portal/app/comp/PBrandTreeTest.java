package com.portal.app.comp;

import static com.portal.SwingTestSupport.loginAsCsr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.portal.bas.PApplicationServices;

import java.beans.PropertyVetoException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job L8: the brand selector lists the brands and switches the active one unless vetoed. */
public class PBrandTreeTest {

    @Test
    public void listsBrandsAndSwitchesTheActiveOne() throws Exception {
        PApplicationServices services = loginAsCsr();
        assertTrue(services.getPermissionFor("/ClientTool/CustomerCenter"));   // loads the user's brand

        PBrandTree brands = new PBrandTree();
        brands.addVetoableChangeListener(e -> {
            if ("brand".equals(e.getPropertyName()) && "Blue Mobile Business".equals(String.valueOf(e.getNewValue()))) {
                throw new PropertyVetoException("not this one", e);
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            JFrame f = new JFrame("brands");
            f.getContentPane().add(brands);
            f.pack();
            f.setVisible(true);
        });
        assertTrue(brands.isBrandingEnabled());
        assertEquals(3, brands.getItemCount());
        assertEquals("Acme Telecom", String.valueOf(brands.getSelectedItem()));
        assertEquals("Acme Telecom", brands.getActiveBrand().getName());

        SwingUtilities.invokeAndWait(() -> brands.setSelectedIndex(1));
        assertEquals("Blue Mobile", brands.getActiveBrand().getName());
        assertEquals("Blue Mobile", services.getConnection().getConnection().getScope().getScopedEntryName());

        SwingUtilities.invokeAndWait(() -> brands.setSelectedIndex(2));    // vetoed
        assertEquals("Blue Mobile", brands.getActiveBrand().getName());
        assertEquals(1, brands.getSelectedIndex());
    }
}
