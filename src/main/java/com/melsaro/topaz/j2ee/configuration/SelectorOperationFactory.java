/*
 * Maps the six selector operator names from ConfiguratorConstants to SelectorOperation objects,
 * all built once in the constructor. getSelectorOperation looks an operation up by its exact,
 * case-sensitive name. Each operation compares the value configured in a selector with a value
 * taken from a sample. The operations keep no state, so one instance can be reused for every
 * check.
 */
package com.melsaro.topaz.j2ee.configuration;

import static com.melsaro.topaz.j2ee.configuration.ConfiguratorConstants.*;

import java.util.HashMap;

class SelectorOperationFactory {
        /**
         * Keyed by operator name; it is filled only in the constructor and never changed
         * afterwards.
         */
        private HashMap operators = new HashMap();
        
        SelectorOperationFactory() {
            operators.put(
                SELECTOR_OPERATOR_EQUAL
                , new SelectorOperation() {
                        public boolean perform(Object selectorValue, Object sampleValue) throws ConfiguratorException {
                            try {
                                // A null selectorValue throws NullPointerException, which is
                                // rethrown as ConfiguratorException; a null sampleValue just gives
                                // false. equals is type-sensitive, so the String "5" does not
                                // equal the Integer 5.
                                return selectorValue.equals(sampleValue);
                            }
                            catch(Exception ex) {
                                throw new ConfiguratorException("Wrong selector " + getName()
                                    + " [[" + selectorValue + "] to [" + sampleValue + "]]. See Exception: " + ex.toString());
                            }
                        }
                        public String getName() {
                            return SELECTOR_OPERATOR_EQUAL;
                        }
                    }
                );
            operators.put(
                SELECTOR_OPERATOR_NOT_EQUAL
                , new SelectorOperation() {
                        public boolean perform(Object selectorValue, Object sampleValue) throws ConfiguratorException {
                            try {
                                // Same null and type rules as equal, with the result negated.
                                return !selectorValue.equals(sampleValue);
                            }
                            catch(Exception ex) {
                                throw new ConfiguratorException("Wrong selector " + getName()
                                    + " [[" + selectorValue + "] to [" + sampleValue + "]]. See Exception: " + ex.toString());
                            }
                        }
                        public String getName() {
                            return SELECTOR_OPERATOR_NOT_EQUAL;
                        }
                    }
                );
            operators.put(
                SELECTOR_OPERATOR_EXIST
                , new SelectorOperation() {
                        public boolean perform(Object selectorValue, Object sampleValue) {
                            // Only whether a sample value is present matters; selectorValue is
                            // ignored.
                            return (sampleValue != null);
                        }
                        public String getName() {
                            return SELECTOR_OPERATOR_EXIST;
                        }
                    }
                    );
            operators.put(
                SELECTOR_OPERATOR_NOT_EXIST
                , new SelectorOperation() {
                        public boolean perform(Object selectorValue, Object sampleValue) {
                            // True only when the sample has no value; selectorValue is ignored.
                            return (sampleValue == null);
                        }
                        public String getName() {
                            return SELECTOR_OPERATOR_NOT_EXIST;
                        }
                    }
                    );
            operators.put(
                SELECTOR_OPERATOR_START_WITH
                , new SelectorOperation() {
                        public boolean perform(Object selectorValue, Object sampleValue) throws ConfiguratorException {
                            // A null sampleValue also fails this instanceof test and so throws.
                            if(!(sampleValue instanceof String))
                                throw new ConfiguratorException("Selectors are not allowed at dynamic nodes"
                                    + " (the value returned from HashedSample was not of String type)");
                            return ((String)sampleValue).startsWith((String)selectorValue);
                        }
                        public String getName() {
                            return SELECTOR_OPERATOR_START_WITH;
                        }
                    }
                    );
            operators.put(
                SELECTOR_OPERATOR_CONTAIN
                , new SelectorOperation() {
                        public boolean perform(Object selectorValue, Object sampleValue) throws ConfiguratorException {
                            // As with start_with, any sample value that is not a String is
                            // rejected, null included.
                            if(!(sampleValue instanceof String))
                                throw new ConfiguratorException("Selectors are not allowed at dynamic nodes"
                                    + " (the value returned from HashedSample was not of String type)");
                            // indexOf returns -1 only when the selector text is absent: in "abcd",
                            // "bc" is found at index 1, which gives true.
                            return ((String)sampleValue).indexOf((String)selectorValue) != -1;
                        }
                        public String getName() {
                            return SELECTOR_OPERATOR_CONTAIN;
                        }
                    }
                    );

        }

	SelectorOperation getSelectorOperation(String opNaname) throws ConfiguratorException {
            SelectorOperation so = (SelectorOperation)operators.get(opNaname);
            // Unknown names, including names that differ only in case, are rejected here instead
            // of returning null.
            if(so == null)
                throw new ConfiguratorException("Wrong Selector operator name [" + opNaname + "]");
            return so;
	}

}
