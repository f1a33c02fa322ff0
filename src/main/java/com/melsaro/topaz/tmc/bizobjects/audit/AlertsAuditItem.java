package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 *
 * This class holds data about audit on the alerts profiles
 */
public class AlertsAuditItem extends ProfileAuditItem {

    /**
     * constructor
     */
    public AlertsAuditItem() {
    }

    /**
     * constructor
     *
     * @param sAuditText -the audit text
     * @param iCustomerId -the customer of the object
     * @param iUserId -the id of the user who was involved in the change
     * @param iOpertionId -what operation was done on the object
     * @param profileId -the id of the profile
     * @param iReporterEntityType -the type of the reporting entity
     */
    public AlertsAuditItem(String sAuditText, int iCustomerId, int iUserId, int iOpertionId, int profileId, int iReporterEntityType) {
        // The profile id is handled by ProfileAuditItem; this class only fixes the context.
        super(sAuditText, iCustomerId, iUserId, iOpertionId,profileId, iReporterEntityType);
        // Alerts audits are told apart from other audits by the context value 7.
        setContext(new Integer(AuditManager.Context.CONTEXT_ALERTS_MANAGEMENT));
    }

}
