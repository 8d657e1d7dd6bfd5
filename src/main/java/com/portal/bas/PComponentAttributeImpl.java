package com.portal.bas;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.rmi.RemoteException;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Marks a component's background according to its state:
 * clean, required, dirty or errored.
 */
public class PComponentAttributeImpl implements Serializable {

	/**
	 * Constructor takes component to which attributes are
	 * displayed.
	 */
	public PComponentAttributeImpl(Component comp) 
		throws RemoteException
	{
		// The null check comes after the assignment, so the constructor throws
		// IllegalArgumentException before using a null component.
		mDel = comp;
		if (mDel == null)
			throw new IllegalArgumentException();

		// Start out clean.
 		mFieldState = CLEAN;
 
 		// Only Swing components are checked for a look-and-feel default background. Otherwise
 		// mark() captures the component's current background the first time it changes the colour.
 		if (mDel instanceof JComponent) {
 			JComponent jcomp = (JComponent) mDel;
 			String id = jcomp.getUIClassID();
 			if (id != null) {
 				// chop off UI from name
 				id = id.substring(0, id.length() - 2);
 				// For example, a UI class ID of "TextFieldUI" becomes the key
 				// "TextField.background".
 				mBackgroundColor = UIManager.getColor(id +".background");
 			}
 		}
 		
 	} 

	/**
	 * This method resets the attributes to default.
	 */
	public void resetToDefault() {
		setClean();
	}
	
	public void clear() {
		setClean();

	}
	
	/**
	 * Clears DIRTY and ERROR but keeps REQUIRED, then repaints. It returns the background that
	 * mark() settles on.
	 */
	public Color setClean() {

		// REQUIRED stays marked after cleaning.
		
		if ( ( mFieldState & REQUIRED) != 0) {
			// The CLEAN bit is set together with REQUIRED, so mark() restores the original colour
			// first and then applies the required colour on top.
			mFieldState = CLEAN | REQUIRED ; // leave required marked.
		} else 
			mFieldState = CLEAN;
		
		return mark();
	}

	public boolean  isRequired() {
		return ((mFieldState & REQUIRED) != 0);
	}

	public Color setRequired(boolean b) {
		if (b) {
			mFieldState |= REQUIRED;
		} else if (isRequired()) {
			// XOR is applied only when the bit is already on, so this always clears it and never
			// toggles it on.
			mFieldState ^= REQUIRED; // if it was set, turn off
		}
		return mark();
	}
	/**
	 * This method marks the component dirty, meaning
	 * something has been entered into it.
	 */
	 
	public Color setDirty() {
		// CLEAN is not removed. mark() still restores the original colour first, and the later
		// branches then override it.
		mFieldState |= DIRTY;
		return mark();
	}
	
	public boolean isDirty() {
		return (mFieldState & DIRTY) != 0;
	}
	
	public boolean isError() {
		return (mFieldState & ERROR) != 0;
	}
	
	public Color setError(boolean b) {
		if (b)  {
			mFieldState |= ERROR;

		} else if (isError()) {
			mFieldState ^= ERROR; // if it was set, turn off
		}

		return mark();
	}
	
	public void setDefaultCount(int cnt) {
		mDefaultCount = cnt;
		// Changing a default resets the visual state to clean. REQUIRED is kept.
		setClean();
	}
	
	public int getDefaultCount() {
		return mDefaultCount;
	}

	public void setDefault(Object obj) {
		mDefaultVal = obj;
		setClean();
	}
	
	public Object getDefault() {
		return mDefaultVal;
	}
	
	/**
	 * Will this component track changes.
	 * Turning tracking off marks the component clean.
	 */
	public void setInputTracking(boolean b) {
		// setClean() runs while the old tracking flag is still in force. mark() tests DIRTY
		// against mTrackInput, and setClean() has already dropped DIRTY.
		if (b == false) 
			setClean();
		mTrackInput = b;
	}
	
	public boolean isInputTracking() {
		return mTrackInput;
	}

	public void setCurrencyDisplay(boolean b) {
		mCurrency =b;
	}
	public boolean isCurrencyDisplay() {
		return mCurrency;
	}

	
	/**
	 * The state bits are applied in a fixed order: clean, then required, then dirty, then error.
	 * The last one that applies wins, so error takes precedence over dirty, and dirty over
	 * required. Returns null when no bit is set.
	 */
	private Color mark() {
		Component comp = mDel;
		Color clr = null;

		// CLEAN restores the original background
		if ( (mFieldState & CLEAN) != 0 ) {

			if (mBackgroundColor == null)
				comp.setBackground(Color.white);
			else 
				comp.setBackground(mBackgroundColor);
			
			clr = comp.getBackground();
		}
				
		// REQUIRED is set if REQUIRED bit is on
		if ( (mFieldState & REQUIRED) != 0 ) {
			// The component's current colour is saved before the first override, so a later clean
			// can restore it.
			if (mBackgroundColor == null)
				mBackgroundColor = comp.getBackground();
			
			comp.setBackground(PClientContext.getRequiredColor());
			clr = comp.getBackground();
		}
				
		// changed color if input is tracked
		if ( ((mFieldState & DIRTY) != 0 ) && mTrackInput ) {
			if (mBackgroundColor == null)
				mBackgroundColor = comp.getBackground();

			boolean b = true;
			// Dirty colouring is on unless this property is present and does not parse as "true".
			// Boolean.valueOf treats anything other than a case-insensitive "true" as false.
			String colorize = PPropUtilities.getStringProp("bas.dirtyFields.colorize");
			if(colorize != null)
				b = Boolean.valueOf(colorize).booleanValue();
			
			// If the property is not set, or it is set to true, then we do colorize
			// If the property is set to false, then we do not colorize when the dirty bit is on
			if(b == true)
			{
				comp.setBackground(PClientContext.getChangedColor());
				clr = comp.getBackground();
			}
		}

		// ERROR overrides required if both turned on
		if ( (mFieldState & ERROR) != 0 ) {
			if (mBackgroundColor == null)
				mBackgroundColor = comp.getBackground();

			comp.setBackground(PClientContext.getErrorColor());
			clr = comp.getBackground();
		}
				
		return clr;
	}
		
	private int mDefaultCount = 0;
	private Object mDefaultVal;
	private boolean mTrackInput = false;
	private boolean mCurrency = false;
	
	private static final int CLEAN = 1;
	private static final int DIRTY = 2;
	private static final int REQUIRED = 4;
	private static final int ERROR = 8;

	private int  mFieldState;
	private Component mDel; 
	private Color mBackgroundColor;
}
