/*
 * Holds the CmdbChanges given at construction and returns them unchanged; null is stored as given.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

public class JMSChangesMessageImpl implements JMSChangesMessage {

	private CmdbChanges _changes;

	public JMSChangesMessageImpl(CmdbChanges changes) {
		setChanges(changes);
	}

	public CmdbChanges getCmdbChanges() {
		return _changes;
	}

	private void setChanges(CmdbChanges changes) {
		_changes = changes;
	}
}
