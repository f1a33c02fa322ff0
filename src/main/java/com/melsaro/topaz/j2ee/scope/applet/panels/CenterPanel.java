package com.melsaro.topaz.j2ee.scope.applet.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**
*
*  Middle part of the general panel: holds the name, the graph area and the x axis.
*  It takes the width left between the panels on its left (y axis) and right (legend).
*/
public class CenterPanel extends Container {

    protected Component mLeftPanel;
    protected Component mRightPanel;

    public void setLeftPanel( Component leftPanel ) {
        mLeftPanel = leftPanel;
    }

    public void setRightPanel( Component rightPanel ) {
        mRightPanel = rightPanel;
    }

    public Dimension getPreferredSize() {
        // Parent width less the side panels' preferred widths: 600-50-120 = 430. It turns negative
        // when the sides are wider.
        int width = getParent().getSize().width;
        
        if( mLeftPanel != null )
            width -= mLeftPanel.getPreferredSize().width;
        if( mRightPanel != null )
            width -= mRightPanel.getPreferredSize().width;
        
        // Takes the full parent height.
        return new Dimension( width, getParent().getSize().height );
    }

};
