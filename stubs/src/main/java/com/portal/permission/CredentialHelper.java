// Stand-in for the outside library's branding helper (see README, "stubs"). Brands are the
// /account objects with FldAccountType 2 (found with the search call), named by FldBrandName; a
// brand's access list and billing group scope are its own account object, and the brand above it
// is its FldBrandObj. The active scope of a session is set with call 982 and read with 983.
package com.portal.permission;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAccountType;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldBrandName;
import com.portal.pcm.fields.FldBrandObj;
import com.portal.pcm.fields.FldGroupObj;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class CredentialHelper {

    static final int BRAND_ACCOUNT = 2;

    private final PortalContext mCtx;

    public CredentialHelper(PortalContext ctx) {
        mCtx = ctx;
    }

    public boolean isBrandingEnabled() throws CredentialException {
        return !brands().isEmpty();
    }

    public ScopeEntryPoint getActiveScopeEntry() throws CredentialException {
        FList in = new FList();
        in.set(FldPoid.getInst(), mCtx.getUserID());
        Poid acl = (Poid) call(983, in).getField(FldPoid.getInst());
        return acl == null ? null : lookupScopeEntryPointFromBrandPoid(acl);
    }

    public void setActiveScopeEntry(ScopeEntryPoint scope) throws CredentialException {
        FList in = new FList();
        in.set(FldPoid.getInst(), scope.getAclPoid());
        in.set(FldGroupObj.getInst(), scope.getBillingGroupScope());
        call(982, in);
    }

    public ScopeEntryPoint lookupScopeEntryPointFromBrandPoid(Poid brand) throws CredentialException {
        if (brand == null || !brands().contains(brand)) {
            return null;
        }
        FList in = new FList();
        in.set(FldPoid.getInst(), brand);
        in.set(FldBrandName.getInst());
        in.set(FldBrandObj.getInst());
        FList out = call(4, in);
        ScopeEntryPoint entry = new ScopeEntryPoint(brand, (String) out.getField(FldBrandName.getInst()), brand, brand, true);
        entry.mParentBrand = (Poid) out.getField(FldBrandObj.getInst());
        return entry;
    }

    /** A dummy root with a node for every brand below it. */
    public ScopeEntryTreeNode getRootScopeEntryTreeNode() throws CredentialException {
        ScopeEntryTreeNode root = new ScopeEntryTreeNode(new ScopeEntryPoint(null, "", null, null, false), true);
        for (ScopeEntryPoint entry : lookupAvailableScopeEntryPoints()) {
            root.add(new ScopeEntryTreeNode(entry, false));
        }
        return root;
    }

    public ScopeEntryPoint[] lookupAvailableScopeEntryPoints() throws CredentialException {
        List<ScopeEntryPoint> out = new ArrayList<>();
        for (Poid brand : brands()) {
            out.add(lookupScopeEntryPointFromBrandPoid(brand));
        }
        return out.toArray(new ScopeEntryPoint[0]);
    }


    List<Poid> brands() throws CredentialException {
        FList arg = new FList();
        arg.set(FldAccountType.getInst(), BRAND_ACCOUNT);
        SparseArray args = new SparseArray();
        args.add(1, arg);
        FList in = new FList();
        in.set(FldPoid.getInst(), new Poid(mCtx.getCurrentDB(), -1L, "/search"));
        in.set(FldTemplate.getInst(), "select X from /account where F1 = V1 ");
        in.set(FldArgs.getInst(), args);
        in.setElement(FldResults.getInst(), 0, new FList());
        List<Poid> out = new ArrayList<>();
        SparseArray rows = (SparseArray) call(7, in).getField(FldResults.getInst());
        if (rows != null) {
            for (Enumeration e = rows.getValueEnumerator(); e.hasMoreElements(); ) {
                out.add((Poid) ((FList) e.nextElement()).getField(FldPoid.getInst()));
            }
        }
        return out;
    }

    private FList call(int op, FList in) throws CredentialException {
        try {
            return mCtx.opcode(op, 0, in);
        } catch (EBufException e) {
            throw new CredentialException("call " + op + " failed", e);
        }
    }
}
