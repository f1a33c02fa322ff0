/*
 * Draws the image onto a new ARGB buffer of the same size and passes that buffer to the ImageIO
 * GIF writer, so any Image, not only a BufferedImage, can be written to the stream.
 */
package com.melsaro.topaz.charts.utils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes an image to a stream as GIF.
 */
class GifMaker {
    private final OutputStream out;
    private final Image image;

    GifMaker(OutputStream out, Image image) {
        this.out = out;
        this.image = image;
    }

    void write() throws IOException {
        // The image must be fully loaded: getWidth(null) and getHeight(null) return -1 while the
        // size is unknown, and the BufferedImage constructor then throws IllegalArgumentException.
        BufferedImage rendered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = rendered.getGraphics();
        graphics.drawImage(image, 0, 0, null);
        graphics.dispose();
        // ImageIO.write returns false when no writer suits the format and image, so the failure is
        // raised instead of silently writing nothing.
        if (!ImageIO.write(rendered, "gif", out)) {
            throw new IOException("no GIF writer available");
        }
    }
}
