package com.portal.bas.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PCachedContext;
import com.portal.bas.PClientContext;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PComponentAttributeImpl;
import com.portal.bas.PFieldBean;
import com.portal.bas.PFieldDelegate;
import com.portal.bas.PFieldSpecFactory;
import com.portal.bas.PFieldSpecification;
import com.portal.bas.PIASelectionListener;
import com.portal.bas.PIASelectionSupport;
import com.portal.bas.PInfranetMessageFormat;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldGroupObj;
import com.portal.pcm.fields.FldLocale;
import com.portal.pfc.util.PI18nHelper;

import java.beans.Beans;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Class PIAGroupTree displays a tree of group model handles
 * and the selected group's PCM data.
 * The model is loaded from Hashtables that map each handle
 * to the handles of its children.
 * The tree displayData is customizable by setting displayFormat 
 * displayItems. The delegate is a bean based on PIAGroupTreeBeanImpl.java 
 **/
public class PIAGroupTree
extends JTree
    implements PAppFieldComponent, PComponentAttribute, TreeSelectionListener,Serializable
{
    ////////// Declare private data members ////////////

    ResourceBundle bundle = 
	PIAPanel.getBundle("com.portal.app.cc.CustomerCenterResources");
    
    protected PInfranetMessageFormat mFormat = null;
    protected transient PFieldDelegate mImpl;
    private transient PComponentAttributeImpl mAttribImpl;
    protected boolean mLazy;
    protected transient PIASelectionSupport mSup;
    protected boolean mbSupportLocaleBasedFormat = false;


    ///////////////////// PUBLIC METHODS ////////////////////////////////////////

    // Used in gui builders
    /**
     * Construct a PIAGroupTree 
     */
    public PIAGroupTree() {
        // Outside design time the tree gets a GroupModel with a hidden TreeRootNode as its root.
        // setField() relies on the model being a PGroupTreeModel.
        if(!Beans.isDesignTime())
            setModel(new GroupModel(new TreeRootNode()));
        init();
    }

    /**
     * Construct a PIAGroupTree 
     * @param model
     */
    public PIAGroupTree(final PGroupTreeModel model)
    {
        super(model);
        init();
    }
    
    ///////////////////////// METHODS OF INTERFACE PAppFieldComponent ///////////////////

    /**
     * Set the model handle from which the display data will be retrieved.
     */
    public void setModelHandle(final PModelHandle data) throws RemoteException
    {
        if (isLight()) return;
        try
        {
            // A veto aborts the change: the model is not set and no property change is fired.
            fireVetoableChange("modelHandle", null, data);
            mImpl.getController().setModel(data);
            // the tree that the controller built for the model
            setField(((PFieldBean) mImpl.getController()).getField());
            firePropertyChange("modelHandle", null, data);
        } catch (PropertyVetoException e)
        {
        }
        viewDataChange(null);
    }

    /**
     * Return the pcm model handle that is displayed in this component. May
     * return null to indicate that component has no associated model.
     **/
    public PModelHandle getModelHandle() throws RemoteException
    {
        if (isLight()) return null;
        return mImpl.getController().getModel();
    }

    /**
     * Return true if component is a light implementation (and thus data is not
     * required at all).
     **/
    public boolean isLight() throws RemoteException
    {
        return mImpl.isLight();
    }

    /** Returns name of class that implements this interface. */
    public String getControllerClassName() throws RemoteException
    {
        return "com.portal.bas.comp.PIAGroupTreeBeanImpl";
    }

    /** Returns an array of tool objects for development tool. */
    public Vector getTools()
    {
        return mImpl.getTools();
    }

    /**
     * Lets the user set the default PCM ResourceName.
     */
    public void setResourceName(String name)
    {
        mImpl.setResourceName(name);
    }

    /**
     * Returns the default PCM ResourceName.
     */
    public String getResourceName()
    {
        return mImpl.getResourceName();
    }

    /**
     * Returns a reference of the remote component object. By using this
     * reference, any method defined in the remote interface can be called on
     * the server.
     **/
    public Remote getRemoteComponent()
    {
        return mImpl.getRemoteComponent();
    }

    /** Set the modelFieldDescription to use for formatting the model data. */
    public void setModelFieldDescription(String fieldDesc) throws RemoteException
    {
        // The old value is always null, so listeners are notified even when the description is
        // unchanged.
        firePropertyChange("modelFieldDescription", null, fieldDesc);
        ((PFieldBean) mImpl.getController()).setModelFieldDescription(fieldDesc);
    }

    /**
     * Return the modelFieldDescription used for formatting the model data.
     */
    public String getModelFieldDescription() throws RemoteException
    {
        return ((PFieldBean) mImpl.getController()).getModelFieldDescription();
    }

    /** Set the input FieldDescription */
    public void setDisplayFieldDescription(String fieldDisp)
            throws RemoteException
    {
        firePropertyChange("displayFieldDescription", null, fieldDisp);
        ((PFieldBean) mImpl.getController())
                .setDisplayFieldDescription(fieldDisp);
    }

    /** Return the input FieldDescription */
    public String getDisplayFieldDescription() throws RemoteException
    {
        return ((PFieldBean) mImpl.getController())
                .getDisplayFieldDescription();
    }

    /**
     * Set the input field format, which is a String of Java MessageFormat
     * field tokens. For example "{1}{2}{3}"
     */
    public void setDisplayFieldFormat(String fieldForm) throws RemoteException
    {
        mImpl.setDisplayFieldFormat(fieldForm);
        // Dropping the formatter makes the next toString() build a new one from this format. Nodes
        // that already cached text keep it until they are refreshed.
        clearFormat();
    }

    /**
     * Return the input field format, which is a String of Java MessageFormat
     * field tokens. For example "{1}{2}{3}"
     */
    public String getDisplayFieldFormat() throws RemoteException
    {
        return mImpl.getDisplayFieldFormat();
    }

    /**
     * Set the field's associated class name, if field is a Poid 
     **/
    public void setAssociatedClass(String name) throws RemoteException {
        firePropertyChange("associatedClass", null, name);
	((PFieldBean)mImpl.getController()).setAssociatedClass(name);
    }

    /**
     * Get the field's associated class name, if field is a Poid 
     **/
    public String getAssociatedClass() throws RemoteException {
        return ((PFieldBean)mImpl.getController()).getAssociatedClass();
    }

    /**
     * Reloads the tree from a Hashtable, an array of Hashtables or a Vector
     * of Hashtables.
     **/
    public void setField(Object data) throws RemoteException {
	// The old nodes are removed first. Each Hashtable then adds one top-level node under the
	// hidden root. Data of any other type leaves the tree empty.
	PGroupTreeModel model = (PGroupTreeModel)getModel();
	model.clear();	// clear any existing
	if (data instanceof Hashtable) {
	    model.loadTreeFromHashtable((Hashtable)data);
	}
	else if (data instanceof Hashtable[]) {
	    Hashtable[] h = (Hashtable[])(Hashtable[])(data);
	    for (int i=0;i<h.length;i++)
		model.loadTreeFromHashtable(h[i]);
	} 
	else if (data instanceof Vector) {
	    Vector v = (Vector)data;
	    for (int i=0;i<v.size();i++)
		model.loadTreeFromHashtable((Hashtable)v.elementAt(i));
	}
	// The nodes were changed directly without model events, so reload() is what makes the JTree
	// show the new structure.
	model.reload();
	revalidate();
    }

    /** Returns the model of the controller. 
     **/
    public Object getField() throws RemoteException {
	return mImpl.getController().getModel();
    }


    /**
     * Sets the helpId to use with CSH for this item.
     */
    public void setHelpID(String id)
    {
        mImpl.setHelpID(id);
    }

    /**
     * Returns the helpId to use with CSH for this item.
     */
    public String getHelpID()
    {
        return mImpl.getHelpID();
    }

    ///////////////////// METHODS OF INTERFACE PComponentAttribute  ///////////////

    /**
     * Clear any flags that may have been set on this component.
     **/
    public void resetToDefault() {
        mAttribImpl.resetToDefault();
    }

    /**
     * Clear the component's data and any attribute settings. Resets component
     * back to it's construction state.
     */
    public void clear() {
	mAttribImpl.clear();
    }

    /**
     * Was this field required input.
     */
    public boolean isRequired() {
        return mAttribImpl.isRequired();
    }

    /**
     * Set whether this field requires user input.
     */
    public void setRequired(boolean b) {
        mAttribImpl.setRequired(b);
    }

    /**
     * Whether this field is in error.
     */
    public boolean isError() {
        return mAttribImpl.isError();
    }

    /**
     * Set whether this field is in error.
     */
    public void setError(boolean b) {
        mAttribImpl.setError(b);
    }

    /**
     * Set whether this component is being tracked for changes.
     **/
    public void setInputTracking(boolean b) {
        mAttribImpl.setInputTracking(b);
    }

    /**
     * Get whether this component is being tracked for changes.
     **/
    public boolean isInputTracking() {
        return mAttribImpl.isInputTracking();
    }

    /**
     * Resets the dirty flag.
     **/
    public void setClean() {
        mAttribImpl.setClean();
    }

    /**
     * returns whether this field has been changed by the user.
     **/
    public boolean isDirty() {
        return mAttribImpl.isDirty();
    }

    /**
     * Does nothing for this component.
     **/
    public void setDefault() {
    }

    /**
     * Indicates whether this field component is part of the currency module.
     **/
    public boolean isCurrencyDisplay() {
        return false;
    }

    /**
     * Ignored; this component is not part of the currency module.
     * 
     **/
    public void setCurrencyDisplay(boolean b) {
    }

    /**
     * Currency attribute.
     * @param pri
     * @param sec
     * @exception RemoteException
     * @return Object
     * 
     */
    public Object togglePrimaryToSecondary(int pri, int sec)
            throws RemoteException {
        return null;
    }

    /**
     * Currency attribute.
     * @param primary
     * @exception RemoteException
     * 
     */
    public void revertToPrimary(int primary) throws RemoteException { }

    /**
     * Sets whether or not the nodes are expanded on demand
     * (as they are viewed).
     * @param doLazy
     */
    public void setLazyExpand(boolean doLazy) {
        // The local flag is kept even when the controller cannot be reached.
        mLazy = doLazy;
        try {
            ((PIAGroupTreeBean)mImpl.getController()).setLazy(mLazy);
        } catch (java.rmi.RemoteException e) {}
    }

    /**
     * Gets whether or not the nodes are expanded on demand
     * (as they are viewed).
     * @return boolean
     */
    public boolean getLazyExpand() {
        return mLazy;
    }

    // Implement javax.swing.event.TreeSelectionListener 
    public void valueChanged(TreeSelectionEvent e) {
        // Listeners are notified only when the event's first path was added and at least one
        // listener exists. They receive the handles of all currently selected nodes, not only the
        // added one.
        if (e.isAddedPath() && mSup != null) {
            TreePath[] tps = getSelectionPaths();
            PModelHandle[] selList = (PModelHandle[])null;
            if (tps != null)
                selList = new PModelHandle[tps.length];
            for (int i=0;tps != null && i<tps.length;i++) {
                TreeNode tn = (TreeNode)tps[i].getLastPathComponent();
                selList[i] = ((GrpModelNode) tn).getData();
            }
            mSup.fireSelectionChanged(this,selList);
        }
    }

    /** An unevaluated node fetches its children when it is expanded, through children(). */
    public void fireTreeWillExpand(TreePath path) throws ExpandVetoException {
        if (path.getLastPathComponent() instanceof GrpModelNode)
            ((GrpModelNode) path.getLastPathComponent()).children();
        super.fireTreeWillExpand(path);
    }

    /**
     * Registers a listener that is notified when the tree selection changes.
     **/
    public void addIASelectionListener(PIASelectionListener l) {
        // The selection support is created on first registration. Until then selection events are
        // not forwarded.
        if (mSup == null)
            mSup = new PIASelectionSupport();
        mSup.addIASelectionListener(l);
    }
    
    /**
     * Removes a previously registered selection listener.
     **/
    public void removeIASelectionListener(PIASelectionListener l) {
        if (mSup != null)
            mSup.removeIASelectionListener(l);
    }

    ////////////////////////////// Internal Methods //////////////////////////////

    void init() {
        try
        {
            // The delegate must exist before setLazyExpand(), which reaches the controller through
            // it.
            mImpl = new PFieldDelegate(this);
            mAttribImpl = new PComponentAttributeImpl(this);
            mImpl.register();
        } catch (RemoteException e){}
        // Lazy expansion is on by default and is pushed to the controller.
        setLazyExpand(true);
        setLargeModel(true);            // pages in as scroll
        // The root is an empty holder with no display data, so only its children are shown.
        setRootVisible(false);          
        // Handles are needed so that top-level nodes can be expanded while the root is hidden.
        setShowsRootHandles(true);      // always have handles
        addTreeSelectionListener(this); // tree selection listener
    }

    /**
     * This is the hidden root. It is never a leaf and has no parent, and it holds one child per
     * loaded Hashtable.
     */
    class TreeRootNode implements TreeNode {
	Vector mChildren = new Vector();
	public Enumeration children ()  {
	    return mChildren.elements();
	}
	public boolean getAllowsChildren () {
	    return true;
	}
	public TreeNode getChildAt (int childIndex) {
	    return (TreeNode)mChildren.elementAt(childIndex);
	}
	public int getChildCount () {
	    return mChildren.size();
	}
	public int getIndex (TreeNode node) {
	    return mChildren.indexOf(node);
	}
	public TreeNode getParent () {
	    return null;
	}
	public boolean isLeaf () {
	    return false;
	}
	public void add(TreeNode n) {
	    mChildren.addElement(n);
	}
	public void removeAllChildren () {
            mChildren.removeAllElements();
        }
    }

    /**
     * A GroupModel contains an (empty) root node and all of the tree nodes
     */
    public class GroupModel extends DefaultTreeModel implements PGroupTreeModel {

	public GroupModel (TreeNode node) {
	    super(node);
	}
	/**
	 * The Hashtable argument is not used. The model starts with only the given root.
	 */
	public GroupModel (TreeNode node,Hashtable h) {
	    super(node);
	}

	public void clear () {	
	    ((TreeRootNode)getRoot()).removeAllChildren(); 
	}
	
	public void loadTreeFromHashtable (Hashtable h) {
	    // TODO: check for true group - i.e has "head" (not just hands)
	    PModelHandle cur = (PModelHandle)h.get("head");
	    if (cur == null)
		return;
	    
	    // Every other key is a handle mapped to the array of its child handles.
	    PModelHandle[] mh = (PModelHandle[])(PModelHandle[])h.get(cur);
	    GrpModelNode n = new GrpModelNode(null,cur,mh);
	    if (mh != null)
		loadTreeFromHash(h,n,mh);
	    ((TreeRootNode)getRoot()).add(n);
	}

	void loadTreeFromHash(Hashtable h,GrpModelNode par,PModelHandle mh[]) {
	    for (int i=0; i<mh.length;i++) {
		// Child i of par was built from mh[i] by loadChildren, so the array order and child order
		// match here.
		GrpModelNode node =(GrpModelNode)par.getChildAt(i);
		PModelHandle[] cmh = (PModelHandle[])(PModelHandle[])h.get(mh[i]);
		if (cmh != null) {
		    node.loadChildren(cmh);
		    loadTreeFromHash (h,node,cmh);
		}
	    }
	}

        public GrpModelNode findNode(PModelHandle pmh) {
            TreeNode root = (TreeNode)getRoot();
            if (root.getChildCount() == 0)
                return null;
            // Only the first top-level node is searched, depth first, comparing handles with
            // equals().
            GrpModelNode tn = (GrpModelNode)root.getChildAt(0);
            return findNode(tn, pmh);
        }

        /**
         * A null node yields null. The node itself is checked before its children.
         */
        private GrpModelNode findNode(GrpModelNode tn, PModelHandle pmh) {
            if (tn == null)
                return null;
            if (tn.getData().equals(pmh)) {
                return tn;
            }
            int childCount = tn.getChildCount();
            for (int i=0; i<childCount; i++) {
                GrpModelNode node = (GrpModelNode) tn.getChildAt(i);
                GrpModelNode child = findNode(node, pmh);
                if (child != null)
                    return child;
            }
            return null;
        }
    }
    
    /**
     * A GrpModelNode is part of the model of the tree class.
     */
    public class GrpModelNode implements MutableTreeNode {
	PModelHandle mGrp;
        Object mDisplayData;
	/**
	 * A null mChildren means no children. mEvaluated records whether the children have been
	 * loaded.
	 */
	GrpModelNode[] mChildren;
	MutableTreeNode mParent;
	boolean mEvaluated;
	String mFormatted;
	boolean mNeedsRefresh = false;

	GrpModelNode(MutableTreeNode par,PModelHandle data) {
	    mParent = par;
	    mEvaluated = false;
	    mGrp = data;
	}
	GrpModelNode(MutableTreeNode par,PModelHandle data,PModelHandle[] children) {
	    mParent = par;
	    mGrp = data;
	    loadChildren (children);
	}

	public PModelHandle getData() {
	    return mGrp;
	}
    
	public Enumeration children() {
	    // Children are fetched from the controller only on the first enumeration. children(true)
	    // fetches them again regardless.
	    if (!mEvaluated)
		getChildren();

	    return new ArrayEnumeration(mChildren);
	}

	public Enumeration children(boolean force) {
            if (force)
		getChildren();
	    return new ArrayEnumeration(mChildren);
	}

	public void removeChildren() {
	    mChildren = null;
	}

	public boolean getAllowsChildren() {
	    return true;
	}

	public TreeNode getChildAt (int childIndex) {
	    if (mChildren == null)
		return null;
	    return mChildren[childIndex];
	}

	public int getChildCount() {
	    if (mChildren == null)
		return 0;
	    return mChildren.length;
	}

	public int getIndex (TreeNode node) {
	    if (mChildren == null)
		return -1;
	    for (int i=0;i<mChildren.length;i++) {
		if (node.equals(mChildren[i]))
		    return i;
	    }
	    return -1;
	}


	public TreeNode getParent() {
	    return mParent;
	}

	public boolean isLeaf() {
	    // An unevaluated node is never a leaf, so the tree shows an expand handle before its
	    // children are known. After evaluation, a node is a leaf only when it has no children.
	    if (mEvaluated)
		if (mChildren == null)
		    return true;
	    return false;
	}


	/**
	 * index must be between 0 and the current child count. The array is copied into one slot
	 * larger, and the new child gets this node as its parent.
	 */
	public void insert(MutableTreeNode child, int index) {
            int numChildren = getChildCount();
            // Create a new array for the children
            GrpModelNode[] newChildrenArray = new GrpModelNode[numChildren + 1];

            // Place all of the children up to the insertion index into the new
            // array.
            for (int i = 0; i < index; i++)
		newChildrenArray[i] = mChildren[i];

            // Place the new child in the new array where indicated
            newChildrenArray[index] = (GrpModelNode)child;

            // Place all of the children beyond the insertion point into the new
            // array.
            for (int j = index + 1; j <= numChildren; j++)
                newChildrenArray[j] = mChildren[j - 1];

            // Get rid of the old children array
            mChildren = null;
            // Set the children array to the new children array
            mChildren = newChildrenArray;
            child.setParent(this);
            mNeedsRefresh = true;
        }

        public void remove(int index) {
            int numChildren = getChildCount();

            // An index at or beyond the child count is ignored.
            if (index >= numChildren) {
                return;
            }

            if (numChildren == 0) {
                return;
            }

            // Removing the only child leaves mChildren null, which an evaluated node reports as a
            // leaf.
            if (numChildren == 1 && index == 0) {
                mChildren = null;
                return;
            }

            GrpModelNode[] newChildrenArray = new GrpModelNode[numChildren - 1];

            // Place all of the children up to the removal index into the new
            // array.
            for (int i = 0; i < index; i++)
                newChildrenArray[i] = mChildren[i];

            mChildren[index].setParent(null);

            // Place all of the children beyond the removal point into the new
            // array.
            for (int j = index + 1; j < numChildren; j++)
                newChildrenArray[j - 1] = mChildren[j];

            // Get rid of the old children array
            mChildren = null;
            // Set the children array to the new children array
            mChildren = newChildrenArray;
            mNeedsRefresh = true;
        }

	public void remove(MutableTreeNode child) {
            // The child is found with equals(). A child that is not present is ignored.
            int index = getIndex(child);
            if (index == -1)
		return;

            remove(index);
        }

        public void setUserObject(Object object) {
            // Values other than a PModelHandle are ignored.
            if (object instanceof PModelHandle)
                mGrp = (PModelHandle)object;
        }

	public void removeFromParent() {
	    TreeNode parent = getParent();
	    ((MutableTreeNode)parent).remove(this);
	}

	public void setParent(MutableTreeNode newParent) {
	    mParent = newParent;
	}

	void getChildren() {
	    try {
		PIAGroupTreeBean controller = (PIAGroupTreeBean)mImpl.getController();
		Hashtable h = controller.getChildren(mGrp);
		// A null table marks the node evaluated and leaves its children as they were. A table
		// without an entry for mGrp leaves mEvaluated unchanged, so the next children() call asks
		// again.
		if (h != null) {
		    Object omh = h.get(mGrp);
		    if (omh != null)
			loadChildren((PModelHandle[])(PModelHandle[])omh);
		}
		else
		    mEvaluated = true;
	    } catch (java.rmi.RemoteException e) {
		// On a remote failure the node stays unevaluated and keeps its current children.
		e.printStackTrace();
	    }
	}

        void loadChildren(PModelHandle[] children) {
            mEvaluated  = true;
            // The previous children are always discarded. A null or empty array leaves mChildren
            // null, which getChildCount() reports as 0 and isLeaf() as true.
            mChildren = null;
            if (children == null || children.length <= 0)
                return;
            mChildren = new GrpModelNode[children.length];
	
            for (int i=0;i<children.length;i++) {
                // The new children start unevaluated and get their own children fetched lazily.
                mChildren[i] = new GrpModelNode(this,children[i]);
            }
        }

	public void needsRefresh() {
	    mNeedsRefresh = true;
	}

	//
	// get a readable string representation of the node
	//
	public String toString ()  {
	    try {
                // The formatted text is cached per node. It is rebuilt only after needsRefresh(),
                // insert() or remove(index) set mNeedsRefresh, or after an earlier attempt failed
                // and left mFormatted unset.
                if (mFormatted != null && !mNeedsRefresh)
		    return mFormatted;
                
		PIAGroupTreeBean controller;
		PFieldSpecification dSpec = null;
		controller = (PIAGroupTreeBean)mImpl.getController();
                // locale based format
                if(mbSupportLocaleBasedFormat == false) {
                    // mFormat belongs to the enclosing tree, so every node shares one formatter.
                    // It is built once from the display field format and tree locale, and rebuilt
                    // only after clearFormat() sets it to null.
                    if (mFormat == null)
                        mFormat = new PInfranetMessageFormat(getDisplayFieldFormat(), 
                                                                            getLocale());
                }
                else {
                    // billing groups are parent accounts and use their own format
                    boolean isParent = false;
                    String locStr=null;
                    // Any failure in the lookup is ignored. isParent then stays false and locStr
                    // stays null, so the node gets the non-parent format and description.
                    try {
                        PCachedContext conn = (PCachedContext) PClientContext.getServices().getContext();
                        FList fl = (FList) conn.lookupModel(this.mGrp, false, 2);
                        Poid poid = fl.get(FldGroupObj.getInst());
                        locStr = fl.get(FldLocale.getInst());
                        // Only a group object whose type is exactly "/group/billing" counts as a
                        // parent account.
                        if (poid.getType() != null && poid.getType().equals("/group/billing"))
                            isParent = true;
                    }
                    catch (Exception ex) { }
                    Locale acctLocale = PI18nHelper.stringToLocale(locStr);

                    String format = null;
                    String desc = null;
                    if (isParent) {
                        format = PI18nHelper.getString(bundle, "hierarchy.acctInfo.parentAcct.fldFormat",
                                          acctLocale); 
                        desc = PI18nHelper.getString(bundle, "hierarchy.acctInfo.parentAcct.fldDesc",
                                         acctLocale);
                    }
                    else {
                        format = PI18nHelper.getString(bundle, "hierarchy.acctInfo.nonParentAcct.fldFormat", 
                                        acctLocale);
                        desc = PI18nHelper.getString(bundle, "hierarchy.acctInfo.nonParentAcct.fldDesc", 
                                        acctLocale);
                    }
                    // In this mode the shared formatter is replaced on every uncached call, so it
                    // always holds the format of the node formatted last.
                    mFormat = new PInfranetMessageFormat(format);
                    dSpec = PFieldSpecFactory.createSpec(desc);
                }

		// Display data is fetched again when nothing is cached yet or a refresh was requested.
		// dSpec is non-null only in the locale-based branch, so only that branch passes its own
		// field description to the controller.
		if (mDisplayData == null || mNeedsRefresh)  {
                    if (dSpec == null)
                        mDisplayData = controller.getDisplayData(mGrp);
                    else 
                        mDisplayData = controller.getDisplayData(mGrp, dSpec);
                }
		String txt = null;
		if (mDisplayData instanceof Vector)
		    txt = mFormat.format((Vector)mDisplayData);
                else if (mDisplayData instanceof Object []) {
                    // Null entries are replaced with "" in the cached array itself, so the
                    // formatter never receives null and later calls see the empty strings.
                    for(int i = 0; i < ((Object [])mDisplayData).length; i++)
                    {
                        if(((Object [])mDisplayData)[i] == null)
                            ((Object [])mDisplayData)[i] = "";
                    }        
		    txt = mFormat.format((Object[])(Object[])mDisplayData);
                }
		else {
		    // A single value is wrapped in a one-element array, so a format for it must use the
		    // {0} token.
		    Object[] obj = new Object[1];
		    obj[0] = mDisplayData;
		    txt = mFormat.format(obj);
		}
		mFormatted = txt;
                mNeedsRefresh = false;
		return txt;
	    } catch (Exception e) { e.printStackTrace(); }
	    // After any exception the error text is returned, and mFormatted and mNeedsRefresh are
	    // left unchanged, so the next call tries again.
	    return bundle.getString("hierarchy.acctInfo.error");
	}
	
	class ArrayEnumeration
            implements Enumeration {

	    Object[] mArray;
	    int mIndex;

	    ArrayEnumeration(Object[] array) {
		mArray = array;
		mIndex = 0;
	    }

	    public boolean hasMoreElements() {
		// A null array gives an empty enumeration.
		if (mArray == null)
		    return false;
		return mIndex < mArray.length;
	    } 

	    public Object nextElement() throws NoSuchElementException {
		if (!hasMoreElements())
		    throw new NoSuchElementException("No more elements");

                mIndex++;
		return mArray[mIndex - 1];
	    }
	}
    }

    /** local method to trigger formatter reset */
    void clearFormat()
    {
        mFormat = null;
    }

    public void viewDataChange(PViewDataChangeEvent event)
            throws RemoteException
    {
        // A null event is ignored. Only data named "tree" reloads the tree.
        if(event == null)
            return;
        // Is this the event we need - does it match our default data name?
        if(event.getDataName().equals("tree"))
        {
            Object o = event.getData();
            setField(o);  // set the field in our component
        }
    }
    
    public void setSupportLocaleBasedFormat(boolean bSupported) { 
        mbSupportLocaleBasedFormat = bSupported;
    }
    
    public void unregister() throws RemoteException {
	mImpl.unregister();
	// Attribute calls made after this point have no helper to delegate to.
	mAttribImpl = null;
    }
}
