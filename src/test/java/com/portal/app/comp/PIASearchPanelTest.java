package com.portal.app.comp;

import static com.portal.SwingTestSupport.loginAsCsr;
import static com.portal.SwingTestSupport.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIATextField;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldLastName;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldTemplate;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job L6: the search panel searches accounts through the search bean into a results panel. */
public class PIASearchPanelTest {

    static PClientServices services;

    @BeforeClass
    public static void login() throws Exception {
        Locale.setDefault(Locale.US);
        services = loginAsCsr();
        PClientContext.setContext(new PIAWorkspace());   // the workspace that the program hands in
    }

    static PIATextField criterion(PIASearchPanel panel, String desc, String cls) throws Exception {
        PIATextField f = new PIATextField();
        f.setModelFieldDescription(desc);
        f.setAssociatedClass(cls);
        panel.add(f);
        return f;
    }

    static List<String> search(PIASearchPanel panel, PIASearchResultsPanel results) throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        java.beans.PropertyChangeListener l = e -> {
            if (((Integer) e.getNewValue()) < -1) {
                done.countDown();
            }
        };
        panel.addPropertyChangeListener("searchState", l);
        panel.startSearch();
        done.await(5, java.util.concurrent.TimeUnit.SECONDS);
        panel.removePropertyChangeListener("searchState", l);
        Thread.sleep(300);   // the worker ends after its last event
        SwingUtilities.invokeAndWait(() -> { });
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < results.getRowCount(); r++) {
            rows.add(results.getValueAt(r, 0) + " " + results.getValueAt(r, 1));
        }
        return rows;
    }

    @Test
    public void findsAccountsByNameServiceAndCardInBothTemplates() throws Exception {
        for (boolean storable : new boolean[] {false, true}) {
            PIASearchPanel panel = new PIASearchPanel();
            if (storable) {
                panel.setStorableClass("/account");
            }
            PIATextField last = criterion(panel, "FldNameinfo[any].FldLastName", "/account");
            PIATextField login = criterion(panel, "FldLogin", "/service");
            PIATextField card = criterion(panel, "FldCcInfo[any].FldDebitNum", "/payinfo/cc");
            PIASearchResultsPanel results = new PIASearchResultsPanel();
            results.setColumnIdentifiers(new String[] {"Account", "Last name"});
            results.setIdxDisplayFieldDescription(new String[] {"FldAccountNo", "FldNameinfo[any].FldLastName"});
            panel.addSearchInfoListener(results);

            last.setText("Smith");
            assertEquals("[ACC-0101 Smith, ACC-0102 Smith]", search(panel, results).toString());
            assertTrue("a finished search can be started again", panel.mSearchAction.isEnabled());
            assertFalse(panel.mStopSearchAction.isEnabled());
            last.setText("");
            login.setText("bsmith");
            assertEquals("[ACC-0102 Smith]", search(panel, results).toString());
            login.setText("");
            card.setText("4111111111111111");
            assertEquals("[ACC-0101 Smith]", search(panel, results).toString());
            last.setText("Smith");
            card.setText("5500000000000004");
            assertEquals("[ACC-0102 Smith]", search(panel, results).toString());

            panel.clear();
            assertEquals("", last.getText());
            panel.startSearch();
            assertEquals(services.getResources().getString("search.error.nocriteria"), message());
        }
    }

    @Test
    public void aThirdConcurrentSearchHitsTheConnectionLimit() throws Exception {
        List<PIASearchPanelBean> running = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PIASearchPanelBean bean = (PIASearchPanelBean) services.createController("com.portal.app.comp.PIASearchPanelBean");
            bean.setDesiredResults(new String[] {"FldPoid"});
            bean.startSearch(new PModelHandle[] {lastName("Smith")});
            running.add(bean);
        }
        PIASearchPanel third = new PIASearchPanel();
        criterion(third, "FldNameinfo[any].FldLastName", "/account").setText("Jones");
        third.startSearch();
        assertEquals(services.getResources().getString("search.error.connectionLimit"), message());

        running.get(0).endSearch();
        running.get(1).endSearch();
        third.stopSearch();
    }

    static PModelHandle lastName(String name) throws Exception {
        PModelHandle m = services.createNewModel("/");
        services.setModelField(m, "FldNameinfo[any].FldLastName", name);
        return m;
    }

    static String template(String[] criteria) throws Exception {
        PIASearchPanelBean bean = (PIASearchPanelBean) services.createController("com.portal.app.comp.PIASearchPanelBean");
        bean.setDesiredResults(new String[] {"FldPoid"});
        List<PModelHandle> models = new ArrayList<>();
        for (int i = 0; i < criteria.length; i += 2) {
            PModelHandle m = services.createNewModel("/");
            services.setModelField(m, criteria[i], criteria[i + 1]);
            models.add(m);
        }
        try {
            bean.startSearch(models.toArray(new PModelHandle[0]));
            return bean.mSearchData.get(FldTemplate.getInst());
        } finally {
            bean.endSearch();
        }
    }

    @Test
    public void theFixedTemplateJoinsOnlyTheClassesOfTheCriteria() throws Exception {
        assertEquals("select X from /account where lower(   F1 ) like lower( V1 ) ",
                template(new String[] {"FldNameinfo[any].FldLastName", "Smith"}));
        assertEquals("select X from /account 1, /service 2 where lower( 2.F1 ) like lower( V1 ) and 1.F2 = 2.F3 ",
                template(new String[] {"FldLogin", "bsmith"}));
        assertEquals("select X from /account 1, /payinfo/cc 2 where lower( 2.F1 ) like lower( V1 ) and 1.F2 = 2.F3 ",
                template(new String[] {"FldCcInfo[any].FldDebitNum", "4111111111111111"}));
        assertEquals("select X from /account 1, /payinfo/cc 2, /service 3 where lower( 1.F1 ) like lower( V1 )"
                + " and lower( 3.F2 ) like lower( V2 ) and lower( 2.F3 ) like lower( V3 ) and 1.F4 = 2.F5 and 1.F6 = 3.F7 ",
                template(new String[] {"FldNameinfo[any].FldLastName", "Smith", "FldLogin", "bsmith",
                        "FldCcInfo[any].FldDebitNum", "4111111111111111"}));
        try {
            template(new String[0]);
            fail("no criteria");
        } catch (RemoteException e) {
            assertEquals("search.error.nocriteria", e.getMessage());
        }
    }

    @Test
    public void wildcardsBecomePercentSigns() throws Exception {
        PIASearchPanelBean bean = (PIASearchPanelBean) services.createController("com.portal.app.comp.PIASearchPanelBean");
        bean.setDesiredResults(new String[] {"FldPoid"});
        try {
            bean.startSearch(new PModelHandle[] {lastName("Sm*th*")});
            FList arg = ((SparseArray) bean.mSearchData.get(FldArgs.getInst())).elementAt(1);
            assertEquals("Sm%th%", arg.getElement(FldNameinfo.getInst(), -1).get(FldLastName.getInst()));
        } finally {
            bean.endSearch();
        }
        assertEquals(null, bean.mSearchData);
    }
}
