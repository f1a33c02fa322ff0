package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 * J2EE profile record for the Audit and History
 */
public class J2EEProfileAuditItem extends TopazAuditItem {

    public J2EEProfileAuditItem() {
    }

    /**
     * Basic constructor.
     *
     * @param sAuditText
     * @param iCustomerId customer who module the report
     * @param iUserId user who create the audit. NEVER is null
     * @param iOpertionId operation id, string should be in OPERATION_ID table
     * @param proflieID profile id on which the user has performed the audit action
     * @param iReporterEntityType see @line DBScheme.#OPERATION_ID
     */
    public J2EEProfileAuditItem(String sAuditText, int iCustomerId, int iUserId,
                                int iOpertionId, int proflieID, int iReporterEntityType) {
        // The base constructor writes the default context CONTEXT_PROFILE, so setContext must run
        // after it to replace that value.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
        // The profile id is stored in the generic LOG_CONTEXT1 column of the shared audit table.
        setProfileId(proflieID);
        // Tags this row as a J2EE profile record; it overwrites the base default.
        setContext(new Integer(AuditManager.Context.CONTEXT_J2EE_PROFILE));
    }

    /**
     * Set the id of the profile on which the user performed the operation.
     * @param iProfileId
     */
    public void setProfileId(int iProfileId)
    {
        // LOG_CONTEXT1 is the same key that fromResultSet fills when reading rows back.
        m_data.put("LOG_CONTEXT1", new Integer(iProfileId));
    }

    /**
     * return value of the profile id field
     * @return
     */
    public Integer getProfileId(){
        // Returns null on an item built with the no-arg constructor until a profile id is set or
        // loaded.
        return ((Integer)m_data.get("LOG_CONTEXT1"));
    }
}
