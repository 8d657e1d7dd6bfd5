package com.portal.app.comp;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/**
*
* The PIAPhoneTextField is a <tt>javax.swing.JTextField</tt> that constrains the characters 
* typed into it to a set of allowed characters. If no allowed characters are set, 
* digits (0 - 9), backspace and space (" ") are allowed.<br>
* <p>
* To change the allowed characters, invoke 
*
<PRE>
public void setAllowedChars(char[] chars)
</PRE>
* and pass the array of chars you want to be allowed.
*<p>
* You restrict the the maximum length of the text field (including spaces) you invoke:<p>
*
<PRE>
setMaxLength(int max)// where max is the max Length
</PRE>
*/


public class PIAPhoneTextField
  extends JTextField
  implements KeyListener
{

 /**
  * Create a new PIAPhoneTextField
  */
  public PIAPhoneTextField()
  {
     super();
     this.addKeyListener(this);
  }
  
  public PIAPhoneTextField(int mCol)
  {
      super(mCol);
      this.addKeyListener ( this );
  }
  
  public PIAPhoneTextField(int mCol, int maxLen)
  {
     super(mCol);
     mMaxLength = maxLen;
     this.addKeyListener(this);
  }

  /**
   * @param mMaxLength The new MaxLength value.
   */
  
  public void setMaxLength(int mMaxLength) {
    this.mMaxLength = mMaxLength;
  }
  
  /**
   * @return The MaxLength value.
   */
  public int getMaxLength() {
    return this.mMaxLength;
  }
  
  /**
   * @param mChars The new AllowedChars value.
   */
  public void setAllowedChars(char mChars[]) {
    this.mAllowedChars = mChars;
  }
  
  /**
   * @return The AllowedChars value.
   */
  public char[] getAllowedChars() {
    return this.mAllowedChars;
  }
  
  /**
   * Handle the key typed event from the text field.
   */
  public void keyTyped(KeyEvent ke) {
    // A rejected key has its char replaced with '\0', so nothing is inserted.
    char inchar = ke.getKeyChar();
    boolean mFlag = false;
    /*If the user did not specify their own allowed characters, set it to
     *the default, with the digits, backspace and space.
     */
    if (getAllowedChars() == null || getAllowedChars().length == 0){
        mAllowedChars = new char[] {'0', '1', '2', '3', '4', 
                              '5', '6', '7', '8', '9','\b', ' ' };
   }
   else {mAllowedChars = getAllowedChars();
   }
    for (int i = 0; i < mAllowedChars.length ; i++){
        if (inchar == mAllowedChars[i]){
          mFlag = true;
          if (inchar != '\b'){
              // Counts the length the text would have after this key: the current text, less
              // any selection the key replaces, plus the new char.
              mLength = getText().length() - (getSelectionEnd() - getSelectionStart()) + 1;
          }    
        }
    }
    /*
    *If the maxe length is set. Only allow input upto that max length
    *any time we get a DEL set the mlength = getText().length();
    */
    
    if (getMaxLength() != -1) {
          // With a limit, only an allowed char that the limit still has room for passes, and
          // backspace always passes. Anything else is swallowed with a beep.
          if((mFlag && mLength <= mMaxLength) || inchar == '\b'){}
          else {
              ke.setKeyChar('\0');
              Toolkit.getDefaultToolkit().beep();
          }
    }
    else{
        /*If the char not found in the allowed chars, ignore the event.
        * Also check if the input is the delete key. If not block event.
        */
        if (!mFlag && inchar != '\b'){
           ke.setKeyChar('\0');
        }
    } 
  }
  
  /**
   * Handle the key release event from the text field.
   */
   
  public void keyReleased(KeyEvent ke) {
    if(ke.getKeyCode() == KeyEvent.VK_DELETE || ke.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
      // Resyncs the count with the real text after a deletion.
      mLength = getText().length();
    }
  }

  public void keyPressed(KeyEvent ke){}
  
  /**
   * -1 means no length limit.
   */
  private int mMaxLength = -1;
  private int mLength = 0 ;
  private char mAllowedChars[];
}
