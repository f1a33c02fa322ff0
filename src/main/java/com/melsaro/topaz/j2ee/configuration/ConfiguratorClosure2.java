/*
 * SAX handler that resolves the external entities of a configurator's XML file from the classpath.
 */
package com.melsaro.topaz.j2ee.configuration;

import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;

class ConfiguratorClosure2 extends HandlerBase {

	private final Configurator configurator;

	ConfiguratorClosure2(Configurator configurator) {
		this.configurator = configurator;
	}
	// external entities are loaded from the classpath
	public InputSource resolveEntity(String publicId,
					 String systemId)
	{
		// The system id is used unchanged as the classpath resource name.
		return new InputSource (this.getClass().getClassLoader().getResourceAsStream(systemId));
	}
}
