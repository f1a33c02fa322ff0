package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 * The audit item for RUM
 */
public class RUMAuditItem extends TopazAuditItem  {

    public RUMAuditItem() {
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
    public RUMAuditItem(String sAuditText, int iCustomerId, int iUserId,
                          int iOpertionId, int iReporterEntityType, int engineId) {
        // The base constructor sets CONTEXT_PROFILE, so the override below has to come after it.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
        // Marks RUM records in the shared audit table.
        setContext(new Integer(AuditManager.Context.CONTEXT_RUM));
        // The engine id takes the LOG_CONTEXT1 slot, which other item types use for profile or
        // host ids.
        setEngineId(engineId);
    }

    public void setEngineId(int engineId)
    {
        m_data.put("LOG_CONTEXT1", new Integer(engineId));
    }

    public Integer getEngineId(){
        return ((Integer)m_data.get("LOG_CONTEXT1"));
    }
}
