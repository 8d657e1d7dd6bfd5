package com.portal.bas;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;

/**
<code>PFieldComponentImpl</code> supports the basic
functionality that Views Components that display
Field data must have.
*/
public class PFieldComponentImpl
	extends PComponentImpl
	implements Serializable
{
	// mDel only in super class
	private String mFieldDesc;
	private String mFieldDisp;
	private String mFieldForm;
	private String mAssocClass;
	private String mHelpID;

	/**
	 * Transient and built lazily, so it is null after deserialization or a format change, and
	 * getFormatter rebuilds it.
	 */
	private transient PInfranetMessageFormat mFormat;

	/**
	Constructs a field implementation
	Need to set the delegate
	*/
	public PFieldComponentImpl(PFieldComponent del)
		throws RemoteException
	{
		super(del);

		// sanity check
		if (mDel == null)
		{
			// Every setter fires its property change through mDel, so a null delegate is rejected
			// at once.
			throw new IllegalArgumentException();
		}

		// provides no marking
		mFieldForm = "{0}";
	}

	/**
	Register this component for the behaviour.
	*/
	public void register()
		throws RemoteException
	{
		super.register();

		// Republishes the current descriptions, which may still be null, after the base
		// registration.
		setProperty("modelField", mFieldDesc);
		setProperty("displayField", mFieldDisp);
	}

	/**
	sets the field description, the descriptor used to
	format and retrive data
	@param fieldDesc the field description.
	*/
	public void setModelFieldDescription(String fieldDesc)
		throws RemoteException
	{
		String old = mFieldDesc;

		mFieldDesc = fieldDesc;
		// Listeners are told before the value is stored with setProperty.
		mDel.firePropertyChange("modelFieldDescription", old, mFieldDesc);

		setProperty("modelField", mFieldDesc);
	}

	/**
	gets the field description, the descriptor used to
	format and retrive data
	*/
	public String getModelFieldDescription()
		throws RemoteException
	{
		return mFieldDesc;
	}

	/**
	sets the field description, the descriptor used to
	format and retrive data
	@param fieldDisp the field description.
	*/
	public void setDisplayFieldDescription(String fieldDisp)
		throws RemoteException
	{
		String old = mFieldDisp;

		mFieldDisp = fieldDisp;
		mDel.firePropertyChange("displayFieldDescription", old, mFieldDisp);

		setProperty("displayField", mFieldDisp);
	}

	/**
	gets the field description, the descriptor used to
	format and retrive data
	@return the field description.
	*/
	public String getDisplayFieldDescription()
		throws RemoteException
	{
		return mFieldDisp;
	}

	/**
	sets the field description, summarizing how to
	use printf descriptions to convert data into a string.
	@param fieldForm the format description.
	*/
	public void setDisplayFieldFormat(String fieldForm)
		throws RemoteException
	{
		// sanity check
		if (fieldForm == null)
		{
			// A null pattern throws here, before getResource or the formatter sees it.
			throw new NullPointerException();
		}

		String old = mFieldForm;

		// The stored pattern is what getResource returns for the given text; listeners get the
		// previous stored pattern as the old value.
		mFieldForm = getResource(fieldForm);
		// Drops the cached formatter so the next getFormatter uses the new pattern.
		mFormat = null;
		mDel.firePropertyChange("displayFieldFormat", old, mFieldForm);
	}

	/**
	gets the field description, summarizing how to
	use printf descriptions to convert data into a string.
	@return the format description.
	*/
	public String getDisplayFieldFormat()
		throws RemoteException
	{
		return mFieldForm;
	}

	/**
	sets the Help ID associated with a component.
	If a help broker is available and the delegate
	is a Component, the Help ID is set on it via CSH.
	*/
	public void setHelpID(String id)
	{
		// The ID is kept even when no help broker exists or the delegate is not a Component.
		mHelpID = id;

		PClientServices cs = PClientContext.getServices();
		// HelpBroker may be null
		HelpBroker hb = cs.getHelpBroker();

		if (hb  != null && mDel instanceof Component)
			CSH.setHelpIDString((Component) mDel , mHelpID);
	}

	/**
	gets the Help ID associated with a component.
	@return the current Help ID.
	*/
	public String getHelpID()
	{
		return mHelpID;
	}

	/**
	Sets the class name implemented in the associated bean class
	@param name the class name
	*/
	public void setAssociatedClass(String name)
	{
		String old = mAssocClass;
		mAssocClass = name;
		mDel.firePropertyChange("associatedClass", old, mAssocClass);
	}

	/**
	Gets the class name implemented in the associated bean class
	*/
	public String getAssociatedClass()
	{
		return mAssocClass;
	}

	public PInfranetMessageFormat getFormatter()
		throws IllegalComponentStateException
	{
		// Built once, so a later change of the component's locale is not seen until
		// setDisplayFieldFormat resets the format.
		if (mFormat == null)
		{
			Locale loc = null;

			if (mDel instanceof Component)
			{
				// Component.getLocale throws IllegalComponentStateException when neither the
				// component nor a parent has a locale.
				loc = ((Component)mDel).getLocale();
			}
			else
			{
				loc = Locale.getDefault();
			}
			mFormat = new PInfranetMessageFormat(mFieldForm, loc);
		}

		return mFormat;
	}

	/**
	Formats the data to what is displayed by this component.
	@param val the data to format.
	@return String the formatted string 
	*/
	public String formatData(Object val)
		throws IllegalComponentStateException
	{
		String fmtData = null;
		PInfranetMessageFormat format = getFormatter();

		// A Vector or Object[] supplies the arguments in order; anything else, null included,
		// becomes argument {0}.
		if (val instanceof Vector)
		{
			fmtData = format.format((Vector)val);
		}
		else if (val instanceof Object[])
		{
			fmtData = format.format((Object[])val);
		}
		else
		{
			// wrap simple Object in array
			Object[] args = { val };
			fmtData = format.format(args);
		}

		return fmtData;
	}

	/**
	Returns a renderer that provides basic formatting
	for entities that implement PFieldComponent. Sub classes
	should override this method to provide renderers specific
	for their needs.
	*/
	public PFieldComponentRenderer getRenderer()
		throws IllegalComponentStateException
	{
		// A new renderer on each call, sharing the cached formatter.
		return new PFieldComponentRenderer(getFormatter());
	}
}
