package com.portal.bas.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectDataListener;
import com.portal.bas.PModelHandle;

import java.beans.Beans;
import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * A field that is hidden at runtime and puts a constant value into
 * the collected data.
 */
public class PIAConstant extends PIAReadOnlyField implements PCollectDataListener, Serializable
{
private Object mConst;
public PIAConstant()
{
	// The field is hidden at runtime, so the text only matters at design time.
	setText("");
	/* Not needed at runtime. */
	if (! Beans.isDesignTime())
		setVisible(false);
}
/**
 * Sets the constant value.
 */
public void setConstValue(Object val)
{
	mConst = val;

	/*
	 * We will use the text field as the visible display for the
	 * static field.
	 */
	if (Beans.isDesignTime())
		setText(val.toString());
}
/**
 * Gets the constant value.
 */
public Object getConstValue()
{
	return mConst;
}
public void collectData(PCollectDataEvent event)
{
	try
	{
		PModelHandle model = event.getModel();
		// Writes the constant, possibly null, under the field's description whatever the event's
		// reason. It always uses the global client services.
		PClientContext.getServices().setModelField(model, getModelFieldDescription(), mConst);
	}
	catch(RemoteException re)
	{
		// Failure is printed, and the field is marked invalid.
		re.printStackTrace();
		event.setInvalidComponent(this);
	}
}
}
