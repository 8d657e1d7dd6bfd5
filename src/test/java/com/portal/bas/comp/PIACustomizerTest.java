package com.portal.bas.comp;

import static com.portal.SwingTestSupport.button;
import static com.portal.SwingTestSupport.find;
import static com.portal.SwingTestSupport.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.portal.pcm.PortalContext;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job P2: the customizer logs in through its dialog and builds field descriptions. */
public class PIACustomizerTest {

    static PIACustomizer customizer;

    @BeforeClass
    public static void loginThroughTheDialog() throws Exception {
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("home").toString());
        CompletableFuture<PortalContext> login = CompletableFuture.supplyAsync(PCustomizerLogin::getContext);
        Window dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && !find(w, JPasswordField.class).isEmpty()) {
                    dialog = w;
                }
            }
        }
        assertNotNull("the login dialog shows", dialog);
        final Window d = dialog;
        SwingUtilities.invokeAndWait(() -> {
            find(d, JTextField.class).get(0).setText("root");
            find(d, JPasswordField.class).get(0).setText("password");
            button(d, "Login").doClick();
        });
        assertNotNull(login.get(20, TimeUnit.SECONDS));
        com.portal.bas.PClientContext.getServices().addResourceBundle("com.portal.app.comp.AppViewResources");
        customizer = new PIACustomizer();
    }

    /** Selects a field of a class in the browser: the model and display descriptions built. */
    static String[] select(String cls, String field) throws Exception {
        String[] paths = new String[2];
        SwingUtilities.invokeAndWait(() -> {
            PIACustomizer.cbp.expandAndSelect(cls, field);
            List<JTextField> texts = find(customizer, JTextField.class);
            int n = texts.size();
            paths[0] = texts.get(n - 3).getText();
            paths[1] = texts.get(n - 2).getText();
        });
        return paths;
    }

    /** Applies the selected descriptions and the format to the customized bean; the error shown, or null. */
    static String apply(String format) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> texts = find(customizer, JTextField.class);
            texts.get(texts.size() - 1).setText(format);
        });
        SwingUtilities.invokeLater(() -> button(customizer, "apply").doClick());
        return message();
    }

    @Test
    public void buildsTheTwoPathsOfAFieldAndAppliesThem() throws Exception {
        PIATextField bean = new PIATextField();
        customizer.setObject(bean);     // as a bean builder does
        String[] paths = select("/account", "FldFirstName");
        assertEquals("FldNameinfo[1].FldFirstName", paths[0]);   // remapped by IAFieldMapping
        assertEquals("FldNameinfo[any].FldFirstName", paths[1]);
        assertEquals(null, apply("{0} !"));
        assertEquals("FldNameinfo[any].FldFirstName", bean.getDisplayFieldDescription());
        assertEquals("FldNameinfo[1].FldFirstName", bean.getModelFieldDescription());
        assertEquals("{0} !", bean.getDisplayFieldFormat());

        PIATextField other = new PIATextField();
        customizer.setObject(other);
        select("/account", "FldLastName");
        assertTrue(apply("{0,nosuchformat}").indexOf("{0,nosuchformat}") >= 0);
        assertEquals(null, other.getModelFieldDescription());
    }

    @Test
    public void pathsFollowArraysSubstructsInheritedClassesAndCustomFields() throws Exception {
        assertArrayEquals(new String[] {"FldNameinfo[0].FldPhones[0].FldPhone", "FldNameinfo[any].FldPhones[any].FldPhone"},
                select("/account", "FldPhone"));
        assertArrayEquals(new String[] {"FldInheritedInfo[0].FldCcInfo[0].FldDebitExp", "FldCcInfo[any].FldDebitExp"},
                select("/payinfo/cc", "FldDebitExp"));
        assertArrayEquals(new String[] {"FldInheritedInfo.FldCity", "FldCity"},
                select("/profile/customer", "FldCity"));
        assertArrayEquals(new String[] {"CustFldLoyaltyLevel", "CustFldLoyaltyLevel"},
                select("/account", "CustFldLoyaltyLevel"));
        assertArrayEquals(new String[] {"FldAccountNo", "FldAccountNo"}, select("/account", "FldAccountNo"));
    }

    @Test
    public void choiceFormatEditorParsesSortsAndQuotes() throws Exception {
        PChoiceFormatEditor editor = new PChoiceFormatEditor();
        PIATextField bean = new PIATextField();
        editor.setObject(bean);
        editor.setFormat("{0,choice,1#Home|2#Work}");
        List<JTextField> texts = find(editor, JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            texts.get(0).setText("0");
            texts.get(1).setText("Nobody's");
            button(editor, "Add").doClick();
        });
        assertEquals("{0,choice,0#Nobody''s|1#Home|2#Work}", editor.getFormat());

        // a format that is no choice is edited as text
        editor.setFormat("{0,number}");
        assertEquals(1, find(editor, JTextField.class).size());
        assertEquals("{0,number}", editor.getFormat());
    }

    /** Adds a pair through the editor's fields and its add button. */
    static void add(PChoiceFormatEditor editor, String key, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            List<JTextField> texts = find(editor, JTextField.class);
            texts.get(0).setText(key);
            texts.get(1).setText(text);
            button(editor, "Add").doClick();
        });
    }

    @Test
    public void choiceFormatEditorReusedAcrossFormats() throws Exception {
        PChoiceFormatEditor editor = new PChoiceFormatEditor();
        editor.setFormat("Type: {0,choice,1#Home|2#Office}");
        editor.setFormat(null);     // a new enumeration bean's format
        add(editor, "3", "Three");
        assertEquals("{0,choice,3#Three}", editor.getFormat());

        editor.setFormat("{0} x");
        JTextField expert = find(editor, JTextField.class).get(0);
        expert.setText("{0} yy");
        expert.postActionEvent();
        assertEquals("{0} yy", editor.getFormat());
        expert.setText("{0} things");   // Done without Enter
        assertEquals("{0} things", editor.getFormat());

        editor.setFormat("{1}: {0,choice,1#Home|2#Work}");
        add(editor, "3", "Other");
        assertEquals("{1}: {0,choice,1#Home|2#Work|3#Other}", editor.getFormat());

        editor.setFormat("{0,choice,5#Five}");
        add(editor, "6", "Six");
        assertEquals("{0,choice,5#Five|6#Six}", editor.getFormat());
    }
}
