package com.melsaro.topaz.j2ee.scope.applet.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
*
*  Bottom line of the applet: the x axis writes the times of its long ticks here.
*  When it is not visible it takes no room.
*/
public class TimePanel extends Component {

    protected XAxisPanel mXAxis;
    protected boolean mVisible = false;

    public void setXAxis( XAxisPanel xAxis ) {
        mXAxis = xAxis;
    }

    /**
     * pass true if panel is visible
     */
    public void setPanelVisible( boolean visible ) {
        // Only getPreferredSize reads this flag; paint still hands drawing to the x axis.
        mVisible = visible;
    }

    public void paint( Graphics g ) {
        // The x axis does all the drawing, background included; without one nothing is painted
        // here.
        if( mXAxis != null )
            mXAxis.paintTimePanel( g );
    }

    public Dimension getPreferredSize() {
        int height = 0;
        
        // the x axis writes its times with their baseline at the font height
        if( mVisible && mXAxis != null )
            height = mXAxis.mFontMetrics.getHeight() + mXAxis.mFontMetrics.getDescent();
        
        // The panel must have a parent, or this throws.
        return new Dimension( getParent().getSize().width, height );
    }

};
