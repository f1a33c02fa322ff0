/*
 * Groups the fixed settings for four page icons: printer friendly, e-mail, Excel and PDF. Each
 * group has an element ID, CSS classes for the enabled and disabled state, and a popup window size
 * as strings.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.webinfra.tags.iconbar.PrinterFriendlyIcon;

public class IconsConstants {

  public static class PrinterFriendly {
    public static final String ID = "printerFriendlyIcon";
    public static final String ENABLED_CLASS = "bu_toprintfriend";
    public static final String DISABLED_CLASS = "bu_toprintfriend_dis";
    /**
     * The window size comes from PrinterFriendlyIcon, which the Excel group also uses.
     */
    public static final String WIN_WIDTH = PrinterFriendlyIcon.WIN_WIDTH;
    public static final String WIN_HEIGHT = PrinterFriendlyIcon.WIN_HEIGHT;
  }

  public static class Email {
    public static final String ID = "emailIcon";
    public static final String ENABLED_CLASS = "bu_tomail";
    public static final String DISABLED_CLASS = "bu_tomail_dis";
    /**
     * Hard-coded "890" by "550", matching EmailIncluder and the PDF group.
     */
    public static final String WIN_WIDTH = "890";
    public static final String WIN_HEIGHT = "550";
  }

  public static class Excel {
    public static final String ID = "excellIcon";
    public static final String ENABLED_CLASS = "bu_toexcel";
    public static final String DISABLED_CLASS = "bu_toexcel_dis";
    public static final String WIN_WIDTH = PrinterFriendlyIcon.WIN_WIDTH;
    public static final String WIN_HEIGHT = PrinterFriendlyIcon.WIN_HEIGHT;
  }
  
  public static class PDF {
    public static final String ID = "PDFIcon";
    public static final String ENABLED_CLASS = "bu_pdf";
    public static final String DISABLED_CLASS = "bu_pdf_dis";
    /**
     * Same hard-coded size as Email, not the PrinterFriendlyIcon values that Excel uses.
     */
    public static final String WIN_WIDTH = "890"; 
    public static final String WIN_HEIGHT = "550";
  }
}
