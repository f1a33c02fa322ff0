package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 *
 * This class holds data about audit on the database
 */
public class DatabaseAuditItem extends TopazAuditItem {

    /**
     * constructor
     */
    public DatabaseAuditItem()
    {
    }

    /**
     * constructor
     * @param sAuditText -the audit text
     * @param iCustomerId -the customer of the object
     * @param iUserId -the id of the user who was involved in the change
     * @param iOpertionId -what operation was done on the object
     * @param iReporterEntityType -the type of the reporting entity
     */
    public DatabaseAuditItem(String sAuditText, int iCustomerId, int iUserId, int iOpertionId, int iReporterEntityType )
    {
      // The fields shown in the parameters are set by TopazAuditItem; this class only adds the
      // context.
      super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
      // The context value 3 marks database audits.
      setContext(new Integer(AuditManager.Context.CONTEXT_DATABASE));
    }
}
