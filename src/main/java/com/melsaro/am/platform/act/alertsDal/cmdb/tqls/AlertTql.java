/*
 * Holds a query pattern and its layout, which the subclasses shown here assign in their
 * constructors; both fields stay null until assigned.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb.tqls;

import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public class AlertTql {
	protected ModifiablePattern pattern;
	protected PatternLayout layout;
	
	public ModifiablePattern getPattern() {
		return pattern;
	}
	
	public PatternLayout getLayout() {
		return layout;
	}
}
