/*
 * Exposes the infra DatabaseProducts under this package, adding nothing.
 */
package com.melsaro.topaz.util;

public class DatabaseProducts extends com.melsaro.infra.config.legacy.utils.DatabaseProducts {
	
}
