/*
 * Keeps a multi-select list's chosen item IDs across requests. On loadItems it pairs every item
 * from getAllItems with whether that item is selected. A null selection counts every item as
 * selected, and that is the state after resetSelection.
 */
package com.melsaro.topaz.site.prism;

public class MultiSelector extends Selector {

  static public class MultiSelectorEntry {
    public MultiSelectorEntry(PrismItem item, boolean isSelected) {
      this.item = item;
      this.isSelected = isSelected;
    }

    public PrismItem item;
    public boolean isSelected;
  }

  public MultiSelector(String name, SelectorFiller filler, int[] selectedItemIds, String selectAll, String invertSelection, String clearSelection)
  {
    super(name, filler);
    this.selectedItemIds = selectedItemIds;
    this.items = null;
    this.selectAll = selectAll;
    this.invertSelection = invertSelection;
    this.clearSelection = clearSelection;
  }

  public void updateData(String[] params)
  {
    if (params != null && isEnabled()) {
      // The posted values end with the hidden __UIF_IGNORE entry, so the array is one shorter:
      // {"3", "7", "__UIF_IGNORE"} gives {3, 7}, and the hidden entry alone gives an empty
      // selection. Null params or a disabled selector keep the previous selection.
      selectedItemIds = new int[params.length-1];
      for (int i=0; i<params.length; i++) {
        if (!params[i].equals("__UIF_IGNORE")) {   // last element in the list
          selectedItemIds[i] = (new Integer(params[i])).intValue();
        }
      }
    }
  }

  public void loadItems() throws Exception
  {
    PrismItem[] prismItems = getAllItems();

    items = new MultiSelectorEntry[prismItems.length];

    for (int i=0; i<prismItems.length; i++)
    {
      PrismItem it = prismItems[i];

      boolean bSelected = contains(selectedItemIds, it.getId());
      items[i] = new MultiSelectorEntry(it, bSelected);
    }
  }

  private boolean contains(int[] selectedItemIds, int id)
  {
    // Null stands for no stored selection, so every item is marked selected.
    if (selectedItemIds == null)
      return true;

    for (int i=0; i<selectedItemIds.length; i++) {
      if (selectedItemIds[i] == id)
        return true;
    }
    return false;
  }

  public void clear()
  {
    // items stays null until the next loadItems, so getItems returns null in between.
    this.items = null;
  }

  public MultiSelectorEntry[] getItems()
  {
    return items;
  }

  public int[] getSelectedItemIds()
  {
    return selectedItemIds;
  }

  public void resetSelection()
  {
    this.selectedItemIds = null;
  }

  public String getSelectAll()
  {
    return selectAll;
  }

  public String getInvertSelection()
  {
    return invertSelection;
  }

  public String getClearSelection()
  {
    return clearSelection;
  }

  private String selectAll, invertSelection, clearSelection;
  private MultiSelectorEntry[] items;
  private int[] selectedItemIds;
}
