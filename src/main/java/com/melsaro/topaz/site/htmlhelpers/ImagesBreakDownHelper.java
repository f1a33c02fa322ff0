/*
 * Builds HTML strings of horizontal bar images, one image per value, with each width proportional
 * to the value. The constructor fixes a pixels-per-unit scale from maxImageLen and maxValue. Each
 * of the three getImagesBreakDown methods walks parallel vectors up to the size of valuesStrs,
 * turns each value into a width through getImageWidth, picks the gif through getImagePath and
 * wraps it in a tag via getImgStr. The three methods differ in which values they skip, how they
 * raise tiny widths and what label they show. The image height used by getImgStr can be changed
 * between calls with setImageHight.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class ImagesBreakDownHelper
{
   /**
    * Minimum width in pixels given to a bar image that is drawn.
    */
   public static final int SOFT_NUMBER_OF_PIXELS = 2;

   private int m_maxImageLen;
   private float m_oneMSPixels;
   private ReportTableHelper m_rHelper;
   private int m_imgHeight;
   private String m_baseImgURL = "";
   
   /*
    maxImageLen describes the max image len. maxValue will display in this len, 
    results len will be calculated depending on this factor.
 */
   public ImagesBreakDownHelper(
      HttpServletRequest request,
      int maxImageLen,
      float maxValue,
      int imgHeight,
      ReportTableHelper rHelper)
   {
      m_baseImgURL = TopazSite.getImgBase(request);
      m_maxImageLen = maxImageLen;
      // Float division sets the scale: maxImageLen 200 and maxValue 50 give 4 pixels per unit, so
      // the value 50 fills all 200 pixels.
      m_oneMSPixels = maxImageLen / maxValue;
      m_imgHeight = imgHeight;
      m_rHelper = rHelper;
   }

   public float getOneMSPixels()
   {
      return m_oneMSPixels;
   }

   public void setImageHight(int imgH)
   {
      m_imgHeight = imgH;
   }

   /**
    * Draws every value and uses the one link for all images. Any width below SOFT_NUMBER_OF_PIXELS
    * is raised to it, zero and negative widths included. cellValues and headerDisplayNames need at
    * least as many elements as valuesStrs.
    */
   public String getImagesBreakDownSoft(Vector cellValues,
      String link,
      Vector valuesStrs,
      Vector headerDisplayNames)
      throws TopazSiteException
   {
      String res = "", imagePath;
      float imageWidth;
      String cellValueStr;
      String headerValueStr;
      for (int i = 0; i < valuesStrs.size(); i++)
      {
         cellValueStr = (String) cellValues.elementAt(i);

         headerValueStr = (String) valuesStrs.elementAt(i);
         imagePath = getImagePath(headerValueStr);

         // With 4 pixels per unit, "0.3" gives 1.2, which is raised to 2 below; the float is
         // truncated to int when passed on.
         imageWidth = getImageWidth(cellValueStr);
         if (imageWidth < SOFT_NUMBER_OF_PIXELS)
         {
            imageWidth = SOFT_NUMBER_OF_PIXELS;
         }
         res += getImgStr(
            imagePath,
            (int) imageWidth,
            link,
            headerDisplayNames.elementAt(i) + " : " + cellValueStr);
      }
      return res;
   }

   /**
    * Works like the soft variant but takes one link per value from links, which may be null for no
    * links.
    */
   public String getImagesBreakDownBD(Vector cellValues,
      Vector links,
      Vector valuesStrs,
      Vector headerDisplayNames)
      throws TopazSiteException
   {
      String res = "", imagePath;
      float imageWidth;
      String cellValueStr;
      String headerValueStr;
      String link;
      float fCellValue;
      for (int i = 0; i < valuesStrs.size(); i++)
      {
         cellValueStr = (String) cellValues.elementAt(i);
         // Parsed here, outside getImageWidth, so a non-numeric value surfaces as
         // NumberFormatException rather than TopazSiteException.
         fCellValue = Float.parseFloat(cellValueStr);
         headerValueStr = (String) valuesStrs.elementAt(i);
         imagePath = getImagePath(headerValueStr);
         // A value equal to -1 produces no image and no label.
         if (fCellValue != -1)
         {

            imageWidth = getImageWidth(cellValueStr);

            link = null;
            if (links != null)
            {
               link = (String) links.get(i);
            }

            if (imageWidth < SOFT_NUMBER_OF_PIXELS)
            {
               imageWidth = SOFT_NUMBER_OF_PIXELS;
            }

            // Only the label changes: a value of 7 is still drawn 7 units wide, but its tooltip
            // reads "<10".
            if (fCellValue < 10 && fCellValue != -1)
            {
               cellValueStr = "<10";
            }
            res += getImgStr(
               imagePath,
               (int) imageWidth,
               link,
               headerDisplayNames.elementAt(i) + " : " + cellValueStr);
         }
      }
      return res;
   }

   /**
    * Skips values whose scaled width is zero or negative. Widths between 0 and
    * SOFT_NUMBER_OF_PIXELS are raised to it, so 0.5 pixels becomes 2.
    */
   public String getImagesBreakDown(Vector cellValues,
      Vector links,
      Vector valuesStrs,
      Vector headerValuesDisplayNames)
      throws TopazSiteException
   {
      String res = "", imagePath, link;
      String cellValueStr;
      float imageWidth;
      for (int i = 0; i < valuesStrs.size(); i++)
      {
         cellValueStr = (String) cellValues.elementAt(i);

         imagePath = getImagePath((String) valuesStrs.elementAt(i));
         imageWidth = getImageWidth(cellValueStr);
         link = null;
         if (links != null)
         {
            link = (String) links.get(i);
         }
         if (imageWidth < SOFT_NUMBER_OF_PIXELS && imageWidth > 0)
         {
            imageWidth = SOFT_NUMBER_OF_PIXELS;
         }
         if (imageWidth > 0)
         {
            res += getImgStr(
               imagePath,
               (int) imageWidth,
               link,
               headerValuesDisplayNames.elementAt(i) + " : " + cellValueStr);
         }
      }
      // When nothing was drawn, a single 2-pixel dot image is returned so the cell is not empty;
      // this dot's path is not prefixed with m_baseImgURL.
      if (res.length() == 0)
      {
         res = getImgStr("Imgs/dots/dot.gif", SOFT_NUMBER_OF_PIXELS, null, null);
      }
      return res;
   }

   /**
    * Returns one img tag. It is wrapped in an anchor whose onclick runs cellLink only when
    * cellLink is non-empty. A title is set only for a non-empty altString, and inside the anchor
    * an alt is set as well. The height is m_imgHeight as it stands at call time.
    */
   private String getImgStr(
      String imagePath,
      int imageWidth,
      String cellLink,
      String altString)
   {
      String res = "";
      if (cellLink != null
         && cellLink.length() > 0
         && !cellLink.equalsIgnoreCase(""))
      {
         res += "<a href=javascript:void(0) onclick=\""
            + cellLink
            + "\">";
         if (altString != null && altString.length() != 0)
         {
            res += "<img title=\""
               + altString
               + "\" alt=\""
               + altString
               + "\" border=0 src=\""
               + imagePath
               + "\" width=\""
               + imageWidth
               + "\" height=\""
               + m_imgHeight
               + "\" vspace=\"5\" hspace=\"0\"></a>";
         }
         else
         {
            res += "<img border=0 src=\""
               + imagePath
               + "\" width=\""
               + imageWidth
               + "\" height=\""
               + m_imgHeight
               + "\" vspace=\"5\" hspace=\"0\"></a>";
         }
      }
      else
      {
         if (altString != null && altString.length() != 0)
         {
            res += "<img title=\""
               + altString
               + "\" border=0 src=\""
               + imagePath
               + "\" width=\""
               + imageWidth
               + "\" height=\""
               + m_imgHeight
               + "\" vspace=\"5\" hspace=\"0\">";
         }
         else
         {
            res += "<img border=0 src=\""
               + imagePath
               + "\" width=\""
               + imageWidth
               + "\" height=\""
               + m_imgHeight
               + "\" vspace=\"5\" hspace=\"0\">";
         }
      }
      return res;
   }

   /**
    * Any parse failure, including a null string, is rethrown as TopazSiteException. The result is
    * the value times the pixels-per-unit scale.
    */
   private float getImageWidth(String MSValue) throws TopazSiteException
   {
      float width;
      try
      {
         width = Float.parseFloat(MSValue);
      }
      catch (Exception e)
      {
         throw new TopazSiteException("can't parse string to float, wrong value");
      }
      return (width * m_oneMSPixels);
   }

   protected String getImagePath(String headerValueStr)
   {
      // A header value of Green gives the base URL followed by Imgs/dots/breakdown/Green.gif.
      return m_baseImgURL + "Imgs/dots/breakdown/" + headerValueStr + ".gif";
   }
   
   public String getBaseImgURL()
   {
     return m_baseImgURL;
   }
}
