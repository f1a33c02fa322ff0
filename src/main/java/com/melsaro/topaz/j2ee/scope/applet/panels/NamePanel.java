/*
 * Paints its name centred in a bold 11-point font over a cleared background, and asks for the
 * parent's full width with a height of one text line plus a gap above and below. Font metrics are
 * taken once in the constructor, so painting and sizing measure the same way.
 */
package com.melsaro.topaz.j2ee.scope.applet.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
*
*  Shows the name of the applet (set with setName) centred above the graph.
*  Without a name it takes no room.
*/
public class NamePanel extends Component {

    protected Font mFont;
    protected FontMetrics mFontMetrics;
    protected int mGap = 2;

    public NamePanel() {
        mFont = new Font( "Arial", Font.BOLD, 11 );
        mFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics( mFont );
    }

    public void paint( Graphics g ) {
        g.setColor( getBackground() );
        g.fillRect( 0, 0, getSize().width, getSize().height );
        
        String name = getName();
        if( name == null )
            return;
        
        g.setColor( getForeground() );
        g.setFont( mFont );
        // Centres the text, e.g. a width of 200 and a string width of 60 give xpos 70.
        int xpos = ( getSize().width - mFontMetrics.stringWidth( name ) ) / 2;
        // The baseline sits at gap plus ascent, so the top of the text is 2 pixels below the top
        // edge.
        g.drawString( name, xpos, mGap + mFontMetrics.getAscent() );
    }

    public Dimension getPreferredSize() {
        int height = 0;
        
        if( getName() != null )
            height = mFontMetrics.getHeight() + 2 * mGap;
        
        // The panel must already be in a container, since getParent() is dereferenced to take its
        // width.
        return new Dimension( getParent().getSize().width, height );
    }

};
