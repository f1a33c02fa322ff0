/*
 * Pairs one request with its response, which can be set afterwards.
 */
package com.melsaro.topaz.cmdb.shared.manage;

public interface CmdbSession {
    public String getID();
    public CmdbRequest getReqest();
    public CmdbResponse getResponse();
    public void setResponse(CmdbResponse response);
}
