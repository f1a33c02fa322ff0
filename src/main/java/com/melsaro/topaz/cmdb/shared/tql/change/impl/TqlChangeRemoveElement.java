/*
 * Result notification for elements that stopped matching a pattern, holding the removed entries
 * and their version; executing it passes itself to the listener's onRemove.
 */
package com.melsaro.topaz.cmdb.shared.tql.change.impl;

import com.melsaro.topaz.cmdb.shared.tql.change.manage.CmdbTqlChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public class TqlChangeRemoveElement extends AbstractTqlChange {
	public TqlChangeRemoveElement(Pattern pattern, TqlResultMap change, CmdbVersion version) {
		setChanges(change);
		setPattern(pattern);
		setVersion(version);
	}

	public void executeTqlChange(CmdbTqlChangeListenerFineGrained changeListener) {
		changeListener.onRemove(this);
	}

}
