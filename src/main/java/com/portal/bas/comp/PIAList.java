/*
 * Shows a list of items held in its own DefaultListModel, with the items supplied by a controller
 * reached through a PFieldDelegate and fetched through PIAListBean. Items arrive whole through
 * setField, setLightData and "list" view-data events, or one at a time through "item" events that
 * replace, remove or insert by index. When input tracking is on, each data event of the model
 * compares its contents with mDefaultListData, a snapshot refreshed after each handled change, and
 * marks mAttribImpl dirty or clean. Selection changes are turned into model handles by the
 * controller and passed to PIASelectionListener objects. Secondary-currency toggling only records
 * state, and revert reshows the recorded items.
 */
package com.portal.bas.comp;

import com.portal.bas.PAppFieldComponent;
import com.portal.bas.PComponentAttribute;
import com.portal.bas.PComponentAttributeImpl;
import com.portal.bas.PControllerBean;
import com.portal.bas.PFieldBean;
import com.portal.bas.PFieldDelegate;
import com.portal.bas.PIASelectionListener;
import com.portal.bas.PIASelectionSupport;
import com.portal.bas.PLightComponent;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PIAList extends JList implements PAppFieldComponent, PLightComponent, 
    ListSelectionListener, ListDataListener, PropertyChangeListener, 
    PComponentAttribute, Serializable {

    /**
     * setModel here runs the override below, which snapshots the empty model into
     * mDefaultListData; field initializers have run by then, so that Vector exists. Unlike
     * PIAIntegerField, a RemoteException is rethrown unchecked.
     */
    public PIAList() {
        listModel = new DefaultListModel();
        setModel(listModel);
        try {
            mImpl = new PFieldDelegate(this);
            mAttribImpl = new PComponentAttributeImpl(this);
            mImpl.register();
        } catch(RemoteException e) {
            throw new RuntimeException(e);
        }
        addListSelectionListener(this);
    }

    public void unregister() throws RemoteException {
        mImpl.unregister();
        mAttribImpl = null;
    }

    /**
     * The isLight check never returns early here, because isLight always returns false. A vetoed
     * change leaves the controller's model as it was, but the items are still reloaded below.
     */
    public void setModelHandle(PModelHandle data) throws RemoteException {
        if(isLight()) return;
        try {
            fireVetoableChange("modelHandle", null, data);
            mImpl.getController().setModel(data);
            firePropertyChange("modelHandle", null, data);
        } catch(PropertyVetoException e) { }
        viewDataChange(null);

        // After a new model handle, the items are reloaded from the controller, which must be a
        // PIAListBean, and become the default.
        PIAListBean remote = (PIAListBean)mImpl.getController();
        // A null list leaves the items empty, since setField only clears in that case.
        Vector v = remote.getListData();
        setField(v);
        setDefault();

    }

    public PModelHandle getModelHandle() throws RemoteException {
        if(isLight()) return null;
        return mImpl.getController().getModel();
    }

    public boolean isLight() throws RemoteException {
        return false;
    }

    public String getControllerClassName() throws RemoteException {
        return "com.portal.bas.comp.PIAListBeanImpl";
    }

    public Vector getTools() {
        return(mImpl.getTools());
    }

    public void setResourceName(String name) {
        mImpl.setResourceName(name);
    }

    public String getResourceName() {
        return(mImpl.getResourceName());
    }

    public Remote getRemoteComponent() {
        return(mImpl.getRemoteComponent());
    }

    public void setModelFieldDescription(String fieldDesc) throws RemoteException {
        firePropertyChange("modelFieldDescription", null, fieldDesc);
        ((PFieldBean)mImpl.getController()).setModelFieldDescription(fieldDesc);
    }

    public String getModelFieldDescription() throws RemoteException {
        return((PFieldBean)mImpl.getController()).getModelFieldDescription();
    }

    public void setDisplayFieldDescription(String fieldDisp) throws RemoteException {
        firePropertyChange("displayFieldDescription", null, fieldDisp);
        ((PFieldBean)mImpl.getController()).setDisplayFieldDescription(fieldDisp);
    }

    public String getDisplayFieldDescription() throws RemoteException {
        return((PFieldBean)mImpl.getController()).getDisplayFieldDescription();
    }

    /**
     * The cell renderer is taken from the delegate again after the format is set; addNotify does
     * the same when the list is shown.
     */
    public void setDisplayFieldFormat(String fieldForm) throws RemoteException {
        mImpl.setDisplayFieldFormat(fieldForm);
    	setCellRenderer( mImpl.getRenderer() );
    }

    public String getDisplayFieldFormat() throws RemoteException {
        return(mImpl.getDisplayFieldFormat());
    }

    public void setAssociatedClass(String name) throws RemoteException {
        firePropertyChange("associatedClass", null, name);
        ((PFieldBean)mImpl.getController()).setAssociatedClass(name);
    }
    
    public String getAssociatedClass() throws RemoteException {
        return ((PFieldBean)mImpl.getController()).getAssociatedClass();
    }

    /**
     * Clears first and then copies the items in order, keeping duplicates; null leaves the list
     * empty and a non-Vector fails the cast. Unlike setLightData it records no default count and
     * leaves the clean state alone.
     */
    public void setField(Object field) throws RemoteException {
        listModel.clear();
    	if (field != null) {
			Vector v = (Vector)field;
			int len = v.size();
	        for (int i=0;i < len;i++)
	        	listModel.addElement(v.elementAt(i));
    	}
    }

    public Object getField() throws RemoteException {
        return getLightData();
    }
    
    public String getDataDescriptor() {
        try {
            return getDisplayFieldDescription();
        } catch(RemoteException e) { }
        return null;
    }

    /**
     * Needs a non-null Vector. After copying, the item count becomes the default and the state is
     * set clean.
     */
    public void setLightData(Object field) {
        listModel.clear();
    	Enumeration enumElems = ((Vector)field).elements();
    	for(;enumElems.hasMoreElements();) {
    		listModel.addElement(enumElems.nextElement());
    	}
    	mAttribImpl.setDefaultCount(getModel().getSize());
        mAttribImpl.setClean();
    }

    /**
     * Returns a new Vector of the shown items in model order; changing it does not change the
     * list.
     */
    public Object getLightData() {
        ListModel model = getModel();
        int count = model.getSize();
        Vector vector = new Vector(count);
        for (int i=0; i< count; i++)
            vector.addElement(model.getElementAt(i));
        return(vector);
    }

    public void setHelpID(String id) {
        mImpl.setHelpID(id);
    }

    public String getHelpID() {
        return(mImpl.getHelpID());
    }

    /**
     * Only the attribute state is reset; the items themselves are not restored.
     */
    public void resetToDefault() {
        mAttribImpl.resetToDefault();
    }
    
    /**
     * Items are removed only when the list is enabled, but the attribute state is cleared either
     * way. The cast fails if a model other than a DefaultListModel was installed.
     */
    public void clear() {
        if (isEnabled()) {
            DefaultListModel mod = (DefaultListModel)getModel();
            mod.clear();
        }
        mAttribImpl.clear();
    }


    public boolean isRequired() {
        return mAttribImpl.isRequired();
    }

    public void setRequired(boolean b) {
        mAttribImpl.setRequired(b);
    }

    public boolean isError() {
        return mAttribImpl.isError();
    }

    public void setError(boolean b) {
        mAttribImpl.setError(b);
    }

    /**
     * Switching on from off listens for model replacement and for data events of the current
     * model, then records the item count as default. Switching off removes both listeners;
     * removing a listener that was never added does nothing in Swing. Switching on while already
     * on adds nothing, so listeners are never doubled.
     */
    public void setInputTracking(boolean b) {
        boolean old = isInputTracking();
        if (!old && b) {
        	addPropertyChangeListener(this);
        	getModel().addListDataListener(this);
        	setDefault();
        } else if (!b) {
        	removePropertyChangeListener(this);
        	getModel().removeListDataListener(this);
        }
        mAttribImpl.setInputTracking(b); 
    }

    public boolean isInputTracking() {
        return mAttribImpl.isInputTracking();
    }

    public void setClean() {
        mAttribImpl.setClean();
    }

    public boolean isDirty() {
        return mAttribImpl.isDirty();
    }

    public void setDefault() {
        mAttribImpl.setDefaultCount(getModel().getSize());
    }

    public boolean isCurrencyDisplay() {
        return mAttribImpl.isCurrencyDisplay();
    }

    public void setCurrencyDisplay(boolean b) {
        mAttribImpl.setCurrencyDisplay(b);
    }

    /**
     * Only records the shown items, the currencies and the flag; the items are unchanged and null
     * is returned.
     */
    public Object togglePrimaryToSecondary(int primary, int secondary) throws RemoteException {
        // the items shown, for revertToPrimary
        mPrimaryData = getLightData();
        displayingSecondaryCurrency = true;
        mPrimaryCur = primary;
        mSecondaryCur = secondary;
        return null;
    }

    /**
     * mPrimaryData is recorded by togglePrimaryToSecondary; setLightData needs it to be a Vector.
     */
    public void revertToPrimary(int primary) throws RemoteException {
        displayingSecondaryCurrency = false;
        setLightData(mPrimaryData);
    }

    /**
     * Runs when the list joins a displayable hierarchy; the superclass call comes first, then the
     * delegate's renderer is installed.
     */
    public void addNotify() {
    	super.addNotify();
    	setCellRenderer( mImpl.getRenderer() );
    }
    
    /**
     * "item" events edit one entry and "list" events replace all entries; any other name changes
     * nothing. For every non-null event the resulting count becomes the default and the state is
     * set clean. For example, with 3 items, an "item" event with howChanged 1 and index -1 appends
     * a fourth, and 4 becomes the default count.
     */
    public void viewDataChange(PViewDataChangeEvent event) throws RemoteException {
    	if (event == null) return;
        if (event.getDataName().equals("item")) {
        	Object o = event.getData();
        	int i = event.getIndex();
        	int how = event.getHowChanged();
            DefaultListModel mod = (DefaultListModel)getModel();
            // howChanged 0 replaces or removes the entry at the index, 1 inserts; other values
            // change no items but still reset the default below.
            switch (how) {
            case 0:
                // a null item means the entry was removed
                if (o == null) {
                    mod.remove(i);
                } else {
                	mod.set(i, o);
                }
	            break;
            case 1:
				// Index -1 appends at the end; any other index inserts before the item at that
				// position and shifts later items down.
				if (i == -1) {
				    mod.addElement(o);
				} else {
				    mod.add(i, o);
				}
                break;
        	}
        } else if (event.getDataName().equals("list")) {
			Vector v = (Vector)event.getData();
            listModel.clear();
	        Enumeration enumElems = v.elements();
	        for(;enumElems.hasMoreElements();) {
        		listModel.addElement(enumElems.nextElement());
    		}        
    	}
	   	mAttribImpl.setDefaultCount(getModel().getSize());
	    mAttribImpl.setClean();
    }

    /**
     * Acts only when listeners exist and the selection has settled, so the intermediate events of
     * a drag are skipped. Each selected index, in ascending order, is turned into a model handle
     * by the controller; on a RemoteException no event is fired.
     */
    public void valueChanged(ListSelectionEvent e) {
    	if (mSup != null && !e.getValueIsAdjusting()) {
    	    try {
            	int[] selVals = getSelectedIndices();
            	PModelHandle[] selLists = new PModelHandle[selVals.length];
            	PControllerBean ctrl = mImpl.getController();
            	for (int i=0;i<selVals.length;i++)
                	selLists[i] = (PModelHandle)ctrl.getSelectionDataFor("item",selVals[i]);
            	mSup.fireSelectionChanged(this, selLists);
        	} catch (RemoteException re) { }
    	}
    }
    
	/**
	 * The selection support is created on the first add, so removing a listener before any add
	 * does nothing.
	 */
	public void addIASelectionListener(PIASelectionListener l) {
    	if (mSup == null) mSup = new PIASelectionSupport();
        mSup.addIASelectionListener(l);
    }

    public void removeIASelectionListener(PIASelectionListener l) {
    	if (mSup == null) return;
        mSup.removeIASelectionListener(l);
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("model")) {
        	// The listener moves from the replaced model to the new one.
        	if (e.getOldValue() instanceof ListModel)
        	    ((ListModel)e.getOldValue()).removeListDataListener(this);
        	getModel().addListDataListener(this);
        }
    }
 
    /**
     * All three kinds of data event lead to the same recheck.
     */
    public void contentsChanged(ListDataEvent e) { handleListChanged(); }
    public void intervalAdded(ListDataEvent e) { handleListChanged(); }
    public void intervalRemoved(ListDataEvent e) { handleListChanged(); }

    /**
     * The snapshot is retaken whenever the model is replaced, so later comparisons start from the
     * new model's items.
     */
    public void setModel(ListModel model) {
        super.setModel(model);
        updateDefaultListData();
    }
    
    public void setListData(Object[] data) {
        super.setListData(data);
        updateDefaultListData();
    }
      
    public void setListData(Vector data) {
        super.setListData(data);
        updateDefaultListData();
    }
    
    /**
     * Any data change clears the error flag. The list is dirty when its size differs from the
     * snapshot or an item is missing from it, otherwise clean; then the snapshot is retaken, so
     * the next change is compared with this state and not with the default. For example, [a,b]
     * with c added gives size 3 against 2, so dirty, and the snapshot becomes [a,b,c].
     */
    private void handleListChanged() {
        if (isError()) setError(false);
        int cnt = getModel().getSize();
        if (cnt != mDefaultListData.size()) mAttribImpl.setDirty();
        else if (isListDataModified()) mAttribImpl.setDirty();
        else setClean();
        
        updateDefaultListData();
    }

    /**
     * Called only when the model and the snapshot have the same size, which keeps getElementAt(j)
     * in range. For each snapshot item it scans the model with equals and returns true at the
     * first item not found. Position is not compared, so [a,b] against [b,a] counts as unmodified.
     */
    private boolean isListDataModified () {
    	boolean match = false;
    	int listSize = mDefaultListData.size();
        for (int i = 0; i < listSize; i++) {
            Object defData = mDefaultListData.get(i);
			match = false;
	        for (int j = 0; j < listSize; j++) {
		        Object modelData = getModel().getElementAt(j);
		        if (defData.equals(modelData)) {
		            match = true;
		        	break;
		        }
	        }
	        if (!match) return !match;
	    }
        return !match;
    }
    
    /**
     * Copies the model's current items into the snapshot, in order.
     */
    private void updateDefaultListData() {
        mDefaultListData.clear();
        for (int i = 0; i  < getModel().getSize(); i++)
            mDefaultListData.addElement(getModel().getElementAt(i));
    }

    /**
     * Null until the first selection listener is added.
     */
    private transient PIASelectionSupport mSup;
    private transient PFieldDelegate mImpl;
    private transient PComponentAttributeImpl mAttribImpl;

    /**
     * The model created in the constructor; setField, setLightData and "list" events fill this
     * object directly.
     */
    private transient DefaultListModel listModel;

    /**
     * The items recorded by togglePrimaryToSecondary and shown again by revertToPrimary.
     */
    protected Object mPrimaryData;
    protected int mPrimaryCur;
    protected int mSecondaryCur;
    protected boolean displayingSecondaryCurrency;

    /**
     * Items of the model as of the last handled change; handleListChanged compares against it.
     */
    private Vector mDefaultListData = new Vector();

}
