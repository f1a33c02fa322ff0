/*
 * Holds combo box items in the order they were added, so get(i) returns the i-th item added.
 */
package com.melsaro.topaz.webinfra.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered items of a combo box.
 */
public class ComboList {
    private List m_items = new ArrayList();

    public void add(ComboItem item) {
        m_items.add(item);
    }

    public ComboItem get(int index) {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException.
        return (ComboItem) m_items.get(index);
    }

    public int size() {
        return m_items.size();
    }

    public String toString() {
        return m_items.toString();
    }
}
