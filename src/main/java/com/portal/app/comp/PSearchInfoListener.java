package com.portal.app.comp;

import java.util.EventListener;

/**
 * Implement this EventListener to receive events indicating the
 * progress/details of the current search.
 */
public interface PSearchInfoListener extends EventListener {
    
    /** 
     * The progress of the current search.  Progress is either
     * PROGRESS_START, PROGRESS_END, or an integer indicating the
     * percent done.
     */
    public void progressReport(PSearchResultsEvent evt);

    /**
     * Indicates the list of fields that were found.
     */
    public void columnsFound(PSearchResultsEvent evt);
    
    /** 
     * The list of value fields that should be included in the
     * spreadsheet.
     * @return the list of columns to find
     */
    public String[] columnsRequested();

    /**
     * Gets the remote listener, if any.
     **/
    public Object getRemoteListener();

	public void releaseRemoteListener();

    /**
     * Shared marker arrays a columnsRequested implementation may return. They are public and
     * mutable, so their single element must not be changed.
     */
    public static final String[] DEFAULT = {"default"};
    public static final String[] ALL = {"all"};
}
