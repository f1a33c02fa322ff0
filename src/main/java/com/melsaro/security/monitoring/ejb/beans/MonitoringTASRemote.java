package com.melsaro.security.monitoring.ejb.beans;

import com.melsaro.security.monitoring.ejb.MonitoringTASTBP;

import javax.ejb.EJBObject;

/**
 * Remote Interface for the Monitoring TAS Stateless Session Bean.
 */
public interface MonitoringTASRemote extends MonitoringTASTBP, EJBObject
{
	//no more methods
}
