/*
 * Returns web-relative paths of one-pixel PNG images in a given colour, writing the file under the
 * site root the first time a colour is requested. getOnePixPngPath names the file after the
 * colour's signed ARGB int, so opaque red 0xFFFF0000 gives "Imgs/dots/-65536.png".
 * getOnePixPngPathByName checks the disk and calls createOnePixPng only for a missing file. Any
 * failure falls back to DEFAULT_DOT_PNG_PATH.
 */
package com.melsaro.topaz.site.utils;

import com.keypoint.PngEncoder;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileOutputStream;

public class GraphicUtils {
	public static final String DOTS_PATH = "Imgs/dots";
	public static final String DEFAULT_DOT_PNG_PATH = "Imgs/dots/default.png";

	public static String getOnePixPngPath(Color color){
		try{
			String name = (new Integer(color.getRGB())).toString();
			return getOnePixPngPathByName(color, DOTS_PATH, name);
		} catch (Exception ex){
			return DEFAULT_DOT_PNG_PATH;
		}
    }
	
	public static String getOnePixPngPathByName(Color color, String path, String name){
        String topazSiteRoot = (String)TopazSite.getTopazSiteObject("TopazSiteRoot");

        String webPngFilePath = path + "/" + name + ".png";
		// The root string is joined to the path directly, with no separator added between them.
		String pngFilePath = topazSiteRoot + webPngFilePath;
		File pngFile = new File(pngFilePath);
		if (!pngFile.exists())
			if (! createOnePixPng(color, pngFilePath))
				webPngFilePath = DEFAULT_DOT_PNG_PATH;
		return webPngFilePath;

	}

    private static boolean createOnePixPng(Color color, String pngFilePath){
        int rgb = color.getRGB();
        int[] rgbs = new int[1];

        rgbs[0] = rgb;
        // Width 1, height 1, offset 0 and scan size 1 give a single pixel holding the full ARGB
        // value, alpha included.
        Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(1, 1, rgbs, 0, 1));
        PngEncoder pngEncoder = new PngEncoder(img);
        try{
            FileOutputStream fos = new FileOutputStream(pngFilePath);
            byte[] pngBytes = null;
            if ((pngBytes = pngEncoder.pngEncode())==null){
                TopazSiteSystemOut.error("Failed to create png file. Returning default png");
                return false;
    }
            else {
                fos.write(pngBytes);
                fos.flush();
                fos.close();
        }
        } catch (Exception e){
            TopazSiteSystemOut.error("Failed to create png file. Returning default png", e);
            return false;
        }
        return true;

    }


}
