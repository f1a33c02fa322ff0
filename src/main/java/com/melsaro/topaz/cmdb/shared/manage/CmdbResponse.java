/*
 * Holds a response's id, message, server running time, context and named results; results are
 * stored as Serializable but returned as Object, so readers cast.
 */
package com.melsaro.topaz.cmdb.shared.manage;

import java.io.Serializable;

public interface CmdbResponse {
    public String getID();
    public String getMessage();
    public void setMessage(String message);
    public long getServerRunningTime();
    public void setServerRunningTime(long serverRunningTime);
    public Object getResult(String resultKey);
    public void addResult(String resultKey, Serializable result);
    public CmdbContext getContext();
}
