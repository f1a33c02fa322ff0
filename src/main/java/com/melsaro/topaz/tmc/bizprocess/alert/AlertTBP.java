package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertContainer;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertException;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Interface for the alerts business process bean.
 */
public interface AlertTBP extends TopazBizProcess {

    //recipients info

    /**
     * Inserts single recipient into the database.
     *
     * @param customerID specific customer ID.
     * @param new_recipient XML Element node.
     *
     * @return TMCResponse : <Response><Value>[new recipient ID]</Value>
     *                                 <Code>0</Code><Str/></Response>.
     */
    public TMCResponse insertRecipient(int customerID, Element new_recipient) throws RemoteException;

    //insert recipient by customer
    public TMCResponse insertRecipientByCustomer(int customerID, Element recipient) throws RemoteException;

    /**
     * Inserts a recipient given as a business object.
     *
     * @param recipient recipient business object
     */
    public TMCResponse insertRecipientObject(Recipient recipient) throws RemoteException;

    /**
     * Updates a single recipient in the database.
     *
     * @param customerID specific customer ID.
     * @param recipient XML Element node.
     *
     * @return true or false
     */
    public boolean updateRecipient(int customerID, Element recipient) throws RemoteException;

    /**
     * Returns all the recipients which are defined for the customer.
     *
     * @param customerID specific customer ID.
     *
     * @return XML Element node.
     *
     *      <RecipientInfo> XML Element node.
     */
    public TMCResponse getRecipients(int customerID) throws RemoteException;

    /**
     * Returns all the recipients which are defined for the customer and the
     * alerts which are related to the recipient.
     *
     * @param customerID specific customer ID.
     *
     * @return XML Element node.
     *
     *  <recipient rec_id=X provider_id=X format_id=X is_active=C is_stateful=[0|1]>
     *    <ra_assignment alert_id=X severity_id=X />+
     * </recipient>+
     */
    public TMCResponse getCustomerRecipientsInfo(int customerID) throws RemoteException;

    /**
     * Returns all the recipients which are defined for the customer basic information
     *
     * @param customerID specific customer ID.
     *
     * @return XML Element node.
     *
     *  <recipient rec_id=X rec_name='Y' is_stateful=[0|1]>
     *    <ra_assignment alert_id=X alert_name='Y' />+
     * </recipient>+
     */
    public TMCListResponse getCustomerRecipientsBasics(int customerID) throws RemoteException;

    /**
     * Returns specific  recipient .
     *
     * @param customerID specific customer ID.
     * @param recipientID specific recipient ID.
     *
     * @return XML Element node.
     *
     *  <Response>
     *   <Value>
     *    <recipient rec_id=X provider_id=X format_id=X is_active=C is_stateful=[0|1]>
     *      <ra_assignment alert_id=X severity_id=X>
     *        <scr_assignment script_id=X />*
     *      </ra_assignment>+
     *    </recipient>+
     *   </Value>
     *  </Response>
     */
    public TMCResponse getRecipient(int customerID, int recipientID) throws RemoteException;

    /**
     * Returns specific recipient as a business object.
     *
     * @param customerID specific customer ID.
     * @param recipientID specific recipient ID.
     */
    public TMCResponse getRecipientObject(int customerID, int recipientID) throws RemoteException;


    //AlertContainer literature start

    /**
     * Delete a specific alert
     * @return
     */

    public boolean deleteAlert(int customerID, int alertID) throws RemoteException;

    /**
     * Delete specific alerts
     * @param customerID
     * @param delete_alerts element node containing alert IDs
     * @return
     * @throws RemoteException
     */
    public boolean deleteAlerts(int customerID, Element delete_alerts) throws RemoteException;

    /**
     * Delete specific action or actionProperty
     * @return
     * @throws RemoteException
     */
    public boolean deleteAction(int customerID, int actionID) throws RemoteException;
    /**
     * Update alerts
     * @param customerID
     * @param alerts element node containing alerts data
     * @return
     * @throws RemoteException
     */
    public boolean updateAlerts(int customerID, Element alerts) throws RemoteException;

    /**
     * connect CreateAssignmentTO(action node) element to alert
     * @param customerID
     * @param alertID
     * @param createActions
     * @return
     * @throws RemoteException
     */
    public boolean connectAlertActions(int customerID, int alertID, Element createActions) throws RemoteException;

    /**
     * connect AlertRecepientsAssignments: element to alert
     * @param customerID
     * @param alertID
     * @param recipientIDs
     * @return
     * @throws RemoteException
     */
    public boolean connectAlertRecipients(int customerID, int alertID, Element recipientIDs) throws RemoteException;

    /**
     * connect recipient to AlertRecepientsAssignments elements
     * @param customerID
     * @param recipeintID
     * @param alertRecipientIDs
     * @return
     * @throws RemoteException
     */
    public boolean connectRecipientAlerts(int customerID, int recipeintID, List alertRecipientIDs) throws RemoteException;

    /**
     * disconnect recipient from recipient assignments
     * @param customerID
     * @param recipeintID
     * @param recipientAssignmentArray
     * @return
     * @throws RemoteException
     */
    public boolean disconnectRecipientAlerts(int customerID, int recipeintID, List recipientAssignmentArray) throws RemoteException;

    //AlertContainer literature end

    /**
     * Inserts Alerts into the database.
     *
     * @param alerts XML Element node.
     *
     * @return TMCResponse : <Response><Value>[new alert ID *]</Value>
     *                                 <Code>0</Code><Str/></Answer>.
     *
     *   *: Ids of rows that were updated in the database, comma separated if there are more than one.
     */
    public TMCResponse insertAlerts(int customerID, Element alerts) throws RemoteException;

    /**
     * Inserts Action into the database.
     *
     * @param actions XML Element node.
     *
     * @return TMCResponse : <Response><Value>[new action ID]</Value>
     *                                 <Code>0</Code><Str/></Response>.
     */
    public TMCResponse insertActions(int customerID, Element actions) throws RemoteException;

    /**
     * Inserts Action properties into the database.
     *
     * @param properties XML Element node.
     */
    public TMCResponse insertActionProperties(int customerID, int actionId, Element properties) throws RemoteException;

    /**
     * Returns Alerts customers.
     *
     * @param customerID specific customer ID.
     *
     * @return XML Element node.
     *
     * Alert structure: <alert ... >
     * For example, Recipient structure: <recipient ... >
     *
     */
    public TMCResponse getAlerts(int customerID) throws RemoteException;

    /**
     * Delete Recipient from the database.
     *
     * @param customerID specific customer ID.
     * @param recipientID specific recipient ID.
     *
     * @return boolean :true if successful.
     */
    public boolean deleteRecipient(int customerID, int recipientID) throws RemoteException;

    /**
     * Delete Recipients from the database.
     *
     * @param recipients XML Element node.
     *
     * @return boolean :true if successful.
     */
    public boolean deleteRecipients(Element recipients) throws RemoteException;

    /**
     * Inserts Format into the database.
     *
     * @param new_format formats XML .
     *
     * @return TMCResponse : <Response><Value>[new format ID]</Value>
     *                                 <Code>0</Code><Str/></Response>.
     */
    public TMCResponse insertFormats(String new_format) throws RemoteException;

    /**
     * Get notification format
     *
     * @param formatId format id
     * @return TMCResponse the format data
     * @throws RemoteException
     */
    public TMCResponse getFormat(int formatId) throws RemoteException;


    /**
     * Get notification format related POJO
     *
     * @param formatId format id
     * @return TMCResponse for the format related POJO
     * @throws RemoteException
     */
    public TMCResponse getFormatObject(int formatId) throws RemoteException;

    /**
     * Returns all the notification formats which are defined.
     *
     * @return XML Element node.
     *
     *      <NotificationFormat>+ XML Element node.
     */
    public TMCResponse getFormats() throws RemoteException;

    /**
     * Returns all the notification formats which are defined for the customer
     *
     * @param customerId
     * @return XML Element node.
     *
     *      <NotificationFormat>+ XML Element node.
     */
    public TMCListResponse getCustomerFormats(int customerId) throws RemoteException;


    /**
     * Delete specific notification formats
     *
     * @param formats XMLs' list
     * @return true if delete successfully
     * @throws RemoteException
     */
    public boolean deleteFormats(Element formats) throws RemoteException;


    /**
     * Update notification formats
     * @param formats list of formats
     * @return true if update successfully
     * @throws RemoteException
     */
    public boolean updateFormats(Element formats) throws RemoteException;

    /**
     * Delete specific notification format
     *
     * @param formatId format id
     * @return true if deleted successfully
     * @throws RemoteException
     */
    public boolean deleteFormat(int formatId) throws RemoteException;

    /**
     * Create notification format
     * @param notificationFormat notification format business object
     * @return
     * @throws RemoteException
     */
    public boolean createFormat(NotificationFormat notificationFormat) throws RemoteException;

    /**
     * Update notification format
     * @param format notification format business object
     * @return true if successfull
     * @throws RemoteException
     */
    public boolean updateFormat(NotificationFormat format) throws RemoteException;

    /**
     * Get formats with their recipients dependencies
     * @param formatId specifie format id to retrieve dependencies
     * @return
     * @throws RemoteException
     */
    public TMCResponse getFormatsInUse(int formatId) throws RemoteException;

    /**
     * Returns all the notification formats ,notification formats profiles dependencies array and notification dependencies array
     *
     * @return XML Element node.
     *
     *      <NotificationFormat>+ XML Element node.
     */
    public TMCResponse getFormatsDetails() throws RemoteException;

    /**
     * Returns all the providers which have recipients related with the
     * pass customer ID.
     *
     * @param customerID specific customer ID.
     *
     * @return XML Element node.
     *
     *   <NotificationProvider>
     *      <Recipient>
     */
    public TMCResponse getProviders(int customerID) throws RemoteException;
    /**
     * Returns all the providers which have recipients related with the
     * pass customer ID - as a list
     *
     * @param customerID specific customer ID.
     */
    public TMCListResponse getProvidersList(int customerID) throws RemoteException;

    /**
     * Returns all the alert severities.
     *
     * @return XML Element node.
     *
     *      <AlertSeverity>*+ XML Element node.
     */
    public TMCResponse getAlertSeverities() throws RemoteException;


    //new DS

    /**
     * Returns all the recipients which are defined.
     *
     * @return TMCElementResponse
     *   <Response>
     *    <Value>
     *      <recipient ... /> *
     *    <Value>
     *   <Response>
     */
    public TMCElementResponse getAllRecipients() throws RemoteException;

    /**
     * Returns all the recipients which are defined for the customer and the
     * alerts which are related to the recipient.
     *
     * @param customerID specific customer ID.
     *
     * @return XML Element node.
     *
     *   <Response>
     *     <Value>
     *       <recipient ... /> *
     *     </Value>
     *   </Response>
     */
    public TMCElementResponse getCustomerRecipients(int customerID) throws RemoteException;


    /**
     * Returns all the recipients which are defined.
     *
     * @return serialized xdr of <AlertsProfileInfo>* XML Element node.
     *
     *
     */
    public TMCByteArrayResponse getRecipientsAsXDR() throws RemoteException;


    /**
     * Returns all the providers which are defined.
     *
     * @return XML Element node.
     *
     *      <notification_provider>* XML Element node.
     */
    public TMCElementResponse getNotificationProviders() throws RemoteException;

    /**
     * Return all the alerts for the customer, might retrieve variables too
     * @param customerID
     * @return
     * @throws RemoteException
     */
    public TMCListResponse awGetAlerts(int customerID) throws RemoteException;

    /**
     * Get all alert dependencies metadata
     * @return
     * @throws RemoteException
     */
    public TMCElementResponse getAllAlertDependencies() throws RemoteException;

    /**
     * Retrieve profile dependency from DB
     * @param profileId
     * @return
     * @throws RemoteException
     */
    public TMCElementResponse getProfileAlertDependency(int profileId) throws RemoteException;

    /**
     * get customer dependency
     * @param customerID
     * @return
     * @throws RemoteException
     */
    public TMCElementResponse getCustomerAlertDependencies(int customerID) throws RemoteException;

    /**
     * get max alarm from alarms table
     * @param profileId
     * @return
     * @throws RemoteException
     */
    public TMCElementResponse getMaxAlarmIdFromAlarms(int profileId) throws RemoteException;

    /**
     * get max alarm from notificator status
     * @param profileId
     * @return
     * @throws RemoteException
     */
    public TMCElementResponse getMaxAlarmIdFromNotificatorStatus(int profileId) throws RemoteException;

    /**
     * Report notification status.
     *
     * @param customerId customer id
     * @param profileId profile id owner of the alert
     * @param alertId original alert id that caused the notification
     * @param providerId provider id
     * @param recipientId recipient id for which the notification should be sent
     * @param formatId format id of the notification
     * @param status status of the notification ( 0 OK, 1 Bad, 2 Goodafterbad
     * @param additionalInfo additional info on the status.
     * @param resendCount number of retries to send the notification
     * @return
     * @throws RemoteException
     */
    public TMCResponse reportNotificationStatus(int customerId, int profileId, int alertId, int providerId, int recipientId, int formatId, int status, String additionalInfo, int resendCount)
            throws RemoteException;

    /**
     * Report an alert.
     *
     * @param customerID
     * @param profileId
     * @param formatID
     * @param alarmID
     * @param alpdId
     * @param scriptId
     * @param locationId
     * @param orgId
     * @param scriptName
     * @param txName
     * @param statusString
     * @param ignore
     * @param details
     * @return
     * @throws RemoteException
     */
    public TMCResponse reportAlert(int customerID, int profileId, int formatID, int alarmID,
                                   int alpdId, int scriptId, int locationId, int orgId, String scriptName,
                                   String txName, String statusString, int ignore, String details)
            throws RemoteException;

    /**
     * Returns all the recipients which are defined for the customer
     *
     * @param customerID specific customer ID.
     *
     * @return List<String[]>
     *      String[k][1] isStateful
     *      String[k][3] recID
     */
    public TMCListResponse getRecipientsInfo(int customerID) throws RemoteException;

    /**
     * Returns Alert assigned to the customer.
     *
     * @param customerID specific customer ID.
     * @param alertID specific alert ID.
     *
     * @return <Response><Value>Alert XML</Value>...
     */
    public TMCResponse getAlert(int customerID, int alertID) throws RemoteException;

    /**
     * Updates status of all alerts passed in the map.
     *
     * @param alertStatusesMap
     * @param customersZone
     * @return
     */
    public TMCResponse updateAlertStatuses(Map alertStatusesMap, int customersZone) throws RemoteException;

	/**
     * Returns enabled transactions
     *
     * @param customerId
     * @param profileId
     * @param lastSampleTime
     */
	public TMCElementResponse getTransactionsRawData(int customerId, int profileId, Date lastSampleTime) throws RemoteException ;

	/**
     * Returns sample raw data
     *
     * @param customerId
     * @param profileId
     * @param lastSampleTime
     */
	public TMCElementResponse getSampleRawData(int customerId, int profileId, Date lastSampleTime) throws RemoteException ;

    /**
     *
     * Insert Alert
     *
     * @param alert_container
     * @return newly added alert ID *: Ids of rows that were updated in the database, comma separated if there are more than one.
     * @throws RemoteException
     */
    public TMCResponse insertAlert(AlertContainer alert_container) throws RemoteException;

    /**
     * Get Alerts
     * @param customer_id
     * @return
     * @throws RemoteException
     * @throws AlertException
     */
    public AlertContainer[] getAlertObjects(int customer_id) throws RemoteException, AlertException;

    /**
     * Get specific alert
     * @param customer_id
     * @param alert_id
     * @return
     * @throws RemoteException
     * @throws AlertException
     */
    public AlertContainer getAlertObject(int customer_id, int alert_id) throws RemoteException, AlertException;

    /**
     * Update alert info
     * @param alert_container
     * @return
     * @throws RemoteException
     */
    public boolean  updateAlert(AlertContainer alert_container) throws RemoteException;

    /**
     * Unlike the other methods, this one also declares SQLException, so callers must handle it in
     * addition to RemoteException.
     */
    public TMCListResponse getAlertsBasicInfo(int [] alertIds) throws RemoteException, SQLException;

    /**
     * The result is a byte array serialized as XDR, not XML. Callers must decode it with the
     * matching XDR struct.
     */
    public TMCByteArrayResponse getAlertsAsXDR(int customer_id) throws RemoteException;

    /**
     * The result is XDR-encoded profile information. AlertProfileInfoXDR in this package is the
     * struct that carries per-profile session and filter arrays.
     */
    public TMCByteArrayResponse getAlertsProfileInfoAsXDR(int customer_id) throws RemoteException;
    
    /**
     * Returns all the Alert engines stataus.
     * @param timezoneOffset: TimeZone offset in minutes for the client to be able to format the date string
     * @return XML in the format:
     *        <AlertEngineStatus id="31" name="engine 31" last_seen="1231661237" active="0">31</AlertEngineStatus>  <-- fileNumber
     *        <AlertEngineStatus id="38" name="engine 38" last_seen="1231661237" active="1">38</AlertEngineStatus>
     */
    public TMCResponse getActiveAlertEngines(long timezoneOffset) throws RemoteException;
    
    /* For API
     * @param custVariableName :custom variable name
     * @param custVariableValue :custom variable value
     * 
     * @return List<CustomersInfo> 
     * */
    public TMCResponse getAllCustomersVariableAPI(String custVariableName, String custVariableValue);
}
