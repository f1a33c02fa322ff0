package com.melsaro.topaz.j2ee.configuration;

import com.melsaro.topaz.j2ee.aggregator.Calculator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * used to describe a single entity (node) inside a single path that is built 
 * from a single configuration entry
 * stored information (members): 
 * - list of calculators for this entity (each calculator shouldn't know on which level it is used)
 * - node expression that is used to identify the node (dynamic expression should return a static expression here)
 * - node properties (ID)
 * those properties are needed by the aggregator to differentiate different buckets 
 * in the tree
 *  
 */ 
public class PathEntity {

	private CalculatorList calcList; //list of calculators for this path entity. 
	private String pathEntityStr; // string representation. 
	HashMap properties;// properties that are attached to bucket. 
                           //Key: name, Value: expression containing % or not

	public PathEntity(String pathEntityStr) {
		this.pathEntityStr = pathEntityStr;
		calcList = new CalculatorList();
		properties = new HashMap();
	}

        public String getPathEntityStr() { 
            return pathEntityStr; 
        }

        public void setPathEntityStr(String s) { 
            pathEntityStr = s; 
        }

        public CalculatorList getCalculatorList() {
            return calcList;
        }
        
        public void addCalculator(Calculator calc) {
            calcList.addCalculator(calc);
        }
        
        public Set getPropertiesKeys() {
            return properties.keySet();
        }

        public Object getProperty(String key) {
            // The value is cast to String even though addProperty accepts any Object. A non-String
            // value therefore throws ClassCastException here.
            return (String)properties.get(key);
        }

        public Set getPropertiesEntries() {
            return properties.entrySet();
        }
        
        public void addProperty(String key, Object value) {
            properties.put(key, value);	
        }

        /**
         * The calculators are shared rather than copied, and the property values are reused. Only
         * the calculator list and the property map are new.
         */
        public PathEntity copy() {
            PathEntity res = new PathEntity(pathEntityStr);
            for(int i = 0; i < calcList.size(); i++) {
                res.addCalculator(calcList.getCalculator(i));
            }
            Iterator it = properties.keySet().iterator();
            while(it.hasNext()) {
                String key = (String)it.next();
                res.addProperty(key, properties.get(key));
            }
            return res;
        }

        public String toString() {
            return "[" + pathEntityStr + "]";
        }
    
}
