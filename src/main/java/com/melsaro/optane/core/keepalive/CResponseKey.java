package com.melsaro.optane.core.keepalive;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IRequestMetaData;

/**
 * Identify a response keys, by session id, call id, authentication, and function
 * id of request.
 *
 * @see IRequestMetaData
 * @see CKeepAliveJob
 */
class CResponseKey {

	/**
	 * Values are copied at construction, so the key stays fixed even if the meta data changes
	 * later.
	 */
	private int m_sessionId;

	private int m_callId;

	private int m_funcId;

	private String m_strAuthentication;

	/**
	 * Constructor - Retrieve keys from request meta data.
	 *
	 * @param reqMetaData
	 *            object represents current user request
	 *
	 * @throws CTdException
	 *             thrown when the keys cannot be read from the request meta
	 *             data
	 */
	protected CResponseKey(IRequestMetaData reqMetaData)
			throws CTdException {
		m_sessionId = reqMetaData.getSessionId();
		m_callId = reqMetaData.getCallId();
		m_funcId = reqMetaData.getFuncId();
		m_strAuthentication = reqMetaData.getAuthenticationString();
	}

	/**
	 * Indicate given object is equal to current key object.
	 *
	 * @return true if all keys are equal.
	 * @see Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof CResponseKey)) {
			return false;
		}
		CResponseKey resp = (CResponseKey) obj;
		// The authentication string must be non-null, because equals and hashCode both dereference
		// it.
		if (m_sessionId == resp.m_sessionId
				&& m_callId == resp.m_callId
				&& m_funcId == resp.m_funcId
				&& m_strAuthentication
						.equals(resp.m_strAuthentication)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns hash code number of object, calculate by by adding together
	 * authentication object hash code, session id, function id, and call id.
	 *
	 * @return hash code number of object
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// Consistent with equals, since equal keys have equal fields. An overflowing sum just
		// wraps. Example: auth hash 100, session 1, func 2, call 3 gives 106.
		return m_strAuthentication.hashCode() + m_sessionId + m_funcId
				+ m_callId;
	}
}
