/*
 * Home interface the container uses to create a remote web-trace business-process object with no
 * arguments.
 */
package com.melsaro.topaz.tmc.bizprocess.webtrace.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

public interface WebTraceHome extends TopazBizProcessHome
{
	public  WebTraceRemote create() throws java.rmi.RemoteException, javax.ejb.CreateException;
}
