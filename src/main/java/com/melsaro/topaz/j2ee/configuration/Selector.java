/*
 * Ordered list of SelectorEntry objects, read back by index from zero to getNumOfEntries minus
 * one.
 */
package com.melsaro.topaz.j2ee.configuration;

import java.util.ArrayList;

class Selector {
	private ArrayList entries = new ArrayList();

	int getNumOfEntries() {
		return entries.size();
	}

	SelectorEntry getSelectorEntry(int i) {
		return (SelectorEntry)entries.get(i);
	}

	void addSelectorEntry(SelectorEntry se) {
		entries.add(se);
	}
}
