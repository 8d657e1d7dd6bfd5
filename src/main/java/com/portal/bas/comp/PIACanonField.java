package com.portal.bas.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PModelHandle;

import java.rmi.RemoteException;

/**
 * PIACanonField is the UI component for fieldNames where associated 
 * fields exist in the datamodel. This component uses a locale specific, 
 * cononicalization rule mechanism to determine the collected fields value. This
 * component collects the text field into the field name specified by 
 * 'displayFieldDescription' and the cononicalized result is collected into the
 * field name specified by 'alternateFieldDescription'
 * 
 */
public class PIACanonField extends PIATextField {
   /**
    * Used to set the associated field for this text field.
    * 
    * @param fieldDesc
	*           string indicating the alternate model field
    */
   public void setAlternateFieldDescription(String fieldDesc) 
	   throws RemoteException {
      String old = mAltFieldDesc;
	  mAltFieldDesc = fieldDesc;
      // The old value is passed so that listeners receive the change, and an unchanged value fires
      // no event.
      firePropertyChange("alternateFieldDescription", old, mAltFieldDesc);
   }

   /**
    * The controller named here must implement PIACanonFieldBean, because collectData casts to it.
    */
   public String getControllerClassName() throws RemoteException {
      return "com.portal.bas.comp.PIACanonFieldBeanImpl";
   }
  
   /**
    * Used to get the value of the alternate text field.
    *
    * @return string
    */
   public String getAlternateFieldDescription() throws RemoteException {
      return mAltFieldDesc;
   }

   /**
    * The local controller is asked to collect data in accordance
    * with the event type.  This fetches the latest representation
    * of the App field data and writes it to the model.
    */
   public void collectData(PCollectDataEvent event) {
      try {
         // A read-only, hidden or disabled field writes nothing, even on a forced response.
         if (!isEditable() || !isVisible() || !isEnabled())
		    return;

         //Changed field
         if ((!isInputTracking()) || isDirty()){
			PModelHandle model = event.getModel();
			String val = getText();
            PClientServices serv = PClientContext.getServices();
			// Reason 1: only the canonical value is collected
			if ((event.getReason() == 1) &&
			       ((val != null && val.length() > 0) || event.forceResponse())) {
          	   // For reason 1, only the alternate field is written, and only for non-empty text or
          	   // a forced response.
          	   PIACanonFieldBean controller = 
			     (PIACanonFieldBean) mImpl.getController();
               // The locale is passed in Locale.toString form, for example "en_US".
               Object cval = controller.canonicalize(getLocale().toString(),
			   										 val);
               serv.setModelField(model, getAlternateFieldDescription(), cval);
            }

            // Do this crap for backward compatability
			if ((event.getReason() == 2) ||
			   (event.getReason() == 5)) {
               // For reasons 2 and 5, the raw text goes to the display field and its canonical
               // form to the alternate field.
               if (val != null || event.forceResponse()) {
                  // Put it where it always was
                  serv.setModelField(model, getDisplayFieldDescription(),val);
			
			      // Put the canonical value in the associated field
          	      PIACanonFieldBean controller = (PIACanonFieldBean) mImpl.getController();
                  Object cval = controller.canonicalize(getLocale().toString(), val);
                  serv.setModelField(model, getAlternateFieldDescription(), cval);
               }
            }
         }
      }
      catch (RemoteException re) {
         re.printStackTrace();
         event.setInvalidComponent(this);
      }
   }

   // Internal attributes
   String mAltFieldDesc;
}
