/*
 * Accepts a property name only when it is non-null and contains no dot.
 */
package com.melsaro.sitescope.ems.core.event;

public class NoDotsNameQualifier implements AbstractNameQualifier {

	public boolean isSupportedPropertyName(String sPropertyName) {
		return ((null != sPropertyName) && (-1 == sPropertyName.indexOf('.')));
	}

}
