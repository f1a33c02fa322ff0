/*
 * Lifecycle-managed, serializable receiver type that declares no methods of its own.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.remote;

import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

import java.io.Serializable;

interface ChangesReceiver extends Serializable, Lifecycle {
}
