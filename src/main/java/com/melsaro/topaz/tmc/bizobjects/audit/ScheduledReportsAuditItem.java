package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 * The audit item for Schedule Reports
 */
public class ScheduledReportsAuditItem extends ProfileAuditItem {

    public ScheduledReportsAuditItem() {
    }

    /**
     * Basic constructor.
     *
     * @param sAuditText
     * @param iCustomerId customer who module the report
     * @param iUserId user who create the audit. NEVER is null
     * @param iOpertionId operation id, string should be in OPERATION_ID table
     * @param profileId
     * @param iReporterEntityType see @line DBScheme.#OPERATION_ID
     */
    public ScheduledReportsAuditItem(String sAuditText, int iCustomerId, int iUserId,
                          int iOpertionId, int profileId, int iReporterEntityType) {
        // ProfileAuditItem stores profileId in LOG_CONTEXT1 and sets CONTEXT_PROFILE.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, profileId, iReporterEntityType);
        // Runs last so this context replaces the CONTEXT_PROFILE set by ProfileAuditItem.
        setContext(new Integer(AuditManager.Context.CONTEXT_SCHEDULED_REPORTS_MANAGEMENT));
    }
}
