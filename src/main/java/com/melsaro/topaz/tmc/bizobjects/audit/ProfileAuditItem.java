package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 * Profile record  for the Audit and History
 */
public class ProfileAuditItem extends TopazAuditItem {

    public ProfileAuditItem() {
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
    public ProfileAuditItem(String sAuditText, int iCustomerId, int iUserId,
                          int iOpertionId, int proflieID, int iReporterEntityType) {
        // The base constructor sets CONTEXT_PROFILE, the same value this class sets below.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
        // The profile id lives in LOG_CONTEXT1; subclasses such as ScheduledReportsAuditItem
        // inherit this slot.
        setProfileId(proflieID);
        // This matches the base default, but it is set explicitly so it holds if the
        // default changes.
        setContext(new Integer(AuditManager.Context.CONTEXT_PROFILE));
    }

    /**
     * Set the id of the profile on which the user performed the operation.
     * @param iProfileId
     */
    public void setProfileId(int iProfileId)
    {
        // This key is shared with other item types, so only the content id tells the rows apart.
        m_data.put("LOG_CONTEXT1", new Integer(iProfileId));
    }

    /**
     * return value of the profile id field
     * @return
     */
    public Integer getProfileId(){
        // Returns null until a profile id is set or loaded; an unset slot is not read as zero.
        return ((Integer)m_data.get("LOG_CONTEXT1"));
    }
}
