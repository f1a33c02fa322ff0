/*
 * Holds one notification about a TQL query result: the pattern, the result entries that changed
 * and the version they belong to. execute narrows the listener to a TQL result listener and hands
 * off to the subclass. The subclass calls the add, remove or update callback with itself, so
 * listeners read the data back through these getters.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCMDBChange;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public abstract class AbstractTqlChange extends AbstractCMDBChange implements
		TqlNotificationData {
	private Pattern _pattern;

	protected TqlResultMap _changes;

	protected CmdbVersion _version;

	/**
	 * The listener must be a CmdbTqlChangeListenerFineGrained, or the cast throws
	 * ClassCastException.
	 */
	public final void execute(CmdbChangeListenerFineGrained changeListener) {
		executeTqlChange((CmdbTqlChangeListenerFineGrained) changeListener);
	}

	/**
	 * Matches any TqlNotificationData, not only this class, comparing changes, pattern and version
	 * in that order; a null field on this side throws NullPointerException instead of returning
	 * false.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof TqlNotificationData)) {
			return false;
		}

		TqlNotificationData other = (TqlNotificationData) obj;

		if (!getChanges().equals(other.getChanges())) {
			return false;
		}

		if (!getPattern().equals(other.getPattern())) {
			return false;
		}

		if (!getVersion().equals(other.getVersion())) {
			return false;
		}

		return true;
	}

	/**
	 * The pattern is left out; only changes and version appear, with no separator between them.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Changes:").append(getChanges());
		sb.append("Version:").append(getVersion());

		return sb.toString();
	}

	protected abstract void executeTqlChange(
			CmdbTqlChangeListenerFineGrained changeListener);

	/**
	 * Looks up the changed objects for one pattern node by its element number in the change map.
	 */
	public CmdbObjects getNodeObjects(PatternElementNumber nodeNumber) {
		return getChanges().getObjects(nodeNumber);
	}

	public CmdbLinks getLinkObjects(PatternElementNumber linkNumber) {
		return getChanges().getLinks(linkNumber);
	}

	public TqlResultMap getChanges() {
		return _changes;
	}

	public Pattern getPattern() {
		return _pattern;
	}

	public CmdbPatternID getPatternId() {
		return getPattern().getID();
	}

	protected void setChanges(TqlResultMap change) {
		this._changes = change;
	}

	protected void setPattern(Pattern pattern) {
		this._pattern = pattern;
	}

	public CmdbVersion getVersion() {
		return _version;
	}

	protected void setVersion(CmdbVersion version) {
		this._version = version;
	}
}
