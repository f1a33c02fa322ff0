/*
 * A plain mutable holder that pairs a GUID string with a long time.
 */
package com.melsaro.rum.externalsource;

class GUIDTimeContainer{
	public String BBGUID= "";
	public long time = 0;
}
