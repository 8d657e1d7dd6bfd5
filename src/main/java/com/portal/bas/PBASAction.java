package com.portal.bas;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This is a base class for all actions in the baseapp framework. It provides
 * some useful property values, including ones to look for on a menu item:
 * <br><ul>
 * <li>"accelerator" the accelerator String to assign to the action.
 * The special modifier separator is '-' and the modifiers before it are 'c' for
 * control, 's' for shift, 'm' for meta, and 'a' for alt. Any 1 or more can be 
 * combined together. The key character after the separator
 * can be either a single character or the String name of one of the 
 * "KeyEvent.VK_xxx" values.
 * Example accelerators are "c-a", "cs-a", "ca-F4" etc... 
 * <li>"tooltitle" The title of the dialog used to show this in the manner of a tooltip
 * <li>"toolbar_label" The text shown under the icon on the toolbar
 * <li>"mnemonic" The mnemonic to assign to this action.
 * <li>"disabledIcon"  icon shown when the item is disabled.
 * <li>"disabledSelectedIcon"  icon shown when the radio or check item is disabled.
 * <li>"selectedIcon" icon shown when the radio or check item is selected.
 * <li>"rolloverIcon" icon shown when the button is rolled over
 * <li>"rolloverSelectedIcon" icon shown when the button is rolled over and selected
 * <li>"pressedIcon" icon shown when the button is pressed 
 * </ul><br>
 * If new properties to be shown on the menu or toolbar items are needed they
 * can be added in this class and actions can just set them in their constructor
 * 
 * The actions will be named like
 *    <sample>.close.name - the formal action name
 * 	  <sample>.close.menu - the preferred menu name
 * 	  <sample>.close.accel - the accelerator
 * 	  <sample>.close.mnemonic - the mnemonic
 * 	  <sample>.close.tooltitle - the popup tool hint text to show with ?
 * 	  <sample>.close.label - the text shown on the toolbar
 * 	  <sample>.close.desc - longer text for status bar, if any
 *    <sample>.close.icon - the regular icon
 *    <sample>.close.icon.disabled - the disabled icon
 *    <sample>.close.icon.rollover - the rollover icon
 *    <sample>.close.icon.pressed - the icon when item being pushed
 *     
 */
public abstract class PBASAction extends AbstractAction {
	//constant names for the most common properties used in Infranet
  /** Accelerator keystroke */
	public static final String ACCEL = "accelerator"; 
	/** Mnemonic */
	public static final String MNEM = "mnemonic";
	public static final String TOOL_TITLE = "tooltitle";
	public static final String ICON_DISABLED = "disabledIcon";	 // disabled menu item
	public static final String ICON_DISABLED_SELECTED = "disabledSelectedIcon";  // disabled radio or check item
	public static final String ICON_SELECTED = "selectedIcon"; // used for radio and check items
	public static final String ICON_ROLLOVER = "rolloverIcon";  // menu item selected as mouse rolls over
	public static final String ICON_ROLLOVER_SELECTED = "rolloverSelectedIcon";  // both roll over and selected
	public static final String ICON_PRESSED = "pressedIcon";  	// menu item selected when first pushed
	public static final String TOOLBAR_LABEL = "toolbar_label"; // Label to show on toolbar button
	
	/**
	 * Create an action with only an Infranet tag 
	 */
	public PBASAction(String tag) {
    this(null, tag, null);
  }

  /**
   * Create an action with an Infranet tag and the associated component
   */
	public PBASAction(PClientComponent comp, String tag) {
    this(comp, tag, null);
  }
	
	/**
	 * Create an action with a tag for the resource name and the application 
	 * the action will relate to.
	 */
	public PBASAction(PClientComponent comp, String tag, String helpID) {
		mComp = comp;
	  mHelpID = helpID;
	  mTag = tag;
	  
	  PClientServices serv = PClientContext.getServices();
	      
	  try {
	    PClientServices ia = PClientContext.getServices();

	    //Get the resource name
	    String resName = "main";
	    if (mComp != null)
	      resName = mComp.getResourceName();
	    
	    //Set the name property (required)
	    String name = ia.getResource(resName, tag + ".name");
	    // A value ending in the key suffix is taken to mean the resource was not found, so the tag
	    // becomes the name. A real value ending in ".name" is treated the same way.
	    if (name.endsWith(".name"))
	      putValue(Action.NAME, tag);
	    else
	      putValue(Action.NAME, name);
	    
	    //Try to set other string resources - only if we find them
	    name = ia.getResource(resName, tag + ".tooltitle");
	    // The tool title and toolbar label are always set, to "" when absent. The description,
	    // accelerator, mnemonic and icons are set only when found.
	    if (name.endsWith(".tooltitle"))
	      putValue(TOOL_TITLE, "");
	    else
	      putValue(TOOL_TITLE, name);

	    name = ia.getResource(resName, tag + ".label");
	    if (name.endsWith(".label"))
	      putValue(TOOLBAR_LABEL, "");
	    else
	      putValue(TOOLBAR_LABEL, name);

	    //Set short description if it exists; it is also used as tooltip text
	    String desc = ia.getResource(resName, tag + ".desc");
	    if (!desc.endsWith(".desc"))
	      putValue(Action.SHORT_DESCRIPTION, desc);	      
	  	      
	 	  //Get the various resource strings
	 	  String accel = ia.getResource(resName, tag + ".accel");
	 	  // An empty accelerator is skipped. One that parseAccel cannot resolve returns null, and
	 	  // nothing is stored.
	 	  if (!accel.endsWith(".accel") && accel.length() > 0) {
	 	    KeyStroke ks = parseAccel(accel);
	 	    if (ks != null)
	 	      putValue(ACCEL, ks);
	 	  }
	 	  
	 	  String mnem = ia.getResource(resName, tag + ".mnemonic");
	 	  if (!mnem.endsWith(".mnemonic") && mnem.length() > 0) {
	 	    // The mnemonic is stored as a trimmed String, not as a key code.
	 	    putValue(MNEM, mnem.trim());
	 	  }
	 	  
	 	  //How about an icon?
	    String iconName = ia.getResource(resName, tag + ".icon");
	    if (!iconName.endsWith(".icon") && iconName.length() > 0) {
	      Icon icon = serv.loadImageIcon(iconName);
	      putValue(Action.SMALL_ICON, icon);
	    }
	    iconName = ia.getResource(resName, tag + ".icon.disabled");
	 	  if (!iconName.endsWith(".icon.disabled") && iconName.length() > 0) {
	      Icon icon = serv.loadImageIcon(iconName);
	      putValue(ICON_DISABLED, icon);
	    }	 	  
	 	  iconName = ia.getResource(resName, tag + ".icon.selected"); 
	 	  if (!iconName.endsWith(".icon.selected") && iconName.length() > 0) {
	      Icon icon = serv.loadImageIcon(iconName);
	      putValue(ICON_SELECTED, icon);
	    }
	    iconName = ia.getResource(resName, tag + ".icon.rollover"); 
	    if (!iconName.endsWith(".icon.rollover") && iconName.length() > 0) {
	      Icon icon = serv.loadImageIcon(iconName);
	      putValue(ICON_ROLLOVER, icon);
	    }
	    iconName = ia.getResource(resName, tag + ".icon.pressed"); 
	    if (!iconName.endsWith(".icon.pressed") && iconName.length() > 0) {
	      Icon icon = serv.loadImageIcon(iconName);
	      putValue(ICON_PRESSED, icon);
	    }
	    iconName = ia.getResource(resName, tag + ".icon.disabled.selected"); 
	    if (!iconName.endsWith(".icon.disabled.selected") && iconName.length() > 0) {
	      Icon icon = serv.loadImageIcon(iconName);
	      putValue(ICON_DISABLED_SELECTED, icon);
	    }
	    iconName = ia.getResource(resName, tag + ".icon.rollover.selected"); 
	    if (!iconName.endsWith(".icon.rollover.selected") && iconName.length() > 0) {
	      Icon icon = serv.loadImageIcon(iconName);
	      putValue(ICON_ROLLOVER_SELECTED, icon);
	    }

	    // With no menu resource, the preferred menu is the tag itself.
	    mMenu = ia.getResource(resName, tag + ".menu");
	    if (mMenu.endsWith(".menu"))
	      mMenu = tag;
	  
	 	} catch (Exception e) {
	 	  // Any failure here, including having no services, skips the remaining properties. Fields
	 	  // set before the try keep their values, and mMenu may still be null.
	 	  if (serv != null)
	 	    serv.errorMsg(null, "error.props", true);
	 	}
	} //PBASAction

   /**
    * Set the menu this action should show up in if needed
    */
   public void setPreferredMenu(String menuStr)
   {
    mMenu = menuStr;
   }

   public String getPreferredMenu()
   {
    return mMenu;
   }

  /**
   * @return the tag associated with the action. This is used to get info from resources
   * and a standard way to get an id for some action.
   */
  public String getTag()
  {
    return mTag;
  }
	
	/**
	 * Returns the help ID for this action.
	 */
	public String getHelpID()
	{
	  return mHelpID;
	}
	
	/**
	 * Register the action help with the given component
	 */
	public void setActionHelpOn(Component comp)
	{
	  if (mHelpID != null)
	    PClientContext.getServices().registerHelpIDFor(comp, mHelpID);
	}
	
	public PClientComponent getComponent()
	{
	  return mComp;
	}
	
	/**
	 * Use this method to allow a delegate to suppress error handling. The source of
	 * this action can catch the exception, call this method, and suppress further
	 * attempts to handle the error if the delegate fixed the problem.
	 * 
	 * @param e the exception that occured
	 * @return true if we should stop all further error processing at this point
	 */
	public boolean handleError(Throwable e) {
	  return false;
	}
  
  /**
   * Return true if the two actions are the same
   */
	public boolean equals(Object other) {
		if (other instanceof PBASAction) {
			PBASAction po = (PBASAction)other;
			// Two actions are equal when their tags match and their menus are both null or equal.
			// If only one menu is null, they are not equal.
			if (mMenu != null && po.mMenu != null)
			  return mTag.equals(po.mTag) && mMenu.equals(po.mMenu);
			else if (mMenu == null && po.mMenu == null)
			  return mTag.equals(po.mTag);
			else
			  return false;
		}
		return false;
	} //equals

	/**
	 * Return a hash code consistent with equals
	 */
	public int hashCode() {
	  int h = (mTag == null) ? 0 : mTag.hashCode();
	  return (mMenu == null) ? h : 31 * h + mMenu.hashCode();
	}
	
	/** 
	 * This routine takes the given accelerator String and parses it
	 * into a keystroke for display.
	 * The special modifier separator is '-' and the modifiers before it are 'c' for
	 * control, 's' for shift, 'm' for meta, and 'a' for alt. Any 1 or more can be 
	 * combined together. The key character after the separator
	 * can be either a single character or the String name of one of the 
	 * "KeyEvent.VK_xxx" values.
	 * Example accelerators are "c-a", "cs-a", "ca-F4" etc...  
	 * @param accel
	 * @return the KeyStroke corresponding to the parsed String or null if not valid
	 */
	private KeyStroke parseAccel(String accel) {
    // Only the first dash separates modifiers from the key, so "c--" means Ctrl with the '-' key.
    // Unknown modifier letters are ignored. Example: "cs-a" gives CTRL_MASK|SHIFT_MASK with key
    // "A".
    int dash = accel.indexOf("-");
    int mask = 0;
    String opr = accel;
    if (dash != -1) {
      opr = accel.substring(0, dash).toLowerCase();
      for (int i = opr.length()-1;i >= 0; --i) {
        switch (opr.charAt(i)) {
	        case 'c':
	          mask |= KeyEvent.CTRL_MASK;
	          break;
	        case 'a':
	          mask |= KeyEvent.ALT_MASK;
	          break;
	        case 's':
	          mask |= KeyEvent.SHIFT_MASK;
	          break;
	        case 'm':
	          mask |= KeyEvent.META_MASK;
	          break;
	    }
    }
    opr = accel.substring(dash+1);
    }
	    // The char is passed as a key code, so it must be uppercase. 'A' is 65 (VK_A), while 'a'
	    // is 97, which is VK_NUMPAD1.
	    opr = opr.toUpperCase().trim();
    // Names longer than one character are matched against the public VK_ constants of KeyEvent, so
    // "F4" gives VK_F4. No match returns null. An empty key, as in "c-", makes charAt throw, which
    // the constructor's catch reports.
    if (opr.length() > 1) {
      try {
        //try to see if it refers to a key event constant
        String keyName = "VK_" +opr;
        Field[] flds = KeyEvent.class.getFields();
        for (int i = 0;i < flds.length;++i) {
          try {
            String name = flds[i].getName();
            if (name.equals(keyName))
              return KeyStroke.getKeyStroke(flds[i].getInt(null), mask);
          } catch(IllegalAccessException ex) {
          } catch (IllegalArgumentException ex) {}
        }
        return null;
      } catch (SecurityException ex) {
        return null;
      }
    }
    return KeyStroke.getKeyStroke(opr.charAt(0), mask);
	}
  
  private PClientComponent mComp; //component we apply to, if any
  private String mHelpID; //help identifier
  private String mMenu;
  private String mTag;
} //class PBASAction
