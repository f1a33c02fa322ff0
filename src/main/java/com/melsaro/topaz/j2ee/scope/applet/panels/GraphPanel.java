package com.melsaro.topaz.j2ee.scope.applet.panels;

import com.melsaro.topaz.j2ee.comm.GraphPoint;
import com.melsaro.topaz.j2ee.scope.applet.Graph;
import com.melsaro.topaz.j2ee.scope.applet.GraphType;
import com.melsaro.topaz.j2ee.scope.applet.Updater;
import com.melsaro.topaz.j2ee.scope.utils.TimeFormatter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Vector;

/**
*
*  Plot area: draws the points the updater holds for every enabled graph,
*  from the oldest time of the x axis (left) to the current time (right),
*  scaled to the largest value of the applets of the same type.
*/
public class GraphPanel extends GeneralPlotPanel implements MouseMotionListener {

    protected Graph mGraph;
    protected YAxisPanel mYAxis;
    protected int mDividersNum = 0;
    protected Color mGridColor = Color.lightGray;
    protected Color mTooltipColor = new Color( 255, 255, 225 );
    protected boolean mShouldPaintTooltip = false;
    /** mouse position of the tooltip, null when no tooltip is shown */
    protected Point mTooltipPosition = null;
    /** a point nearer than this (in pixels) to the mouse gets the tooltip */
    protected int mTooltipDistance = 6;
    protected int mMarkSize = 3;
    protected DecimalFormat mValueFormatter = new DecimalFormat( "###0.##" );

    public GraphPanel( Graph graph, YAxisPanel yAxis ) {
        mGraph = graph;
        mYAxis = yAxis;
        // the applet follows its click url and shows tooltips when the mouse is over the plot
        addMouseListener( graph );
        addMouseMotionListener( this );
    }

    /**
     * number of horizontal grid divisions, the same as the y axis
     */
    public void setDividersNum( int dividers ) {
        mDividersNum = dividers;
    }

    public void setShouldPaintTooltip( boolean shouldPaint ) {
        mShouldPaintTooltip = shouldPaint;
    }

    public void hideTooltip() {
        mTooltipPosition = null;
    }

    public void mouseMoved( MouseEvent e ) {
        // Kept for the next paint, and a tooltip appears only while mShouldPaintTooltip is set.
        mTooltipPosition = e.getPoint();
        mGraph.generateActionEvent( 200 );
    }

    public void mouseDragged( MouseEvent e ) {
        // Dragging moves the tooltip too.
        mouseMoved( e );
    }

    public void paint( Graphics g ) {
        int width = getSize().width;
        int height = getSize().height;
        
        g.setColor( getBackground() );
        g.fillRect( 0, 0, width, height );
        
        // horizontal grid lines at the y axis divisions
        g.setColor( mGridColor );
        for ( int i = 1; i < mDividersNum; i++ ) {
            // Example: height 200 and 4 divisions give lines at 50, 100 and 150. With 0 or 1
            // division none are drawn.
            int ypos = height * i / mDividersNum;
            g.drawLine( 0, ypos, width, ypos );
        }
        
        Updater updater = mGraph.getUpdater();
        if( updater == null )
            return;
        // Also guards the division by the interval below.
        if( updater.getTimeInterval() < 1 )
            return;
        
        // the time span of the x axis ticks: the right edge is the current time
        int ticksNumber = updater.getTimeRange() / updater.getTimeInterval();
        // The long cast comes before the multiplications so the span cannot overflow int.
        long timeSpan = (long)ticksNumber * updater.getTimeInterval() * 1000;
        // A range shorter than one interval gives 0, and nothing is plotted, which also avoids
        // dividing by the span.
        if( timeSpan <= 0 )
            return;
        long currTime = updater.currentTimeMillis();
        long startTime = currTime - timeSpan;
        
        // the largest shown value of this applet; the y axis and the other applets of the
        // same type take it into their global max
        double max = 0;
        Enumeration enumeration = mEnabledKeys.elements();
        while( enumeration.hasMoreElements() ) {
            GraphType graph = (GraphType)enumeration.nextElement();
            if( !graph.isEnabled() )
                continue;
            Vector points = updater.getGraphPoints( graph.getId() );
            // Holding the Vector's lock keeps its other synchronized calls out during the loop.
            synchronized( points ) {
                for ( int i = 0; i < points.size(); i++ ) {
                    GraphPoint point = (GraphPoint)points.elementAt( i );
                    // Only points inside the span count, including any newer than currTime.
                    if( point.getTimeStamp() >= startTime && point.getValue() > max )
                        max = point.getValue();
                }
            }
        }
        // Reported before the global max is read for the scale.
        mGraph.setCurrentMax( max );
        
        double scale = mGraph.getGlobalMax();
        // All-zero values give scale 1, which avoids dividing by zero.
        if( scale <= 0 )
            scale = 1;
        
        GraphType tooltipGraph = null;
        GraphPoint tooltipPoint = null;
        // One past the limit, so only points within mTooltipDistance pixels qualify. The nearest
        // wins, and on a tie the first found stays.
        int tooltipDistance = mTooltipDistance + 1;
        
        enumeration = mEnabledKeys.elements();
        while( enumeration.hasMoreElements() ) {
            GraphType graph = (GraphType)enumeration.nextElement();
            if( !graph.isEnabled() )
                continue;
            g.setColor( graph.getColor() );
            
            Vector points = updater.getGraphPoints( graph.getId() );
            synchronized( points ) {
                // Reset for each graph, so lines never join points of different graphs.
                int lastx = 0;
                int lasty = 0;
                for ( int i = 0; i < points.size(); i++ ) {
                    GraphPoint point = (GraphPoint)points.elementAt( i );
                    // points left of the plot are clipped away
                    int xpos = width - (int)( ( currTime - point.getTimeStamp() ) * width / timeSpan );
                    // A value equal to scale lands on row 0 and 0 on the bottom row height-1.
                    // Values above scale go above the top.
                    int ypos = height - 1 - (int)( point.getValue() * ( height - 1 ) / scale );
                    
                    paintPoint( g, graph, xpos, ypos, lastx, lasty, i > 0, height );
                    lastx = xpos;
                    lasty = ypos;
                    
                    if( mShouldPaintTooltip && mTooltipPosition != null ) {
                        // The larger of the x and y offsets, so the catch area is a square.
                        int distance = Math.max( Math.abs( xpos - mTooltipPosition.x ), Math.abs( ypos - mTooltipPosition.y ) );
                        if( distance < tooltipDistance ) {
                            tooltipDistance = distance;
                            tooltipGraph = graph;
                            tooltipPoint = point;
                        }
                    }
                }
            }
        }
        
        if( tooltipPoint != null )
            paintTooltip( g, tooltipGraph, tooltipPoint, width );
    }

    /**
     * draws one point in the style of its graph, joined to the previous point if there is one
     */
    protected void paintPoint( Graphics g, GraphType graph, int xpos, int ypos, int lastx, int lasty, boolean hasLast, int height ) {
        if( graph.isBarLine() ) {
            // A bar 3 pixels wide, centred on x, from the point down to the bottom.
            g.fillRect( xpos - 1, ypos, 3, height - ypos );
        } else if( hasLast ) {
            g.drawLine( lastx, lasty, xpos, ypos );
            if( graph.isBoldLine() )
                g.drawLine( lastx, lasty + 1, xpos, ypos + 1 );
        }
        
        if( graph.isPointedLine() )
            g.fillRect( xpos - 1, ypos - 1, 3, 3 );
        
        if( graph.isDiamondLine() ) {
            // Corners in order top, right, bottom, left.
            int[] xpoints = { xpos, xpos + mMarkSize, xpos, xpos - mMarkSize };
            int[] ypoints = { ypos - mMarkSize, ypos, ypos + mMarkSize, ypos };
            g.fillPolygon( xpoints, ypoints, 4 );
        }
        
        if( graph.isCircleLine() )
            g.fillOval( xpos - mMarkSize, ypos - mMarkSize, 2 * mMarkSize, 2 * mMarkSize );
    }

    /**
     * writes the graph name, value and time of the point next to the mouse
     */
    protected void paintTooltip( Graphics g, GraphType graph, GraphPoint point, int width ) {
        // paint calls this only with a tooltip position set.
        String name = graph.getGraphName();
        if( name == null )
            name = graph.getId();
        String text = name + ": " + mValueFormatter.format( point.getValue() ) + " (" + TimeFormatter.formatTime( point.getTimeStamp() ) + ")";
        
        FontMetrics fontMetrics = mYAxis.getFontMetrics();
        // 2 pixels of padding on each side.
        int textWidth = fontMetrics.stringWidth( text ) + 4;
        int textHeight = fontMetrics.getHeight() + 2;
        // 8 pixels right of the mouse, and its full height above it.
        int xpos = mTooltipPosition.x + 8;
        int ypos = mTooltipPosition.y - textHeight;
        
        // keep the tooltip inside the plot
        if( xpos + textWidth > width )
            xpos = width - textWidth;
        // Checked after the right-edge shift, so a tooltip wider than the plot starts at the left
        // edge.
        if( xpos < 0 )
            xpos = 0;
        if( ypos < 0 )
            ypos = 0;
        
        g.setColor( mTooltipColor );
        g.fillRect( xpos, ypos, textWidth, textHeight );
        g.setColor( Color.black );
        // Smaller by 1 so the border stays inside the filled box.
        g.drawRect( xpos, ypos, textWidth - 1, textHeight - 1 );
        g.setFont( mYAxis.getFont() );
        g.drawString( text, xpos + 2, ypos + 1 + fontMetrics.getAscent() );
    }

};
