package com.melsaro.topaz.tmc.bizprocess.audit.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * The home interface for the business logic of the Audit TBP.
 */
public interface AuditHome extends TopazBizProcessHome
{
    /**
     * The return type must stay AuditRemote, because AuditFactory casts the result of this call to
     * AuditTBP.
     */
    AuditRemote create() throws RemoteException, CreateException;

} // End of the AuditHome interface
