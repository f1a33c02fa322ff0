package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 *
 * This class holds data about audit on the client monitor profile
 */
public class ClientMonitorProfileAuditItem extends TopazAuditItem {

    /**
     * constructor
     */
    public ClientMonitorProfileAuditItem() {
    }

    /**
     * constructor
     *
     * @param sAuditText -the audit text
     * @param iCustomerId -the customer of the object
     * @param iUserId -the id of the user who was involved in the change
     * @param iOpertionId -what operation was done on the object
     * @param proflieID -the id of the profile
     * @param iReporterEntityType -the type of the reporting entity
     */
    public ClientMonitorProfileAuditItem(String sAuditText, int iCustomerId, int iUserId, int iOpertionId, int proflieID, int iReporterEntityType) {
        // The base constructor runs first, so the profile id and context are written into m_data
        // afterwards.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
        setProfileId(proflieID);
        // The context value 17 marks client monitor profile audits.
        setContext(new Integer(AuditManager.Context.CONTEXT_CM_PROFILE));
    }

    /**
     * sets the id of the profile this audit is saving to.
     */
    public void setProfileId(int iProfileId) {
        // The profile id is stored in LOG_CONTEXT1, the same column other audit types use for
        // their own ids.
        m_data.put(LOG_CONTEXT1, new Integer(iProfileId));
    }

    /**
     * gets the id of the profile this audit is saving to.
     */
    public Integer getProfileId() {
        // Returns null if no profile id was ever set.
        return (Integer) m_data.get(LOG_CONTEXT1);
    }
}
