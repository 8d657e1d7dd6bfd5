package com.portal.app.comp;

import com.portal.bas.PModelHandle;
import com.portal.bas.comp.PIASpecSpreadSheet;

/**
 * Runs searches and reports progress and found columns to registered PSearchInfoListener objects.
 * The setters can limit the search to one database or to brands.
 */
public interface PSearchProducer {
    public void addSearchInfoListener(PSearchInfoListener listener);

    public void removeSearchInfoListener(PSearchInfoListener listener);

    /**
	 * Sets the single db search status.
     * @param status status of search
	 */
    public void setSingleDBSearchEnabled(boolean status);

    /**
     * Sets the database number to search from.
     * @param id of the database to search from
     **/
    public void setSingleDBSearchID(long id);

    /**
     * Sets the database to search from.
     * @param poid of the database to search from
     **/
    public void setSingleDBSearchID(PModelHandle poid);

    /**
	 * Stops find.
     * @see #search
     * @see #clear
     */
    public void stop();

    /**
     * Starts a search using the scope set through the other setters.
     */
    public void search();

    /**
	 * Clears the area.
     * @see #search
     * @see #stop
     */
    public void clear();

    public void setSpreadSheet(PIASpecSpreadSheet theSheet);
    /**
 * Sets brand searching status.
 * @param status status of search with/without brands
 */
    public void setBrandStatus(boolean status);

    /**
     * Specifies the account from where to start the limited brand search.
     * @param acct account from where to start the brand search
     **/
    public void setSelectedBrand(PScopeEntryPoint acct);

    /**
 * Toggles the search within all brands.
 * @param	status whether to search within all brands or not
        */
    public void setAllBrandsStatus(boolean status);

    public void setBrandTree(PBrandTree brandTree);

}
