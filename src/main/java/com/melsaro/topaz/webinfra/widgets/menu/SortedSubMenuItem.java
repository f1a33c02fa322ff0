package com.melsaro.topaz.webinfra.widgets.menu;

/**
 * This class sorts added sub menus.
 *
 * <p>
 */

public class SortedSubMenuItem extends SubMenuItem{

  // MenuItem methods
  /**
   * Adds a child at the current index sorted by the key name.
   * @param item SortedSubMenuItem child to add
   */
  public void addChild(MenuItem item) {
    updateChildItem(item);
    // The item is inserted before the first child whose key name compares greater, ignoring case.
    // Items with equal keys therefore keep the order in which they were added.
    int index = findSortedIndex(item);

    childs.add(index, item);
  }

  /**
   * Add a child at the given index re-sorted by the key name.
   * The index is ignored because the child is added at a sorted index.
   * @param item SortedSubMenuItem child to add
   */
  public void addChild(MenuItem item, int index) throws ArrayIndexOutOfBoundsException {
    // The requested index is ignored so that the children always stay sorted.
    addChild(item);
  }

  protected int findSortedIndex(MenuItem item) {
    int size = childs.size();

    if (size == 0) {
      return 0;
    }

    String keyName = item.getKeyName();
    for (int i = 0; i < size; i++) {
      MenuItem childItem = (MenuItem)childs.get(i);
      String childKeyName = childItem.getKeyName();
      if (childKeyName.compareToIgnoreCase(keyName) > 0) {
        return i;
      }
    }

    return size;
  }
}
