/*
 * Controller bean that the enum field names as its controller. update reads the field value from a
 * model handle using the display specification, or the field specification when there is none. It
 * passes the value to collecting handles and then to setField. getRemoteListenerHandle registers
 * this bean for "modelHandleProperty" events, and propertyChange rebinds the model on
 * "modelHandle" changes. The light-data methods wrap getField and setField, turning a
 * RemoteException into null or a log entry.
 */
package com.portal.bas.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCachedContext;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PFieldControllerBean;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PLightComponent;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;

public class PIAFieldBean extends PFieldControllerBean implements PropertyChangeListener, PLightComponent {
  	public PIAFieldBean()
  	  throws RemoteException {
		
  	}

	 /**
	  * Prefers the display description and falls back to the model description when the display
	  * description is null or empty. Returns null on a remote failure.
	  */
	 public String getDataDescriptor() 
	{
		try
		{
			String s = getDisplayFieldDescription();
			if( s == null || s.length() == 0)
				s = getModelFieldDescription();
			return s;
		}
		catch (RemoteException e)
		{
			return null;
		}
	}

	public Object getLightData() 
	{
		try
		{
			return getField();
		}
		catch (RemoteException e)
		{
			return null;
		}
	}

	public void setLightData(Object value) 
	{
		try
		{
			setField(value);
		}
		catch (RemoteException e)
		{
			if (DefaultLog.doLog(2))
			{
				DefaultLog.log(this, 2, e);
			}
		}
	}
	public void update(int reason, Object data)
	  throws RemoteException 
  {
		PModelHandle mh = null;
		// reason 1: data is the name of the changed property
		if( reason == 1 )
		{
			String prop = (String)data;
			// Only a change of the display description makes the field reread its current model.
			// Other property names are ignored.
			if( ! prop.equals("displayFieldDescription") )
				return;
			mh = getModel();
		} 
		else
			mh = (PModelHandle)data;
		if( mh == null ) return;
		// The handle is stored before reading, so later calls see the handle being displayed.
		mFList = mh;
		if (DefaultLog.doLog(8))
		{
			DefaultLog.log(this, 8, "Field.update - data=" + mh + " spec=" + getFieldSpec() );
		}
		if (mh == null) return;
		try
		{
			PFieldSpecification spec = getDisplaySpec();
			if( spec == null ) spec = getFieldSpec();
			if( spec == null ) return;
			Object obj = getFieldWithRestriction(mh, spec);
			if (DefaultLog.doLog(8))
			{
				DefaultLog.log(this, 8, "Field.update - got " + obj);
			}
			if( mh instanceof PCollectingModelHandle )
			{
				// The value is recorded under the same descriptor getDataDescriptor gives, usually
				// the display description.
				String ospec  = getDataDescriptor();
				((PCollectingModelHandle)mh).setValue(ospec, obj);
				if (DefaultLog.doLog(8))
				{
					DefaultLog.log(this, 8, "Collected field " + ospec + " val=" +
							obj);
				}
			}
			setField( obj );
		}
		catch (PBadFieldDescriptionException e)
		{
			if (DefaultLog.doLog(8))
			{
				DefaultLog.log(this, 2, e);
			}
			throw new RemoteException("error.baddesc", e);
		}
		catch (EBufException e)
		{
			throw createClientException(e);
		}
		catch (Exception e)
		{
			if (DefaultLog.doLog(8))
			{
				DefaultLog.log(this, 2, e);
			}
			// A RemoteException raised inside the try clears the field instead of propagating.
			// Other exceptions are wrapped with an empty message.
			if( e instanceof RemoteException )
				setField(null);
			else
				throw new RemoteException("", e);
		}
	}
	public Object getSelectionDataFor(String dataItem, int index)
	  throws RemoteException {
		// Only the "field" item is supported. It is read directly through the cached connection,
		// and the index is not used.
		if (dataItem.equals("field")) 
		{
		    PCachedContext conn = getAppController().getConnection();
		    try
		    {
				return conn.getModelField((FList)conn.lookupModel(getModel()), getFieldSpec());
		    }
		    catch (EBufException e)
		    {
				throw createClientException(e);
		    }
	   	}
		return null;
	}

	public Object getRemoteListenerHandle(String type)
	    throws RemoteException 
	{
		// Any other listener type gets null.
		if (type.equals("modelHandleProperty")) 
		{
			return getAppController().postEventListener(this, this);
	    }
		return null;
	}

	public void propertyChange(PropertyChangeEvent evt) 
	{
		// A modelHandle change rebinds this controller. Remote failures are logged.
		if (evt.getPropertyName().equals("modelHandle")) 
		{
	        try 
	        {
		    	setModel( (PModelHandle)evt.getNewValue() );
			}
			catch (RemoteException re) 
			{
				if (DefaultLog.doLog(2))
				{
					DefaultLog.log(this, 2, re);
				}
			}
	    }
	}
}
