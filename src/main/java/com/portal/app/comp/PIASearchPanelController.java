/*
 * Builds and runs a multi-class search from a list of query models and streams the result batches
 * to listeners. actionPerformed picks up "search ..." commands and passes the model handles to
 * search on a separate thread. search turns the first field of each model into a numbered template
 * clause and argument, and adds join clauses when pay-info or service fields appear. It then sends
 * the template and a results layout through the connection. Batches come back through repeated
 * conn.search calls and go out through fireResultsEvent, and also as a searchResults data event
 * when the sendResults property is true; progress goes out as data events, -1 before the first
 * call, -2 when the search closes and -3 when no argument was found.
 */
package com.portal.app.comp;

import com.portal.bas.PBAServerImpl;
import com.portal.bas.PCompoundFieldSpec;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldSpecFactory;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PIADataActionEvent;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIAPanelController;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.Poid;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldPayinfoObj;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Iterator;

public class PIASearchPanelController extends PIAPanelController {
    /**
     * Field name IDs that decide which class a search argument belongs to: the CC-info ID maps to
     * the pay-info class, the login and poid IDs to the service class, and any other ID to
     * account.
     */
    private static final int NAMEINFO_ID = 156;
    private static final int CCINFO_ID = 142;
    private static final int LOGIN_ID = 92;
    private static final int POID_ID = 16;
    /**
     * Class numbers used as template prefixes such as "2.F3"; they match the aliases 1, 2 and 3 in
     * the select clause.
     */
    private static final int ACCOUNT = 1;
    private static final int PAYINFO = 2;
    private static final int SERVICE = 3;

    /**
     * Connection wrapper built from getConnection() on the first search and reused after that;
     * search is synchronized, so it is created only once.
     */
    private PInfranetConnectionImpl mSecConn;

    public PIASearchPanelController () throws RemoteException
    {
        super();
    }

    public Object actionPerformed(ActionEvent event) throws RemoteException 
    {
        try {
            // Only data events whose command starts with "search " launch a search; every event,
            // whether a search or not, still goes to super.actionPerformed.
            if (event instanceof PIADataActionEvent && 
                event.getActionCommand().startsWith("search ")) {
                // Drops the 7-character "search " prefix, so "search account" gives "account".
                final String searchClass = event.getActionCommand().substring(7);
                final PIADataActionEvent ev = (PIADataActionEvent)event;
                final String[] res = (String[])(String[]) getProperty("desiredResults");
                // The search runs on another thread so the caller gets control back at once;
                // results and progress arrive later as events.
                PBAServerImpl.invokeInThread(new Runnable() {
                    public void run() {
                        search(searchClass, res, 
                            ev.getData());
                    }
                });
            }        
            return super.actionPerformed(event);
        } catch (Exception e) {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            throw new RemoteException("error.general", e);
        }
    }
    /**
     * does the search
     */
    synchronized void search(String sClass, String[] res, Object data) 
    {
        // data must be an array of PModelHandle, one per search argument.
        Object[] argV = (Object[])(Object[])data;
        boolean sendRemote = false;
        try {
            // A missing, non-Boolean or unreadable sendResults property leaves sendRemote false,
            // so batches go only to the result listeners.
            Object o = getProperty("sendResults");
            if (o != null && o instanceof Boolean)
                sendRemote = ((Boolean)o).booleanValue();
        } catch (RemoteException re) {
            // ignore
        }
        try {

            if (mSecConn == null) {
                mSecConn = new PInfranetConnectionImpl(getConnection());
            }
            PInfranetConnectionImpl conn = mSecConn;
        
            // argNum numbers the template field (Fn), the value placeholder (Vn) and the key the
            // argument FList is stored under, which keeps all three aligned.
            int argNum = 1;
            // All three classes are named up front; when only account fields are used, the
            // template is rebuilt later without the other two.
            StringBuffer sb = new StringBuffer(
                "select X from /account 1, /payinfo/cc 2, /service 3 where ");
            SparseArray args = new SparseArray();
            int numClassesUsed = 1;
            boolean payinfoUsed = false;
            boolean serviceUsed = false;
            for (int i = 0; i < argV.length; i++) {
                PModelHandle model = (PModelHandle)argV[i];
                FList fl = (FList)conn.lookupModel(model);
                if (DefaultLog.doLog(8))
                    DefaultLog.log(this, 8, 
                        "Searching, arg[" + argNum + "] is:\n" + fl.toString());
                // Only the first field of each model's FList becomes a clause; a model with no
                // fields is skipped and uses up no number.
                Enumeration e = fl.getFields();
                if (e.hasMoreElements()) {
                    if (argNum > 1)
                        sb.append(" and ");
                    Field fld = (Field)e.nextElement();
                    // Must run before the FList is stored as an argument, because it rewrites '*'
                    // wildcards inside that FList.
                    boolean isText = mungeStr(fl, fld);
                    // now, which substitution am i? how many substitutions
                    // exist so far? and which class am i?
                    args.add(argNum, fl);
                    int classID = -1;
                    int id = fld.getNameID();
                    if (id == CCINFO_ID) {
                        if (!payinfoUsed)
                            numClassesUsed++;
                        payinfoUsed = true;
                        classID = PAYINFO;
                    }
                    else if (id == LOGIN_ID || id == POID_ID) {
                        if (!serviceUsed)
                            numClassesUsed++;
                        serviceUsed = true;
                        classID = SERVICE;
                    }
                    else {
                        classID = ACCOUNT;
                    }
                    // Example: a text name field as the first argument and a CC-info field as the
                    // second give "1.F1 like V1 and 2.F2 = V2".
                    if (isText) // like flavor
                        sb.append(classID).append(".F").append(argNum).
                            append(" like V").append(argNum);
                    else
                        sb.append(classID).append(".F").append(argNum).
                            append(" = V").append(argNum);
                    argNum++;
                }
            }
            // Join arguments continue the numbering after the user arguments; cnt keys the stored
            // args, while argNum is bumped twice per join for its two template fields.
            int cnt = argNum;
            // Continuing the example, cnt is 3, so this appends " and 1.F3 = 2.F4"; arg 3 holds
            // the account's pay-info object field and arg 4 the pay-info poid field.
            if (payinfoUsed) {
                sb.append(" and ").append(ACCOUNT).append(".F");
                sb.append(argNum++).append(" = ").append(PAYINFO).append(".F").
                    append(argNum++);
                FList flt = new FList();
                flt.set(FldPayinfoObj.getInst());
                args.add(cnt++, flt);
                flt = new FList();
                flt.set(FldPoid.getInst());
                args.add(cnt++, flt);
            }
            // Links the account poid to the service's account object field, numbered after any
            // pay-info join.
            if (serviceUsed) {
                sb.append(" and ").append(ACCOUNT).append(".F");
                sb.append(argNum++).append(" = ").append(SERVICE).append(".F").
                    append(argNum++);
                FList flt = new FList();
                flt.set(FldPoid.getInst());
                args.add(cnt++, flt);
                flt = new FList();
                flt.set(FldAccountObj.getInst());
                args.add(cnt++, flt);
            }
            // With only account fields, the class prefixes are blanked and the from clause shrinks
            // to /account alone.
            if (!payinfoUsed && !serviceUsed) {
                // only the account class is used...
                // strip the class prefixes from the fields
                String input = sb.toString();
                // Each "1.F" has its '1' and '.' overwritten with spaces, so "1.F1 like V1"
                // becomes "  F1 like V1"; the scan restarts each time because the buffer changed,
                // and "/account 1," holds no "1.F", so it is left alone.
                while (input.indexOf("1.F") != -1) {
                    int idx = input.indexOf("1.F");
                    sb.setCharAt(idx, ' ');
                    sb.setCharAt(idx+1, ' ');
                    input = sb.toString();
                }
                // now generate the searchString anew
                String result = sb.toString();
                // Keeps everything from "where" onward and places it after the single-class
                // select.
                int idx = result.indexOf("where");
                sb = new StringBuffer("select X from /account ");
                sb.append(result.substring(idx));
            }
            sb.append(" ");
            // No argument produced a clause, for example with empty data or only empty models, so
            // progress -3 is reported and no search is sent.
            if (args.getSize() == 0) {
                fireDataChangeEvent("progressReport", new Integer(-3));
                return;
            }
    
            // requested results
            FList resfl = new FList();
            PFieldSpecification spec = null;
            // Each requested result name becomes a field spec, and a compound spec adds each of
            // its parts, so every displayed column has a field in the results template.
            for (int i = 0; i < res.length; i++) {
                spec = PFieldSpecFactory.createSpec(res[i]);
                if (spec instanceof PCompoundFieldSpec) {
                    Iterator iter = ((PCompoundFieldSpec)spec).getSpecs();
                    while (iter.hasNext())
                        conn.setField(resfl, (PDataFieldSpecification)iter.next(), null);
                }
                else
                    conn.setField(resfl, (PDataFieldSpecification)spec, null);
            }
            // The poid is always requested so every result row carries its object identity.
            resfl.set(FldPoid.getInst());
            // Column headers go out before any results so listeners can lay out the table first.
            fireDataChangeEvent("headerData", res);
    
            FList in = new FList();
            in.set(FldPoid.getInst(), new Poid(conn.getCurrentDB(), -1, 
                "/search"));
            in.set(FldFlags.getInst(), 256);
            in.set(FldArgs.getInst(), args);
            in.set(FldTemplate.getInst(), sb.toString());
            in.setElement(FldResults.getInst(), 10, resfl);
            if (DefaultLog.doLog(8))
                DefaultLog.log(this, 8, 
                    "Searching.  Search data:\n" + in.toString());        
            fireDataChangeEvent("progressReport", new Integer(-1));
            try {
                // The first batch comes from one call and later batches from repeated calls with
                // the same input, until a call returns null.
                PModelHandle[] out = conn.search(26, in);
                boolean done = false;
                while (!done) {
                    if (out == null) {
                        done = true;
                        return;
                    }

                    fireResultsEvent(out);
                    // Broadcast the search results to the subscribers in 
                    // the remote list
                    if (sendRemote)
                        fireDataChangeEvent("searchResults", out);
                    out = conn.search(27, in);
                }
            } catch (EBufException e) {
                // Printed and reported as an error; the finally block still ends the search.
                e.printStackTrace();
                fireDataChangeEvent("error", e);
            } finally {
                // Sits in finally, so the search is closed with the same input and progress -2 is
                // reported whether the batches ran out, an EBufException came or another exception
                // left the block.
                conn.callOpcode(28, in);
                fireDataChangeEvent("progressReport", new Integer(-2));
            }
        } catch (Exception e) {
            // Any other failure, including one from setting up the connection or building the
            // template, is logged and reported as an "error" data event; a failure to report it is
            // dropped.
            e.printStackTrace();
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            try {
                fireDataChangeEvent("error", e);
            } catch (RemoteException re) {
                // ignore
            }
        }
    }
    protected void fireResultsEvent(PModelHandle[] out)
    {
        // Without remote listeners no event is built.
        if (mRemoteListeners == null)
            return;
        PSearchResultsEvent e = new PSearchResultsEvent(this, out);
        distributeEventToListeners(PSearchResultsListener.class, e);
    }
    /**
     * Search-result listeners get the event through results(); all other listener types go to the
     * superclass.
     */
    protected void handleDistributeToListener(Object listener, EventObject evt)
    {
        if (listener instanceof PSearchResultsListener)
            ((PSearchResultsListener)listener).results((PSearchResultsEvent)evt);
        else
            super.handleDistributeToListener(listener, evt);
    }

    /**
     * Returns true when the clause for this field should use "like". Nested FLists and arrays are
     * followed down through their first field (any element, for an array) to a plain value. A
     * value with type ID 5 is cast to String, its '*' wildcards become '%' ("Sm*th*" becomes
     * "Sm%th%"), and it returns true whether or not a wildcard was found. Values of other types
     * return false.
     */
    boolean mungeStr(FList fl, Field fld)
    throws EBufException
    {
        Object val = fl.getField(fld);
        // dive into into any elements 
        if (val instanceof FList) {
            FList fl2 = (FList)val;
            Enumeration enumFields = fl2.getFields();
            return mungeStr(fl2, (Field)enumFields.nextElement());
        }
        else if (val instanceof SparseArray) { 
            SparseArray sa = (SparseArray)val;
            FList fl2 = (FList)sa.getAnyElement();
            Enumeration enumFields = fl2.getFields();
            return mungeStr(fl2, (Field)enumFields.nextElement());
        }
        else {
            if (fld.getTypeID() == 5) {
                int wild = ((String)val).indexOf("*");
                // turn '*' wildcards into '%'
                if (wild >= 0) {
                    val = ((String)val).replace('*', '%');
                    // The field is removed and set again so that the FList holds the rewritten
                    // string.
                    fl.remove(fld);
                    fl.setField(fld, val);
                }    
                return true;
            }
            else
                return false;
        }    
    }

    public Object getSelectionDataFor(String dataItem, int index) throws RemoteException
    {
        // This controller offers no selection data, so every request fails with error.badparam.
        throw new RemoteException("error.badparam");
    }

}
