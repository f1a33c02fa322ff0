/*
 * Parses and builds authentication strings made of fields joined by ":_:" and ending in a digest,
 * optionally prefixed by a numeric call id and "_". buildAuthenticationString writes the session
 * id, project, domain, db type, client IP, user name and client type, then appends Common.digest
 * of that text. checkAuthenticationString recomputes a digest over everything before the last
 * divider and compares it with the trailing one. The extract methods find fields by position
 * through extractFromString, while indexOfCallIdDivider separates the call id prefix from the
 * session id.
 */
package com.melsaro.optane.core;

import com.melsaro.optane.core.crypto.Common;

/**
 * This class implements functionality for the authentication handling. 
 * 
 */
public class CAbsAuthenticator
{
	/**
	 * Field separator; a field's position is counted by how many of these precede it.
	 */
	private static final String DIVIDER = ":_:";
	/**
	 * Ends an optional leading call id; the same character also sits inside DIVIDER, which
	 * indexOfCallIdDivider must tell apart.
	 */
	private static final String CALL_ID_DIVIDER = "_";
		
	protected boolean checkAuthenticationString(String authenticationString) throws CTdException 
	{
		
		//find the divider 
		int DivIndex = authenticationString.lastIndexOf(DIVIDER);
		
		// With no divider there is no digest to check, so the string is rejected without throwing.
		if (DivIndex==-1)
			return false;

		//extract the encription
		String givenEnc = authenticationString.substring(DivIndex + DIVIDER.length());
		
		//produce the encription and compare
		String currentEnc = Common.digest (authenticationString.substring(0,DivIndex), givenEnc);
		// Exact string equality, so any change to the text before the last divider, or to the
		// digest itself, makes the check fail.
		return (givenEnc.compareTo(currentEnc) == 0);
	}

	public int extractSessionId(String authenticationString) throws CTdException
	{
		int sessionIdStartPosition = 0;
		int sessionIdEndPosition;
		
		// For "7_12:_:proj", callIdIndex is 1, so parsing starts at 2 and stops at the first
		// divider at 4, giving 12; without a call id, parsing starts at 0.
		int callIdIndex = indexOfCallIdDivider(authenticationString);
		
		if (callIdIndex > -1)
			sessionIdStartPosition = callIdIndex + CALL_ID_DIVIDER.length();
		
		sessionIdEndPosition =  authenticationString.indexOf(DIVIDER);
		
		// A string with no divider is read as a bare session id, such as "12" or "7_12".
		if (sessionIdEndPosition == -1)
			sessionIdEndPosition = authenticationString.length();
		
		try
		{
			return Integer.parseInt(authenticationString.substring(sessionIdStartPosition, sessionIdEndPosition));
		}
		catch (NumberFormatException nfe)
		{
			// Raised when the text between the bounds is not a number, for example an empty
			// session id.
			throw new CTdException("Invalid authentication string. The session id can not be extracted" + " : " + authenticationString);
		}
	}

	public int extractCallId(String authenticationString) throws CTdException
	{
		int callId = 0;
		
		int callIdIndex = indexOfCallIdDivider(authenticationString);
		
		// Without a call id prefix there is nothing to parse, so this fails with CTdException.
		if (callIdIndex == -1)
			throw new CTdException("Invalid authentication string. The call id can not be extracted" + " : " + authenticationString);
			
		callId = Integer.parseInt(authenticationString.substring(0, callIdIndex));
		
		return callId;
	}
	
	public String removeCallId(String authenticationString)
	{
		int callIdIndex = indexOfCallIdDivider(authenticationString);
		
		// Strips the prefix, so "7_12:_:x" becomes "12:_:x", the form that
		// buildAuthenticationString produces.
		if (callIdIndex > -1)
			return authenticationString.substring(callIdIndex + CALL_ID_DIVIDER.length());
		
		return authenticationString;	
	}

	/**
		returns the project name part of the authenticationString
	*/
	public String extractProjectName(String authenticationString) throws CTdException
	{
		try
		{
			// Offsets follow buildAuthenticationString's order: 0 session id, 1 project, 2 domain,
			// 3 db type, 4 client IP, 5 user name, 6 client type.
			return extractFromString(authenticationString, 1);
		}
		catch (CTdException tde)
		{
			// The lower-level message, which includes the whole string, is replaced by a
			// field-specific one.
			throw new CTdException("The project name can not be extracted");
		}
	}

	/**
		returns the domain name part of the authenticationString
	*/
	public String extractDomainName(String authenticationString) throws CTdException
	{
		try
		{
			return (extractFromString(authenticationString, 2));
		}
		catch (CTdException tde)
		{
			throw new CTdException("The domain name can not be extracted");
		}
	}

	/**
		returns the parsed Database type part of the authenticationString
	*/
	public int extractDbType(String authenticationString) throws CTdException
	{
		try
		{
			String dbTypeString = extractFromString(authenticationString, 3);
			return Integer.parseInt(dbTypeString);
		}
		catch (CTdException tde)
		{
			throw new CTdException("The database type can not be extracted");
		}
	}

	/**
		returns the Client IP to be used
	*/
	public String extractClientIP(String authenticationString) throws CTdException
	{
		try
		{
			return extractFromString(authenticationString, 4);
		}
		catch (CTdException tde)
		{
			throw new CTdException("The client IP can not be extracted");
		}
	}

	/**
		returns the user name part of the authenticationString
	*/
	public String extractUserName(String authenticationString) throws CTdException
	{
		try
		{
			return (extractFromString(authenticationString, 5));
		}
		catch (CTdException tde)
		{
			throw new CTdException("The user name can not be extracted");
		}
	}

	/**
		returns the client type part of the authenticationString
	*/
	public String extractClientType(String authenticationString) throws CTdException
	{
		try
		{
			return extractFromString(authenticationString, 6);
		}
		catch (CTdException tde)
		{
			throw new CTdException("The client type can not be extracted");
		}
	}

	/**
		returns the i'th part of the authenticationString. The parts are separated by DIVIDER.
		i starting from 0
	*/
	protected String extractFromString(String authenticationString, int offset) throws CTdException
	{
		int startPos = 0;
		int dividerPos = 0;
		// Skips offset dividers; for example, offset 2 on "12:_:p:_:d:_:..." moves startPos past
		// two dividers to "d".
		for (int i = 0; i < offset; i++)
		{
			dividerPos = authenticationString.indexOf(DIVIDER, startPos);
			if (dividerPos == -1)
				throw new CTdException("Invalid authentication string" + " : " + authenticationString);
			else
				startPos = dividerPos + DIVIDER.length();
		}
		// Each field must be followed by a divider; the client type at offset 6 is followed by the
		// divider before the digest.
		dividerPos = authenticationString.indexOf(DIVIDER, startPos);
		if (dividerPos == -1)
			throw new CTdException("Invalid authentication string" + " : " + authenticationString);

		return authenticationString.substring(startPos, dividerPos);
	}
	
	/**
	 	builds the authentication string (to be sent from the client)
	*/
	public String buildAuthenticationString(ITdSessionContext sessionContext) throws CTdException
	{
		// The field order here defines the offsets that the extract methods use; no call id prefix
		// is added.
		String firstPartOfAuthStr = String.valueOf(sessionContext.getSessionId()) + DIVIDER + sessionContext.getProjectName() + DIVIDER + sessionContext.getDomainName() + DIVIDER + sessionContext.getDbContext().getDbType() + DIVIDER + sessionContext.getClientIP() + DIVIDER + sessionContext.getUserName() + DIVIDER + sessionContext.getClientType().getName();
		
		//append a digest of the first part
		return firstPartOfAuthStr + DIVIDER + Common.digest(firstPartOfAuthStr);
	}

	private int indexOfCallIdDivider(String authenticationString)
	{
		// The first "_" may be the middle of the first ":_:"; if it sits one past the divider
		// start, there is no call id. For "12:_:p", the divider is at 2 and "_" at 3, giving -1;
		// for "7_12:_:p", the indexes are 4 and 1, giving 1.
		int callIdIdx = authenticationString.indexOf(CALL_ID_DIVIDER);
		
		int firstDividerIdx = authenticationString.indexOf(DIVIDER);
		if (firstDividerIdx + 1 == callIdIdx)
			callIdIdx = -1;
		
		return callIdIdx;
	}

}
