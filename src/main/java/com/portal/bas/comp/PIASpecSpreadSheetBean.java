package com.portal.bas.comp;

import com.portal.app.util.CellVal;
import com.portal.app.util.TableUpdateRegion;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Specification based implementation of spreadsheet.
 */

public interface PIASpecSpreadSheetBean extends Remote
{
    /**************************************************************
     * Provision Spreadsheet as Table Model >> Bean
     *************************************************************/
    public Object [][] getTable() throws RemoteException;

	/**
	 * get a consolidated table (i.e. with currency etc.), depending on region
	 */
	TableUpdateRegion getRegion( int row, int count, int start_col, int end_col) throws RemoteException;
	TableUpdateRegion getRegion() throws RemoteException;

    /**
     * Set the display description.
     */
    void setColumnDisplayDescription(CellVal cv) throws RemoteException;

    /**
     * Set the model field description.
     */
    void setColumnModelDescription(CellVal cv) throws RemoteException;

    /**
     * Revert the currency.
     */
    public Object[][] revertToPrimary() throws RemoteException;

    /**
     * cds is the sheet's list of currency columns as CellVal entries. The sheet calls this form
     * when switching currency and displays the result only if it is non-null.
     */
    public Object[][] toggleCurrency(ArrayList cds,int baseCurrency,int secondaryCurrency) throws RemoteException;

    /**
     * Form that converts the given data; the sheet uses it in setData while the secondary currency
     * is shown.
     */
    public Object[][] toggleCurrency(ArrayList cds,int fromCurrency,int toCurrency,Vector data) throws RemoteException;

    void setUntypedData(boolean untyped) throws RemoteException;

	void setData( Vector data ) throws RemoteException;

}
