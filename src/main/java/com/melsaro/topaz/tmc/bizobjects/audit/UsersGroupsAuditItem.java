package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 * The audit item for Users Groups
 */
public class UsersGroupsAuditItem extends TopazAuditItem {

    public UsersGroupsAuditItem() {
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
    public UsersGroupsAuditItem(String sAuditText, int iCustomerId, int iUserId,
                          int iOpertionId, int iReporterEntityType) {
        // Must run before setContext, because the base constructor sets CONTEXT_PROFILE.
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
        // Marks user group records in the shared audit table.
        setContext(new Integer(AuditManager.Context.CONTEXT_USERS_GROUPS));
    }
}
