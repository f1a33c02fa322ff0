package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 * The audit item for BAC Admin Settings
 */
public class SettingsAuditItem extends TopazAuditItem  {

    public SettingsAuditItem() {
    }

    /**
     * Basic constructor.
     *
     * @param sAuditText
     * @param iUserId user who create the audit. NEVER is null
     * @param iOpertionId operation id, string should be in OPERATION_ID table
     * @param iReporterEntityType see @line DBScheme.#OPERATION_ID
     */
    public SettingsAuditItem(String sAuditText, int iUserId,
                          int iOpertionId, int iReporterEntityType) {
        // The customer id is always fixed at 1 here, so settings records carry no caller customer.
        super(sAuditText, 1, iUserId, iOpertionId, iReporterEntityType);
        // Marks settings records; it overrides the base default CONTEXT_PROFILE.
        setContext(new Integer(AuditManager.Context.CONTEXT_SETTINGS_MANAGER));
    }
}
