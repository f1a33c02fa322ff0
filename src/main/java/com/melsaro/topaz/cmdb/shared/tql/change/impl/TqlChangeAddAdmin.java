/*
 * Admin change announcing that a pattern was added; executing it calls the listener's onAdd with
 * this change.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class TqlChangeAddAdmin extends AbstractAdminTqlChange {
	public TqlChangeAddAdmin(Pattern pattern) {
		setPattern(pattern);
	}

	public void executeTqlChange(CmdbTqlAdminChangeListenerFineGrained changeListener) {
		changeListener.onAdd(this);
	}

}
