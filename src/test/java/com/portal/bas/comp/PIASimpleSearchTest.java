/*
 * Logs in as a CSR, binds a last-name text field to a simple search over /account objects, and
 * clicks search once with an exact name and once with a wildcard. Each result handle reaches the
 * test through a modelHandle listener and a queue, and accounts turns it into account numbers.
 */
package com.portal.bas.comp;

import static com.portal.SwingTestSupport.loginAsCsr;
import static org.junit.Assert.assertEquals;

import com.portal.bas.PApplicationServices;
import com.portal.bas.PModelHandle;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAccountNo;
import com.portal.pcm.fields.FldResults;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job L5: the simple search button collects its criteria, searches and hands on the result. */
public class PIASimpleSearchTest {

    @Test
    public void findsTheAccountsOfANameAndOfAWildcard() throws Exception {
        PApplicationServices services = loginAsCsr();
        PIASimpleSearch search = new PIASimpleSearch();
        search.setStorableClass("/account");
        PIATextField last = new PIATextField();
        last.setModelFieldDescription("FldNameinfo[any].FldLastName");
        // As a collect-data listener the field hands its text to the search when the button is
        // clicked.
        search.addCollectDataListener(last);
        // The handle can arrive after doClick returns, so each check polls with a five-second
        // wait.
        BlockingQueue<PModelHandle> results = new ArrayBlockingQueue<>(4);
        search.addPropertyChangeListener("modelHandle", e -> results.add((PModelHandle) e.getNewValue()));

        last.setText("Smith");
        search.doClick();
        assertEquals("[ACC-0101, ACC-0102]", accounts(services, results.poll(5, TimeUnit.SECONDS)).toString());
        last.setText("Sm*");
        search.doClick();
        // Sm* also matches ACC-0103, which the exact name Smith does not.
        assertEquals("[ACC-0101, ACC-0102, ACC-0103]", accounts(services, results.poll(5, TimeUnit.SECONDS)).toString());
    }

    /**
     * Looks the handle up on the connection and returns FldAccountNo of each FldResults row in
     * enumeration order, the order the assertions compare.
     */
    static List<String> accounts(PApplicationServices services, PModelHandle result) throws Exception {
        SparseArray rows = ((FList) services.getConnection().lookupModel(result)).get(FldResults.getInst());
        List<String> out = new ArrayList<>();
        for (Enumeration e = rows.getValueEnumerator(); e.hasMoreElements(); ) {
            out.add(((FList) e.nextElement()).get(FldAccountNo.getInst()));
        }
        return out;
    }
}
