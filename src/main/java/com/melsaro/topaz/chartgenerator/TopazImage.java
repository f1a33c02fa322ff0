package com.melsaro.topaz.chartgenerator;

import javax.imageio.ImageIO;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

/**
 * Draws into an off-screen image and encodes it as JPEG.
 */
public class TopazImage {

	private Frame m_frame;
	private Image m_image;
	private byte[] m_bytes;

	/**
	 * Returns image's Graphics object
	 * @return Graphics - Image's graphics object
	 */
	public Graphics getGraphics() {
		// initImage must be called first, otherwise m_image is null.
		return m_image.getGraphics();
	}

	/**
	 * Initialize the image
	 * @param imageWidth - width of the image
	 * @param imageHeight - height of the image
	 */
	public void initImage(int imageWidth, int imageHeight) {

		m_frame = new Frame();
		// addNotify gives the frame a native peer, which createImage needs in the fallback path;
		// without it createImage can return null.
		m_frame.addNotify();

		// We try using the BufferedImage, if we succeed than we
		// will get the best result
		Image image = null;

		// The BufferedImage is created through reflection instead of
		// new BufferedImage(), so that a JDK without this class falls
		// back to the frame's image
		try {
			Class cls = Class.forName("java.awt.image.BufferedImage");
			Class[] classArray = new Class[3];
			classArray[0] = int.class;
			classArray[1] = int.class;
			classArray[2] = int.class;
			Constructor buffImgConst = cls.getConstructor(classArray);

			Object[] objArray = new Object[3];
			objArray[0] = new Integer(imageWidth);
			objArray[1] = new Integer(imageHeight);
			objArray[2] = new Integer(BufferedImage.TYPE_INT_RGB);
			m_image = (Image)buffImgConst.newInstance(objArray);
		}
		catch (Exception noBufferedImage) {
			// Falls back to the frame's image when reflection fails; getImage casts to
			// BufferedImage, so this image cannot be encoded there.
			m_image = m_frame.createImage(imageWidth, imageHeight);
		}
		// The frame is only needed while the image is created; release its native peer.
		m_frame.dispose();
	}

	/**
	 * Returns the image as a byte array
	 * @return byte[] - Image as a byte array
	 */
	public byte[] getImage() throws IOException {

		// Get JPEG image as bytes
		OutputStream jpg_file = new ByteArrayOutputStream();
		// Throws ClassCastException unless initImage created a BufferedImage.
		ImageIO.write((BufferedImage) m_image, "jpeg", jpg_file);
		jpg_file.flush();
		jpg_file.close();

		// convert OutStream to actual byte array
		m_bytes = ((ByteArrayOutputStream) jpg_file).toByteArray();

		return m_bytes;
	}
}
