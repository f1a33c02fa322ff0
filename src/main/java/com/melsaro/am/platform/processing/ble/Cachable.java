package com.melsaro.am.platform.processing.ble;

/**
 * Marks values that may be shared through the weak objects pool; implementations must override
 * equals and hashCode.
 */
public interface Cachable {
}
