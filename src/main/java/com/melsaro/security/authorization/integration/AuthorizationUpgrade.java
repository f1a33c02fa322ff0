package com.melsaro.security.authorization.integration;

import com.melsaro.security.authorization.vo.SubjectWrapper;

/**
 * Used to upgrade 
 */
public interface AuthorizationUpgrade {

	/**
	 * This method should return the log string 
	 * @return errorMessgae - the message to be logged
	 */
	public String getErrorLogMessage ();
	/**
	 * This method should return, should errors cause stopping of the process
	 * of should the process continue . 
	 * If it return true upgrade will be aborted and message logged
	 * @return true if the upgrade is fatal for the process.
	 */
	public boolean isFatal ();
	/**
	 * Upgrades the namespace/
	 * @return if the upgrade was succesful
	 */
	public boolean upgrade ();
	
	/**
	 * Used to pass to the manager, who is the subject
	 */
	public void setSubjectWrapper  (SubjectWrapper subject);
	
	
	
	/**
	 * Set versions of the old namespace and the new one.
	 * @param current
	 * @param target
	 */
        
	public void setVersions(String current, String target) ;

	/**
	 * used to declare namespace where the upgrade is going.
	 * @param namespace
	 */
	public void setNamespace (String namespace);
}
