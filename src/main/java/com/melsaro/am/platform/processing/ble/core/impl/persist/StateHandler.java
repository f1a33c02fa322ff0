/*
 * Combines state marshalling and state saving into one interface.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist;

public interface StateHandler extends BLEPStateDataMarshaller, StateSaver {

}
