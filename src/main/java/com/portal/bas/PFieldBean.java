package com.portal.bas;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
public interface PFieldBean is used to support adapters for Display Components.
*/
public interface PFieldBean
	extends Remote
{
	// model field descriptions

	/**
	sets the field description, actually the descriptor used to
	format and retrive data
	@param modelField the field description.
	*/
	void setModelFieldDescription(String modelField)
		throws RemoteException;

	/**
	gets the field description, actually the descriptor used to format
	and retrieve data.
	*/
	String getModelFieldDescription()
		throws RemoteException;

	// display field descriptions

	/**
	sets the field description, the descriptor used to
	format and retrive data
	@param displayField the field description.
	*/
	void setDisplayFieldDescription(String displayField)
		throws RemoteException;

	/**
	gets the field description, the descriptor used to
	format and retrive data
	*/
	String getDisplayFieldDescription()
		throws RemoteException;

	/**
	Sets the class name implemented in the associated bean class
	@param className the class name
	*/
	void setAssociatedClass(String className)
		throws RemoteException;

	/**
	Gets the class name implemented in the associated bean class
	*/
	String getAssociatedClass()
		throws RemoteException;
		
	/**
	Set the field of a Field being controlled at a specified location.
	@param data the data to set.
	*/
	void setField(Object data)
		throws RemoteException;

	/**
	Get the data from the Field.
	@return The Field data.
	*/
	Object getField()
		throws RemoteException;

	/**
	Provide data to be fetched / rendered by the Field component and/or adapted to
	a customized bean editor/GUI.
	@param loc the node location
	@param iid  the model IID.
	@return Object the data object.
	@see PDataFieldSpecification
	*/
	Object togglePrimaryToSecondary(int loc, int iid)
		throws RemoteException;

	/**
	Provides a controlled method of reverting to previous data from where ever
	it came from. Note that any way for a component to revert to a previous
	state should only be used by the component itself in the control logic.
	The call is value and implementation dependent. You can revert to the same
	data with no errors. The loc parameter only applies to component that
	may deal with tables, lists, trees. Use a -1 at all times as the value.
	Param loc can be external to this interface and the persitent state of the
	implementation.
	@param loc the node location
	@see PDataFieldSpecification
	*/
	void revertToPrimary(int loc)
		throws RemoteException;

}
