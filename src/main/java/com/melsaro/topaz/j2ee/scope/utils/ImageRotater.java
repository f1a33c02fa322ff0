package com.melsaro.topaz.j2ee.scope.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Used to rotate text 90 degrees.
 */
public class ImageRotater
{
    /**
     * Drawn on by the caller through the image passed to initRotatedText; this class only reads
     * its pixels back.
     */
    protected Container mTextRenderer = null;
    protected Image mRenderImage = null;
    protected Graphics mRenderGraphics = null;
    protected boolean mRenderImageInited = false;
    protected PixelGrabber mRotatedGrabber = null;
    protected MemoryImageSource mRotatedProducer = null;
    protected Image mRotatedImage = null;
    
    /**
     * Constructor
     * @param textRenderer the renderer used for the text
     */
    public ImageRotater(Container textRenderer)
    {
        mTextRenderer = textRenderer;
    }
    /**
     * Initialize the rotator
     * @param image the image to render the text
     * @param height unused
     */
    public void initRotatedText(Image image, int height)
    {
        
        mRenderImage = image;
        if (mRenderImage != null)
        {
            mRenderGraphics = mRenderImage.getGraphics();
        }
        // Set once the image yields a Graphics and never cleared, so later calls with a null image
        // keep the rotator initialized.
        if (mRenderGraphics != null && !mRenderImageInited)
        {
            mRenderImageInited = true;
        }
        
    }
    
    /**
     * Determine whether init has been called on the rotator
     * @return true if the rotator is initialized
     */
    public boolean isRenderImageInited()
    {
        return mRenderImageInited;
    }
    /**
     * Creates a rotated image; the grabber, producer and image are created only once
     * |-------|          |--|
     * |       |          |  |
     * |       |    ==>   |  |
     * |       |          |  |
     * |       |          |--|
     * |-------|
     * @param width width of the text to be rotated
     * @param height height of the text to be rotated
     * @param producer the component that can be used to create the image
     * @return the rotated image
     */
    public Image getRotatedText(int width, int height, Component producer)
    {
        if (mRenderGraphics != null && mRenderImageInited)
        {
            int pixels [] = new int [width * height];
            if (mRotatedGrabber == null)
            {
                // Offset 0 and scansize width give row-major pixels, with row j starting at
                // j*width.
                mRotatedGrabber = new PixelGrabber(mRenderImage, 0, 0, width, height, pixels, 0, width);
                try
                {
                    mRotatedGrabber.grabPixels();
                }
                catch(Exception e)
                {
                    System.out.println("Can not grab image !!" + e);
                }
            }
            
            int z[] = new int [pixels.length];
            for (int i = 0; i < width; i++)
            {
                for (int j = 0; j < height; j++)
                {
                    // Output row i is source column width-1-i, read top to bottom, so the right
                    // edge ends up on top. With width 3 and height 2, z[0] is pixels[2] and z[1]
                    // is pixels[5].
                    z[i*height+j] = pixels [j*width + (width-1-i)];
                }
            }
            
            // either the FRAMEBITS or the ALLBITS status flag means the pixels are complete
            if ((mRotatedProducer == null) && ((mRotatedGrabber.getStatus() & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0))
            {
                // Width and height are swapped, and the scansize is the new width (height).
                mRotatedProducer = new MemoryImageSource(height, width, z , 0, height);
            }
            if (mRotatedImage == null && mRotatedProducer != null)
            {
                // Later calls return this same image.
                mRotatedImage = producer.createImage(mRotatedProducer);
            }
        }
        else
        {
            System.out.println("renderGraphics is null");
        }
        
        // Null until a grab has completed and the image exists, and also when the rotator is not
        // initialized.
        return mRotatedImage;
    }
}
