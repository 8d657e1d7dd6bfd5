package com.portal.bas.comp;

import static com.portal.SwingTestSupport.loginAsCsr;
import static com.portal.SwingTestSupport.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.portal.bas.PApplicationServices;
import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PClientContext;
import com.portal.bas.PCollectDataEvent;
import com.portal.bas.PCollectingModelHandle;
import com.portal.bas.PModelHandle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job L3: a PIAPanel of field beans shows an account and collects the edited values. */
public class PIAPanelFormTest {

    static PApplicationServices services;

    @BeforeClass
    public static void login() throws Exception {
        Locale.setDefault(Locale.US);
        services = loginAsCsr();
    }

    static <T extends PAppFieldComponent> T field(PIAPanel panel, T f, String desc, String format) throws Exception {
        f.setModelFieldDescription(desc);
        f.setDisplayFieldDescription(desc);
        if (format != null) {
            f.setDisplayFieldFormat(format);
        }
        panel.add(new JLabel(desc));
        panel.add((java.awt.Component) f);
        return f;
    }

    @Test
    public void showsAnAccountAndCollectsTheEditedFields() throws Exception {
        PIAPanel panel = new PIAPanel();
        PIATextField first = field(panel, new PIATextField(), "FldNameinfo[1].FldFirstName", null);
        PIATextField last = field(panel, new PIATextField(), "FldNameinfo[1].FldLastName", null);
        PIAReadOnlyField number = field(panel, new PIAReadOnlyField(), "FldAccountNo", null);
        PIATextAreaField city = field(panel, new PIATextAreaField(), "FldNameinfo[1].FldCity", null);
        PIANumberField limit = field(panel, new PIANumberField(), "FldCreditLimit", "{0,number}");
        PIAIntegerField type = field(panel, new PIAIntegerField(), "FldAccountType", null);
        PIASpinnerField spin = field(panel, new PIASpinnerField(), "FldAccountType", null);
        PIADateField created = field(panel, new PIADateField(), "FldCreatedT", null);
        PIAEnumField status = field(panel, new PIAEnumField(), "FldStatus", "{0,choice,1#Active|2#Inactive|3#Closed}");
        PIABooleanEnumField flags = field(panel, new PIABooleanEnumField(), "FldFlags", null);
        PIAStringEnum country = new PIAStringEnum();
        country.setChoices(new String[] {"UK", "USA"});
        field(panel, country, "FldNameinfo[1].FldCountry", null);
        PIAList phones = new PIAList();
        phones.setModelFieldDescription("FldNameinfo[1].FldPhones[all]");
        phones.setDisplayFieldDescription("FldPhone");
        panel.add(phones);

        panel.setModelHandle(object("/account", 101));

        assertEquals("Ann", first.getText());
        assertEquals("Smith", last.getText());
        assertEquals("ACC-0101", number.getText());
        assertEquals("Boston", city.getText());
        assertEquals("1,500.5", limit.getText());
        assertEquals("1", type.getText());
        assertEquals(Integer.valueOf(1), spin.getValue());
        assertEquals("3/15/24", ((javax.swing.JTextField) created.getComponent(0)).getText());
        assertEquals("Active", status.getSelectedItem());
        assertTrue(flags.isSelected());
        assertEquals("USA", country.getSelectedItem());
        assertEquals(2, phones.getModel().getSize());
        assertEquals("617-555-0101", phones.getModel().getElementAt(0));

        panel.setInputTracking(true);
        last.setText("Smithers");
        limit.setText("2,000.25");
        status.setSelectedItem("Closed");
        flags.setSelected(false);
        ((javax.swing.JTextField) created.getComponent(0)).setText("4/1/24");
        assertTrue(last.isDirty());
        assertEquals(PClientContext.getChangedColor(), last.getBackground());

        PModelHandle model = services.createNewModel("/");
        panel.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));

        assertEquals("Smithers", services.getModelField(model, "FldNameinfo[1].FldLastName"));
        assertEquals(new BigDecimal("2000.25"), services.getModelField(model, "FldCreditLimit"));
        assertEquals(Integer.valueOf(3), services.getModelField(model, "FldStatus"));
        assertEquals(Integer.valueOf(0), services.getModelField(model, "FldFlags"));
        assertEquals(4, ((java.util.Date) services.getModelField(model, "FldCreatedT")).getMonth() + 1);
        PCollectingModelHandle collected = (PCollectingModelHandle) model;
        assertFalse(collected.hasField("FldNameinfo[1].FldFirstName"));
        assertFalse(collected.hasField("FldAccountType"));

        panel.setRequired(true);
        assertEquals(PClientContext.getRequiredColor(), first.getBackground());
        first.setError(true);
        assertEquals(PClientContext.getErrorColor(), first.getBackground());
    }

    @Test
    public void customizablePanelAndScrollPaneDoTheSameForTheirChildren() throws Exception {
        PIACustomizablePanel panel = new PIACustomizablePanel();
        PIATextField last = new PIATextField();
        last.setModelFieldDescription("FldNameinfo[1].FldLastName");
        last.setDisplayFieldDescription("FldNameinfo[1].FldLastName");
        panel.add(last);
        PIATextField city = new PIATextField();
        city.setModelFieldDescription("FldNameinfo[1].FldCity");
        city.setDisplayFieldDescription("FldNameinfo[1].FldCity");
        PIAScrollPane scroll = new PIAScrollPane(city);

        panel.setModelHandle(object("/account", 102));
        scroll.setModelHandle(object("/account", 102));
        assertEquals("Smith", last.getText());
        assertEquals("Denver", city.getText());

        panel.setInputTracking(true);
        scroll.setInputTracking(true);
        last.setText("Smyth");
        city.setText("Boulder");
        PModelHandle model = services.createNewModel("/");
        panel.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        scroll.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        assertEquals("Smyth", services.getModelField(model, "FldNameinfo[1].FldLastName"));
        assertEquals("Boulder", services.getModelField(model, "FldNameinfo[1].FldCity"));
    }

    @Test
    public void aSpinnerLoadedAfterAnEditIsCleanAgain() throws Exception {
        PIAPanel panel = new PIAPanel();
        PIASpinnerField spin = field(panel, new PIASpinnerField(), "FldAccountType", null);
        panel.setInputTracking(true);
        panel.setModelHandle(object("/account", 101));
        ((javax.swing.JTextField) spin.getComponent(0)).setText("7");
        assertTrue(spin.isDirty());

        panel.setModelHandle(object("/account", 12));
        assertEquals(Integer.valueOf(2), spin.getValue());
        assertFalse(spin.isDirty());
        PModelHandle model = services.createNewModel("/");
        panel.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        assertFalse(((PCollectingModelHandle) model).hasField("FldAccountType"));

        ((javax.swing.JTextField) spin.getComponent(0)).setText("5");
        panel.collectData(new PCollectDataEvent(this, PCollectDataEvent.FOR_STORING, model));
        assertEquals(Integer.valueOf(5), services.getModelField(model, "FldAccountType"));
    }

    @Test
    public void aTrackedListIsCleanWhenLoadedAndDirtyWhenEdited() throws Exception {
        PIAPanel panel = new PIAPanel();
        PIAList phones = new PIAList();
        phones.setModelFieldDescription("FldNameinfo[1].FldPhones[all]");
        phones.setDisplayFieldDescription("FldPhone");
        panel.add(phones);
        panel.setInputTracking(true);
        panel.setModelHandle(object("/account", 101));
        assertFalse(phones.isDirty());
        ((javax.swing.DefaultListModel) phones.getModel()).addElement("617-555-0000");
        assertTrue(phones.isDirty());
    }

    @Test(timeout = 60000)
    public void aBackgroundImageLeftLoadingDoesNotHang() throws Exception {
        File[] png = new File[2];
        for (int i = 0; i < 2; i++) {
            png[i] = File.createTempFile("background", ".png");
            png[i].deleteOnExit();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png[i]);
        }
        PIAPanel panel = new PIAPanel();
        PIACustomizablePanel custom = new PIACustomizablePanel();
        Thread.currentThread().interrupt();     // the image's wait ends at once, still loading
        panel.setBackgroundImageSource(png[0].toURI().toString());
        Thread.currentThread().interrupt();
        custom.setBackgroundImageSource(png[1].toURI().toString());
        Thread.interrupted();
    }
}
