/*
 * Creates preprocessors by class name through reflection and caches one per name, so all requests
 * for a name share one instance.
 */
package com.melsaro.topaz.j2ee.configuration;

import com.melsaro.topaz.j2ee.aggregator.IPreprocessor;

import java.util.HashMap;

class PreprocessorFactory {
	private HashMap preprMap = new HashMap();

	IPreprocessor createPreprocessor(String className) throws ConfiguratorException {
		try {
			IPreprocessor prepr = (IPreprocessor)preprMap.get(className);
			if(prepr == null)
			{
				// Reflection and cast failures are all rethrown as ConfiguratorException, with the
				// class name in the message.
				prepr = (IPreprocessor)Class.forName(className).newInstance();
				preprMap.put(className, prepr);
			}
			return prepr;
		}
		catch (Exception ex) {
			throw new ConfiguratorException("Error creating Preprocessor for " + className + " exception " + ex.toString());
		}
	}
}
