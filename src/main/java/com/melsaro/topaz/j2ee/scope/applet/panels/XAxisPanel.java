package com.melsaro.topaz.j2ee.scope.applet.panels;

import com.melsaro.topaz.j2ee.scope.applet.Graph;
import com.melsaro.topaz.j2ee.scope.applet.Updater;
import com.melsaro.topaz.j2ee.scope.utils.TimeFormatter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 *   Component which displays x axis with time values
 *
 */
public class XAxisPanel extends Component
{
    protected Font mFont;
	protected FontMetrics mFontMetrics;
    protected Updater mUpdater;
    protected Graph mGraph;
    protected YAxisPanel mYAxis;
    protected ButtonPanel mButtonPanel;
    protected TimePanel mTimePanel;
    protected boolean mVisible=false;
    protected int mFirstTick=0;
    protected int mTickGap=0;
    
    public XAxisPanel( Graph theApplet )
    {
    	mGraph=theApplet;
    	mFont = new Font ( "Arial", Font.PLAIN, 9 );
		mFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics( mFont );
    }

    /**
     * make a gaps between time ticks
     * <p> ex: if a value 3 is setted, it means that every third tick is drawed
     */
    public void setTickGap(int gap) {
        mTickGap=gap;
    }

    
    public void setFont(Font font)
    {
		mFont = font;
    	mFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics( mFont );
    }

    /**
     * pass true if panel is visible
     */
    public void setPanelVisible(boolean visible) {
        mVisible=visible;
    }
    
    public void setYAxis( YAxisPanel YAxis ) {
        mYAxis = YAxis;
    }
    
    public void setTimePanel(TimePanel timePanel) {
        mTimePanel = timePanel;
    }

    /**
     * if a tick gap is set, this command shifts the tick which will be 
     * drawed longer on the x axis;
     * <p> 
     * Thanks to the increaseTick an illusion of scrolling effect with x axis is done.
     */
    public void increaseTick() {
        
        mFirstTick--;
		// The counter counts down and wraps from 0 to mTickGap-1; when the first tick shifts each
		// update, the long ticks appear to scroll left.
		if(mFirstTick==0) mFirstTick=mTickGap-1;
        
    }
    
    
    public void setButtons( ButtonPanel buttonPanel ) {
        mButtonPanel = buttonPanel;
    }
                
    /**
     * paint the grid
     */
    public void paint( java.awt.Graphics g )
    {
    	g.setColor( getBackground() );
		g.fillRect( 0, 0, getSize().width, getSize().height );
		int width = getSize().width;
		
		g.setColor( getForeground() );
		g.drawLine( 0, 0, width, 0 );
		int lineHeight = 3;
		
		if( !mVisible )
			return;
        
		// The updater is fetched lazily because the graph may not have one yet when this panel is
		// built.
		if( mUpdater == null )
			mUpdater = mGraph.getUpdater();
		
		if( mUpdater == null )
			return;
        // An interval below 1 would make the tick count a division by zero.
        if( mUpdater.getTimeInterval() < 1 )
            return;
		
		// Whole ticks that fit in the range; a range of 60 with an interval of 5 gives 12, and any
		// remainder is dropped.
		int ticksNumber = mUpdater.getTimeRange() / mUpdater.getTimeInterval();
        
        
        for ( int i = 1; i < ticksNumber + 1; i ++ ) {
            // A tick is long when it is mFirstTick or a multiple of mTickGap after it; with
            // mTickGap 0 the modulo throws ArithmeticException.
            if( ((i-mFirstTick) % mTickGap ==0 && i > mFirstTick) || i == mFirstTick)
                lineHeight = 4;
            else lineHeight = 2; 
            // Ticks are spread evenly, and the last one lands exactly on width, so the check below
            // skips it.
            int xpos = width * i / ticksNumber;
        
           if( xpos < width )
                g.drawLine( xpos, 0, xpos, lineHeight );
        }
        // The right edge always gets a tall mark at width-1, whatever the tick state.
        lineHeight =8;
        g.drawLine( width-1, 0, width-1, lineHeight );        
    }

  /**
     * paint TimePanel
     */

  public void paintTimePanel(java.awt.Graphics g) {
    g.setColor( getBackground() );
    int width = getSize().width;
    // The fill uses the time panel's size, not this panel's.
    g.fillRect( 0, 0, mTimePanel.getSize().width, mTimePanel.getSize().height  );
    
    if( !mVisible )
        return;
            
    g.setColor( getForeground() );
    
    
    if( mUpdater == null )
        mUpdater = mGraph.getUpdater();
    
    if( mUpdater == null )
        return;
        
    if( mUpdater.getTimeInterval() < 1 )
        return;

    int ticksNumber = mUpdater.getTimeRange() / mUpdater.getTimeInterval();
    long currTime = mUpdater.currentTimeMillis();
    
        
    int xpos;
    
    int xoffset = 0;
    
    if( mYAxis != null )
        xoffset = mYAxis.getSize().width;
        
    // write timestamps in
    for ( int i = 1; i < ticksNumber + 1; i ++ ) 
        if( ((i-mFirstTick) % mTickGap ==0 && i > mFirstTick) || i == mFirstTick) {
           xpos = width * i / ticksNumber;
           // Ticks step back from the current time, one interval in seconds apiece; with interval
           // 5 and 12 ticks, tick 10 is 10 seconds before now.
           long thisTickTime = currTime - mUpdater.getTimeInterval() * 1000 * (ticksNumber - i );
           String time = TimeFormatter.formatTime( thisTickTime );
           int timeStringSizeW = mFontMetrics.stringWidth( time );    
           int timeStringSizeH = mFontMetrics.getHeight();
           g.setFont( mFont );
           // Labels are centred on the tick and shifted by the y axis width, because the time
           // panel starts at the y axis's left edge.
           g.drawString( time, xoffset+ xpos - timeStringSizeW / 2, timeStringSizeH );
        }
    
        
    }
 /**
 *   get the size of the panel
 */
    public Dimension getPreferredSize() {
        // it is evaluated that it can be 8 pixels height
        return new Dimension( getParent().getSize().width, 8 );
    }

};
