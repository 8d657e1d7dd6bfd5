/*
 * Field controller for a spreadsheet view that builds table rows from an array field of the
 * current model. It pushes those rows to views as a "table" data-change event rather than storing
 * them. Views ask for selections with the action command "getsel" carrying an int[] of row
 * positions, and get model handles back; other commands go to the superclass. Connection errors
 * reach callers as RemoteException with the message "error.infranet".
 */
package com.portal.bas.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCompoundFieldSpec;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldController;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PIADataActionEvent;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;

public class PIASpreadSheetController extends PFieldController {

  public PIASpreadSheetController() throws RemoteException {
    super();
  }
  
  /**
   * Nothing is fired when a spec or the model is missing. Every failure is logged at level 2 and
   * rethrown wrapped in a RemoteException.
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
      fireDataChangeEvent("table", array);
    } catch (Exception ex) {
      if (DefaultLog.doLog(2)) {
        DefaultLog.log(this, 2, ex);
      }
      throw new RemoteException("", ex);
    }
  }

  /**
   * One row per element of the sparse array field, in its value-enumeration order, each read
   * through the compound display spec.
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
      for (Enumeration enumFields = sa.getValueEnumerator(); 
                                     enumFields.hasMoreElements(); ) {
        FList elem = (FList)enumFields.nextElement();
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
      throw new RemoteException("error.infranet");
    } catch (Exception e) {
      if (DefaultLog.doLog(2)) {
        DefaultLog.log(this, 2, e);
      }
      throw new RemoteException("error.infranet", e);
    }
  }
  
  /**
   * Each per-element spec from the connection's array enumeration gets the display spec appended,
   * so one value is read per element.
   */
  Object[] getSpecArray(PFieldSpecification mFieldDisp)
  throws RemoteException {
    try {
      ArrayList array = new ArrayList();
      PInfranetConnectionImpl impl = getConnection();
      Enumeration enumFieldSpecs = getFieldSpec().getArrayEnumeration(impl, getModel());
      while (enumFieldSpecs.hasMoreElements()) {
        PDataFieldSpecification sp = (PDataFieldSpecification)enumFieldSpecs.nextElement();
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
      throw new RemoteException("error.infranet");
    } 
  }

  public Object actionPerformed(ActionEvent cmd) throws RemoteException {
    if (DefaultLog.doLog(8)) {
      DefaultLog.log(this, 8, 
                   "actionPerformed: cmd=" + cmd.getActionCommand());
    }
    // The data must be an int[] of row positions counted from 0 in the sparse array's enumeration
    // order. Handles fill the result in that order, so {3, 1} gives element 1 and then element 3,
    // and an unmatched index leaves a trailing null.
    if (cmd.getActionCommand().equals("getsel")) {
      try {
        Object o = ((PIADataActionEvent)cmd).getData();
        PInfranetConnectionImpl impl = getConnection();
        int[] selItems = (int[]) o;
        if (DefaultLog.doLog(8) && selItems.length > 0) {
          DefaultLog.log(this, 8, 
                       "getting sel items.  1st is" + selItems[0]);
        }
        PModelHandle[] mh = new PModelHandle[selItems.length];
        int dCnt = 0;
        int cnt = 0;
        SparseArray sa = (SparseArray)
          impl.lookupModel(getModel());
        for (Enumeration enumVals = sa.getValueEnumerator(); 
                                       enumVals.hasMoreElements(); ) {
          FList fl = (FList)enumVals.nextElement();
          for (int i = 0; i < selItems.length; i++) {
            if (cnt == selItems[i]) {
              mh[dCnt] = impl.getOrCreateModelFrom(fl);
              dCnt++;
            }
          }
          cnt++;
        }
        return mh;
      } catch (EBufException eb) {
        throw new RemoteException("error.infranet", eb);
      }
    } else {
      return super.actionPerformed(cmd);
    }
  }
  
  /**
   * "item" with a sparse array steps forward i + 1 times, so i = 0 returns a handle for the first
   * element and an i past the end returns the last one. "list" returns the model handle itself
   * when the model is not an FList, and any other name returns null.
   */
  public Object getSelectionDataFor(String name, int i) throws RemoteException {
    PInfranetConnectionImpl conn = getConnection();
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
        return conn.getOrCreateModelFrom((FList)fl);
      }
    } catch (EBufException eb) {
      throw new RemoteException("error.infranet");
    }
    return null;
  }
}
