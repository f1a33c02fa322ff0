/*
 * Sends a system ticket's email to subscribed recipients, plus a summary copy to the operations
 * address. sendNotification stops early if the notification scope is none, the message or subject
 * is empty, or no operations address is configured. Otherwise it gets addresses from
 * getTicketRecipients, which picks the location query or the general query by ticket type. Both
 * queries join recipients, notifications and ticket subscriptions in the management database and
 * keep a row only when the ticket's severity reaches the subscriber's numeric filter. The message
 * is HTML-encoded on the ticket itself before sending. main runs a standalone lookup of one system
 * table value.
 */
package com.melsaro.topaz.tmc.bizprocess.systemnotifications;

import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tms.datastore.dbscheme.TMSScheme;
import com.melsaro.topaz.tms.utils.MailService;
import com.melsaro.topaz.tms.utils.TMSUtils;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Category;

public class SystemNotificationsHelper 
{
	  /**
	    * class's logger
	    */
		protected transient Category _category = Log4jCategoryFactory.getInstance(systemNotificationsImplClass == null ? (systemNotificationsImplClass=loadClass("com.melsaro.topaz.tmc.bizprocess.systemnotifications.SystemNotificationsImpl")) : systemNotificationsImplClass);
	
		/**
		 * Cache for the Class the logger is keyed to; it is null until the first instance's
		 * initializer loads it by name.
		 */
		static Class systemNotificationsImplClass;

    /**
     * this method sends the notification message for the ticket.
     * @param ticket
     * throws Exception
     */
    void sendNotification(SystemTicket ticket) throws Exception{
        
        //check that the ticket notification scope is not set to NONE
    	if(ticket.getNotificationScope() == SystemTicket.NOTIFICATION_SCOPE_NO_CUSTOMERS)
        {
        	// A notification scope of NOTIFICATION_SCOPE_NO_CUSTOMERS means no mail at all, not even the copy to the operations
        	// address.
        	_category.debug("The notification scope of the ticket is none , therefore no email will be sent.");
        	return;
        }
        
    	// The scope check comes before the message and subject checks, so a ticket with no
    	// customers returns even when its message or subject is missing.
    	_category.debug("The notification scope of the ticket is "+ticket.getNotificationScope());

    	//check that the ticket email message and subject are not null
        if((ticket.getEmailMessage() == null)||(ticket.getEmailMessage().length() == 0))
        {
        	// An empty or null message ends the call with no mail at all, not even the summary
        	// copy to the operations address.
        	_category.warn("The ticket does not contain any email information , therefore no email will not be sent.");
        	return;
        }
        if((ticket.getEmailSubject() == null)||(ticket.getEmailSubject().length() == 0))
        {
        	_category.warn("The ticket does not contain any subject information , therefore no email will not be sent.");
        	return;
        }
        
        //get the ticket recipients
        String[] recipients = getTicketRecipients(ticket);
  
        // The operations address is both the sender and the target of the summary copy, so when it
        // is empty no mail goes out, although the recipient queries above have already run.
        String from = TMSUtils.getOperationsEmail();
        if ((from == null) || (0 == from.length())){
                _category.error("Operations email is null please check system table key.");
            return;
        }
   
        if (_category.isDebugEnabled())
            _category.debug("Mail server:" + TMSUtils.getMailServer() + ";supportMail:" + from);
        
        // Two joins of the same addresses: toRecip uses ";" for the mail call, and sbRecipientList
        // uses "; " for the readable summary. For recipients r1 and r2 this gives "r1;r2" and "r1;
        // r2".
        StringBuffer toRecip = new StringBuffer();
        StringBuffer sbRecipientList = new StringBuffer();

        for (int i=0; i<recipients.length; i++) {
            if (i > 0) { 
                toRecip.append(";");
                sbRecipientList.append("; ");
            }
            toRecip.append(recipients[i]);
            sbRecipientList.append(recipients[i]);
        }
        String strRecipients = toRecip.toString();
        if (_category.isDebugEnabled())
            _category.debug("The recipients for this Ticket are " + strRecipients);
        
        // Encodes the message in place on the ticket, so the caller's ticket is changed and both
        // mails below use the encoded text. Calling this method twice on the same ticket encodes
        // it twice.
        ticket.setEmailMessage(HTMLUtil.doHTMLEncoding(ticket.getEmailMessage()));
        
        // With no recipients the customer mail is skipped, but the summary copy below is still
        // sent, carrying the note that no recipients matched.
        if (recipients.length > 0) 
        {
        	MailService.sendMessage(from, strRecipients, ticket.getEmailSubject(), 1, "", ticket.getEmailMessage(), true);
        	_category.debug("Mail sent successfully to customers.");
        } else
        {
			sbRecipientList.append("No matching recipients found for this ticket.");
			_category.debug("Mail was not sent to customers,no recipients found(NOC should get an email).");
        }
        // send mail to the mms noc with information about the customers who got the mail also
		String emailBody = ticket.getEmailMessage() + "<BR><BR><B>This email was sent to the following recipients:</B><BR>";
		emailBody += sbRecipientList.toString();
		// This copy is always sent once the checks above pass, and it lists every address that got
		// the customer mail in a single message.
		MailService.sendMessage(from, from, ticket.getEmailSubject(), 1, "", emailBody, false);
		_category.debug("mail sent successfully to MMS NOC.(" +from+")");
    }

    /**
     * this method return an array of email addresses that match the ticket events
     * this method calls the appropriate method to get the location or general
     * tickets recipients
     * @param ticket
     * @return an array of the recipients email addresses
     */
    String[] getTicketRecipients(SystemTicket ticket) throws SQLException{
        
        // Ticket types other than TICKET_TYPE_LOCATION and TICKET_TYPE_GENERAL yield an empty array, which makes sendNotification send
        // only the summary copy.
        String[] recipientsAdd = new String[0];
        
        // Each ticket type is matched against exactly one query, and the helper it calls checks
        // the type again.
        if (ticket.getTicketType() == SystemTicket.TICKET_TYPE_LOCATION) {
            recipientsAdd = getLocationTicketRecipients(ticket);
        }else if (ticket.getTicketType() == SystemTicket.TICKET_TYPE_GENERAL){
            recipientsAdd = getGeneralTicketRecipients(ticket);
        }

        return recipientsAdd;
    }

    /**
     * return an array of the emails of the recipients subscribed to general tickets
     * bulid the sql query and run it
     * @param ticket
     * @return an array of the recipients email addresses
     * @throws SQLException
     */
    private String[] getGeneralTicketRecipients(SystemTicket ticket)throws SQLException{
        
        //check the type of the ticket in case it was entered wrong
        if(ticket.getTicketType() != SystemTicket.TICKET_TYPE_GENERAL){
            // Calling this with any type other than general is a programming error and throws
            // before any database work is done.
            throw new IllegalArgumentException("SystemNotifications:the ticket type for this method is wrong should be general ticket only.");
        }
        
        //build the sql query string using the data dispatcher
        //ensure the natural join of the tables

        ArrayList recipients = new ArrayList();
        
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();

        SelectQuery select = DatabaseQueryFactory.createSelect();
        // DISTINCT applies to the selected pair of address and filter, so one address with two
        // different filters can come back twice and get mail twice.
        select.setDistinct(true);
        select.addTable(DBScheme.MngObj.RECIPIENTS);
        select.addTable(DBScheme.MngObj.NOTIFICATIONS);
        select.addTable(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION);
        
        // Condition.EQ is used for every join and filter in these queries.
        select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID, Condition.EQ, DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_SESSION_ID);
        select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID, Condition.EQ, DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_ID);
        select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, Condition.EQ, TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_CUSTOMER_ID);
        select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID, Condition.EQ, TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_RECIPIENT_ID);
        
        select.addCondition(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_TYPE_ID, Condition.EQ, 100);
        // Since the guard above allows only general tickets, this restricts subscriptions to the
        // general ticket type.
        select.addCondition(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_TICKET_TYPE, Condition.EQ, ticket.getTicketType());
        // Each row yields the recipient's target address and the subscription's filter text, which
        // the loop reads as a minimum severity.
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA);
        select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER1);
                
        ResultSet rs = null;
        QueryExecutor exec = null;
        
        try 
        {
              exec = QueryExecutorFactory.create(mngDbCtx, select);
              if(_category.isDebugEnabled())
                  _category.debug("General ticket recipients="+exec.getQueryString());
              rs = exec.executeAndGetResultSet();
              while (rs.next())
              {
                  // The default of 0 means a null or empty filter accepts every ticket whose
                  // severity is 0 or more.
                  int subscriberSeverity=0;
                  String recipAddress = rs.getString(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA.getName());
                  String severityFilter = rs.getString(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER1.getName());
                  if ((severityFilter!=null) && (severityFilter.length() > 0)){
                      // A filter that is not an integer throws NumberFormatException, which ends
                      // the whole lookup; the finally block still releases the resources.
                      subscriberSeverity = Integer.parseInt(severityFilter);
                  }
                  // Example: with filter "3", a ticket of severity 2 skips this recipient, while
                  // severity 3 or 5 adds the recipient.
                  if (ticket.getSeverity() >= subscriberSeverity ){
                  recipients.add(recipAddress);
                  }
              }
        }
        finally 
        {
            // A failure to close the result set is logged and not rethrown, so the executor and
            // query are recycled even when closing fails.
            try 
            {
                if (rs != null) rs.close();
            }
            catch (Exception e)
             {
                 _category.error("Could not close result set, when run query for location tickets.",e);
              }  
              DSUtil.recycle(exec);
              DSUtil.recycle(select);
        }        
        // Returns an empty array when no row passes the severity test, which makes
        // sendNotification send only the summary copy.
        return (String[]) recipients.toArray(new String[0]);
    }

    /**
     * this method fetch the email addressed of the recipients related to the given location data
     * bulid the sql query for the correct property and run it
     * @param ticket
     * @return an array of the recipients email addresses
     * @throws SQLException
     */
    private String[] getLocationTicketRecipients(SystemTicket ticket)throws SQLException{
        
        //check the type of the ticket in case it was entered wrong
        if(ticket.getTicketType() != SystemTicket.TICKET_TYPE_LOCATION){
            throw new IllegalArgumentException("SystemNotifications:the ticket type for this method is wrong should be location ticket only.");
        }
        
        //build the sql query string
        //ensure the natural join of the tables
        
        ArrayList recipients = new ArrayList();
        
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();

    SelectQuery select = DatabaseQueryFactory.createSelect();
    select.setDistinct(true);
    select.addTable(DBScheme.MngObj.HOSTS);
    select.addTable(DBScheme.MngObj.SESSIONS);
    select.addTable(DBScheme.MngObj.HOSTSESSIONS);
    select.addTable(DBScheme.MngObj.NOTIFICATIONS);
    select.addTable(DBScheme.MngObj.RECIPIENTS);
    select.addTable(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION);

    // Limits hosts to those whose location id matches the ticket's entity ID, so the ticket's
    // entity is read as a location.
    In locations =
      new In(DBScheme.MngObj.HOSTS_cols.H_LOCID, ticket.getEntityID());

    select.addCondition(locations);
    select.addCondition(
      DBScheme.MngObj.HOSTSESSIONS_cols.HS_SESSIONID,
      Condition.EQ,
      DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
    select.addCondition(
      DBScheme.MngObj.HOSTSESSIONS_cols.HS_HOSTID,
      Condition.EQ,
      DBScheme.MngObj.HOSTS_cols.H_ID);
    select.addCondition(
      DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID,
      Condition.EQ,
      DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_SESSION_ID);
    select.addCondition(
      DBScheme.MngObj.RECIPIENTS_cols.RECP_ID,
      Condition.EQ,
      DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_ID);

    select.addCondition(
        DBScheme.MngObj.RECIPIENTS_cols.RECP_ID,
        Condition.EQ,
        TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_RECIPIENT_ID);

    select.addCondition(
        DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, 
        Condition.EQ, 
        TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_CUSTOMER_ID);
    
    // Ties the subscribing customer to the customer that owns the session on a matching host, so
    // only customers with sessions on hosts at that location are reached.
    select.addCondition(
            TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_CUSTOMER_ID,
            Condition.EQ,
            DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID);

    // Also requires the subscription's recipient to be the notification's recipient, matching the
    // join of recipients to notifications above.
    select.addCondition(
            TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_RECIPIENT_ID,
            Condition.EQ,
            DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_ID);
    select.addCondition(
      DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_TYPE_ID,
      Condition.EQ,
      100);
    select.addCondition(
        TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_TICKET_TYPE,
        Condition.EQ, ticket.getTicketType());
    
    select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA);
    select.addField(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER1);
                
    ResultSet rs = null;
    QueryExecutor exec = null;
    try {
        exec = QueryExecutorFactory.create(mngDbCtx, select);
        if(_category.isDebugEnabled())
            _category.debug("locations recipients:"+exec.getQueryString());
        
        rs = exec.executeAndGetResultSet();

          // Uses the same severity rule as the general query: a missing filter means threshold 0,
          // and a non-integer filter throws.
          while (rs.next())
              {
                  int subscriberSeverity=0;
                  String recipAddress =
                      rs.getString(
                          DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA.getName());
                  String severityFilter =
                      rs.getString(TMSScheme.MngObj.TMS_TICKET_SUBSCRIPTION_cols.TTS_FILTER1.getName());
                      if ((severityFilter!=null) && (severityFilter.length() > 0)){
                          subscriberSeverity = Integer.parseInt(severityFilter);
                  }
                  if (ticket.getSeverity() >= subscriberSeverity ){
                  recipients.add(recipAddress);
              }
        }
    } finally {
        try {
            if (rs != null)
                rs.close();
        } catch (Exception e) {
            _category.error(
                "Could not close result set, when run query for location tickets.",
                e);
        }
        DSUtil.recycle(exec);
          DSUtil.recycle(select);
    }
    
        return (String[]) recipients.toArray(new String[0]);
    }

    /**
     * Standalone check: reads SYS_VALUE for the system row named "INT_TEST" from the management
     * database and prints each value as an int. Exceptions are printed rather than thrown, and the
     * executor and query are always recycled.
     */
    public static void main(String[] args)
    {
        
        DbContext mngDbCtx = TMCUtil.getManagementDbContext();

        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addTable(DBScheme.MngObj.SYSTEM);
        
        select.addCondition(DBScheme.MngObj.SYSTEM_cols.SYS_NAME, Condition.EQ, "INT_TEST");
        select.addField(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE);
                
        ResultSet rs = null;
        QueryExecutor exec = null;
        
        try 
        {
              exec = QueryExecutorFactory.create(mngDbCtx, select);
              rs = exec.executeAndGetResultSet();
              while (rs.next())
              {
                  int test = rs.getInt(DBScheme.MngObj.SYSTEM_cols.SYS_VALUE.getName());
                  System.out.println("test value=" +test);
              }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally 
        {              
              DSUtil.recycle(exec);
              DSUtil.recycle(select);
        }        
    }

	/**
	 * Same lookup as in the script repository class: a missing class becomes NoClassDefFoundError,
	 * so it can be used in the logger field initializer.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
}
