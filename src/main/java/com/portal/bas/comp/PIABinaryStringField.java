package com.portal.bas.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PModelHandle;

import java.awt.Toolkit;
import java.rmi.RemoteException;
import java.util.StringTokenizer;

/**
 * Used to display and capture IP addresses from the user.
 * 
 */
public class PIABinaryStringField extends PIATextField {
   /**
    * The value in a <code>byte[]</code> form.
    * 
    * @return the <code>byte[]</code> form of the IP address
    */
   public Object getValue() {
      // Returns null when the text is not a valid dotted value, and an empty array for empty text.
      return stringToByteArray(getText());
   }

   /**
    * Modifies the component according to the contents of the field.
    * 
    * @param field
    *           a <code>byte[]</code> that contains the IP address
    */
   public void setLightData(Object field) {
      String text = byteArrayToString((byte[]) field);
      // Clearing first leaves the field empty before the new text is set.
      setText("");
      setText(text);
      // The loaded value becomes the default and is marked clean, so it is not treated as a user
      // edit.
      setDefault();
      setClean();
      revalidate();
   }

   /**
    * Changes the text in the field.
    * 
    * @param text
    *           the text to be displayed
    */
   public void setText(String text) {
      if (text != null && stringToByteArray(text) != null) {
         super.setText(text);
      }
      else {
         // Rejected text leaves the field unchanged.
         Toolkit.getDefaultToolkit().beep();
      }
   }

   /**
    * Replaces the selected text with the specified text.
    * 
    * @param text
    *           the text to replace the selected text with
    */
   public void replaceSelection(String text) {
      if (isValidInput(text)) {
         super.replaceSelection(text);
      }
      else {
         Toolkit.getDefaultToolkit().beep();
      }
   }

   /**
    * The local controller is asked to collect data in accordance with the event
    * type. This fetches the latest representation of the App field data and
    * writes it to the model.
    * 
    * @param event
    *           the event describing the reason for the collect
    */
   public void collectData(PCollectDataEvent event) {
      try {
         if (getModelFieldDescription() == null) 
	      return;
		      
         PModelHandle model = event.getModel();
         Object val= getValue();
         // A forced response writes the value even when it is null, that is, when the text is
         // invalid.
         if (event.forceResponse() && isEditable() && isVisible() && isEnabled()) {
            // forced response or OK pressed
            PClientContext.getServices().setModelField(model,
                  getModelFieldDescription(), val);
         }
         else if (isEditable() && isVisible() && isEnabled()) {
               //Changed field
            if ((!isInputTracking()) || isDirty()) {
               // Without a forced response, invalid text is not written to the model.
               if (val != null)
                  PClientContext.getServices().setModelField(model,
                        getModelFieldDescription(), val);
            }
         }
      }
      catch (RemoteException re) {
         re.printStackTrace();
         event.setInvalidComponent(this);
      }
   }

   /**
    * Used to determine whether the new input is valid.
    * 
    * @param input
    *           The string that would be placed into the field
    * @return <code>true</code> if <code>input</code> is valid;<br>
    *         <code>false</code> if <code>input</code> is invalid
    */
   protected boolean isValidInput(String input) {
      String startText = getText();
      StringBuffer buf = new StringBuffer();
      // Builds the text as it would read after the current selection is replaced, so every
      // keystroke or paste is checked before it is applied.
      buf.append(startText.substring(0, getSelectionStart()));
      buf.append(input);
      buf.append(startText.substring(getSelectionEnd(), startText.length()));

      return stringToByteArray(buf.toString()) != null;
   }

   private byte[] stringToByteArray(String text) {
      StringTokenizer tokenizer = new StringTokenizer(text, DELIMETER, true);
      byte[] result = new byte[(tokenizer.countTokens() + 1) / 2];
      int i = 0;
      try {
         while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // A leading dot, two dots in a row or more than three digits rejects the whole text.
            if (token.equals(DELIMETER) || token.length() > 3) {
               throw new IllegalArgumentException();
            }
            // Non-numeric tokens throw NumberFormatException, which is turned into null below.
            int val = Integer.parseInt(token);
            if (val < MIN_BYTE || val > MAX_BYTE)
               throw new IllegalArgumentException();
            result[i++] = (byte) val;
            if (tokenizer.hasMoreTokens()) {
               tokenizer.nextToken(); // move on to next number
            }
         }
         return result;
      }
      catch (Exception e) {
         return null;
      }
   }

   private String byteArrayToString(byte[] bytes) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
         int val = bytes[i];
         // Masks the signed byte back to 0..255, so byte -1 is shown as 255.
         val = val & 0xff; // deal with signedness
         buf.append(Integer.toString(val));
         if (i + 1 < bytes.length)
            buf.append(DELIMETER);
      }
      return buf.toString();
   }

   private static final String DELIMETER = ".";

   private static final int MIN_BYTE = 0;

   private static final int MAX_BYTE = 255;
}
