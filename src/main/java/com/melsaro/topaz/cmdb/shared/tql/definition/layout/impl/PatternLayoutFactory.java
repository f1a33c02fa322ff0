/*
 * Creates the layout implementations, so callers never name the concrete classes. Each call
 * returns a new instance, and a new type layout starts with a new, empty default simple layout.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public class PatternLayoutFactory {
	
	public static PatternLayout createLayout() {
		return new PatternLayoutImpl();
	}
	
	public static ElementSimpleLayout createElementSimpleLayout() {
		return new ElementSimpleLayoutImpl();
	}
	
	
	public static ElementTypeLayout createTypeLayout() {
		return new ElementTypeLayoutImpl();
	}
}
