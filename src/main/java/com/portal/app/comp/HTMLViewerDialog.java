/*
 * Shows HTML read-only in a scrolling editor pane inside a dialog that has one Close button. The
 * constructor creates every component and then calls jbInit to lay them out; a layout failure is
 * logged remotely, not thrown, so the dialog is still returned. setHTML loads the markup and
 * resizes the dialog on each call. The Close button calls actionPerformed, which feeds a
 * window-closing event to the dialog itself so it closes as if the title-bar button had been used.
 */
package com.portal.app.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.comp.PIACustomizablePanel;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * HTML viewer dialog.
 * 
 */

public class HTMLViewerDialog extends JDialog implements ActionListener
{
    ResourceBundle bundle;
    JPanel m_DialogPanel;
    JPanel m_MainPanel;
    JButton m_CloseButton;
    JPanel m_ButtonPanel;
    GridBagLayout m_DialogPanelLayout;
    GridLayout m_ButtonPanelLayout;
    JScrollPane m_InvoiceScrollPanel;
    JEditorPane m_InvoiceDisplayPane;
    GridBagLayout m_MainPanelLayout;

    public HTMLViewerDialog(Frame aFrame, String aName, boolean aModal)
    {
        super(aFrame, aName, aModal);
        // Supplies the Close label; a missing key makes getString throw inside jbInit, which the
        // constructor catches and logs.
        bundle = PIACustomizablePanel.getBundle("com.portal.app.comp.AppViewResources");
        m_DialogPanel = new JPanel();
        m_MainPanel = new JPanel();
        m_CloseButton = new JButton();
        m_ButtonPanel = new JPanel();
        m_DialogPanelLayout = new GridBagLayout();
        m_ButtonPanelLayout = new GridLayout();
        m_InvoiceScrollPanel = new JScrollPane();
        m_InvoiceDisplayPane = new JEditorPane();
        m_MainPanelLayout = new GridBagLayout();

        try
        {
            // Must follow the field creation above, because jbInit configures and wires every one
            // of those components.
            jbInit();
        }
        catch (Exception e)
        {
        	PClientContext.getServices().logRemote("htmlviewerdialog - error building GUI",e.getMessage());
        }
    }

    public void setHTML(String html)
    {
        try
        {
            // Rendered as HTML because jbInit set the text/html content type before any text
            // arrives.
            m_InvoiceDisplayPane.setText(html);
            // Reapplied on every call, overriding any size the user has dragged the dialog to.
            setSize(500, 550);

        }
        catch (Exception e)
        {
        	 PClientContext.getServices().logRemote("htmlviewerdialog - sethtml",e.getMessage());
        }
    }

    public void actionPerformed(ActionEvent ae)
    {
        // 201 is WindowEvent.WINDOW_CLOSING; processing it directly runs the dialog's close
        // handling just as the window-manager close would.
        java.awt.event.WindowEvent we = new java.awt.event.WindowEvent(this, 201);
        this.processWindowEvent(we);
    }

    private void jbInit() throws Exception
    {
        m_ButtonPanel.setLayout(m_ButtonPanelLayout);
        m_MainPanel.setLayout(m_MainPanelLayout);
        m_CloseButton.setText(bundle.getString("htmlviewerdialog.panel.close"));
        m_CloseButton.addActionListener(this);
        m_ButtonPanelLayout.setHgap(4);
        m_DialogPanel.setLayout(m_DialogPanelLayout);
        // Only a starting preference; the setSize call in setHTML decides the real dialog size.
        m_InvoiceDisplayPane.setPreferredSize(new Dimension(230, 200));
        m_InvoiceDisplayPane.setMinimumSize(new Dimension(15, 21));
        m_DialogPanel.add(m_MainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                                0, 0, 0, 0), 0, 0));
        m_MainPanel.add(m_InvoiceScrollPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                                0, 0, 0, 0), 0, 0));
        m_InvoiceScrollPanel.getViewport().add(m_InvoiceDisplayPane);
        m_InvoiceDisplayPane.setEditable(false);
        m_InvoiceDisplayPane.setContentType("text/html");
        // The button row has zero vertical weight, so the main panel takes all extra height, and
        // it sits against the right-hand edge.
        m_DialogPanel.add(m_ButtonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4,
                                8, 4, 12), 0, 0));
        m_ButtonPanel.add(m_CloseButton, null);
        this.getContentPane().add(m_DialogPanel);
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing releases the dialog rather than just
        // hiding it.
        setDefaultCloseOperation(2);
    }
}
