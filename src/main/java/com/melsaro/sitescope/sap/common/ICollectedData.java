/*
 * Empty interface with no members; it only marks implementing types.
 */
package com.melsaro.sitescope.sap.common;

public interface ICollectedData {

}
