/*
 * Admin change announcing that a pattern definition was replaced, keeping the new and the previous
 * pattern plus a pattern version, and calling the listener's onUpdate with itself.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlAdminChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;

public class TqlChangeUpdateAdmin extends AbstractAdminTqlChange {
	protected Pattern _previousPattern;
	/**
	 * A CmdbPatternVersion, not the result version used by element changes; the base admin class
	 * holds no version, so this field belongs to updates only.
	 */
	protected CmdbPatternVersion _version;

	public TqlChangeUpdateAdmin(Pattern current, Pattern previous, CmdbPatternVersion version) {
		setPattern(current);
		setPreviousPattern(previous);
		setVersion(version);
	}

	public void executeTqlChange(CmdbTqlAdminChangeListenerFineGrained changeListener) {
		changeListener.onUpdate(this);
	}

	public Pattern getPreviousPattern() {
		return _previousPattern;
	}

	protected void setPreviousPattern(Pattern previousPattern) {
		_previousPattern = previousPattern;
	}

	public CmdbPatternVersion getVersion() {
		return _version;
	}

	protected void setVersion(CmdbPatternVersion version) {
		this._version = version;
	}

}
