package com.portal.bas.comp;

import com.portal.bas.PAppComponent;
import com.portal.bas.PClientComponent;
import com.portal.bas.PClientContext;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.beans.Beans;
import java.rmi.RemoteException;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A component displays one and only one of its children at a time, swapping
 * in new panels via method call. The layout is a ResizedCardLayout and
 * cannot be changed.
 * Components are instantiated as required.
 */


public class PIAPanelGroup extends PIAPanel

{
    ///////
    // construction
    ///////
    public PIAPanelGroup() 
    {
	// Goes through super because this class's setLayout ignores all calls, keeping the card layout
	// fixed.
	super.setLayout( new com.portal.bas.comp.ResizedCardLayout());
	cardLayout=(com.portal.bas.comp.ResizedCardLayout)super.getLayout();
        scrollerInitialized= false;
    }

    ///////
    // base class methods overrides
    ///////
    			
    public String getControllerClassName() 
        throws RemoteException { return "com.portal.bas.comp.PIAPanelController"; }

    public void setLayout( LayoutManager lm)
    {
        // do nothing
    }

    /**
     * set the opaque property on this panel and all children that are 
     * JComponents.
     * @param opaque a <code>boolean</code> value
     */

    public void setOpaque(boolean opaque) {
        super.setOpaque(opaque);
	// May be null when called before PIAPanel's field initializers have run.
	if (mIAList!=null) {
	    Iterator iter= mIAList.iterator();
	    while (iter.hasNext()) {
		PClientComponent iac=( PClientComponent)iter.next();
		if ( iac instanceof JComponent) {
		    ((JComponent)iac).setOpaque(opaque);
		}
	    }
	}
    }

    /**
     * Add a component to the component group. This is normally called
     * automatically at design time.
     * No names must be null, duplicates or empty strings. The method does
     * not enforce this, so don't violate it.
     *
     * @param name name for the component 
     * @param c a component
     * @return the component
     */
    public Component add(final String name, final Component c) 
    {
        if ( mNames == null) {
            mNames= new String[ 10];
            mComponents= new Component[ 10];
	    lastAvail= 0;
        } else if ( lastAvail == mNames.length) {
            // Arrays grow by 10 when full, for example 10 entries becoming capacity 20; mNames and
            // mComponents stay parallel, and lastAvail counts filled slots.
            String[] tmp= new String[ mNames.length + 10];
            System.arraycopy( mNames, 0, tmp, 0, mNames.length);
            mNames= tmp;
            Component[] tmpc= new Component[ mNames.length];
            System.arraycopy( mComponents, 0, tmpc, 0, mComponents.length);
            mComponents= tmpc;
        }
        mNames[ lastAvail]= name;
        mComponents[ lastAvail]= c;
        ++lastAvail;

        c.setName( name);
        // The name is the card constraint that cardLayout.show looks up; adding also fires
        // componentAdded.
        add( c, name);
        return c;
    }

    /**
     * Add a component to the component group. This is normally called
     * automatically at design time.
     * Name MUST be non-null and unique.
     * @param c a component
     * @return the component
     * @see #add( String name, Component c)
     */

    public Component add( final Component c)
    {
        return add( c.getName(), c);
    }

    /**
     * Set the components for the group. Number of names
     * must equal number of components. The first component
     * is made visible.
     * <b> No names must duplicated, be null or empty</b>
     * @param names names of the components
     * @param comps components
     */
    public void add(final String[] names, final Component[] comps)
    {
        if ( names.length !=comps.length) {
            throw new IllegalArgumentException();
        }
        // The arrays are kept, not copied, so later changes by the caller show through. Empty
        // arrays make setVisiblePanel(0) throw IndexOutOfBoundsException.
        mNames= names;
        mComponents= comps;
	lastAvail=mNames.length;
   	// Each component is added under its name, the card constraint that cardLayout.show looks up.
   	for (int i = 0; i < comps.length; ++i) {
   	    comps[i].setName( names[i]);
   	    add( comps[i], names[i]);
   	}
   	setVisiblePanel( 0); // set to first for convenience
    }

    /**
     * Set the components for the group. Number of names and classes 
     * must be equal. The components are instantiated from their class
     * names when first displayed; the first component is made visible,
     * forcing it to load.
     * <br>
     * <b> No names must duplicated, be null or empty</b>

     * @param names array of names for the components
     * @param classes array of class names for the components
     */
    public void add(final String[] names, final String[] classes)
    {
        if ( names.length !=classes.length) {
            throw new IllegalArgumentException();
        }
        mNames= names;
	mClasses= classes;
	// Entries stay null until first shown; setVisiblePanel(0) loads the first one now.
	mComponents= new Component[ mNames.length];
	lastAvail=mNames.length;
   	setVisiblePanel( 0); // set to first for convenience
    }

    public void unregister() throws RemoteException
    {
        if (mComponents != null) {
            int len=mComponents.length;
            // Only instantiated app components are unregistered, before this panel itself.
            for (int i=0; i < len; ++i) {
                if (mComponents[i] instanceof PAppComponent) {
                    ((PAppComponent)mComponents[i]).unregister();
                }
            }
        }
        super.unregister();
        mComponents=null;
    }

    /**
     * Remove all components from this component and discard them.
     * @see #removeAll
     */
    public void clear() {
	// Unlike PIAPanel.clear, this removes every child rather than clearing their attributes.
	removeAll();
	mComponents=null;
    }

    public void removeAll() {
        // Each removal fires componentRemoved, which drops the child from mIAList.
        super.removeAll();
        mNames=null;
    }

    /**
     * Remove the component with the supplied name.
     * @param name name to remove
     */
    public void removeComponent(String name) 
    {
	if (name==null) return;
        Component c=null;
        int idx=0;
        for(; mNames !=null && idx < mNames.length; ++idx) {
            if (name.equals( mNames[ idx])) {
                c= mComponents[ idx];
                break;
            }
        }
        if (c != null) {
            super.remove( c);
	    int size=mNames.length;
            // Example: 5 slots with idx 1 gives numMoved 3, copying slots 2 to 4 into 1 to 3 and
            // nulling slot 4.
            int numMoved = size - idx - 1;
            if (numMoved > 0) {
                System.arraycopy(mNames, idx+1, mNames, idx, numMoved);
                System.arraycopy(mComponents, idx+1, mComponents, idx, numMoved);
	    }
	    // put in nulls to allow garbage collection
	    mNames[--size] = null;
	    mComponents[size] = null;
	    --lastAvail;
        }
    }
    /**
     * Remove the component referenced.
     * @param c component to remove
     */
    public void removeComponent( Component c)
    {
        for( int idx=0; mComponents != null && idx < mComponents.length; ++idx) {
            // Matches by identity, then removes by name, so with duplicate names the first entry
            // with that name goes.
            if (c == mComponents[ idx]) {
                removeComponent(mNames[idx]);
                break;
            }
        }
    }

    /**
     * Returns the internal array, which can hold trailing null slots after growth.
     */
    public String[] getNames() { return mNames;}

    public boolean contains(String name) {
        if (mNames==null || name==null) return false;
        int len=mNames.length;
        for (int i=0; i < len; ++i) {
            if (name.equals(mNames[i])) return true;
	}
        return false;
    }

    /**
     *  The 'visiblePanel' property sets which card is showing.
     *
     * <p>
     * @param index index of the card to display; 0 based
     */
    public void setVisiblePanel( int index) {
        // Valid range is 0 to lastAvail - 1; anything else throws.
        if (index >= 0 && index < lastAvail) {
            validateComponent( index);
            cardLayout.show(this, mNames[index]);
            visibleIndex=index;
            // Searched only once: if the first card shown has no JScrollPane ancestor, none is
            // ever used.
            if (mScroller==null && !scrollerInitialized) {
                scrollerInitialized=true;
                Component vis=mComponents[visibleIndex];
                Component par=vis.getParent();
                while (par != null) {
                    if (par instanceof JScrollPane) {
                        mScroller=par;
                        break;
                    }
                    par=par.getParent();
                }
            }
            if (mScroller != null) {
                // Lays out the scroll pane again for the newly shown card.
                mScroller.invalidate();
                mScroller.doLayout();
            }
            // A null old value makes the event fire even when the same panel is shown again.
            firePropertyChange("visiblePanel", null, mNames[index]);
        } else {
	    throw new IndexOutOfBoundsException();
        }
    }
     /**
     *  Show the card with the supplied name.
     * <p>
     * @param name name of the card to display.
     */
   public void setVisiblePanel( String name) {
        // A name with no match changes nothing; a null name throws once names are set.
        if (mNames != null) {
            int len=mNames.length;
            for (int i=0; i < len; ++i) {
                if (name.equals(mNames[i])) {
                    setVisiblePanel(i);
                    break;
                }
            }
        }
    }

    /**
     * get the name of the visible panel.
     * @return name value
     */
    public String getVisiblePanel() { return mNames==null ? null : mNames[ visibleIndex];}

    /**
     * get the index of the visible panel.
     * @return index value
     */
    public int getVisiblePanelIndex() { return visibleIndex;}
    /**
     * get the visible panel.
     * @return component
     */
    public Component getVisiblePanelComponent() { return mNames==null ? null : mComponents[visibleIndex];}
     /**
     * finds the component with the supplied name.
     * @param name a String containing the name to look for
     * @return component component of the supplied name
     */
    public Component nameToComponent(String name)
    {
        if (name != null) {
            for(int i=0; mNames !=null && i < mNames.length;++i) {
                if (name.equals( mNames[i])) {
                    return mComponents[i];
                }
            }
        }
        return null;
    }
    /**
     * gets the index for the supplied component.
     * @param component a component
     * @return int the index of the supplied component within the group. -1 is
     * returned if no component is matched.
     */
    public int componentToIndex(Component component)
    {
        if (component != null) {
            for(int i=0; mNames !=null && i < mNames.length;++i) {
                if (component.equals( mComponents[i])) {
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * gets the index for the supplied name.
     * @param name a String containing a name
     * @return int the index of the supplied name within the group. -1 is
     * returned if the name is null, or is not found in the component's names array.
     */
    public int nameToIndex(String name)
    {
        if (name != null) {
            for(int i=0; mNames !=null && i < mNames.length;++i) {
                if (name.equals( mNames[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * get the count of components.
     * @return int the component count
     */
    public int getComponentsCount()
    {
        if (mNames != null) return lastAvail; 
        else return 0;
    }

    /**
     * gets the component at the supplied index.
     * @param index the index for the component
     * @return Component the component at the supplied index. null if the index is not below the count.
     */
    public Component getComponentAt(int index)
    {
        // A negative index throws; null is also returned for a lazy entry not yet instantiated.
        if (mNames != null && index < lastAvail) return mComponents[index];
        return null;
    }

    // instantiate the component at that index from its class name
    // if it is not loaded yet
    private void validateComponent( int index) 
    {
        try {
            if (mComponents[ index] != null) return;
            // component is not instantiated yet
            if (mClasses[index] != null) {
                PClientContext.getServices().getMainPane().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Loaded with the runtime class's loader; any failure, including a missing class
                // name, is reported through errorMsg.
                mComponents[index] = (Component)Beans.instantiate(getClass().getClassLoader(), mClasses[index]);
		mComponents[ index].setName(mNames[index]);
		add(mComponents[index], mNames[index]);
            } else {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            PClientContext.getServices().errorMsg(this,"error.basclass", true);
            e.printStackTrace();
        } finally {
	    // Always restores the default cursor, also when the component was already loaded.
	    PClientContext.getServices().getMainPane().setCursor(
		Cursor.getDefaultCursor());
        }
    }

    protected transient com.portal.bas.comp.ResizedCardLayout cardLayout;
    protected String[] mNames;
    protected Component[] mComponents;
    protected String[] mClasses;
    private boolean scrollerInitialized;
    private int lastAvail;
    private int visibleIndex;
    private Component mScroller;

}
