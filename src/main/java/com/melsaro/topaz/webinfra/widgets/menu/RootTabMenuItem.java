package com.melsaro.topaz.webinfra.widgets.menu;

/**
 * This class extends RootMenuItem and represent
 * a TabBar(RootMenuItem) that has TabMenuItems (SubMenuItems)
 * it represent the tabbar menuitem
 */
public class RootTabMenuItem extends RootMenuItem
{
  /**
   * @see MenuItem#getTagName()
   */
  public String getTagName()
  {
    // This tag marks a tab bar root. Its default menu handling is inherited from RootMenuItem.
    return "TabBar";
  }

}
