/*
 * A list of strings with at most one chosen position, which the submission posts as a number; -1
 * means nothing is chosen.
 */
package com.melsaro.topaz.uiframework.components;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SingleSelector extends DataComponent {
    private ArrayList items;
    private int selection = -1;
    
    public SingleSelector(String name) {
        super(name);
        items = new ArrayList();
    }
    
    public void updateData(String[] params) {
        if(params == null || params.length == 0) {
            return;
        }
        // Parses the first value as a decimal index, e.g. "1" for the second item; a non-number
        // throws NumberFormatException.
        setSelection(Integer.parseInt(params[0]));
    }
    
    public void addList(List list) {
        items.addAll(list);
    }
    
    public void add(String text) {
        items.add(text);
    }

    public void clear() {
        // Replaces the list but keeps the selection index, so clearSelection is also needed when
        // the old index no longer applies.
        items = new ArrayList();
    }

    public void clearSelection() {
        setSelection(-1);
    }

    public void setSelection(int index) {
        selection = index;
    }
    
    public Iterator iterator() {
        return items.iterator();
    }
    
    public int size() {
        return items.size();
    }
    
    public int getSelection() {
        return selection;
    }
    
    public String get(int index) {
        return (String)items.get(index);
    }
    
    public String remove(int index) {
        return (String)items.remove(index);
    }
}
