package com.melsaro.sitescope.ems.snmptrap.event;

import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;

import java.util.StringTokenizer;
import java.util.Vector;

/** Represents a concrete implementation of AbstractNameQualifier for SNMP TRAP events */

public class SNMPNameQualifier implements AbstractNameQualifier {
	// list of static names which can be used as an event property
	private Vector eventNames = new Vector();
	// singleton instance
	private static SNMPNameQualifier instance_ = null;

	/** Returns the singleton of this class */
	public static synchronized SNMPNameQualifier getInstance() {
		if (instance_ == null) {
			instance_ = new SNMPNameQualifier();
		}
		return instance_;
	}

	private SNMPNameQualifier() {
		eventNames.add(new String("oid"));
		eventNames.add(new String("from"));
		eventNames.add(new String("trap"));
		eventNames.add(new String("specific"));
		eventNames.add(new String("traptime"));
		eventNames.add(new String("community"));
		eventNames.add(new String("agent"));
		eventNames.add(new String("version"));
	}

	/** Checks if the given string is a supported property name. 
	 * A property name can either be a correct event name, a correct Variable name, 
	 * or a correct OID name
	 * @param propertyName property name
   * @return true if the property name is not an empty string AND (is a correct event name 
	 * OR is a correct OID name OR a correct Variable name)
	 */
	public boolean isSupportedPropertyName(String propertyName) {

		// An empty name is not correct
		if (propertyName.length() == 0) {
			return false;
		}
		
		// Check for static event property names
		if (isCorrectEventName(propertyName)) {
			return true;
		}
		
		// Check for var<positive number>
		if (isCorrectVarName(propertyName)) {
			return true;
		}
		
		// Check for OID name
		if (isCorrectOidName(propertyName)) {
			return true;
		}
		
		return false;
	}

	/** Checks if this is a correct static property name */
	private boolean isCorrectEventName(String _propertyName) {
		boolean isValidEventName = false;
		for (int i  = 0; i < eventNames.size(); i++)  {
			String s = (String)eventNames.elementAt(i);
			if (s.equals(_propertyName)) {
				isValidEventName = true;
			}
		}
		return isValidEventName;
	}

	/** Checks if this is a correct OID */
	private boolean isCorrectOidName(String _propertyName) {
		// Empty segments are skipped by the tokenizer, so "1..2" and a name made only of dots both
		// count as valid OIDs.
		StringTokenizer st = new StringTokenizer(_propertyName, ".");
		boolean isValid = true;
		while (st.hasMoreElements() && isValid) {
			String s = (String)st.nextElement();
			if (!containsOnlyDigits(s)) {
				isValid = false;
			}
		}
		return isValid;
	}

	/** Checks whether the given string represents a number */
	private boolean containsOnlyDigits(String _s) {
		boolean nonDigitFound = false;
		
		// Stops at the first character outside ASCII 0-9; an empty string counts as all digits.
		for (int i = 0; i < _s.length() && !nonDigitFound; i++) {
			char c = _s.charAt(i);
			if (c < '0' || c > '9') {
				nonDigitFound = true;
			}
		}
		return (!nonDigitFound);
	}

	/** Checks if this is a correct Variable name */
	private boolean isCorrectVarName(String _propertyName) {
		boolean isValid = true;

		// At least 4 symbols are expected
		if (_propertyName.length() < 4) {
			isValid = false;
		}

		// if 4+ symbols are given, - first three symbols must be var		
		if (isValid) {
			String prefix = _propertyName.substring(0,3);
			if (!prefix.equals("var")) {
				isValid = false;
			}
		}
		
		// (if we reached this piont) Verify that remaining string is a positive integer
		if (isValid) {		
			String suffix = _propertyName.substring(3);
			try {
				// parseInt allows a leading plus sign and leading zeros, so "var+2" and "var01"
				// are accepted; "var0", "var-1" and values past Integer.MAX_VALUE fail.
				int varnum = Integer.parseInt(suffix);
				if (varnum < 1)	{	// varnum < 1 is not OK...							
					isValid = false;
				}
			}
			catch (NumberFormatException e) {
				isValid = false;
			}
		}
		return isValid;
	}
}
