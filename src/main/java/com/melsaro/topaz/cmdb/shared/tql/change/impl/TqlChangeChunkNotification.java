/*
 * Signals that a result change was too large to send, so it carries only a pattern and a version
 * and no change map.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

class TqlChangeChunkNotification extends AbstractTqlChange {
	
	TqlChangeChunkNotification(Pattern pattern, CmdbVersion version) {
		setPattern(pattern);
		setVersion(version);
	}

	protected void executeTqlChange(
			CmdbTqlChangeListenerFineGrained changeListener) {

		// Both overloads are called in turn, first with the version alone and then with the
		// version and the pattern.
		changeListener.onChunkedNotification(getVersion());
		changeListener.onChunkedNotification(getVersion(), getPattern());
	};

	/**
	 * Every inherited method that reads changes, such as getNodeObjects, getLinkObjects, equals
	 * and toString, also throws here.
	 */
	public TqlResultMap getChanges() {
		throw new UnsupportedOperationException(
				"In chunked notification there is no data. This notification tells that the notification is to big " +
				"and you need to get the whole result again.");
	}
}
