/*
 * Collects warnings keyed by numeric code and logs each one when it is added. Later the collected
 * warnings are either raised as a single CTdException or written out together as one file-record
 * string.
 */
package com.melsaro.optane.core.warning;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CBaseWarning {
	/**
	 * Maps an Integer code to its String message; adding a code that is already present replaces
	 * the earlier message, so only the last message for each code is kept.
	 */
	protected Map m_warningsMap = new HashMap();

	public void addWarning(int warningCode, String warningMessage, String className, String methodName) {
		m_warningsMap.put(new Integer(warningCode), warningMessage);
		if (CLogManager.getLogger(getClass().getName()).isLoggable(EnLogLevel.WRN)) {
			CLogManager.getLogger(getClass().getName()).warning(className, methodName, warningMessage + " (Error Code: " + warningCode + ")");
		}
	}

	public void throwWarningException() throws CTdException {
		Set entrySet = m_warningsMap.entrySet();
		// At least one warning must have been added, because next() on an empty iterator throws
		// NoSuchElementException; which entry is picked depends on HashMap order.
		Map.Entry entry = (Map.Entry) entrySet.iterator().next();
		throw new CTdException((String) entry.getValue(), ((Integer) entry.getKey()).intValue());
	}

	public boolean isEmpty() {
		return m_warningsMap.isEmpty();
	}

	public String toFrecFormatedString() throws CTdException {
		IFileRec outFrec = new CFileRec();
		outFrec.addNewRecord();

		// Every warning becomes one item of the same record, with the code as the item name and
		// the message as its value.
		for (Iterator warningsMapIter = m_warningsMap.entrySet().iterator(); warningsMapIter.hasNext();) {
			Map.Entry entry = (Map.Entry) warningsMapIter.next();
			Integer warningCode = (Integer) entry.getKey();
			String warningMessage = (String) entry.getValue();
			outFrec.addItem(warningCode.toString(), warningMessage);
		}

		return outFrec.toString();
	}
}
