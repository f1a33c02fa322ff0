// Stand-in for the Jimi image library (not served): images are encoded with javax.imageio.
package com.sun.jimi.core;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class Jimi
{
    /**
     * Writes the image in the format of the given MIME type ("image/png", "image/gif",
     * "image/jpg", ...).
     */
    public static void putImage(String mimeType, Image image, OutputStream out) throws JimiException
    {
        String format = mimeType.substring(mimeType.indexOf('/') + 1);
        boolean opaqueOnly = format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg");
        BufferedImage rendered = toBufferedImage(image, opaqueOnly ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        try
        {
            if (!ImageIO.write(rendered, format, out))
            {
                throw new JimiException("no image writer for " + mimeType);
            }
        }
        catch (IOException e)
        {
            throw new JimiException("failed to write " + mimeType + ": " + e.getMessage());
        }
    }

    private static BufferedImage toBufferedImage(Image image, int type)
    {
        if (image instanceof BufferedImage && ((BufferedImage) image).getType() == type)
        {
            return (BufferedImage) image;
        }
        BufferedImage rendered = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        Graphics graphics = rendered.getGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        return rendered;
    }
}
