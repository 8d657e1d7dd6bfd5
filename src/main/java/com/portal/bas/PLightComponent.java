package com.portal.bas;

/**
 * Interface used to support the joining of a component to another using the
 * light remote methodology.
 * 
 * <p>
 * To use this class, the Object implementing 
 * this class can add it to 
 * a remote component declaration using the 
 * addRemoteListener method on the component controller interface. 
 * </p>
 * 
 * <p>
 * The most common type of light component is the
 * field view, such as the text field, checkbox, or 
 * combo box.  However, 
 * non-view objects can also be light components as long
 * as they respond to a setLightData method.  
 * </p>
 * 
 * <p>
 * Light components MUST have a 
 * getDataDescriptor method and getLightData/setLightData
 * method.  This allows a field-based component to write 
 * itself to a registered light listener.
 * </p>
 * 
 * @see PCollectDataListener PCollectDataListener
 */
public interface PLightComponent {
    /**
     * Return the item descriptor that this component supports
     */
    public String getDataDescriptor();
    /**
     * Get the field that this model 
     * supports.  The field will be in the format as defined
     * by getDataDescriptor.
     * 
     * @return the single field that this component uses for its 
     *    model data.
     */
    Object getLightData();
    
    /**
     * Set the field into this component.
     * The field will be in the format as defined
     * by getDataDescriptor.
     */
    void setLightData(Object val);
}
