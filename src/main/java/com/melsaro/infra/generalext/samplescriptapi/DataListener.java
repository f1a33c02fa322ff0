/*
 * Marker subtype of Listener adding no methods; samples arrive through onSample.
 */
package com.melsaro.infra.generalext.samplescriptapi;

public interface DataListener extends Listener {

}
