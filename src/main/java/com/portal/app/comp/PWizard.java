/*
 * Builds a paged wizard panel that shows itself in its own JDialog, with an optional navigator
 * list on the left, the page group in the centre and a row of Help, Back, Next, Finish and Cancel
 * buttons at the bottom. Pages are added with addPage, which records a title for each page and a
 * navigator entry. Navigation from the buttons and from the navigator goes through
 * showWizardPage(int, boolean), which asks vetoable page-switch listeners first, shows the page,
 * notifies plain listeners and then recomputes which of Back and Next are enabled. Finish, Cancel
 * and closing the window follow the same veto-then-notify pattern and set the value showWizard
 * returns, while Help only notifies.
 */
package com.portal.app.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.comp.PIACustomizablePanel;
import com.portal.bas.comp.PIAPanelGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class PWizard extends JPanel {
    /**
     * Supplies the button labels and mnemonics read in jbInit; a missing key there throws, and the
     * constructor catches and prints it.
     */
    ResourceBundle bundle = PIACustomizablePanel.getBundle( "com.portal.app.comp.AppViewResources" );

    BorderLayout wizardLayout = new BorderLayout();
    JPanel buttonsPanel = new JPanel();
    /**
     * Created in the constructor with icons loaded through the client services, whereas Finish and
     * Cancel are text-only and created with their fields.
     */
    JButton helpButton, backButton, nextButton;
    JButton finishButton = new JButton();
    JButton cancelButton = new JButton();
    GridBagLayout buttonPanelLayout = new GridBagLayout();
    /**
     * Sits in column 1 with the only non-zero horizontal weight, so it takes all spare width and
     * pushes Back, Next, Finish and Cancel to the right while Help stays at the left.
     */
    Component glue = Box.createGlue();

    /**
     * Holds the pages in the order they were added; its visible-panel index is the position that
     * all navigation and button-state logic works with.
     */
    PIAPanelGroup pages = new PIAPanelGroup();
    /**
     * Always constructed, but taken out of the layout when useNavigator is false; every call to it
     * in this class is guarded by that flag.
     */
    PWizardNavigator navigator;

    Border navigatorBorder;
    Border pagesBorder;

    private JDialog dlg;

    boolean useNavigator;
    // list of components added to this container together with the corresponding wizard titles
    Hashtable titles = new Hashtable();

    /**
     * Page switch, cancel and finish each have a vetoable support, consulted first, and a plain
     * support, notified only if no veto was raised; help has only a plain one. All use this panel
     * as the event source.
     */
    private VetoableChangeSupport pageSwitchVetoSupport;
    private PropertyChangeSupport pageSwitchSupport;
    private VetoableChangeSupport cancelVetoSupport;
    private PropertyChangeSupport cancelSupport;
    private VetoableChangeSupport finishVetoSupport;
    private PropertyChangeSupport finishSupport;
    private PropertyChangeSupport helpSupport;

    private Frame owner;
    private boolean modal;

    /**
     * Starts as CANCEL_OPTION, so a wizard dismissed without a successful finish reports cancel; a
     * vetoed finish or cancel leaves it unchanged.
     */
    private int exitValue = CANCEL_OPTION;

    /**
     * Limits packing and centring to the first show, so later shows keep whatever size and
     * position the dialog has by then.
     */
    private boolean mFirstTime = true;

    public static final int CANCEL_OPTION = 1;
    public static final int FINISH_OPTION = 0;

    // property change event names
    protected static final String HELP = "help";
    /**
     * The vetoable and the plain event of an action share one name, so a listener sees the same
     * property name before and after the change.
     */
    protected static final String PAGE_SWITCH = "switch";
    protected static final String CANCEL = "cancel";
    protected static final String FINISH = "finish";

    public PWizard () {
        this( null, false, true );
    }

    /**
     * Creates the icon buttons, the event supports, the navigator and the dialog before jbInit,
     * because jbInit wires listeners onto those buttons and adds the navigator. Any exception
     * along the way, such as a missing resource key, is printed and not rethrown, so the caller
     * still gets an instance whose later fields may be null.
     */
    public PWizard ( JFrame owner, boolean modal, boolean useNavigator ) {
        this.owner = owner;
        this.modal = modal;
        this.useNavigator = useNavigator;

        String backIcon = "com/portal/app/comp/Back.gif";

        String nextIcon = "com/portal/app/comp/Next.gif";

        String helpIcon = "com/portal/app/comp/HelpDefault.gif";

        try {
			PClientContext.getServices();
			backButton = new JButton( PClientContext.getServices().loadImageIcon(backIcon) );
			nextButton = new JButton( PClientContext.getServices().loadImageIcon(nextIcon) );
			helpButton = new JButton( PClientContext.getServices().loadImageIcon(helpIcon) );

            LookAndFeel.installColors( buttonsPanel, "Application.background", "Panel.foreground" );
            pageSwitchVetoSupport = new VetoableChangeSupport( this );
            pageSwitchSupport = new PropertyChangeSupport( this );
            cancelVetoSupport = new VetoableChangeSupport( this );
            cancelSupport = new PropertyChangeSupport( this );
            finishVetoSupport = new VetoableChangeSupport( this );
            finishSupport = new PropertyChangeSupport( this );

            helpSupport = new PropertyChangeSupport( this );

            navigator = new PWizardNavigator( this );

            dlg = new JDialog( owner, null, modal );

            // With DO_NOTHING_ON_CLOSE the close box does not hide the window itself; it goes to
            // processCancel, so closing runs the same veto and notify path as Cancel, and the
            // dialog stays up unless something hides it.
            dlg.setDefaultCloseOperation( javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE );
            dlg.addWindowListener( new WindowAdapter(){
                public void windowClosing( WindowEvent e ){
                    processCancel();
                }
            });

            jbInit();
            // jbInit always adds the navigator to the WEST area, so it is taken out again here
            // when it is not wanted.
            if ( !this.useNavigator )
                remove( navigator );

        } catch( Exception e ) {
            System.out.println( "PWizard:<ctor>  Trouble constructing the wizard UI" );
            e.printStackTrace(); // just in case
        }
    }

    /**
     * For a modal dialog, setVisible(true) blocks until the dialog is hidden, so the result is
     * whatever the last successful finish or cancel set. A non-modal one returns at once with the
     * current value.
     */
    public int showWizard() {
        setVisible( true );
        return exitValue;
    }

    public void addNotify(){
        super.addNotify();
    }

    public void removeNotify(){
        super.removeNotify();
    }

    /**
     * Lets callers adjust the dialog before showWizard; it is null only if the constructor failed
     * before creating it.
     */
    public JDialog getWizardDialog(){
        return dlg;
    }


    public void setFinishButtonEnabled( boolean enabled ){
        finishButton.setEnabled( enabled );

    }

    /**
     * The panel is in the dialog's content pane only while shown: each show adds it again, and
     * hiding removes it before the dialog is hidden.
     */
    public void setVisible( boolean visible ){
        if ( visible ){
            dlg.getContentPane().add( this, BorderLayout.CENTER );

            if ( mFirstTime ){
                mFirstTime = false;
                dlg.pack();
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dlgSize = dlg.getSize();
                // Centres the dialog on the screen: a 600x400 dialog on a 1280x1024 screen is
                // placed at (340, 312).
                dlg.setLocation( ( screenSize.width - dlgSize.width ) / 2, ( screenSize.height - dlgSize.height ) / 2 );

            }
        }else
            dlg.getContentPane().remove( this );

        dlg.setVisible( visible );
    }

    /**
     * Only the component is removed; the remaining buttons keep their grid columns and listeners.
     */
    protected void removeHelpCommand(){
        buttonsPanel.remove( helpButton );

    }


    protected void removeCancelCommand(){
        buttonsPanel.remove( cancelButton );

    }

    protected void removeFinishCommand(){
        buttonsPanel.remove( finishButton );

    }

    /**
     * Lays out the panel and wires each button to its process method; it relies on the icon
     * buttons, navigator and supports that the constructor creates first.
     */
    private void jbInit () throws Exception {
        pagesBorder = new TitledBorder( BorderFactory.createEmptyBorder( 0, 2, 0, 0 ), "" );

        finishButton.addActionListener( new java.awt.event.ActionListener(){
            public void actionPerformed( ActionEvent e ){
                processFinish();

            }
        });

        // The mnemonic key is the first character of the localized mnemonic string.
        finishButton.setMnemonic( bundle.getString( "wizard.finish.mnemonic" ).charAt( 0 ));

        finishButton.setText( bundle.getString( "wizard.finish" ));
        nextButton.addActionListener( new java.awt.event.ActionListener(){
            public void actionPerformed( ActionEvent e ){
                processNext();

            }
        });
        nextButton.setHorizontalTextPosition( SwingConstants.LEFT );
        nextButton.setMnemonic( bundle.getString( "wizard.next.mnemonic" ).charAt( 0 ));

        nextButton.setText( bundle.getString( "wizard.next" ));
        backButton.addActionListener( new java.awt.event.ActionListener(){
            public void actionPerformed( ActionEvent e ){
                processBack();

            }
        });
        backButton.setMnemonic( bundle.getString( "wizard.back.mnemonic" ).charAt( 0 ));
        backButton.setText( bundle.getString( "wizard.back" ));

        setLayout( wizardLayout );
        cancelButton.setMnemonic( bundle.getString( "wizard.cancel.mnemonic" ).charAt( 0 ));
        cancelButton.setText( bundle.getString( "wizard.cancel" ));
        cancelButton.addActionListener( new java.awt.event.ActionListener(){
            public void actionPerformed( ActionEvent e ){
                processCancel();

            }
        });
        buttonsPanel.setLayout( buttonPanelLayout );
        helpButton.addActionListener( new ActionListener(){

            public void actionPerformed( ActionEvent e ){
                processHelp( e );

            }
        });

        add( buttonsPanel, BorderLayout.SOUTH );
        // Columns on the single row are Help 0, glue 1, Back 2, Next 3, Finish 4 and Cancel 5; the
        // buttons span two rows while the glue spans one. Finish gets a 20-pixel left inset to set
        // it apart from Back and Next.
        buttonsPanel.add( backButton, new GridBagConstraints( 2, 0, 1, 2, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 0, 5, 0 ), 0, 0 ));
        buttonsPanel.add( nextButton, new GridBagConstraints( 3, 0, 1, 2, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 5, 0 ), 0, 0 ));
        buttonsPanel.add( finishButton, new GridBagConstraints( 4, 0, 1, 2, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 20, 5, 0 ), 0, 0 ));
        buttonsPanel.add( cancelButton, new GridBagConstraints( 5, 0, 1, 2, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ));
        buttonsPanel.add( glue, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ));
        buttonsPanel.add( helpButton, new GridBagConstraints( 0, 0, 1, 2, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 0, 5, 0 ), 0, 0 ));

        // BorderLayout gives the WEST component its preferred width, which PWizardNavigator
        // reports as a fixed value.
        add( navigator, BorderLayout.WEST );
        add( pages, BorderLayout.CENTER );
    }

    /**
     * Inserts a component just left of Back: every component at or right of Back's column moves
     * one column right, and the new one takes Back's old column, with gap pixels of right inset.
     * With Back at column 2, Back, Next, Finish and Cancel move to 3 to 6 and comp lands at 2; a
     * second call inserts at 3, between the first added component and Back.
     */
    public void addButtonPanelElement( Component comp, int gap ){
        GridBagLayout gbl = ( GridBagLayout )buttonsPanel.getLayout();
        // GridBagLayout.getConstraints returns a copy, so each changed copy must be written back
        // with setConstraints.
        GridBagConstraints gbc = gbl.getConstraints( backButton );
        int backButtonIndex = gbc.gridx;

        // Shift all elements at or to the right of the index
        // The elements are laid out along the buttonsPanel's
        // single horizontal row so it is easy to iterate over them
        Component[] elements = buttonsPanel.getComponents();
        for ( int i = elements.length - 1; i >= 0; i-- ){
            Component element = elements[ i ];
            gbc = gbl.getConstraints( element );

            if ( gbc.gridx >= backButtonIndex ){
                gbc.gridx++;
                gbl.setConstraints( element, gbc );
            }
        }

        GridBagConstraints newgbc = new GridBagConstraints( backButtonIndex, 0, 1, 2, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 0, 5, gap ), 0, 0 );
        buttonsPanel.add( comp, newgbc );
    }

    /**
     * The dialog title is the page name with newlines turned into spaces, while the navigator
     * entry uses the raw name. A page whose name is null throws before anything is stored, and the
     * exception is only printed, so that page is not added.
     */
    public void addPage ( Component page ) {
        try {
            String name = page.getName();
            String title = name.replace( '\n', ' ' );
            titles.put( page, title );
            pages.add( page );
            if ( useNavigator )
                navigator.addEntry( page );

        } catch( Exception e ) {
            e.printStackTrace(); // just in case
        }
    }

    /**
     * Shows the page without any page-switch events, then sets the dialog title from the recorded
     * title and refreshes Back and Next. For an index out of range the exception is printed and
     * the title, navigator and buttons are not touched.
     */
    public void setVisiblePage( int index ){
        try {
            pages.setVisiblePanel( index ); // throws IndexOutOfBoundsException
            Component page = pages.getVisiblePanelComponent();
            dlg.setTitle(( String )titles.get( page ));

            if ( useNavigator )
                navigator.setSelected( page );

            updateWizardControls();
        } catch ( IndexOutOfBoundsException ioobe ){
            System.out.println( "PWizard::setVisiblePage exception: " + ioobe );
        }

    }

    public void processNext(){
        try {
            // if the current page has a next page, go there
            int visiblePageIndex = pages.getVisiblePanelIndex();
            // A forward search returns either -1 or an index above the visible one, which is at
            // least 1, so comparing with 0 tells the two apart.
            int nextVisitablePageIndex = findVisitablePage( true, visiblePageIndex );
            if ( nextVisitablePageIndex > 0 )
                showWizardPage( nextVisitablePageIndex, false );
            else
                System.out.println( "PWizard::next; can't go forward!" );
        } catch ( Exception e ){
            System.out.println( "PWizard::next exception, e = " + e );
        }
    }

    public void processBack(){
        try {
            // if the current page has a previous enabled page, go to it
            int visiblePageIndex = pages.getVisiblePanelIndex();
            // Going back, index 0 is a valid target, so only -1 means there is no earlier enabled
            // page.
            int previousVisitablePageIndex = findVisitablePage( false, visiblePageIndex );

            if ( previousVisitablePageIndex >= 0 )
                showWizardPage( previousVisitablePageIndex, false );
            else
                System.out.println( "PWizard::back; can't go back!" );
        } catch ( Exception e ){
            System.out.println( "PWizard::back exception, e = " + e );
        }
    }


    // Method used for flipping pages without processing for navigation purposes such as
    // switching from one "selected" form page to another
    public void showWizardPage ( String page, boolean force ){
        int newPageIndex = pages.nameToIndex( page );
        showWizardPage( newPageIndex, force );
    }


    /**
     * A return inside the try still runs the finally block, so even an ignored request reselects
     * the visible page's navigator entry and refreshes Back and Next. The same step undoes the
     * toggle the user clicked when a listener vetoes the switch.
     */
    public void showWizardPage ( int index, boolean force ){
        try {
            pages.getVisiblePanel();
            int visiblePageIndex = pages.getVisiblePanelIndex();

            // it's not an error to attempt switching to the visible page, so handle gracefully
            if (( !force && index == visiblePageIndex ) || index <= -1 )
                return;

            // The indexes are boxed as Integer, and PropertyChangeSupport and
            // VetoableChangeSupport do not fire for equal non-null values, so a forced switch to
            // the page already shown sends no events but still shows it again. A veto throws
            // before setVisiblePage, so the old page stays visible.
            pageSwitchVetoSupport.fireVetoableChange( PAGE_SWITCH, visiblePageIndex, index );
            setVisiblePage( index );
            pageSwitchSupport.firePropertyChange( PAGE_SWITCH, visiblePageIndex, index );
        } catch (  PropertyVetoException pve ){
            // Do nothing. Just eat the exception
        } catch (  Exception e ){
            System.out.println( "PWizard::showWizardPage exception, e = " + e );
            e.printStackTrace(); // just in case
        } finally {
            Component page = pages.getVisiblePanelComponent();

            if ( useNavigator )
                navigator.setSelected( page );

            updateWizardControls();
        }
    }


    /**
     * Ignores null, the visible page and a page already in the requested state. findVisitablePage
     * skips disabled pages, so Back and Next are recomputed after the change.
     */
    public void setPageEnabled( Component page, boolean enabled ){
        if ( page == null || ( page == getVisiblePage() ) || page.isEnabled() == enabled ) return;
        if ( useNavigator )
            navigator.setEnabled( page, enabled );

        page.setEnabled( enabled );
        updateWizardControls();
    }


    public void processFinish(){
        try {
            // A veto throws here and ends in the generic catch: it is printed, finish listeners
            // are not told and exitValue keeps its value.
            finishVetoSupport.fireVetoableChange( FINISH, false, true );
            finishSupport.firePropertyChange( FINISH, false, true );
            exitValue = FINISH_OPTION;
        } catch ( Exception e ){
            System.out.println( "PWizard::finish exception, e = " + e );
            e.printStackTrace(); // just in case
        }
    }

    public void processCancel(){
        try {
            // As with finish, a veto stops both the notification and the change of exitValue.
            cancelVetoSupport.fireVetoableChange( CANCEL, false, true );
            cancelSupport.firePropertyChange( CANCEL, false, true );
            exitValue = CANCEL_OPTION;
        } catch ( Exception e ){
            System.out.println( "PWizard::cancel exception, e = " + e );
            e.printStackTrace(); // just in case
        }
    }


    /**
     * The action event is not used; listeners get a help event with old value false and new value
     * true.
     */
    public void processHelp( ActionEvent e ){
        try {
            helpSupport.firePropertyChange( HELP, false, true );
        } catch ( Exception ex ){
            System.out.println( "PWizard::help exception, ex = " + ex );
            ex.printStackTrace(); // just in case
        }
    }

    /**
     * These delegate to the page group, so their indexes are the same ones the navigation methods
     * use.
     */
    public int getPageCount () {
        return pages.getComponentsCount();
    }

    public Component getPageAt ( int i ) {
        return pages.getComponentAt( i );
    }

    public int pageToIndex ( Component c ) {
        return pages.componentToIndex( c );
    }

    public Component getVisiblePage(){
        return pages.getVisiblePanelComponent();
    }

    public int getVisiblePageIndex(){
        return pages.getVisiblePanelIndex();
    }

    /**
     * Each button is enabled only when an enabled page exists in its direction.
     */
    public void updateWizardControls () {
        int visiblePageIndex = pages.getVisiblePanelIndex();
        nextButton.setEnabled( findVisitablePage( true, visiblePageIndex ) != -1 );
        backButton.setEnabled( findVisitablePage( false, visiblePageIndex ) != -1 );
    }

    /**
     * Scans outward from the page next to index in the chosen direction and returns the first
     * enabled page. It returns -1 when there are no pages, when index is negative or when the scan
     * runs past either end. With 4 pages, index 1 and page 2 disabled, a forward search returns 3;
     * a backward search returns 0 if page 0 is enabled, else -1.
     */
    private int findVisitablePage( boolean after, int index ){
        int totalPages = getPageCount();
        if ( totalPages == 0 || index < 0 )
            return -1;

        if ( after ){
            if (( index + 1 ) >= totalPages )
                return -1;

            while ( ++index < totalPages ){
                Component c = getPageAt( index );

                if ( c != null && c.isEnabled() ){
                    return index;
                }
            }
            return -1;
        }

        // looking backwards
        if ( index <= 0 ) return -1;

        while ( --index >= 0 ){
            Component c = getPageAt( index );

            if ( c != null && c.isEnabled() ){
                return index;
            }
        }

        return -1;
    }


    // listeners

    // page switch events
    protected void addPageSwitchListener( PropertyChangeListener listener ){
        // Plain listeners get the old and new page index after the page has changed; vetoable
        // listeners get them beforehand and can block the switch by throwing
        // PropertyVetoException.
        pageSwitchSupport.addPropertyChangeListener( listener );
    }

    protected void removePageSwitchListener( PropertyChangeListener listener ){
        pageSwitchSupport.removePropertyChangeListener( listener );
    }

    protected void addPageSwitchVetoableListener( VetoableChangeListener listener ){
        pageSwitchVetoSupport.addVetoableChangeListener( listener );
    }

    protected void removePageSwitchVetoableListener( VetoableChangeListener listener ){
        pageSwitchVetoSupport.removeVetoableChangeListener( listener );
    }

    // cancel events
    protected void addCancelListener( PropertyChangeListener listener ){
        cancelSupport.addPropertyChangeListener( listener );
    }

    protected void removeCancelListener( PropertyChangeListener listener ){
        cancelSupport.removePropertyChangeListener( listener );
    }

    protected void addCancelVetoableListener( VetoableChangeListener listener ){
        // A veto here stops both the Cancel button and the window close from reaching cancel
        // listeners.
        cancelVetoSupport.addVetoableChangeListener( listener );
    }

    protected void removeCancelVetoableListener( VetoableChangeListener listener ){
        cancelVetoSupport.removeVetoableChangeListener( listener );
    }

     // finish events
    protected void addFinishListener( PropertyChangeListener listener ){
        finishSupport.addPropertyChangeListener( listener );
    }

    protected void removeFinishListener( PropertyChangeListener listener ){
        finishSupport.removePropertyChangeListener( listener );
    }

    protected void addFinishVetoableListener( VetoableChangeListener listener ){
        // A veto here keeps exitValue from becoming FINISH_OPTION.
        finishVetoSupport.addVetoableChangeListener( listener );
    }

    protected void removeFinishVetoableListener( VetoableChangeListener listener ){
        finishVetoSupport.removeVetoableChangeListener( listener );
    }

    // Help events
    protected void addHelpListener( PropertyChangeListener listener ){
        helpSupport.addPropertyChangeListener( listener );
    }

    protected void removeHelpListener( PropertyChangeListener listener ){
        helpSupport.removePropertyChangeListener( listener );
    }
}
