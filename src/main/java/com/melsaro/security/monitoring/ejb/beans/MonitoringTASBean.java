package com.melsaro.security.monitoring.ejb.beans;

import com.melsaro.security.monitoring.ejb.MonitoringTASImpl;

/**
 * Stateless session bean of the monitoring resources (home MonitoringTASHome, remote
 * MonitoringTASRemote); its business methods come from MonitoringTASImpl.
 */
public class MonitoringTASBean extends MonitoringTASImpl
{
}
