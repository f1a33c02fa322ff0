package com.melsaro.topaz.tmc.bizprocess.audit;

import com.melsaro.topaz.tmc.bizobjects.audit.AuditItem;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;

/**
 * Remote business interface for audit writes, queries and purges.
 */
public interface AuditTBP extends TopazBizProcess
{
	public TMCResponse writeAudit(AuditItem item) throws RemoteException;

	public TMCResponse writeProfileAudit(java.lang.String sAuditText,
									  int iProfileId,
									  int iCustomerId, int iUserId, int iOpertionId, int iReporterEntityType) throws RemoteException;

	/**
	 * Gets the audit items.
	 *
	 * @param iContentType identifies the audit data type to get.
	 * @param iCountLimit maximum number of rows to return.
	 * @param iNumToSkip number of rows to skip.
	 */
	public TMCResponse getAuditItems(int iContentType, Integer iReporterType, Integer iCountLimit, Integer iNumToSkip, AuditFilter auditFilter) throws RemoteException;

	/**
 * deleteAudit
 *
 * @param days - all data older than this amount of days will be deleted.
 */
	public void deleteAudit(int days) throws RemoteException;
}
