/*
 * Swing combo box that works as an enumerated application field. A PFieldDelegate links it to its
 * controller and formats values, and a PComponentAttributeImpl keeps the required, error, dirty
 * and default state. buildModel parses the choice part of the display format into integer keys,
 * formats each key into a display string and installs a MapModel. The user sees the strings, and
 * getSelectedValue maps the selected string back to its key. Values arrive through viewDataChange
 * and setLightData, and collectData writes the selected key back into the model handle. At design
 * time the description and format properties are kept in local fields instead of on the
 * controller.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PComponentAttributeImpl;
import com.portal.bas.PFieldBean;
import com.portal.bas.PFieldControllerBean;
import com.portal.bas.PFieldDelegate;
import com.portal.bas.PLightComponent;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;

import java.awt.IllegalComponentStateException;
import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class PIAEnumField extends JComboBox 
	implements PAppFieldComponent, 
	PLightComponent, PComponentAttribute, PCollectDataListener, Serializable {
	
	public PIAEnumField()
	{
		super();
		// Both delegates are created before register(). A RemoteException from any of these steps
		// is ignored.
		try {
			mImpl = new PFieldDelegate(this);
			mAttribImpl = new PComponentAttributeImpl(this);
			mImpl.register();
		}
		catch (RemoteException e)
		{

		}
	}
	/**
	 * Specifications are released while the controller is still reachable, before the delegate
	 * unregisters. The attribute delegate is dropped afterwards, so the attribute methods need it
	 * and must not be called after this.
	 */
	public void unregister() throws RemoteException 
	{
		if ( (mImpl != null) && (mImpl.getController() != null) )
		{
			((PFieldControllerBean)mImpl.getController()).releaseSpecifications();
		}
		mImpl.unregister();
		mAttribImpl = null;
	}
	
	
    public void setModelHandle(PModelHandle data)
      throws java.rmi.RemoteException
    {
		if( isLight() )
		return;
		try
		{
			// Listeners can veto the new handle. A veto skips both setting the model and the
			// property change event.
			fireVetoableChange("modelHandle", null, data);
			mImpl.getController().setModel( data );
			firePropertyChange("modelHandle", null, data);
		}
		catch (PropertyVetoException e) 
		{

		}
		viewDataChange(null);
	}

    public PModelHandle getModelHandle() throws java.rmi.RemoteException 
    {
		if( isLight() )
		return null;
		return mImpl.getController().getModel();
	}
	
	public boolean isLight() throws RemoteException
    {
		return mImpl.isLight();
	}
	
	public String getControllerClassName()  throws RemoteException 
	{
		// The controller is named by class name, which ties this field to PIAFieldBean.
		return "com.portal.bas.comp.PIAFieldBean";
	}
	
	public Vector getTools()
	{
		return mImpl.getTools();
	}
	
	public void setResourceName (String name)
	{
		mImpl.setResourceName(name);
	}

	public String getResourceName()
	{
		return mImpl.getResourceName();
	}
	
	public Remote getRemoteComponent()
	{
		return mImpl.getRemoteComponent();
	}
	
	
	public void setModelFieldDescription(String fieldDesc) 
		throws java.rmi.RemoteException 
	{
		// The old value is always passed as null, so listeners get the event even when the
		// description is unchanged.
		firePropertyChange("modelFieldDescription", null, fieldDesc);
		if(Beans.isDesignTime()) 
		{
			modFD = fieldDesc;
		} 
		else 
		{
		    ((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
		}
	} 

	public String getModelFieldDescription() 
		throws java.rmi.RemoteException 
	{
		if(Beans.isDesignTime())
		{
			return modFD;
		} 
		else  
		{
			return ((PFieldBean)mImpl.getController()).getModelFieldDescription();
		}
	}


	 public void setDisplayFieldDescription(String fieldDisp) 
		throws java.rmi.RemoteException 
	{
		firePropertyChange("displayFieldDescription", null, fieldDisp);
		if(Beans.isDesignTime()) 
		{
			dispFD = fieldDisp;
		} 
		else  
		{
		    ((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
		}
	} 

	public String getDisplayFieldDescription() 
		throws java.rmi.RemoteException 
	{
		if(Beans.isDesignTime())
		{
			return dispFD;
		}
		else 
		{
			return ((PFieldBean)mImpl.getController()).getDisplayFieldDescription();
		}
	}
	    
	public void setDisplayFieldFormat(String fieldForm)
		throws java.rmi.RemoteException
	{
		 // The model is rebuilt at once, both at design time and at run time, so the items follow
		 // the new format.
		 if(Beans.isDesignTime())
	        {
			 formatVal = fieldForm;
	        }
			 else
			 {
	        mImpl.setDisplayFieldFormat(fieldForm);
			 }
			buildModel();	
	}

	 public String getDisplayFieldFormat()
		throws java.rmi.RemoteException
	{
		if(Beans.isDesignTime())
		    return formatVal;
		return mImpl.getDisplayFieldFormat();
	}

	public void setAssociatedClass(String name)
		throws java.rmi.RemoteException 
	{
		firePropertyChange("associatedClass", null, name);
	   	((PFieldBean)mImpl.getController()).setAssociatedClass(name);
	}

	public String getAssociatedClass()
		throws java.rmi.RemoteException 
	{
	    return ((PFieldBean)mImpl.getController()).getAssociatedClass();	
	}

	public void setField(Object field) throws RemoteException
	{
		setLightData(field);
	}

	public Object getField() throws RemoteException
	{
		return getLightData();
	}

	public void setLightData(Object field) {
		// Uses the same formatter that built the items, so the selection is one of the item
		// strings. The value is then recorded as the default and marked clean, so the dirty state
		// is measured from it.
		String d = mImpl.formatData(field);
		setSelectedItem(d);
		setDefault();
		setClean();
		repaint();
	}

	 public Object getLightData() 
	 {
		// Boxes getSelectedValue, so an empty selection becomes -1.
		return new Integer(getSelectedValue());
	}

	public String getDataDescriptor()
	{
		try 
		{
			return getDisplayFieldDescription();
		}
		catch (RemoteException e) 
		{
			return null;
		}
	}

	public void setHelpID (String id)
	{
		mImpl.setHelpID(id);
	}

	public String getHelpID ()
	{
		return mImpl.getHelpID();
	}

	public void resetToDefault() 
	{
		// The selection is restored only when a default was recorded, but the attribute state is
		// reset either way.
		Object d = mAttribImpl.getDefault();
		if (d != null) setSelectedItem(d);
		mAttribImpl.resetToDefault();
	}

	public void clear() 
	{
		// Index 0 is the first item in model order. In the default-choice subclass that is the
		// default entry, because it has the smallest key.
		setSelectedIndex(0);
		mAttribImpl.clear();
	}

	public boolean isRequired() 
	{
		return mAttribImpl.isRequired();
	}

	public void setRequired(boolean b) 
	{
		mAttribImpl.setRequired(b);
	}
	
	public boolean isError() 
	{
		return mAttribImpl.isError();
	}
	
	public void setError(boolean b) 
	{
		mAttribImpl.setError(b);
		// With input tracking off, an error still attaches the dirty handler so that later edits
		// are seen. Removing before adding keeps it from being registered twice.
		if (isInputTracking() == false) 
		{
			if (b) 
			{
				if (dirtyListener == null) dirtyListener = new PDirtyHandlerComboBox(this, mAttribImpl);
				removeItemListener(dirtyListener);
				addItemListener(dirtyListener);
			} 
			else 
			{
				if (dirtyListener != null) removeItemListener(dirtyListener);
			}
		}
	}

	public void setInputTracking(boolean b) 
	{
		boolean old = isInputTracking();
		// Turning tracking on attaches the handler and records the current selection as the
		// default. Turning it off also removes a handler that setError added.
		if (!old && b) 
		{
			if (dirtyListener == null) 
				dirtyListener = new PDirtyHandlerComboBox(this, mAttribImpl);
			removeItemListener(dirtyListener);
			addItemListener(dirtyListener);
			setDefault();
		} 
		else if (!b && dirtyListener != null) removeItemListener(dirtyListener);
		mAttribImpl.setInputTracking(b);
	}

	public boolean isInputTracking() 
	{
		return mAttribImpl.isInputTracking();
	}

	public void setClean() 
	{
		mAttribImpl.setClean();
	}
	
	public boolean isDirty() 
	{
		return (mAttribImpl.isDirty());
	}
	
	public void setDefault() 
	{
		Object d = getSelectedItem();
		mAttribImpl.setDefault(d);
		// The item count is recorded together with the selected item.
		mAttribImpl.setDefaultCount(getItemCount());
	}
	
	/**
	 * Currency display and primary/secondary toggling are not supported here. They report false,
	 * return null or do nothing.
	 */
	public boolean isCurrencyDisplay() 
	{
		return false;
	}

	public void setCurrencyDisplay(boolean b) {}

	public Object togglePrimaryToSecondary(int primary, int secondary)
		throws java.rmi.RemoteException
	{
		return null;
	}

	public void revertToPrimary(int primary)
		throws java.rmi.RemoteException
	{
	}

	/**
	 * Reverse lookup in MapModel. The subclass overrides this method because its model is a
	 * SortedMapModel, not a MapModel.
	 */
	public int getSelectedValue() {
		Object obj = getSelectedItem();
		if (obj == null) return -1;
		MapModel m = (MapModel)getModel();
		Integer val = m.getValue(obj);
		return val.intValue();
	}

	public void addNotify() {
		super.addNotify();
		Object m = getModel();
		// Builds the model on first display when none is a MapModel. A SortedMapModel is never a
		// MapModel, so the subclass relies on the cache check in its own buildModel.
		if (m == null || ! (m instanceof MapModel))
		try {
			buildModel();
			if (isInputTracking()) setDefault();
		}
		catch (RemoteException ex)
		{
			ex.printStackTrace();
		}
	}

	public void viewDataChange(PViewDataChangeEvent event)
	throws RemoteException 
	{
		try 
		{
			// Only "field" events change the selection. Any failure shows the "error.display"
			// message instead of throwing.
			if(event != null && event.getDataName().equals("field")) 
			{
				Object val = event.getData();
				setLightData(val);
			}
		} 
		catch (Exception e) 
		{
			PClientContext.getServices().errorMsg
				(this, "error.display", true);
		}
	}

	public void collectData(PCollectDataEvent event) 
	{
		try 
		{
			// Fields without a model field description never write.
			if (getModelFieldDescription() == null)  return; 
			PModelHandle model = event.getModel();
			Object val = new Integer (getSelectedValue());
			// A forced response writes whenever the field is visible and enabled. Otherwise it
			// writes only when tracking is off or the user changed the value. Hidden or disabled
			// fields never write.
			if (event.forceResponse() == true && isVisible() == true && isEnabled() == true) 
			{
				PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
			}
			else 
			{
				if( isVisible() == true && isEnabled() == true) 
				{
					if ( isInputTracking() == false || isDirty() == true)
					{
						if( val != null )
							PClientContext.getServices().setModelField(model,
							getModelFieldDescription(), val);
					}
				}
			}
		} 
		catch(RemoteException re) 
		{
			re.printStackTrace();
			// Marks this field as the invalid one on the event, so the caller can see which
			// component failed.
			event.setInvalidComponent(this);
		}
	}

	void buildModel() throws RemoteException 
	{
		try 
		{
			String fmt = getDisplayFieldFormat();
			if (fmt == null) return;
			// Hashtable has no defined iteration order, so the items are not listed in numeric
			// order.
			Hashtable proto = new Hashtable();	
			Integer c[] = findChoices(fmt);
			// With no choice part, findChoices returns null and the current model is kept.
			if ( c != null ) {
				for (int i=0; i<c.length; i++) 
				{
					String d = mImpl.formatData(c[i]);
					proto.put(c[i], d);
				}
				setModel( new MapModel(proto) );
			}
		}
		catch (ParseException e) 
		{
			throw new RemoteException( "Bad Format", e );
		}
		catch (IllegalComponentStateException e) 
		{
		}
	}
	
	protected String formatData(Object o) 
	{
		return mImpl.formatData(o);
	}
	
	// Locates the first "choice" sub-format and returns the numeric limits
	// written before each '#', or null if the format has no choice part.
	 Integer[] findChoices(String fmt) throws ParseException
	 {
		// Each pass of the outer loop takes the next '{' and finds its matching '}'. It stops at
		// the first group whose first comma is followed by "choice". Other groups, such as "{1}"
		// in "{1} {0,choice,0#a}", are skipped by resuming from their closing brace.
		int fp = 0;
		int p1 = -1;
		boolean found = false;
		int p2 = 0;
		while ( ! found ) 
		{
			p1 = scanFor(fmt, '{', fp);
			if ( p1 == -1 ) return null;
			int bcnt = 0;
			p2 = 0;
			int p1p = p1;
			// p2 stays 0 until the matching brace is found. bcnt counts nested opens. In
			// "{0,choice,1#{0} item}", the inner '{' raises bcnt to 1, the inner '}' lowers it to
			// 0, and the last '}' becomes p2.
			while ( bcnt > 0 || p2 == 0) {
				int p = scanFor(fmt, '}', p1p+1);
				if ( p == -1 ) throw new ParseException(fmt, p1p);
				int pp = scanFor(fmt, '{', p1p+1);
				if ( (pp != -1) && (pp <= p) ) {
					if ( pp != -1 && (pp < p) ) {
						bcnt++;
						p1p = pp;
					}
					continue;
				}
				if ( bcnt > 0 ) {
					bcnt--;
					p1p = p;
					continue;
				}
				p2 = p;
			}
			// The comma must lie inside this brace group, and spaces after it are skipped before
			// "choice" is compared, case-insensitively.
			int pc1 = scanFor(fmt, ',', p1);
			if ( pc1 == -1 || pc1 > p2 ) 
			{
				fp = p2;
			}
			else 
			{
				pc1++;
				while (  Character.isWhitespace(fmt.charAt(pc1))  ) 
				{
					pc1++;
				}
				if ( ! (fmt.substring(pc1).toLowerCase().startsWith("choice")) ) 
				{
					fp = p2;
				}
				else 
				{
					found = true;
				}
			}
		}
		Vector v = new Vector();
		while (true) 
		{
			// Only '#' limits are collected. The number is the run of digits directly before '#'
			// after skipping whitespace, with a minus sign before it. Example:
			// "{0,choice,-1#None|0#Off|1#On}" yields [-1, 0, 1].
			int hashpos = scanFor(fmt, '#', p1+1, true);
			if (hashpos == -1 || hashpos > p2) break;
			int pp = hashpos;
			// Spaces between the number and '#' are skipped, as in "1 #".
			while ( Character.isWhitespace(fmt.charAt(pp-1)) ) 
			{
				pp--;
			}
			while ( Character.isDigit(fmt.charAt(pp-1)) ) 
			{
				pp--;
			}
			// A '#' with no digits in front of it, as in "a#", makes the format invalid.
			if ( pp == hashpos ) throw new ParseException(fmt, pp);
			if ( fmt.charAt(pp-1) == '-' ) pp--;
			
			v.addElement( new Integer( (fmt.substring(pp, hashpos).trim()) ) );
			// The next '#' is searched for after this one. skipBraces keeps a '#' inside nested
			// braces from counting as a limit.
			p1 = hashpos+1;
		}
		Integer[] ret = new Integer[v.size()];
		v.copyInto( ret );
		return ret;
	}

	int scanFor(String in, char c, int start) 
	{
		// This form does not skip braces, so it finds c even inside nested groups.
		return scanFor(in, c, start, false);
	}
	
	// Returns the position of c at or after start that is outside quotes
	// (and, when skipBraces is set, outside nested braces), or -1.
	int scanFor(String in, char c, int start, boolean skipBraces) 
	{
		boolean q = false;
		boolean qq = false;
		int bCnt = 0;
		for (int pos=start; pos<in.length (); pos++) 
		{
			char at = in.charAt (pos);
			// A backslash is itself skipped, but the character after it is still examined. Single
			// and double quotes toggle independently, so scanFor("a'#'#", '#', 0) returns 4.
			if (at != '\\') 
			{
				if (at == '"') qq = !qq;
				if (at == '\'') q = !q;
				if (skipBraces && (!q) && (!qq) && at == '{') 
				{
					bCnt++;
				} 
				else if (skipBraces && (!q) && (!qq) && at == '}') 
				{
					bCnt--;
				} 
				else if ((!q) && (!qq) && at==c && (!skipBraces || bCnt<=0)) 
				{
					return pos;
				} 
			}
		}
		return -1;
	}
	
	/**
	 * Items are the dictionary's values, read in Dictionary.elements() order.
	 */
	class MapModel extends DefaultComboBoxModel implements Serializable 
	{
		Dictionary mMap;
		MapModel(Dictionary map) 
		{
			mMap = map;
		}
		
		public Object getElementAt(int index) 
		{
			// Walks the enumeration index steps. An index past the end gives the last value.
			Enumeration enumElements = mMap.elements();
			Object ret = enumElements.nextElement();
			while (enumElements.hasMoreElements()) 
			{
				if (index-- == 0) break;
				ret = enumElements.nextElement();
			}
			return ret;
		}
		
		public int getSize() 
		{
			return mMap.size();
		}
		
		/**
		 * Returns the first key whose value equals the item, or null when none does.
		 */
		Integer getValue(Object anItem)
		{
			Enumeration enumKeys = mMap.keys();
			Integer i;
			while (enumKeys.hasMoreElements()) 
			{
				i = (Integer)enumKeys.nextElement();
				if (anItem.equals(mMap.get(i))) return i;
			}
			return null;
		}
	}

	/**
	 * The design-time format is "{0}" until it is set.
	 */
	private String formatVal = "{0}";

	private static final String DEFAULT_FORMAT = "{0}";
	private String modFD = "";
	private String dispFD = "";
	private Dictionary enumValues;
	/**
	 * These delegates are transient, so they are not written when the bean is serialized.
	 */
	private transient PFieldDelegate mImpl ;   
	private transient PComponentAttributeImpl mAttribImpl;
	private transient PDirtyHandlerComboBox dirtyListener;
}
