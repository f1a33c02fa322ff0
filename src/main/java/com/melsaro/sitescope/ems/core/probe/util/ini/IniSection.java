/*
 * One INI section, holding its entries both in input order and by name, plus the line where its
 * header appeared.
 */
package com.melsaro.sitescope.ems.core.probe.util.ini;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;

public class IniSection {
	private String name_ = null;
	private int line_no_ = -1;
	private LinkedList entryList_ = new LinkedList();
	private HashMap entryHash_ = new HashMap();
	public IniSection(String name,int line_no) {
		name_ = name;
		line_no_ = line_no;
	}
	public Enumeration entries() {
		return Collections.enumeration(entryList_);
	}
	public IniEntry entry(String name) {
		return (IniEntry)entryHash_.get(name);
	}
	/**
	 * A repeated entry name is still appended to the list but replaces the earlier one in the map,
	 * and the call then returns false.
	 */
	public boolean addLast(IniEntry entry) {
		boolean rc = false;
		if(null != entry && null !=entry.name()) {
			entryList_.addLast(entry);
			rc = null == entryHash_.put(entry.name(),entry);
		}
		return rc;
	}
	public String name() {return( name_);}
	public int line() {return(line_no_);}
}
