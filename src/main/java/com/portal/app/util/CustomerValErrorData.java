/*
 * Holds one validation error as built by CustomerValErrorParser: the dotted field path, the
 * message, the field number and the field's data as text.
 */
package com.portal.app.util;

import java.io.Serializable;

public class CustomerValErrorData implements Serializable
{

    CustomerValErrorData(String fieldSpecification, String errorMessage, int fieldName, String fieldData)
    {
        m_fieldSpecification = fieldSpecification;
        m_errorMessage = errorMessage;
        m_fieldName = fieldName;
        m_fieldData = fieldData;
    }

    public String getFieldSpecification()
    {
        return m_fieldSpecification;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    public int getErrorField()
    {
        return m_fieldName;
    }

    public String getFieldData()
    {
        return m_fieldData;
    }

    private String m_fieldSpecification;
    private String m_errorMessage;
    /**
     * This is a field number, not a name. The parser leaves it 0 when it cannot read the error.
     */
    private int m_fieldName;
    private String m_fieldData;
}
