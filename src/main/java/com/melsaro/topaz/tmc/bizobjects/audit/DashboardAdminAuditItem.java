package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 *
 * This class holds data about audit on the dashboard admin
 */
public class DashboardAdminAuditItem extends TopazAuditItem {

    /**
     * constructor
     */
    public DashboardAdminAuditItem() {
    }

    /**
     * constructor
     *
     * @param sAuditText -the audit text
     * @param iCustomerId -the customer of the object
     * @param iUserId -the id of the user who was involved in the change
     * @param iOpertionId -what operation was done on the object
     * @param iReporterEntityType -the type of the reporting entity
     */
    public DashboardAdminAuditItem(String sAuditText, int iCustomerId, int iUserId, int iOpertionId, int iReporterEntityType) {
        // The fields shown in the parameters are set by TopazAuditItem; this class only adds the
        // context.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
        // The context value 24 marks dashboard admin audits.
        setContext(new Integer(AuditManager.Context.CONTEXT_DASHBOARD_ADMIN));
    }
}
