package com.melsaro.sitescope.ems.remedy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiContext;
import com.melsaro.sitescope.ems.amapi.shared.EmsApiException;
import com.melsaro.sitescope.ems.framework.Configuration;
import com.melsaro.sitescope.ems.helpdesk.HelpDeskTicket;
import com.melsaro.sitescope.ems.remedy.settings.RemedyConfiguration;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Singleton class for saving the current tickets state
 * holding also a hash map of last tickets to be able to check against the current state
 * and create a list of tickets that were changed since the last polling
 * <p/>
 * An EMS API context is constructed from the Remedy monitor properties
 * and is used to build the name of the tickets data file
 */
public class ARsTicketsState extends RemedyARsEventSource {

	/**
	 * The full file name adds a hash of the configuration and API context, so each setup gets its
	 * own data file.
	 */
	private static final String EMS_FILE_PREFIX = Configuration.EMS_CONF_FULL_PATH + 
		"remedy" + File.separator + "ems";
	
	private static final String EMS_FILE_SUFFIX = ".dat";
	
    /**
     * Lazily created without synchronization; concurrent first calls could each create an
     * instance.
     */
    private static ARsTicketsState s_Instance = null;


    private boolean m_bIsInitialized = false;
    private boolean m_bIsSyncEnabled = false;   // defines if this EMS is in Sync mode or not
    private int m_iNumberOfChangedTickets = 0;
    /**
     * Replaced by the file contents in deserializeTickets, then set to the current tickets after
     * each update.
     */
    private HashMap m_hmLastTickets = new HashMap();         // tickets were found in the previous discovery (to be saved at the end of the procedure)
    private HashMap m_hmCurrentTickets = new HashMap();      // tickets that found in the current discovery
    /**
     * Rebuilt on each poll; the previous contents are used to avoid preparing the same changed
     * ticket twice.
     */
    private HashMap m_hmTicketsToTopaz = new HashMap();      // tickets that are currently in process of created/updated
    private HelpDeskTicket[] m_aTickets;
    private RemedyARsHandler m_Handler = null;
    
    private EmsApiContext m_EmsApiContext = null;
    


    private static Log s_Logger = LogFactory.getEasyLog(ARsTicketsState.class);

    /**
     * Not synchronized; callers must not reach this from several threads before the first instance
     * exists.
     */
    public static ARsTicketsState getInstance() {
        if (s_Instance == null) {
            s_Instance = new ARsTicketsState();
        }
        return s_Instance;
    }

    /**
     * adds to the given properties the interesting ticket fields and the asset category, type and item fields
     *
     * @param properties - the properties to fill; nothing is done when null
     */
    public static void addAllInterestingTicketProperties(Properties properties) {
        if(properties==null)
            return;

        // valuesToKeys turns the configured field values into keys, which are added to the query
        // properties.
        Properties ticketProperties = RemedyConfiguration.valuesToKeys(RemedyConfiguration.getInstance().getInterestingTicketProperties());
        properties.putAll(ticketProperties);

        // The asset fields are put with empty values so they are always requested, whatever the
        // configuration lists.
        RemedyConfiguration.getInstance().putProperty(properties, "Assets", "Category", "");
        RemedyConfiguration.getInstance().putProperty(properties, "Assets", "Type", "");
        RemedyConfiguration.getInstance().putProperty(properties, "Assets", "Item", "");

    }

    /**
     * initializing the state singleton with the remedy configuration file
     * @param sRemedyConfigFilePath - the remedy configuration file full path
     * @param bIsSyncEnabled - a flag indicating whether Topaz polls tickets, thus this monitor needs not
     * to compare ticket information between different polls
     */
    public void initialize(String sRemedyConfigFilePath, boolean bIsSyncEnabled) {
        // The sync flag is set even if initialization fails below.
        m_bIsSyncEnabled = bIsSyncEnabled;

        setRemedyConfigFilePath(sRemedyConfigFilePath);

        try {
            // The context and handler are built only once; later calls do not rebuild them from
            // new monitor properties.
            if (m_EmsApiContext == null) {
                m_EmsApiContext = new EmsApiContext(RemedyConfiguration.getInstance().getRemedyMonitorProperties());
            }
            if (m_Handler == null) {
                m_Handler = new RemedyARsHandler();
            }

            super.initialize();
            // Set only when every step above succeeds; otherwise getTicketsFromRemedy returns -1.
            m_bIsInitialized = true;
        } catch (Exception e) {
            RemedyARsException.setRemedyStatus("Failed to initialize Remedy configuraion from the file " + sRemedyConfigFilePath + ", error:" + e);
            s_Logger.error("ARsTicketsState::initialize failed. Cannot init Remedy configuraion from file " + sRemedyConfigFilePath, e);
        }
    }

    /**
     * will inform the calling service if initialize had succeeded
     *
     * @return true if its safe to query
     */
    public boolean isInitialized() {
        return m_bIsInitialized;
    }

    /**
     * Retrieving tickets from Remedy - upon a polling request from Topaz
     *
     * @return number of tickets prepared to be sent to Topaz, -1 on error
     * @throws RemedyARsException
     */
    public int getTicketsFromRemedy() throws RemedyARsException {
        try {
            if (!isInitialized()) {
                s_Logger.error("ARsTicketsState is not initialized!");
                return -1;
            }
            Properties propertiesForQuery = new Properties();

            // Extracting tickets from the file to check if exist
            deserializeTickets();

            ARsTicketsState.addAllInterestingTicketProperties(propertiesForQuery);
            propertiesForQuery.put("_InterestingTicketsQuery", RemedyConfiguration.getInstance().getTicketsQuery());

            s_Logger.debug("ARsTicketsState::getTicketsStateFromRemedy: querying Remedy tickets with properties " + propertiesForQuery);

            m_aTickets = m_Handler.getTickets(propertiesForQuery);

        } catch (EmsApiException e) {
            RemedyARsException.setRemedyStatus("Failed to retrieve Remedy tickets, " + e.getMessage());
            s_Logger.error("ARsTicketsState::getTicketsStateFromRemedy: error " + e.getMessage() + ", apiAction = " + e.apiAction(), e);
            return -1;
        }
        // Runs only after a successful query; serializing afterwards saves this poll's tickets for
        // the next comparison.
        updateTicketMaps();
        serializeTickets();

        return m_hmTicketsToTopaz.size();
    }

    public int getNumberOfChangedTickets() {
        return m_iNumberOfChangedTickets;
    }

    /**
     * Returns -1 on failure, matching ARsTicketSerializer.serialize.
     */
    public int serializeTickets() {
        int iNumberOfTickets = -1;

        try {
            iNumberOfTickets = ARsTicketSerializer.serialize(m_hmCurrentTickets, getFileName());
        } catch (Exception e) {
            RemedyARsException.setRemedyStatus("Failed to serialize Remedy tickets, error: " + e);
            s_Logger.error("ARsTicketsState::serializeTickets: exception " + e + " while trying to serialize tickets to the file " + getFileName(), e);
        }

        return iNumberOfTickets;
    }

    public int deserializeTickets() {
        m_hmLastTickets.clear();
        try {
            // The serializer returns an empty map when the file is missing, so the first poll
            // reports every ticket.
            m_hmLastTickets = ARsTicketSerializer.deserialize(getFileName());
        } catch (Exception e) {
            RemedyARsException.setRemedyStatus("Failed to deserialize Remedy tickets, error: " + e);
            s_Logger.error("ARsTicketsState::deserializeTickets: unknown error occured when trying to load saved tickets from file, exception " + e, e);
        }

        return m_hmLastTickets.size();
    }

    /**
     * updates the two hash maps, current tickets details and tickets to notify about. the current tickets map holds
     * the current state of all tickets including the ones that didn't need any notifier update.
     * <p/>
     * In non sync mode, when last tickets exist, only tickets that differ from the last saved ones
     * are prepared for Topaz. Otherwise all current tickets are prepared.
     */
    protected boolean updateTicketMaps() throws RemedyARsException {
        // A copy of the last batch sent to Topaz, so a ticket already sent in that batch is not
        // prepared again.
        HashMap hmPreviousTicketsToTopaz = new HashMap();

        hmPreviousTicketsToTopaz.putAll(m_hmTicketsToTopaz);
        m_hmTicketsToTopaz.clear();
        m_iNumberOfChangedTickets = 0;

        // setting up the new current tickets map by saving the tickets that were returned from the query
        saveCurrentTickets();

        s_Logger.debug("ARsTicketsState::updateTicketMaps Sync is " + ((m_bIsSyncEnabled) ? "enabled" : "disabled"));

        // With sync on, or with no stored tickets, every current ticket is prepared without
        // comparison.
        if (!m_bIsSyncEnabled && !m_hmLastTickets.isEmpty()) {
            Set currentTicketKeys = m_hmCurrentTickets.keySet();
            Iterator iter = currentTicketKeys.iterator();

            s_Logger.debug("ARsTicketsState::updateTicketMaps: preparing the tickets to Topaz");
            while (iter.hasNext()) {
                boolean bPreparedToTopaz = true;
                String sTicketID = (String) iter.next();

                HelpDeskTicket currentTicket = (HelpDeskTicket) m_hmCurrentTickets.get(sTicketID);
                HelpDeskTicket lastTicket = (HelpDeskTicket) m_hmLastTickets.get(sTicketID);
                HelpDeskTicket previousTicketToTopaz = (HelpDeskTicket)hmPreviousTicketsToTopaz.get(sTicketID);
                // Tickets equal to their stored version are skipped; a new ticket has no stored
                // version and counts as changed.
                if (sTicketID == null || currentTicket == null || currentTicket.isEqual(lastTicket)) {
                    continue;
                }
                // A ticket equal to the last one sent is left out of the new send map but still
                // counted as changed.
                if (!currentTicket.isEqual(previousTicketToTopaz)) {
                    s_Logger.debug("ARsTicketsState::updateTicketMaps: preparing the ticket " + currentTicket + " to Topaz, last ticket " + lastTicket);
                    bPreparedToTopaz = prepareTicketToTopaz(sTicketID, currentTicket);
                }
                if (bPreparedToTopaz) {
                    m_iNumberOfChangedTickets++;
                }
            }
        } else {
            s_Logger.debug("ARsTicketsState::updateTicketMaps: no last tickets found, reporting all current tickets (" + m_hmCurrentTickets.size() + ") to Topaz");
            // sending all tickets to Topaz (no checking for tickets state changes)
            prepareTicketsToTopaz(m_hmCurrentTickets);
        }
        // storing the m_hmLastTickets map variable
        m_hmLastTickets.clear();
        // Copies entries so the last map does not share the current map's object.
        m_hmLastTickets.putAll(m_hmCurrentTickets);

        return true;
    }

    /*
     * saving the tickets received in the current query to the map of all current tickets,
     * keyed by the ticket ID
     * NOTE: this function operates only on the ticket list from m_aTickets
     * @return the number of tickets in the current map
     */
    private int saveCurrentTickets() {
        int iNumberOfTickets = 0, iTicketsCount = 0;

        m_hmCurrentTickets.clear();

        // A null m_aTickets leaves the current map empty; duplicate IDs keep the later ticket.
        for (iTicketsCount = 0; (m_aTickets != null && iTicketsCount < m_aTickets.length); iTicketsCount++) {
            m_hmCurrentTickets.put(m_aTickets[iTicketsCount].getID(), m_aTickets[iTicketsCount]);
        }

        iNumberOfTickets = m_hmCurrentTickets.size();

        s_Logger.debug("ARsTicketsState::saveCurrentTickets: tickets in the current map:\n" + m_hmCurrentTickets + ", number of tickets is " + iNumberOfTickets);

        return iNumberOfTickets;
    }

    public boolean updateTicketState(String sTicketID, HelpDeskTicket ticket) throws RemedyARsException {
        boolean bResult = false;

        s_Logger.debug("ARsTicketsState::updateTicketState for ticket (" + sTicketID + "): " + ticket);
        if (ticket != null) {
            // The comparison is against this poll's current tickets, so a ticket not yet polled
            // always counts as changed.
            HelpDeskTicket oldTicket = (HelpDeskTicket) m_hmCurrentTickets.get(sTicketID);

            if (ticket.isEqual(oldTicket)) {
                s_Logger.debug("ARsTicketsState::updateTicketState: ticket with ID " + sTicketID + " hasn't changed");
            } else if (prepareTicketToTopaz(sTicketID, ticket)) {
                s_Logger.debug("ARsTicketsState::updateTicketState: updating the ticket maps with the ticket: " + ticket);
                // The current map is updated only when the ticket was accepted for Topaz.
                m_hmCurrentTickets.put(sTicketID, ticket);
                bResult = true;
            }
        }
        return bResult;
    }

    /**
     * looping over the tickets prepared for topaz, sending each and every ticket to topaz
     * using the framework function and logging the tickets that could not be sent
     */
    public void sendTicketsToTopaz() {
        boolean bSuccess = true;
        int iTicketsCount = 0;
        // Tickets stay in the map after sending; it is rebuilt only by updateTicketMaps.
        Set ticketIDs = m_hmTicketsToTopaz.keySet();
        Iterator iter = ticketIDs.iterator();

        if (m_hmTicketsToTopaz.size() == 0) {
            s_Logger.info("Warning: ARsTicketsState::sendTicketsToTopaz: no tickets available so nothing was send into Topaz");
            return;
        }

        s_Logger.debug("ARsTicketsState::sendTicketsToTopaz with isSync = " + m_bIsSyncEnabled);

        while (iter.hasNext()) {
            String sTicketID = (String) iter.next();
            HelpDeskTicket ticket = (HelpDeskTicket) m_hmTicketsToTopaz.get(sTicketID);
            Properties ticketProperties = ticket.getFields();
            if (m_bIsSyncEnabled) {
                // The flag is set on the Properties returned by getFields; if that is the ticket's
                // own object, the ticket is changed too.
                ticketProperties.setProperty("isSync", "1");
            }
            s_Logger.debug("ARsTicketsState::sendTicketsToTopaz: " + ticket);
            // send the ticket to Topaz
            bSuccess = sendToTopaz(ticketProperties);
            if (!bSuccess) {
                s_Logger.error("ARsTicketsState::sendTicketsToTopaz: couldn't send ticket [" + iTicketsCount + "] to Topaz");
                s_Logger.error("ARsTicketsState::sendTicketsToTopaz: ticket details: " + ticketProperties);
            }
            iTicketsCount++;
        }
        s_Logger.debug("ARsTicketsState::sendTicketsToTopaz: " + iTicketsCount + " tickets were send into Topaz");
    }

    /**
     * Making sure we populated all the necessary fields for Topaz to accept the ticket
     *
     * @param ticket
     * @return true when all OK
     */
    public boolean checkRequiredFields(HelpDeskTicket ticket) {
        if (ticket == null) return false;

        // Only the asset id is required; a ticket without a valid one is never sent.
        return RemedyConfiguration.isValidPropertyValue(ticket.getAssetID());
    }


    /**
     * preparing a ticket according to its id to be sent to topaz
     *
     * @param sTicketID
     * @param ticket
     * @return true when the ticket was added to the tickets to topaz map
     */
    private boolean prepareTicketToTopaz(String sTicketID, HelpDeskTicket ticket) {
        boolean bResult = false;

        if (sTicketID == null || ticket == null) {
            s_Logger.error("ARsTicketsState::prepareTicketToTopaz: ticket ID =  " + sTicketID + ", ticket = " + ticket);
            return false;
        }

        // Rejected tickets are logged and not counted as changed.
        if ((bResult = checkRequiredFields(ticket))) {
            m_hmTicketsToTopaz.put(sTicketID, ticket);
        } else {
            s_Logger.info("Warning: ARsTicketsState::prepareTicketToTopaz: checkRequiredFields failed for the ticket (ID = " + sTicketID + "): " + ticket);
        }

        return bResult;
    }

    /**
     * Adds the tickets from the given hashmap to the tickets to topaz map
     *
     * @param hmTickets
     * @return false when the map is null or any ticket could not be prepared
     */
    private boolean prepareTicketsToTopaz(HashMap hmTickets) {
        if (hmTickets == null) {
            return false;
        }
        boolean bResult = true;
        Set ticketIDs = hmTickets.keySet();
        Iterator iter = ticketIDs.iterator();

        while (iter.hasNext()) {
            String sTicketID = (String) iter.next();
            if (prepareTicketToTopaz(sTicketID, (HelpDeskTicket) hmTickets.get(sTicketID))) {
                // Each accepted ticket is counted; a single rejection makes the result false while
                // the loop keeps going.
                m_iNumberOfChangedTickets++;
            }
            else
                bResult=false;
        }
        return bResult;
    }

    // ***************************** PRIVATE MEMBERS SECTION ********************************** //
    // privatizing ctor for singleton
    private ARsTicketsState() {
    }

	private String getFileName() {	
		// The name depends on the configured properties and the API context through their
		// hashCode; changing either gives a new file and every ticket is reported again.
		// m_EmsApiContext must be set by initialize first.
		return EMS_FILE_PREFIX + 
			Integer.toString(RemedyConfiguration.getInstance().
				getInterestingTicketProperties().hashCode() + m_EmsApiContext.hashCode())
			+ EMS_FILE_SUFFIX;
	
	}

}
