package com.melsaro.sitescope.ems.remedy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicket;
import com.melsaro.sitescope.ems.remedy.settings.RemedyConfiguration;

import java.util.Properties;

/**
 * Topaz notifications handler for Remedy EMS ticket handling
 */
public class ARsTicketNotificator extends RemedyARsEventSource implements AbstractARsNotificator {

    /**
     * Stays 0 until a notification sets it; the int overload sets it directly, the Properties
     * overload parses it from "_EmsEventType".
     */
    private int m_iEventType = 0;           // received from Topaz
    private Properties m_NotificationProperties;  // received from Topaz
    private RemedyARsEvent m_Event;
    private RemedyARsHandler m_Handler;
    private HelpDeskTicket[] m_aTickets;

    // logger
    private static Log s_Logger = LogFactory.getEasyLog(ARsTicketNotificator.class);

    /**
     * A null handler is allowed: completeNotificationInfoFromRemedy creates a RemedyARsHandler on
     * first use.
     */
    public ARsTicketNotificator(RemedyARsHandler handler) {
        m_NotificationProperties = new Properties();
        connectToGeneric();
        m_Handler = handler;
    }

    /**
     * retrieving the complete data of the original ticket
     * @param properties - properties given from Topaz as data of the ticket. We are looking
     * for a ticket that matches this data. When a ticket is found, the notification properties
     * are replaced by the fields of the first matching ticket
     * @throws RemedyARsException
     */
    public void completeNotificationInfoFromRemedy(Properties properties) throws RemedyARsException {
        s_Logger.debug("ARsTicketNotificator::completeNotificationInfoFromRemedy: properties:" + properties);
        // The clear runs on the previous map before the reference is swapped, so the caller's
        // object is kept and filled in from here on.
        m_NotificationProperties.clear();
        m_NotificationProperties = properties;

        s_Logger.debug("ARsTicketNotificator::completeNotificationInfoFromRemedy got these parameters: " + m_NotificationProperties);
        // This adds the interesting ticket fields and empty asset fields to the caller's
        // properties, so the query asks Remedy for them.
        ARsTicketsState.addAllInterestingTicketProperties(m_NotificationProperties);
        s_Logger.debug("ARsTicketNotificator::completeNotificationInfoFromRemedy addAllInterestingTicketProperties returns: " + m_NotificationProperties);
        // "_EmsEventType" must be present and numeric; a missing or non-numeric value throws
        // NumberFormatException out of this method.
        buildEventType();
        s_Logger.debug("ARsTicketNotificator::completeNotificationInfoFromRemedy buildEventType returns: " + m_NotificationProperties);

        // translating the EMS call id into the configured case id field
        setEventID();

        s_Logger.debug("ARsTicketNotificator::completeNotificationInfoFromRemedy will get ticket with these parameters: " + m_NotificationProperties);
        if (m_Handler == null) {
            m_Handler = new RemedyARsHandler();
        }
        // A failed query is logged and the method returns normally, leaving m_aTickets empty.
        try {
            m_aTickets = m_Handler.getTickets(m_NotificationProperties);
        } catch (EmsApiException e) {
            s_Logger.error("Error in: " + e.apiAction() + ", error " + e.getMessage(), e);
            m_aTickets = new HelpDeskTicket[0];
            return;
        }
        // On no match the properties stay as the query criteria, not ticket fields;
        // handleNotification then logs and returns false.
        if (m_aTickets.length == 0) {
            s_Logger.info("Warning: ARsTicketNotificator::completeNotificationInfoFromRemedy: couldn't find even 1 ticket that match the criteria for the properties " + m_NotificationProperties);
            return;
        } else if (m_aTickets.length > 1) {
            // We just want one ticket...
            s_Logger.info("Warning: ARsTicketNotificator::completeNotificationInfoFromRemedy: more than 1 ticket found that match the criteria. Handling only the first Ticket. Properties: " + m_NotificationProperties);
        }
        // From here the notification data is the fields of the first matching ticket.
        m_NotificationProperties.clear();
        m_NotificationProperties = m_aTickets[0].getFields();
    }

    /**
     * retrieving the complete data of the original ticket
     * @param iType - the type of notification as given by Topaz
     * @param properties - properties given from Topaz as data of the ticket. We are looking
     * for a ticket that matches this data
     * @throws RemedyARsException when the notification type isn't supported
     */
    public void completeNotificationInfoFromRemedy(int iType, Properties properties) throws RemedyARsException {
        // The type is stored before the check, so an unsupported type stays in the field after the
        // exception.
        m_iEventType = iType;

        // we support now only type 2 events: Events that indicate ticket state changes
        if (m_iEventType != 2) {
            s_Logger.info("Warning: completeNotificationInfoFromRemedy failed: type of notification event " + iType + " isn't supported");
            throw new RemedyARsException("get Notification", "Event different from status change isn't supported");

        }
        completeNotificationInfoFromRemedy(properties);
    }
    
    /**
     * Handling notification on status from Topaz
     * Updating the ticket state with the found ticket and
     * creating a ARsEvent when the ticket has changed
     * @return true when an event was created
     * @throws RemedyARsException
     */
    public boolean handleNotification() throws RemedyARsException {
        // Returns true only when the ticket differs from the cached one, passes the required field
        // check, and the factory returns an event.
        boolean bResult = false;
        ARsTicketsState ticketsState = ARsTicketsState.getInstance();
        
        m_Event = null;

        // A null state instance is not treated as disabled; processing goes on without updating
        // ticket state.
        if (ticketsState != null && ticketsState.isMonitorEnabled() == false) {
            s_Logger.debug("The monitor is disabled, will do nothing");
            return false;
        }

        // Prepared before the ticket checks so the event carries these properties; the ticket
        // count is checked only after the state update.
        Properties notificationForTopaz = prepareToTopaz(m_NotificationProperties);
        s_Logger.debug("ARsTicketNotificator::completeNotificationInfoFromRemedy: notification properties are: " + notificationForTopaz);
        
        HelpDeskTicket ticket;
        // m_aTickets must have been set by completeNotificationInfoFromRemedy before this;
        // otherwise the length access throws NullPointerException.
        if (ticketsState != null && m_aTickets.length > 0 && (ticket = m_aTickets[0]) != null) {
            bResult = ticketsState.updateTicketState(ticket.getID(), ticket);
        }
        if (m_aTickets.length == 0) {
            s_Logger.error("ARsTicketNotificator::completeNotificationInfoFromRemedy: NO TICKETS");
            return false;
        }

        if (bResult == true) {
            m_Event = RemedyARsEventFactory.getInstance().createEvent(m_iEventType, notificationForTopaz);
        }
        
        return (m_Event != null);
    }

    /**
     * Sending the notification directly on to Topaz
     * @return true when succeeded
     */
    public boolean sendNotificationToTopaz() {
        // m_Event is null when handleNotification created no event, or when it was never called.
        return sendToTopaz(m_Event);
    }

    /**
     * the "_EmsParam1" field holds the EMS call id.
     * It is removed and its value is put under the case id element as it is defined in the config file
     */
    private void setEventID() {

        // An empty id is ignored in any letter case and "_EmsParam1" stays in the properties.
        String sID = (String)m_NotificationProperties.get("_EmsParam1");
        if(sID == null || sID.equalsIgnoreCase(""))
            return;
        
        m_NotificationProperties.remove("_EmsParam1");
        // The value moves to the key named by the "HelpDesk"/"CaseID" configuration entry, so the
        // query matches on the configured case id field.
        RemedyConfiguration.getInstance().putProperty(m_NotificationProperties, RemedyConfiguration.getInstance().getProperty("HelpDesk", "CaseID"), sID);
    }

    /**
     * Getting the event type string, translating it to integer and
     * removing it from the notification properties
     */
    private void buildEventType() {
        String sType = (String) m_NotificationProperties.get("_EmsEventType");
        // A missing type gives NumberFormatException; for example "2" gives event type 2.
        Integer iType = new Integer(sType);
        m_iEventType = iType.intValue();
        m_NotificationProperties.remove("_EmsEventType");
    }
}
