package com.portal.app.comp;

import com.portal.bas.PModelHandle;

import java.util.EventObject;

/**
 * Provides a mechanism to get information on a search request.
 */
public class PSearchResultsEvent extends EventObject {
    
    public static final int PROGRESS_REPORT = 0;
    public static final int RESULTS         = 1;
    public static final int HEADER_DATA     = 2;

    /**
     * These are negative so they cannot be confused with a 0 to 100 percentage carried in the same
     * progress field.
     */
    public static final int PROGRESS_START  = -1;
    public static final int PROGRESS_END    = -2;
    
    /**
     * mType decides which getter is valid. mData holds String[] for HEADER_DATA and PModelHandle[]
     * for RESULTS; mProg is set only for PROGRESS_REPORT.
     */
    private int mType;
    private int mProg;
    private Object mData;
    
    /**
     * Builds a new PSearchResultsEvent with the fields found
     * @param src source object that fired this event.
     * @param resFields names of the fields found
     */
    public PSearchResultsEvent (Object src, String[] resFields) {
        super(src);
        mType = HEADER_DATA;
        mData = resFields;
    }

    /**
	 * Builds a PSearchResultsEvent with the results specified
     * @param src source object that fired this event.
     * @param results array of results for this search
     */
    public PSearchResultsEvent (Object src, PModelHandle[] results) {
		super(src);
		mType = RESULTS;
        mData = results;
    }

    /**
     * Builds a new PSearchResultsEvent for the progress bar
     * @param src source object that fired this event.
     * @param progress the percentage done of the search or one of the progress tags.
     */
    public PSearchResultsEvent (Object src, int progress) {
		super(src);
		mType = PROGRESS_REPORT;
		mProg = progress;
	}

	/**
	 * Determines the type of update this event is.
     * @return the type of update this event is.
     */
    public int getType() {
		return mType;
    }

	/**
	 * Gets the progress percentage.  Valid if type == PROGRESS_REPORT.
     * @return the progress percentage.
	 */
	public int getProgress() {
		// Returns 0 for result and header events, since mProg is never set for them.
		return mProg;
	}

    /**
     * Gets the search results.  Valid if type == RESULTS.
     * @return the results
     */
    public PModelHandle[] getSearchResults() {
        // Throws ClassCastException on a HEADER_DATA event and returns null on a PROGRESS_REPORT
        // event.
        return (PModelHandle[])mData;
    }

    /**
     * Gets the fields found.  Valid if type == HEADER_DATA.
     * @return the found field names.
     */
    public String[] getFieldsFound() {
        // Throws ClassCastException on a RESULTS event and returns null on a PROGRESS_REPORT
        // event.
        return (String[])mData;
    }
}
