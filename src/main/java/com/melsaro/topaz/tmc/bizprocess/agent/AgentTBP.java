/*
 * Remote contract for the agent business process, extending TopazBizProcess. Every operation takes
 * the caller's input as a raw byte array and answers with a TMCByteArrayResponse, and any call may
 * fail with java.rmi.RemoteException, which callers must catch or declare.
 */
package com.melsaro.topaz.tmc.bizprocess.agent;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;

import java.rmi.RemoteException;

// ===================== AgentTBP =====================
public interface AgentTBP extends TopazBizProcess
{
    public TMCByteArrayResponse getTime(byte[] comInput)                  throws RemoteException;
    public TMCByteArrayResponse registerAgent(byte[] comInput)            throws RemoteException;
    public TMCByteArrayResponse getJob(byte[] comInput)                   throws RemoteException;
    public TMCByteArrayResponse downloadScript(byte[] comInput)           throws RemoteException;
    public TMCByteArrayResponse updateAdminProps(byte[] comInput)         throws RemoteException;
    public TMCByteArrayResponse getJob5(byte[] comInput)                  throws RemoteException;
}
