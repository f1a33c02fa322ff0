/*
 * Pairs a request with its response. The session has no ID of its own: it reuses the request's ID,
 * which also feeds its digest. The response stays null until setResponse is called.
 */
package com.melsaro.topaz.cmdb.shared.manage.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.CmdbSession;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

public class CmdbSessionImpl extends CmdbBean implements CmdbSession{

	CmdbRequest _reqest;
	CmdbResponse _response;

	/**
	 * The request is not checked for null, and with a null request getID and getDigest throw
	 * NullPointerException.
	 */
	public CmdbSessionImpl(CmdbRequest reqest) {
		_reqest = reqest;
	}

	public String getID() {
		return getReqest().getID();
	}

	public CmdbRequest getReqest() {
		return _reqest;
	}

	public CmdbResponse getResponse() {
		return _response;
	}

	public void setResponse(CmdbResponse response) {
		_response = response;
	}

	public CmdbDigest getDigest() {
		return CmdbDigestFactory.generateDigest(getID());
	}
}
