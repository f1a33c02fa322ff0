package com.melsaro.topaz.tmc.bizprocess.agent.beans;

import com.melsaro.topaz.tmc.bizprocess.agent.AgentTBP;

import javax.ejb.EJBObject;

/**
 * This is the remote interface for the Agent enterprise bean.
 */
public interface AgentRemote extends AgentTBP, 	EJBObject
{
}//AgentRemote
