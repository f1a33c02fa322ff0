package com.melsaro.topaz.j2ee.scope.applet.panels;

import java.awt.Container;
import java.awt.Dimension;

/**
*
*  Upper part of the applet: holds the y axis, the center panel and the legend.
*  It takes the whole applet but the height of the time panel below it.
*/
public class GeneralPanel extends Container {

    protected TimePanel mTimePanel;

    public void setTimePanel( TimePanel timePanel ) {
        mTimePanel = timePanel;
    }

    public Dimension getPreferredSize() {
        // Parent height less the time panel's preferred height: 300-40 = 260. Without a time panel
        // it takes the whole height.
        int height = getParent().getSize().height;
        
        if( mTimePanel != null )
            height -= mTimePanel.getPreferredSize().height;
        
        return new Dimension( getParent().getSize().width, height );
    }

};
