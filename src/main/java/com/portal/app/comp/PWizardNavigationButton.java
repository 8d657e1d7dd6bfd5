/*
 * A toggle button used as one navigator entry; it is left-aligned, has a small margin and no
 * painted border, and holds a reference to the wizard page it stands for.
 */
package com.portal.app.comp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class PWizardNavigationButton extends JToggleButton implements Serializable {
    private static final String uiClassID = "NavigationButtonUI";
    private Color mSelectedFG;
    private Color mSelectedBG;

    /**
     * Set by the navigator when the entry is added; its click handler reads this page's name to
     * switch the wizard.
     */
    private Component page;


    public PWizardNavigationButton(){
        initComp();
    }

    public String getUIClassID(){
        return super.getUIClassID();
    }

    public void setPage( Component page ){
        this.page = page;

    }

    public Component getPage(){
        return page;

    }

    private void initComp(){
            setHorizontalAlignment( SwingConstants.LEFT );
            this.setMargin( new Insets( 1, 1, 1, 1 ));
            setBorderPainted( false );
            setForeground( Color.black );
    }
}
