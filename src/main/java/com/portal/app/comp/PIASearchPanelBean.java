/*
 * Runs account searches for a panel. Each search borrows a secondary connection from a static pool
 * of at most two, builds a search template and argument list from criteria handles, and stores
 * them in mSearchData. startSearch sends the first search opcode and getResultsBatch sends the
 * follow-up opcode. Each batch goes to listeners as a PSearchResultsEvent, and each result can
 * first be labelled with a brand name from the credential scope. mProgress tracks the state: a
 * non-negative result count, -1 before results, -2 after a normal end and -3 after a failure.
 * Ending, running out of results or failing sends a closing opcode and returns the connection to
 * the pool.
 */
package com.portal.app.comp;

import com.portal.appcenter.ApplicationServices;
import com.portal.appcenter.AuthorizationException;
import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCachedContext;
import com.portal.bas.PClientContext;
import com.portal.bas.PCompoundFieldSpec;
import com.portal.bas.PDataFieldSpecification;
import com.portal.bas.PFieldSpecFactory;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PInfranetAppController;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIAComponentCollectionBean;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAccountNo;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldBrandName;
import com.portal.pcm.fields.FldBrandObj;
import com.portal.pcm.fields.FldCity;
import com.portal.pcm.fields.FldCountry;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldPayinfoObj;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldServices;
import com.portal.pcm.fields.FldTemplate;
import com.portal.permission.CredentialHelper;
import com.portal.permission.ScopeEntryPoint;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * One instance holds one search at a time: mSecConn, mSearchData and mProgress belong to the
 * current search. The connection pool and its counter are static and shared by every instance.
 */
public class PIASearchPanelBean extends com.portal.bas.comp.PIAComponentCollectionBean implements PIASearch, java.io.Serializable{


	/**
	 * Chooses between the two opcode families used throughout (26/27/19 against 17/18/19-style
	 * pairs below). It also decides whether the /search poid takes its database from dbID or from
	 * the connection's current database.
	 */
	private boolean singleDBSearch = false;
	/**
	 * Read only when singleDBSearch is true; until one of the setters runs it stays at 1.
	 */
	private long dbID = 1;
    /**
     * Constructor for PIASearchPanelBean.
     */
    public PIASearchPanelBean() throws RemoteException {
        super();
        // Defaulting to remote-only makes startSearch and getResultsBatch return null. Callers
        // then receive results only through fireResultsEvent.
        mRemoteOnly = true;
    }
    /**
     * Created lazily by setScope and bound to the secondary connection. It is separate from
     * mCredentialHelper, which startSearch builds on the primary connection to label results.
     */
    private CredentialHelper credentialHelper;
    public boolean isLoginRoot() throws RemoteException {
    	PCachedContext conn = getAppController().getConnection();
    	boolean bool = false;
    	// True only when the logged-in user's object id is exactly 2.
    	if(conn.getUserID().getId() == 2) {
    		bool = true;
    	} else {
    		bool = false;
    	}
    	return bool;
    }

    public void setSearchClass(String cln) throws RemoteException {
        mSearchClass = cln;
    }

    public String getSearchClass() throws RemoteException {
        return mSearchClass;
    }

    public void setRemoteOnly(boolean remOnly) throws RemoteException {
        mRemoteOnly = remOnly;
    }

    public boolean getRemoteOnly() throws RemoteException {
        return mRemoteOnly;
    }

    public int getProgress() throws RemoteException {
        return mProgress;
    }

    public String[] getHeader() throws RemoteException {
        return mHeader;
    }
    
    private boolean filterBrandAccTypesFlag = false;
    
    public void setFilterBrandAccTypesFlag(boolean flag) throws RemoteException {
    	filterBrandAccTypesFlag = flag;
    }
    
    /**
     * Prints the active scope and returns its billing-group parent poid. Any exception, including
     * a missing connection or scope, yields null instead.
     */
    public Poid getBrandPoid() throws RemoteException {
		try {
			PCachedContext conn = getAppController().getConnection();
			ScopeEntryPoint sep = conn.getScope();
			sep.print();
			return sep.getBillingGroupParent();
		} catch (Exception e) {
			return null;
		}
    }
    
    private boolean filterNonBrandHostAccsFlag = false;
    
    public void setFilterNonBrandHostAccsFlag(boolean flag) throws RemoteException {
    	filterNonBrandHostAccsFlag = flag;
    }
    
    public void setSingleDBSearchEnabled(boolean flag) throws RemoteException {

    	singleDBSearch = flag;

	}
    
    public void setSingleDBSearchID(long dbId) {

        dbID = dbId;

    }

    /**
     * Resolves the handle to a poid and keeps only its database number, so later single-database
     * searches target the same database as that account.
     */
    public void setSingleDBSearchID(PModelHandle acct) throws RemoteException {
        PCachedContext conn = getAppController().getConnection();
        try {
            Poid aPoid = conn.lookupPoid(acct);
            dbID = aPoid.getDb();
        } catch (EBufException e) {
            throw createClientException(e);
        }
    }
    
    private PScopeEntryPoint scope;
    /**
     * Once a non-null scope is set, startSearch applies it to the secondary connection and labels
     * each result with a brand name.
     */
    public void setScopeEntryPoint(PScopeEntryPoint sep) {
		scope = sep;
	}

	/**
	 * Turns the handle-based scope into a ScopeEntryPoint by resolving its ACL, group and account
	 * handles through conn, then makes it the active entry. The helper is built on the first
	 * connection passed in and reused after that. Any failure is only printed, so the search goes
	 * on with whatever scope was active before.
	 */
	public void setScope(PCachedContext conn) {

		try {

			ScopeEntryPoint sep = new ScopeEntryPoint(conn.lookupPoid(scope .getAclPoid()), scope.getName(), conn.lookupPoid(scope.getGroupPoid()), conn.lookupPoid(scope.getAccountPoid()), scope.isBrandAccount());
			if (credentialHelper == null) {
				credentialHelper = new CredentialHelper(conn);
			}
			credentialHelper.setActiveScopeEntry(sep);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
    
    
	/* Searching for Brand Host Account */
	public boolean isBrandHost(PScopeEntryPoint scopeEntry)throws RemoteException {

		// Reduces to: account handle hash is 1, and either the ACL hash is not -1 or the user id
		// is 2. For example, ACL -1, account 1 and user 5 gives false, while the same handles for
		// user 2 give true.
		boolean bool = false;

		PModelHandle aclpmh = scopeEntry.getAclPoid();
		PModelHandle accpmh = scopeEntry.getAccountPoid();

		PCachedContext conn = getAppController().getConnection();
		
		if (conn.getUserID().getId() == 2 && aclpmh.getHash() == -1
				&& accpmh.getHash() == 1) {
			bool = true;
		} else if (aclpmh.getHash() != -1 && accpmh.getHash() == 1) {
			bool = true;
		} else {
			bool = false;
		}

		return bool;

	}

	/**
	 * Applies the same test as isBrandHost to each entry and stops at the first match. An empty
	 * list returns false.
	 */
	public boolean hasBrandHost(ArrayList scopes) throws RemoteException {

		boolean bool = false;

		for (int i = 0; i < scopes.size(); i++) {

			PScopeEntryPoint scope = (PScopeEntryPoint) scopes.get(i);

			PModelHandle aclpmh = scope.getAclPoid();
			PModelHandle accpmh = scope.getAccountPoid();

			PCachedContext conn = getAppController().getConnection();
			if (conn.getUserID().getId() == 2 && aclpmh.getHash() == -1
					&& accpmh.getHash() == 1) {
				bool = true;
				break;
			} else if (aclpmh.getHash() != -1 && accpmh.getHash() == 1) {
				bool = true;
				break;
			} else {
				bool = false;
			}

		}

		return bool;

    }
    

    
    
    public PModelHandle[] startSearch(PModelHandle[] argV) throws RemoteException {
        // Passes no associated classes and returns null whatever mRemoteOnly says, so results
        // reach the caller only as events.
        this.startSearch(argV, null);
        return null;
    }

    public PModelHandle[] startSearch(PModelHandle[] argV, java.util.Vector assClasses) throws RemoteException {
        mProgress = -1;
        // The connection must be taken before setScope, because scope handles are resolved through
        // this secondary connection.
        setSecondaryConnection(this);
        PCachedContext conn = mSecConn.getConnection();
        if(scope != null) {
        	setScope(conn);
        }
        if (mSearchClass != null) {
            // With a search class, the generic multi-class builder is used. Without one, the fixed
            // account/payinfo/service template is used. A failure here propagates before the try
            // block, and the builder has already released the connection.
            setupSearch(mSearchClass, mDesire, argV, assClasses);
        }
        else {
            setupSearch(mSearchClass, mDesire, argV);
        }
        PModelHandle [] results = null;
        try {
        	
        	// using each db context
            if (!singleDBSearch){
				// Opcode 26 is used across database contexts and 17 for a single database;
				// getResultsBatch uses 27 and 18 to continue the same search.
				results = conn.search(26, mSearchData);
			}else{
				results = conn.search(17, mSearchData);
			}
            
            if (DefaultLog.doLog(32)) {
                DefaultLog.log(this, 32, "Starting Search, first results=" + results);
            }
            if (results != null) {
            	
            	if(scope != null) {
            		// Labelling reads each result model through the primary connection.
            		// mCredentialHelper is created here once and reused by getResultsBatch, which
            		// does not create it.
            		PCachedContext ctxx = getAppController().getConnection();
            		if(mCredentialHelper == null){
            			mCredentialHelper = new CredentialHelper(ctxx);
            		}
                	
            		for(int i = 0; i < results.length; i++) {
            			
            			FList fl = (FList)ctxx.lookupModel(results[i]);
                		Poid brandp = fl.get(FldBrandObj.getInst());
                		ScopeEntryPoint scpt = mCredentialHelper.lookupScopeEntryPointFromBrandPoid(brandp);
                		// If no scope entry matches the result's brand, the first available entry
                		// is used. If none are available, the index error lands in the generic
                		// catch and the search ends with progress -3.
                		if(scpt == null){
                			ScopeEntryPoint []tempSEP = mCredentialHelper.lookupAvailableScopeEntryPoints();
                			scpt = tempSEP[0]; 
                		}
                		fl.set(FldBrandName.getInst(), scpt.getScopedEntryName());
            		}
                }
            	
            	// Progress starts at the size of the first batch; getResultsBatch then adds each
            	// later batch to it.
            	mProgress = results.length;
                fireResultsEvent(results);
            }
            else {

            	
            	// A null first result means nothing matched. The closing opcode is sent with its
            	// errors ignored, the connection goes back to the pool and progress becomes -2.
            	try {
            		// using each db context
                	
                	
                	if(!singleDBSearch){
						conn.opcode(28, mSearchData);
					}else{
						conn.opcode(19, mSearchData);
					}
                	
                	
                }
                catch (EBufException e2) {
                }
                unsetSecondaryConnection(this);
		mProgress = -2;
            }
        }
        catch (EBufException e) {
        	
            // The close-and-release sequence runs before rethrowing, so a failed search never
            // keeps its pooled connection.
            try {
            	// using each db context
            	if(!singleDBSearch){
					conn.opcode(28, mSearchData);
				}else{
					conn.opcode(19, mSearchData);
				}
            	
                
            }
            catch (EBufException e2) {
            }
			unsetSecondaryConnection(this);
			mProgress = -3;
			throw createClientException(e);
		}
		catch (Exception e) {
			try {
				// using each db context
				if(!singleDBSearch){
					conn.opcode(28, mSearchData);
				}else{
					conn.opcode(19, mSearchData);
				}
				
			}
			catch (EBufException e2) {
			}
			unsetSecondaryConnection(this);
			mProgress = -3;
			if (DefaultLog.doLog(2)) {
				DefaultLog.log(this, 2, e);
			}
			// Non-EBuf failures, such as a bad cast or a null brand lookup, reach the caller only
			// as this generic message; the details go to the log.
			throw new RemoteException("error.internal");
		}
                if (mRemoteOnly) return null;
                return results;
            }

    public PModelHandle[] getResultsBatch() throws RemoteException {
		PModelHandle[] results = null;
		// Needs a search still holding its connection. After a batch returns null or anything
		// fails, mSecConn is null again and this line fails before the try block.
		PCachedContext conn = mSecConn.getConnection();
		try {
			// using each db context
			if (!singleDBSearch) {

				results = conn.search(27,mSearchData);

			} else {

				results = conn.search(18,
						mSearchData);

			}
			
			if (DefaultLog.doLog(32)) {
				DefaultLog.log(this, 32, "Searching, results="+ results);
			}
			if (results != null) {
				
				// Example: a first batch of 50 and a second of 50 give progress 100.
				mProgress = mProgress + results.length;
				
            	// This loop looks up models on the secondary connection, unlike startSearch. It
            	// uses the mCredentialHelper that startSearch created.
            	if(scope != null) {
            		for(int i = 0; i < results.length; i++) {
                		FList fl = (FList)conn.lookupModel(results[i]);
                		Poid brandp = fl.get(FldBrandObj.getInst());
                		ScopeEntryPoint scpt = mCredentialHelper.lookupScopeEntryPointFromBrandPoid(brandp);
                		if(scpt == null){
                			ScopeEntryPoint []tempSEP = mCredentialHelper.lookupAvailableScopeEntryPoints();
                			scpt = tempSEP[0]; 
                		}
                		fl.set(FldBrandName.getInst(), scpt.getScopedEntryName());
                	}
                }
            	
				// Only non-empty batches are published. A null batch ends the search without any
				// event.
				fireResultsEvent(results);
			} else {
				try {
					// using each db context
					if (!singleDBSearch) {
						conn.opcode(28,mSearchData);
					} else {
						conn.opcode(19,mSearchData);
					}

				} catch (EBufException e2) {
				}
				unsetSecondaryConnection(this);
				mProgress = -2;
			}
		}

	catch (EBufException e) {
			try {
				// using each db context
				if (!singleDBSearch) {
					conn.opcode(28,mSearchData);
				} else {
					conn.opcode(19,mSearchData);
				}

			} catch (EBufException e2) {
			}
			unsetSecondaryConnection(this);
			mProgress = -3;
			throw createClientException(e);
		} catch (Exception e) {
			try {
				// using each db context
				if (!singleDBSearch) {
					conn.opcode(28,mSearchData);
				} else {
					conn.opcode(19,mSearchData);
				}

			} catch (EBufException e2) {
			}

			unsetSecondaryConnection(this);
			mProgress = -3;
			if (DefaultLog.doLog(2)) {
				DefaultLog.log(this, 2, e);
			}
			throw new RemoteException("error.internal");
		}
		if (mRemoteOnly)
			return null;
		return results;
	}

    public void endSearch() throws RemoteException {
        // Returns quietly when no connection is held, for example after the search already ended
        // or after deserialization, since mSecConn is transient.
        if (mSecConn == null) return;
        PCachedContext conn = mSecConn.getConnection();
        try {
        	// using each db context
        	if (!singleDBSearch) {
				conn.opcode(28, mSearchData);
			} else {
				conn.opcode(19, mSearchData);
			}

        }
        catch (EBufException e2) {
        }
        unsetSecondaryConnection(this);
        mProgress = -2;
        // Dropping the search data makes the next startSearch build a new template.
        mSearchData = null;
    }

    public void setDesiredResults(String[] res) throws RemoteException {
	mDesire = res;
    }


    public String[]getDesiredResults() throws RemoteException {
	return mDesire;
    }


    public void closeConnection() throws RemoteException {
        // Returns this bean's connection first so that it is closed too. Because the pool is
        // static, this also closes idle connections returned by other instances.
        if (mSecConn != null || !sConnections.isEmpty()) {
            try {
                unsetSecondaryConnection(this);
                closeSecondaryConnections();
            } catch (EBufException e) {
                if (DefaultLog.doLog(8)) {
                    DefaultLog.log(this, 8, "closeConnection() failed");
                }
            }
        }
    }

    /**
     * Builds a template over the main class (alias 1) plus each distinct associated class (aliases
     * 2 and up). assClasses must run parallel to criteria: entry i names the class that criterion
     * i's field belongs to. Example: main /account with criteria from /account and /service gives
     * "select X from /account 1, /service 2 where 1.F1 = V1 and 2.F2 = V2 and 1.F3 = 2.F4 ". Here
     * arg 3 is a poid and arg 4 is FldAccountObj.
     */
    protected void setupSearch(String description, String[]resultMask, PModelHandle[]criteria, Vector assClasses) throws RemoteException {

        PCachedContext conn = mSecConn.getConnection();
        ArrayList criteriaIndexes = new ArrayList();
        ArrayList criteriaType = new ArrayList();
        ArrayList canonType = new ArrayList();
        ArrayList record = new ArrayList();
        SparseArray args = new SparseArray();
        int argNum = 1;
        try {
            int cid = 1; // the main search class gets cid = 1
            String dbClass = null;
            boolean jump = false;
            HashMap cidDictionary = new HashMap();
            // The dictionary maps each class name to its alias so that the where clause can prefix
            // each field with its class's alias.
            cidDictionary.put(description, Integer.toString(cid));
            StringBuffer ss = new StringBuffer("select X from ");
            ss.append(description + " " + cid);
            for (int i = 0; i < criteria.length; i++) {
                PModelHandle modl = criteria[i];
                jump = false;
                FList fl = (FList)conn.lookupModel(modl);
                // Each criterion handle is consumed: its model is dropped from the connection
                // cache after being read, so the same handles cannot be passed to a second search.
                conn.discardModel(modl);
                // Empty criteria add no argument, but their index still uses up the matching
                // assClasses entry.
                if (fl.getSize() != 0) {
            /*
            * If the value entered for the criteria field has outer
            * blanks, use trim to get rid of them so that returned value
            * in the result list is same as entered value
            */
                    if (fl.hasField(FldAccountNo.getInst())) {
                        fl.set(FldAccountNo.getInst(), fl.get(FldAccountNo.getInst()).trim());
                    }
                    if (fl.hasField(FldNameinfo.getInst())) {
                        SparseArray s = (SparseArray)fl.get(FldNameinfo.getInst());
                        // Only one element of the name-info array is trimmed, whichever
                        // getAnyElement returns.
                        FList flistCityOrCountry = (FList)s.getAnyElement();
                        if (flistCityOrCountry.hasField(FldCity.getInst())) {
                            flistCityOrCountry.set(FldCity.getInst(), flistCityOrCountry.get(FldCity.getInst()).trim());
                        }
                        if (flistCityOrCountry.hasField(FldCountry.getInst())) {
                            flistCityOrCountry.set(FldCountry.getInst(), flistCityOrCountry.get(FldCountry.getInst()).trim());
                        }
                    }
                    dbClass = (String)assClasses.get(i);
                    criteriaIndexes.add(new Integer(i));
                    Enumeration e = fl.getFields();
                    // Only the first field of a criterion decides whether it is matched with like
                    // or =, and whether it is lower-cased.
                    Field fld = (Field)e.nextElement();
                    boolean str = mungeStr(fl, fld);
                    criteriaType.add(new Boolean(str));
                    boolean canon = isCanonField(fl, fld);
                    canonType.add(new Boolean(canon));
                    // Arguments are numbered from 1 in the order non-empty criteria appear,
                    // matching the F/V numbers the where loop produces from i + 1.
                    args.add(argNum, fl);
                    argNum++;
                    // A class other than the main one gets a new alias only the first time it
                    // appears. The scan of record stops repeated criteria on the same class from
                    // adding it twice to the from clause.
                    if (!dbClass.equals(description)) {
                        int jmax = record.size();
                        for (int j = 0; j < jmax; j++) { // Checking to see if this value has already been added to the record
                            if (dbClass.equals(record.get(j))) {
                                jump = true;
                            }
                        }
                        if (!jump) { // Was not previously in the record
                            record.add(dbClass);
                            ss.append(',');
                            ss.append(" " + dbClass + " ");
                            cid++;
                            ss.append(cid); // adding cid to the list
                            cidDictionary.put(dbClass, Integer.toString(cid)); //where Key is the name (*description, *record) and Value is the cid #
                        }
                    }
                }
            }
            ss.append(" where ");
            // j keeps the last criterion number after the loop, so the join fields below continue
            // the numbering. With two criteria, the first join uses F3 and F4.
            int j = -1;
            for (int i = 0; i < criteriaIndexes.size(); i++) {
                Integer integ = (Integer)criteriaIndexes.get(i);
                int criteriaIndex = integ.intValue();
                String dbc = (String)assClasses.get(criteriaIndex);
                String cidStr = (String)cidDictionary.get(dbc);
                j = i + 1;
                String ct = null;
                String start_case = "";
                String end_case = "";
                Boolean b = (Boolean)criteriaType.get(i);
                Boolean c = (Boolean)canonType.get(i);
                // String fields use like. If the field name lacks CANON, both sides are wrapped in
                // lower( ), giving for example "lower( 1.F1 ) like lower( V1 )". Other fields give
                // "1.F1 = V1".
                if (b.booleanValue()) {
                    ct = "like";
                    if (!c.booleanValue()) {
                        start_case = "lower( ";
                		end_case = " )";
                    }
                }
                else {
                    ct = "=";
                }
                ss.append(start_case + cidStr + ".F" + j + end_case + " " + ct + " " + start_case + "V" + j + end_case);
                if (i != criteriaIndexes.size()-1) ss.append(" and ");
            }
            ss.append(" ");
            if (record.size() > 0) {
                ss.append("and ");
                int imax = record.size();
                for (int i = 0; i < imax; i++) {
                    // Each associated class joins on the main class's poid against a link field in
                    // the associated class. The record order matches alias order, so element i has
                    // alias i + 2.
                    int m = i+2; // Now m is 2 for the 1st element 
                    ss.append("1.F" + ++j + " = " + m + ".F" + ++j);
                    if (i != imax-1) ss.append(" and ");
                    FList flt = new FList();
                    flt.set(FldPoid.getInst());
                    args.add(argNum++, flt);
                    String assocClass = (String)record.get(i);
                    // For /device classes the link is the account object inside a services array
                    // element, which is added as a one-element array entry.
                    if (assocClass != null && assocClass.startsWith(SLASH_DEVICE)) {
                        FList services = new FList();
                        flt = new FList();
                        services.set(FldAccountObj.getInst());
                        flt.setElement(FldServices.getInst(), -1, services);
                        args.add(argNum++, flt);
                    } else {
                        flt = new FList();
                        // For other classes the link field is named after the main class, not the
                        // associated one. Its class is loaded by reflection, and a failure ends in
                        // "error.baddesc".
                        String piece = description;
                        piece.trim();
                        piece = piece.substring(1, piece.length());
                        char c = piece.charAt(0);
                        c = Character.toUpperCase(c);
                        piece = piece.replace(piece.charAt(0), c);
                        // "/account" becomes com.portal.pcm.fields.FldAccountObj. If no such class
                        // exists, the exception is printed and the search fails without setting
                        // mSearchData.
                        piece = "com.portal.pcm.fields.Fld"+piece+"Obj";
                        Class cla = Class.forName(piece);
                        Object obj = cla.newInstance();
                        flt.set((Field)obj);
                        args.add(argNum++, flt);
                    }
                }
            }
            ss.append(" ");


            // Each filter flag moves the threshold for "no criteria" up by one argument. With both
            // flags set, exactly 2 arguments is rejected. With one set, exactly 1 is rejected.
            // With none, only 0 is rejected.
            if(filterBrandAccTypesFlag && filterNonBrandHostAccsFlag) {
            	
            	// In the both-flags branch the flags are cleared here only on rejection. On
            	// success they are cleared after mSearchData is set.
            	if(args.getSize() == 2) {
            		
            		filterNonBrandHostAccsFlag = false;
            		filterBrandAccTypesFlag = false;
            		
            		unsetSecondaryConnection(this);
                    mProgress = -3;
                    throw new RemoteException("search.error.nocriteria");
            	}
            	
            }else if(filterBrandAccTypesFlag || filterNonBrandHostAccsFlag) {
            	
            	// Only the flag that was set is cleared before the check, so neither flag carries
            	// into the next setup.
            	if(filterBrandAccTypesFlag) {
            		filterBrandAccTypesFlag = false;
            	}else {
            		filterNonBrandHostAccsFlag = false;
            	}
            	
            	if(args.getSize() == 1) {
            		unsetSecondaryConnection(this);
                    mProgress = -3;
                    throw new RemoteException("search.error.nocriteria");
            	}
            	
            }else if(!filterBrandAccTypesFlag && !filterNonBrandHostAccsFlag) {
            	
            	if(args.getSize() == 0) {
                    unsetSecondaryConnection(this);
                    mProgress = -3;
                    throw new RemoteException("search.error.nocriteria");
                }

            }
            

            FList resfl = new FList();
            PFieldSpecification spec = null;
            // Each result-mask entry becomes a field spec, and compound specs expand into all
            // their data specs. A bad description raises PBadFieldDescriptionException, which ends
            // as "error.baddesc".
            for (int i = 0; i < resultMask.length; i++) {
                spec = PFieldSpecFactory.createSpec(resultMask[i]);
                if (spec instanceof PCompoundFieldSpec) {
                    Iterator iter = ((PCompoundFieldSpec)spec).getSpecs();
                    while (iter.hasNext()) {
                      conn.setField(resfl, (PDataFieldSpecification)iter.next(), null);
                    }
                }
                else {
                    conn.setField(resfl, (PDataFieldSpecification)spec, null);
                }
            }
            resfl.set(FldPoid.getInst());
            // The poid and brand object are always requested, because result labelling in
            // startSearch and getResultsBatch reads FldBrandObj from each result.
            resfl.set(FldBrandObj.getInst());
            mHeader = resultMask;
            FList in = new FList();
            // using each db context
            if (!singleDBSearch ) {
				// In multi-database mode the /search poid takes the secondary connection's current
				// database; otherwise it takes dbID.
				in.set(FldPoid.getInst(), new Poid(conn.getCurrentDB(), -1L,"/search"));
			} else {
				in.set(FldPoid.getInst(), new Poid(dbID, -1L, "/search"));
			}

            in.set(FldFlags.getInst(), 256);
            in.set(FldArgs.getInst(), args);
            in.set(FldTemplate.getInst(), ss.toString());
            in.setElement(FldResults.getInst(), 10, resfl);
            if (DefaultLog.doLog(8)) {
                DefaultLog.log(this, 8, "Searching.  Search data:\n" + in.toString());
            }
            // Set only after every check has passed, so a rejected setup leaves the previous
            // search data in place.
            mSearchData = in;
            
            if(filterBrandAccTypesFlag) {
    			filterBrandAccTypesFlag = false;
    		}
    		
    		if(filterNonBrandHostAccsFlag) {
    			filterNonBrandHostAccsFlag = false;
    		}
        }
        catch (PBadFieldDescriptionException ex) {
            // Every failure path returns the secondary connection before throwing, and startSearch
            // relies on this because it does not release it itself.
            unsetSecondaryConnection(this);
            throw new RemoteException("error.baddesc");
        } catch (EBufException e){
            unsetSecondaryConnection(this);
            throw createClientException(e);
        } catch (ClassNotFoundException e) {
			e.printStackTrace();
			unsetSecondaryConnection(this);
			throw new RemoteException("error.baddesc");
		} catch (InstantiationException e) {
			e.printStackTrace();
			unsetSecondaryConnection(this);
			throw new RemoteException("error.baddesc");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			unsetSecondaryConnection(this);
			throw new RemoteException("error.baddesc");
		}

    }

    /**
     * Fixed-template builder for searches without a search class. Each field is put in /account,
     * /payinfo/cc or /service by its name id, a join to the account is added for each extra class
     * used, and then the from clause and aliases are rewritten to list only the classes used.
     */
    private void setupSearch(String description, String[]resultMask, PModelHandle[]criteria) throws RemoteException {
        PCachedContext conn = mSecConn.getConnection();
        if (DefaultLog.doLog(8)) {
            DefaultLog.log(this, 8, "setupSearch, searching fo:"+ criteria.toString());
        }
        try {
            // build search template
            int argNum = 1;
            // The aliases 1, 2 and 3 here must match ACCOUNT, PAYINFO and SERVICE, which are added
            // to the where clause below.
            StringBuffer sb = new StringBuffer("select X from /account 1, /payinfo/cc 2, /service 3 where ");
            // build for each element
            SparseArray args = new SparseArray();
            int numClassesUsed = 1;
            boolean payinfoUsed = false;
            boolean serviceUsed = false;
            for (int i = 0; i < criteria.length; i++) {
                PModelHandle modl = criteria[i];
                FList fl = (FList)conn.lookupModel(modl);
                conn.discardModel(modl);
                if (DefaultLog.doLog(8)) {
                    DefaultLog.log(this, 8, "Searching, arg["+argNum+"] is:\n"+fl.toString());
                }
                // see if it's a string field
                Enumeration e = fl.getFields();
                // Criteria with no fields are skipped, and the " and " separator is added only
                // once an argument has been placed.
                if (e.hasMoreElements()) { // skip blank criteria
                    if (argNum > 1) {
                        sb.append(" and ");
                    }
                    Field fld = (Field)e.nextElement();
                    boolean str = mungeStr(fl, fld);
                    boolean canon = isCanonField(fl, fld);
                    args.add(argNum, fl);
                    // see which class the field belongs to
                    int classID = -1;
                    // Credit-card info fields use /payinfo/cc. Login and poid fields use /service.
                    // Every other field is matched on /account.
                    int id = fld.getNameID();
                    if (id == CCINFO_ID) {
                        if (!payinfoUsed) {
                            numClassesUsed += 1;
                        }
                        payinfoUsed = true;
                        classID = PAYINFO;
                    }
                    else if (id == LOGIN_ID || id == POID_ID) {
                        if (!serviceUsed) {
                            numClassesUsed += 1;
                        }
                        serviceUsed = true;
                        classID = SERVICE;
                    }
                    else {
                        classID = ACCOUNT;
                    }
                    String start_case = "";
                    String end_case = "";
                    if (str) {
                    	if(!canon) {
                    		start_case = "lower( ";
                    		end_case = " )";
                    	}
                        sb.append(start_case).append(classID).append(".F").append(argNum).append(end_case).append(" like ").append(start_case).append("V");
                        sb.append(argNum).append(end_case);
                    }
                    else {
                        sb.append(classID).append(".F").append(argNum).append(" = V");
                        sb.append(argNum);
                    }
                    argNum++;
                }
            }

            // now append extra args needed
            int cnt = argNum;
            // The join fields follow the criteria. Example: one login criterion gives "3.F1 = V1
            // and 1.F2 = 3.F3", with arg 2 the account poid and arg 3 the service's account
            // object.
            if (payinfoUsed) {
                sb.append(" and ").append(ACCOUNT).append(".F");
                sb.append(argNum++).append(" = ").append(PAYINFO).append(".F").append(argNum++);
                FList flt = new FList();
                flt.set(FldPayinfoObj.getInst());
                args.add(cnt++, flt);
                flt = new FList();
                flt.set(FldPoid.getInst());
                args.add(cnt++, flt);
            }
            if (serviceUsed) {
                sb.append(" and ").append(ACCOUNT).append(".F");
                sb.append(argNum++).append(" = ").append(SERVICE).append(".F").append(argNum++);
                FList flt = new FList();
                flt.set(FldPoid.getInst());
                args.add(cnt++, flt);
                flt = new FList();
                flt.set(FldAccountObj.getInst());
                args.add(cnt++, flt);
            }
            // fix the where statement now
            if (serviceUsed && !payinfoUsed) {
                // fix statement so that 3 now 2
                String input = sb.toString();
                // Each "3.F" is renamed to "2.F" one character at a time, so the login example
                // becomes "2.F1 = V1 and 1.F2 = 2.F3" under "/account 1, /service 2".
                while(input.indexOf(SERVICE+".F") != -1) {
                    int idx = input.indexOf(SERVICE+".F");
                    sb.setCharAt(idx, '2');
                    input = sb.toString();
                }
                // change classes
                String result = sb.toString();
                int idx = result.indexOf("where");
                sb = new StringBuffer("select X from /account 1, /service 2 ");
                sb.append(result.substring(idx));
            }
            // Payinfo keeps alias 2 from the template, so only the from clause needs rewriting.
            if (payinfoUsed && !serviceUsed) {
                // change classes
                String result = sb.toString();
                int idx = result.indexOf("where");
                sb = new StringBuffer("select X from /account 1, /payinfo/cc 2 ");
                sb.append(result.substring(idx));
            }
            // now take out 1.
            if (!payinfoUsed && !serviceUsed) {
                // fix statement so that spaces used for 1.
                String input = sb.toString();
                // With only /account left, each "1." prefix is overwritten by two spaces, so "1.F1
                // = V1" becomes "  F1 = V1" under an unaliased "/account".
                while (input.indexOf(ACCOUNT+".F") != -1) {
                    int idx = input.indexOf(ACCOUNT+".F");
                    sb.setCharAt(idx, ' ');
                    sb.setCharAt(idx+1, ' ');
                    input = sb.toString();
                }
                // change classes
                String result = sb.toString();
                int idx = result.indexOf("where");
                sb = new StringBuffer("select X from /account ");
                sb.append(result.substring(idx));
            }

            sb.append(" ");

            // Checked after the rewrites. Every argument present comes from a criterion, since
            // join arguments are added only when a non-account class was used.
            if (args.getSize() == 0) {
                unsetSecondaryConnection(this);
                mProgress = -3;
                throw new RemoteException("search.error.nocriteria");
            }

            FList resfl = new FList();
            PFieldSpecification spec = null;
            for (int i = 0; i < resultMask.length; i++) {
                spec = PFieldSpecFactory.createSpec(resultMask[i]);
                if (spec instanceof PCompoundFieldSpec) {
                    Iterator iter = ((PCompoundFieldSpec)spec).getSpecs();
                    while (iter.hasNext()) {
                      conn.setField(resfl, (PDataFieldSpecification)iter.next(), null);
                    }
                }
                else {
                    conn.setField(resfl, (PDataFieldSpecification)spec, null);
                }
            }
            // Unlike the multi-class builder, this one does not request FldBrandObj, and it always
            // uses the current database even when singleDBSearch is set.
            resfl.set(FldPoid.getInst());
            mHeader = resultMask;
            FList in = new FList();
            in.set(FldPoid.getInst(), new Poid(conn.getCurrentDB(), -1L, "/search"));
            in.set(FldFlags.getInst(), 256);
            in.set(FldArgs.getInst(), args);
            in.set(FldTemplate.getInst(), sb.toString());
            in.setElement(FldResults.getInst(), 10, resfl);
            if (DefaultLog.doLog(8)) {
                DefaultLog.log(this, 8, "Searching.  Search data:\n" + in.toString());
            }
            mSearchData = in;
        }
        catch (PBadFieldDescriptionException ex) {
            unsetSecondaryConnection(this);
            throw new RemoteException("error.baddesc");
        } catch (EBufException e){
            unsetSecondaryConnection(this);
            throw createClientException(e);
        }

    }


    protected void fireResultsEvent(PModelHandle[] results) {
        // Events are built only once a remote listener list exists. Otherwise each batch is
        // dropped here.
        if (mRemoteListeners == null) return;
        PSearchResultsEvent e = new PSearchResultsEvent(this, results);
        distributeEventToListeners(PSearchResultsListener.class, e);
    }

    /**
     * Search-result listeners get the event through their results method. All other listener types
     * go to the base class's handling.
     */
    @Override
    protected void handleDistributeToListener(Object obj, EventObject event) {
        if (obj instanceof PSearchResultsListener) {
            ((PSearchResultsListener)obj).results((PSearchResultsEvent)event);
        }
        else {
            super.handleDistributeToListener(obj, event);
        }
    }

    /**
     * Descends through nested lists and arrays, always following the first field, until it reaches
     * a leaf. A leaf with type id 5 counts as a string: its asterisks become percent signs, for
     * example "smi*" becomes "smi%", and it returns true. Other leaves return false.
     */
    protected boolean mungeStr(FList fl, Field fld) throws EBufException {
		Object val = fl.getField(fld);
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
		else if (fld.getTypeID() == 5) {
		// if string - replace * with %
			int wild = ((String)val).indexOf("*");
			if (wild >= 0) {
				val = ((String)val).replace('*', '%');
				// The field is removed before being set again, so the criterion list keeps a
				// single copy of the rewritten value.
				fl.remove(fld);
				fl.setField(fld, val);
			}
			return true;
		}
		return false;
	}

    /**
     * Follows the same first-field path as mungeStr. A leaf is canonical when its field name
     * contains "CANON", and such fields are compared without lower( ).
     */
    protected boolean isCanonField(FList fl, Field fld) throws EBufException {
        Object val = fl.getField(fld);
        if (val instanceof FList) {
            FList fl2 = (FList)val;
            Enumeration enumFields = fl2.getFields();
            return isCanonField(fl2, (Field)enumFields.nextElement());
        }
        else if (val instanceof SparseArray) {
            SparseArray sa = (SparseArray)val;
            FList fl2 = (FList)sa.getAnyElement();
            Enumeration enumFields = fl2.getFields();
            return isCanonField(fl2, (Field)enumFields.nextElement());
        }
        else if (fld.getNameString().indexOf(CANON_FIELD) != -1) {
        	return true;
        }
        return false;
    }

    /**
     * Synchronised on the class because the pool and counter are shared. A bean that already holds
     * a connection keeps it, and the counter does not change.
     */
    protected static synchronized void setSecondaryConnection(PIASearchPanelBean self) throws RemoteException {
        if (self.mSecConn == null) {
            // With MAX_CONNECTIONS at 2 and two held by other beans, a third caller gets
            // ConnectionLimitException instead of a new connection.
            if (sNumConnectionsOut == MAX_CONNECTIONS)
                throw new ConnectionLimitException("search.error.connectionLimit");
            // An idle pooled connection is reused before any new one is made, and it is removed
            // from the pool while held.
            if (sConnections.size() > 0) {
                self.mSecConn = (PInfranetAppController)sConnections.get(0);
                sConnections.remove(self.mSecConn);
            }
            else {
            	// Set secondary connection
            	Properties p = PClientContext.getServices().getDefaultProperties();
            	// When the property customercenter.usingPJF is present, the connection comes from
            	// a cloned application-services connection. Otherwise the app controller is
            	// duplicated directly.
            	if(p.getProperty("customercenter.usingPJF") != null){
            		try {
  						PortalContext ctx = ApplicationServices.getServices(self).createClonedConnection();
  						self.mSecConn = self.getAppController().duplicate(ctx);
  					} catch (AuthorizationException e) {
  						throw new RemoteException();
  					}
            	} else {
            		self.mSecConn = self.getAppController().duplicate();
            	}
                
            }
            // The counter counts connections held by beans, not those idle in the pool.
            sNumConnectionsOut++;
        }
    }

    /**
     * Returns the connection to the pool instead of closing it. Calling it again is harmless,
     * because the null check stops the counter from going down twice.
     */
    protected static synchronized void unsetSecondaryConnection(PIASearchPanelBean self) {
        if (self.mSecConn != null) {
            sConnections.add(self.mSecConn);
            self.mSecConn = null;
            sNumConnectionsOut--;
        }
    }

    /**
     * Closes and removes only idle pooled connections. Connections still held by beans are left
     * alone, and sNumConnectionsOut is not changed.
     */
    private static synchronized void closeSecondaryConnections() throws EBufException, RemoteException {
        Iterator iterator = sConnections.iterator();
        while (iterator.hasNext()) {
            PInfranetAppController secConn = (PInfranetAppController)iterator.next();
            secConn.getConnection().close(true);
            iterator.remove();
        }
    }


    private String mSearchClass;
    private boolean mRemoteOnly;
    /**
     * -1 before results arrive, a running result count during a search, -2 after a normal end and
     * -3 after a failure or rejected setup.
     */
    private int mProgress = -1;
    private String[] mHeader;
    private String[] mDesire;
    
    private CredentialHelper mCredentialHelper;

    /**
     * The complete search request: the /search poid, flags, numbered arguments, template and
     * result list. It is sent again with each batch and closing opcode.
     */
    protected FList mSearchData;

    private static final int MAX_CONNECTIONS = 2;
    private static final int NAMEINFO_ID     = 156;
    private static final int CCINFO_ID       = 142;
    private static final int LOGIN_ID        = 92;
    private static final int POID_ID        = 16;
    // these represent the classes in the from clause
    private static final int ACCOUNT        = 1;
    /**
     * These numbers are written straight into template aliases, so they must match the from clause
     * text in the fixed builder.
     */
    private static final int PAYINFO        = 2;
    private static final int SERVICE        = 3;

    private static final String SLASH_DEVICE = "/device";
    private static final String CANON_FIELD = "CANON";
    /**
     * Transient, so a deserialized bean holds no connection and must start a new search.
     */
    protected transient PInfranetAppController mSecConn;
    /**
     * Idle connections returned by any instance wait here for reuse until
     * closeSecondaryConnections closes them.
     */
    private static transient ArrayList sConnections = new ArrayList(2);
    private static transient int sNumConnectionsOut = 0;
}
