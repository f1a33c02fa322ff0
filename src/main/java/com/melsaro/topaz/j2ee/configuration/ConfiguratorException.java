/*
 * Checked exception that carries a configuration error as a message only.
 */
package com.melsaro.topaz.j2ee.configuration;

public
class ConfiguratorException extends Exception {
	public
	ConfiguratorException(String message) {
		super(message);
	}
}
