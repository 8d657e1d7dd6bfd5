// Example (README): logs in to the billing server and shows an account in a form of field beans.
// Run after the build:
//   java -cp "target/classes:target/lib/*" examples/com/portal/examples/FormExample.java [account id]
package com.portal.examples;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PApplicationServices;
import com.portal.bas.PClientContext;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.*;
import com.portal.pcm.Poid;

import java.awt.GridLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class FormExample {
    public static void main(String[] args) throws Exception {
        PApplicationServices services = (PApplicationServices) PClientContext.getServices();
        services.connect("csr", "csrpass", "pcp://csr:csrpass@localhost:11960/service/admin_client");

        PIAPanel form = new PIAPanel();
        form.setLayout(new GridLayout(0, 2, 6, 6));
        add(form, "Account number", new PIAReadOnlyField(), "FldAccountNo", null);
        add(form, "First name", new PIATextField(), "FldNameinfo[1].FldFirstName", null);
        add(form, "Last name", new PIATextField(), "FldNameinfo[1].FldLastName", null);
        add(form, "City", new PIATextAreaField(), "FldNameinfo[1].FldCity", null);
        PIAStringEnum country = new PIAStringEnum();
        country.setChoices(new String[] {"UK", "USA"});
        add(form, "Country", country, "FldNameinfo[1].FldCountry", null);
        add(form, "Account type", new PIAIntegerField(), "FldAccountType", null);
        add(form, "Status", new PIAEnumField(), "FldStatus", "{0,choice,1#Active|2#Inactive|3#Closed}");
        add(form, "Tax exempt", new PIABooleanEnumField(), "FldFlags", null);
        add(form, "Credit limit", new PIANumberField(), "FldCreditLimit", "{0,number}");
        add(form, "Created", new PIADateField(), "FldCreatedT", null);
        add(form, "Account type (spinner)", new PIASpinnerField(), "FldAccountType", null);
        PIAList phones = new PIAList();
        phones.setModelFieldDescription("FldNameinfo[1].FldPhones[all]");
        phones.setDisplayFieldDescription("FldPhone");
        form.add(new JLabel("Phones"));
        form.add(phones);

        long id = args.length > 0 ? Long.parseLong(args[0]) : 101L;
        PModelHandle account = services.getConnection().createModelFrom(new Poid(1L, id, "/account"));
        form.setModelHandle(account);
        phones.setModelHandle(account);

        JFrame frame = new JFrame("Account " + id);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(form));
        frame.pack();
        frame.setVisible(true);
    }

    private static void add(PIAPanel form, String label, PAppFieldComponent field, String desc, String format)
            throws Exception {
        field.setModelFieldDescription(desc);
        field.setDisplayFieldDescription(desc);
        if (format != null) {
            field.setDisplayFieldFormat(format);
        }
        form.add(new JLabel(label));
        form.add((java.awt.Component) field);
    }
}
