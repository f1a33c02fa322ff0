/*
 * Holds the sections of one parsed INI file in two views: a list in input order and a map keyed by
 * section name. load creates a file named after its path and lets ParserAdapter fill it through
 * addLast.
 */
package com.melsaro.sitescope.ems.core.probe.util.ini;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;

public class IniFile {
	String name_ = null;
	LinkedList sectionList_ = new LinkedList();
	HashMap sectionHash_ = new HashMap();

	public IniFile() {

	}
	public IniFile(String name) {
		name_ = name;
	}
	public String name() {
		return name_;
	}
	public Enumeration sections() {
		return Collections.enumeration(sectionList_);
	}
	public IniSection section(String name) {
		return (IniSection)sectionHash_.get(name);
	}
	/**
	 * A repeated name is still appended, so sections() yields both copies while section(name)
	 * returns the later one; the call then returns false, as it does for null.
	 */
	public boolean addLast(IniSection section) {
		boolean rc = false;
		if(null != section) {
			sectionList_.addLast(section);
			rc = null==sectionHash_.put(section.name(),section);
		}
		return rc;
	}
	public static IniFile load(String fileName, Log logger) throws IOException, CompilationError {
		IniFile rc = new IniFile(fileName);
		rc = new ParserAdapter().parse(fileName,logger,rc);
		return rc;
	}
}
