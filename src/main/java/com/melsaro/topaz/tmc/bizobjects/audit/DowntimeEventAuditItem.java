package com.melsaro.topaz.tmc.bizobjects.audit;

/**
 *
 * This class holds data about audit on the downtime event
 */
public class DowntimeEventAuditItem extends TopazAuditItem {

    /**
     * constructor
     */
    public DowntimeEventAuditItem() {
    }

    /**
     * constructor
     *
     * @param sAuditText -the audit text
     * @param iCustomerId -the customer of the object
     * @param iUserId -the id of the user who was involved in the change
     * @param iOpertionId -what operation was done on the object
     * @param iReporterEntityType -the type of the reporting entity
     * @param eventId -the id of the downtime event
     */
    public DowntimeEventAuditItem(String sAuditText, int iCustomerId, int iUserId, int iOpertionId, int iReporterEntityType, int eventId) {
        super(sAuditText, iCustomerId, iUserId, iOpertionId, iReporterEntityType);
        setContext(new Integer(AuditManager.Context.CONTEXT_DOWNTIME_SCHEDULING));
        // The event id goes to LOG_CONTEXT2, which AgentAuditItem reads back only when the column
        // is not NULL.
        setEventId(eventId);
    }

    /**
     * sets the id of the downtime event related to this audit
     */
    public void setEventId(int eventId) {
        // Overwrites any earlier LOG_CONTEXT2 value.
        m_data.put(LOG_CONTEXT2, new Integer(eventId));
    }

    /**
     * gets the id of the downtime event related to this audit
     */
    public Integer getEventId() {
        // Returns null if no event id was ever set.
        return (Integer) m_data.get(LOG_CONTEXT2);
    }
}
