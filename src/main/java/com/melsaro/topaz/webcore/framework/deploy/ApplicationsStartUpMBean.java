package com.melsaro.topaz.webcore.framework.deploy;

/**
 * ApplicationsStartUpMBean MBean for start up Application Framework
 */
public interface ApplicationsStartUpMBean
{

 /**
 *  start applications
 */
     public void start();

 /**
 *  get Applications info
 */
     public String applicationsInfo();

 /**
 *  reload  Applications
 * @param  flavor
 * @throws Exception
 */
     public String loadApplications(String flavor)  throws Exception;
}
