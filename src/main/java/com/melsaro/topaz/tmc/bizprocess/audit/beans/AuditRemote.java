package com.melsaro.topaz.tmc.bizprocess.audit.beans;

import com.melsaro.topaz.tmc.bizprocess.audit.AuditTBP;

import javax.ejb.EJBObject;

/**
 * The remote interface for the business logic of Audit TBP.
 */
public interface AuditRemote extends AuditTBP, EJBObject
{

} // End of the AuditRemote interface
