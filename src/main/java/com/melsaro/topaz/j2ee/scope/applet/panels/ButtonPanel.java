package com.melsaro.topaz.j2ee.scope.applet.panels;

import com.melsaro.topaz.j2ee.scope.applet.Graph;
import com.melsaro.topaz.j2ee.scope.applet.GraphType;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
*
*  Legend of the graphs: one button per graph, a box in the graph colour and its name.
*  A click on a button switches the graph on or off in the registered panels.
*/
public class ButtonPanel extends Component {

    protected Font mFont;
    protected FontMetrics mFontMetrics;
    /** graph ids in the order they were enabled */
    protected Vector mKeys;
    /** graph id -> GraphType */
    protected Hashtable mGraphs;
    /** panels that show the graphs of this legend */
    protected Vector mPanels;
    protected int mBoxSize = 8;
    protected int mGap = 4;

    public ButtonPanel() {
        mFont = new Font( "Arial", Font.PLAIN, 10 );
        // Metrics are taken at construction, so sizes are known before the legend is shown.
        mFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics( mFont );
        mKeys = new Vector();
        mGraphs = new Hashtable();
        mPanels = new Vector();
        // Needed for processMouseEvent to get clicks without any added listener.
        enableEvents( AWTEvent.MOUSE_EVENT_MASK );
    }

    /**
     * the panel will show every graph enabled on this legend from now on
     */
    public void registerPanel( GeneralPlotPanel panel ) {
        // Graphs enabled before registration are not passed to the panel.
        mPanels.addElement( panel );
    }

    /**
     * adds a button for the graph and enables it on every registered panel
     */
    public void enableKey( String key, GraphType graph ) {
        // Enabling a key again keeps its button position and replaces its graph.
        if( !mGraphs.containsKey( key ) )
            mKeys.addElement( key );
        mGraphs.put( key, graph );
        
        for ( int i = 0; i < mPanels.size(); i++ )
            ((GeneralPlotPanel)mPanels.elementAt( i )).enableKey( key, graph );
    }

    protected int getRowHeight() {
        // Example: font height 12, box 8, gap 4 gives 16.
        return Math.max( mFontMetrics.getHeight(), mBoxSize ) + mGap;
    }

    protected String getLabel( String key ) {
        String name = ((GraphType)mGraphs.get( key )).getGraphName();
        if( name == null )
            return key;
        return name;
    }

    /**
     * a click on a button toggles its graph through the applet, which redraws
     */
    protected void processMouseEvent( MouseEvent e ) {
        if( e.getID() == MouseEvent.MOUSE_CLICKED && e.getY() >= mGap ) {
            // Example: y 30, row height 16, gap 4 gives (30-4)/16 = 1, the second button. x is not
            // checked, so the whole width is clickable.
            int index = ( e.getY() - mGap ) / getRowHeight();
            
            if( index < mKeys.size() ) {
                Container parent = getParent();
                // Without a Graph among the ancestors the click does nothing.
                while( parent != null && !( parent instanceof Graph ) )
                    parent = parent.getParent();
                
                if( parent != null )
                    ((Graph)parent).toggleGraph( (String)mKeys.elementAt( index ) );
            }
        }
        // Passes the event on to any mouse listeners.
        super.processMouseEvent( e );
    }

    public void paint( Graphics g ) {
        g.setColor( getBackground() );
        g.fillRect( 0, 0, getSize().width, getSize().height );
        g.setFont( mFont );
        
        int rowHeight = getRowHeight();
        
        for ( int i = 0; i < mKeys.size(); i++ ) {
            String key = (String)mKeys.elementAt( i );
            GraphType graph = (GraphType)mGraphs.get( key );
            int ypos = mGap + i * rowHeight;
            // Centres the box in the row without its gap: (16-4-8)/2 = 2.
            int boxy = ypos + ( rowHeight - mGap - mBoxSize ) / 2;
            
            // a full box for a shown graph, an empty one for a hidden graph
            g.setColor( graph.getColor() );
            if( graph.isEnabled() )
                g.fillRect( mGap, boxy, mBoxSize, mBoxSize );
            else
                g.drawRect( mGap, boxy, mBoxSize - 1, mBoxSize - 1 );
            
            g.setColor( getForeground() );
            // The label starts one gap after the box, with its baseline at the ascent.
            g.drawString( getLabel( key ), 2 * mGap + mBoxSize, ypos + mFontMetrics.getAscent() );
        }
    }

    public Dimension getPreferredSize() {
        int width = 0;
        
        // without buttons the legend takes no room
        for ( int i = 0; i < mKeys.size(); i++ ) {
            int labelWidth = mFontMetrics.stringWidth( getLabel( (String)mKeys.elementAt( i ) ) );
            width = Math.max( width, 3 * mGap + mBoxSize + labelWidth );
        }
        
        // The legend must be in a container, as it takes the parent's height.
        return new Dimension( width, getParent().getSize().height );
    }

};
