/*
 * Draws a vertical value axis beside a graph: a line, mDividersNum + 1 ticks labelled with values
 * scaled down from the graph's global maximum, and an optional caption on the left. The caption is
 * either text drawn into an offscreen image and turned a quarter turn, cached in mRotatedImages
 * under an id, or an image loaded from a URL. Per-graph rotated images come from the enabled
 * GraphType entries in mEnabledKeys, and the shared caption is rendered lazily under the id
 * "OneForAll" by the first paint. Once a GraphPanel is set, tick positions follow its height and
 * vertical location instead of this panel's own.
 */
package com.melsaro.topaz.j2ee.scope.applet.panels;

import com.melsaro.topaz.j2ee.scope.applet.Graph;
import com.melsaro.topaz.j2ee.scope.applet.GraphType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
*
*  y axis for grid. Represents values and divisions
*/
public class YAxisPanel extends GeneralPlotPanel {

    protected Font mFont;
    protected FontMetrics mFontMetrics;
    protected int mDividersNum;
    protected Color mOverrideColor = null;
    protected GraphPanel mGraphPanel = null;
    protected int mTickSize = 5;
    
    /** axis label width*/
    
    protected int mHGap = 0;
    
    
    protected Hashtable mRotatedImages;
    protected String mUniteAxisText = null;

    public DecimalFormat mFormatter;
    public Graph mGraph;
    
    /** Image that will replace unite axis text(if setUniteAxisImageUrl is called)*/
    protected java.awt.Image mUniteAxisImage = null;
    protected int mUniteAxisImageWidth = 0;
    
    // used to track if the image is already loaded
    protected MediaTracker mMediaTracker;

    public YAxisPanel(Graph graph) {
        
        mGraph = graph;
        mFont = new Font( "ARIAL", Font.PLAIN, 10 );
        mFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics( mFont );
        // Reserves room for the widest expected label ("9.999M"), the tick and a 10 pixel margin;
        // the caption is drawn at startx - mHGap, just left of this column.
        mHGap =
        mFontMetrics.stringWidth( "9.999M" ) +
        mTickSize +
        10;
        
        mRotatedImages = new Hashtable();

    }
    
    public void setFont(Font font) {
        mFont = font;
        mFontMetrics = Toolkit.getDefaultToolkit().getFontMetrics( mFont );
        // mHGap is recomputed because the label column depends on the new metrics.
        mHGap =
        mFontMetrics.stringWidth( "9.999M" ) +
        mTickSize +
        10;
        
    }
    
    public FontMetrics getFontMetrics() {
        return mFontMetrics;
    }
    

    public Font getFont() {
        return mFont;
    }
    

    public void setGraphPanel( GraphPanel graphp ) {
        mGraphPanel = graphp;
    }
    
    public void setOverrideColor( Color color )
    {
        mOverrideColor = color;
        // Re-renders the rotated name of every enabled graph so it takes the override colour.
        registerImageRotation();
    }
    
    
    protected void registerImageRotation( GraphType graph ) {
        String graphName = graph.getGraphName();    
        registerImageRotation( graphName, graph.getColor(), graph.getId() );
    }
    
    
    /**
     * Draws graphName on a background-filled image textWidth by textHeight, then copies it into a
     * textHeight by textWidth image turned so the text reads bottom to top. Null or empty names
     * register nothing.
     */
    protected void registerImageRotation( String graphName, Color color, String id ) {

        if( graphName == null )
            return;
        if( graphName.length() == 0 )
            return;

        long lstart = System.currentTimeMillis();
        int textWidth = mFontMetrics.stringWidth( graphName );
        int textHeight = mFontMetrics.getHeight();
        int textDescent = mFontMetrics.getDescent();
            
        BufferedImage imageToRotate = new BufferedImage(
            textWidth,
            textHeight,
            BufferedImage.TYPE_INT_RGB );
        
        Graphics imageGraphics = imageToRotate.getGraphics();
        imageGraphics.setColor( getBackground() );
        imageGraphics.fillRect( 0, 0, textWidth, textHeight );
    
        if( mOverrideColor != null )
                imageGraphics.setColor( mOverrideColor );
        else
            imageGraphics.setColor( color );
    
        imageGraphics.setFont( mFont );
        // Baseline at textHeight minus descent keeps descenders inside the image.
        imageGraphics.drawString( graphName, 0, textHeight - textDescent );

        BufferedImage rotatedImage = new BufferedImage(
            textHeight,
            textWidth,
            BufferedImage.TYPE_INT_RGB );
        
        java.awt.Graphics2D g = (java.awt.Graphics2D)rotatedImage.getGraphics();
        AffineTransform txRotateLeft = new AffineTransform();
        int halfHeight = textHeight / 2;
        int halfWidth = textWidth / 2;                    
        // Moves the source centre onto the target centre: for text 40 by 12, source centre (20, 6)
        // lands on (6, 20) of the 12 by 40 image.
        txRotateLeft.setToTranslation( halfHeight, halfWidth );
        // With y pointing down, a negative angle turns the text counterclockwise on screen.
        txRotateLeft.rotate( -Math.PI / 2 );                // 90 Degrees
        txRotateLeft.translate( -halfWidth, -halfHeight ); // Offset
        g.drawRenderedImage( imageToRotate, txRotateLeft );
        // An image already stored under the same id is replaced.
        mRotatedImages.put( id, rotatedImage );
        long lstop = System.currentTimeMillis();
    }


    
    protected void registerImageRotation() {
        // Each element is cast to GraphType; disabled graphs get no rotated image.
        Enumeration enumeration = mEnabledKeys.elements();
        while( enumeration.hasMoreElements() ){
			GraphType graph = (GraphType)enumeration.nextElement();
			if( graph.isEnabled() )
				registerImageRotation( graph );
        }
    }
    

    public void paint( java.awt.Graphics g ) {

        g.setColor( getBackground() );
        g.fillRect( 0, 0, getSize().width, getSize().height );
        g.setFont( mFont );
        
        paintOneAxis( g );
    
    }

    public void setUniteAxisText( String text ) {
        mUniteAxisText = text;
        
    }
    
    /**
    *   Instead of showing mUniteAxisText on vertical axis line, 
    *   it shows the image.
    *   Image position is set automatically( it depends on mHgap parameter ).
    *   @param imageUrl - the url of the image
    *   @param width - the width of the image( set by user; ex: width=15; ) - may be 0
    */
    public void setUniteAxisImageUrl( String imageUrl, int width ) {
 
        try {
            
            java.net.URL uniteAxisImageUrl = new java.net.URL( imageUrl );
            mUniteAxisImage = mGraph.getImage( uniteAxisImageUrl );
            mUniteAxisImageWidth = width;
            
            // load the image so it can be drawn later
            if( mMediaTracker == null )
                mMediaTracker = new MediaTracker( mGraph );
    		
    		mMediaTracker.addImage( mUniteAxisImage, 0 );
    		// Blocks the calling thread until the image has loaded or failed; any exception,
    		// including a malformed URL, is only printed.
    		mMediaTracker.waitForAll();
        
        } catch ( Exception e ) {
            System.out.println("Can not create yaxis image" + e );
            }
    
    }
    
    public void paintOneAxis( java.awt.Graphics g ) {
        
        // Y offset for case the height of the graph panel does not
        // match the height of y axis panel
            
        
        int height = this.getSize().height; // initialise with default values
        int gPanelLocation = 0;
        
        if( mGraphPanel != null ) {
            height = mGraphPanel.getSize().height;
            gPanelLocation = mGraphPanel.getLocation().y;
        }
        
        // width and panel start left-x coordinate
        int width = getSize().width;
        
        // The axis line sits on the rightmost pixel column, so labels and caption extend leftwards
        // from it.
        int startx = width - 1;

        BufferedImage rotatedImage=null;
        
        Enumeration enumeration = mEnabledKeys.elements();
        double maxAllGraphs = mGraph.getGlobalMax();
        
    
        // paint images
        if( mUniteAxisText != null ) {
            // The first paint with a unit text finds no cached image, renders it and draws no
            // caption; later paints draw it.
            rotatedImage = (BufferedImage)mRotatedImages.get( "OneForAll" );

            String graphName = mUniteAxisText;
            // The text width becomes the image height after rotation, so it is used to centre the
            // caption vertically.
            int nameHeight = mFontMetrics.stringWidth( graphName );
            
            if( rotatedImage != null ) {
                g.drawImage( rotatedImage, startx-mHGap, ((height - nameHeight) / 2) + gPanelLocation, this );
            } else {
                registerImageRotation( mUniteAxisText, mOverrideColor, "OneForAll" );
            }
        // paint the image
        } else if ( mUniteAxisImage != null ) {
            // An image caption sits 5 pixels further left than a text caption, at the top of the
            // panel.
            g.drawImage( mUniteAxisImage, startx-mHGap -5, 0, this );
            
                        
        }
            
        // draw the vertical line 
            
        if( mOverrideColor != null )
            g.setColor( mOverrideColor );

        // The line runs 7 pixels below the graph's bottom edge.
        g.drawLine( startx, gPanelLocation, startx, height + gPanelLocation + 7  );

        // draw all divisions on the y axis with values
        for ( int i = 0 ; i < mDividersNum + 1; i++ ) {

            // mDividersNum must be positive here, as zero makes this integer division throw; with
            // height 200 and 4 dividers the ticks fall at 0, 50, 100, 150 and 200.
            int ypoint = height * i / mDividersNum;
            ypoint += gPanelLocation;

            // A tick landing exactly on y == height is pulled up one pixel so it stays inside the
            // component.
            if( ypoint == height )
                ypoint--;
            
            g.drawLine( startx - mTickSize, ypoint, startx, ypoint );
            // The top tick shows the maximum and the bottom one zero: a maximum of 5000 with 4
            // dividers gives 5000, 3750, 2500, 1250 and 0.
            double yvalue = maxAllGraphs * ( mDividersNum - i ) / mDividersNum;
            
            if( mFormatter == null )
                mFormatter = (DecimalFormat)NumberFormat.getInstance();
    
            // change scale if the value is too big
            if ( yvalue > 999999 ) {
                // Values above 999999 are shown in millions with a literal M suffix.
                yvalue = yvalue / 1000000;
                mFormatter.applyPattern( "###0.#M" );
                
            } else if ( yvalue > 999 ) {
                
                // 3750 becomes 3.75 and formats as "3.8K" with one optional fraction digit.
                yvalue = yvalue / 1000;
                mFormatter.applyPattern( "###0.#K" );

            } else if (yvalue> 10){
                mFormatter.applyPattern( "###0.#" );
                
            } else if (yvalue> 0.2){
                // The pattern is applied anew for each label because one formatter is shared by
                // all ticks.
                mFormatter.applyPattern( "###0.0#" );                    
            } else {
                // treat as having just value
                
                mFormatter.applyPattern( "###0.0##" );
                
            }
    
            String strValue = mFormatter.format( yvalue );
            // yvalue now holds a pixel width, so the label ends exactly where the tick begins.
            yvalue = mFontMetrics.stringWidth( strValue ) + mTickSize;
            // Lowering the baseline by half the ascent centres the text on the tick.
            ypoint += mFontMetrics.getAscent() / 2;
            g.drawString( strValue, startx - (int)yvalue, ypoint );
            
        }

    }


    /**
     * Returns the formatter shared with paintOneAxis, carrying whatever pattern the last painted
     * label applied; its separators follow the default locale.
     */
    public DecimalFormat getFormatter() {
		if( mFormatter == null )
			mFormatter = (DecimalFormat)NumberFormat.getInstance();
		return mFormatter;
    
    }
    
    public void setDividersNum( int dividers ) {
		mDividersNum = dividers;
    }

    public Dimension getPreferredSize() {

        int textSize = 0;
        
        // A text caption adds one font height, the thickness of the rotated text; otherwise an
        // image caption adds the width passed to setUniteAxisImageUrl.
        if( ( mFontMetrics != null ) &&  ( mUniteAxisText != null ) ) {
	    	textSize = mFontMetrics.getHeight();    
        } else if ( mUniteAxisImage != null ) {        
        	textSize = mUniteAxisImageWidth;
        }
        
        int width = mHGap + textSize;
        // The height follows the parent, so the panel must already have one.
        return new Dimension( width, getParent().getSize().height );
    }

};
