/*
 * Admin change announcing that a pattern was removed; executing it calls the listener's onRemove
 * with this change.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class TqlChangeRemoveAdmin extends AbstractAdminTqlChange {

	public TqlChangeRemoveAdmin(Pattern pattern) {
		setPattern(pattern);
	}

	public void executeTqlChange(CmdbTqlAdminChangeListenerFineGrained changeListener) {
		changeListener.onRemove(this);
	}

}
