package com.portal.app.comp;

import com.portal.bas.comp.PIACustomizablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;

//  Scrollable navigator represents the left side panel with a
//  bunch of toggle buttons that pass control to the PWizard panel

public class PWizardNavigator  extends JPanel implements ActionListener {
    /**
     * Left-hand list with one toggle button per wizard page. Clicking a button asks the wizard to
     * show that page.
     */
    private JPanel entriesHolder;
    private JPanel emptyPageHolder;
    private ButtonGroup grouper;

    /**
     * Maps each page component to its navigation button, with at most one button per page.
     */
    private HashMap storage;
    private JScrollPane scroller;
    private Component selectedPage;
    private PWizard wizard;

    private int defWidth = 130;


    ResourceBundle bundle = PIACustomizablePanel.getBundle( "com.portal.app.comp.AppViewResources" );
    private static final int DEFAULT_WIDTH = 130;

    public PWizardNavigator() {
        try {
            jbInit();
        } catch ( Exception e ){
            e.printStackTrace(); // just in case
        }
        // Created after jbInit, so jbInit must not touch storage.
        storage = new HashMap( 7 );
    }

    public PWizardNavigator( PWizard wizard ){
        this();
        this.wizard = wizard;
    }

    void setEnabled ( Component page, boolean enabled ){
        PWizardNavigationButton button = ( PWizardNavigationButton )storage.get( page );
        if( button != null && button.isEnabled() != enabled ){
            button.setEnabled( enabled );
        }
    }

    // override Dimension getPreferredSize() to be able to set fixed width
    public Dimension getPreferredSize() {
        // The width is always DEFAULT_WIDTH, whatever the entries need. Only the height follows
        // the content.
        Dimension size = super.getPreferredSize();
        size.width = DEFAULT_WIDTH;
        return size;
    }


     /**
     * Remove specified entry from navigator
     * @param page for which the entry is being removed
     */

    public void removeEntry( Component page ){
        PWizardNavigationButton pageEntry = ( PWizardNavigationButton )storage.get( page );

        // nothing to remove, do nothing
        if( pageEntry == null ) return;

        entriesHolder.remove( pageEntry );
        grouper.remove( pageEntry );
        storage.remove( page );

        if ( page == selectedPage )
                    selectedPage = null;

        // Requires the navigator to have a parent already. A detached navigator throws here.
        getParent().doLayout();   // Re-layout the parent since the navigator will use its
                                  // preferred size when the WEST area gets laid out
        getParent().validate();   // Redraw the parent

        // manually force redraw - the cure to flashing leftovers from the removable label
        Dimension size = getSize();
        // The size changes by one pixel and back again, so the area is repainted.
        size.width += 1;
        setSize( size.width, size.height );

        size.width -= 1;
        setSize( size.width, size.height );

    }

    /**
     * Add a new entry to the bottom of navigator
     * @param page whose name is used as the button label
     */

    public void addEntry( Component page ){
        // Sanity check -- in case the page is being added more than once to the same navigator
        if ( storage.get( page ) != null ) return;

        PWizardNavigationButton pageEntry = new PWizardNavigationButton();
        pageEntry.setText( page.getName() );

        grouper.add( pageEntry );
        // An index of -1 appends, so entries keep the order in which pages were added.
        entriesHolder.add( pageEntry, -1 );
        storage.put( page, pageEntry );

        pageEntry.setPage( page );
        pageEntry.addActionListener( this );
        // Records the new page as selected without selecting its button. The button only changes
        // when setSelected is called.
        selectedPage = page;

        getParent().doLayout();   // Re-layout the parent since the navigator will use its
                                  // preferred size when the WEST area gets laid out
        getParent().validate();   // Redraw the parent


    }

    /**
     * Highlight the button associated with the specified page
     * @param page component
     */

    public void setSelected( Component page ){
        PWizardNavigationButton pageEntry = ( PWizardNavigationButton )storage.get( page );

        if ( pageEntry != null ){
            pageEntry.setSelected( true );
            selectedPage = page;
        }
    }

    public Component getSelected(){
        return selectedPage;
    }

    public void actionPerformed( ActionEvent ae ){
        PWizardNavigationButton pageEntry = ( PWizardNavigationButton )ae.getSource();
        // The lookup uses the page name, not the component, so pages need distinct names to be
        // told apart.
        wizard.showWizardPage( pageEntry.getPage().getName(), false );

    }

    private void jbInit() throws Exception {
        // A missing key or a non-numeric value keeps the default width.
        try {
            String width = bundle.getString( "wizard.navigator.width" );
            defWidth = Integer.parseInt( width );
        } catch ( RuntimeException e ) {
            defWidth = DEFAULT_WIDTH;
        }

        scroller = new JScrollPane();
        grouper = new ButtonGroup();

        // an extra toggle button in the group that is never shown
        JToggleButton toggle = new JToggleButton();
        grouper.add( toggle );

        emptyPageHolder = new JPanel();
        LookAndFeel.installColors( emptyPageHolder, "Navigator.background", "Panel.foreground");

        entriesHolder = new JPanel();
        LookAndFeel.installColors( entriesHolder, "Navigator.background", "Panel.foreground");
        // One column, any number of rows, with one row per page entry.
        entriesHolder.setLayout( new VertGridLayout( 0, 1 ));
        scroller.getViewport().add( entriesHolder, 0 );

        setLayout( new BorderLayout() );
        add( BorderLayout.CENTER, scroller );


    }
}
