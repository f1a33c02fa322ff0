package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 * The audit item for View Mangers
 */
public class ViewManagerAuditItem extends TopazAuditItem  {

    public ViewManagerAuditItem() {
    }

    /**
     * Basic constructor.
     *
     * @param sAuditText
     * @param iCustomerId customer who module the report
     * @param iUserId user who create the audit. NEVER is null
     * @param iOpertionId operation id, string should be in OPERATION_ID table
     * @param iReporterEntityType see @line DBScheme.#OPERATION_ID
     */
    public ViewManagerAuditItem(String sAuditText, int iCustomerId, int iUserId,
                          int iOpertionId, int iReporterEntityType) {
        // Must run before setContext, because the base constructor sets CONTEXT_PROFILE.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
        // Marks view manager records; SlaAuditItem defaults its reporter type to 22,
        // a separate column.
        setContext(new Integer(AuditManager.Context.CONTEXT_VIEW_MANAGER));
    }
}
