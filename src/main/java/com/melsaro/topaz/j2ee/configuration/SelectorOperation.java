package com.melsaro.topaz.j2ee.configuration;

/**
 * Each implementation is a single shared instance that is registered by name in
 * SelectorOperationFactory.
 */
interface SelectorOperation {
         /**
	 * performs the operation using two parameters
	 * @param selectorValue
	 * value that is taked from Selector (from xml file)
	 * @param sampleValue
	 * value that is taked from the aggregated object (from Sampe object 
	 *                               or from Calculator calculated value
	 * @return boolean 
	 * @throws ConfiguratorException
	 */
	public boolean perform(Object selectorValue, Object sampleValue) throws ConfiguratorException;
        /**
         * operation name
         * @return String
         * operation name
         */
        public String getName();  
}
