/*
 * Supplies the printer-friendly icon for the icon bar: fixed CSS classes, a fixed id, and a click
 * handler that opens a popup sized from site configuration, with defaults when unset. The static
 * isPrinterFriendlyMode check lets request handling tell whether this icon or the PDF icon
 * triggered the request.
 */
package com.melsaro.topaz.webinfra.tags.iconbar;

import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import javax.servlet.http.HttpServletRequest;

public class PrinterFriendlyIcon extends IconBase
{
  public static final String PF_ICON_ID = "printerFriendlyIcon";

  public static String WIN_HEIGHT = WebSiteConfiguration.getInstance().get("printer.friendly.window.height");
  public static String WIN_WIDTH = WebSiteConfiguration.getInstance().get("printer.friendly.window.width");

  private static final String EXCEPTION_MSG = "Request object is null";

  public PrinterFriendlyIcon()
  {
    super();

    this.setIconId(PF_ICON_ID);
  }

  /**
   * Static initializers run in textual order, so this block sees the configured values read above;
   * an empty or missing height becomes "650".
   */
  static
  {
    // set the default values.
    if (WIN_HEIGHT == null || WIN_HEIGHT.length() == 0)
    {
      WIN_HEIGHT = "650";
    }

    if (WIN_WIDTH == null || WIN_WIDTH.length() == 0)
    {
      WIN_WIDTH = "860";
    }


  }

  public String getDisabledClass()
  {
    return "bu_toprintfriend_dis";
  }

  public String getEnabledClass()
  {
    return "bu_toprintfriend";
  }

  public String getOnMouseClickJS()
  {
    // With default sizes this yields OpenPRPopUp("printerFriendlyIcon","<servlet
    // path>","860","650").
    return "OpenPRPopUp(\"" + PF_ICON_ID + "\",\"" + this.getServletPath() + "\",\"" + WIN_WIDTH + "\",\"" + WIN_HEIGHT + "\")";
  }


 public String getOnMouseClickHandlerName()
 {
  return "OpenPRPopUp";
 }

  /**
   * Returns the constant, whatever id was passed to setIconId.
   */
  public String getIconId()
  {
    return PF_ICON_ID;
  }

  public boolean enabled()
  {
    return true;
  }


  /*
   * Checks whether Printer Friendly Icon (or the PDF icon) has called the request or not
   */

 public static final boolean isPrinterFriendlyMode(HttpServletRequest request) throws IllegalArgumentException
 {
   if (request == null)
   {
      throw new IllegalArgumentException(EXCEPTION_MSG);
   }


   // An absent parameter gives null and so false; only "printerFriendlyIcon" or "PDFIcon" give
   // true.
   String iconCallBackId = request.getParameter("WebInfraIconsCallback");

   /* To check whether came from other button than Printer Friendly icon or PDF icon on same page */
   return ( iconCallBackId != null && (iconCallBackId.equals(PF_ICON_ID) || iconCallBackId.equals("PDFIcon")));
 }

}
