package com.portal.app.comp;

import com.portal.bas.PAppComponent;
import com.portal.bas.PComponentDelegate;
import com.portal.bas.PModelHandle;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.pfc.ui.JComboTree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * Portal brand tree. The brand tree component is a subclass of
 * a standard <code>JComboTree</code> component. Brand tree uses the brand
 * data in <code>PBrandBean</code> instance to set data in it.</p>
 *
 * @see PBrandBean
 * @see PViewDataChangeEvent
 * @see PViewDataChangeListener
 */
public class PBrandTree extends JComboTree
    implements PAppComponent, ItemListener, Serializable {

    /**
     * Constructs a new PBrandTree tree.
     */
    public PBrandTree()
    {
        // A RemoteException from creating or registering the delegate is swallowed, so the tree is
        // still constructed. If the delegate constructor itself threw, mImpl stays null.
        try
        {
            setRootVisible(false);// root should not be visible
            setEditable(false);
            addItemListener(this);
            mImpl = new PComponentDelegate(this);
            mImpl.register();
        }
        catch (RemoteException e)
        {
            // ignored
        }
    }

    public void unregister() throws RemoteException {
        mImpl.unregister();
    }

    /**
     * Retrieves the view data for the component. Results of
     * the data retrieval is returned as a <code>TreeModel</code> object.
     *
     * @exception RemoteException  Thrown if unable to access the
     *                             bean controller.
     */
    public TreeModel getBrands() throws RemoteException
    {
        // get the display control object
        PBrandBean bean = (PBrandBean)mImpl.getController();

        return bean.getBrands();
    }
    
     /**
     * This refreshes the brands for the logged in user
     * 
     * @exception RemoteException Thrown if unable to access the
     *                             bean controller.
     */
    public void retrieveBrands() throws RemoteException
    {
        // The active brand is read before the bean reloads its brands, so the same brand can be
        // reselected in the new model. If it is gone, setupView falls back to the combo's current
        // selection.
        PScopeEntryPoint saveActiveBrand = null;
        // get the display control object
        PBrandBean bean = (PBrandBean)mImpl.getController();
        saveActiveBrand = bean.getActiveBrand();
        bean.retrieveBrands();
        TreeModel mdl = bean.getBrands();
        if (mdl != null) {
            setupView(mdl, saveActiveBrand);
        }
    }
   
    /**
     * Returns the <code>PScopeEntryPoint</code> object which represents the brand
     * data for the brand currently selected
     */
    public PScopeEntryPoint getActiveBrand() throws RemoteException
    {
        // get the display control object
        PBrandBean bean = (PBrandBean)mImpl.getController();

        return bean.getActiveBrand();
    }

    /**
     * Looks up the brand for the given brand poid
     */
    public PScopeEntryPoint lookupBrandFromPoid(PModelHandle brandPoid)
        throws RemoteException
    {
        // get the display control object
        PBrandBean bean = (PBrandBean)mImpl.getController();

        return bean.lookupBrandFromPoid(brandPoid);
    }

    /**
     * Selects the given brand in the tree. Returns <code>true</code>
     * if the brand was found.
     */
    public boolean setActiveBrand(PScopeEntryPoint newActiveBrand)
        throws RemoteException
    {
        // Linear scan by equals over the combo items, and the first match wins. When nothing
        // matches it returns false and leaves the selection as it was.
        boolean success = false;
        int itemCount = getItemCount();
        PScopeEntryPoint brandInfo;

        for(int i=0; i<itemCount; i++)
        {
            brandInfo = (PScopeEntryPoint)
                ((DefaultMutableTreeNode)getItemAt(i)).getUserObject();

            if(newActiveBrand.equals(brandInfo))
            {
                setSelectedIndex(i);
                success = true;
                break;
            }
        }
        return success;
    }

    /**
     * Returns <code>true</code> if the root node is a dummy node
     */
    public boolean isDummyRoot() throws RemoteException
    {
        // get the display control object
        PBrandBean bean = (PBrandBean)mImpl.getController();

        return bean.isDummyRoot();
    }
    /**
     * Returns <code>true</code> if branding is enabled,
     * <code>false</code> otherwise.
     * @exception RemoteException  Thrown if unable to access the
     *                             bean controller.
     */
    public boolean isBrandingEnabled() throws RemoteException
    {
         // get the display control object
        PBrandBean bean = (PBrandBean)mImpl.getController();
        
        if(bean ==null)
        {
            System.out.println("ERROR: Expected controller to be non-null mimpl.getController()");
        }
        return bean.isBrandingEnabled();
    }
    /**
     * The brand model is loaded when the component gets its peer. A RemoteException from getBrands
     * leaves mdl null and skips setup. A failure only in getActiveBrand still sets up the view,
     * with no active brand.
     */
    public void addNotify()
    {
        super.addNotify();
        
        TreeModel mdl = null;
        PScopeEntryPoint activeBrand = null;
        try
        {
            mdl = getBrands();
            activeBrand = getActiveBrand();
        }
        catch (RemoteException e)
        {
            System.out.println("Exception : " + e);
        }
        if (mdl != null) {
            setupView(mdl, activeBrand);
        }
    }

    /**
     *
     * @param activeBrand the active brand (might be null).
     */
    void setupView(TreeModel mdl, PScopeEntryPoint activeBrand)
    {
        // The root is hidden when the bean reports a dummy root. If that query throws, the
        // visibility from the constructor or the previous call is kept.
        DefaultMutableTreeNode rootNode =
            (DefaultMutableTreeNode)mdl.getRoot();
        boolean found = false;
        int itemCount;
        PScopeEntryPoint brandInfo;
                   
        try
        {
            if (isDummyRoot())
            {
                setRootVisible(false); // root should not be visible
            }
            else
            {
                setRootVisible(true);
            }
        }
        catch(RemoteException e)
        {
        }
        setModel(mdl);

        /**
         * iterate thro' brand info tree and set the
         * selected brand from the active brand. Then
         * activate the scope.
         */
        itemCount = getItemCount();

        // On a match, the instance held by the tree replaces the argument, so setActiveScope
        // receives the tree's own object rather than an equal copy.
        if (activeBrand != null) {

            for(int i=0; i<itemCount; i++)
            {
                brandInfo = (PScopeEntryPoint)
                    ((DefaultMutableTreeNode)getItemAt(i)).getUserObject();
                if(activeBrand.equals(brandInfo))
                {
                    activeBrand = brandInfo;
                    setSelectedIndex(i);
                    found = true;
                    break;
                }
            }//end of for loop
        }//end of if loop
        
        // There is no active brand or it is not in the list, so the combo's current selection is
        // used. Its index becomes the restore point for vetoed or rejected changes. This step
        // assumes the model yields a selected item.
        if (!found)
        {
            activeBrand = (PScopeEntryPoint)
                ((DefaultMutableTreeNode)getSelectedItem()).getUserObject();
            selectedIndex = getSelectedIndex();
        }

        try
        {
            setActiveScope(activeBrand);
        }
        catch(RemoteException e)
        {
        }

    }

    /**
     * A light component has no controller model, so the handle is ignored. Vetoable listeners see
     * the change before the controller does; a veto skips setModel and the property change, but
     * viewDataChange still runs.
     */
    public void setModelHandle(PModelHandle data) throws RemoteException {
        if(isLight())
        {
            return;
        }
        try
        {
             fireVetoableChange("modelHandle", null, data);
             mImpl.getController().setModel(data);
             firePropertyChange("modelHandle", null, data);
        }
        catch(PropertyVetoException e)
        {
        }

         viewDataChange(null);
    }

    public void viewDataChange(PViewDataChangeEvent event) throws RemoteException {
        //No data to set

    }

    public PModelHandle getModelHandle() throws RemoteException {
        if (isLight()) {
            return null;
        } else {
            return mImpl.getController().getModel();
        }
        
    }

    public boolean isLight() throws RemoteException {
        return mImpl.isLight();
    }

    public String getControllerClassName() throws RemoteException {
        return "com.portal.app.comp.PBrandBeanImpl";
    }

    
    public Vector getTools() {
        return mImpl.getTools();
    }
    public void setResourceName(String name)
    {
        mImpl.setResourceName(name);
    }
    public String getResourceName()
    {
        return mImpl.getResourceName();
    }

    public Remote getRemoteComponent() {
        return mImpl.getRemoteComponent();
    }

    /**
     * Only SELECTED events with a valid index are handled. eventCausedByFallback marks a selection
     * made by this method itself, so the event that selection raises is consumed once without
     * rerunning the veto or the bean update.
     */
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            if(e.getStateChange() != ItemEvent.SELECTED ||
               getSelectedIndex() < 0)
            {
                return;
            }
            if(!eventCausedByFallback)
            {
                PScopeEntryPoint oldSelectedBrand =getActiveBrand();
                PScopeEntryPoint newSelectedBrand = (PScopeEntryPoint)
                    ((DefaultMutableTreeNode)getSelectedItem()).getUserObject();
                
                PScopeEntryPoint brandInfo;
                int itemCount;

                itemCount = getItemCount();
                // A listener may veto the brand or rebuild the list while handling the event.
                // Comparing the item count before and after detects a rebuild.
                fireVetoableChange("brand", oldSelectedBrand, newSelectedBrand);
                if(itemCount != getItemCount())
                {
                    itemCount = getItemCount();
                    /* List might have changed during the vetoable change,
                     * so reselect the brand accordingly
                     */
                    for(int i=0; i<itemCount; i++)
                    {
                       brandInfo = (PScopeEntryPoint)
                           ((DefaultMutableTreeNode)getItemAt(i)).getUserObject();
                        // The new brand is found again by equals at its new index. The flag is set
                        // before setSelectedIndex because that raises another item event.
                        if(newSelectedBrand.equals(brandInfo))
                        {
                            newSelectedBrand = brandInfo;
                            eventCausedByFallback = true;
                            setSelectedIndex(i);
                            break;
                        }
                    }//end of for loop
                }

                // The bean may refuse the brand. selectedIndex only advances when the bean
                // accepts, so a refusal restores the last accepted index.
                if(setActiveScope(newSelectedBrand))
                {
                    selectedIndex = getSelectedIndex();
                    firePropertyChange("brand", oldSelectedBrand, newSelectedBrand);
                }
                else
                {
                    eventCausedByFallback = true;
                    setSelectedIndex(selectedIndex);
                }
            }
            else
            {
                eventCausedByFallback = false;
                
            }
        }
        catch(PropertyVetoException ex)
        {
          // Veto: go back to the last accepted index. The flag is set so the resulting event is
          // ignored.
          eventCausedByFallback = true;
          setSelectedIndex(selectedIndex);
        }
        catch(RemoteException ex1)
        {
        }
    }

    private boolean setActiveScope(PScopeEntryPoint newActiveBrand) throws RemoteException
    {
        PBrandBean bean = (PBrandBean)mImpl.getController();
        return bean.setActiveBrand(newActiveBrand);
    }

    /**
     * Index of the last brand the bean accepted, used as the fallback target. It starts at 0.
     */
    private int selectedIndex = 0;
    /**
     * True while a selection made by itemStateChanged is pending, so its own event is skipped
     * once.
     */
    private boolean eventCausedByFallback = false;

    /**
     * Not serialized, so a deserialized tree has a null delegate until one is created again.
     */
    private transient PComponentDelegate mImpl;

}
