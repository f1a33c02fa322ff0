/*
 * Receives notice of the messaging connection becoming available or failing; the bus adapter
 * registers itself as this listener.
 */
package com.melsaro.am.platform.processing.ble.core.impl.bus;

interface JMSStateListener
{
    void connectionEstablished();
    void connectionFailed();
}
