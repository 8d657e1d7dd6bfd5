/*
 * Handles the "collectPhone" action by writing phone rows into the model's data and passes every
 * other action to the spreadsheet controller. The event data carries the model handle, the type
 * codes and the numbers. The rows always go under FldNameinfo element 1, with one FldPhones
 * element per type code, and a null number sets that element to null. Failures come back as
 * RemoteExceptions.
 */
package com.portal.app.comp;

import com.portal.bas.PIADataActionEvent;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIASpecSpreadSheetController;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldPhone;
import com.portal.pcm.fields.FldPhones;
import com.portal.pcm.fields.FldType;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;

public class PIAPhoneTableController 
  extends PIASpecSpreadSheetController
{
  public PIAPhoneTableController() throws RemoteException
  {
    super();
  }
  
 public Object actionPerformed(ActionEvent event) throws RemoteException {
        try {
            // Only a PIADataActionEvent is checked for the command; any other event goes straight
            // to super.
            if (event instanceof PIADataActionEvent) {
                String cmd = event.getActionCommand();

                if (cmd.equals("collectPhone")) {
                  // The data array holds the model handle at [0], an int[] of types at [1] and a
                  // String[] of numbers at [2], matched by index.
                  Object objs[] = (Object[])((PIADataActionEvent)event).getData();
                  PModelHandle model = (PModelHandle)objs[0];
                  int types[] = (int[])objs[1];
                  String phones[] = (String [])objs[2];

               
                  PInfranetConnectionImpl connection = getConnection ( );
                  FList inFlist = (FList)connection.lookupModel(model);
                  FList nameInfoFlist ;
                  if (inFlist.hasField(FldNameinfo.getInst())) {
                      // Unlike PIAPhoneTableBeanImpl, this path uses fixed element 1 and has no
                      // stored index.
                      nameInfoFlist =  inFlist.getElement(FldNameinfo.getInst(), 1);
                  } else {
                      nameInfoFlist = new FList();
                      inFlist.setElement (FldNameinfo.getInst(), 1, nameInfoFlist);
                  }
                  FList phonesFList ;
                  // Type codes are the FldPhones element ids, so storing a type again replaces its
                  // entry.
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
                  return null;
                } else {
                    return super.actionPerformed(event);
                }
            } else {
                return super.actionPerformed(event);
            }
        } catch (EBufException e) {
            // An EBufException is not logged and becomes "error.infranet". Anything else,
            // including a RemoteException from the super call, is logged and wrapped as
            // "error.general".
            throw new RemoteException ("error.infranet");
        } catch (Exception e) {
            if ( DefaultLog.doLog(2) )
                DefaultLog.log(this, 2, e);
            throw new RemoteException("error.general", e);
        }
    }


    
}
