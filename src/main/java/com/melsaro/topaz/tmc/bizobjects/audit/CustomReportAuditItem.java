package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 *
 * This class holds data about audit of custom reports
 */

public class CustomReportAuditItem extends TopazAuditItem {

    /**
     * constructor
     */
    public CustomReportAuditItem()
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
    public CustomReportAuditItem(String sAuditText, int iCustomerId, int iUserId, int iOpertionId, int iReporterEntityType )
    {
      // The fields shown in the parameters are set by TopazAuditItem; this class only adds the
      // context.
      super(sAuditText,iCustomerId,iUserId,iOpertionId, iReporterEntityType);
      // The context value 20 marks custom report audits.
      setContext(new Integer(AuditManager.Context.CONTEXT_CUSTOM_REPORTS));
    }
}
