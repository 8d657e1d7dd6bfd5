/*
 * Writes the phone rows collected by the table into the model's data on the server side. setIndex
 * stores which FldNameinfo element to use, and setPhoneData, called after it, looks the model up
 * through a connection from the app controller. setPhoneData then finds or creates that element,
 * stores one FldPhones entry per type code, and releases the connection in a finally block.
 */
package com.portal.app.comp;

import com.portal.bas.PCachedContext;
import com.portal.bas.PInfranetAppController;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIASpecSpreadSheetBeanImpl;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldPhone;
import com.portal.pcm.fields.FldPhones;
import com.portal.pcm.fields.FldType;

import java.rmi.RemoteException;

public class PIAPhoneTableBeanImpl
  extends PIASpecSpreadSheetBeanImpl
  implements PIAPhoneTableBean
{  
  /**
   * Element 1 is used until setIndex is called.
   */
  int mIndex = 1;
  public PIAPhoneTableBeanImpl()
    throws RemoteException
  {
  }

  public void setIndex (int index) throws RemoteException
  {
    mIndex = index;
  }
    
  
  public void setPhoneData(PModelHandle collectedData, int[] types, String[] numbers)
    throws RemoteException
  {
    PInfranetAppController appCtrl = null;
    PCachedContext connection = null;
    
    try {
      PModelHandle model = (PModelHandle)collectedData;
      String phones[] = numbers;
      appCtrl = getAppController();
      connection = appCtrl.getConnection ( );
      if (connection == null) {
         if (DefaultLog.doLog(2))
          DefaultLog.log(this, 2, "Could not get valid Context");
        // The generic handler below catches this RemoteException too and rethrows it as
        // "error.general".
        throw new RemoteException("error.infranet");
      }
      
      
        FList inFlist = (FList) connection.lookupModel(model);
        FldNameinfo fldNameinfo = FldNameinfo.getInst();
        FList nameInfoFlist ;
        // A missing FldNameinfo is created at mIndex, so the phones always have a parent element.
        if (inFlist.hasField(fldNameinfo)) {
            nameInfoFlist =  inFlist.getElement(fldNameinfo, mIndex);
        } else {
            nameInfoFlist = new FList();
            inFlist.setElement (fldNameinfo, mIndex, nameInfoFlist);
        }
        FList phonesFList;
        // Type codes serve as the FldPhones element ids, so each type holds one entry. For
        // example, types [1,2] with numbers ["555", null] replace type 1's entry and set type 2's
        // to null.
        for (int i = 0, len = types.length; i < len; i++) {
            if (phones[i] == null) {
                nameInfoFlist.setElement(FldPhones.getInst(), types[i], null);
            } else {
                phonesFList = new FList();
                phonesFList.set(FldPhone.getInst(), phones[i]);
                phonesFList.set(FldType.getInst(), types[i]);
                nameInfoFlist.setElement(FldPhones.getInst(), types[i], phonesFList);
            }
        }

    } catch(EBufException e) {
        if ( DefaultLog.doLog(2) )
          DefaultLog.log(this, 2, e);
        // An EBufException is converted through createClientException; any other exception becomes
        // "error.general".
        throw ((RemoteException)createClientException (e));
    } catch (Exception e) {
        if (DefaultLog.doLog(2))
        DefaultLog.log(this, 2, e);
        throw new RemoteException("error.general", e);
    } finally {
        appCtrl.releaseConnection(connection);
    }
}
}
