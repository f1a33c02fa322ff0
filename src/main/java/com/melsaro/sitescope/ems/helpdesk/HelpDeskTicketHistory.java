package com.melsaro.sitescope.ems.helpdesk;

/**
 * <p>Class: HelpDeskTicketHistory</p>
 * <p>
 * <B> Abstract: </B>Contains the basic operations against a basic HelpDeskTicket history. 
 *
 */
public class HelpDeskTicketHistory extends HdObject {

    /**
     * Field name under which history entries are stored in a ticket.
     */
    public static final String HISTORY_FIELD_NAME = "history";
    private String m_sHistoryDescription;
 
    public HelpDeskTicketHistory() {
    }

    /**
     * Stores the text through the setter, so this constructor and setHistoryDescription have the
     * same effect.
     */
    public HelpDeskTicketHistory(String sHistory) {       
            this.setHistoryDescription(sHistory);
    }
    
    public String getHistoryDescription() {
        return m_sHistoryDescription;
    }
    
    public void setHistoryDescription(String sHistoryDescription) {
        this.m_sHistoryDescription = sHistoryDescription;
    }
}
