/*
 * Listener subtype adding no methods, distinct from DataListener as a type.
 */
package com.melsaro.infra.generalext.samplescriptapi;

public interface Normalizer extends Listener
{
}
