/*
 * Builds and caches the brand tree from credentials reached over the app controller's connection,
 * and reads or switches the active brand scope. getBrands fills the tree lazily on its first call
 * that finds a connection, and retrieveBrands rebuilds it. A single CredentialHelper is created on
 * first use by whichever method needs it and then reused. Two converters translate scope entries
 * between client model handles and connection poids. Most failures are logged and come back as
 * null or false rather than being thrown.
 */
package com.portal.app.comp;

import com.portal.bas.PBadFieldDescriptionException;
import com.portal.bas.PCachedContext;
import com.portal.bas.PControllerImpl;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PModelHandle;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.permission.CredentialHelper;
import com.portal.permission.ScopeEntryPoint;
import com.portal.permission.ScopeEntryTreeNode;

import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * This class is the Model portion of a Model/View/Controller triad for handling the PBrand.
 * 
 */
public class PBrandBeanImpl extends PControllerImpl implements PBrandBean
{
	public PBrandBeanImpl() throws RemoteException
	{
		initialised = false;
		brandingEnabled = false;
	}
	
    public TreeModel getBrands() throws RemoteException
    {
        //CR: retrieve them the first time we ask
        if (!initialised)
		{
			// With no connection it returns the still-null model and stays uninitialised, so a
			// later call tries again.
			if (getAppController().getConnection() != null)
			{
            	// retrieveCredentials catches its own exceptions, so the flag is set even when
            	// retrieval failed and later calls will not retry.
            	retrieveCredentials();
            	initialised = true;
			}
		}
        return brandTreeModel;
    }
    
    public void retrieveBrands() throws RemoteException
    {
        // Rebuilds the tree unconditionally whenever a connection exists, replacing the cached
        // model.
        if (getAppController().getConnection() != null)
		{
            retrieveCredentials();
            initialised = true;
		}
    }
    
    public boolean isDummyRoot() throws RemoteException
    {
        // Holds its default of true until a retrieval has read the root's dummy flag.
        return dummyRoot;
    }

	public PScopeEntryPoint getActiveBrand() throws RemoteException
	{
	    // Not cached: read from the connection's current scope on every call.
	    return getActiveScope();
	}
	public PScopeEntryPoint lookupBrandFromPoid(PModelHandle brandPoid) throws RemoteException
	{
		 // Stays null when no scope entry matches the poid or when any step throws.
		 PScopeEntryPoint brand = null;
        try
        {
		    if (credentialHelper == null)
		    {
		        credentialHelper = new CredentialHelper(getAppController().getConnection());
		    }
            PCachedContext ctx = getAppController().getConnection();
            ScopeEntryPoint scpt = credentialHelper.lookupScopeEntryPointFromBrandPoid(ctx.lookupPoid(brandPoid));
            if (scpt != null)
            {
                brand = convertToPScopeEntryPoint(scpt);
            }			
        }
        catch (Exception e)
        {
            DefaultLog.log("Error with  lookupBrandNameFromPoid:" + e);
        }
		return brand;
	}
	
	// set the current active brand
	public boolean setActiveBrand(PScopeEntryPoint newActiveBrand) throws RemoteException
	{
	    boolean val = true;
	    PScopeEntryPoint activeScope = getActiveScope();
	    // Returns true without changing anything when the new brand is null, there is no current
	    // scope, or it equals the current one; false only when setCredentials fails.
	    if (    (newActiveBrand != null) && 
	            (activeScope != null) &&
	            (!activeScope.equals(newActiveBrand)))
	    {
	        //now set the new credentials
	        if (!setCredentials(newActiveBrand))
	        {
	            //the credentials could not be set
	            val = false;
	        }
	    }
	    return val;
	}
	
	public Object getModelField(PModelHandle mh, PFieldSpecification spec) 
	{
		Object o = null;
		try
		{
			// Each of the three exceptions yields null, so callers cannot tell a missing field
			// from a failure.
			o = super.getField(mh,spec);
		} 
		catch (PBadFieldDescriptionException e1) { }
		catch (RemoteException e2) { }
		catch (EBufException e3) { }
		
		return o;
	}
	
	public boolean isBrandingEnabled()  throws RemoteException
	{
	    	    
        try
        {
		    if (credentialHelper == null)
		    {
		        credentialHelper = new CredentialHelper(getAppController().getConnection());
		    }
		    // If the helper throws, the previously cached flag is returned unchanged.
		    this.brandingEnabled = credentialHelper.isBrandingEnabled();
        }
        catch (Exception e)
        {
            DefaultLog.log("Error with  isBrandingEnabled:" + e);
        }
	    return this.brandingEnabled;
	}


	public void update(int reason, Object data) throws RemoteException
	{
		// still to implement
	} // end method update
	
	public Object getSelectionDataFor(String dataItem, int index) throws RemoteException
	{
            return null;

	}

    private boolean setCredentials(PScopeEntryPoint scope)
    {
        boolean success = false;
        try
        {
		    if (credentialHelper == null)
		    {
		        credentialHelper = new CredentialHelper(getAppController().getConnection());
		    }
            credentialHelper.setActiveScopeEntry(this.convertToScopeEntryPoint(scope));
            success = true;
        }
        catch (Exception e)
        {
            DefaultLog.log("Error with set credentials:" + e);
        }
        return success;
    }


	private ScopeEntryPoint convertToScopeEntryPoint(PScopeEntryPoint scopeEntry)
	{
		ScopeEntryPoint sep = null;
		try
		{
		    PCachedContext ctx = getAppController().getConnection();
			// Maps the ACL, name, group and account handles to poids, in that order, plus the
			// brand flag; either exception leaves the result null.
			sep = new ScopeEntryPoint(ctx.lookupPoid(scopeEntry.getAclPoid()),
											 scopeEntry.getName(),
											 ctx.lookupPoid(scopeEntry.getGroupPoid()),
											 ctx.lookupPoid(scopeEntry.getAccountPoid()),
											 scopeEntry.isBrandAccount());
		}
		catch (EBufException e)
		{
		    DefaultLog.log("Error : " + e);
		}
		catch (RemoteException re)
		{
		    
		}
		return sep;
	}

	private PScopeEntryPoint convertToPScopeEntryPoint(ScopeEntryPoint scopeEntry)
	{
		PScopeEntryPoint psep = null;
		try
		{
		    PCachedContext ctx = getAppController().getConnection();
			// The reverse mapping: billing group parent, ACL and scope become model handles,
			// followed by the entry name and the brand flag.
			psep = new PScopeEntryPoint(ctx.createModelFrom(scopeEntry.getBillingGroupParent()),
											 ctx.createModelFrom(scopeEntry.getAclPoid()),
											 ctx.createModelFrom(scopeEntry.getBillingGroupScope()),
											 scopeEntry.getScopedEntryName(),
											 scopeEntry.representsBrand());	
		}
		catch (EBufException e)
		{
		    DefaultLog.log("Error : " + e);
		}
		catch (RemoteException re)
		{
		    
		}
		return psep;
	}


	private void retrieveCredentials()
	{
		//retrieve those credentials
		FList credFlist = new FList();
		try
		{
		    if (credentialHelper == null)
		    {
		        credentialHelper = new CredentialHelper(getAppController().getConnection());
		    }
		    
		    //first check for brands at all 
		    if (credentialHelper.isBrandingEnabled())
		    {
		        this.brandingEnabled = true;
		    }
		    else
		    {
		        this.brandingEnabled = false;
		    }
		    
		    //then get the scope entry tree & parse
		    ScopeEntryTreeNode scopeEntryRoot = credentialHelper.getRootScopeEntryTreeNode();
		    // The returned node replaces the root before its dummy flag is read.
		    scopeEntryRoot = ScopeEntryTreeNode.exaltParents(scopeEntryRoot);

		    dummyRoot = scopeEntryRoot.isDummy();
	    	// convertTree changes the nodes in place and returns the same root, so the cast to
	    	// ScopeEntryTreeNode on the next line holds.
	    	brandRootNode = this.convertTree(scopeEntryRoot);
		    ScopeEntryTreeNode.sortChildren((ScopeEntryTreeNode)brandRootNode);
			brandTreeModel = new DefaultTreeModel(brandRootNode);
		}
        catch (Exception e)
        {
            DefaultLog.log("Error retrieving credentials" + e);
            // Also sent to standard output with a stack trace; fields assigned before the failure
            // keep their new values.
            System.out.println("Error retrieving credentials: " + e);
            e.printStackTrace();
        }
        
	} // end method retrieveCredentials

	private PScopeEntryPoint getActiveScope()
	{
	    try
	    {
		    PCachedContext ctx = getAppController().getConnection();
		    // Null when the connection has no scope set.
		    ScopeEntryPoint sep = ctx.getScope();
		    if (sep == null)
		    {
		        return null;
		    }
		    else
		    {
	        	return this.convertToPScopeEntryPoint(sep);
		    }
		}
		catch (Exception ex)
		{
		    return null;
		}
	}

    /**
     * Replaces the user object of every node in the given tree with its
     * PScopeEntryPoint and returns the same root
     */
    private DefaultMutableTreeNode convertTree(ScopeEntryTreeNode root)
    {
        ScopeEntryTreeNode parent = null;
        // Preorder visits the root first and then every descendant, so each node's user object is
        // replaced by its converted entry.
        Enumeration iter = root.preorderEnumeration();
        while (iter.hasMoreElements())
        {
            parent = (ScopeEntryTreeNode)iter.nextElement();
            PScopeEntryPoint sep = this.convertToPScopeEntryPoint(parent.getScopeEntry());
            parent.setUserObject(sep);
        }
        return root;
    }

	private boolean initialised = false;
	private boolean brandingEnabled = false;
	private boolean dummyRoot = true;
	private CredentialHelper credentialHelper;
	private int selectedIndex = 0;
	private DefaultTreeModel brandTreeModel = null;
	private DefaultMutableTreeNode brandRootNode = null;
	
} // end class PBrandBeanImpl
