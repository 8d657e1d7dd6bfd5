package com.portal.app.util;

import static com.portal.SwingTestSupport.loginAsCsr;
import static org.junit.Assert.assertEquals;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.fields.FldCity;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldElementId;
import com.portal.pcm.fields.FldField;
import com.portal.pcm.fields.FldFieldNum;
import com.portal.pcm.fields.FldLastName;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldPhone;
import com.portal.pcm.fields.FldPhones;

import org.junit.Test;

/** The validation error lists of the server, read into field paths and messages (job L7). */
public class CustomerValErrorParserTest {

    static FList level(Field field, Integer element) {
        FList f = new FList();
        f.set(FldFieldNum.getInst(), field.getNameID());
        if (element != null) {
            f.set(FldElementId.getInst(), element);
        }
        return f;
    }

    static FList leaf(Field field, String message, String value) {
        FList f = level(field, null);
        f.set(FldDescr.getInst(), message);
        f.setField(field, value);
        return f;
    }

    @Test
    public void readsNestedLevelsAndEveryFieldOfABlock() {
        FList phones = level(FldPhones.getInst(), 2);
        phones.setElement(FldField.getInst(), 0, leaf(FldPhone.getInst(), "Not a phone number.", "12"));
        FList nameinfo = level(FldNameinfo.getInst(), 1);
        nameinfo.setElement(FldField.getInst(), 0, phones);
        nameinfo.setElement(FldField.getInst(), 1, leaf(FldCity.getInst(), "Unknown city.", "Atlantis"));
        FList errors = new FList();
        errors.setElement(FldField.getInst(), 0, nameinfo);
        errors.setElement(FldField.getInst(), 1, leaf(FldLastName.getInst(), "Too long.", "X"));

        CustomerValErrorData[] data = new CustomerValErrorParser(errors).getErrorDataAsArray();
        assertEquals(3, data.length);
        assertEquals("FldNameinfo[1].FldPhones[2].FldPhone", data[0].getFieldSpecification());
        assertEquals("Not a phone number.", data[0].getErrorMessage());
        assertEquals("12", data[0].getFieldData());
        assertEquals(FldPhone.getInst().getNameID(), data[0].getErrorField());
        assertEquals("FldNameinfo[1].FldCity", data[1].getFieldSpecification());
        assertEquals("Atlantis", data[1].getFieldData());
        assertEquals("FldLastName.FldLastName", data[2].getFieldSpecification());
    }

    @Test
    public void looksTheMessageUpInTheServersStrings() throws Exception {
        loginAsCsr();
        EBufException e = new EBufException(4, EBufException.LOCATION_SERVER, "refused", "standin", 102, null);
        assertEquals("The new password must differ from the old one.\n", CustomerValErrorParser.getErrorMessage(e));
        assertEquals(0, new CustomerError(e).getCustomerValErrorDataArray().length);
    }
}
