/*
 * Turns an AWT component into an ARGB image and encodes images to a stream. A single hidden Frame,
 * made displayable once in the static block, hosts each component while it is painted.
 * produceImage is synchronized because all calls share that Frame.
 */
package com.melsaro.topaz.charts.utils;

import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

class ImageEncode {

    private static Frame f = new Frame();
    static {
        f.addNotify();
    }

    public static void doJimi(Image image, String imageType, OutputStream out) 
        throws JimiException
    {
        Jimi.putImage("image/" + imageType, image, out);
    }

    public static void doGif(Image image, OutputStream out) throws IOException 
    {
        GifMaker gif = new GifMaker(out, image);
        gif.write();
    }

    public synchronized static Image produceImage(Component comp) 
    {
        // The component is hosted by the shared frame only while it paints. Its current width and
        // height set the image size, and a zero size makes the BufferedImage constructor throw.
        f.add(comp);
        BufferedImage bi =
            new BufferedImage(comp.getWidth(), comp.getHeight(),
                              BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)bi.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
        comp.paint(g);
        f.remove(comp);
        return bi;
    }
}
