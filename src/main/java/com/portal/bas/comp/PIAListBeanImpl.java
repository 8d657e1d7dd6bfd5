package com.portal.bas.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCachedContext;
import com.portal.bas.PCompoundFieldSpec;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Controller for a list field that keeps the last loaded list in listData and hands that same
 * Vector out through getListData.
 */
public class PIAListBeanImpl 
	extends 		PIAFieldBean 
	implements		PIAListBean {

	Vector	listData;

	public PIAListBeanImpl()  throws RemoteException {
		super();
	}

	public Vector getListData() throws RemoteException {	
		return listData;
	}

	public synchronized void update( int reason, Object data) throws RemoteException {
		
		// A null data argument empties the current Vector in place, so callers still holding an
		// earlier getListData result see it cleared even if the reload below returns early.
		if	(	(listData != null)
			&&	(data == null)	)
			listData.clear();
			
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
			if (mFieldDisp instanceof PCompoundFieldSpec)
				listData = getCompSpecArray(mFieldDisp);
			else
				listData = getSpecArray(mFieldDisp);

		} catch( Exception e ) {
			
			if (DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e );
			
			// Every failure, including the helpers' RemoteExceptions, is rewrapped with an empty
			// message; only the cause carries the detail.
			throw	new RemoteException( "", e );
		}
	} //	update()  

	/**
	 * dataItem must be non-null: "list" returns the whole model field, "item" returns the element
	 * at index, and anything else throws "error.badparam".
	 */
	public Object getSelectionDataFor(String	dataItem, int index) throws RemoteException {

		PCachedContext	impl = getAppController().getConnection();

		try {
			
			if ( dataItem.equals( "list" ) )
			  return	impl.getModelField 
							(	(FList)impl.lookupModel( getModel() ),
								getFieldSpec()		);

			else if (dataItem.equals( "item" ) ) {
				PDataFieldSpecification spec = getFieldSpec();
				return	impl.getModelField 
									(	(FList)impl.lookupModel( getModel() ),
										spec.getSpecForElement(index)	);
			} else
				throw new RemoteException("error.badparam"); // This is a programmer error if it happens
			
		} catch ( EBufException ebe ) {
			
			// The EBufException is not chained, so only the message key reaches the caller.
			throw	new RemoteException( "error.infranet" );
			
		}
	} //	getSelectionDataFor()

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
			
			// Only array fields can be enumerated. This RemoteException is caught by the general
			// handler below, so callers receive "error.infranet" with "error.badspec" as its
			// cause.
			if ( !sp.isArray() )
		  		throw	new RemoteException( "error.badspec" );
		  
			// The array comes from the bean's own field spec; the spec argument only selects what
			// is read from each element. A null field fails in the next line and also surfaces as
			// "error.infranet".
			SparseArray sa = (SparseArray)getField(sp);
			
			Enumeration enumVals = sa.getValueEnumerator();
			
			while (enumVals.hasMoreElements()) {

				FList elem = (FList)enumVals.nextElement();
				Object line = getFieldWithRestriction(elem, spec);
				// Order follows the sparse array's value enumeration; element ids are not kept in
				// the result.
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
			PCachedContext	    impl = getAppController().getConnection();
			PModelHandle    m = getModel();
			Object o = impl.lookupModel( m ); 
			PDataFieldSpecification	fspec = getFieldSpec();

			// Here "error.badspec" reaches the caller unchanged, since this method catches only
			// PBadFieldDescriptionException and EBufException.
			if ( !fspec.isArray() )
		  		throw	new RemoteException( "error.badspec" );
		  
			// Use the model itself if it is already the array, otherwise fetch it from the field spec.
			SparseArray sa = null;
			if(  o != null && o instanceof SparseArray )
				sa = (SparseArray)o;
			else{
				getField(fspec);
				sa = (SparseArray)getField(fspec);
			}
				
			// A missing array yields null rather than an empty Vector, and update stores that null
			// in listData.
			if ( sa == null )
				return null;

			// Each element contributes the value named by the display spec, which must be a
			// PDataFieldSpecification for this cast to succeed.
			PDataFieldSpecification lSpec = (PDataFieldSpecification)getDisplaySpec();
			
			Enumeration enumVals = sa.getValueEnumerator();
			
			while (enumVals.hasMoreElements()) {

				FList fl = (FList)enumVals.nextElement();
				
				array.addElement(getFieldWithRestriction(fl, lSpec));
			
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


}
