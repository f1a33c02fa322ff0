package com.melsaro.optane.core.ldap;

import netscape.ldap.LDAPException;

/**
 * Provides a textual description for LDAP error codes, which the {@see #asString}
 * method uses when creating exception messages.
 *
 * Please note, that this class does not provide error codes, but
 * messages.
 */
final public class CLdapErrorCodes
{
	// Method implementations are straight forward. Please refer to LDAP
	// documentation for details about the various exceptions and their possible
	// origins and descriptions.
	static String[] m_errorMessages = new String[100];
	final static String DEFAULT_ERROR_MESSAGE = "LDAP error # "; //$NON-NLS-1$
	static
	{
		m_errorMessages[0] = "Success"; //$NON-NLS-1$
		m_errorMessages[1] = "Operations error"; //$NON-NLS-1$
		m_errorMessages[2] = "Protocol error"; //$NON-NLS-1$
		m_errorMessages[3] = "Timelimit exceeded"; //$NON-NLS-1$
		m_errorMessages[4] = "Sizelimit exceeded"; //$NON-NLS-1$
		m_errorMessages[5] = "Compare false"; //$NON-NLS-1$
		m_errorMessages[6] = "Compare true"; //$NON-NLS-1$
		m_errorMessages[7] = "Strong authentication not supported"; //$NON-NLS-1$
		m_errorMessages[8] = "Strong authentication required"; //$NON-NLS-1$
		m_errorMessages[9] = "Partial results and referral received"; //$NON-NLS-1$
		m_errorMessages[10] = "Referral received"; //$NON-NLS-1$
		m_errorMessages[11] = "Administrative limit exceeded"; //$NON-NLS-1$
		m_errorMessages[12] = "Critical extension unavailable"; //$NON-NLS-1$
		m_errorMessages[13] = "Confidentiality required"; //$NON-NLS-1$
		m_errorMessages[14] = "SASL bind in progress"; //$NON-NLS-1$
		m_errorMessages[16] = "No such attribute"; //$NON-NLS-1$
		m_errorMessages[17] = "Undefined attribute type"; //$NON-NLS-1$
		m_errorMessages[18] = "Inappropriate matching"; //$NON-NLS-1$
		m_errorMessages[19] = "Constraint violation"; //$NON-NLS-1$
		m_errorMessages[20] = "Type or value exists"; //$NON-NLS-1$
		m_errorMessages[21] = "Invalid syntax"; //$NON-NLS-1$
		m_errorMessages[32] = "No such object"; //$NON-NLS-1$
		m_errorMessages[33] = "Alias problem"; //$NON-NLS-1$
		m_errorMessages[34] = "Invalid DN syntax"; //$NON-NLS-1$
		m_errorMessages[35] = "Object is a leaf"; //$NON-NLS-1$
		m_errorMessages[36] = "Alias dereferencing problem"; //$NON-NLS-1$
		m_errorMessages[48] = "Inappropriate authentication"; //$NON-NLS-1$
		m_errorMessages[49] = "Invalid credentials"; //$NON-NLS-1$
		m_errorMessages[50] = "Insufficient access"; //$NON-NLS-1$
		m_errorMessages[51] = "DSA is busy"; //$NON-NLS-1$
		m_errorMessages[52] = "DSA is unavailable"; //$NON-NLS-1$
		m_errorMessages[53] = "DSA is unwilling to perform"; //$NON-NLS-1$
		m_errorMessages[54] = "Loop detected"; //$NON-NLS-1$
		m_errorMessages[64] = "Naming violation"; //$NON-NLS-1$
		m_errorMessages[65] = "Object class violation"; //$NON-NLS-1$
		m_errorMessages[66] = "Operation not allowed on nonleaf"; //$NON-NLS-1$
		m_errorMessages[67] = "Operation not allowed on RDN"; //$NON-NLS-1$
		m_errorMessages[68] = "Already exists"; //$NON-NLS-1$
		m_errorMessages[69] = "Cannot modify object class"; //$NON-NLS-1$
		m_errorMessages[71] = "Affects multiple DSAs"; //$NON-NLS-1$
		m_errorMessages[80] = "Unknown error"; //$NON-NLS-1$
		m_errorMessages[81] = "Cannot contact LDAP server"; //$NON-NLS-1$
		m_errorMessages[85] = "Client Timelimit exceeded"; //$NON-NLS-1$
		m_errorMessages[89] = "Bad parameter to an LDAP method"; //$NON-NLS-1$
		m_errorMessages[91] = "Cannot connect to the LDAP server"; //$NON-NLS-1$
		m_errorMessages[92] = "Not supported by this version of the LDAP protocol"; //$NON-NLS-1$
		m_errorMessages[93] = "Requested LDAP control not found"; //$NON-NLS-1$
		m_errorMessages[94] = "No results returned"; //$NON-NLS-1$
		m_errorMessages[95] = "More results to return"; //$NON-NLS-1$
		m_errorMessages[96] = "Client detected loop"; //$NON-NLS-1$
		m_errorMessages[97] = "Referral hop limit exceeded"; //$NON-NLS-1$
	}

	private CLdapErrorCodes()
	{}

	/**
	 * Returns a textual description of the error.
	 *
	 * @param errorCode an int that represents the error code for an LDAPException
	 * that does not have a known/specific description (message).
	 * @return <code>String</code> describing the error that is identified
	 * by the error code passed into the method.
	 */
	public static final String getErrorMessage(int errorCode)
	{
		String result = null;
		// Codes outside the table and codes with no entry both get DEFAULT_ERROR_MESSAGE followed
		// by the number. For example, 15 gives "LDAP error # 15", and 120 or -1 give "LDAP error #
		// 120" and "LDAP error # -1".
		if ((errorCode >= 0) && (errorCode < m_errorMessages.length))
		{
			if (m_errorMessages[errorCode] != null)
				result = m_errorMessages[errorCode];
			else
				result = new StringBuffer().append(DEFAULT_ERROR_MESSAGE).append(errorCode).toString();
		}
		else
			result = new StringBuffer().append(DEFAULT_ERROR_MESSAGE).append(errorCode).toString();
		return result;
	}

	/**
	 * When the LDAPException has no description for its error code, this method
	 * translates known error codes to error messages in order to come up with a
	 * more meaningful message.
	 *
	 * @param e LDAPException that occurred and for which a message needs to be
	 * displayed to the user.
	 * @return user friendly string that explains the exception.
	 */
	public static final String asString(LDAPException e)
	{
		// The argument is checked explicitly because every command's catch block passes its
		// exception straight here.
		if (e == null)
			throw new IllegalArgumentException("LDAPException cannot be null"); //$NON-NLS-1$
		String result = e.toString();
		String errorMessage = e.errorCodeToString();
		// The table text is appended only when the library gives no text for the code. The result
		// is then e.toString(), a space, and the table message. Otherwise e.toString() is returned
		// unchanged.
		if (errorMessage == null || errorMessage.length() == 0)
			result = new StringBuffer().
				append(result).
				append(" ").	//$NON-NLS-1$
				append(getErrorMessage(e.getLDAPResultCode())).toString();
		return result;
	}
}
