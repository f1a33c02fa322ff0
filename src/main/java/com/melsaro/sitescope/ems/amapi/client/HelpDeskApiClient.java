/*
 * Drives the base client's POST request for help-desk operations. Each request method stores its
 * operation name in the shared context. The base class then posts the configured SiteScope host,
 * port, EMS type, EMS name and that name, plus any field/value pairs, and returns the response
 * lines joined together. Configuration has to come first, through the properties constructor or an
 * initialize method, because the base builds the server URL from host and port on the first
 * request and reuses it afterward. Four request methods turn a reply starting with "Error" into an
 * exception; getStaff neither checks the reply nor throws.
 */
package com.melsaro.sitescope.ems.amapi.client;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;

import java.util.Date;
import java.util.Properties;

public class HelpDeskApiClient extends EmsApiClient
{
    private static Log s_Logger = LogFactory.getEasyLog(HelpDeskApiClient.class);
    
    /**
     * The base no-argument constructor selects communication type 2, so the server URL carries no
     * page or credentials, and the page name and all parameters go in the POST body.
     */
    public HelpDeskApiClient(){
      super();
    }
    
    public HelpDeskApiClient(Properties HelpDeskApiClientProps){
      super();
      // Failures are only logged, so the object is still returned, possibly half configured.
      // readEmsConfig stores host and port before it parses _EmsType and _EmsName, and rejects an
      // absent key or a non-numeric type or name.
      try {
        readEmsConfig(HelpDeskApiClientProps);
      } catch (EmsApiException e) {
        s_Logger.error(e, e); 
       }
    }
    
    public void initialize(String szEmsApiServerCfgFile, String szHelpDeskCfgFile){
        // The server file supplies host and port, and the application file supplies EMS type and
        // name. A failure in the first skips the second, and either failure is only logged.
        try {
            readEmsApiServerConfig(szEmsApiServerCfgFile);
            readEmsApplicationConfig(szHelpDeskCfgFile);
        } catch (EmsApiException e) {
            s_Logger.error(e, e);
        }
    }
    
    /**
     * These are the defaults merged under caller values in initialize(Properties). The empty host
     * passes validation, since only absent keys are rejected, so a caller who never sets
     * SSHostServer gets a URL with an empty host. SSPage is not read by readEmsConfig.
     */
    public Properties getInitializeProperiesNames(){
      Properties props = new Properties();
      props.put("SSHostServer", "");
      props.put("SSPort", "8888");
      props.put("SSPage", "EmsPage");
      props.put("_EmsName", "1");
      props.put("_EmsType", "1");
      return props;
    }
    
    public void initialize(Properties HelpDeskApiClientProps)  throws EmsApiException
    {
      Properties initProperties = getInitializeProperiesNames();
      // Caller entries replace defaults key by key. For example, passing only SSHostServer=h
      // yields port 8888, type 1 and name 1. Unlike the properties constructor, errors propagate
      // to the caller here.
      initProperties.putAll(HelpDeskApiClientProps);
      readEmsConfig(initProperties);
    }
    
    public String createNewTicket(final String[] fieldNames, final String[] Values) throws EmsApiException
    {
    	// The request name lives in the shared context and is posted as _ReqName, so it must be
    	// set before getEmsDataAsXML runs, and each request overwrites the last one. Values needs
    	// at least as many entries as fieldNames, because the base reads Values at each field's
    	// index.
    	this.apiCtx.set_apiRequestName("createNewTicket");
        String xmlResultStr = null;
        xmlResultStr = getEmsDataAsXML(this.apiCtx, fieldNames, Values);
        // The thrown exception carries the whole reply text as its message.
        if (xmlResultStr.startsWith("Error"))
        	throw new EmsApiException("createNewTicket", xmlResultStr);
        return( xmlResultStr );
    }
    
    public String describeCreateNewTicket() throws EmsApiException
    {
    	this.apiCtx.set_apiRequestName("describeCreateNewTicket");
        String xmlResultStr = null;
        // Empty arrays add no field parameters, so only the fixed context parameters are posted.
        String[] fieldNames = new String[0];
        String[] Values = new String[0];
        
        xmlResultStr = getEmsDataAsXML(this.apiCtx, fieldNames, Values);
        if (xmlResultStr.startsWith("Error"))
        	throw new EmsApiException("describeCreateNewTicket", xmlResultStr);
        return( xmlResultStr );
    }
    
    public String getTickets(final String[] fieldNames, final String[] Values) throws EmsApiException
    {
    	this.apiCtx.set_apiRequestName("getTickets");
        String xmlResultStr = null;
        xmlResultStr = getEmsDataAsXML(this.apiCtx, fieldNames, Values);
        if (xmlResultStr.startsWith("Error"))
        	throw new EmsApiException("getTickets", xmlResultStr);
        return( xmlResultStr );
    }
    
    public String getAssets() throws EmsApiException
    {
    	this.apiCtx.set_apiRequestName("getAssets");
        String xmlResultStr = null;
        // Null arrays are accepted, since the base loop stops at once when the field array is
        // null.
        xmlResultStr = getEmsDataAsXML(this.apiCtx, null, null);
        if (xmlResultStr.startsWith("Error"))
        	throw new EmsApiException("getAssets", xmlResultStr);
      
        return( xmlResultStr );
    }

    public String getStaff()
    {
    	this.apiCtx.set_apiRequestName("getStaff");
        String xmlResultStr = null;
        // On a connection failure this logs and returns null instead of throwing. An "Error" reply
        // is returned as if it were data.
        try {
			xmlResultStr = getEmsDataAsXML(this.apiCtx, null, null);
		} catch (EmsApiException e)	{
			s_Logger.error(e, e);
		}
      
        return( xmlResultStr );
    }
    
    public static void main(final String[] argv)
    {
        // A non-empty first argument becomes the Status value; otherwise "Assigned" is used.
        final String value = (argv != null && argv.length >0 && !argv[0].equalsIgnoreCase("")) ? argv[0] : "Assigned";
        final HelpDeskApiClient client = new HelpDeskApiClient();
        
        final Properties props = client.getInitializeProperiesNames();
        if (s_Logger.isDebugEnabled())
          s_Logger.debug("props got init = " + props);
      
        // Replaces the empty default host before initialize, because the URL built on the first
        // request keeps whatever host is set then.
        props.setProperty("SSHostServer", "ems-server.example");
        props.setProperty("SSPort", "8888");
      
        if (s_Logger.isDebugEnabled())
          s_Logger.debug("props after set = " + props);
        
        try {
          client.initialize(props);
        } catch (EmsApiException e1) {
            s_Logger.error(e1, e1);
        }
      
        if (s_Logger.isDebugEnabled())
          s_Logger.debug("Before: the password is set: " + (client.apiCtx.getPassword() != null));

        final String[] fields = { "Case ID+", "Status", "Priority", "Assigned To Individual+", "Summary", "ettr", "Status-History", "Request Urgency", "assetID" };
        final String[] values = { "", value, "", "", "", "", "", "", "" };

        String reply = null;
        long timeNoPrint = 0;
        // This constant is false, so the describe/create/getTickets block below is skipped and
        // only getAssets runs in this try.
        final boolean bDoGetTicket = false;
        try {
            final String[] getTicketFields = {"ettr", "Summary", "Priority", "case.history", "Assigned To Individual+", "Status", "Request Urgency","Case ID+", "Case Type"};
            final String[] getTicketValues = {"", "", "", "", "", "Assigned", "","", ""};
        
            if(bDoGetTicket) {
                reply = client.describeCreateNewTicket();
                if (s_Logger.isDebugEnabled())
                    s_Logger.debug("Remedy describe New Ticket Form:\n" + reply);
            
                final String[] newTicketFields = {"2", "8", "200000003", "200000004", "200000005", "240000005", "240000001", "240000007"};    
                final String[] newTicketValues = {"$USER$", "field8", "Default", "Default", "Default", "requester_login_name_demo_user", "demo_user", "description field 240000007"};
            
                final String[] newTicketFieldsShouldFail = {"8", "200000003", "200000004", "200000005", "240000005", "240000001", "240000007"};    
                final String[] newTicketValuesShouldFail = {"field8", "", "", "", "requester_login_name_demo_user", "BAM", "description field 240000007"};
            
                final String[] newTicketFieldsWithAsset = {"2", "8", "200000003", "200000004", "200000005", "240000005", "240000001", "240000007","assetID"};    
                final String[] newTicketValuesWithAsset = {"$USER$", "field8", "Default", "Default", "Default", "requester_login_name_demo_user", "demo_user", "description field 240000007","000000000000098"};
            
                reply = client.createNewTicket(newTicketFieldsWithAsset, newTicketValuesWithAsset);
                if (s_Logger.isDebugEnabled())
                    s_Logger.debug("Remedy create New Ticket With Asset results (should success in the create):\n" + reply);
            
                reply = client.createNewTicket(newTicketFieldsShouldFail, newTicketValuesShouldFail);
                if (s_Logger.isDebugEnabled())
                    s_Logger.debug("Remedy create New Ticket results (should fail in the create):\n" + reply);
            
                reply = client.createNewTicket(newTicketFields, newTicketValues);
                if (s_Logger.isDebugEnabled())
                    s_Logger.debug("Remedy create New Ticket results (should success in the create):\n" + reply);
            
                reply = client.getTickets(getTicketFields, getTicketValues);
                if (s_Logger.isDebugEnabled())
                    s_Logger.debug("Remedy getTickets with history:\n" + reply);
            
                final String[] getTicketFieldsnoHist = {"Case ID+", "Summary", "ettr", "Assigned To Individual+", "Status"};
                final String[] getTicketValuesNoHist = {"", "", "", "", "Assigned"};
    
                reply = client.getTickets(getTicketFieldsnoHist, getTicketValuesNoHist);
                if (s_Logger.isDebugEnabled())
                    s_Logger.debug("Remedy getTickets without history:\n" + reply);
            }
            
            reply = client.getAssets();
            if (s_Logger.isDebugEnabled())
                s_Logger.debug("Remedy getAssets:\n" + reply);
        
        } catch (EmsApiException e) {
            s_Logger.error(e, e); 
        }

        final boolean bDoGetTickets = true;
        if(bDoGetTickets) {
            final long startTime = new Date().getTime();
            int iArgs = 0;
            // The do-while runs at least once. With no arguments it makes one getTickets call with
            // the default status. With three arguments it makes three calls, using argv[0],
            // argv[1] and argv[2] in turn as Status, which is index 1 in fields.
            do {
                final long startOperationTime = new Date().getTime();
                try {
                    // get Ticket
                    values[1] = (argv != null && argv.length >0) ? argv[iArgs] : value;

                    if (s_Logger.isDebugEnabled()) {
                        s_Logger.debug("calling getTickets with fields: ");
                        for(int i = 0; i < fields.length; i++) {
                            s_Logger.debug(i + " ==> " + fields[i] + "=" + values[i]);
                            s_Logger.debug("\n");
                        }
                        s_Logger.debug("\n");
                    }
                    reply = client.getTickets(fields, values);
                } catch (EmsApiException e1) {
                    s_Logger.error(e1, e1);
                }                
                final long endOperationTimeNoPrint = new Date().getTime();
                if (s_Logger.isDebugEnabled())
                    s_Logger.debug("getTickets no print Opertaion took: in seconds: " + (endOperationTimeNoPrint - startOperationTime)/1000.0  );
                // timeNoPrint sums only the request time, measured before the reply is logged,
                // while endOperationTime below also covers that logging. Dividing milliseconds by
                // 1000.0 gives seconds, so 1500 ms prints as 1.5.
                timeNoPrint += (endOperationTimeNoPrint - startOperationTime);
                if (s_Logger.isDebugEnabled())
                    s_Logger.debug(reply);
                final long endOperationTime = new Date().getTime();
                if (s_Logger.isDebugEnabled())
                    s_Logger.debug("getTickets Opertaion took: in seconds: " + (endOperationTime - startOperationTime)/1000.0  );
                iArgs++;
            } while(iArgs < argv.length);
            final long endTime = new Date().getTime();
            if (s_Logger.isDebugEnabled())
                s_Logger.debug("Whole getTickets took: in seconds: " + (endTime - startTime)/1000.0 + " and with No Print (seconds)= " + timeNoPrint/1000.0);
        }
    }

}
