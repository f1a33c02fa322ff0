package com.melsaro.sitescope.ems.hp.opcdata;

/**
 * A parcel of the OPC Data Protocol that can be validated.
 */
public interface OpcDataParcel {
	/**
	 * True when the parcel holds everything needed to be dispatched.
	 */
	public boolean isValid();
}
