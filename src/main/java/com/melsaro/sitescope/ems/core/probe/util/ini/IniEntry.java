/*
 * Immutable name/value pair from an INI file plus its source line; construction rejects a null
 * name or value and any negative line.
 */
package com.melsaro.sitescope.ems.core.probe.util.ini;

public class IniEntry {
	private String name_ = null;
	private String value_ = null;
	private int line_no_ = -1;
	public IniEntry(int line_no,String name,String value) {
		if(null==name || null==value || line_no < 0) throw new IllegalArgumentException();
		name_ = name;
		value_ = value;
		line_no_ = line_no;
	}
	public String name() {return name_; }
	public String value() { return value_; }
	public int line() { return line_no_;}
}
