/*
 * Result notification for elements newly matching a pattern, holding the added entries and their
 * version; executing it passes itself to the listener's onAdd, which reads the data back through
 * the getters.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public class TqlChangeAddElement extends AbstractTqlChange {
	public TqlChangeAddElement(Pattern pattern, TqlResultMap changes,
			CmdbVersion version) {
		setChanges(changes);
		setPattern(pattern);
		setVersion(version);
	}

	public void executeTqlChange(CmdbTqlChangeListenerFineGrained changeListener) {
		changeListener.onAdd(this);
	}
}
