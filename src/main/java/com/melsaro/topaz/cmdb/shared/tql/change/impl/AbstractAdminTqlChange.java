/*
 * Carries a change to a TQL pattern definition itself rather than to its query results. Subclasses
 * store the pattern in their constructors and choose which admin listener callback receives the
 * change.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public abstract class AbstractAdminTqlChange extends AbstractCMDBChange {
	private Pattern _pattern;

	/**
	 * The cast means the listener must be a CmdbTqlAdminChangeListenerFineGrained; any other
	 * listener fails with ClassCastException.
	 */
	public final void execute(CmdbChangeListenerFineGrained changeListener) {
		executeTqlChange((CmdbTqlAdminChangeListenerFineGrained) changeListener);
	}

	protected abstract void executeTqlChange(
			CmdbTqlAdminChangeListenerFineGrained changeListener);

	public long getSequence() {
		return 0;
	}

	public Pattern getPattern() {
		return _pattern;
	}

	public CmdbPatternID getPatternId() {
		// Throws NullPointerException if no pattern has been set.
		return getPattern().getID();
	}

	protected void setPattern(Pattern pattern) {
		_pattern = pattern;
	}
}
