/*
 * Serializable contract for a message that carries one set of CMDB changes.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

import java.io.Serializable;

public interface JMSChangesMessage extends Serializable {

	public CmdbChanges getCmdbChanges();
}
