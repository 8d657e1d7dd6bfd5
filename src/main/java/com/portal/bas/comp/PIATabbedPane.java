/*
 * Tabbed pane that passes a shared model handle to the components in its tabs. For tabs holding a
 * panel group, it also offers a popup menu that switches the group's visible panel. Each tab
 * component stores a model-type prefix, a front priority and optional menu data as client
 * properties, which setModelHandle and handleSelection read. Matching tabs get the handle at once
 * when their priority is nonzero, and only once selected when it is zero. Selection changes pass
 * through a vetoable model; stateChanged then runs handleSelection to rebuild the popup, mouse
 * hook and menu icon for the new tab.
 */
package com.portal.bas.comp;

import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PComponentImpl;
import com.portal.bas.PModelHandle;
import com.portal.bas.PRemoteComponent;
import com.portal.bas.PViewComponent;
import com.portal.bas.PViewDataChangeEvent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PIATabbedPane extends JTabbedPane 
   implements PViewComponent, Serializable,ChangeListener {
   public static final String SELECTED_INDEX = "selectedIndex";
   
   /**
    * Keys of client properties set on each tab component; handleSelection reads the model-type and
    * priority ones through equal literal strings.
    */
   protected static final String MENU_ITEMS = "menuItems";
   protected static final String MENU_ICONS = "menuIcons";
   protected static final String MENU_TIPS = "menuTips";
   protected static final String MODEL_TYPE = "modelType";
   protected static final String TO_FRONT_PRIORITY = "toFront";

   protected transient ImageIcon mMenuIcon;
   protected transient MouseHandler mMouse;
   protected transient PopupHandler mPopup;
   protected transient PComponentImpl mImpl;
	protected transient JPopupMenu mMenu;


	public PIATabbedPane() {
		this(TOP);
	}

	/**
	 * A failed remote registration is only printed, so construction still finishes. The change
	 * listener sits on the pane itself, so it keeps receiving events after setModel installs the
	 * vetoable model.
	 */
	public PIATabbedPane(int tabPlacement) {
		super(tabPlacement);

		try {
			mImpl = new PComponentImpl(this);
			mImpl.register();
		} 
		catch (RemoteException e) {
			e.printStackTrace();
		}

		addChangeListener(this);
		
		setModel(new SelectionModel());
		mMouse = new MouseHandler();
		mPopup = new PopupHandler();
		
		mMenuIcon = PClientContext
									.getServices()
									.loadImageIcon("com/portal/bas/comp/menu.gif");
		}

	public void unregister() throws RemoteException {
		mImpl.unregister();
	}

	public void setModelHandle(PModelHandle data) throws RemoteException {
		//
		// Change all tabs before setting the selected tab because there
		// could be components inside tabs that don't initialize
		// themselves unless they care about changing data.  Those that
		// are hidden might have been set already by a call to the
		// impl method setModelHandle()
		//
		int cnt = getTabCount();
	
		for (int i = 0; i < cnt; i++) {
			Component c = getComponentAt(i);
			if (c instanceof PClientComponent) {
				PClientComponent iac = (PClientComponent)c;
				JComponent jc = (JComponent)iac;
				String mt = (String)jc
									.getClientProperty(MODEL_TYPE);
				String dt = data.getType();
				// Tabs match by prefix: a type "/account/x" matches a tab typed "/" (the
				// four-argument addTab default) or "/account".
				if (dt.startsWith(mt)) {
					Integer pri = (Integer)jc
									   .getClientProperty(TO_FRONT_PRIORITY);
					// Only nonzero-priority tabs get the handle here; priority-zero tabs get it
					// from handleSelection when they become selected.
					if (pri.intValue() != 0) {							   
						iac.setModelHandle(data);
						if (i == cnt-1)
							this.setSelectedComponent(jc);
						}
					}
				}
			}
			
		// The pane's own handle is stored last; handleSelection reads it back through
		// getModelHandle.
		mImpl.setModelHandle(data);
		}

	public PModelHandle getModelHandle() throws RemoteException {
		return mImpl.getModelHandle();
		}

	public boolean isLight() throws RemoteException {
		return false;
		}
	
	public String getControllerClassName() throws RemoteException {
		return mImpl.getControllerClassName();
		}

	/**
	 * Looks through a scroll pane to its view; returns null when the selected component is not a
	 * client component.
	 */
	public Vector getTools() {
		Component c = this.getSelectedComponent();
		if (c instanceof JScrollPane)
			c = ((JScrollPane)c).getViewport().getView();
		
		if (c instanceof PClientComponent)
			return ((PClientComponent)c).getTools();
		else
			return null;
		}

	/**
	 * Collects tools in tab order from tabs whose component is itself a client component, without
	 * unwrapping scroll panes; returns an empty vector rather than null.
	 */
	public Vector getAllTools() {
		int tabCnt = this.getTabCount();
		Vector v = new Vector();

		for (int j = 0 ; j < tabCnt ; j++) {
			Component c = this.getComponentAt(j);
			if (c instanceof PClientComponent) {
				Vector t = ((PClientComponent)c).getTools();
				if (t != null) {
					Enumeration enumElems = t.elements();
					while (enumElems.hasMoreElements())
						v.addElement(enumElems.nextElement());
					}
				}
			}
			
		return v;
		}

	public void setResourceName(String name) {
		mImpl.setResourceName(name);
		}

	public String getResourceName()
	{
		return mImpl.getResourceName();
	}

	public void firePropertyChange(String prop, Object oldV, Object newV) {
		super.firePropertyChange(prop, oldV, newV);
		}

	public void fireVetoableChange(String prop, Object oldV, Object newV)
		throws PropertyVetoException {
			super.fireVetoableChange(prop, oldV, newV);
			}

	public PRemoteComponent getRemoteComponent() {
		return mImpl;
	}
	
	public void viewDataChange(PViewDataChangeEvent event)
	throws RemoteException
	{
	}
	
	/**
	 * Runs after each accepted selection change, because the constructor registers the pane as its
	 * own change listener.
	 */
	public void stateChanged(ChangeEvent ce)
	{
		handleSelection();
	}

	public void addTab(String title, Icon icon, JComponent comp, String tip) {
		addTab(title, icon, comp, tip, "/", 0);
	}

	/**
	 * The tab shows the first title, icon and tip; the full arrays feed the popup, whose item i
	 * names a panel of the group.
	 */
	public void addTab(String[] titles, Icon[] icons, 
	                  PIAPanelGroup pg, String[] tips, String modelType,int frontPri) {

		super.addTab(titles[0], icons[0], pg, tips[0]);

		pg.putClientProperty(MODEL_TYPE, modelType);
		pg.putClientProperty(TO_FRONT_PRIORITY, new Integer(frontPri));
		pg.putClientProperty(MENU_ITEMS, titles);
		pg.putClientProperty(MENU_ICONS, icons);
		pg.putClientProperty(MENU_TIPS, tips);
		
		// When the group reports a new visiblePanel, that name becomes its tab's title.
		pg.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
            	if (e.getPropertyName().equals("visiblePanel")) {
                   Component c = (Component)e.getSource();
                   String n = (String)e.getNewValue();
                   int i = indexOfComponent(c);
                   setTitleAt(i,n);
            	   }
				}
		   });
	
		handleSelection();
	}

	public void addTab(String title, Icon icon, JComponent comp, String tip,
					   String modelType, int frontPri) {
		
		super.addTab(title, icon, comp, tip);

		comp.putClientProperty(MODEL_TYPE, modelType);
		comp.putClientProperty(TO_FRONT_PRIORITY, new Integer(frontPri));
		
		handleSelection();
		}

	/**
	 * Unlike addTab, does not call handleSelection, so the menu and icon change only at the next
	 * selection change.
	 */
	public void insertTab(String title, Icon icon, JComponent comp, String tip,
						  String modType, int frontPri, int index) {
		super.insertTab(title, icon, comp, tip, index);

		comp.putClientProperty(MODEL_TYPE, modType);
		comp.putClientProperty(TO_FRONT_PRIORITY, new Integer(frontPri));
		}


	/**
	 * Tears down the previous tab's popup and mouse listener first, so at most one of each stays
	 * attached.
	 */
	void handleSelection() {
		if (mMenu != null) {
			mMenu.getSelectionModel().removeChangeListener(mPopup);
			this.removeMouseListener(mMouse);
			mMenu = null;
			}
		
		// Removes the menu icon from the previously selected tab; mLastTab is -1 before the first
		// run.
		if ((mLastTab != -1) && (this.getIconAt(mLastTab) != null))
		this.setIconAt(mLastTab, null);
			
		mLastTab = this.getSelectedIndex();	
			
		JComponent jc = (JComponent)this.getSelectedComponent();
		Object mio = jc.getClientProperty(MENU_ITEMS);

		if (mio != null) {
			mMenu = new JPopupMenu();

			String[] mi = (String[])((String[])mio);
			// Each item's action selects it in the menu's selection model, which triggers
			// PopupHandler.
			for (int i = 0; i < mi.length; i++)
				mMenu.add(mi[i]).addActionListener(e -> mMenu.setSelected((Component) e.getSource()));

			mMenu.getSelectionModel().addChangeListener(mPopup);
			this.addMouseListener(mMouse);
			this.setIconAt(mLastTab, mMenuIcon);
			}
			
			try {
				// A selected tab whose type prefix matches and whose priority is zero receives the
				// pane's handle now.
				String mt = (String)jc.getClientProperty("modelType");
				PModelHandle mh = getModelHandle();
				
				if (mh != null) {
					String dt = mh.getType();
					if (dt.startsWith(mt)) {
						Integer pri = (Integer)jc
					     .getClientProperty("toFront");
						if (pri.intValue() == 0 && jc instanceof PClientComponent)
							((PClientComponent)jc).setModelHandle(mh);
					}
				}
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
	}

	void fireAfter(int from, int to) {
		firePropertyChange(SELECTED_INDEX, new Integer(from), new Integer(to));
		}

	class MouseHandler extends MouseAdapter {
		public void mousePressed(MouseEvent me) {
			doPopup(me);
		}

		public void mouseReleased(MouseEvent me) {
			doPopup(me);
		}
		
		/**
		 * Opens the menu, on press and on release, only for a plain left-button event over a tab.
		 */
		private void doPopup(MouseEvent me) {
			if (me.getModifiers() != MouseEvent.BUTTON1_MASK)
				return;
			else {	
				int index = PIATabbedPane.this.getUI().tabForCoordinate(
										PIATabbedPane.this, me.getX(), me.getY());
				if (index == -1)
					return;
				else {
					mMenu.show(PIATabbedPane.this, me.getX(), me.getY());
				}
			}
		}
	}

	/**
	 * Maps the chosen menu index to the same index in the selected group's MENU_ITEMS and shows
	 * that panel.
	 */
	class PopupHandler implements ChangeListener {
		public void stateChanged(ChangeEvent ce)  {
			SingleSelectionModel m = (SingleSelectionModel)ce.getSource();
			int index = m.getSelectedIndex();
			// The menu clears its selection when it closes, which chooses no card.
			if (index == -1)
				return;
			PIAPanelGroup jc = (PIAPanelGroup)PIATabbedPane.this.getSelectedComponent();
			jc.setVisiblePanel(((String[]) jc.getClientProperty(MENU_ITEMS))[index]);
		}
	}
	
	/**
	 * A vetoable listener can refuse a switch by throwing, which skips both the update and the
	 * after event. Re-selecting the same index returns with no events. The wait cursor is restored
	 * in finally in every case.
	 */
	class SelectionModel extends DefaultSingleSelectionModel {
		public void setSelectedIndex(int index) {
			int old = getSelectedIndex();
			if (old == index)
				return;
			
			try {
				PClientContext.getServices().getMainPane()
							  .setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				fireVetoableChange(PIATabbedPane.SELECTED_INDEX,
								   new Integer(old), new Integer(index));

				super.setSelectedIndex(index);

				fireAfter(old, index);
			} catch (Exception e) {
				// PropertyVetoException
			}
			finally {
				PClientContext.getServices().getMainPane().setCursor(Cursor.getDefaultCursor());
			}
		}
	}
	
	/**
	 * Tab that last got the menu icon; -1 until handleSelection first runs.
	 */
	protected transient int mLastTab = -1;
	protected boolean isTracking;

}
