package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 *
 * This class holds data about audit on the ci status alerts
 */
public class CIStatusAlertsAuditItem extends TopazAuditItem {

    /**
     * constructor
     */
    public CIStatusAlertsAuditItem() {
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
    public CIStatusAlertsAuditItem(String sAuditText, int iCustomerId, int iUserId, int iOpertionId, int iReporterEntityType) {
        // The fields shown in the parameters are set by TopazAuditItem; this class only adds the
        // context.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
        // The context value 25 separates CI status alert audits from the other audits in the log.
        setContext(new Integer(AuditManager.Context.CONTEXT_CI_STATUS_ALERTS_MANAGEMENT));
    }

}
