package com.portal.bas.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCompoundFieldSpec;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldController;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Controller variant that keeps no list itself; each update publishes a freshly built list to
 * views as a "list" data change.
 */
public class PIAListController
	extends		PFieldController
{

	public PIAListController() throws RemoteException {
		super();
	}

	public synchronized void update( int reason, Object data ) throws RemoteException {

		try {

			PDataFieldSpecification	spec = getFieldSpec();
			PFieldSpecification 	mFieldDisp = getDisplaySpec();

			//	We can't know what to load if no display field is available.
			if	(	(	mFieldDisp == null	)
				||	(	spec == null	)
				||	(	getModel() == null	)	)
				return;

			/**
			@todo Do we need to break up the UI throw event out of a background thread, as happens in PIAFieldBean?
			*/
			Vector	array = null;
			if (mFieldDisp instanceof PCompoundFieldSpec)
				array = getCompSpecArray(mFieldDisp);
			else
				array = getSpecArray(mFieldDisp);

			// Fires only after a list was built. The early return on a missing spec, display spec
			// or model fires nothing, so views keep their previous list.
			fireDataChangeEvent("list", (Object)array);

		} catch( Exception e ) {
			
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e );
			
			// All failures are rewrapped with an empty message; the cause carries the detail.
			throw	new RemoteException( "", e );
		}
	} //	update()  

	/**
	Iterates through the Infranet array specified by the model handle and the field 
	specification, fills up the Vector and returns it to the caller.
	*/
	Vector getCompSpecArray (PFieldSpecification spec) throws RemoteException {
		if (DefaultLog.doLog(8))
			DefaultLog.log (this, 8, "Formatting compound spec");

		// We pass the same "spec" to all elements of the built return array.
		try {
			Vector				array = new Vector();
			PDataFieldSpecification	sp = getFieldSpec();
			
			// This RemoteException is caught by the general handler below and reaches callers as
			// "error.infranet" with "error.badspec" as its cause.
			if ( !sp.isArray() )
		  		throw	new RemoteException( "error.badspec" );
		  
			// A null field fails on the next line and is also reported as "error.infranet".
			SparseArray sa = (SparseArray)getField(sp);
			
			Enumeration enumVals = sa.getValueEnumerator();
			
			while (enumVals.hasMoreElements()) {

				FList elem = (FList)enumVals.nextElement();
				Object line = getFieldWithRestriction(elem, spec);

				array.addElement ( line );

			}

			return	array;

		} catch	( PBadFieldDescriptionException e ) {

			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e );

		  	throw	new RemoteException( "error.baddesc", e );

		} catch	( EBufException ebe ) {

			throw	new RemoteException( "error.infranet" );
		
		} catch ( Exception e2) {

			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e2);

			throw new RemoteException( "error.infranet", e2);
		}
	} //	getCompSpecArray()


	/**
	Iterates through the Infranet array specified by the model handle and the field
	specification and returns a Vector with the display field of each of the elements.
	*/
	Vector getSpecArray (PFieldSpecification spec) throws RemoteException {

		try {

			Vector				array = new Vector();
			PInfranetConnectionImpl    impl = getConnection();
			// Elements come from the field spec's array enumeration against the live connection,
			// each as its own per-element spec.
			Enumeration		enumFieldSpec = getFieldSpec().getArrayEnumeration
														(impl, getModel() );
			while( enumFieldSpec.hasMoreElements() ) {

				PDataFieldSpecification	sp = (PDataFieldSpecification)enumFieldSpec.nextElement();
				// Appending the display spec to the element spec makes the lookup read the display
				// field inside that element. A spec that is not a PDataFieldSpecification throws
				// ClassCastException out of this method.
				sp.append( (PDataFieldSpecification)spec );

				array.addElement( getFieldWithRestriction( sp )	) ;
			}

			return	array;

		} catch	( PBadFieldDescriptionException e ) {

			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e );

		  	throw	new RemoteException( "error.baddesc", e );

		} catch	( EBufException ebe ) {

			throw	new RemoteException( "error.infranet" );

		}
	} //	getSpecArray()

	public Object getSelectionDataFor(String   dataItem, int index) throws RemoteException {
		// Obtain the underlying data connection
		PInfranetConnectionImpl   impl = getConnection();
		
		try { // get the current list from the model
			// dataItem must be non-null: "list" returns the whole field, "item" the element at
			// index.
			if (dataItem.equals( "list" ) )
				return   impl.getModelField((FList)impl.lookupModel( getModel()), getFieldSpec());
			else if (dataItem.equals("item")) {
				PDataFieldSpecification spec = getFieldSpec();
				return   impl.getModelField((FList)impl.lookupModel( getModel()), spec.getSpecForElement(index));
			} else
				throw new RemoteException("error.badparam"); // This is a programmer error if it happens
			
		} catch (EBufException ebe) {
			// The EBufException is not chained; only the message key is passed on.
			throw new RemoteException("error.infranet");
		}
	} //   getSelectionDataFor()


}
