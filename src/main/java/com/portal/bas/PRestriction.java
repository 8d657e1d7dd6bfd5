package com.portal.bas;

import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldAction;
import com.portal.pcm.fields.FldApplication;
import com.portal.pcm.fields.FldBrandObj;
import com.portal.pcm.fields.FldMaximum;
import com.portal.pcm.fields.FldMinimum;
import com.portal.pcm.fields.FldPermitteds;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProfileObj;
import com.portal.pcm.fields.FldRole;
import com.portal.pcm.fields.FldType;
import com.portal.permission.CredentialHelper;
import com.portal.permission.ScopeEntryPoint;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/**
 * Determines the level of access for a given distinguished
 * name in the Portal security model. Allows users to view and change
 * portal data.
 *
 * <p>
 * Each PCM fname is mapped into a Portal distinguished name 
 * in the <code>/etc/mapfile</code> during Install Shield installation.  For
 * example, the monetary fname name
 * <code>FldAmount</code> is defined in  <code>pcm.h</code>as
 *<PRE>
 *                        /acount/COS/Amount
 *</PRE>
 *<P>  You specify for a given user, which <code>/User/example</code>, has view
 * and change restrictions on any distinguished names and what type of access
 * the user has
 * <p>  To set access levels for a given user, the
 *      When a UserModel is passed into the client, it has the client context
 * associated with it. The PClientContext will do something like this:
 * Resolve user name into user poid<br>
 * permOpcode(POID)<br>
 * parse out permissions<br>
 * keep hashtable of permissions<br>
 * someone asks for some permission<br>
 * return PRestriction object<br>
 * if perms are not specified, then we assume that access is
 *  <code>VIEWABLE_YES and CHANGABLE_NO</code>
 *<p>
 * The <code>PRestrictedValue</code> class and
 * its value()/setValue() methods encapsulate a <code>PRestriction</code>
 * object which  determines how the value is displayed and if it can be changed.
 */
public class PRestriction implements  Serializable,  Cloneable {
    /** Constant for view restriction no access */
    public final static int VIEWABLE_NO = 0;
    /** Constant used for view restriction yes*/
    public final static int VIEWABLE_YES = 1;
    /** Constant for view restriction - Need to display asterisk if no access */
    public final static int VIEWABLE_MASKED = 2;

    /** Constant for changable restriction -Need to check this, if no access*/
    public final static int CHANGABLE_NO = 0;
    /** Constant for changable restriction -Need to check this, if  access ok*/
    public final static int CHANGABLE_YES = 1;
    /**
     * Constant for changable restriction. This flag specifies that the range criteria could
     *  be applied
     */
    public final static int CHANGABLE_RANGED = 2;
    /**
     * Constant for changable restriction. This flag specifies that the discrete value could
     *  be applied in the list
     */
    public final static int CHANGABLE_DISCRETE = 3;

    /** Constant for changable restriction. This flag specifies that the
     * distinct value could be applied, which is checked by using expressions}
     */
    public final static int CHANGABLE_NDISCRETE = 4;

    /**
     * Sets whether a user has permission to add credit adjustments.
     */
    public final static String PERM_ADJ_CREDIT = "/accounttool/adjustment/credit";

    /**
     * Sets whether a user has permission to add debit adjustments.
     */
    public final static String PERM_ADJ_DEBIT = "/accounttool/adjustment/debit";

    /**
     * Sets whether a user has access to the A/R portion of the database.
     */
    public final static String PERM_AR_ACCESS = "/accounttool/araccess";

    /** Sets whether the user has permission to perform Bill Now */
    public final static String PERM_BILL_NOW = "/accounttool/billnow";

    /** Sets whether the user can charge accounts to a credit card. */
    public final static String PERM_CHARGE = "/accounttool/charge";

    /** Sets whether the user is allowed to enter credits in the database. */
    public final static String PERM_CREDIT = "/accounttool/credit";

    /** Sets whether the user is allowed to enter credit card payment agreements. */
    public final static String PERM_CREDITCARD = "/accounttool/creditcard";

    /**
     * Sets whether the user is allowed to enter debit card payment agreements.
     */
    public final static String PERM_DEBITCARD = "/accounttool/debitcard";


    /** Sets whether the user may set or change customer credit limits. */
    public final static String PERM_CREDITLIMIT = "/accounttool/creditlimit";

    /** Sets the user's ability to enter disputes. */
    public final static String PERM_DISPUTE_OPEN = "/accounttool/dispute/open";

    /** Sets the user's ability to settle disputes. */
    public final static String PERM_DISPUTE_SETTLE = "/accounttool/dispute/settle";

    /**
     * Determines which users have access to the My Products panel and whether
     * they can add new deals from a catalog using that panel. If you set the
     * permission to Read/Write, the user can add products to customers
     * account.
     */
    public final static String PERM_DEAL_CUSTOMIZE = "/accounttool/deal/customize";

    /**
     * Sets the user's ability to enter debits in the database. The user must
     * have a valid credit card payment agreement.
     */
    public final static String PERM_DEBIT = "/accounttool/debit";

    /** Sets the user's access to the permissions tool. */
    public final static String PERM_PERM = "/accounttool/permissions";

    /** Sets the user's access to the Account Password */
    public final static String PERM_PASS_ALL = "/accounttool/password/*";

    /**
     * Sets the user's permission to logon to the Account Tool Authenticates
     * the user and enables the functionality of the tool.
     */
    public final static String PERM_LOGIN_ALL = "/accounttool/login/*";

    /** Sets the user's network access to the Account Password */
    public final static String PERM_PASS_IP = "/accounttool/password/ip";

    /** Sets the user's email notification permissions */
    public final static String PERM_PASS_EMAIL = "/accounttool/password/email";

    /** Sets the user's access to cancel products */
    public final static String PERM_PROD_CANCEL = "/accounttool/product/cancel";

    /**
     * Sets the user's access to modify the settings of product cycles and
     * discount cycles.
     */
    public final static String PERM_PROD_MODIFY = "/accounttool/product/modify";

    /**
     * Sets the user's access to purchase deals from within the Customer Center
     * Accounts Tool
     */
    public final static String PERM_PROD_PURCHASE = "/accounttool/product/purchase";

    /** Sets the user's ability to enter refunds to any previous payment item. */
    public final static String PERM_REFUND = "/accounttool/refund";

    /** Sets the user's ability to enter a write off against a past due balance. */
    public final static String PERM_WRITEOFF = "/accounttool/writeoff";

    /** Sets the permissions to view the  Active Account Status field. */
    public final static String PERM_ACCOUNT_STATUS = "/accounttool/account/status";

    /** Sets the user's access to balance monitoring. */
    public final static String PERM_BALANCE_MONITORING_ACCESS = "/accounttool/balances/balanceMonitoring";

    /** Sets the user's ability to view cancelled products. */
    public final static String PERM_PROD_HISTORY = "/accounttool/product/history";

    /** Sets the user's ability to view cancelled deals. */
    public final static String PERM_DEAL_HISTORY = "/accounttool/deal/history";

    /** Sets the user's ability to view cancelled services. */
    public final static String PERM_SERVICE_HISTORY = "/accounttool/service/history";

    /** Sets the user's ability to view service status for products. */
    public final static String PERM_PROD_STATUS = "/accounttool/product/status";

    /**
     * Sets the user's ability to view the service status for all the service
     * Types.
     */
    public final static String PERM_SERVICE_STATUS_ALL = "/accounttool/service/status/*";

    /**
     * Enables clients the ability to edit
     * Bill data right down to the line item level.
     */
    public final static String PERM_BILL_DOM = "/accounttool/billDOM";

    /** Sets the user's access to the billing frequency. */
    public final static String PERM_BILL_FREQ = "/accounttool/billfreq";

    /**
     * Sets the user's access to Deal Tab in the add deal view. Determines which
     * users have access to add_deal in My Products panel and whether they can
     * add new deals from a catalog using that panel.
     */
    public final static String PERM_ADD_DEAL = "/cc/Purchase/AddDeal";

    /**
     * Sets permission for the user to launch the Account Tools from Customer
     * Center
     */
    public final static String PERM_CLIENTTOOL_CC = "/ClientTool/CustomerCenter";

    /** Sets permission for User to change EVENT Adjustment Amount  */
    public final static String PERM_EVENT_ADJUST = "/customercenter/event/adjust";

    /** Sets permission for User to Dispute EVENT */
    public final static String PERM_EVENT_DISPUTE = "/customercenter/event/dispute";

    /** Sets permission for User to Settle EVENT */
    public final static String PERM_EVENT_SETTLE = "/customercenter/event/settlement";

    /** Allow user to change ITEM Adjustment Amount*/
    public final static String PERM_ITEM_ADJUST = "/customercenter/item/adjust";

    /** Sets permission for User to Dispute ITEM */
    public final static String PERM_ITEM_DISPUTE = "/customercenter/item/dispute";

    /** Sets permission for User to Settle ITEM */
    public final static String PERM_ITEM_SETTLE = "/customercenter/item/settlement";

    /** Allow user to change BILL Adjustment Amount */
    public final static String PERM_BILL_ADJUST = "/customercenter/bill/adjust";

    /**
     * Allow user to change  balance from Service Main page */
    public final static String PERM_SERVICE_ADJUST = "/customercenter/service/adjust";

    /**
     * This permission controls the functionality of creating a new Payment
     * Instrument.
     */
    public final static String PERM_MBI_CREATE = "/accounttool/payment/create";

    /**
     * This permission controls the functionality of attaching a Mailing
     * address.
     */
    public final static String PERM_MBI_MOVE = "/accounttool/payment/move";

    /**
     * Determines the user access to rename a payment instrument
     */
    public final static String PERM_MBI_RENAME = "/accounttool/payment/rename";

    /**
     * Determines whether the sharing tab should be displayed in the account
     * tool and the charge tab in the customer center.
     */
    public final static String PERM_TAB_SHARING = "/accounttool/tab/sharing";

    /** Determines the charge sharing functionality access */
    public final static String PERM_SHARING_CHARGE = "/accounttool/sharing/charge";

    /**
     * Determines whether a user can remove the group association setup in the
     * global tab. <br>
     */
    public final static String PERM_SHARING_CHARGE_GLOBAL = "/accounttool/sharing/charge/global";

    /** Determines whether a user has the right to modify the group priority.*/
    public final static String PERM_CHARGE_MODIFY_PRIORITY = "/accounttool/sharing/charge/modify_priority";

    /**
     * Determines whether a user has the right to select a group for a
     * particular service type.
     */
    public final static String PERM_CHARGE_MEMBERSHIP_PARTICIPATION = "/accounttool/sharing/charge/membership/participation";

    /**  Determines whether a user has the right to modify details of group in
   * the charge tab. */
    public final static String PERM_CHARGE_GROUP_MODIFY = "/accounttool/sharing/charge/group/modify";

    /** Determines whether a user has access to the members tab */
    public final static String PERM_CHARGE_GROUP_MEMEBERINFO = "/accounttool/sharing/charge/group/membersinfo";

    /** Determines whether a user has the right to schedule service changes. */
    public final static String PERM_CHARGE_SERVICE_FUTURE = "/accounttool/sharing/charge/service_future";

    /** Determines whether a user can select a  service type in the charge tab. */
    public final static String PERM_CHARGE_SERVICE_TYPE = "/accounttool/sharing/charge/service_type";

    /**
     * Determines whether a user can select a another accounts service as a
     * member.
     */
    public final static String PERM_CHARGE_GROUP_MEMBERS_LINK = "/accounttool/sharing/charge/group/membersingrouplink";

    /** Determines the discount sharing functionality access */
    public final static String PERM_SHARING_DISCOUNT = "/accounttool/sharing/discount";

    /** Determines whether a user has the right to modify the group priority */
    public final static String PERM_DISCOUNT_MODIFY_PRIORITY = "/accounttool/sharing/discount/modify_priority";

    /**
     * This permission defines if a user could select a group for a paritcular
     * service type.
     */
    public final static String PERM_DISCOUNT_MEMBERSHIP_PARTICIPATION = "/accounttool/sharing/discount/membership/participation";

    /**  Determines whether a user has the right to modify details of group in
   * discount tab. */
    public final static String PERM_DISCOUNT_GROUP_MODIFY = "/accounttool/sharing/discount/group/modify";

    /** Determines whether a user has access to the  Members tab. */
    public final static String PERM_DISCOUNT_GROUP_MEMEBERINFO = "/accounttool/sharing/discount/group/membersinfo";
    /** Determines whether a user has the right to schedule service changes. */
    public final static String PERM_DISCOUNT_SERVICE_FUTURE = "/accounttool/sharing/discount/service_future";
    
    /** Determines whether a user can select a  service type in the discount tab. */
    public final static String PERM_DISCOUNT_SERVICE_TYPE = "/accounttool/sharing/discount/service_type";

    /** Determines whether a user can select a another accounts service as a  member. */
    public final static String PERM_DISCOUNT_GROUP_MEMBERS_LINK = "/accounttool/sharing/discount/group/membersingrouplink";

    /** Determines the profile sharing functionality access */
    public final static String PERM_SHARING_PROFILE = "/accounttool/sharing/profile";

    /**
     * Determines whether a user has the right to remove the group association
     * setup in the profile tab.
     */
    public final static String PERM_PROFILE_GROUP_MODIFY = "/accounttool/sharing/profile/group/modify";

    /** Determines whether a user has access to the  Members tab. */
    public final static String PERM_PROFILE_GROUP_MEMEBERINFO = "/accounttool/sharing/profile/group/membersinfo";

    /** Determines whether a user has the right to schedule service changes.  */
    public final static String PERM_PROFILE_SERVICE_FUTURE = "/accounttool/sharing/profile/service_future";

    /** Determines whether a user can select a  service type in the profile tab. */
    public final static String PERM_PROFILE_SERVICE_TYPE = "/accounttool/sharing/profile/service_type";

    /**
     * Determines the user access to perform a TopUp for the pre-paid GSM
     * Instrument
     */
    public final static String PERM_PERFORM_TOPUP = "/customercenter/topup";

    /**
     * This permission governs the usage of Service SIM table free-form text
     * field.
     */
    public final static String PERM_GSM_SIM = "/accounttool/gsm/sim";

    /**
     * This permission governs the use of Service Network element ID free-form
     * text field.
     */
    public final static String PERM_GSM_NUMBER = "/accounttool/gsm/number";

    /**
     * Determines the permissions that is required to change the status of an
     * account from  one customer segment to another as well as from one status
     * to another as well as from one customer type to another.
     */
    public final static String PERM_PASS_CSR = "/accounttool/password/csr";

    /** Permission used for changing status or Validity for all services */
    public final static String PERM_SERVICE_LOGIN_CSR = "/cc/Service/Login/csr";

    /** Permission used for changing status or Validity for a single service */
    public final static String PERM_SERVICE_LOGIN = "/cc/Service/Login";

    /**
     * Default permission to Create an Account. Determines whether a user can
     * create an account
     */
    public final static String PERM_ACCT_CREATE_ALL = "/accounttool/accountcreate/*";

    /**  Determines whether the user is allowed to buy a promotion */
    public final static String PERM_PROMOTION_ADD = "/accounttool/promotion/add";

    /**  Determines whether a user is allowed to delete a promotion */
    public final static String PERM_PROMOTION_DELETE = "/accounttool/promotion/delete";

    /** Determines whether a user can view the promotions table */
    public final static String PERM_PROMOTION_TABLE = "/accounttool/promotion/table";

    /**
     * This permission controls the ability to delete
     * deferred actions (future product purchases) without executing them.
     */
    public final static String PERM_DEFERRED_ACTION_DELETE = "/accounttool/deferredaction/delete";

    /**
     * This permission controls the ability to delete
     * deferred actions (future product purchases) by executing them immediately.
     */
    public final static String PERM_DEFERRED_ACTION_EXECUTE = "/accounttool/deferredaction/execute";

    /**
     * This permission controls the ability to
     * get override dialog box to appear while purchasing an existing product
     * when the override is turned off in LCD.
     */
    public final static String PERM_CUSTOMIZE_PRODUCT_OVERRIDE = "/accounttool/product/override";

    /**
     * Names that default to view and change when no permission is loaded. Must stay sorted for the
     * binarySearch in getRestriction.
     */
    private static String[] defaultRW = { PERM_ADD_DEAL};

    private static String appName; /** Application name passed to getValidApp */
    private static Poid brand; /** Brand object of the user's account */
    private static boolean brandingEnabled; /** Whether branding is enabled */
    private static String brandName;

    /**
     * Access type values read from a permission's FldType by the switches in the load methods.
     */
    static final int NONE = 0;
    static final int READONLY = 1;
    static final int READWRITE = 2;
    static final int WRITEONLY = 3;
    private static Hashtable mRoles;



    /**
     * Returns a <code>PRestriction</code> object for the given distinguished
     * name.  Returns the
     * {@link PRestriction} object for the given distinguished name.
     * Notice that the <code>getRestriction()</code> always returns a value for
     * this field. If a
     * distinguished name has no restriction associated with it right now,
     * this method creates a default one.
     *
     *<p> A value of type <code>VIEWABLE_NO</code>
     * means not viewable.
     * @param type Distinguished name.
     * @return <code>PRestriction</code> object for the given distinguished
     * name, or a default restriction if the distinguished name has no
     * restrictions: <code>VIEWABLE_NO</code> and <code>CHANGABLE_NO</code> for
     * <code>PERM_CLIENTTOOL_CC</code>, <code>VIEWABLE_YES</code> and
     * <code>CHANGABLE_YES</code> for <code>PERM_ADD_DEAL</code>, otherwise
     * <code>VIEWABLE_YES</code> and <code>CHANGABLE_NO</code>.
     */
    public static synchronized PRestriction getRestriction(String type) {

	// Loads on first use, and again when the current client context belongs to another user.
	PortalContext ctx = PClientContext.getServices().getContext();
	if (!loadedFor(ctx)) {
            initRestrictions(ctx);
	}
	PRestriction rest = (PRestriction)mRest.get(type);

        // binarySearch needs defaultRW sorted; sorting on every call keeps that true in whatever
        // order entries are listed.
        Arrays.sort(defaultRW);

	// If the restriction wasn't found, make one up
	if (rest == null) {
	    // Assume VIEWABLE_YES and CHANGABLE_NO unless in defaultRW

        if( type.equals(PERM_CLIENTTOOL_CC)){
            // Launching Customer Center is denied unless a permission for it was loaded.
            rest = new PRestriction(VIEWABLE_NO, CHANGABLE_NO);
        }else if( Arrays.binarySearch(defaultRW, type.trim()) >= 0){
           rest = new PRestriction(VIEWABLE_YES, CHANGABLE_YES);

        }else{
            rest = new PRestriction(VIEWABLE_YES, CHANGABLE_NO);
        }
	}

	// Defaults are built per call and never stored, so an unknown name gets a new object each
	// time. A null type with no stored entry throws NullPointerException at the equals call.
	return rest;
    }

    /**
     * Returns a <code>PRestriction</code> object for the given distinguished
     * name.
     * @param type Distinguished name.
     * @return <code>PRestriction</code> object for the given distinguished
     * name or <code>null</code> if the there is no restriction associated to
     * the distinguished name
     * of the object.
     */
    public static synchronized PRestriction getRestrictionExists(String type) {
        return getRestrictionExists(type, PClientContext.getServices().getContext());
    }

    /**
     * As getRestrictionExists(type), loading the permissions through the given context: that of
     * a session on the server, where the process has no client context of its own.
     */
    static synchronized PRestriction getRestrictionExists(String type, PortalContext ctx) {

	if (!loadedFor(ctx)) {
            initRestrictions(ctx);
	}

	// Unlike getRestriction, this returns null for an unknown name, which tells loaded permissions
	// apart from defaults.
	PRestriction rest = (PRestriction)mRest.get(type);

	return rest;
    }


    /**
     * True when the permissions are loaded and, for a context, are those of its user.
     */
    private static boolean loadedFor(PortalContext ctx) {
        return mRest != null && (ctx == null || Objects.equals(ctx.getUserID(), mRestUser));
    }

    /**
     * Loads the restrictions of the current user.
     * @param ctx Context used to read the permissions.
     *
     * @see com.portal.pcm.PortalContext
     */
    private static void initRestrictions(PortalContext ctx) {
	try {
            // This object should not be null
	    mRest = new HashMap();
	    mRestUser = ctx.getUserID();
	    validApp = new Vector();

	    lookupPermissions(ctx);

	} catch (Exception ex) {
	    ex.printStackTrace();
	    // Drop the partial load so the next lookup reads the permissions again.
	    mRest.clear();
	    validApp.clear();
	    mRestUser = null;
	}
    }

    /**
     * Instantiates a new restriction. Sets the client-side
     * restrictions for a field name.
     * For example, suppose that the name of the logon is monetary field
     * (was <code>FldAmount</code>) and is equivalent to the
     * access distinguished name, <code>/account/COS./Amount</code>.
     * If that name is set with the following values:
     *
     * <P><pre>
     *      setRestriction("monetary", new PRestriction(VIEWABLE_NO,CHANGABLE_YES);
     * </pre></p>
     *
     * You cannot view the OP_MONEY_BUY value, but you can change it.
     * @param view View restriction.
     * @param change Change restriction.
     */

    PRestriction(int view, int change) {
	mViewRes = view;
	mChangeRes = change;
	// Empty mask by default, so this constructor never leaves getViewMask returning null.
	mMask = "";
    }


    /**
     * Instantiates a new restriction. Sets the client-side
     * restrictions for a field name.
     * For example, suppose that the name of the logon is monetary field
     * (was  <code>FldAmount</code>) and is equivalent to the
     * access distinguished name, <code>/account/COS./Amount</code>.
     * If that name is set with the following values:
     *
     * <P><pre>
     *      setRestriction("monetary", new PRestriction(VIEWABLE_YES,CHANGABLE_YES);
     * </pre></p>
     *
     * You can view the OP_MONEY_BUY value, and you can change it.
     * @param view View restriction.
     * @param change Change restriction.
     * @param vals Values array.
     */

    PRestriction(int view, int change, Object[] vals) {
	this(view,change);
	// The array is kept as passed, not copied.
	mVals=vals;
    }


    /**
     * Instantiates a new restriction. Sets the client-side
     * restrictions for a field name.
     * For example, suppose that the name of the logon is monetary field
     * (was  <code>FldAmount</code>) and is equivalent to the
     * access distinguished name, <code>/account/COS./Amount</code>.
     * If that name is set with the following values:
     *
     * <P><pre>
     *      setRestriction("monetary", new PRestriction(VIEWABLE_YES,CHANGABLE_YES);
     * </pre></p>
     *
     * You can view the OP_MONEY_BUY value, and you can change it.
     * @param view View restriction.
     * @param change Change restriction.
     * @param mask Mask of the restriction.
     * @param low Lower bound.
     * @param high Upper bound.
     */
    PRestriction(int view, int change, String mask, Number low, Number high) {
	this(view, change);
	// Replaces the empty default with the given mask, which may be null.
	mMask = mask;
	mLow = low;
	mHigh = high;

    }


    /**
     * Returns the view restriction.
     */
    public int getViewRestriction() {
	return mViewRes;
    }


    /**
     * Returns the change restriction.
     */
    public int getChangeRestriction() {
	return mChangeRes;
    }


    /**
     * Returns the mask. The default is an empty string.
     */
    public String getViewMask() {
	return mMask;
    }

    /**
     * Returns the range minimum value.
     */
    public Number getRangeMinimum() {
	return mLow;
    }


    /**
     * Returns the range maximum value.
     */
    public Number getRangeMaximum() {
	return mHigh;
    }


    /**
     * Returns the range of discrete values within the stated range of values.
     */
    public Object[] getDiscreteValues(){

	return(mVals);
    }

    @Override
    public String toString(){
	String ret = new String();

	ret=ret+"mask is " + mMask + "  ";
	ret=ret+"min is " + mLow + "   ";
	ret=ret+"max is " + mHigh + "   ";
	String s = null;

	// Only the four listed change codes get a name; CHANGABLE_NDISCRETE and any other value print
	// as null.
	if (mChangeRes == CHANGABLE_NO) {
	    s = "CHANGABLE_NO";
	}
	else if (mChangeRes == CHANGABLE_YES) {
	    s = "CHANGABLE_YES";
	}
	else if (mChangeRes == CHANGABLE_RANGED) {
	    s = "CHANGABLE_RANGED";
	}
	else if (mChangeRes == CHANGABLE_DISCRETE) {
	    s = "CHANGABLE_DISCRETE";
	}
	ret = ret+"changeability: " + s + "  ";


	if (mViewRes == VIEWABLE_NO) {
	    s = "VIEWABLE_NO";
	}
	else if (mViewRes == VIEWABLE_YES) {
	    s = "VIEWABLE_YES";
	}
	else if (mViewRes == VIEWABLE_MASKED) {
	    s = "VIEWABLE_MASKED";
	}
	ret = ret+"view: " + s;

	return ret;
    }




    /**
     * Records appname and loads permissions if needed. Returns the shared static Vector of the
     * current user itself, so a change by one caller is seen by every caller.
     */
    public static synchronized Vector getValidApp(String appname) {
        appName = appname;
        PortalContext ctx = PClientContext.getServices().getContext();
        if(!loadedFor(ctx)) {
            initRestrictions(ctx);
        }
        return(validApp);
    }

    /** Reads the brand of the user's account and activates its scope when branding is enabled. */

    private static void setCredentials(PortalContext ctx){
        FList out = null;
        // For a user poid with id 2 this returns before any read, leaving brand and
        // brandingEnabled as they were.
        if(ctx.getUserID().getId() == 2) return;
        try{
        FList in = new FList();
        in.set(FldPoid.getInst(), ctx.getUserID());
        out = ctx.opcode(3, in);

        Poid acct = (Poid)out.get(FldAccountObj.getInst());
        in = new FList();
        in.set(FldPoid.getInst(),acct);
        out = ctx.opcode(3, in);
	    
        brand = (Poid)out.get(FldBrandObj.getInst());
        CredentialHelper helper = new CredentialHelper(ctx);   
        brandingEnabled =  helper.isBrandingEnabled();
                
        if(brandingEnabled){
            ScopeEntryPoint scope =  helper.lookupScopeEntryPointFromBrandPoid(brand);
            if(scope != null) {
                helper.setActiveScopeEntry(scope);
            }          
        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /* Loads the permissions of a role and, recursively, of its parent roles */

    private static void loadParentPermission(Poid role, PortalContext ctx)throws EBufException{
                
        FList parentRole = null;
        FList roleObj = new FList();
        roleObj.set(FldPoid.getInst(),role);
        roleObj = ctx.opcode(3, roleObj);
        if (roleObj.hasField(FldPermitteds.getInst())) {
            SparseArray perm = roleObj.get(FldPermitteds.getInst());
            Enumeration permEnum = perm.getValueEnumerator();
            BigDecimal min = null;
            BigDecimal max = null;
            PRestriction res = null;
            while (permEnum.hasMoreElements()) {
                FList permission = (FList)permEnum.nextElement();
                String action = permission.get(FldAction.getInst());
                int access = permission.get(FldType.getInst()).intValue();
                min = null;
                max = null;
                try {
                    max = (BigDecimal)permission.get(FldMaximum.getInst());
                    min = (BigDecimal)permission.get(FldMinimum.getInst());
                }catch(EBufException e) {
                }
                switch (access) {
                    case NONE :
                        res = new PRestriction(VIEWABLE_NO, CHANGABLE_NO);
                        break;
                    case READONLY :
                        res = new PRestriction(VIEWABLE_YES, CHANGABLE_NO, "", min, max);
                        break;
                    case READWRITE :
                        res = new PRestriction(VIEWABLE_YES, CHANGABLE_YES, "", min, max);
                        break;
                    case WRITEONLY :
                        res = new PRestriction(VIEWABLE_NO, CHANGABLE_YES, "", min, max);
                        break;
                    default :
                        res = null;
                        break;
                }
                mRest.put(action, res);
            }
            
        }
        if(roleObj.hasField(FldRole.getInst())){
            FList prole = null;
            SparseArray roles = (SparseArray)roleObj.get(FldRole.getInst());
            Enumeration roleEnum = roles.getValueEnumerator();
            while(roleEnum.hasMoreElements()) {
                prole = (FList)roleEnum.nextElement();
                Poid pRole = (Poid)prole.get(FldProfileObj.getInst());
                Poid parentPoid = (Poid)prole.get(FldProfileObj.getInst());
                loadParentPermission(parentPoid,ctx);
            }
        }
    }

    /**
     * Roles are loaded first and the user's own permissions last, so for the same action the later
     * put wins: a role's own entries override its parents', and individual entries override every
     * role.
     */
    private static void lookupPermissions(PortalContext ctx)
        throws EBufException
    {
        // resolve the brand scope of the user before reading permissions
        setCredentials(ctx);
        
        FList in = new FList();
        in.set(FldPoid.getInst(),ctx.getUserID());
        // A user without a role list gets only individual permissions.
        FList out = ctx.opcode(3, 0, in);

        if (!out.hasField(FldRole.getInst())) {
            lookupIndividualPermissions(ctx);
            return;
        }
        SparseArray roles = (SparseArray)out.get(FldRole.getInst());
        Enumeration roleEnum = roles.getValueEnumerator();
        while (roleEnum.hasMoreElements()) {
            FList role = (FList)roleEnum.nextElement();
            Poid rolePoid = (Poid)role.get(FldProfileObj.getInst());
            
            // Stores the role and its parents first; the role's own entries are stored again
            // below, so they win over its parents for a shared action.
            loadParentPermission(rolePoid,ctx);
             String app = (String) role.get(FldApplication.getInst());
            // One entry per role, added even when the application is null or already listed.
            validApp.addElement(app);
            FList inFlist = new FList();
            inFlist.set(FldPoid.getInst(), rolePoid);
            inFlist.dump();
            FList outFlist = ctx.opcode(3, inFlist);
            // A role without permitted entries still loads its parents and the individual
            // permissions. Individual entries are applied again at the end, so they still win.
            if (!outFlist.hasField(FldPermitteds.getInst())) {
                loadParentPermission(rolePoid,ctx);
                lookupIndividualPermissions(ctx);
                continue;
            }
            SparseArray perm = (SparseArray)outFlist.get(FldPermitteds.getInst());
            Enumeration permEnum = perm.getValueEnumerator();
            BigDecimal min = null;
            BigDecimal max = null;
            PRestriction res = null;
            while (permEnum.hasMoreElements()) {
                FList permission = (FList)permEnum.nextElement();
                String action = (String)permission.get(FldAction.getInst());

                int access = ((Integer)permission.get(FldType.getInst())).intValue();
                min = null;
                max = null;
                // Maximum is read first; if it is absent the exception also skips the minimum, so
                // both stay null and the restriction has no range.
                try {
                    max = (BigDecimal)permission.get(FldMaximum.getInst());
                    min = (BigDecimal)permission.get(FldMinimum.getInst());
                } catch(EBufException e) {
                }
                // Maps the stored access type to view and change flags: 0 neither, 1 view only, 2
                // view and change, 3 change only. Only types 1 to 3 carry the range.
                switch (access) {
                case NONE:
                    res = new PRestriction(VIEWABLE_NO, CHANGABLE_NO);
                    break;
                case READONLY:
                    res = new PRestriction(VIEWABLE_YES, CHANGABLE_NO,"",min,max);
                    break;
                case READWRITE:
                    res = new PRestriction(VIEWABLE_YES, CHANGABLE_YES,"",min,max);
                    break;
                case WRITEONLY:
                    res = new PRestriction(VIEWABLE_NO, CHANGABLE_YES,"",min,max);
                    break;
                default:
                    res = null;
                    break;
                }
                mRest.put(action, res);
            }
        }
        // Applied last so individual permissions replace anything a role set.
        lookupIndividualPermissions(ctx);
        return;
    }

    /** Loads the permissions set on the user itself; they replace role permissions. **/

    private static void lookupIndividualPermissions(PortalContext ctx)
        throws EBufException
    {
        FList in = new FList();
        in.set(FldPoid.getInst(),ctx.getUserID());
        FList out = ctx.opcode(3, 0, in);
        if (!out.hasField(FldPermitteds.getInst())) return;
        SparseArray perms = (SparseArray)out.get(FldPermitteds.getInst());
        Enumeration enumVals = perms.getValueEnumerator();
        while (enumVals.hasMoreElements()) {
            FList prm = (FList)enumVals.nextElement();
            String action = (String)prm.get(FldAction.getInst());
            int perm = ((Integer)prm.get(FldType.getInst())).intValue();
            BigDecimal min = null;
            BigDecimal max = null;
            try {
                max = (BigDecimal)prm.get(FldMaximum.getInst());
                min = (BigDecimal)prm.get(FldMinimum.getInst());
            } catch(EBufException e) {
            }
            PRestriction res = null;
            // A type outside 0 to 3 leaves res null, and null is stored; getRestriction then
            // treats that action as unknown and returns a default.
            switch (perm) {
            case NONE:
                    res = new PRestriction(VIEWABLE_NO, CHANGABLE_NO);
                    break;
                case READONLY:
                    res = new PRestriction(VIEWABLE_YES, CHANGABLE_NO,"",min,max);
                    break;
                case READWRITE:
                    res = new PRestriction(VIEWABLE_YES, CHANGABLE_YES,"",min,max);
                    break;
                case WRITEONLY:
                    res = new PRestriction(VIEWABLE_NO, CHANGABLE_YES,"",min,max);
                    break;
            }
            // Replaces any entry a role stored for the same action.
            if(mRest.containsKey(action)) {
                mRest.remove(action);
                mRest.put(action, res);
            } else {
                mRest.put(action, res);
            }
        }
    }

    private static Vector validApp = new Vector();
    /**
     * Null until the first load; the permissions of mRestUser, loaded again for another user.
     */
    private static HashMap mRest;
    private static Poid mRestUser;
    /**
     * These defaults deny both view and change; every constructor overwrites them.
     */
    protected int mViewRes = VIEWABLE_NO;
    protected int mChangeRes = CHANGABLE_NO;
    protected String mMask = null;
    protected Number mLow = null;
    protected Number mHigh = null;
    private Object [] mVals = null;
}
