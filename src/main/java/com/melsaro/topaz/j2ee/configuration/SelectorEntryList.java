/*
 * Ordered SelectorEntry list like Selector, but with public accessors. The list field is
 * package-visible, so classes in this package can reach it directly.
 */
package com.melsaro.topaz.j2ee.configuration;

import java.util.ArrayList;

/**
 * the list of SelectorEntry 
 * (basically a wrapper class)
 * 
 */
public class SelectorEntryList {
        
        ArrayList list;

        public SelectorEntryList() {
            list = new ArrayList();
        }
        
        public void addSelectorEntry(SelectorEntry e) {
            list.add(e);
        }

        public SelectorEntry getSelectorEntry(int i) {
            return (SelectorEntry)list.get(i);
        }
        
        public int getSelectorEntryCount() {
            return list.size();
        }

}
