/*
 * Client spreadsheet that shows search results and search progress. progressReport turns each
 * progress code into an "accsearchstatus" property change: -1 clears the table and shows the start
 * text, -2 shows the end text with the row count, and any other value refreshes the table from the
 * controller's region. The remote listener handle is fetched from the controller on first request
 * and cached until it is released. getControllerClassName names PIASearchResultsBeanImpl.
 */
package com.portal.app.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PViewDataChangeEvent;
import com.portal.bas.comp.PIASpecSpreadSheet;
import com.portal.bas.comp.PIASpecSpreadSheetBean;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class PIASearchResultsPanel extends PIASpecSpreadSheet 
implements PSearchInfoListener,
	PSearchConsumer
{
	/**
	 * When false, intermediate progress still refreshes the table but sends no status text.
	 */
	protected boolean mUpdateIncrementally = true;
	Object mRemoteListener;

    ResourceBundle bundle = PClientContext.getServices().getResources();
	/**
	 * updates the accsearchstatus property with the search progress
	 */
	public void progressReport(PSearchResultsEvent e)
	{
		if (e.getProgress() == -1) {
            try {
			    // Failures while clearing are ignored so the start status is still posted.
			    clear();
			    setModelHandle(null);
            } catch (Exception ex) {
                // ignore
            } 
            String s = bundle.getString(
                "searchpanel.startsearch");
			firePropertyChange(
				"accsearchstatus", null, s);
		}
		else if (e.getProgress() == -2) {
            String t = bundle.getString("searchpanel.endsearch");
            // The row count fills the end message's first placeholder, so 42 rows put "42" at {0}.
            Object [] arg = { new Integer(getRowCount()) };
            String s = MessageFormat.format(t, arg);
			firePropertyChange(
				"accsearchstatus", null, s);
		}
		else {
            // must be intermediate point
			try {
				viewDataChange(null);
			} catch (RemoteException ex) {
				ex.printStackTrace();
			}
			if (mUpdateIncrementally) {
                String s = bundle.getString(
                    "searchpanel.startsearch") + e.getProgress();
				firePropertyChange(
					"accsearchstatus", null, s);
			}
		}
	}

	public void columnsFound(PSearchResultsEvent e)
	{
		// do nothing
	}
	/**
	 * returns the columns requested
	 */
	public String[] columnsRequested()
	{
		try {
			return getIdxDisplayFieldDescription();
		} catch (RemoteException e) {
			// A remote failure yields null instead of an exception.
			return null;
		}

	}

	public Object getRemoteListener()
	{
		if (mRemoteListener == null) {
			try {
			  mRemoteListener = 
                mImpl.getController().
				  getRemoteListenerHandle("PSearchResultsListener");
			} catch (RemoteException e) {
              PClientContext.getServices().logRemote("searchresults",
				"error retrieving remote listener");
			}
		}
		return mRemoteListener;
	}
	public void releaseRemoteListener()
	{
		try {
			mImpl.getController().
				releaseRemoteListener(mRemoteListener);
			// The cached handle is cleared only when the release succeeds.
			mRemoteListener = null;
		} catch (RemoteException e) {
            PClientContext.getServices().logRemote("searchresults",
				"error releasing remote listener");
		}
	}

    public String getControllerClassName() throws RemoteException
    {
        return "com.portal.app.comp.PIASearchResultsBeanImpl";
    }

    public void viewDataChange (PViewDataChangeEvent event)
        throws RemoteException
    {
         // Whatever the event, the view reloads the whole region the controller currently holds.
         setField(((PIASpecSpreadSheetBean)mImpl.getController()).getRegion());
    }

    public PIASpecSpreadSheet getSpreadSheet()
    {
        return null;
    }

}
