package com.portal.app.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIAIntegerField;

import java.rmi.RemoteException;

/**
 * A digits-only text field that is intended to be used for Integer
 * fields.
 *
 * @see PFieldComponent
 */
public class PIADigitsTextField extends PIAIntegerField
{
    /**
     * Resets the field and initializes to an empty string.
     */
    public void clear()
    {
        super.clear();
        // The text is set to the empty string explicitly after the superclass reset.
        setText("");
    }

    /**
     * Collects data in the field and stores it in the model.
     */

    public void collectData(PCollectDataEvent event)
    {
        try
        {
            /** Return if there is no model field to map to.
             */
            if(getModelFieldDescription() == null)
            {
                return;
            }

            PModelHandle model = null;
            String val = null;

            model = event.getModel();
            val = getText();

            // With forceResponse the text is written whenever the field is editable, visible and
            // enabled, even when it is empty or unchanged. Otherwise it is written only when input
            // tracking is off or the field is dirty.
            if(event.forceResponse() && isEditable() && isVisible() && isEnabled()) {
                PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
            }

            //only set the values if the field is visible, editable, and enabled and
            //input tracking is disabled or the component is dirty.
            else if (!isEditable()||!isVisible() || !isEnabled()) {
                //don't do anything
            }
            else if (!isInputTracking() || isDirty()) {
                // For reason 5 any non-null value is set,
                // otherwise only a nonempty one
                if (event.getReason() == 5)
                {
                    // For reason 5 an empty text is written as an empty string. For other reasons
                    // empty text is skipped and the model keeps its value.
                    if (val != null) {
                        PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
                    }
                }
                else
                {
                    if (val != null && val.length() > 0) {
                        PClientContext.getServices().setModelField(model, getModelFieldDescription(), val);
                    }
                }
            }
        }
        catch(RemoteException re)
        {
            // Print to the console and mark the field invalid
            re.printStackTrace();
            event.setInvalidComponent(this);
        }
    }

}
