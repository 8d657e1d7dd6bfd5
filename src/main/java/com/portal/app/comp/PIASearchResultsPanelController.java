/*
 * Server-side controller that collects search-result batches into its spreadsheet model. It
 * registers itself as a listener through the connection. The row FLists of each batch are appended
 * after the existing rows of a sparse-array model, which is created and handed to the view when
 * the first batch arrives.
 */
package com.portal.app.comp;

import com.portal.app.util.TableUpdateRegion;
import com.portal.bas.PComponent;
import com.portal.bas.PInfranetConnectionImpl;
import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIASpecSpreadSheetController;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;

import java.rmi.RemoteException;

public class PIASearchResultsPanelController extends PIASpecSpreadSheetController 
    implements PSearchResultsListener
{

    public PIASearchResultsPanelController () throws RemoteException
    {
        super();
    }

    public void results(PSearchResultsEvent e)
    {
    	try {
            PModelHandle[] res = e.getSearchResults();
            PModelHandle mh = getModel();
            PInfranetConnectionImpl conn = getConnection();
            // The first batch creates an empty array model and sets it on the view, so the lookup
            // below finds it.
            if (mh == null) {
                SparseArray sa = new SparseArray();
                mh = conn.createModelFrom(sa);
                ((PComponent)getView()).setModelHandle(mh);
            }
            SparseArray sa = (SparseArray)conn.lookupModel(mh);
            // New rows start at the old size, so a batch of 3 added to 7 rows fills rows 7 to 9.
            int size = sa.getSize();
            for (int i=0; i<res.length; i++) {
                sa.add(i+size, (FList)conn.lookupModel(res[i]));        
            }
            TableUpdateRegion tur = new TableUpdateRegion(0, size, 
                res.length, (Object[][])null);
            update(2, tur);
        }
        catch (EBufException ex) {
        }
        catch (RemoteException ex) {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, ex);
        }
    }
    public Object getRemoteListenerHandle(String type) throws RemoteException
    {
        // Handles exist only for the search-results listener type; any other type returns null.
        if (type.equals("PSearchResultsListener"))
        { 
            PInfranetConnectionImpl conn = getConnection();
            Object handle = conn.postEventListener(this, this); 
            return handle;
        }
        else
            return null;    
    }

}
