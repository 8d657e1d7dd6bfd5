package com.portal.bas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job L1: permissions come from the user's roles, their parents and the user's own entries. */
public class PRestrictionTest {

    @Test
    public void mapsAccessTypesAndPrecedence() throws Exception {
        PClientContext.getServices().connect("csr", "csrpass", PClientServicesLoginTest.CSR_URL);

        assertAccess("/cc/Account/Close", PRestriction.VIEWABLE_NO, PRestriction.CHANGABLE_NO);       // type 0
        assertAccess("/cc/Account/View", PRestriction.VIEWABLE_YES, PRestriction.CHANGABLE_NO);       // 1, parent role
        assertAccess("/ClientTool/CustomerCenter", PRestriction.VIEWABLE_YES, PRestriction.CHANGABLE_YES); // 2
        assertAccess("/cc/Notes/Write", PRestriction.VIEWABLE_NO, PRestriction.CHANGABLE_YES);         // 3

        // the user's own entry replaces the role's: view only, up to 50
        PRestriction refund = PRestriction.getRestrictionExists("/cc/Payment/Refund");
        assertEquals(PRestriction.CHANGABLE_NO, refund.getChangeRestriction());
        assertEquals(50, refund.getRangeMaximum().intValue());

        assertNull(PRestriction.getRestrictionExists("/cc/Unknown"));
        assertEquals(PRestriction.CHANGABLE_NO, PRestriction.getRestriction("/cc/Unknown").getChangeRestriction());
    }

    private static void assertAccess(String name, int view, int change) {
        PRestriction r = PRestriction.getRestrictionExists(name);
        assertEquals(name, view, r.getViewRestriction());
        assertEquals(name, change, r.getChangeRestriction());
    }
}
