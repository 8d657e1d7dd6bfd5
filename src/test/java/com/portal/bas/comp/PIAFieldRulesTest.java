package com.portal.bas.comp;

import static com.portal.SwingTestSupport.loginAsCsr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PModelHandle;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the form job rests on: collecting, value mapping and parsing of the field beans. */
public class PIAFieldRulesTest {

    @BeforeClass
    public static void login() throws Exception {
        Locale.setDefault(Locale.US);
        loginAsCsr();
    }

    private static PCollectingModelHandle collect(PIATextField f, int reason, boolean force) throws Exception {
        PModelHandle model = PClientContext.getServices().createNewModel("/");
        f.collectData(new PCollectDataEvent(f, reason, force, model));
        return (PCollectingModelHandle) model;
    }

    @Test
    public void collectDataWritesByForceStateTrackingAndText() throws Exception {
        PIATextField f = new PIATextField();
        f.setModelFieldDescription("FldNameinfo[1].FldCity");
        f.setLightData("Boston");

        // without tracking a non-empty text is written; with tracking only when edited
        assertEquals("Boston", collect(f, PCollectDataEvent.FOR_STORING, false).getValue("FldNameinfo[1].FldCity"));
        f.setInputTracking(true);
        assertFalse(collect(f, PCollectDataEvent.FOR_STORING, false).hasField("FldNameinfo[1].FldCity"));
        // a forced response writes the unedited value
        assertEquals("Boston", collect(f, PCollectDataEvent.FOR_STORING, true).getValue("FldNameinfo[1].FldCity"));

        // an emptied field writes "" only when collecting changes (reason 5)
        f.setText("");
        assertFalse(collect(f, PCollectDataEvent.FOR_STORING, false).hasField("FldNameinfo[1].FldCity"));
        assertEquals("", collect(f, PCollectDataEvent.FOR_DIRTY, false).getValue("FldNameinfo[1].FldCity"));

        // disabled, hidden or read-only fields write nothing, forced or not
        f.setText("Salem");
        f.setEnabled(false);
        assertFalse(collect(f, PCollectDataEvent.FOR_STORING, true).hasField("FldNameinfo[1].FldCity"));
        f.setEnabled(true);
        f.setVisible(false);
        assertFalse(collect(f, PCollectDataEvent.FOR_STORING, false).hasField("FldNameinfo[1].FldCity"));
        f.setVisible(true);
        f.setEditable(false);
        assertFalse(collect(f, PCollectDataEvent.FOR_STORING, false).hasField("FldNameinfo[1].FldCity"));
    }

    @Test
    public void enumAndBooleanFieldsMapValues() throws Exception {
        PIAEnumField status = new PIAEnumField();
        status.setDisplayFieldFormat("{0,choice,1#Active|2#Inactive|3#Closed}");
        status.setLightData(Integer.valueOf(2));
        assertEquals("Inactive", status.getSelectedItem());
        status.setSelectedItem("Closed");
        assertEquals(Integer.valueOf(3), status.getLightData());
        status.setDisplayFieldFormat("{0,choice,0#Off|1#On} {1,choice,5#x}");   // only the first choice's limits
        assertEquals(2, status.getItemCount());
        status.setDisplayFieldFormat("{0,choice,1#{0} Active|2#Inactive}");
        assertEquals(2, status.getItemCount());
        status.setDisplayFieldFormat("{0,choice,-1#Unknown|0 #Off|1#On}");   // a negative limit, a space
        status.setSelectedItem("Unknown");
        assertEquals(Integer.valueOf(-1), status.getLightData());
        assertEquals(3, status.getItemCount());

        PIABooleanEnumField flag = new PIABooleanEnumField();
        flag.setLightData(Integer.valueOf(1));
        assertTrue(flag.isSelected());
        flag.setLightData(Integer.valueOf(7));
        assertFalse(flag.isSelected());
        flag.setLightData(Boolean.TRUE);
        assertEquals(Integer.valueOf(1), flag.getLightData());
        flag.setSelected(false);
        assertEquals(Integer.valueOf(0), flag.getLightData());
    }

    @Test
    public void numberIntegerAndDateFieldsParseTheirText() throws Exception {
        PIANumberField number = new PIANumberField();
        number.setText("1,234.5");
        assertEquals(new BigDecimal("1234.50"), number.getLightData());
        number.setText("12x");
        assertNull(number.getLightData());

        PIAIntegerField integer = new PIAIntegerField();
        integer.setText("4a2");   // letters are refused as they are typed
        assertEquals("", integer.getText());
        integer.setText("42");
        assertEquals(Integer.valueOf(42), integer.getLightData());
        integer.setText("");
        assertNull(integer.getLightData());

        PIADateField date = new PIADateField();
        ((javax.swing.JTextField) date.getComponent(0)).setText("4/1/24");
        Calendar c = Calendar.getInstance();
        c.setTime((Date) date.getLightData());
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(6, c.get(Calendar.HOUR_OF_DAY));   // the billing cycle offset of the data
        ((javax.swing.JTextField) date.getComponent(0)).setText("31/31/24");
        try {
            date.getLightData();
            fail("no date");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
