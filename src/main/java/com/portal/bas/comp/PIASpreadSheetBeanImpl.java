/*
 * Server-side controller for a spreadsheet view that turns an array field of the current model
 * into table rows and maps selected row positions back to model handles. update rebuilds mTable
 * from the field and display specifications, and getTable hands it out as a two-dimensional array.
 * getTable therefore returns null until update has run with a field spec, a display spec and a
 * model all set. getSelection and getSelectionDataFor look the model up through the application
 * controller's connection, and setUntypedData chooses how handles for array elements are created.
 */
package com.portal.bas.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCachedContext;
import com.portal.bas.PCompoundFieldSpec;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldControllerBean;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;

public class PIASpreadSheetBeanImpl extends PFieldControllerBean 
                                      implements PIASpreadSheetBean {

  public PIASpreadSheetBeanImpl() throws RemoteException {
    super();
  }
  
  /**
   * A missing spec or model leaves the previous table in place. A compound display spec reads a
   * row from each element of the array field, and any other spec reads one value per element spec.
   * Every failure is logged at level 2 and rethrown as a RemoteException wrapping the cause.
   */
  public synchronized void update(int reason, Object model) throws RemoteException {
    try {
      PDataFieldSpecification spec = getFieldSpec();
      PFieldSpecification mFieldDisp = getDisplaySpec();
      if ((mFieldDisp == null) || (spec == null)) { return; }
      if (getModel() == null) {
        return;
      }
      Object[] array = null;
      if (mFieldDisp instanceof PCompoundFieldSpec) {
        array = getCompSpecArray(mFieldDisp);
      } else {
        array = getSpecArray(mFieldDisp);
      }
      mTable = array;
    } catch (Exception ex) {
      if (DefaultLog.doLog(2)) {
        DefaultLog.log(this, 2, ex);
      }
      throw new RemoteException("", ex);
    }
  }

  /**
   * Rows follow the sparse array's value-enumeration order, one per element.
   */
  Object[] getCompSpecArray(PFieldSpecification mFieldDisp)
    throws RemoteException {
    if (DefaultLog.doLog(8)) {
      DefaultLog.log(this, 8, "Formatting compound spec");
    }
    try {
      ArrayList array = new ArrayList();
      PDataFieldSpecification sp = getFieldSpec();
      if (sp.isArray() == false) { 
        throw new RemoteException("error.badspec"); 
      }
      SparseArray sa = (SparseArray)getField(sp);
      for (Enumeration enumVals = sa.getValueEnumerator(); 
                                     enumVals.hasMoreElements(); ) {
        FList elem = (FList)enumVals.nextElement();
        Object line = getFieldWithRestriction(elem, mFieldDisp);
        array.add(line);
      }
      return array.toArray();
    } catch (PBadFieldDescriptionException badDesc) {
      if (DefaultLog.doLog(2)) {
        DefaultLog.log(this, 2, badDesc);
      }
      throw new RemoteException("error.baddesc", badDesc);
    } catch (EBufException eb) {
      throw createClientException(eb);
    } catch (Exception e) {
      if (DefaultLog.doLog(2)) {
        DefaultLog.log(this, 2, e);
      }
      throw new RemoteException("error.infranet", e);
    }
  }
  
  /**
   * Each per-element spec from the field spec's array enumeration has the display spec appended
   * before it is read, giving one value per element.
   */
  Object[] getSpecArray(PFieldSpecification mFieldDisp)
  throws RemoteException {
    try {
      ArrayList array = new ArrayList();
      PCachedContext impl = getAppController().getConnection();
      Enumeration enumFieldSpec = getFieldSpec().getArrayEnumeration(impl, getModel());
      while (enumFieldSpec.hasMoreElements()) {
        PDataFieldSpecification sp = (PDataFieldSpecification)enumFieldSpec.nextElement();
        sp.append((PDataFieldSpecification)mFieldDisp);
        array.add(getFieldWithRestriction(sp));
      }
      return array.toArray();
    } catch (PBadFieldDescriptionException badDesc) {
      if (DefaultLog.doLog(2)) {
        DefaultLog.log(this, 2, badDesc);
      }
      throw new RemoteException("error.baddesc", badDesc);
    } catch (EBufException eb) {
      throw createClientException(eb);
    } 
  }

  public Object[][] getTable() throws RemoteException {
    Object[] rows = mTable;
    if (rows == null) { return null; }
    // A compound display spec gives a row array per element, a simple one a single value.
    Object[][] table = new Object[rows.length][];
    for (int i = 0; i < rows.length; i++) {
      // Rows that are already arrays are used as they are, without copying; simple values "a" and
      // "b" become the rows ["a"] and ["b"].
      table[i] = (rows[i] instanceof Object[]) ? (Object[]) rows[i] : new Object[] { rows[i] };
    }
    return table;
  }
    
  /**
   * Walks the model's sparse array once, counting element positions from 0. Handles fill the
   * result in enumeration order, not selItems order, so selItems {2, 0} yields the handle of
   * element 0 and then element 2. A repeated index fills two slots for the same element, and an
   * index with no matching element leaves a trailing null.
   */
  public PModelHandle[] getSelection(int[] selItems)
    throws RemoteException {
    if (DefaultLog.doLog(8)) {
      DefaultLog.log(this, 8, "getSelection");
    }
    try {
      PCachedContext impl = getAppController().getConnection();
      if (DefaultLog.doLog(8) && (selItems.length > 0)) {
        DefaultLog.log(this, 8, 
                   "getting sel items.  1st is" + selItems[0]);
      }
      PModelHandle[] mh = new PModelHandle[selItems.length];
      int dCnt = 0;
      int cnt = 0;
      SparseArray sa = (SparseArray)
        impl.lookupModel(getModel());
      Enumeration enumVals = sa.getValueEnumerator();
      while (enumVals.hasMoreElements()) {
        FList fl = (FList)enumVals.nextElement();
        for (int i = 0; i < selItems.length; i++) {
          if (cnt == selItems[i]) {
            mh[dCnt] = getModelHandle(fl, impl);
            dCnt++;
          }
        }
        cnt++;
      }
      return mh;
    } catch (EBufException eb) {
      throw createClientException(eb);
    }
  }
  
  /**
   * "list" returns the whole field when the model resolves to an FList, and otherwise the model
   * handle itself. "item" reads element i's field from an FList, or steps through the sparse array
   * i + 1 times to return a handle for element i, stopping at the last element when i is past the
   * end. Any other name returns null.
   */
  public Object getSelectionDataFor(String name, int i) throws RemoteException {
    PCachedContext conn = getAppController().getConnection();
    PDataFieldSpecification spec = getFieldSpec();
    PFieldSpecification mFieldDisp = getDisplaySpec();
    if ((mFieldDisp == null) || (spec == null)) { return null; }
    if (getModel() == null) {
      return null;
    }
    try {
      if (name.equals("list")) {
        PModelHandle mh = getModel();
        Object fl = conn.lookupModel(mh);
        if (fl instanceof FList) {
          return conn.getModelField((FList)fl, spec);
        }
        return mh;
      } else if (name.equals("item")) {
        PModelHandle mh = getModel();
        Object fl = conn.lookupModel(mh);
        if (fl instanceof FList) {
          return conn.getModelField((FList)fl, spec.getSpecForElement(i));
        }
        Enumeration enumVals = ((SparseArray)fl).getValueEnumerator();
        for (; (i >= 0) && enumVals.hasMoreElements(); --i) {
          fl = enumVals.nextElement();
        }
        return getModelHandle((FList)fl, conn);
      }
    } catch (EBufException eb) {
      throw createClientException(eb);
    }
    return null;
  }
  
  public void setUntypedData(boolean b) throws RemoteException {
    mDataIsUntyped = b;
  }
  
  private PModelHandle getModelHandle(FList fl, PCachedContext conn) 
    throws EBufException {
    if (mDataIsUntyped) {
      return conn.createModelFrom(fl, "/");
    }      
    return conn.getOrCreateModelFrom(fl);
  }
  
  /**
   * Set by setUntypedData; it decides whether getModelHandle uses createModelFrom with "/" or
   * getOrCreateModelFrom.
   */
  private boolean mDataIsUntyped = false;
  /**
   * Rows built by the last completed update, null until then.
   */
  private Object[] mTable;
}
