package com.portal.app.comp;

import static com.portal.SwingTestSupport.loginAsCsr;
import static com.portal.SwingTestSupport.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.portal.bas.PApplicationServices;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PInfranetMessageFormat;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIABinaryStringField;
import com.portal.bas.comp.PIACanonField;
import com.portal.bas.comp.PIACurrencyField;
import com.portal.bas.comp.PIAList;
import com.portal.bas.comp.PIAPanel;
import com.portal.bas.comp.PIASpecSpreadSheet;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job L13: currency conversion, currency and locale combos, and the special fields. */
public class PCurrencyAndSpecialFieldsTest {

    static final int USD = 840, EUR = 978, GBP = 826;
    static PApplicationServices services;

    @BeforeClass
    public static void login() throws Exception {
        Locale.setDefault(Locale.US);
        services = loginAsCsr();
    }

    static PModelHandle collect(java.util.function.Consumer<PModelHandle> into) throws Exception {
        PModelHandle model = services.createNewModel("/");
        into.accept(model);
        return model;
    }

    @Test
    public void aCurrencyFieldTogglesToTheSecondaryCurrencyAndBack() throws Exception {
        PIAPanel panel = new PIAPanel();
        PIACurrencyField amount = new PIACurrencyField();
        amount.setModelFieldDescription("FldCreditLimit");
        amount.setDisplayFieldDescription("FldCreditLimit");
        panel.add(amount);
        panel.setModelHandle(object("/account", 101));
        assertEquals("$1,500.50", amount.getText());
        assertEquals(0, new BigDecimal("1380.46").compareTo((BigDecimal) amount.togglePrimaryToSecondary(USD, EUR)));
        assertEquals("€1,380.46", amount.getText());
        amount.togglePrimaryToSecondary(USD, EUR);      // again: the primary amount is converted once
        assertEquals("€1,380.46", amount.getText());
        amount.revertToPrimary(USD);
        assertEquals("$1,500.50", amount.getText());
        assertNull("no rate: nothing", amount.togglePrimaryToSecondary(GBP, EUR));
        amount.revertToPrimary(GBP);

        PIAList list = new PIAList();
        list.setLightData(new Vector(java.util.Arrays.asList("a", "b")));
        list.togglePrimaryToSecondary(USD, EUR);
        list.revertToPrimary(USD);
        assertEquals(2, list.getModel().getSize());
    }

    @Test
    public void aCurrencyColumnTogglesToo() throws Exception {
        PIASpecSpreadSheet sheet = new PIASpecSpreadSheet();
        sheet.setModelFieldDescription("FldPermitteds[all]");
        sheet.setColumnIdentifiers(new String[] {"Action", "Maximum"});
        sheet.setIdxDisplayFieldDescription(new String[] {"FldAction", "FldMaximum"});
        sheet.setIdxCurrencyDisplay(1, true);
        sheet.setModelHandle(object("/role", 2));
        assertEquals(new BigDecimal("100"), sheet.getValueAt(1, 1));
        sheet.togglePrimaryToSecondary(USD, EUR);
        assertEquals(new BigDecimal("92.00"), sheet.getValueAt(1, 1));
        sheet.revertToPrimary(USD);
        assertEquals(new BigDecimal("100"), sheet.getValueAt(1, 1));
        JLabel cell = (JLabel) sheet.prepareRenderer(sheet.getCellRenderer(1, 1), 1, 1);
        assertEquals("$100.00", cell.getText());
        sheet.setIdxCurrencyDisplay(1, false);
        cell = (JLabel) sheet.prepareRenderer(sheet.getCellRenderer(1, 1), 1, 1);
        assertEquals("100", cell.getText());
    }

    @Test
    public void aCurrencySymbolSetBackToTheDefaultIsShownAgain() {
        PInfranetMessageFormat format = new PInfranetMessageFormat("{0,number,currency}");
        format.overrideCurrencySymbol("EUR ");
        assertEquals("EUR 5.00", format.format(new Object[] {5}));
        format.overrideCurrencySymbol("$");
        assertEquals("$5.00", format.format(new Object[] {5}));
    }

    @Test
    public void combosListTheCurrenciesAndLocales() throws Exception {
        JComboBox primary = new JComboBox();
        JComboBox secondary = new JComboBox();
        CurrencyWidgetsInitializer currencies = new CurrencyWidgetsInitializer(primary, secondary);
        currencies.selectPrimaryCurrency();
        assertEquals(4, primary.getItemCount());
        assertEquals("USD - US Dollar", String.valueOf(primary.getSelectedItem()));
        currencies.selectCurrencies(999, USD);          // a primary currency not listed, twice
        currencies.selectCurrencies(999, USD);
        assertEquals(-1, primary.getSelectedIndex());
        currencies.selectCurrencies(EUR, USD);
        currencies.selectSecondaryCurrency();
        assertEquals("None", String.valueOf(secondary.getItemAt(0)));    // optional for a euro currency
        assertEquals(1, currencies.getSecondaryCurrencyIndex(USD));

        JComboBox locales = new JComboBox();
        LocaleWidgetInitializer init = new LocaleWidgetInitializer(locales);
        assertEquals(5, locales.getItemCount());
        assertEquals("English (United States)", String.valueOf(locales.getSelectedItem()));
        init.selectLocale(Locale.GERMAN);                                  // by language
        assertEquals("German (Germany)", String.valueOf(locales.getSelectedItem()));
    }

    @Test
    public void specialFieldsShowAndCollectTheirForms() throws Exception {
        PIAPercentField percent = new PIAPercentField();
        percent.setModelFieldDescription("FldMaximum");
        percent.setLightData(new BigDecimal("0.25"));
        assertEquals("25", percent.getText());
        percent.setText("30");
        assertEquals(0, new BigDecimal("0.30").compareTo((BigDecimal) percent.getLightData()));

        PIAExpirationField expiry = new PIAExpirationField();
        expiry.setModelHandle(object("/account", 101));
        JTextField month = (JTextField) expiry.getComponent(0);
        for (int i = 0; i < 60 && month.getText().isEmpty(); i++) {
            Thread.sleep(50);
        }
        JTextField year = (JTextField) expiry.getComponent(2);
        assertEquals("09", month.getText());
        assertEquals("27", year.getText());
        month.getDocument().insertString(2, "1", null);                  // a third digit is refused
        assertEquals("09", month.getText());
        month.setText("4");
        assertEquals("0427", services.getModelField(collect(m -> expiry.collectData(
                new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, m))), expiry.getModelFieldDescription()));

        PIACanonField name = new PIACanonField();
        name.setDisplayFieldDescription("FldNameinfo[1].FldLastName");
        name.setModelFieldDescription("FldNameinfo[1].FldLastName");
        name.setAlternateFieldDescription("FldNameinfo[1].FldFirstName");
        name.setText("  Müller  de la Cruz ");
        PModelHandle m = collect(mm -> name.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, mm)));
        assertEquals("MULLER DE LA CRUZ", services.getModelField(m, "FldNameinfo[1].FldFirstName"));

        PIADigitsTextField digits = new PIADigitsTextField();
        digits.setModelFieldDescription("FldAccountNo");
        digits.setText("0042");
        assertEquals("0042", services.getModelField(collect(mm -> digits.collectData(
                new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, mm))), "FldAccountNo"));

        PIABinaryStringField address = new PIABinaryStringField();
        address.setLightData(new byte[] {10, 0, 0, 1});
        assertEquals("10.0.0.1", address.getText());
    }
}
