/*
 * Ties a search panel to the application context: when the context asks whether it may exit, the
 * listener closes the panel's connection and lets the exit go ahead; it ignores all other context
 * events.
 */
package com.portal.app.comp;

import com.portal.bas.PAppContext;
import com.portal.bas.PClientContext;
import com.portal.bas.PContextChangedEvent;
import com.portal.bas.PContextChangedListener;

class SearchPanelContextChangedListener implements PContextChangedListener
{
    private PIASearchPanel mSearchPanel;
    
    /**
     * Registers itself with the context here, so creating an instance is enough for it to start
     * receiving events.
     */
    SearchPanelContextChangedListener( PIASearchPanel panel ){
        mSearchPanel = panel;
        PAppContext context = PClientContext.getContext();
        context.addContextChangedListener( this );
    }
    
    /**
     * Always returns true, so this listener never blocks an exit.
     */
    public boolean okToExit( PContextChangedEvent event ){
        mSearchPanel.closeConnection();
        return true;
    }
    
    public void toTop( PContextChangedEvent event ){	
    }

    public void wasOnTop( PContextChangedEvent event ){   
    }

    public void appletStart( PContextChangedEvent event ){	
    }

    public void appletStop( PContextChangedEvent event ){	
    }

    public void sizeChanged( PContextChangedEvent event ){
    } 
}
