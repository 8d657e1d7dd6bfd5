package com.portal.bas;

import java.rmi.RemoteException;

/**
 * 
 * The interface that must be implemented in all the components that needs
 * mark and revert features.
 *
 */

public interface PComponentAttribute
{
                            
	/**
	 * This method sets the required feature for this component.
	 * 
	 * @param flag Indicates whether it is required or not
	 */
	public void setRequired(boolean flag);
                        
	/**
	 * This method returns whether the component is required or not.
	 * 
	 * @return Indicates whether this component is required or not  
	 */
	public boolean isRequired();
                
	/**
	 * This method sets whether there is an error associated with this
	 * component.
	 * @param flag Indicates whether there is an error or not.
	 */
	public void setError(boolean flag);
     
	/**
	 * Returning whether there is an error for this component.
	 * @return Indicates whether there is an error or not.
	 */
	public boolean isError();
             
  /**
   * Set whether we wish to track the typing into a textbox
   * and show errors when it's data is invalid according to this
   * controller
   */
  public void setInputTracking(boolean showPasswordInClear);

	/**
	 * Returns whether input tracking is enabled.
	 */
	public boolean isInputTracking();
                               	
	/**
	 * Checks and returns true if the component is modified.
	 * 
	 * @return Indicates whether this component is modified or not.	 */
	public boolean isDirty();
                         
	/**
	 * Method for setting the default value for a component.
	 *
	 */                   
	public void setDefault();
                         
	/**
	 * This method resets the component to it's baseline settings.
	 */                
	public void setClean();        

	/**
	 * This method reverts back to the defult values for a component.
	 */                   
	public void resetToDefault();
                          
	/**
	 * This method does anything specific to the component that it 
	 * needs to clear.
	 */

	public void clear();
                     
	/**
	 * This method sets whether to show currency values
	 * @param flag Indicates whether to show currency or not.
	 */
	public void setCurrencyDisplay(boolean flag);              	
  						      
	/**
	 * This method returns whether the component is showing currency or not.
   * \return True is the component is showing any amount as currency, false if not.
	 */
	public boolean isCurrencyDisplay();
                        
	/**
	 * To be use in the views, this method toggles between two modes of the 
	 * component and return the value.
	 * 
	 * @param newVal The new value in controller's primary mode.
	 * @param mode The secondary mode to convert the new value.
   * @return Returns value if converted successfully, null if not.
	 */
	public Object togglePrimaryToSecondary(int newVal, int mode) throws RemoteException; 
                      
	/**
	 * This method reverts back from the togglePrimaryToSecondary() operation and 
	 * returns to the primary mode.
	 * 
	 * @param oldval The new value in controller's primary mode.
	 */
	public void revertToPrimary(int oldval) throws RemoteException;
}
