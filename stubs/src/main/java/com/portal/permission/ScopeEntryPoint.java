// Stand-in for the outside library's branding scope (see README, "stubs"): the access list, name,
// billing group and account of a brand (or of a billing group inside one).
package com.portal.permission;

import com.portal.pcm.Poid;

import java.io.Serializable;

public class ScopeEntryPoint implements Serializable {

    private Poid mAcl;
    private String mName;
    private Poid mGroup;
    private Poid mAccount;
    private boolean mBrand;
    /** The account of the brand above this one, when there is one. */
    Poid mParentBrand;

    public ScopeEntryPoint() {
    }

    public ScopeEntryPoint(Poid acl, String name, Poid group, Poid account, boolean isBrand) {
        mAcl = acl;
        mName = name;
        mGroup = group;
        mAccount = account;
        mBrand = isBrand;
    }

    public void reset() {
        mAcl = mGroup = mAccount = null;
        mName = null;
        mBrand = false;
    }

    public void setAclPoid(Poid acl) {
        mAcl = acl;
    }

    public void setScopedBillingGroup(Poid group) {
        mGroup = group;
    }

    public Poid getAclPoid() {
        return mAcl;
    }

    public Poid getBillingGroupScope() {
        return mGroup;
    }

    /** The account that owns the scope: the brand account, or the parent of the billing group. */
    public Poid getBillingGroupParent() {
        return mAccount;
    }

    public String getScopedEntryName() {
        return mName;
    }

    public boolean representsBrand() {
        return mBrand;
    }

    public void print() {
        System.out.println(this);
    }

    @Override
    public String toString() {
        return mName + " (acl " + mAcl + ", group " + mGroup + ", account " + mAccount + ")";
    }
}
