/*
 * Holds a list of items and one selected item id that is updated from submitted request values;
 * the item list can be cleared and reloaded through getAllItems.
 */
package com.melsaro.topaz.site.prism;

public class SingleSelector extends Selector
{
/**
 * Runs after the superclass constructor, so the items are already loaded when the constructor body
 * resolves SELECT_FIRST.
 */
private PrismItem[] items = getAllItems();
private int selectedItemId;

public SingleSelector(String name, SelectorFiller filler, int selectedItemId) throws Exception
{
    super(name, filler);
    this.selectedItemId = selectedItemId;

    if (this.selectedItemId == SELECT_FIRST)
    {
        // select the first item in the list
        this.selectedItemId = items[0].getId();
    }
}


public static final int SELECT_NONE = -1;
public static final int SELECT_FIRST = -2;

public SingleSelector(String name, SelectorFiller filler) throws Exception
{
    this(name, filler, SELECT_NONE);
}


public void updateData(String[] params)
{
    // if no selection is submitted, leave the selection as is
    if (params == null || params.length == 0)
    {
        return;
    }

    String selectedValue = params[0];
    // Only the first submitted value is used; a non-numeric value throws NumberFormatException.
    selectedItemId = Integer.parseInt(selectedValue);
}


public void loadItems() throws Exception
{
    items = getAllItems();
}


public void clear()
{
    // After clear, getItems returns null until loadItems runs.
    items = null;
}


public PrismItem[] getItems()
{
    return items;
}

public int getSelectedItemId()
{
    return selectedItemId;
}

public void setSelectedItemId(int selectedItemId)
{
    this.selectedItemId = selectedItemId;
}

public void resetSelection()
{
    selectedItemId = SELECT_NONE;
}
}
