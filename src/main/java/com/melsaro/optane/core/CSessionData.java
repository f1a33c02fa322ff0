/*
 * Holds the session's user password and converts it to and from the IFileRec record format,
 * reading only the first record of a source. toString writes the value into a new CFileRec and
 * returns its text, or null when writing fails; the String constructor parses such text back
 * through load.
 */
package com.melsaro.optane.core;

import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.CTdFrecException;
import com.melsaro.optane.core.frec.IFileRec;

public final class CSessionData implements ISessionData {

	private static final String USER_PASSWORD_NAME = "USER_PASSWORD";

	private String m_userPassword = null;

	public CSessionData() {
		clean();
	}

	public CSessionData(IFileRec source) throws CTdFrecException {
		load(source);
	}

	public CSessionData(String source) throws CTdFrecException {
		IFileRec inFrec = new CFileRec(source);
		load(inFrec);
	}

	public String getUserPassword() {
		return m_userPassword;
	}

	public void setUserPassword(String userPassword) {
		m_userPassword = userPassword;
	}

	public String toString() {
		String response = null;
		IFileRec outFrec = null;
		try {
			outFrec = new CFileRec();
			store(outFrec);
			response = outFrec.toString();
		} catch (CTdFrecException e) {
			response = null;
		}

		return response;
	}

	protected void load(IFileRec source) throws CTdFrecException {
		// Cleared first, so a source with no records or without the attribute leaves the value
		// null.
		clean();

		if (source.hasNext()) {
			source.moveToNextRecord();
			if (source.attributeExists(USER_PASSWORD_NAME)) {
				m_userPassword = source.getMustValue(USER_PASSWORD_NAME);
			}
		}
	}

	protected void store(IFileRec sink) throws CTdFrecException {
		// A null value writes nothing, which load reads back as null.
		if (m_userPassword!=null) sink.addItem(USER_PASSWORD_NAME,m_userPassword);
	}

	protected void clean() {
		m_userPassword = null;
	}
	

}
