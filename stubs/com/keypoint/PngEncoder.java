// Stand-in for the KeyPoint PNG encoder (not served): encodes with javax.imageio.
package com.keypoint;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PngEncoder
{
    private final Image image;

    public PngEncoder(Image image)
    {
        this.image = image;
    }

    /**
     * @return the PNG bytes of the image, or null if its pixels could not be read
     */
    public byte[] pngEncode()
    {
        try
        {
            PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
            if (!grabber.grabPixels())
            {
                return null;
            }
            int width = grabber.getWidth();
            int height = grabber.getHeight();
            BufferedImage rendered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            rendered.setRGB(0, 0, width, height, (int[]) grabber.getPixels(), 0, width);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(rendered, "png", bytes);
            return bytes.toByteArray();
        }
        catch (InterruptedException | IOException e)
        {
            return null;
        }
    }
}
