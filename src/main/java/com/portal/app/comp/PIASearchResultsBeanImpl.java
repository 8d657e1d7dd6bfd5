/*
 * Keeps a growing spreadsheet model of search results on the server side. It registers itself as a
 * search-results listener through the app controller. Each results batch is looked up and appended
 * to a sparse-array model, which is created on first use, and the table is then told which rows
 * were added. Replacing the model discards the old container and every row model in it except the
 * one last handed out as the selection, which getSelectionDataFor records.
 */
package com.portal.app.comp;

import com.portal.app.util.TableUpdateRegion;
import com.portal.bas.PCachedContext;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIASpecSpreadSheetBeanImpl;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class PIASearchResultsBeanImpl extends PIASpecSpreadSheetBeanImpl implements PSearchResultsListener
{
    private PModelHandle mSelection;

    public PIASearchResultsBeanImpl() throws RemoteException
    {
        super();
    }

    /**
     * The old model is discarded only after the new one is set, and mSelection is cleared only
     * after that discard, so the selected row survives while the other rows go.
     */
    public void setModel(PModelHandle model) throws RemoteException
    {
        PModelHandle oldModel = getModel();
        super.setModel(model);
        if (oldModel != null) {
            discardModel(oldModel);
        }
        mSelection = null;
    }
    // remember the selection so it is kept when the model is discarded
    public Object getSelectionDataFor(String dataItem, int index) throws RemoteException
    {
        mSelection = (PModelHandle)super.getSelectionDataFor(dataItem, index);
        return mSelection;
    }
    
    /**
     * Appends each batch after the rows already present: with 10 rows and a batch of 5, the new
     * rows go at 10 to 14 and the update region is built from 10 and 5.
     */
    public void results(PSearchResultsEvent e)
    {
    	try {
            PModelHandle[] res = e.getSearchResults();
            PModelHandle mh = getModel();
            PCachedContext conn = getAppController().getConnection();
            if (mh == null) {
                SparseArray sa = new SparseArray();
                mh = conn.createModelFrom(sa);
                setModel(mh);
            }
            SparseArray sa = (SparseArray)conn.lookupModel(mh);
            int size = sa.getSize();
            for (int i=0; i<res.length; i++) {
                FList fl = (FList)conn.lookupModel(res[i]);
                sa.add(i+size, fl);        
            }
            TableUpdateRegion tur = new TableUpdateRegion(0, size, 
                res.length, (Object[][])null);
            update(2, tur);
        }
        catch (EBufException ex) {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, ex);
        } catch (RemoteException ex) {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, ex);
        }
    }
    public Object getRemoteListenerHandle(String type) throws RemoteException
    {
        // Only the search-results listener type gets a handle; any other type gets null.
        if (type.equals("PSearchResultsListener"))
        { 
            Object handle = getAppController().postEventListener(this, this); 
            return handle;
        }
        else
            return null;    
    }
    /** 
     * remove all of the models we added.  Leave selection model around
     */   
    private void discardModel(PModelHandle model) 
    throws RemoteException
    {
        PCachedContext connection = getAppController().getConnection();
        try {
            SparseArray sa = (SparseArray)connection.lookupModel(model);
            // The loop has no exit test; it ends when nextElement throws NoSuchElementException,
            // and that handler then discards the container model itself.
            for (Enumeration enumElems = sa.elements(); ; ) {
                FList flist = (FList)enumElems.nextElement();
                // Each row FList is mapped back to a handle so it can be discarded, unless it is
                // the remembered selection.
                PModelHandle mh = connection.getOrCreateModelFrom(flist);
                if (!mh.equals(mSelection))
                    connection.discardModel(mh);
            }
        }
        catch (NoSuchElementException e) {
            // we finally are done
            connection.discardModel(model);        
        }
        catch (EBufException e) {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            // Lookup failures are logged and rethrown as a RemoteException, which leaves the
            // container model in place.
            throw new RemoteException("error.infranet", e);
        }
    }
}
