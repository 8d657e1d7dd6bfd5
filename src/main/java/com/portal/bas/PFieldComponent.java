package com.portal.bas;

import java.rmi.RemoteException;

/**
public interface PFieldComponent supports the basic
functionality for components that display a
Field.
*/
public interface PFieldComponent
	extends PViewComponent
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

	// display format

	/**
	sets the field description, summarizing how to
	use printf descriptions to convert data into a string.
	@param displayForm the format description.
	*/
	void setDisplayFieldFormat(String displayForm)
		throws RemoteException;

	/**
	gets the field description, summarizing how to
	use printf descriptions to convert data into a string.
	*/
	String getDisplayFieldFormat()
		throws RemoteException;

	/**
	sets the Help ID associated with a component.
	*/
	void setHelpID(String id);

	/**
	gets the Help ID associated with a component.
	@return the current Help ID.
	*/
	String getHelpID();
}
