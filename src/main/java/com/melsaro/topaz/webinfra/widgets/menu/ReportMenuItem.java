package com.melsaro.topaz.webinfra.widgets.menu;

/**
 * This class extends PermissionMenuItem
 * and represents a Link to Report Menu Item
 * <p>
 */
public class ReportMenuItem extends PermissionMenuItem
{
  /**
  * The XML tag name in the MenuModel for this Element
  * @see MenuItem#getTagName()
  */
  protected String getTagName()
  {
    return "MenuItem";
  }

  /**
   * Returns the JavaScript string that opens this Menu Item,
   * You will use the ID as the String name Param
   */
  public String getOnClick()
  {
    // The item ID is placed between double quotes in the JavaScript call as it stands.
    return "openReport(\"" + getID() + "\");";
  }
}
