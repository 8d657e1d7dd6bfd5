package com.portal.app.comp;

import java.util.EventListener;

/**
* Implement this EventListener to asynchronously receive search results
* from a search.
*/
public interface PSearchResultsListener extends EventListener {
    /**
     * Called when search results become available.
     */
    public void results (PSearchResultsEvent evt);
}
