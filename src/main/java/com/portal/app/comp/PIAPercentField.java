/*
 * Shows a stored fraction as a percentage: setLightData moves the decimal point two places right
 * and rounds to the field's fractional digits, and getValue moves the entered number two places
 * left. With two fractional digits, 0.125 displays as 12.50, and entering 7.5 returns 0.075.
 */
package com.portal.app.comp;

import com.portal.bas.comp.PIANumberField;

import java.math.BigDecimal;
import java.rmi.RemoteException;

public class PIAPercentField extends PIANumberField
{
    // Constructor

    public PIAPercentField()
    {
        try
        {
            // A RemoteException from setting the format is ignored, leaving the inherited format.
            setDisplayFieldFormat("{0,number}");
        }
        catch(RemoteException e) { }
    }

    /**
    * Convert the stored multiplier to a percentage for display.
    */
    public void setLightData(Object field)
    {
        BigDecimal      bd         = null;
        
        // Null or an empty string clears the field; any other type that is not BigDecimal throws
        // IllegalArgumentException.
        if (field == null || field.equals(""))
            bd = null;
        else if (!(field instanceof BigDecimal))
            throw new IllegalArgumentException();

        else
        {
            bd = (BigDecimal)field;
            bd = bd.movePointRight(2); // convert to percent
            bd = bd.setScale(numFractionalDigits, rounding);
        }
        
        super.setLightData(bd);
    }

    /**
    * Convert the displayed percentage back to a multiplier.
    */
    public Object getValue()
    {
        Object o = null;
        try
        {
            o = super.getValue();
        }
        catch(Exception e)
        {
            o = null;
        }
        
        // A parse failure or a non-BigDecimal value returns null instead of throwing.
        if(o == null || !(o instanceof BigDecimal))
            return null;

        BigDecimal bd = (BigDecimal) o;
        BigDecimal val = bd.movePointLeft(2);
        return val;
    }
}
