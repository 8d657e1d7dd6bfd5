/*
 * A tabbed pane that passes the model to the client component on each tab. Each tab component
 * carries a model-type prefix and a to-front priority as client properties. A tab added from a
 * PIAPanelGroup gets a popup menu of that group's panels, marked by a menu icon. Picking a menu
 * item switches the group's visible panel, and the group's "visiblePanel" event then renames the
 * tab. Every selection change goes through SelectionModel, which shows a wait cursor, fires a
 * vetoable and then an ordinary "selectedIndex" event, and ends in handleSelection.
 * handleSelection rebuilds the menu and gives the model to priority-0 tabs.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppComponent;
import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PComponentDelegate;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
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

/**
 * Extends JTabbedPane to remember, for each
 * tab, the Swing component that resides there, as well any pop-up
 * menu items that reside on that component.
 */

public class PIATabPane extends JTabbedPane
	implements PAppComponent, Serializable, ChangeListener
{
	public static final String SELECTED_INDEX = "selectedIndex";
	protected static final String MENU_ITEMS = "menuItems";
	protected static final String MENU_ICONS = "menuIcons";
	protected static final String MENU_TIPS = "menuTips";
	/**
	 * Client property keys stored on each tab component: the model-type prefix, the to-front
	 * priority, and a panel group's titles, icons and tips.
	 */
	protected static final String MODEL_TYPE = "modelType";
	protected static final String TO_FRONT_PRIORITY = "toFront";
	
	protected transient ImageIcon mMenuIcon;
	protected transient MouseHandler mMouse;
	protected transient PopupHandler mPopup;
	
	protected transient PComponentDelegate mImpl;
	protected transient JPopupMenu mMenu;
	
	public PIATabPane()
		{
		this(JTabbedPane.TOP);
		}
	
	public PIATabPane(int placement)
		{
		super(placement);
		try
			{
			mImpl = new PComponentDelegate(this);
			mImpl.register();
			} 
		catch (RemoteException e)
			{
			e.printStackTrace();
			}
		addChangeListener(this);
		setModel(new SelectionModel());
		
		mMouse = new MouseHandler();
		mPopup = new PopupHandler();
		mMenuIcon = 
			PClientContext.getServices().loadImageIcon("com/portal/bas/comp/menu.gif");
		}
	
	public void unregister() throws RemoteException
		{
		mImpl.unregister();
		}
	
	public void setModelHandle(PModelHandle data) throws RemoteException
		{
		try
			{
			fireVetoableChange("modelHandle", null, data);
			}
		catch (PropertyVetoException e)
			{
			// A veto leaves the tabs, the controller and the listeners unchanged.
			return;
			}
		int cnt = getTabCount();
		for (int i = 0; i < cnt; i++)
			{
			java.awt.Component c = getComponentAt(i);
			if (c instanceof PClientComponent)
				{
				PClientComponent iac = (PClientComponent)c;
				JComponent jc = (JComponent)iac;
				
				// The component has defined that it should get the model type
				String mt = (String)jc.getClientProperty(MODEL_TYPE);
				String dt = data.getType();
				// A tab matches when the handle's type starts with its model type. For example,
				// the default "/" matches "/account". Tabs with a non-zero priority get the model
				// here. Priority-0 tabs get it later, in handleSelection, when they are selected.
				if (dt.startsWith(mt))
					{
					Integer pri = (Integer)jc.getClientProperty(TO_FRONT_PRIORITY);
					if (pri.intValue() != 0) // Restriction imposed
						{
						iac.setModelHandle(data); // Component to update immediately
						// The presumption here is that the visible component is
						// normally last in the list.
						if (i == cnt - 1)
							{
							// This selection runs handleSelection before the controller is updated
							// below, so handleSelection still reads the previous model there.
							setSelectedComponent(jc); // Set the visible Swing component immediately.
							}
						}
					}
				}
			}
		
		mImpl.getController().setModel(data);
		firePropertyChange("modelHandle", null, data);
		viewDataChange(null); // Result at this level does not matter
		}
		
	public PModelHandle getModelHandle() throws RemoteException
		{
		return mImpl.getController().getModel();
		}

	public boolean isLight() throws RemoteException
		{
		return mImpl.isLight();
		}
		
	public String getControllerClassName() throws RemoteException
		{
		return mImpl.getControllerClassName();
		}

	public Vector getTools()
		{
		// Looks only at the selected tab, and unwraps a scroll pane to reach the component inside
		// it. It returns null if no client component is found.
		java.awt.Component c = getSelectedComponent();
		if (c instanceof javax.swing.JScrollPane)
			{
			c = ((JScrollPane)c).getViewport().getView();
			}
		if (c instanceof PClientComponent)
			{
			return ((PClientComponent)c).getTools();
			}
		return null;
		}
		
	public Vector getAllTools()
		{
		// Merges the tools of every tab, in tab order, into a new Vector that is never null.
		// Scroll panes are not unwrapped here.
		int tabCnt = getTabCount();
		Vector v = new Vector();
		for (int j = 0; j < tabCnt; j++)
			{
			java.awt.Component c = getComponentAt(j);
			if (c instanceof PClientComponent)
				{
				Vector t = ((PClientComponent)c).getTools();
				if (t != null)
					{
					for (Enumeration enumElems = t.elements();
						enumElems.hasMoreElements();)
						{
						v.addElement(enumElems.nextElement());
						}
					}
				}
			}
		return v;
		}
	// Delegating methods
	public void setResourceName(String name)
		{
		mImpl.setResourceName(name);
		}

	public String getResourceName()
		{
		return mImpl.getResourceName();
		}
	
	public java.rmi.Remote getRemoteComponent()
		{
		return mImpl.getRemoteComponent();
		}

	public void viewDataChange(PViewDataChangeEvent event)
		throws RemoteException
		{
		// Someone can override this method, if needed
		}

	public void stateChanged(ChangeEvent ce)
		{
		handleSelection();
		}

	public void addTab(String title, Icon icon, JComponent comp, String tip)
		{
		// Model type "/" with priority 0 means that any handle whose type begins with "/" reaches
		// this tab, but only when the tab is selected.
		addTab(title, icon, comp, tip, "/", 0);
		}
		
	public void addTab(String[] title, Icon icon[], PIAPanelGroup pg, 
		String[] tip, String modelType, int frontPri)
		{
		// Only the first title, icon and tip appear on the tab. The full arrays are kept as client
		// properties for the popup menu.
		super.addTab(title[0], icon[0], (JComponent)pg, tip[0]);
		
		pg.putClientProperty(MODEL_TYPE, modelType);
		pg.putClientProperty(TO_FRONT_PRIORITY, new Integer(frontPri));
		pg.putClientProperty(MENU_ITEMS, title);
		pg.putClientProperty(MENU_ICONS, icon);
		pg.putClientProperty(MENU_TIPS, tip);
		pg.addPropertyChangeListener(
			new java.beans.PropertyChangeListener()
				{
				public void propertyChange(java.beans.PropertyChangeEvent e)
					{
					// When the group shows another panel, the tab takes that panel's name as its
					// title.
					if (e.getPropertyName().equals("visiblePanel"))
						{
						java.awt.Component c = (java.awt.Component)e.getSource();
						String n = (String)e.getNewValue();
						int i = indexOfComponent(c);
						setTitleAt(i, n);
						}
					}
				}
				
		);
		
		// The selection event from super.addTab can fire before the client properties are set.
		// Running handleSelection again lets the menu and the model see them.
		handleSelection();
		}
		
	public void addTab(String title, Icon icon, JComponent comp, String tip,
		String modelType, int frontPri)
		{
		super.addTab(title, icon, comp, tip);
		
		comp.putClientProperty(MODEL_TYPE, modelType);
		comp.putClientProperty(TO_FRONT_PRIORITY, new Integer(frontPri));
		
		handleSelection();
		}

	public void insertTab(String title, Icon icon, JComponent comp, 
		String tip, String modType, int frontPri, int index)
		{
		// Unlike addTab, this does not call handleSelection afterwards.
		super.insertTab(title, icon, comp, tip, index);
		
		comp.putClientProperty(MODEL_TYPE, modType);
		comp.putClientProperty(TO_FRONT_PRIORITY, new Integer(frontPri));
		}
		
	void handleSelection()
		{
		// First detaches the previous tab's menu and its mouse listener, so only the current tab's
		// menu can open.
		if (mMenu != null)
			{
			mMenu.getSelectionModel().removeChangeListener(mPopup);
			removeMouseListener(mMouse);
			mMenu = null;
			}
		
		// mLastTab is -1 before the first selection. After that it marks the tab that may still
		// show the menu icon.
		if (mLastTab != -1 && getIconAt(mLastTab) != null)
			{
			setIconAt(mLastTab, null);
			}
		mLastTab = getSelectedIndex();
		
		JComponent jc = (JComponent)getSelectedComponent();
		Object mio = jc.getClientProperty(MENU_ITEMS);
		if (mio != null)
			{
			mMenu = new JPopupMenu();
			String[] mi = (String[])mio;
			for (int i = 0; i < mi.length; i++)
				{
				// Each item marks itself selected in the menu's selection model. PopupHandler
				// turns that into a panel switch, using the item's position as its index in
				// MENU_ITEMS.
				mMenu.add(mi[i]).addActionListener(e -> mMenu.setSelected((Component) e.getSource()));
				}
			
			mMenu.getSelectionModel().addChangeListener(mPopup);
			addMouseListener(mMouse);
			
			setIconAt(mLastTab, mMenuIcon);
			}
			
		// The component gets the model only if it has defined that it should
		try
			{
			String mt = (String)jc.getClientProperty(MODEL_TYPE);
			PModelHandle mh = getModelHandle();
			if (mh != null)
				{
				String dt = mh.getType();
				if (dt.startsWith(mt))
					{
					Integer pri = (Integer)jc.getClientProperty(TO_FRONT_PRIORITY);
					// Priority-0 tabs receive the model only when they are selected. Non-zero
					// priorities are handled in setModelHandle.
					if (pri.intValue() == 0 && jc instanceof PClientComponent) // Not restricted imposed
						{
						((PClientComponent)jc).setModelHandle(mh);
						}
					}
				}
			}
		catch (RemoteException e)
			{
			e.printStackTrace();
			}
		}
		
	void fireBefore(int from, int to) throws PropertyVetoException
		{
		fireVetoableChange(SELECTED_INDEX, new Integer(from), new Integer(to));
		}
		
	void fireAfter(int from, int to)
		{
		firePropertyChange(SELECTED_INDEX, new Integer(from), new Integer(to));
		}

	/**
	* Handles the firing of popup menus.
	*/
	
	class MouseHandler extends MouseAdapter
		{
		public void mousePressed(MouseEvent me)
			{
			doPopup(me);
			}
		
		public void mouseReleased(MouseEvent me)
			{
			doPopup(me);
			}
		
		private void doPopup(MouseEvent me)
			{
			// Only a left-button event with no modifier keys opens the menu. This check runs on
			// both press and release.
			if (me.getModifiers() != InputEvent.BUTTON1_MASK)
				{
				return;
				}
			int index = getUI().tabForCoordinate(PIATabPane.this, me.getX(), me.getY());
			// -1 means the point is outside every tab. A click on any tab opens the menu of the
			// selected tab.
			if (index == -1)
				{
				return;
				}
			
			mMenu.show(PIATabPane.this, me.getX(), me.getY());
			}
		}
		
	class PopupHandler implements ChangeListener
		{
		public void stateChanged(ChangeEvent ce)
			{
			SingleSelectionModel m = (SingleSelectionModel)ce.getSource();
			int index = m.getSelectedIndex();
			// The menu clears its selection when it closes, which chooses no card.
			if (index == -1)
				{
				return;
				}
			// The index comes from the popup menu's selection model and picks a title from the
			// selected group's MENU_ITEMS.
			PIAPanelGroup jc = (PIAPanelGroup)getSelectedComponent();
			jc.setVisiblePanel(((String[]) jc.getClientProperty(MENU_ITEMS))[index]);
			}
		}
		
	class SelectionModel extends DefaultSingleSelectionModel
		{
		public void setSelectedIndex(int index)
			{
			// Re-selecting the same index does nothing, so no events fire and the cursor does not
			// change.
			int old = getSelectedIndex();
			if (old == index)
				{
				return;
				}
			
			// For a change from 0 to 2, the vetoable event (0, 2) fires first, then the selection
			// is set, then the property change (0, 2) fires. A veto or any other exception skips
			// the remaining steps, and finally always restores the cursor.
			try
				{
				// Set the cursor
				PClientContext.getServices().getMainPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
				fireBefore(old, index); // May throw an exception, in which case this will be skipped
				super.setSelectedIndex(index);
				fireAfter(old, index);
				}
			catch (Exception e)
				{
				}
			finally
				{
				// Return to the default cursor.
				PClientContext.getServices().getMainPane().setCursor(
					Cursor.getDefaultCursor());				
				}
				
			}
		}
		
	/**
	 * The tab currently showing the menu icon, so handleSelection can clear the icon when the
	 * selection moves.
	 */
	protected transient int mLastTab = -1;
	protected boolean isTracking;
	}
