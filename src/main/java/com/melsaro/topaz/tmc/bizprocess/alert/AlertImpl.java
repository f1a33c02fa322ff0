/*
 * Serves alert work against two kinds of database: the management database, which holds
 * recipients, notifications, notification formats, providers and alert dependencies, and
 * per-profile databases, which hold alert definitions, actions, their properties and recipient
 * links. Most public methods resolve a DbContext, build queries with DatabaseQueryFactory, run
 * them through a QueryExecutor and return the rows as XML, lists, maps or XDR bytes inside a
 * TMCResponse. Write paths open one transactional connection, pass it to private helpers that
 * never commit, and commit or roll back once at the end. Alert insert and update hold a profile
 * transaction and a management transaction together and commit them one after the other.
 */
package com.melsaro.topaz.tmc.bizprocess.alert;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import com.melsaro.topaz.tmc.datastore.dbscheme.AlertDBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionGroup;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.Null;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import java.sql.SQLException;
import com.melsaro.topaz.tmc.datastore.sql.util.MultiLevelResultSetHelper;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.util.OfflineQueryParamsBinder;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import java.sql.Statement;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.functions.Max;
import com.melsaro.topaz.util.EnhString;
import java.util.Date;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertContainer;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertException;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.DependentAlertBasicInfo;
import org.w3c.dom.Node;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationPropertyArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationPropertyXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.NotificationXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.RecipientArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.RecipientXDR;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import javax.ejb.CreateException;
import javax.naming.NamingException;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertActionArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertActionPropertyArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertActionPropertyXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertActionXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertPropertyArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertPropertyXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertRecipientArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertRecipientXDR;
import com.melsaro.topaz.tmc.bizobjects.alert.AlertXDR;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.datastore.sql.functions.DateAdd;
import com.melsaro.topaz.tmc.datastore.sql.functions.Now;
import com.melsaro.topaz.tmc.response.TMCMapResponse;

/**
 * Manages alert recipients and their notifications.
 */
public class AlertImpl extends TopazStatelessBizProcessDecorator implements AlertTBP {

    /**
     * The logger for this class.
     */
    private static Log _logger = LogFactory.getEasyLog(AlertImpl.class);

    /**
     * The log4j category used for error logging.
     */
    private Category _category = Log4jCategoryFactory.getInstance(AlertImpl.class);

    /**
     * Inserts a recipient</br>
     *
     * @throws RemoteException     failed to execute this action.
     * @return TMCResponse. 
     * @see TMCResponse
     */
    public TMCResponse insertRecipient(int profileId, Element recipient) throws RemoteException {
	// A customer id of -1 tells doInsertRecipient to take the customer from the profile. That
	// branch runs for any profileId of 0 or more, and the recipient is stored with SESSION_ID
	// equal to profileId.
	return doInsertRecipient(profileId, -1, recipient);
    }
    
    /**
     * Inserts a recipient for a given customer
     *
     * @throws RemoteException     failed to execute this action.
     * @return TMCResponse
     * @see TMCResponse
     */
    public TMCResponse insertRecipientByCustomer(int customerId, Element recipient) throws RemoteException {
	// A profile id of -1 selects the customer branch of doInsertRecipient. No profile object is
	// created, and the recipient and its notifications are stored under SESSION_ID 0 for the given
	// customer.
	return doInsertRecipient(-1, customerId, recipient);
    }
	
    /**
     * Resolves the owning customer and rejects a name that customer already uses. It then inserts
     * the RECIPIENTS row and its notifications on one transaction and commits. The result is a
     * success holding the new RECP_ID wrapped in XML, a failure with code -5 for a duplicate name,
     * or a failure with code -1 for any other error after a rollback.
     */
    private TMCResponse doInsertRecipient(
	    int profileId,
	    int customerId,
	    Element recipient
	    ) throws RemoteException {
	//prepare data
	XPathProcessor xPathProcessor = new XPathProcessor();
	// Holds only the one generated recipient id; XMLUtil.getXMLFromVector turns it into the
	// response element once everything is committed.
	Vector recpIDs = new Vector();
	DbContext ManagCtx = null;
	Connection conn = null;
	QueryExecutor executor = null;
	// The element is serialized here and parsed back below, so the XPath lookup runs on a copy
	// built from the string rather than on the caller's node.
	String recipientName = XMLUtil.getXMLString(recipient);
	int iCustomerId = -1;
	ProfileTBP profile = null;
	try
	{

	    // Ids of zero and above go through ProfileFactory to learn the customer. The profile
	    // object is handed to removeEJBObject in finally on every exit, including the
	    // duplicate-name return.
	    if(-1 < profileId) {
		profile = ProfileFactory.create(profileId);
		iCustomerId = profile.getCustomerID().intValue();
	    } else {
		iCustomerId = customerId;
		profileId = 0; // no profile: the recipient is stored under session 0
	    }

	    recipient = XMLUtil.getXMLFromString(recipientName);
	    // Only the first ROW child of the root is read. RECP_NAME and RECP_TIME_DIFF come from its
	    // attributes, and its NOTIFICATIONS child carries the notification rows.
	    Element recipientElem = (Element) xPathProcessor.selectSingleNode(recipient, "ROW");

	    //check if another recipient with the same name exist
	    String recipientNameAttribute = recipientElem.getAttribute("RECP_NAME");
	    WhereClause checkIfNameExist = new WhereClauseImpl();
	    // The duplicate check is scoped to one customer, so the same name under another customer
	    // is accepted.
	    checkIfNameExist.add(new ConditionImpl(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, Condition.EQ, iCustomerId));
	    // Both sides are upper-cased, so the comparison ignores case. With 'Ops' already stored
	    // for customer 7, inserting 'OPS' for customer 7 is refused, while 'OPS' for customer 8 is
	    // inserted.
	    checkIfNameExist.add(new ConditionImpl(new ToUpper(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME), Condition.EQ, recipientNameAttribute.toUpperCase()));

	    // managementDBLookup returns the RECP_NAME of a matching row, or null when none matches.
	    // The lookup runs before, and outside, the transaction opened further down.
	    Object rcptFound = DSUtil.managementDBLookup(
		    DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME,
		    checkIfNameExist,
		    String.class);

	    if(rcptFound != null) {
		// The distinct code -5 lets callers tell a name clash from the -1 used for every other
		// failure. No connection has been taken yet, so nothing needs rolling back.
		return new TMCResponseFailure(-5,"A recipient with the same name already exists");
	    }

	    ManagCtx = TMCUtil.getManagementDbContext(_category);

	    InsertQuery insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
	    insert.setTable(new Table("RECIPIENTS"));

	    // SESSION_ID is profileId, which the customer branch has set to 0. insertNotifications
	    // receives the same value for NOT_RECIPIENT_SESSION_ID, and getRecipient must later be
	    // called with it to find these rows.
	    insert.addFieldValue("SESSION_ID", profileId);
	    insert.addFieldValue("RECP_NAME", recipientNameAttribute);
	    insert.addFieldValue("RECP_TIME_DIFF", recipientElem.getAttribute("RECP_TIME_DIFF"));
	    insert.addFieldValue("RECP_CUSTOMER_ID", iCustomerId);

	    // Every write from here to the commit shares this connection. A failure while writing any
	    // notification or property therefore also undoes the recipient row.
	    conn = DSUtil.getConnectionTransaction(ManagCtx);

	    executor = QueryExecutorFactory.create(ManagCtx,conn,insert);
	    // The generated RECP_ID is the key that links each notification row to this recipient.
	    int recpId = executor.executeAndGetNewId();
	    executor.recycle();

	    recpIDs.addElement(new Integer(recpId));

	    //now handle notifications
	    insertNotifications(
		    ManagCtx,
		    profileId,
		    recpId,
		    (Element)recipientElem.getElementsByTagName("NOTIFICATIONS").item(0),
		    conn);

	    // The commit comes only after every notification and property row has been written, so the
	    // recipient and its notification set are stored together or not at all.
	    conn.commit();

	    Element xmlElem = XMLUtil.getXMLFromVector(recpIDs);
	    TMCResponse rslt = new TMCResponseSuccess(xmlElem);

	    return rslt;
	}
	catch (Exception e)
	{
	    // The serialized input is logged next to the stack trace, so a rejected payload can be
	    // reproduced.
	    _category.error("Error in insertRecipients:", e);
	    _category.error("input XML was: " + XMLUtil.getXMLString(recipient));

	    // Code -1 covers every failure other than a duplicate name. This includes XML without a
	    // ROW element, where getAttribute on the null element throws, and non-numeric scheduling
	    // times.
	    TMCResponse rslt = new TMCResponseFailure(-1, "Can't create result set: " + e.getMessage());

	    try {
		// A rollback is attempted only when a connection was obtained; failures before
		// getConnectionTransaction have written nothing.
		if (conn != null) conn.rollback();
	    } catch (Exception ex) {
		_category.error("Error in rollback:", ex);
	    }

	    return rslt;
	}
	finally {
	    try {
		if (conn != null) {
		    // The connection is released on both the success and the failure path, after the
		    // commit or rollback above.
		    DSUtil.releaseTransactionConnection(ManagCtx,conn);
		}

		DSUtil.recycle(executor, _category);
	    }
	    catch (Exception e) {
		_category.warn("Problem in finally clause:", e);
	    }

	    // Releases the profile created in the profile branch; in the customer branch, profile is
	    // still null when passed here.
	    BizProcessUtils.removeEJBObject(profile, _category);
	}
    } // doInsertRecipient


    /**
     * Writes one NOTIFICATIONS row per ROW under notificationElem. For each notification it then
     * writes one NOTIFICATION_PROP row per ROW inside that notification's first NOTIFICATION_PROP
     * child. All rows go through the caller's connection and nothing is committed here, so the
     * caller's commit or rollback covers them. Parse and SQL errors propagate as exceptions.
     */
    private boolean insertNotifications(
	    DbContext ManagCtx,
	    int profileId,
	    int recpId,
	    Element notificationElem,
	    Connection conn
	    ) throws Exception {
	InsertQuery query = null;
	XPathProcessor xPathProcessor = new XPathProcessor();
	// One executor serves every insert of this call; its query is swapped with setQuery for each
	// row.
	QueryExecutor executor = QueryExecutorFactory.create(ManagCtx, conn);
	// The relative XPath 'ROW' selects only ROW elements that are direct children of
	// NOTIFICATIONS. The property ROWs sit one level deeper and are read separately below.
	NodeList notificationRows = xPathProcessor.selectNodeList(notificationElem, "ROW");
	Table NotificationsTbl = new Table("NOTIFICATIONS");
	Table PropTbl = new Table("NOTIFICATION_PROP");
	for (int i = 0; i < notificationRows.getLength(); i++) {
	    Element notificationRow = (Element) notificationRows.item(i);
	    query = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
	    query.setTable(NotificationsTbl);

	    // recpId is the newly generated RECP_ID, or the existing one when called from
	    // updateRecipient, and profileId is the recipient's SESSION_ID. Together they form the key
	    // that deleteNotifications and getRecipient use.
	    query.addFieldValue("NOT_RECIPIENT_ID", recpId);
	    query.addFieldValue("NOT_RECIPIENT_SESSION_ID", profileId);
	    // The type, provider and format ids are passed as the raw attribute strings taken from the
	    // row.
	    query.addFieldValue("NOT_NOTIFICATION_TYPE_ID", notificationRow.getAttribute("NOT_NOTIFICATION_TYPE_ID"));
	    query.addFieldValue("NOT_NOTIFICATION_PROVIDER_ID", notificationRow.getAttribute("NOT_NOTIFICATION_PROVIDER_ID"));
	    query.addFieldValue("NOT_NOTIF_FORMAT_ID", notificationRow.getAttribute("NOT_NOTIF_FORMAT_ID"));
	    query.addFieldValue("NOT_TARGET_DATA", notificationRow.getAttribute("NOT_TARGET_DATA"));
	    query.addFieldValue("NOT_TARGET_USERNAME", notificationRow.getAttribute("NOT_TARGET_USERNAME"));
	    query.addFieldValue("NOT_TARGET_PASSWORD", notificationRow.getAttribute("NOT_TARGET_PASSWORD"));
	    // scheduling times arrive in seconds
	    query.addFieldValue("NOT_SCHEDULING_START", new java.util.Date(1000*Long.parseLong(notificationRow.getAttribute("NOT_SCHEDULING_START"))));
	    query.addFieldValue("NOT_SCHEDULING_END", new java.util.Date(1000*Long.parseLong(notificationRow.getAttribute("NOT_SCHEDULING_END"))));

	    executor.setQuery(query);
		// The new notification id becomes NP_NOTIFICATION_ID for this notification's property rows
		// below.
		int notificationId = executor.executeAndGetNewId();

		if (query != null) query.clear();
		
		query.recycle();
		
		// getElementsByTagName searches all descendants of the notification row. Only the first
		// NOTIFICATION_PROP found is used, and a notification without one gets no property rows.
		NodeList notificationPropNode = notificationRow.getElementsByTagName("NOTIFICATION_PROP");
		if (notificationPropNode.getLength() > 0) {
		    NodeList propRows = xPathProcessor.selectNodeList(notificationPropNode.item(0), "ROW");

		    for (int j = 0; j < propRows.getLength(); j++) {
			Element propRow = (Element) propRows.item(j);
			query = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
			query.setTable(PropTbl);
			// Each property row points at the notification just inserted. Its datatype, name and
			// value are copied unchanged from the attributes.
			query.addFieldValue("NP_NOTIFICATION_ID", notificationId);
			query.addFieldValue("NP_PROP_DATATYPE_ID", propRow.getAttribute("NP_PROP_DATATYPE_ID"));
			query.addFieldValue("NP_PROP_NAME", propRow.getAttribute("NP_PROP_NAME"));
			query.addFieldValue("NP_PROP_VALUE", propRow.getAttribute("NP_PROP_VALUE"));

			executor.setQuery(query);
			executor.execute();

			if (query != null) query.clear();
		    }
	    }
	}
	DSUtil.recycle(executor);
	return true;
    } // insertNotifications

    /**
     * Updates a recipient</br>
     *
     * @param profileId profile of the recipient.
     * @throws java.rmi.RemoteException
     * @return success of failure
     */
    public boolean updateRecipient(int profileId, Element recipient) throws RemoteException {

	// Rewrites an existing recipient from the same XML shape that doInsertRecipient accepts, plus
	// RECP_ID on the ROW. The RECIPIENTS row keeps its id, but every notification is deleted and
	// inserted afresh, so notification ids change on each update. All steps share one transaction;
	// any failure rolls back and returns false.
	QueryExecutor executor = null;
	XPathProcessor xPathProcessor = new XPathProcessor();
	DbContext ManagCtx = null;
	Connection conn = null;


	try {
	    //First get the recipient data

	    String xmlStr = XMLUtil.getXMLString(recipient);
	    // The element is parsed back from its string form, so the XPath lookup below runs on a
	    // fresh copy.
	    recipient = XMLUtil.getXMLFromString(xmlStr);

	    Element recipientElem = (Element) xPathProcessor.selectSingleNode(recipient, "ROW");

	    ManagCtx = TMCUtil.getManagementDbContext(_category);
	    // RECP_ID is required. A missing or non-numeric attribute throws here, before any
	    // connection is opened, and the method returns false.
	    int recpId = Integer.parseInt(recipientElem.getAttribute("RECP_ID"));

	    //now update the recipient
	    UpdateQuery update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
	    update.setTable(new Table("RECIPIENTS"));

	    // Name and time difference are the only recipient columns changed; RECP_CUSTOMER_ID and
	    // SESSION_ID keep their stored values.
	    update.addFieldValue("RECP_NAME", recipientElem.getAttribute("RECP_NAME"));
	    update.addFieldValue("RECP_TIME_DIFF", recipientElem.getAttribute("RECP_TIME_DIFF"));

	    update.addCondition("RECP_ID", "RECIPIENTS", Condition.EQ, recpId);
	    // The row is matched on the pair RECP_ID and SESSION_ID, the same pair that keys the
	    // notification rows deleted and reinserted below.
	    update.addCondition("SESSION_ID", "RECIPIENTS", Condition.EQ, profileId);

	    conn = DSUtil.getConnectionTransaction(ManagCtx);
	    executor = QueryExecutorFactory.create(ManagCtx, conn ,update);
	    executor.execute();
	    executor.recycle();

	    //Recipient was updated, now delete all notifications belonging to it:
	    boolean RC = deleteNotifications(ManagCtx, profileId, recpId, conn);
	    if (!RC) throw new Exception("Could not delete notifications.");
	    //Everything was deleted successfully. We can now insert all notifications:
	    RC = insertNotifications(
		    ManagCtx,
		    profileId,
		    recpId,
		    (Element)recipientElem.getElementsByTagName("NOTIFICATIONS").item(0),
		    conn);

	    if (!RC) throw new Exception("Could not insert notifications.");

	    // A single commit stores the updated recipient together with its rebuilt notification set.
	    conn.commit();
	    return true;

	} catch (Exception e) {
	    _category.error("Error in updateRecipients:", e);
	    _category.error("input XML was: " + XMLUtil.getXMLString(recipient));
	    new TMCResponseFailure(-1, "Can't create result set: " +
		    e.getMessage());
	    try {
		if (conn != null) conn.rollback();
	    } catch (Exception ex) {
		_category.error("Error in rollback:", ex);
	    }

	    // Callers learn only success or failure; the cause and the input XML are in the error log.
	    return false;
	} finally {
	    try {
		if (conn != null) {
		    DSUtil.releaseTransactionConnection(ManagCtx, conn);
		}
		DSUtil.recycle(executor);
	    } catch (Exception e) {
		_category.error("Error in finally clause:", e);
	    }
	}
    } // updateRecipient

     /**
     * Inserts an entire Recipient object with its Notifications</br>
     *
     * @throws java.rmi.RemoteException failed to execute this action.
     * @return TMCResponse
     * @see TMCResponse
     */
    public TMCResponse insertRecipientObject(Recipient recipient) throws RemoteException {
	
       	// Converts a Recipient object into the XML that doInsertRecipient and updateRecipient
       	// parse. The document has a RECIPIENT root with a META_DATA child and one ROW. That ROW's
       	// NOTIFICATIONS child holds a ROW per notification, and each of those holds a
       	// NOTIFICATION_PROP child of property ROWs. The recipient id then decides between insert
       	// and update.
       	Document doc = XMLUtil.newXMLDocument();
        Element rootElm = XMLUtil.create_element(doc,"RECIPIENT");
        doc.appendChild(rootElm);
        
        //Meta Data
        Element metaData = BuildRecipientMetaData(doc);
        rootElm.appendChild(metaData);
	
       	Element rowElement = XMLUtil.create_element(doc,"ROW");
        // RECP_ID is read only by updateRecipient; the insert path ignores it and lets the
        // database assign a new id.
        rowElement.setAttribute("RECP_ID",String.valueOf(recipient.getId()));
        rowElement.setAttribute("RECP_NAME",recipient.getName());
        // SESSION_ID is written into the row, but the insert and update paths take the session
        // from the method argument instead.
        rowElement.setAttribute("SESSION_ID",String.valueOf(recipient.getSessionId()));
        rowElement.setAttribute("RECP_TIME_DIFF",String.valueOf(recipient.getTimeDiff()));
	
	rootElm.appendChild(rowElement);
	
	// insertNotifications finds this element with getElementsByTagName and reads its ROW children.
	Element NotifElement = XMLUtil.create_element(doc,"NOTIFICATIONS");	
	rowElement.appendChild(NotifElement);
	
	ArrayList al = recipient.getNotifications();
	Iterator it = al.iterator();
	
	while(it.hasNext()) {
	    
	    // Each element of getNotifications() must be a Notification; any other type makes this
	    // cast throw before anything is written.
	    Notification nt = (Notification)it.next();
	    Element NotifRow = XMLUtil.create_element(doc,"ROW");
	    NotifRow.setAttribute("NOT_TARGET_DATA",nt.getTargetData());
	    // The schedule strings are copied as they are. insertNotifications multiplies them by
	    // 1000, so they must hold whole seconds, for example "7200" for two hours after the epoch.
	    NotifRow.setAttribute("NOT_SCHEDULING_END",nt.getSchduleEnd());
	    NotifRow.setAttribute("NOT_NOTIF_FORMAT_ID",String.valueOf(nt.getFormatId()));
	    NotifRow.setAttribute("NOT_SCHEDULING_START",nt.getSchduleStart());
	    NotifRow.setAttribute("NOT_NOTIFICATION_TYPE_ID",String.valueOf(nt.getNotificationTypeId()));
	    NotifRow.setAttribute("NOT_NOTIFICATION_PROVIDER_ID",String.valueOf(nt.getProviderId()));
	    NotifElement.appendChild(NotifRow);
	    
	    // The NOTIFICATION_PROP container is added even when the notification has no properties.
	    // insertNotifications then finds it with zero ROWs and inserts nothing.
	    Element NotifPropElement = XMLUtil.create_element(doc,"NOTIFICATION_PROP");	
	    NotifRow.appendChild(NotifPropElement);
	    
	    HashMap propHM = nt.getProperties();
	    
	    // The properties come from a HashMap, so their order in the XML, and therefore the insert
	    // order, follows the map's iteration order rather than the order in which they were added.
	    Set keys = propHM.keySet();
	    Iterator keyItr = keys.iterator();
	    while(keyItr.hasNext()) {
		Element NotifPropRow = XMLUtil.create_element(doc,"ROW");
		String key = (String)keyItr.next();
		// Keys and values must be Strings; any other type makes the cast throw before the database
		// is touched.
		String value = (String)propHM.get(key); 
		NotifPropRow.setAttribute("NP_PROP_NAME",key);
		NotifPropRow.setAttribute("NP_PROP_VALUE",value);
		// Every property is written with NP_PROP_DATATYPE_ID "1", whatever its value holds.
		NotifPropRow.setAttribute("NP_PROP_DATATYPE_ID","1");
		NotifPropElement.appendChild(NotifPropRow);
	    }
	    
	}
	//if recipient id is -1 then insert it else update it
	if(recipient.getId() == -1) {
	    // Without a customer id, the session id doubles as the profile id from which
	    // doInsertRecipient derives the customer.
	    if (recipient.getCustomerId() == -1) {
		return insertRecipient(recipient.getSessionId(), doc.getDocumentElement());
	    } else {
		// With a customer id, the recipient is stored under SESSION_ID 0, whatever getSessionId()
		// returns.
		return insertRecipientByCustomer(recipient.getCustomerId(), doc.getDocumentElement());
	    }
	} else {
   	    // On success the response carries the document built above, not a fresh read, so it does
   	    // not contain the notification ids generated by the update.
   	    if(!updateRecipient(recipient.getSessionId(), doc.getDocumentElement())) return new TMCResponseFailure(-1,"failed updating recipient");
	    else return new TMCResponseSuccess(doc.getDocumentElement());
	}
    }
    
    /**
     * Creates a META_DATA element in doc whose COLUMN children name the six notification columns
     * from NOT_NOTIFICATION_TYPE_ID to NOT_SCHEDULING_END; the caller appends it.
     */
    private Element BuildRecipientMetaData(Document doc) {
	
	Element elm = XMLUtil.create_element(doc,"META_DATA");
	elm.setAttribute("NAME","ALARMSDEF");
	elm.setAttribute("NAME","RECP_TIME_DIFF"); 
	
	Element colElm = XMLUtil.create_element(doc,"COLUMN");
	colElm.setAttribute("NAME","NOT_NOTIFICATION_TYPE_ID");
	elm.appendChild(colElm);
	
	colElm = XMLUtil.create_element(doc,"COLUMN");
	colElm.setAttribute("NAME","NOT_NOTIFICATION_PROVIDER_ID");
	elm.appendChild(colElm);
	
	colElm = XMLUtil.create_element(doc,"COLUMN");
	colElm.setAttribute("NAME","NOT_NOTIF_FORMAT_ID");
	elm.appendChild(colElm);	    

	colElm = XMLUtil.create_element(doc,"COLUMN");
        colElm.setAttribute("NAME","NOT_TARGET_DATA");
	elm.appendChild(colElm);	    
	
	colElm = XMLUtil.create_element(doc,"COLUMN");
        colElm.setAttribute("NAME","NOT_SCHEDULING_START");
	elm.appendChild(colElm);	    
	
	colElm = XMLUtil.create_element(doc,"COLUMN");
        colElm.setAttribute("NAME","NOT_SCHEDULING_END");
	elm.appendChild(colElm);	 
	
	return elm;
    }
    
    /**
     * gets the recipients</br>
     * The result holds the RECP_ID, RECP_NAME and SESSION_ID of each recipient.
     *
     * @param profileId profile whose customer's recipients are returned.
     * @throws java.rmi.RemoteException
     * @return TMCResponse; a failure response if the query failed
     * @see TMCResponse
     */

    public TMCResponse getRecipients(int profileId) throws RemoteException {
	// With customer -1, doGetCustomerRecipientsInfo reads the customer from the profile when
	// profileId is positive. For a profileId of 0 or less, no customer filter is applied and
	// recipients of all customers are listed.
	return doGetCustomerRecipientsInfo(profileId, -1);
    }

    /**
     * With profile -1, a positive customerId filters the list; 0 or a negative id leaves it
     * unfiltered.
     */
    public TMCResponse getCustomerRecipientsInfo(int customerId) throws RemoteException {
	return doGetCustomerRecipientsInfo(-1, customerId);
    }

    /**
     * Lists RECP_ID, RECP_NAME and SESSION_ID of recipients as XML rows named RECIPIENTS,
     * optionally limited to one customer. The customer comes from the profile when profileId is
     * positive, otherwise from customerId when that is positive. With neither, iCustomerId stays
     * -1 and no customer condition is added. Note the positive test here, whereas
     * doInsertRecipient already uses the profile for an id of 0.
     */
    private TMCResponse doGetCustomerRecipientsInfo(int profileId, int customerId) throws RemoteException {
	QueryExecutor executer = null;
	int iCustomerId = -1;
	ProfileTBP profile = null;

	try {
	    if (profileId>0) {
		profile = ProfileFactory.create(profileId);
		iCustomerId = profile.getCustomerID().intValue();
	    } else if (customerId > 0) {
		iCustomerId = customerId;
	    }

	    DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
	    SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
	    Table DefTbl = new Table("RECIPIENTS");
	    select.addTable(DefTbl);
	    select.addField(new Field("RECP_ID", DefTbl, "RECP_ID"));
	    select.addField(new Field("RECP_NAME", DefTbl, "RECP_NAME"));
	    select.addField(new Field("SESSION_ID",DefTbl, "SESSION_ID"));


	    // Recipients with RECP_ID 0 are left out of the listing.
	    select.addCondition(new Field("RECP_ID", DefTbl, "RECP_ID"), Condition.NE, 0);

	    if (-1 != iCustomerId) {
		select.addCondition(new Field("RECP_CUSTOMER_ID", DefTbl, "RECP_CUSTOMER_ID"), Condition.EQ, iCustomerId);
	    }

	    // Created without a connection, so the executor obtains its own; it is recycled in
	    // finally.
	    executer = QueryExecutorFactory.create(ManagCtx);
	    ResultSetHelper recipientHelper = new ResultSetHelper("RECIPIENTS");

	    executer.setQuery(select);
	    ResultSet recipientRS = executer.executeAndGetResultSet();
	    select.recycle();

	    // Each row becomes one helper record. Values are copied as strings, so a NULL column is
	    // passed on as null.
	    boolean notEOF = recipientRS.next();
	    while (notEOF)
	    {
		recipientHelper.newRecord();
		recipientHelper.addFieldValue("RECP_ID",recipientRS.getString("RECP_ID"));
		recipientHelper.addFieldValue("RECP_NAME",recipientRS.getString("RECP_NAME"));
		recipientHelper.addFieldValue("SESSION_ID",recipientRS.getString("SESSION_ID"));
		notEOF = recipientRS.next();
	    }

	    TMCResponse rslt = new TMCResponseSuccess(recipientHelper.getResultSetAsXml());
	    return rslt;

	} catch (Exception e) {
	    // Any failure, including a profile that cannot be created, becomes a -1 failure response
	    // rather than an exception.
	    _category.error("Error in getRecipients.", e);
	    TMCResponse rslt = new TMCResponseFailure(
		    -1,
		    "Can't create result set: " +
		    e.getMessage());
	    return rslt;
	}
	finally {
	    try {
		DSUtil.recycle(executer);
	    } catch (Exception e) {
		_category.error("Could not recycle executer", e);
	    }

	    // profile is null unless the profile branch ran.
	    BizProcessUtils.removeEJBObject(profile, _category);
	}
    } // doGetCustomerRecipientsInfo

    /**
     * gets a recipient with its notifications as XML</br>
     *
     * @param profileId profile of the recipient.
     * @param recipientId
     * @throws java.rmi.RemoteException
     * @return TMCResponse
     * @see TMCResponse
     */
    public TMCResponse getRecipient(int profileId, int recipientId) throws RemoteException {
	// true asks _getRecipientImpl to render the recipient as XML.
	return _getRecipientImpl(profileId, recipientId, true);
    }

    /**
     * Receives the entire recipient as a Recipient Object
     * @param profileId profile of the recipient.
     * @param recipientId
     * @throws java.rmi.RemoteException
     * @return TMCResponse
     * @see TMCResponse
     * @see Recipient
     */
    public TMCResponse getRecipientObject(int profileId, int recipientId) throws RemoteException {
	// false asks _getRecipientImpl for a Recipient object, carried as the response value.
	return _getRecipientImpl(profileId, recipientId, false);
    }


	/**
	 * Reads one recipient, keyed by (recipientId, profileId), from the management database with
	 * three queries: its RECIPIENTS row, its NOTIFICATIONS rows, and the NOTIFICATION_PROP rows of
	 * notifications with that recipient id. The properties are buffered into maps, then the
	 * recipient is rendered either as XML or as a Recipient object. Any error gives a -1 failure
	 * with a fixed message.
	 */
	private TMCResponse _getRecipientImpl(int profileId, int recipientId, boolean bAsXML)
	throws RemoteException
	{
		QueryExecutor notificationsExecutor = null;
		QueryExecutor recipientsExecutor = null;
		QueryExecutor notificationPropsExecutor = null;

		try
		{
			DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
			
			// Three executors are needed because the recipient and notification result sets are
			// still read after the property query has run.
			recipientsExecutor = QueryExecutorFactory.create(ManagCtx);
			notificationsExecutor = QueryExecutorFactory.create(ManagCtx);	
			notificationPropsExecutor = QueryExecutorFactory.create(ManagCtx);
			
			//Getting the base data for the recipient
			SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			Table DefTbl = new Table("RECIPIENTS");
			select.addTable(DefTbl);
			select.addField(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
			select.addField(new Field("RECP_ID", DefTbl, "RECP_ID"));
			select.addField(new Field("RECP_NAME", DefTbl, "RECP_NAME"));
			select.addField(new Field("RECP_TIME_DIFF", DefTbl, "RECP_TIME_DIFF"));
			// profileId is matched against SESSION_ID, so it must be the recipient's session, for
			// example 0 for recipients stored by customer.
			select.addCondition(new Field("RECP_ID", DefTbl, "RECP_ID"), Condition.EQ, recipientId);
			select.addCondition(new Field("SESSION_ID", DefTbl, "SESSION_ID"), Condition.EQ, profileId);
			recipientsExecutor.setQuery(select);
			ResultSet recipientRS = recipientsExecutor.executeAndGetResultSet();
			select.recycle();

			select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			Table Notifications = new Table("NOTIFICATIONS");
			select.addTable(Notifications);
			select.addField(new Field("NOT_NOTIFICATION_ID", Notifications, "NOT_NOTIFICATION_ID"));
			select.addField(new Field("NOT_RECIPIENT_ID", Notifications, "NOT_RECIPIENT_ID"));
			select.addField(new Field("NOT_NOTIFICATION_TYPE_ID", Notifications, "NOT_NOTIFICATION_TYPE_ID"));
			select.addField(new Field("NOT_NOTIFICATION_PROVIDER_ID", Notifications, "NOT_NOTIFICATION_PROVIDER_ID"));
			select.addField(new Field("NOT_NOTIF_FORMAT_ID", Notifications, "NOT_NOTIF_FORMAT_ID"));
			select.addField(new Field("NOT_TARGET_DATA", Notifications, "NOT_TARGET_DATA"));
			select.addField(new Field("NOT_TARGET_USERNAME", Notifications, "NOT_TARGET_USERNAME"));
			select.addField(new Field("NOT_TARGET_PASSWORD", Notifications, "NOT_TARGET_PASSWORD"));
			select.addField(new Field("NOT_SCHEDULING_START", Notifications, "NOT_SCHEDULING_START"));
			select.addField(new Field("NOT_SCHEDULING_END", Notifications, "NOT_SCHEDULING_END"));
			// Notifications are keyed by the same pair as the recipient: NOT_RECIPIENT_ID and
			// NOT_RECIPIENT_SESSION_ID.
			select.addCondition(new Field("NOT_RECIPIENT_ID", Notifications, "NOT_RECIPIENT_ID"), Condition.EQ, recipientId);
			select.addCondition(new Field("NOT_RECIPIENT_SESSION_ID", Notifications, "NOT_RECIPIENT_SESSION_ID"), Condition.EQ, profileId);
			notificationsExecutor.setQuery(select);
			ResultSet notficationsRS = notificationsExecutor.executeAndGetResultSet();
			select.clear();

			select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			Table NotificationProps = new Table("NOTIFICATION_PROP");
			select.addTable(NotificationProps);
			select.addTable(Notifications);
			select.addField(new Field("NP_NOTIFICATION_ID", NotificationProps, "NP_NOTIFICATION_ID"));
			select.addField(new Field("NP_NOTIFICATION_PROP_ID", NotificationProps, "NP_NOTIFICATION_PROP_ID"));
			select.addField(new Field("NP_PROP_NAME", NotificationProps, "NP_PROP_NAME"));
			select.addField(new Field("NP_PROP_VALUE", NotificationProps, "NP_PROP_VALUE"));
			select.addField(new Field("NP_PROP_DATATYPE_ID", NotificationProps, "NP_PROP_DATATYPE_ID"));
			// Joins each property to its notification, so that the next condition, on
			// NOT_RECIPIENT_ID, can restrict the properties by recipient.
			select.addCondition(new Field("NP_NOTIFICATION_ID", NotificationProps, "NP_NOTIFICATION_ID"), Condition.EQ, new Field("NOT_NOTIFICATION_ID", Notifications, "NOT_NOTIFICATION_ID"));
			select.addCondition(new Field("NOT_RECIPIENT_ID", Notifications, "NOT_RECIPIENT_ID"), Condition.EQ, recipientId);
			notificationPropsExecutor.setQuery(select);
			ResultSet propRS = notificationPropsExecutor.executeAndGetResultSet();
			select.recycle();
			
			
			//Save all the properties in an array list
			ArrayList propArr = new ArrayList();
			HashMap propRowHash = null;
			// Buffering the properties lets each notification scan them. The cost is notifications
			// times properties, so 3 notifications with 4 properties need 12 comparisons. The
			// property result set is closed once it has been copied.
			while(propRS.next())
			{
				propRowHash = new HashMap();
				propRowHash.put("NP_NOTIFICATION_ID", propRS.getString("NP_NOTIFICATION_ID"));
				propRowHash.put("NP_NOTIFICATION_PROP_ID", propRS.getString("NP_NOTIFICATION_PROP_ID"));
				propRowHash.put("NP_PROP_NAME", propRS.getString("NP_PROP_NAME"));
				propRowHash.put("NP_PROP_VALUE", propRS.getString("NP_PROP_VALUE"));
				propRowHash.put("NP_PROP_DATATYPE_ID", propRS.getString("NP_PROP_DATATYPE_ID"));
				
				propArr.add(propRowHash);
			}
			propRS.close();
			propRS = null;

			// Both renderers read recipientRS and notficationsRS forward once, starting before the
			// first row.
			if(bAsXML)
				return new TMCResponseSuccess(_getRecipientXML(recipientRS,notficationsRS,propArr,profileId));
				
			return new TMCResponseSuccess(_getRecipientObject(recipientRS,notficationsRS,propArr,profileId));
			
		}
		catch(Exception e)
		{
			_category.error("Error in getRecipient" , e);
			// The exception details go only to the log; the caller sees a fixed message.
			TMCResponse rslt = new TMCResponseFailure(-1L, "Error in getRecipient");
			return rslt;
		}
		finally
		{
			try
			{
				DSUtil.recycle(recipientsExecutor);
				DSUtil.recycle(notificationsExecutor);
				DSUtil.recycle(notificationPropsExecutor);
			}
			catch(Exception e)
			{
				_category.error("Could not recycle executer", e);
			}
		}
	}
	/**
	 * Renders the buffered results as a RECIPIENT result set with a NOTIFICATIONS child. Each
	 * notification record holds the NOTIFICATION_PROP records whose NP_NOTIFICATION_ID matches it,
	 * and scheduling timestamps are turned into whole seconds.
	 */
	private Element _getRecipientXML(ResultSet recipientRS,
			ResultSet notficationsRS, ArrayList propArr, int iProfileId) throws Exception
	{
		ResultSetHelper recipientHelper =  new ResultSetHelper("RECIPIENT");
		ResultSetHelper notificationsHelper = new ResultSetHelper("NOTIFICATIONS");
		ResultSetHelper notificationPropsHelper = new ResultSetHelper("NOTIFICATION_PROP");
		
		Vector metaVec = new Vector();
		metaVec.add("RECP_NAME");
		metaVec.add("RECP_TIME_DIFF");
		metaVec.add("SESSION_ID");
		// The meta data declares the columns of each level. The notification level is registered
		// as a child of the recipient level before any record is added.
		recipientHelper.addMetaData(metaVec);
		metaVec = null;

		metaVec = new Vector();
		metaVec.add("NOT_NOTIFICATION_ID");
		metaVec.add("NOT_TARGET_DATA");
		metaVec.add("NOT_NOTIFICATION_ID");
		metaVec.add("NOT_RECIPIENT_ID");
		metaVec.add("NOT_NOTIFICATION_TYPE_ID");
		metaVec.add("NOT_NOTIFICATION_PROVIDER_ID");
		metaVec.add("NOT_NOTIF_FORMAT_ID");
		metaVec.add("NOT_TARGET_DATA");
		metaVec.add("NOT_TARGET_USERNAME");
		metaVec.add("NOT_TARGET_PASSWORD");
		metaVec.add("NOT_SCHEDULING_START");
		metaVec.add("NOT_SCHEDULING_END");
		notificationsHelper.addMetaData(metaVec);
		recipientHelper.addChildMetaData(notificationsHelper);

		// Only the first matching row is used. With no match, no recipient record is started, but
		// the notification rows are still processed below.
		if(recipientRS.next())
		{
			recipientHelper.newRecord();
			recipientHelper.addFieldValue("RECP_NAME", recipientRS.getString("RECP_NAME"));
			recipientHelper.addFieldValue("RECP_TIME_DIFF", recipientRS.getString("RECP_TIME_DIFF"));
			recipientHelper.addFieldValue("SESSION_ID", recipientRS.getString("SESSION_ID"));
		}

		boolean notEOF = notficationsRS.next();
		if(notEOF)
		{
			while (notEOF)
			{
				notificationsHelper.newRecord();
				notificationsHelper.addFieldValue("NOT_NOTIFICATION_ID", notficationsRS.getString("NOT_NOTIFICATION_ID"));
				notificationsHelper.addFieldValue("NOT_RECIPIENT_ID", notficationsRS.getString("NOT_RECIPIENT_ID"));
				notificationsHelper.addFieldValue("NOT_NOTIFICATION_TYPE_ID", notficationsRS.getString("NOT_NOTIFICATION_TYPE_ID"));
				notificationsHelper.addFieldValue("NOT_NOTIFICATION_PROVIDER_ID", notficationsRS.getString("NOT_NOTIFICATION_PROVIDER_ID"));
				notificationsHelper.addFieldValue("NOT_NOTIF_FORMAT_ID", notficationsRS.getString("NOT_NOTIF_FORMAT_ID"));
				notificationsHelper.addFieldValue("NOT_TARGET_DATA", notficationsRS.getString("NOT_TARGET_DATA"));
				notificationsHelper.addFieldValue("NOT_TARGET_USERNAME", notficationsRS.getString("NOT_TARGET_USERNAME"));
				notificationsHelper.addFieldValue("NOT_TARGET_PASSWORD", notficationsRS.getString("NOT_TARGET_PASSWORD"));
				// Timestamps become whole seconds since the epoch, so 3600500 milliseconds is
				// written as "3600". A NULL scheduling time makes getTimestamp return null and
				// getTime throw, which _getRecipientImpl turns into a failure response.
				notificationsHelper.addFieldValue("NOT_SCHEDULING_START", String.valueOf(notficationsRS.getTimestamp("NOT_SCHEDULING_START").getTime()/1000));
				notificationsHelper.addFieldValue("NOT_SCHEDULING_END", String.valueOf(notficationsRS.getTimestamp("NOT_SCHEDULING_END").getTime()/1000));
				
				// A linear scan of all buffered properties for the current notification. The ids
				// are compared as strings, since both sides come from getString.
				for(int i=0;i<propArr.size();i++)
				{
					HashMap propRowHash = (HashMap)propArr.get(i);
				
					if(((String)propRowHash.get("NP_NOTIFICATION_ID")).equals(notficationsRS.getString("NOT_NOTIFICATION_ID")))
					{
						notificationPropsHelper.newRecord();
						notificationPropsHelper.addFieldValue("NP_NOTIFICATION_PROP_ID", propRowHash.get("NP_NOTIFICATION_PROP_ID"));
						notificationPropsHelper.addFieldValue("NP_PROP_NAME", propRowHash.get("NP_PROP_NAME"));
						notificationPropsHelper.addFieldValue("NP_PROP_VALUE", propRowHash.get("NP_PROP_VALUE"));
						notificationPropsHelper.addFieldValue("NP_PROP_DATATYPE_ID", propRowHash.get("NP_PROP_DATATYPE_ID"));
					}
				}
				
				// The collected properties are attached to the current notification record, then
				// cleared so the next notification starts empty.
				notificationsHelper.addChildResultSet(notificationPropsHelper);
				notificationPropsHelper.clear();
				
				notEOF = notficationsRS.next();
			}
			// Attached only when at least one notification row was read.
			recipientHelper.addChildResultSet(notificationsHelper);
		}

		return (recipientHelper.getResultSetAsXml());
	}

	/**
	 * Builds a Recipient from the first recipient row and adds one Notification per notification
	 * row, each with its matching properties. With no recipient row, an empty Recipient is
	 * returned and the notifications are not read.
	 */
	private  Recipient _getRecipientObject(ResultSet recipientRS,
			ResultSet notficationsRS, ArrayList propArr, int iProfileId) throws Exception
	{
		Recipient rec = new Recipient();

		if(recipientRS.next())
		{
			rec = new Recipient();
			rec.setSessionId(recipientRS.getInt("SESSION_ID"));
			rec.setId(recipientRS.getInt("RECP_ID"));
			rec.setName(recipientRS.getString("RECP_NAME"));
			// getInt returns 0 for a NULL column, so a missing RECP_TIME_DIFF reads as 0.
			rec.setTimeDiff(recipientRS.getInt("RECP_TIME_DIFF"));

			while (notficationsRS.next())
			{
				Notification ntf = new Notification();
				ntf.setId(notficationsRS.getInt("NOT_NOTIFICATION_ID"));
				ntf.setRecipientId(notficationsRS.getInt("NOT_RECIPIENT_ID"));
				ntf.setNotificationTypeId(notficationsRS.getInt("NOT_NOTIFICATION_TYPE_ID"));
				ntf.setProviderId(notficationsRS.getInt("NOT_NOTIFICATION_PROVIDER_ID"));
				ntf.setFormatId(notficationsRS.getInt("NOT_NOTIF_FORMAT_ID"));
				ntf.setTargetData(notficationsRS.getString("NOT_TARGET_DATA"));
				ntf.setTargetUserName(notficationsRS.getString("NOT_TARGET_USERNAME"));
				ntf.setTargetUserPasswd(notficationsRS.getString("NOT_TARGET_PASSWORD"));
				// The same conversion to whole seconds as in the XML renderer, kept as strings.
				// insertRecipientObject passes these strings back to insertNotifications in this
				// form.
				ntf.setSchduleStart(String.valueOf(notficationsRS.getTimestamp("NOT_SCHEDULING_START").getTime()/1000));
				ntf.setSchduleEnd(String.valueOf(notficationsRS.getTimestamp("NOT_SCHEDULING_END").getTime()/1000));
				
				for(int i=0;i<propArr.size();i++)
				{
					HashMap propRowHash = (HashMap)propArr.get(i);
				
					if(((String)propRowHash.get("NP_NOTIFICATION_ID")).equals(notficationsRS.getString("NOT_NOTIFICATION_ID")))
					{
						// Properties are matched by comparing NP_NOTIFICATION_ID and
						// NOT_NOTIFICATION_ID as strings, and added by name and value only; the
						// property id and datatype are dropped.
						ntf.addProperty((String)propRowHash.get("NP_PROP_NAME"), (String)propRowHash.get("NP_PROP_VALUE")) ;
					}
				}

				rec.addNotification(ntf) ;
			}
		}

		return rec;
	}

	/**
	 * Replaces the recipient links of one alert in its own profile transaction. Returns false when
	 * the private overload fails or any step throws.
	 */
	public boolean connectAlertRecipients(int profileId, int alertId, Element recipientIdList) throws RemoteException
	{
		boolean res;
		try
		{
			// getDbContext creates the profile object only to fetch its DbContext, and releases it
			// before returning.
			DbContext ProfileCtx = this.getDbContext(profileId);
			Connection conn = DSUtil.getConnectionTransaction(ProfileCtx);
			
			// The private overload rolls the connection back itself before returning false.
			res = connectAlertRecipients(ProfileCtx, profileId, alertId, recipientIdList, conn);
			
			conn.commit();
			
			DSUtil.releaseTransactionConnection(ProfileCtx, conn);
		}
		catch(Exception e)
		{
			_category.error("Error in ConnectAlertRecipients:", e);
			res = false;
		}
		
		return res;
	}

	/**
	 * Deletes every ALARMRECIPIENTS row of (profileId, alertId), then inserts one row per ROW
	 * element in recipientIdList, on the caller's connection without committing. On any error it
	 * rolls that connection back, logs and returns false, so anything written earlier on the same
	 * transaction is undone as well.
	 */
	private boolean connectAlertRecipients(DbContext ProfileCtx, int profileId, int alertId, Element recipientIdList, Connection conn) throws RemoteException
	{
		QueryExecutor executer = null;
		try
		{
			executer = QueryExecutorFactory.create(ProfileCtx, conn);
			
			DeleteQuery query = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
			Table DefTbl = new Table("ALARMRECIPIENTS");
			query.setTable(DefTbl);
			query.addCondition(new Field("SESSION_ID", DefTbl, "SESSION_ID"), Condition.EQ, profileId);
			query.addCondition(new Field("AR_ALARMID", DefTbl, "AR_ALARMID"), Condition.EQ, alertId);
			executer.setQuery(query);
			executer.execute();
			query.recycle();
			query.clear();
			
			// getElementsByTagName finds ROW elements at any depth. Each needs numeric RECP_ID and
			// SESSION_ID attributes; otherwise parseInt throws and the rollback runs.
			NodeList rows = recipientIdList.getElementsByTagName("ROW");
			InsertQuery insert = null;
			for(int i = 0; i < rows.getLength(); i++)
			{
				Element row = (Element)rows.item(i);
				
				int recpId = Integer.parseInt(row.getAttribute("RECP_ID"));
				// The recipient's own session is stored beside the alert's profile, because a
				// recipient may live under another session, for instance 0 for recipients stored
				// by customer.
				int recpProfileId = Integer.parseInt(row.getAttribute("SESSION_ID"));
				
				insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
				insert.setTable(DefTbl);
				// SESSION_ID is the alert's profile, matching the delete above, so an empty list
				// leaves the alert with no recipients.
				insert.addFieldValue("SESSION_ID", profileId);
				insert.addFieldValue("AR_ALARMID", alertId);
				insert.addFieldValue("AR_RECIPIENTID", recpId);
				insert.addFieldValue("AR_RECIPIENT_SESSION_ID", recpProfileId);
				executer.setQuery(insert);
				executer.execute();
				insert.clear();
			}
			// insert is still null when the list had no rows.
			if (insert != null)
				insert.recycle();
			
			return true;
		}
		catch(Exception e)
		{
			_category.error("Error in connectAlertRecipients", e);
			try
			{
				conn.rollback();
			}
			catch(Exception ex)
			{
				_category.error("Error in rolling back connection.", e);
			}
		}
		finally
		{
			try
			{
				DSUtil.recycle(executer);
			}
			catch(Exception e)
			{
				_category.error("Could not recycle executer", e);
			}
		}
		
		return false;
	}


	/**
	 * Connects a list of alerts to recipient.
	 * Only alerts that will be part of the list can be logged (associtated) to recipient (receivingList)
	 * by email.
	 * @param recipientId
	 * @param recpSessionId
	 * @param arrAlerts
	 * @throws RemoteException
	 */
	public boolean connectRecipientAlerts(int recipientId, int recpSessionId, List arrAlerts) throws RemoteException {
		// Links one recipient to many alerts spread over several profiles. Each map in arrAlerts
		// needs String values for SESSION_ID and ALERT_ID. Each distinct profile is handled with
		// its own connection: existing links are read first so no duplicate is inserted, and each
		// new link is committed on its own. A failure in one profile sets the result to false and
		// the loop moves on to the next profile.
		Set setProfiles = new HashSet();
		boolean res = true;
		QueryExecutor executer = null;
		Connection conn = null;
		DbContext ProfileCtx = null;
		SelectQuery query = null;
		InsertQuery insert = null;
		int curProf = 0;

		try {
			//Create unique list of selected alert's profiles
			for (int i = 0; i<arrAlerts.size(); i++) {
			 	// A map whose SESSION_ID is missing or non-numeric throws here, before any profile
			 	// is touched, and the whole call returns false.
			 	Map mapAlert = (HashMap)arrAlerts.get(i);
				Integer nSess = Integer.valueOf( (String)(mapAlert.get("SESSION_ID")) );
				// The set keeps each profile once: alerts {3,10}, {3,11} and {4,10} give profiles
				// 3 and 4.
				setProfiles.add(nSess);
			}

			//Do operation in each profile
			Iterator itProfs = setProfiles.iterator();
			while (itProfs.hasNext()) {
				try {
					// Rebuilt for each profile, so alert ids of one profile are not mixed with
					// another's.
					Set setAlertAlreadyReg = new HashSet();
					ResultSet RS = null;
					curProf = (Integer)itProfs.next(); //Current profile

					//1. Get profile's connection
					ProfileCtx = getDbContext(curProf);
					conn = DSUtil.getConnectionTransaction(ProfileCtx);
					executer = QueryExecutorFactory.create(ProfileCtx, conn);

					//2. Create list of currently log by email alerts to avoid duplication
					query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());
					query.addTable(DBScheme.ProfObj.ALARMRECIPIENTS);
					query.addField(DBScheme.ProfObj.ALARMRECIPIENTS_cols.AR_ALARMID,"AR_ALARMID");
					query.addCondition(DBScheme.ProfObj.ALARMRECIPIENTS_cols.AR_RECIPIENTID, Condition.EQ, recipientId);  // where recipient ID= <recipId>
					query.addCondition(DBScheme.ProfObj.ALARMRECIPIENTS_cols.AR_RECIPIENT_SESSION_ID, Condition.EQ, recpSessionId); // and sessionid of recipient <recpSess>
					query.addCondition(DBScheme.ProfObj.ALARMRECIPIENTS_cols.SESSION_ID, Condition.EQ, curProf); // and alarm session ID : <session id>
					executer.setQuery(query);
					RS = executer.executeAndGetResultSet();
					// Collects, as alert ids, the existing links of this recipient in the current
					// profile.
					while (RS.next()) {
						Integer nAlIf = new Integer(RS.getInt("AR_ALARMID"));
						setAlertAlreadyReg.add(nAlIf);
					}

					//3. Create list of alerts that should be added to DB by email
					Set setAddAlerts = new HashSet();
					for (int i = 0; i<arrAlerts.size(); i++) {
					 	Map mapAlert = (HashMap)arrAlerts.get(i);
						Integer nSess = Integer.valueOf( (String)(mapAlert.get("SESSION_ID")) );
						// nSess is unboxed for the comparison with the int curProf, so values are
						// compared, not Integer references.
						if (nSess == curProf) { //Take only alerts which belongs to current profile
							Integer nAlert = Integer.valueOf( (String)(mapAlert.get("ALERT_ID")) );
							// With alert 10 already linked in profile 3, only alert 11 is queued
							// for insertion.
							if (!setAlertAlreadyReg.contains(nAlert)) {
								setAddAlerts.add(nAlert); //Add only alerts which are not part of the list yet
							}
						}
					}

					//4. Insert rows to DB (1 row for each email alert)
					Iterator itAlerts = setAddAlerts.iterator();
					while (itAlerts.hasNext()) { //Insert alerts for selected identifiers
						insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
						insert.setTable( DBScheme.ProfObj.ALARMRECIPIENTS);
						insert.addFieldValue("SESSION_ID", curProf);
						insert.addFieldValue("AR_ALARMID", ((Integer)itAlerts.next()).intValue());
						insert.addFieldValue("AR_RECIPIENTID", recipientId);
						insert.addFieldValue("AR_RECIPIENT_SESSION_ID", recpSessionId);
						executer.setQuery(insert);
						executer.execute();
						// Committing each row separately keeps the links already written if a
						// later insert in the same profile fails.
						conn.commit();
						insert.clear();
					}
					if (setAddAlerts.size()>0) {
						// The profile's alert version counter is raised only when at least one
						// link was added. A profile where every requested alert was already linked
						// is left unchanged.
						VersionCounter.updateVersionCounter(curProf, VersionCounter.ALERT_MASK);
					}
					//5. Log exceptions and continue to next profile
				} catch (Exception e) {
					_category.error("Error when retreiving alerts for recipient in profile: " + curProf, e);
					res = false;
				} finally {
					try {
						DSUtil.recycle(query);
						DSUtil.recycle(insert);
						// Cleanup runs after every profile, including one that failed, so its
						// connection is released before the next profile's connection is taken.
						if (null != conn) {
							if (null != executer) {
								executer.recycle();
							}
							DSUtil.releaseTransactionConnection(ProfileCtx, conn);
							DSUtil.recycle(executer);
						}
					}catch (Exception e) {
						_category.error("Error in finally clause:", e);
					}
				}
			}
		} catch (Exception e) {
			_category.error("Error in :", e);
			res = false;
		}
		return res;
	}

	/**
	 * Removes a list of alerts to recipient.
	 * @param recipientId
	 * @param recpSessionId
	 * @param arrAlerts
	 * @throws RemoteException
	 */
	public boolean disconnectRecipientAlerts(int recipientId, int recpSessionId, List arrAlerts) throws RemoteException {

		// Removes the links between one recipient and a list of alerts, grouping the alerts by
		// profile as connectRecipientAlerts does. Each delete is committed at once. Failures
		// inside a profile are logged and the loop continues; only a failure while collecting the
		// profiles makes the result false.
		boolean res = true;
		Set setProfiles = new HashSet();
		QueryExecutor executer = null;
		Connection conn = null;
		DbContext ProfileCtx = null;
		DeleteQuery delete = null;
		int curProf = 0;

		try {
			//Create unique list of selected alert's profiles
			for (int i = 0; i < arrAlerts.size(); i++) {
				Map mapAlert = (HashMap)arrAlerts.get(i);
				Integer nSess = Integer.valueOf( (String)(mapAlert.get("SESSION_ID")) );
				setProfiles.add(nSess);
			}

			//Do operation in each profile
			Iterator itProfs = setProfiles.iterator();
			while (itProfs.hasNext()) {
				try {
					curProf = (Integer)itProfs.next(); //Current profile
					//1. Get profile's connection
					ProfileCtx = getDbContext(curProf);
					conn = DSUtil.getConnectionTransaction(ProfileCtx);
					executer = QueryExecutorFactory.create(ProfileCtx, conn);

					//2. Select Alerts in the list and in current profile
					for (int i = 0; i<arrAlerts.size(); i++) {
						try{
							Map mapAlert = (HashMap)arrAlerts.get(i);
							// Each alert is checked against the current profile; alerts of other
							// profiles are handled when the outer loop reaches their profile.
							int nSess = Integer.valueOf( (String)(mapAlert.get("SESSION_ID")) ).intValue();
							//Select only alerts on the right profile
							if (nSess == curProf){
								int nAlert = Integer.parseInt((String)mapAlert.get("ALERT_ID"));
									delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
									delete.setTable(DBScheme.ProfObj.ALARMRECIPIENTS);
									delete.addCondition(new Field("SESSION_ID"), Condition.EQ, curProf);
									delete.addCondition(new Field("AR_ALARMID"), Condition.EQ, nAlert);
									delete.addCondition(new Field("AR_RECIPIENTID"), Condition.EQ, recipientId);
									// All four columns must match. Links of the same recipient to
									// other alerts, and links of other recipients to this alert,
									// are kept.
									delete.addCondition(new Field("AR_RECIPIENT_SESSION_ID"), Condition.EQ, recpSessionId);
									executer.setQuery(delete);
									executer.execute();
									// Committed per alert, so deletes done before a failure stay
									// in effect.
									conn.commit();
									delete.clear();
								}
							}finally{
								DSUtil.recycle(delete);
							}
						}
					} catch (Exception e) {
						// A failure in one profile is logged and does not change the result
						_category.error("Error when deleting alerts for recipient in profile: " + curProf, e);
					} finally {
						try {
							DSUtil.recycle(executer);
							if (null != conn) {
								DSUtil.releaseTransactionConnection(ProfileCtx, conn);
							}
						}catch (Exception e) {
							_category.error("Fail to release connection:", e);
						}
					}
				}

			} catch (Exception e) {
			_category.error("Error in :", e);
			res = false;
		}
		return res;
	}

	/**
	 * Deletes one or more alerts from Topaz
	 * @param alerts
	 * @param profileId
	 * @throws RemoteException
	 */
	public boolean deleteAlerts(int profileId, Element alerts) throws RemoteException {
		// getArrayFromXML turns the element into a list of id strings. Each alert is deleted in
		// its own transaction through deleteAlert, and the first failure stops the loop, so alerts
		// deleted before it stay deleted.
		ArrayList IdRows = XMLUtil.getArrayFromXML(alerts);//getting the ids of the alerts to delete

		for (int i=0;i<IdRows.size();i++) {
			int alertId = Integer.parseInt((String)IdRows.get(i));
			boolean rc = deleteAlert(profileId, alertId);
			if (!rc) {
				return false;
			}
		}

		return true;
	}
	/**
	 * Each ROW names a recipient by RECP_ID and SESSION_ID. Recipients are deleted one at a time
	 * through deleteRecipient, and the first failure returns false, leaving earlier deletions in
	 * place.
	 */
	public boolean deleteRecipients(Element recipientsIDList) throws RemoteException {
		NodeList rows = recipientsIDList.getElementsByTagName("ROW");
		for (int i = 0; i<rows.getLength(); i++) {
			Element row = (Element) rows.item(i);
			int recpId = Integer.parseInt(row.getAttribute("RECP_ID"));
			int profileId = Integer.parseInt(row.getAttribute("SESSION_ID"));
			boolean rc = deleteRecipient(profileId, recpId);
			if (!rc) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Selects every action id linked to the alert in ALARMDEF_ACTION and removes each action
	 * completely with deleteAction on the same connection, so the actions themselves are deleted,
	 * not just unlinked. Returns false at the first failing action; by then deleteAction has
	 * already rolled the connection back.
	 */
	private boolean deleteAlertActions(DbContext ProfileCtx, int profileId, int alertId, Connection conn) throws Exception {
		ResultSet RS = null;
		QueryExecutor executer = null;

		executer = QueryExecutorFactory.create(ProfileCtx, conn);

		// Get the actions for the alert
		SelectQuery query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());

		Table AlertActionLinkTbl = new Table("ALARMDEF_ACTION");
		query.addTable(AlertActionLinkTbl);
		query.addField(new Field("ADA_ALERT_ACTION_ID", AlertActionLinkTbl, "ADA_ALERT_ACTION_ID"));
		query.addCondition(new Field("SESSION_ID", AlertActionLinkTbl, "SESSION_ID"), Condition.EQ, profileId);
		query.addCondition(new Field("ADA_ALARMDEF_ID",AlertActionLinkTbl,"ADA_ALARMDEF_ID"), Condition.EQ, alertId);
		executer.setQuery(query);
		RS = executer.executeAndGetResultSet();
		query.recycle();

		// deleteAction runs its deletes through its own executor while RS is still being read from
		// this one.
		while (RS.next()) {
			boolean RC = deleteAction(ProfileCtx, profileId, RS.getInt("ADA_ALERT_ACTION_ID"), conn);//Deleting action
			if (!RC) {
				return RC;
			}
		}
		return true;
	}

	/**
	 * Removes every notification of the recipient keyed by (recipientId, profileId), together with
	 * their properties, on the caller's connection without committing. Properties are deleted
	 * first, one notification at a time, and then the notifications go in a single delete. Returns
	 * true, or throws on error.
	 */
	private boolean deleteNotifications(DbContext ManagCtx, int profileId, int recipientId, Connection conn) throws Exception {
		ResultSet RS = null;
		QueryExecutor executor = null;
		QueryExecutor executor2 = null;
		DeleteQuery delete = null;

		try {
			executor = QueryExecutorFactory.create(ManagCtx, conn);
			// The second executor runs the property deletes while propRS, opened through the first
			// executor, is still being iterated.
			executor2 = QueryExecutorFactory.create(ManagCtx, conn);

			SelectQuery query = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());

			Table NotificationsTbl = new Table("NOTIFICATIONS");
			query.addTable(NotificationsTbl);
			query.addField(new Field("NOT_NOTIFICATION_ID",NotificationsTbl,"NOT_NOTIFICATION_ID"));

			query.addCondition(new Field("NOT_RECIPIENT_ID",NotificationsTbl,"NOT_RECIPIENT_ID"), Condition.EQ, recipientId);
			query.addCondition(new Field("NOT_RECIPIENT_SESSION_ID",NotificationsTbl,"NOT_RECIPIENT_SESSION_ID"), Condition.EQ,profileId);

			executor.setQuery(query);
			ResultSet propRS =  executor.executeAndGetResultSet();

			while (propRS.next()) {

				delete = DatabaseQueryFactory.createDelete(ManagCtx.getDbType());
				Table defTbl = new Table("NOTIFICATION_PROP");

				delete.setTable(defTbl);
				// For a recipient with notifications 21 and 22, two property deletes run, one for
				// each notification id.
				delete.addCondition(new Field("NP_NOTIFICATION_ID",defTbl,"NP_NOTIFICATION_ID"), Condition.EQ, propRS.getInt("NOT_NOTIFICATION_ID"));
				executor2.setQuery(delete);
				executor2.execute();
				delete.clear();

			}
			query.recycle();

			Table defTbl = new Table("NOTIFICATIONS");
			delete = DatabaseQueryFactory.createDelete(ManagCtx.getDbType());

			delete.setTable(defTbl);
			// Both key columns are matched, so notifications of a recipient with the same id under
			// another session survive.
			delete.addCondition(new Field("NOT_RECIPIENT_ID",defTbl,"NOT_RECIPIENT_ID"), Condition.EQ, recipientId);
			delete.addCondition(new Field("NOT_RECIPIENT_SESSION_ID",defTbl,"NOT_RECIPIENT_SESSION_ID"), Condition.EQ, profileId);
			executor.setQuery(delete);
			executor.execute();
			delete.clear();
		}finally {
			DSUtil.recycle(executor2);
			DSUtil.recycle(executor);
		}
		return true;
	}

	/** Deletes an alert from:
	 * -Alerts definition table
	 * -Actions for alerts table
	 * -Recipients whin the profile that uses the alert
	 * @param profileId, alertId
	 * @throws RemoteException
	 */
	public boolean deleteAlert(int profileId, int alertId) throws RemoteException {
		// Deletes an alert from the profile database and its dependency links from the management
		// database. On the profile side the order is: actions through deleteAlertActions,
		// recipient links, alert properties, then the ALARMSDEF row. Both transactions are
		// committed at the end; any exception rolls back whichever connections were opened and
		// returns false.
		QueryExecutor executer = null;
		Connection conn = null;
		Connection mngConn = null;
		DbContext ProfileCtx = null;
		DbContext mngCtx = null;

		try {
			ProfileCtx = getDbContext(profileId);
			conn = DSUtil.getConnectionTransaction(ProfileCtx);
			boolean RC = deleteAlertActions(ProfileCtx, profileId, alertId, conn);
			// A false from deleteAlertActions arrives after deleteAction has rolled the profile
			// connection back; finally still releases it.
			if (!RC) {
				return RC;
			}

			executer = QueryExecutorFactory.create(ProfileCtx, conn);

			DeleteQuery delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
			Table defTbl = new Table("ALARMRECIPIENTS");
			delete.setTable(defTbl);
			delete.addCondition(new Field("SESSION_ID",defTbl,"SESSION_ID"), Condition.EQ, profileId);
			delete.addCondition(new Field("AR_ALARMID",defTbl,"AR_ALARMID"), Condition.EQ, alertId);
			executer.setQuery(delete);
			executer.execute(); //Delete relations to recipients
			delete.recycle();
			delete.clear();

			delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
			defTbl = new Table("ALARMSDEF_PROP");
			delete.setTable(defTbl);
			delete.addCondition(new Field("SESSION_ID",defTbl,"SESSION_ID"), Condition.EQ, profileId);
			delete.addCondition(new Field("AP_ALARMSDEF_ID",defTbl,"AP_ALARMSDEF_ID"), Condition.EQ, alertId);
			executer.setQuery(delete);
			executer.execute(); //Delete relations to alert definition properties
			delete.recycle();
			delete.clear();

			defTbl = new Table("ALARMSDEF");
			delete.setTable(defTbl);
			delete.addCondition(new Field("SESSION_ID",defTbl,"SESSION_ID"), Condition.EQ, profileId);
			delete.addCondition(new Field("ALARMDEF_ID",defTbl,"ALARMDEF_ID"), Condition.EQ, alertId);
			executer.setQuery(delete);
			executer.execute(); //Delete alert definition
			delete.recycle();
			delete.clear();

			//Delete subordinate (child) & dominant (master) alerts
			mngCtx = TMCUtil.getManagementDbContext(_category);
			mngConn = DSUtil.getConnectionTransaction(mngCtx);
			// Removes the rows where this alert is the primary side of a dependency, then those
			// where it is the subordinate side, so no dependency still names the deleted alert.
			_deleteSubordinateAlerts(alertId, profileId, mngCtx, mngConn);
			_deleteDominatingAlerts(alertId, profileId, mngCtx, mngConn);

			// The profile commit runs first; the management commit follows on its own connection.
			conn.commit();
			mngConn.commit();
			}

		catch (Exception e) {
			boolean res = false;
			_category.error("Error in deleteAlert:",e);
			try {
				if (conn != null) {
					conn.rollback();
				}
				if (mngConn != null) {
					mngConn.rollback();
				}
			}catch (Exception ex) {
				_category.error("Error in rollback:",ex);

			}
			return res;
		}
		finally {
			try {
				if( conn != null ) {
					DSUtil.releaseTransactionConnection(ProfileCtx, conn);
				}
				if( mngConn != null ) {
					DSUtil.releaseTransactionConnection(mngCtx, mngConn);
				}
				DSUtil.recycle( executer );
			}catch (Exception e) {
				_category.error("Error in finally clause:",e);
			}
		}

		return true;
	}

	/**
	 * Delete given alert recipient from all profiles it connected to
	 * @param profileId
	 * @param recipientId
	 * @return
	 * @throws RemoteException
	 */
	public boolean deleteRecipient(int profileId, int recipientId) throws RemoteException {
		// Removes a recipient everywhere its customer can reference it. The customer is read from
		// the recipient row. Every profile of that customer then loses the recipient's alert links
		// and summary-report entries, each profile in its own committed transaction. Finally the
		// management database drops the recipient's notifications and sets RECP_CUSTOMER_ID to -1
		// instead of deleting the row.
		ResultSet RS = null;
		QueryExecutor managExecuter = null;
		QueryExecutor profExecuter = null;
		Connection managConn = null;
		Connection profConn = null;
		DbContext ManagCtx = null;
		DbContext ProfileCtx = null;
		List profilesList = null;
		//Find the customer of the recipient
		try {
			// _getRecipientCustomer returns -1 instead of throwing when its lookup fails.
			int customerId = _getRecipientCustomer(profileId, recipientId);
			profilesList = _getCustomerProfiles(customerId);
			// _getCustomerProfiles returns null only after a query error; an empty list simply
			// skips the profile loop.
			if (profilesList == null) {
				return false;
			}
		} catch (Exception e){
			_category.error("deleteRecipient: Failed to get profiles of " +
					        "the customer owns the recipient", e);
			return false;
		}

		//Clear recipient references in all recipient's customer's profiles
		Iterator profilesIter = profilesList.iterator();
		while (profilesIter.hasNext()) {
			Integer profId = (Integer) profilesIter.next();
			// alertProfileId selects which profile database and which version counter to touch,
			// while profileId stays the recipient's own session for matching rows.
			int alertProfileId = profId.intValue();
			DeleteQuery delete = null;
			try {
				ProfileCtx = getDbContext(alertProfileId);
				profConn = DSUtil.getConnectionTransaction(ProfileCtx);
				// TODO Find out if possible to use getConnection(..)
				// instead of getConnectionTransaction(..) and replace.
				// that would be more logical.
				profExecuter = QueryExecutorFactory.create(ProfileCtx, profConn);

				// Clear recipient from alerts it subscribed for
				delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
				Table defTbl = new Table("ALARMRECIPIENTS");
				delete.setTable(defTbl);
				delete.addCondition(new Field("AR_RECIPIENTID",defTbl,"AR_RECIPIENTID"), Condition.EQ, recipientId);
				// AR_RECIPIENT_SESSION_ID is compared with profileId, the recipient's session, so
				// recipients with the same id under other sessions keep their links.
				delete.addCondition(new Field("AR_RECIPIENT_SESSION_ID",defTbl, "AR_RECIPIENT_SESSION_ID"), Condition.EQ, profileId);
				profExecuter.setQuery(delete);
				profExecuter.execute();
				delete.recycle();
				delete.clear();
				// Clear recipient from summary reports it takes
				delete = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());
				defTbl = new Table("SUMMARYREPORT");
				delete.setTable(defTbl);
				delete.addCondition(new Field("SR_RECPID",defTbl,"SR_RECPID"), Condition.EQ, recipientId);
				// Summary-report entries are matched by the same pair of recipient id and
				// recipient session.
				delete.addCondition(new Field("SR_RECIPIENT_SESSION_ID",defTbl,"SR_RECIPIENT_SESSION_ID"), Condition.EQ, profileId);
				profExecuter.setQuery(delete);
				profExecuter.execute();
				delete.recycle();
				delete.clear();
				// Committed per profile, so profiles already cleaned stay cleaned if a later
				// profile fails.
				profConn.commit();
				// The counter is raised only after this profile's commit succeeded.
				VersionCounter.updateVersionCounter(alertProfileId, 10);
			} catch (ProfileInstanceCreationNotAllowedException e) {
				// A ProfileInstanceCreationNotAllowedException skips only this profile: it is
				// logged at debug level, the connection is rolled back if open, and the loop
				// continues.
				_category.debug("Can't clear recipient's profile link.", e);
				try {
					if (profConn != null) {
						profConn.rollback();
					}
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
				}
			} catch(Exception e) {
				_category.error("Can't clear recipient's profile link.", e);
				try {
					if (profConn != null) {
						profConn.rollback();
					}
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
					return false;
				}
				// Returning here skips the remaining profiles and the whole management-side step
				// below.
				return false;
			} finally {
				DSUtil.recycle(delete);
				if (profConn != null) {
					DSUtil.releaseTransactionConnection(ProfileCtx, profConn);
				}
				DSUtil.recycle(profExecuter, _category);
			}
		}

		//Delete recipient's notifications and detach it from its customer in managment DB
		try {
			ManagCtx = TMCUtil.getManagementDbContext(_category);
			managConn = DSUtil.getConnectionTransaction(ManagCtx);
			// TODO Find out if possible to use getConnection(..)
			// instead of getConnectionTransaction(..) and replace.
			// that would be more logical.
			managExecuter = QueryExecutorFactory.create(ManagCtx , managConn);
			// The notifications are removed on the same management transaction as the update
			// below, so both take effect together or not at all.
			boolean RC = deleteNotifications(ManagCtx,profileId,recipientId, managConn);
			if (!RC) {
				throw new Exception("Could not delete notifications.");
			}
			UpdateQuery update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
			update.setTable(new Table("RECIPIENTS"));
			update.addCondition("RECP_ID", "RECIPIENTS", Condition.EQ, recipientId);
			update.addCondition("SESSION_ID", "RECIPIENTS", Condition.EQ, profileId);
			// -1 is stored instead of deleting the row. Listings that require RECP_CUSTOMER_ID >
			// 0, or a specific customer, no longer return the recipient.
			update.addFieldValue("RECP_CUSTOMER_ID", -1);
			managExecuter.setQuery(update);
			managExecuter.execute(); //Detach recipient from its customer
			managExecuter.recycle();
			managConn.commit();
		} catch (Exception e) {
			boolean res = false;
			_category.error("Error in deleteRecipient:", e);
			try {
				if (managConn != null) {
					managConn.rollback();
				}
			} catch(Exception ex) {
				_category.error("Error in rollback:",ex);
			}
			return res;
		} finally {
			try {
				if (managConn != null) {
					DSUtil.releaseTransactionConnection(ManagCtx, managConn);
				}
				DSUtil.recycle(managExecuter, _category);
			} catch (Exception e) {
				_category.error("Error in finally clause:", e);
			}
		}

		return true;
	}

	/**
	 * Deletes one action, with its properties and alert links, in its own profile transaction.
	 */
	public boolean deleteAction(int profileId, int actionId) throws RemoteException
	{
		boolean res;
		try{
			DbContext ProfileCtx = getDbContext(profileId);
			Connection conn = DSUtil.getConnectionTransaction(ProfileCtx);

			res = deleteAction(ProfileCtx, profileId, actionId, conn);
			conn.commit();
			DSUtil.releaseTransactionConnection(ProfileCtx, conn);
		}catch(Exception e){
			_category.error("Error in deleteAction:", e);
			res = false;
		}
		return res;
	}

    /**
     * Deletes, in order, the action's links to alerts in ALARMDEF_ACTION, its rows in
     * ALERT_ACTION_PROP and its ALERT_ACTIONS row, on the caller's connection without committing.
     * The query object is reused for all three deletes after clear(). On error it rolls the
     * connection back and returns false.
     */
    private boolean deleteAction(DbContext ProfileCtx, int profileId, int actionId, Connection conn) throws RemoteException
	{
		QueryExecutor executer = null;
        try {
			executer = QueryExecutorFactory.create(ProfileCtx, conn);
			DeleteQuery query = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());

            //delete from actions definition
			Table defTbl = new Table("ALARMDEF_ACTION");
			query.setTable(defTbl);
			query.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), Condition.EQ, profileId);
			query.addCondition(new Field("ADA_ALERT_ACTION_ID", defTbl, "ADA_ALERT_ACTION_ID"), Condition.EQ, actionId);
            executer.setQuery(query);
            executer.execute();
            query.recycle();
            query.clear();

            //delete from action properties
			defTbl = new Table("ALERT_ACTION_PROP");
			query.setTable(defTbl);
			query.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), Condition.EQ, profileId);
			query.addCondition(new Field("AAP_ALERT_ACTION_ID", defTbl, "AAP_ALERT_ACTION_ID"), Condition.EQ, actionId);
            executer.setQuery(query);
            executer.execute();
            query.recycle();
            query.clear();

            //delete from actions
			defTbl = new Table("ALERT_ACTIONS");
			query.setTable(defTbl);
			query.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), Condition.EQ, profileId);
			query.addCondition(new Field("AA_ALERT_ACTION_ID", defTbl, "AA_ALERT_ACTION_ID"), Condition.EQ, actionId);
            executer.setQuery(query);
            executer.execute();
            query.recycle();
            query.clear();

			return true;
        }catch (Exception e)
        {
            _category.error("Error in deleteAction: ", e);
            try{
                conn.rollback();
            }catch(Exception ex){
                _category.error("Error in rolling back connection.", ex);
            }
            return false;
        }finally{
            try{
                DSUtil.recycle(executer);
            }catch(Exception e){
                _category.error("Could not recycle executer", e);
            }
        }
	}
	
	/**
	 * Replaces the action links of one alert in its own profile transaction.
	 */
	public boolean connectAlertActions(int profileId, int alertId, Element actionIdList) throws RemoteException
	{
		Connection conn = null;
		try{
			DbContext ProfileCtx = getDbContext(profileId);
			conn = DSUtil.getConnectionTransaction(ProfileCtx);

			boolean retVal = connectAlertActions(ProfileCtx, profileId, alertId, actionIdList, conn);
			conn.commit();
			DSUtil.releaseTransactionConnection(ProfileCtx, conn);
			return retVal;
		}catch(Exception e){
			_category.error("Error in ConnectAlertActions:", e);
			return false;
		}
	}
	
	/**
	 * Deletes every ALARMDEF_ACTION row of (profileId, alertId), then inserts one link per id in
	 * actionIdList, on the caller's connection without committing. On error it rolls back and
	 * returns false.
	 */
	private boolean connectAlertActions(DbContext ProfileCtx, int profileId, int alertId, Element actionIdList, Connection conn) throws RemoteException
	{
		QueryExecutor executer = null;
		try{
			executer = QueryExecutorFactory.create(ProfileCtx, conn);
	        DeleteQuery query = DatabaseQueryFactory.createDelete(ProfileCtx.getDbType());

	        //delete from the actions definitions table
			Table DefTbl = new Table("ALARMDEF_ACTION");
			query.setTable(DefTbl);
			query.addCondition(new Field("SESSION_ID", DefTbl, "SESSION_ID"), Condition.EQ, profileId);
			query.addCondition(new Field("ADA_ALARMDEF_ID", DefTbl, "ADA_ALARMDEF_ID"), Condition.EQ, alertId);
			executer.setQuery(query);
            executer.execute();
            query.recycle();
            query.clear();

			// actionIdList is the id list built by insertActions, or one passed in by a caller,
			// read as strings with getArrayFromXML.
			ArrayList IdRows = XMLUtil.getArrayFromXML(actionIdList);
            InsertQuery insert = null;

            for(int i=0; i< IdRows.size(); i++){
                insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
                
                int actiodId = Integer.parseInt((String)IdRows.get(i));
	            insert.setTable(DefTbl);
	            insert.addFieldValue("SESSION_ID", profileId);
	            insert.addFieldValue("ADA_ALARMDEF_ID", alertId);
	            insert.addFieldValue("ADA_ALERT_ACTION_ID", actiodId);
	            // Every link gets ADA_ORDER "1", so the position of an id in the list is not
	            // stored.
	            insert.addFieldValue("ADA_ORDER", "1");
	            
				//set the query
				executer.setQuery(insert);

				//execute the insert
	    		executer.execute();
	    		
		        insert.clear();
            }

            if(insert != null){
                insert.recycle();
            }

			return true;
		}catch(Exception e){
			_category.error("Error in connectAlertActions.", e);
            try{
                conn.rollback();
            }catch(Exception ex){
                _category.error("Error in rolling back connection.", ex);
            }
			return false;
		}
		finally{
            try{
                DSUtil.recycle(executer);
            }catch(Exception e){
                _category.error("Could not recycle executer", e);
            }
        }
	}
	
	/**
	 * Inserts one NOTIFICATION_FORMATS row per ROW of the XML string, with
	 * NF_FORMAT_VERSION_COUNTER 0, and publishes each new format through AlertUpdatesPublisher.
	 * All rows share one transaction, committed after the loop. The success value lists the new
	 * ids. On any failure the method rolls back and still returns a success, whose value is an
	 * ERROR element.
	 */
	public TMCResponse insertFormats(String formatsStr) throws RemoteException
	{
		XPathProcessor xPathProcessor = new XPathProcessor();
		NodeList formatRows;
		Element formatRow;
		QueryExecutor executor = null;
		DbContext ManagCtx = null;
		Connection conn = null;
		Element xmlElem;
		TMCResponse rslt;
		Vector idList = new java.util.Vector();
		InsertQuery insert = null;

		try{   
			Element formats = XMLUtil.getXMLFromStringPreservingSpaces(formatsStr);
        	formatRows = xPathProcessor.selectNodeList(formats, "ROW");

        	ManagCtx = TMCUtil.getManagementDbContext(_category);
        	// One transaction covers all rows, so a failing row also rolls back the rows already
        	// inserted in this call.
        	conn = DSUtil.getConnectionTransaction(ManagCtx);
        	int retKey;
        	// A single publisher serves every row of this call.
        	AlertUpdatesPublisher publisher = new AlertUpdatesPublisher();
	        for(int i=0; i<formatRows.getLength(); i++){
	           formatRow = (Element) formatRows.item(i);

			   insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
			   insert.setTable(new Table("NOTIFICATION_FORMATS"));
			   insert.addFieldValue("NF_NOTIF_FORMAT_NAME", formatRow.getAttribute("NF_NOTIF_FORMAT_NAME"));
			   insert.addFieldValue("NF_NOTIF_FORMAT", formatRow.getAttribute("NF_NOTIF_FORMAT"));
			   insert.addFieldValue("NF_FORMAT_VERSION_COUNTER", 0);
	       
			   //set the query
			   executor = QueryExecutorFactory.create(ManagCtx, conn, insert);

	       	   //execute and get the new id
	       	   retKey = executor.executeAndGetNewId();
			   idList.addElement(new Integer(retKey));

                // Published as each row is inserted, with the new id and the name and format text
                // from the input row. The final -1 is the customer value for which createFormat
                // leaves NF_CUSTOMER_ID unset.
                publisher.publishNotificationFormatUpdate(retKey, 0, 0,
                        formatRow.getAttribute("NF_NOTIF_FORMAT_NAME"),
                        formatRow.getAttribute("NF_NOTIF_FORMAT"),
                        0,
                        -1);

            }            	
        	conn.commit();
			xmlElem = XMLUtil.getXMLFromVector(idList);
			rslt = new TMCResponseSuccess(xmlElem);
			return rslt;
       }catch(Exception e){
			_category.error("Error in insertFormats", e);
			// Failure is reported as a success wrapping an ERROR element, so callers must check
			// the tag name rather than isSuccess().
			String xml = "<ERROR/>";
			xmlElem = XMLUtil.getXMLFromString(xml);
			rslt = new TMCResponseSuccess(xmlElem);
            try{
                if(conn != null){
                    conn.rollback();
                }         	   			
            }catch(Exception ex){
               	_category.error("Error in rollback:", ex);
            }
		   	return rslt;			            	
       }finally{       		
            if(conn != null){
            	DSUtil.releaseTransactionConnection(ManagCtx, conn);
            }

            try{
                DSUtil.recycle(executor);
            }catch(Exception ex){
            	_category.error("Error in recycling executor.", ex);
            }
        }
	}

	/*
	 * Returns list of notification formats from management db
	 */
	public TMCResponse getFormats()  throws java.rmi.RemoteException
	{
		// Lists the id and name of every notification format, with no customer filter, as XML rows
		// named NOTIFICATION_FORMATS.
		QueryExecutor executer = null;
		
		try
		{
			DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
			com.melsaro.topaz.tmc.datastore.sql.SelectQuery select = com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			com.melsaro.topaz.tmc.datastore.sql.Table DefTbl;
			DefTbl = new com.melsaro.topaz.tmc.datastore.sql.Table("NOTIFICATION_FORMATS");
			select.addTable(DefTbl);
			select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT_ID", DefTbl, "NF_NOTIF_FORMAT_ID"));
			select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT_NAME", DefTbl, "NF_NOTIF_FORMAT_NAME"));
			executer = QueryExecutorFactory.create(ManagCtx);

			ResultSetHelper formatHelper = new ResultSetHelper("NOTIFICATION_FORMATS");

	        executer.setQuery(select);
	        ResultSet formatsRS = executer.executeAndGetResultSet();
	        select.recycle();

	        // One helper record per format; the id and name are copied as strings.
	        while(formatsRS.next())
			{
				formatHelper.newRecord();
				formatHelper.addFieldValue("NF_NOTIF_FORMAT_ID", formatsRS.getString("NF_NOTIF_FORMAT_ID"));
				formatHelper.addFieldValue("NF_NOTIF_FORMAT_NAME", formatsRS.getString("NF_NOTIF_FORMAT_NAME"));
			}
			
			com.melsaro.topaz.tmc.response.TMCResponse rslt = new TMCResponseSuccess(formatHelper.getResultSetAsXml()); 
			return rslt;
		}catch (Exception e) {
			_category.error("Error in getFormats.", e);
			com.melsaro.topaz.tmc.response.TMCResponse rslt = new com.melsaro.topaz.tmc.response.TMCResponseFailure(-1L, "Can't create result set: " + e.getMessage());
			return rslt;
		}finally {
			try{
			   DSUtil.recycle(executer);
			}catch(Exception e){
			   _category.error("Could not recycle executer", e);
			}
		}
		
	}
    /*
     * Returns list of notification formats of a customer from management db
     */
    public TMCListResponse getCustomerFormats(int customerId) throws java.rmi.RemoteException
    {
        // Returns one map per format with its id, name and text, plus the customer and mime type
        // when present. A customerId of -1 selects formats with no customer; any other value
        // selects only that customer's formats. Errors give a list response with code -3.
        QueryExecutor executer = null;
        ArrayList formatsArr = null;
        try
        {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            com.melsaro.topaz.tmc.datastore.sql.SelectQuery select = com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            com.melsaro.topaz.tmc.datastore.sql.Table DefTbl;
            DefTbl = new com.melsaro.topaz.tmc.datastore.sql.Table("NOTIFICATION_FORMATS");
            select.addTable(DefTbl);
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT_ID", DefTbl, "NF_NOTIF_FORMAT_ID"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT_NAME", DefTbl, "NF_NOTIF_FORMAT_NAME"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_NOTIF_FORMAT", DefTbl, "NF_NOTIF_FORMAT"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_FORMAT", DefTbl, "NF_FORMAT"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_CUSTOMER_ID", DefTbl, "NF_CUSTOMER_ID"));
            select.addField(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_MIME_TYPE", DefTbl, "NF_MIME_TYPE"));

            if(customerId != -1) {
                select.addCondition(new com.melsaro.topaz.tmc.datastore.sql.Field("NF_CUSTOMER_ID", DefTbl, "NF_CUSTOMER_ID"), Condition.EQ, customerId);
            }
            else {
                // With -1, the customer match is replaced by an IsNull2 condition on
                // NF_CUSTOMER_ID; createFormat leaves that column unset for customer -1.
                select.addCondition(new IsNull2(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID));
            }

            executer = QueryExecutorFactory.create(ManagCtx);

            executer.setQuery(select);
            ResultSet formatsRS = executer.executeAndGetResultSet();
            select.recycle();

            formatsArr = new ArrayList();
            HashMap rowHash =null;

            while(formatsRS.next())
            {
                rowHash = new HashMap();
                rowHash.put("NF_NOTIF_FORMAT_ID", formatsRS.getString("NF_NOTIF_FORMAT_ID"));
                rowHash.put("NF_NOTIF_FORMAT_NAME", formatsRS.getString("NF_NOTIF_FORMAT_NAME"));
                // NF_FORMAT is preferred and NF_NOTIF_FORMAT is the fallback; either ends up under
                // the key NF_FORMAT. When both are NULL the key is absent rather than mapped to
                // null.
                if(formatsRS.getString("NF_FORMAT") != null) {
                    rowHash.put("NF_FORMAT", formatsRS.getString("NF_FORMAT"));
                }
                else if(formatsRS.getString("NF_NOTIF_FORMAT") != null) {
                    rowHash.put("NF_FORMAT", formatsRS.getString("NF_NOTIF_FORMAT"));
                }
                // Optional columns are added only when non-NULL, so callers must check for missing
                // keys.
                if(formatsRS.getString("NF_CUSTOMER_ID") != null) {
                    rowHash.put("NF_CUSTOMER_ID",formatsRS.getString("NF_CUSTOMER_ID"));
                }
                if(formatsRS.getString("NF_MIME_TYPE") != null) {
                    rowHash.put("NF_MIME_TYPE", formatsRS.getString("NF_MIME_TYPE"));
                }
                formatsArr.add(rowHash);
            }
        }
        catch (Exception e) {
            // The error is returned to the caller here without being logged.
            return new TMCListResponse(
                    -3L,
                    "Can't read format definitions for customer: "+ customerId +
                    "error="+e.getMessage()
                    );
        }
        finally {
            DSUtil.recycle(executer, _category);
        }

        TMCListResponse resl = new TMCListResponse(formatsArr);
        return resl;

    }

    /*
     * Creates a new notification format.
     */
    public boolean createFormat(NotificationFormat format) throws RemoteException {

        // Creates a notification format after checking its name, then publishes it. Returns false
        // if the name is taken or any step fails, after rolling back.
        InsertQuery insert = null;
        DbContext ManagCtx = null;
        Connection conn = null;
        QueryExecutor executor = null;

        try
        {
            //make sure the format name does not already exist.
            WhereClause checkIfNameExist = new WhereClauseImpl();
            // The name test ignores case, as both sides are upper-cased.
            Condition equalName = new ConditionImpl(new ToUpper(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME),Condition.EQ,format.getName().toUpperCase());
            // A format for which IsPublic() is true clashes with any format of the same name,
            // whoever owns it.
            if (format.IsPublic()) {
                checkIfNameExist.add(equalName);
            }
            else {
                // Otherwise a clash needs the same name and an existing format that either has no
                // customer or belongs to the same customer. Customer 7 adding 'Mail' is refused
                // next to an ownerless 'MAIL' or its own 'mail', and allowed next to customer 8's
                // 'Mail'.
                Condition publicFormat = new IsNull2(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID);
                Condition equalFormat = new ConditionImpl(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID,Condition.EQ,format.getCustomerId());
                ConditionGroup existingFormatIsPrivateOrEqual = new ConditionGroup(ConditionGroup.OR);
                existingFormatIsPrivateOrEqual.add(publicFormat);
                existingFormatIsPrivateOrEqual.add(equalFormat);
                ConditionGroup existingFormat = new ConditionGroup(ConditionGroup.AND);
                existingFormat.add(equalName);
                existingFormat.add(existingFormatIsPrivateOrEqual);
                checkIfNameExist.add(existingFormat);
            }

            Object nfFound = DSUtil.managementDBLookup(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME,checkIfNameExist, String.class);
            if (nfFound!=null)
            {
                _category.error("Failed to create the notification format because a format with the same name: "+format.getName()+" already exists");
                return false;
            }

            //DataStore storage
            ManagCtx = TMCUtil.getManagementDbContext(_category);

            // create the insert query
            insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
            insert.setTable(new Table("NOTIFICATION_FORMATS"));
            insert.addFieldValue("NF_NOTIF_FORMAT_NAME", format.getName());
            insert.addFieldValue("NF_FORMAT",format.getFormat());
            insert.addFieldValue("NF_MIME_TYPE", format.getMimeType());
            insert.addFieldValue("NF_FORMAT_VERSION_COUNTER", 0);

            // Left unset for customer -1, so the row carries no owner id.
            if (format.getCustomerId()!=-1) {
                insert.addFieldValue("NF_CUSTOMER_ID", format.getCustomerId());
            }

            //get a transactional connection
            conn = DSUtil.getConnectionTransaction(ManagCtx);
            //set the query
            executor = QueryExecutorFactory.create(ManagCtx, conn, insert);

            //execute and get the new id
            int notificationFormatId = executor.executeAndGetNewId();
            // The commit comes before publishing, so the update that goes out names a stored
            // format with its generated id.
            conn.commit();
            //publish the new format
            AlertUpdatesPublisher publisher = new AlertUpdatesPublisher();
            // Version 0 matches the counter written by the insert.
            publisher.publishNotificationFormatUpdate(notificationFormatId, 0,
                    0,format.getName(),format.getFormat(),format.getMimeType(), format.getCustomerId());

        }catch(Exception e){
            _category.error("Failed to create the notification format because: "+e.getMessage());
            try{
                if(conn != null){
                    conn.rollback();
                }
            }catch(Exception ex){
                _category.error("Error in rollback:", ex);
            }
            return false;
        }finally {
            try{
                if(conn != null){
                    DSUtil.releaseConnection(ManagCtx, conn);
                }
                DSUtil.recycle(insert);
                DSUtil.recycle(executor, _category);
            }catch(Exception e){
                _category.warn("Problem in finally clause:",e);
            }
        }
        return true;
    }


    /**
     * Returns true only after the database update and the publish have both succeeded; a name
     * clash or any error gives false.
     */
    public boolean updateFormat(NotificationFormat nf) throws RemoteException {

        // this is the flow:
        // 1. make sure we do not override a format with the same name
        // 2. save new format and publish the update

        UpdateQuery update = null;
        SelectQuery select = null;
        DbContext ManagCtx = null;
        Connection conn = null;
        QueryExecutor executor = null;
        try {
            // step 1 - make sure we don't override a different format with the same name
            WhereClause checkIfNameExist = new WhereClauseImpl();
            Condition equalName = new ConditionImpl(new ToUpper(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME), Condition.EQ, nf.getName().toUpperCase());
            // Excluding the format's own id lets a format keep its name, or change only its case,
            // without clashing with itself.
            Condition differentId = new ConditionImpl(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_ID, Condition.NE, nf.getId());
            // a conflicting format has the same name and a different id
            ConditionGroup existingFormat = new ConditionGroup(ConditionGroup.AND);
            existingFormat.add(equalName);
            existingFormat.add(differentId);
            // for a public format, we just need to verify the name, no matter what the owner is
            if (nf.IsPublic()) {
                checkIfNameExist.add(existingFormat);
            // for a private one only public formats and formats of the same customer conflict
            } else {
                Condition publicFormat = new IsNull2(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID);
                Condition equalFormat = new ConditionImpl(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID, Condition.EQ, nf.getCustomerId());
                ConditionGroup existingFormatIsPrivateOrEqual = new ConditionGroup(ConditionGroup.OR);
                existingFormatIsPrivateOrEqual.add(publicFormat);
                existingFormatIsPrivateOrEqual.add(equalFormat);
                // For a private format, the ownership group goes into the same AND group, giving:
                // same name AND other id AND (no customer OR same customer).
                existingFormat.add(existingFormatIsPrivateOrEqual);
                checkIfNameExist.add(existingFormat);
            }

            // see if we can find another format with the same name
            Object nfFound = DSUtil.managementDBLookup(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME, checkIfNameExist, String.class /*ret val*/);
            if (nfFound != null) {
                _category.error ("Failed to update the notification format because a format with the same name: " + nf.getName() + " already exists");
                return false;
            }


            // step 2 - save/update new format
            // ----------------------------------------------------------------------
            ManagCtx = TMCUtil.getManagementDbContext(_category);

            // increment the version counter (a missing counter counts as 0)
            StringBuffer isNullStr = new StringBuffer();
            // The IsNull expression is rendered into SQL text for the current database type and
            // then used raw. With " + 1" appended, a NULL counter becomes 1 and a counter of 4
            // becomes 5.
            IsNull isNull = new IsNull(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER, new SQLString("0", false));
            isNull.toDB(isNullStr, ManagCtx.getDbType());

            update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
            update.setTable(new Table("NOTIFICATION_FORMATS"));
            update.addFieldValue("NF_NOTIF_FORMAT_NAME", nf.getName());
            update.addFieldValue("NF_NOTIF_FORMAT", new Null()); // obsolete
            // With the legacy column cleared, readers such as getFormatObject, which prefer
            // NF_FORMAT and fall back to NF_NOTIF_FORMAT, see only the new text.
            update.addFieldValue("NF_FORMAT", nf.getFormat());
            update.addFieldValue("NF_MIME_TYPE", nf.getMimeType());
            update.addFieldValue(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER, new SQLString(isNullStr.toString() + " + 1", false));

            update.addCondition("NF_NOTIF_FORMAT_ID", "NOTIFICATION_FORMATS", Condition.EQ, nf.getId());
            // The update and the counter read below share this connection, so the select sees the
            // incremented value.
            conn = DSUtil.getConnection(ManagCtx);
            executor = QueryExecutorFactory.create(ManagCtx, conn, update);
            executor.execute();

            // get the new version counter from datastore
            select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            select.addTable(AlertDBScheme.MngObj.NOTIFICATION_FORMATS);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER);
            select.addCondition(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_ID, Condition.EQ, nf.getId());
            executor = QueryExecutorFactory.create(ManagCtx, conn, select);
            ResultSet formatRS = executor.executeAndGetResultSet();
            int versionCounter = 0;
            // The loop keeps the last value read. If no row has this id, versionCounter stays 0
            // and the publish still happens.
            while(formatRS.next()) {
                // get the new version number from db
                versionCounter = formatRS.getInt("NF_FORMAT_VERSION_COUNTER");
            }

            AlertUpdatesPublisher publisher = new AlertUpdatesPublisher();
            publisher.publishNotificationFormatUpdate(
                /*FormatID*/            nf.getId(),
                /*StartOrEnd*/          1, // create / update
                /*FormatVersion*/       versionCounter,
                /*FormatName*/          nf.getName(),
                /*FormatFormat*/        nf.getFormat(),
                /*FormatMimeType*/      nf.getMimeType(),
                /*FormatAssignedCustomerID*/    nf.getCustomerId()
                );

            // okay - all is fine - our job is done
            return true;
        } catch (Exception e) {
            // log the problem
            _category.error ("Failed to update the notification format because: " + e.getMessage() );
        } finally {
            try {
                if (conn != null) {
                    DSUtil.releaseConnection(ManagCtx, conn);
                }
                DSUtil.recycle(update);
                DSUtil.recycle(select);

                DSUtil.recycle(executor, _category);
            } catch (Exception e) {
                _category.warn("Problem in finally clause:", e);
            }
        }
        // Reached only after an exception, since the success path and the name-clash path both
        // return inside the try.
        return false;
    }

    // returns a map from format id to the names of the recipients using it
    public TMCResponse getFormatsInUse(int customerId) throws RemoteException {
        // Maps each notification format id, as a string, to the list of recipient names whose
        // notifications use it. Formats without notifications do not appear, because the joins are
        // inner joins. A recipient appears once per notification, so a recipient with two
        // notifications on format 3 is listed twice under "3".
        QueryExecutor executer = null;
        HashMap formatsInUse = null;
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext();

            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            // notification formats table
            Table NotificationFormatsTbl = new Table("NOTIFICATION_FORMATS");
            select.addTable(NotificationFormatsTbl);
            // notifications table
            Table NotificationTbl = new Table("NOTIFICATIONS");
            select.addTable(NotificationTbl);
            // recipients table
            Table RecipientTbl = new Table("RECIPIENTS");
            select.addTable(RecipientTbl);

            // format
            select.addField(new Field("NOT_NOTIF_FORMAT_ID", NotificationTbl, "NOT_NOTIF_FORMAT_ID"));
            // recipient
            select.addField(new Field("RECP_NAME", RecipientTbl, "RECP_NAME"));

            /////////// take care of the customer/////////////////////
            if (customerId != -1) {
                // For a real customer, formats with no owner and formats of that customer are
                // counted; -1 counts all formats.
                ConditionGroup relevantFormats = new ConditionGroup(ConditionGroup.OR);
                relevantFormats.add(new IsNull2(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID));
                relevantFormats.add(new ConditionImpl (AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID, Condition.EQ, customerId));
                select.addCondition(relevantFormats);
            }

            /////////// Joins  ///////////////////////////
            // NOTIFICATION_FORMATS::NF_NOTIF_FORMAT_ID = NOTIFICATIONS::NOT_NOTIF_FORMAT_ID
            Join nfNotificationsJoin = new Join(NotificationFormatsTbl, NotificationTbl,
                            new Field("NF_NOTIF_FORMAT_ID", NotificationFormatsTbl, "NF_NOTIF_FORMAT_ID"),
                            new Field("NOT_NOTIF_FORMAT_ID", NotificationTbl, "NOT_NOTIF_FORMAT_ID"),
                            Join.INNER_JOIN);
            // NOTIFICATIONS::NOT_RECIPIENT_SESSION_ID = RECIPIENTS::SESSION_ID
            Join recipientFormatJoin = new Join(NotificationTbl, RecipientTbl,
                            new Field("NOT_RECIPIENT_SESSION_ID", NotificationTbl, "NOT_RECIPIENT_SESSION_ID"),
                            new Field("SESSION_ID", RecipientTbl, "SESSION_ID"),
                            Join.INNER_JOIN);
            // NOTIFICATIONS::NOT_RECIPIENT_ID = RECIPIENTS::RECP_ID
            recipientFormatJoin.addConstraint(
                            new Field("NOT_RECIPIENT_ID", NotificationTbl, "NOT_RECIPIENT_ID"),
                            new Field("RECP_ID", RecipientTbl, "RECP_ID"));

            // The first join links formats to notifications by format id; the second links
            // notifications to recipients by both session and recipient id.
            select.addJoin(nfNotificationsJoin);
            select.addJoin(recipientFormatJoin);

            // execute the query
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            ResultSet notificationRS = executer.executeAndGetResultSet();
            select.recycle();
            
            // process the resultSet
            formatsInUse = new HashMap();
            ArrayList recipients = null;
            String formatId;
            while (notificationRS.next()) {
                formatId = notificationRS.getString("NOT_NOTIF_FORMAT_ID");
                recipients = (ArrayList) formatsInUse.get(formatId);
                // The list for a format is created on its first row and appended to on later rows.
                if (recipients==null) {
                    formatsInUse.put(formatId, new ArrayList());
                    recipients = (ArrayList) formatsInUse.get(formatId);
                }
                recipients.add(notificationRS.getString("RECP_NAME"));
            }
        }
        // generic catch - probably a db exception
        catch(Exception e) {
            // Any failure returns this fixed failure; the exception is not logged.
            return new TMCResponseFailure(-1, "Failed to get notification formats in use");
        } finally {
            DSUtil.recycle(executer);
        }
        return new TMCResponseSuccess(formatsInUse);
    }


    // returns all notification formats as an xml element
    public TMCResponse getFormatsDetails() throws RemoteException {

        // Returns the format columns of every NOTIFICATION_FORMATS row, for all customers, as
        // normalized XML attributes under NOTIFICATION_FORMATS. SQL errors and other errors are
        // logged and wrapped in the element response.
        SelectQuery select = null;
        TMCElementResponse rslt = null;
        QueryExecutor executer = null;
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);

            select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            Table defTbl = new Table("SESSIONS");
            select.addTable(DBScheme.MngObj.NOTIFICATION_FORMATS);

            // now let's add all the fields we want to fetch
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_ID);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_NAME);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_MIME_TYPE);
            select.addField(AlertDBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_CUSTOMER_ID);

            //let's execute it
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            ResultSet formatsRS = executer.executeAndGetResultSet();

            //and now convert it to an xml element
            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(formatsRS,
                                            (Element) null /* root */,
                                            "NOTIFICATION_FORMATS", /* tablename*/
                                            null,
                                            null,
                                            3,
                                            _category);

            rslt = new TMCElementResponse(result);

        } catch(SQLException e) {
            String msg = "Can't read notification formats due to a SQL exception.";
            _category.error(msg,e);
            rslt = new TMCElementResponse(e,msg);
        } catch(Exception e) {
            String msg = "Can't read notification formats due to an exception.";
            _category.error(msg,e);
            rslt = new TMCElementResponse(e,msg);
        } finally {
            DSUtil.recycle(select);
            DSUtil.recycle(executer);
        }

        // A last guard so that the method does not return null.
        if(rslt == null) {
            rslt = new TMCElementResponse(-999L,"Unknown error while reading notification formats");
        }

        return rslt;
    }


    public TMCResponse getAlertSeverities() throws RemoteException {
        // Lists every alert severity id and name as XML rows named ALARM_SEVERITY.
        QueryExecutor executer = null;
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);

            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            Table DefTbl = new Table("ALARM_SEVERITY");
            select.addTable(DefTbl);

            // now let's add all the fields we want to fetch
            select.addField(new Field("AS_ALARM_SEVERITY_ID", DefTbl, "AS_ALARM_SEVERITY_ID"));
            select.addField(new Field("AS_ALARM_SEVERITY_NAME", DefTbl, "AS_ALARM_SEVERITY_NAME"));   

            //let's execute it
            executer = QueryExecutorFactory.create(ManagCtx);
            // let's create the result set list
            ResultSetHelper sevHelper = new ResultSetHelper("ALARM_SEVERITY");
            executer.setQuery(select);
            ResultSet sevRS = executer.executeAndGetResultSet();
            select.recycle();      
            // One helper record per severity, with both values copied as strings.
            while (sevRS.next()) {
                sevHelper.newRecord();
                sevHelper.addFieldValue("AS_ALARM_SEVERITY_ID", sevRS.getString("AS_ALARM_SEVERITY_ID"));
                sevHelper.addFieldValue("AS_ALARM_SEVERITY_NAME", sevRS.getString("AS_ALARM_SEVERITY_NAME"));
            }
            TMCResponse rslt = new TMCResponseSuccess(sevHelper.getResultSetAsXml());
            return rslt;
        } catch(Exception e) {
            _category.error("Error in getAlertSeverities.",e);
        	TMCResponse rslt = new TMCResponseFailure(-1,"Can't create result set: " + e.getMessage());
            return rslt;
        } finally {
            try {
                // recycle the executer
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Could not recycle executer",e);
            }
        }
    }


    /**
     * Returns the text of one format parsed as XML, by way of getFormatObject. A missing format,
     * or text that is not XML, ends in a -1 failure.
     */
    public TMCResponse getFormat(int formatId) throws RemoteException {

        QueryExecutor executer = null;
        try {
            TMCResponse res = getFormatObject(formatId);
            // getFormatObject reports errors as a failure response; turning that into an exception
            // sends it through the same catch as a parse error.
            if (res.isFailure()) {
                String errMsg = "Failed to get the notifucation format with id=" + formatId + "\n" + ((TMCResponseFailure)res).getDescription();
                throw new Exception(errMsg);
            }
            NotificationFormat nf = (NotificationFormat)res.getRetVal();
            String xml = nf.getFormat();
            TMCResponse rslt = new TMCResponseSuccess(XMLUtil.getXMLFromString(xml));
            return rslt;
        } catch(Exception e) {
            _category.error("Error in getFormat.",e);
            TMCResponse rslt = new TMCResponseFailure(-1,"Can't create result set: " + e.getMessage());
            return rslt;
        } finally {
            try {
                // recycle the executer
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Could not recycle executer",e);
            }
        }
    }

    /**
     * Loads one format by id into a NotificationFormat. One row is expected. With none, next()
     * returns false and the first getString throws, which becomes a -1 failure.
     */
    public TMCResponse getFormatObject(int formatId) throws RemoteException {

        QueryExecutor executer = null;
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
            Table DefTbl = new Table("NOTIFICATION_FORMATS");
            select.addTable(DefTbl);

            // now let's add all the fields we want to fetch
            select.addField(new Field("NF_NOTIF_FORMAT_NAME", DefTbl, "NF_NOTIF_FORMAT_NAME"));
            select.addField(new Field("NF_NOTIF_FORMAT", DefTbl, "NF_NOTIF_FORMAT"));
            select.addField(new Field("NF_FORMAT", DefTbl, "NF_FORMAT"));
            select.addField(new Field("NF_CUSTOMER_ID", DefTbl, "NF_CUSTOMER_ID"));
            select.addField(new Field("NF_MIME_TYPE", DefTbl, "NF_MIME_TYPE"));
            select.addCondition(new Field("NF_NOTIF_FORMAT_ID", DefTbl, "NF_NOTIF_FORMAT_ID"), Condition.EQ, formatId);

            //let's execute it
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            ResultSet formatsRS = executer.executeAndGetResultSet();
            select.recycle();
            // we only have one
            formatsRS.next();

            NotificationFormat nf = new NotificationFormat();
            nf.setId(formatId);
            nf.setName(formatsRS.getString("NF_NOTIF_FORMAT_NAME"));
            // first try to take it from the new format
            if (formatsRS.getString("NF_FORMAT") != null) {
                nf.setFormat(formatsRS.getString("NF_FORMAT"));
            // just in case it's an old format
            } else if (formatsRS.getString("NF_NOTIF_FORMAT") != null) {
                nf.setFormat(formatsRS.getString("NF_NOTIF_FORMAT"));
            }

            if (formatsRS.getString("NF_CUSTOMER_ID") != null) {
                // The customer id and mime type are set only when present, leaving the
                // NotificationFormat defaults otherwise. A non-numeric value throws and gives a
                // failure.
                nf.setCustomerId(Integer.parseInt(formatsRS.getString("NF_CUSTOMER_ID")));
            }
            if (formatsRS.getString("NF_MIME_TYPE") != null) {
                nf.setMimeType(Integer.parseInt(formatsRS.getString("NF_MIME_TYPE")));
            }

            TMCResponse rslt = new TMCResponseSuccess(nf);
            return rslt;
        } catch(Exception e) {
            _category.error("Error in getFormat.",e);
            TMCResponse rslt = new TMCResponseFailure(-1,"Can't create result set: " + e.getMessage());
            return rslt;
        } finally {
            try {
                // recycle the executer
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Could not recycle executer",e);
            }
        }
    }

    /**
     * Deletes formats one by one through deleteFormat, each with its own publish. The first
     * failure returns false and leaves the formats deleted before it deleted.
     */
    public boolean deleteFormats(Element formatsIDList) throws RemoteException {
        ArrayList IdRows = XMLUtil.getArrayFromXML(formatsIDList);
        int numOfNodes = IdRows.size();
        int formatId = 0;
        for (int i=0; i< numOfNodes; i++) {
             formatId =  Integer.parseInt((String)IdRows.get(i));
             // for each format try to delete it. If there is a failure return false!
             boolean rc  = deleteFormat(formatId);
             if (!rc) {
                 // don't throw an exception - just return indication through the boolean
                 return false;
             }
        }
        // all formats are deleted
        return true;
    }

    /**
     * Deletes one format row and publishes the deletion with its id. Returns false, after logging,
     * when anything throws.
     */
    public boolean deleteFormat(int formatId) throws RemoteException {
        ResultSet RS = null;
        QueryExecutor executer=null;
        Connection conn = null;
        DbContext ManagCtx = null;
        AlertUpdatesPublisher publisher = null;
        try {
            ManagCtx = TMCUtil.getManagementDbContext(_category);
            conn = DSUtil.getConnection(ManagCtx);

            DeleteQuery  delete = DatabaseQueryFactory.createDelete(ManagCtx.getDbType());
            executer = QueryExecutorFactory.create(ManagCtx, conn);
            Table defTbl = new Table("NOTIFICATION_FORMATS");

            delete.setTable(defTbl);
            delete.addCondition(new Field("NF_NOTIF_FORMAT_ID", defTbl, "NF_NOTIF_FORMAT_ID"), Condition.EQ, formatId);

            executer.setQuery(delete);
            executer.execute();
            delete.clear();

            // publish!
            publisher = new AlertUpdatesPublisher();
            // Only the id carries information in this publish; name and format are empty and the
            // customer is -1.
            publisher.publishNotificationFormatUpdate(
            formatId,   //FormatID
            2,          // delete
            0,          //FormatVersion
            "",         //FormatName
            "",         //FormatFormat
            0,          //FormatMimeType
            -1);        //FormatAssignedCustomerID

            return true;
        // catch ANY exception
        } catch(Exception e) {
            _category.error("Error in deleteFormat:", e);
        } finally {
            try {
                if (conn != null) {
                    DSUtil.releaseConnection(ManagCtx, conn);
                }
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Error in deleteFormat finally clause:", e);
            }
        }
        return false;
    }


    /**
     * update notification formats
     *
     * @param formats DOM object containing parameters
     */

    public boolean updateFormats(Element formats) throws RemoteException {
        // Updates the name and legacy format text of each ROW and raises its version counter. It
        // then reads the new counter back and publishes it. All rows share one transaction,
        // committed after the loop; a failure rolls back and returns false.
        XPathProcessor xPathProcessor = new XPathProcessor();
        DbContext ManagCtx = null;
        Connection conn = null;
        UpdateQuery update = null;
        SelectQuery select = null;
        QueryExecutor executor = null;
        Element formatRow;
        AlertUpdatesPublisher publisher = null;

        try {
            String xmlStr = XMLUtil.getXMLString(formats);
            // The element is parsed back from its string form, so the XPath lookup runs on a fresh
            // copy.
            formats = XMLUtil.getXMLFromString(xmlStr);
            NodeList formatRows = xPathProcessor.selectNodeList(formats, "ROW");

            ManagCtx = TMCUtil.getManagementDbContext(_category);
            conn = DSUtil.getConnectionTransaction(ManagCtx);
            publisher = new AlertUpdatesPublisher();
            publisher.init("NOTIFICATION_FORMAT_UPDATE/88");
            // for every formatRow
            for (int i = 0; i < formatRows.getLength(); i++) {
                formatRow = (Element) formatRows.item(i);
                update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
                update.setTable(new Table("NOTIFICATION_FORMATS"));
                // Add the links as field value pairs
                update.addFieldValue("NF_NOTIF_FORMAT_NAME", formatRow.getAttribute("NF_NOTIF_FORMAT_NAME"));
                update.addFieldValue("NF_NOTIF_FORMAT", formatRow.getAttribute("NF_NOTIF_FORMAT"));
                // The increment is computed in SQL from the stored value, so the input XML carries
                // no counter.
                update.addFieldValue(DBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER, new SQLString("NF_FORMAT_VERSION_COUNTER + 1", false));
                update.addCondition("NF_NOTIF_FORMAT_ID", "NOTIFICATION_FORMATS", Condition.EQ, formatRow.getAttribute("NF_NOTIF_FORMAT_ID"));

                executor = QueryExecutorFactory.create(ManagCtx, conn, update);
                executor.execute();

                select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
                select.addTable(DBScheme.MngObj.NOTIFICATION_FORMATS);
                select.addField(DBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_FORMAT_VERSION_COUNTER);

                select.addCondition(DBScheme.MngObj.NOTIFICATION_FORMATS_cols.NF_NOTIF_FORMAT_ID, Condition.EQ, formatRow.getAttribute("NF_NOTIF_FORMAT_ID"));

                executor = QueryExecutorFactory.create(ManagCtx, conn, select);
                ResultSet formatRS = executor.executeAndGetResultSet();

                int versionCounter = 0;
                // The last row read wins; with no row for the id, 0 is published.
                while (formatRS.next()) {
                    versionCounter = formatRS.getInt("NF_FORMAT_VERSION_COUNTER");
                }


                // The published name and format text come from the input row, not from a re-read.
                publisher.publishNotificationFormatUpdate(Integer.parseInt(formatRow.getAttribute("NF_NOTIF_FORMAT_ID")),
                        1, versionCounter,
                        formatRow.getAttribute("NF_NOTIF_FORMAT_NAME"),
                        formatRow.getAttribute("NF_NOTIF_FORMAT"),
                        0, -1);


                DSUtil.recycle(select);
                DSUtil.recycle(update);
            }

            conn.commit();
            publisher.uninit();
            return true;
        } catch (Exception e) {
            _category.error("Error in insertFormats", e);
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }
            return false;
        } finally {
            if (conn != null) {
                DSUtil.releaseTransactionConnection(ManagCtx, conn);
            }
            try {
                DSUtil.recycle(executor);
            } catch (Exception ex) {
                _category.error("Error in recycling executor.", ex);
            }
        }
    }

    /**
     * insert alerts and related objects
     *
     * @param profileId profile id
     * @param alerts    - DOM object containing alerts
     */

    public TMCResponse insertAlerts(int profileId, Element alerts) throws RemoteException {
        // Wraps the four-argument insertAlerts in one profile transaction. It commits on success,
        // rolls back and returns a failure response on any exception, and releases the connection
        // in every case.
        Connection conn = null;
        DbContext ProfileCtx = null;

        try {
            ProfileCtx = getDbContext(profileId);

            conn = DSUtil.getConnectionTransaction(ProfileCtx);

            TMCResponse rslt = insertAlerts(profileId, alerts, ProfileCtx, conn);

            // Commit all.

            conn.commit();

            return rslt;

        } catch (Exception e) {
            _category.error("An exception was thrown while processing insertAlerts", e);

            //return failure
            TMCResponse rslt = new TMCResponseFailure(e, "Failed to insert alert(s).");

            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return rslt;
        } finally {
            // Release connection
            if (conn != null) {
                DSUtil.releaseTransactionConnection(ProfileCtx, conn);
            }
        }
    }


    /**
     * Inserts one ALARMSDEF row per ROW of the alerts XML with AD_VERSION_COUNTER 0. For each
     * alert it then adds its actions and their links, its recipient links and its properties, all
     * on the caller's connection without committing. Any sub-step failure is turned into an
     * exception, so the caller's rollback covers the whole batch. The success value lists the new
     * alert ids.
     */
    public TMCResponse insertAlerts(int profileId, Element alerts, DbContext profileCtx, Connection conn) throws RemoteException, SQLException, Exception {
        XPathProcessor xPathProcessor = new XPathProcessor();

        InsertQuery insert;
        Vector alertIDs = new Vector();

        String xmlStr = XMLUtil.getXMLString(alerts);
        // The element is serialized and parsed again, so XPath runs on a copy.
        alerts = XMLUtil.getXMLFromString(xmlStr);
        NodeList alertRows = xPathProcessor.selectNodeList(alerts, "ROW");

        // for every alertRow
        for (int i = 0; i < alertRows.getLength(); i++) {
            Element alertRow = (Element) alertRows.item(i);

            insert = DatabaseQueryFactory.createInsert(profileCtx.getDbType());

            insert.setTable(new Table("ALARMSDEF"));
            insert.addFieldValue("SESSION_ID", profileId);
            insert.addFieldValue("ALARMDEF_NAME",
                    alertRow.getAttribute("ALARMDEF_NAME"));
            insert.addFieldValue("AD_FILTERS",
                    alertRow.getAttribute("AD_FILTERS"));
            insert.addFieldValue("FUNC_PROPERTY",
                    alertRow.getAttribute("FUNC_PROPERTY"));
            insert.addFieldValue("ALARMDEF_SEVERITY",
                    alertRow.getAttribute("ALARMDEF_SEVERITY"));
            insert.addFieldValue("ISENABLED",
                    alertRow.getAttribute("ISENABLED"));
            insert.addFieldValue("AD_GROUP_BY_FIELD_PROP",
                    alertRow.getAttribute("AD_GROUP_BY_FIELD_PROP"));
            insert.addFieldValue("AD_USER_MESSAGE",
                    alertRow.getAttribute("AD_USER_MESSAGE"));
            insert.addFieldValue("AD_CONSOLE_INFO",
                    alertRow.getAttribute("AD_CONSOLE_INFO"));
            insert.addFieldValue("AD_CALC_INTERVAL",
                    alertRow.getAttribute("AD_CALC_INTERVAL"));
            insert.addFieldValue("AD_SUPPORT_POSITIVE_ALERTS",
                    alertRow.getAttribute("AD_SUPPORT_POSITIVE_ALERTS"));
            // New alerts start at version 0; updateAlerts raises it by one on each update.
            insert.addFieldValue("AD_VERSION_COUNTER", 0);

            // do insert
            QueryExecutor executor = QueryExecutorFactory.create(profileCtx, conn, insert);
            // The generated ALARMDEF_ID keys the actions, recipient links and properties inserted
            // next.
            int retKey = executor.executeAndGetNewId();

            Integer alertId = new Integer(retKey);
            alertIDs.addElement(alertId);

            // Setup actions and connect the alerts and actions
            NodeList actions = alertRow.getElementsByTagName("ALERT_ACTIONS");
            if (actions.getLength() > 0) {
                Element actionsElem = (Element) actions.item(0);

                // insertActions signals failure with an ERROR element inside a success response,
                // after it has already rolled back, so the tag name is what gets tested.
                Element actionIDList = (Element) insertActions(profileCtx, profileId, actionsElem, conn).getRetVal();
                if ("ERROR".equals(actionIDList.getTagName())) {
                    throw new Exception("Error in inserting alert's actions.");
                }
                // The new action ids returned by insertActions become the alert's action links.
                boolean RC = connectAlertActions(profileCtx, profileId, alertId.intValue(), actionIDList, conn);

                if (!RC) {
                    throw new Exception("Error in connecting alert to action.");
                }
            }

            // Setup recipients and connect the alerts and users/groups
            NodeList recipients = alertRow.getElementsByTagName("ALARMRECIPIENTS");
            if (recipients.getLength() > 0) {
                Element recipientsElem = (Element) recipients.item(0);
                // The recipient links are read from the ROW children of the first ALARMRECIPIENTS
                // element.
                boolean RC = connectAlertRecipients(profileCtx, profileId, alertId.intValue(), recipientsElem, conn);
                if (!RC) {
                    throw new Exception("Error in connecting alert to recipients.");
                }
            }

            // Insert properties
            NodeList props = alertRow.getElementsByTagName("ALARMSDEF_PROP");
            if (props.getLength() > 0) {
                Element propsElem = (Element) props.item(0);
                // alertId is unboxed to the int parameter.
                boolean RC = insertAlertProperties(profileCtx, profileId, alertId, propsElem, conn);

                if (!RC) throw new Exception("Error in insertAlertProperties.");
            }

            DSUtil.recycle(insert);
            DSUtil.recycle(executor);
        }


        // Done with inserts. Now we need to create the output alert Ids.
        Element xmlElem = XMLUtil.getXMLFromVector(alertIDs);

        TMCResponse rslt = new TMCResponseSuccess(xmlElem);

        return rslt;
    }


    /**
     * insert alert actions and their properties
     *
     * @param profileId profile id
     * @param actions   - DOM object containing actions
     */

    public TMCResponse insertActions(int profileId, Element actions) throws RemoteException {
        // Wraps the private insertActions in its own profile transaction. On an exception it
        // returns an ERROR element inside a success response, which is the same form the private
        // version uses for failure.
        TMCResponse res = null;

        try {
            DbContext ProfileCtx = getDbContext(profileId);

            Connection conn = DSUtil.getConnectionTransaction(ProfileCtx);

            res = insertActions(ProfileCtx, profileId, actions, conn);

            conn.commit();

            DSUtil.releaseTransactionConnection(ProfileCtx, conn);

        } catch (Exception e) {
            _category.error("Error in insertActions:", e);
            String xml = "<ERROR/>";
            Element xmlElem = XMLUtil.getXMLFromString(xml);
            res = new TMCResponseSuccess(xmlElem);
        }

        return res;
    }

    /*
    * insertActions - version that takes passed in context and Connection
    */
    private TMCResponse insertActions(DbContext ProfileCtx, int profileId,
                                      Element actions, Connection conn)
            throws RemoteException {

        // Inserts one ALERT_ACTIONS row per ROW, then that action's properties through
        // insertActionProperties, on the caller's connection. The success value lists the new
        // action ids. On failure the connection is rolled back and an ERROR element is returned
        // inside a success response.
        XPathProcessor xPathProcessor = new XPathProcessor();
        Vector idList = new Vector();
        InsertQuery insert = null;
        QueryExecutor executor = null;

        NodeList properties;
        InsertQuery query = null;

        try {
            NodeList actionRows = xPathProcessor.selectNodeList(actions, "ROW");

            // For every actionRow
            for (int i = 0; i < actionRows.getLength(); i++) {
                Element actionRow = (Element) actionRows.item(i);

                insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());

                insert.setTable(new Table("ALERT_ACTIONS"));

                // SESSION_ID is passed as a string here, while the other inserts in this class
                // pass it as an int.
                insert.addFieldValue("SESSION_ID", String.valueOf(profileId));
                insert.addFieldValue("AA_ALERT_ACTION_NAME",
                        actionRow.getAttribute("AA_ALERT_ACTION_NAME"));
                insert.addFieldValue("AA_ALERT_ACTION_TYPE_ID",
                        actionRow.getAttribute("AA_ALERT_ACTION_TYPE_ID"));

                executor = QueryExecutorFactory.create(ProfileCtx, conn, insert);
                int actionId = executor.executeAndGetNewId();
                // The new action ids are collected in input order; connectAlertActions later reads
                // them back as a list.
                idList.addElement(new Integer(actionId));

                // Insert properties
                properties = actionRow.getElementsByTagName("ALERT_ACTION_PROP");
                if (properties.getLength() > 0) {
                    // Only the first ALERT_ACTION_PROP element under each action row is used. An
                    // ERROR result, returned after the rollback, fails the whole action insert.
                    Element propIDList = (Element) insertActionProperties(ProfileCtx, profileId, actionId, (Element) properties.item(0), conn).getRetVal();
                    if ("ERROR".equals(propIDList.getTagName()))
                        throw new Exception("Error in inserting action's properties.");
                }

                DSUtil.recycle(insert);
                DSUtil.recycle(executor);
            }

            // Done with inserting. Now we need to create the output list.

            Element xmlElem = XMLUtil.getXMLFromVector(idList);
            TMCResponse rslt = new TMCResponseSuccess(xmlElem);
            return rslt;

        } catch (Exception e) {
            _category.error("Error in insert Actions.", e);
            String xml = "<ERROR/>";
            Element xmlElem = XMLUtil.getXMLFromString(xml);
            TMCResponse rslt = new TMCResponseSuccess(xmlElem);

            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return rslt;
        } finally {
            if (insert != null) DSUtil.recycle(insert);
            if (executor != null) DSUtil.recycle(executor);
        }
    }

    /**
     * insert alert action properties
     *
     * @param profileId  profile id
     * @param actionId   - action id
     * @param properties DOM object containing properties
     */

    public TMCResponse insertActionProperties(int profileId, int actionId, Element properties) throws RemoteException {
        // Wraps the private insertActionProperties in its own profile transaction; failures are
        // reported as an ERROR element inside a success response.
        TMCResponse res = null;

        try {
            DbContext ProfileCtx = getDbContext(profileId);

            Connection conn = DSUtil.getConnectionTransaction(ProfileCtx);

            res = insertActionProperties(ProfileCtx, profileId, actionId, properties, conn);

            conn.commit();

            DSUtil.releaseTransactionConnection(ProfileCtx, conn);

        } catch (Exception e) {
            _category.error("Error in insertActionProperties:", e);
            String xml = "<ERROR/>";
            Element xmlElem = XMLUtil.getXMLFromString(xml);
            res = new TMCResponseSuccess(xmlElem);
        }

        return res;
    }


    /**
     * Inserts one ALERT_ACTION_PROP row per ROW for actionId on the caller's connection and
     * returns the new property ids as XML. On failure it rolls the connection back and returns an
     * ERROR element inside a success response.
     */
    private TMCResponse insertActionProperties(DbContext ProfileCtx, int profileId, int actionId, Element properties, Connection conn) throws RemoteException {
        XPathProcessor xPathProcessor = new XPathProcessor();

        Vector idList = new Vector();
        InsertQuery insert = null;

        try {
            NodeList propRows = xPathProcessor.selectNodeList(properties, "ROW");

            // for every propRow
            for (int i = 0; i < propRows.getLength(); i++) {
                Element propRow = (Element) propRows.item(i);

                insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
                insert.setTable(new Table("ALERT_ACTION_PROP"));
                insert.addFieldValue("SESSION_ID", profileId);
                insert.addFieldValue("AAP_PROP_NAME",
                        propRow.getAttribute("AAP_PROP_NAME"));
                insert.addFieldValue("AAP_PROP_VALUE",
                        propRow.getAttribute("AAP_PROP_VALUE"));
                insert.addFieldValue("AAP_ALERT_ACTION_ID", actionId);
                insert.addFieldValue("AAP_PROP_DATATYPE_ID",
                        propRow.getAttribute("AAP_PROP_DATATYPE_ID"));

                QueryExecutor executor = QueryExecutorFactory.create(ProfileCtx, conn, insert);

                //do insert

                int retKey = executor.executeAndGetNewId();
                idList.addElement(new Integer(retKey));
            }

            // Done with inserts. Now we need to create the output ids.
            Element xmlElem = XMLUtil.getXMLFromVector(idList);
            TMCResponse rslt = new TMCResponseSuccess(xmlElem);
            return rslt;

        } catch (Exception e) {
            _category.error("Error in insertActionProperties.", e);
            String xml = "<ERROR/>";
            Element xmlElem = XMLUtil.getXMLFromString(xml);
            TMCResponse rslt = new TMCResponseSuccess(xmlElem);

            try {
                if (conn != null) conn.rollback();
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return rslt;
        }
    }


    /**
     * Inserts one ALARMSDEF_PROP row per ROW for alertId through a single executor on the caller's
     * connection. On failure it rolls the connection back and returns false.
     */
    private boolean insertAlertProperties(DbContext ProfileCtx, int profileId, int alertId, Element properties, Connection conn) throws RemoteException {
        XPathProcessor xPathProcessor = new XPathProcessor();
        InsertQuery insert = null;
        QueryExecutor executor = null;

        try {
            NodeList propRows = xPathProcessor.selectNodeList(properties, "ROW");

            executor = QueryExecutorFactory.create(ProfileCtx, conn);

            // for every propRow
            for (int i = 0; i < propRows.getLength(); i++) {
                Element propRow = (Element) propRows.item(i);

                insert = DatabaseQueryFactory.createInsert(ProfileCtx.getDbType());
                insert.setTable(new Table("ALARMSDEF_PROP"));
                insert.addFieldValue("SESSION_ID", profileId);
                insert.addFieldValue("AP_PROP_DATATYPE_ID",
                        propRow.getAttribute("AP_PROP_DATATYPE_ID"));
                insert.addFieldValue("AP_PROP_NAME",
                        propRow.getAttribute("AP_PROP_NAME"));
                insert.addFieldValue("AP_PROP_VALUE",
                        propRow.getAttribute("AP_PROP_VALUE"));
                insert.addFieldValue("AP_ALARMSDEF_ID", alertId);

                executor.setQuery(insert);
                //do insert

                executor.execute();
            }

            return true;
        } catch (Exception e) {
            _category.error("Error in insertActionProperties.", e);
            try {
                if (conn != null) conn.rollback();
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return false;
        } finally {
            try {
                DSUtil.recycle(executor);
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }
        }
    }


    /**
     * get all alerts
     *
     * @param profileId profile id
     */

    public TMCResponse getAlerts(int profileId) throws RemoteException {
        // -1 means no alert id filter, so every alert of the profile is returned.
        return doGetAlerts(profileId, -1);
    }


    /**
     *   get providers related to type
     *
     * @param           typeId - request type id
     */

    public TMCResponse getProviders(int typeId) throws RemoteException {
        // Lists the providers linked to a notification type as XML rows named
        // NOTIFPROVIDER_NOTIFTYPE.
        QueryExecutor executer = null;
        ResultSet providerRS;

        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);

            SelectQuery select = _buildProvidersQuery(typeId);

            executer = QueryExecutorFactory.create(ManagCtx);

            ResultSetHelper providerHelper = new ResultSetHelper("NOTIFPROVIDER_NOTIFTYPE");

            executer.setQuery(select);
            providerRS = executer.executeAndGetResultSet();
            select.recycle();

            while (providerRS.next()) {

                providerHelper.newRecord();
                providerHelper.addFieldValue("NP_NOTIFICATION_PROVIDER_ID",
                        providerRS.getString("NP_NOTIFICATION_PROVIDER_ID"));
                providerHelper.addFieldValue("NP_NOTIFICATION_PROVIDER_NAME",
                        providerRS.getString("NP_NOTIFICATION_PROVIDER_NAME"));
            }

            TMCResponse rslt = new TMCResponseSuccess(providerHelper.getResultSetAsXml());
            return rslt;
        } catch (Exception e) {
            _category.error("Error in getProviders." , e);
            TMCResponse rslt = new TMCResponseFailure(-1L,
                    "Can't create result set: " + e.getMessage());
            return rslt;
        } finally {
            // recycle
            try {
                DSUtil.recycle(executer);
            } catch (Exception e) {
                _category.error("Could not recycle executer", e);
            }
        }
    }

    /**
     *   get providers related to type
     *
     * @param           typeId - request type id
     */

    public TMCListResponse getProvidersList(int typeId) throws RemoteException {
        // Runs the same query as getProviders but returns a list of maps, with the keys renamed to
        // NOTIF_PROVIDER_ID and NOTIF_PROVIDER_NAME.
        QueryExecutor executer = null;
        ResultSet providerRS;
        HashMap propRowHash = null;
        List provArr = null;
        TMCListResponse response;

        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            SelectQuery select = _buildProvidersQuery(typeId);

            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            providerRS = executer.executeAndGetResultSet();

            // A null result set is reported as a -3 failure, the same code used for exceptions.
            if (providerRS == null) {

                response = new TMCListResponse(-3L, "Can't get providers");
            } else {

                provArr = new ArrayList();
                while (providerRS.next()) {
                    propRowHash = new HashMap();
                    propRowHash.put("NOTIF_PROVIDER_ID", providerRS.getString("NP_NOTIFICATION_PROVIDER_ID"));
                    propRowHash.put("NOTIF_PROVIDER_NAME", providerRS.getString("NP_NOTIFICATION_PROVIDER_NAME"));

                    provArr.add(propRowHash);
                }

                providerRS.close();
                providerRS = null;

                response = new TMCListResponse(provArr);
            }

            select.recycle();
        } catch (Exception e) {
            _category.error("Error in getProviders." , e);
            response = new TMCListResponse(-3L,
                    "Can't get providers: " + e.getMessage());
        } finally {
            // recycle
            try {
                if (executer != null) executer.recycle();
            } catch (Exception e) {
                _category.error("Could not recycle executer", e);
            }
        }

        return response;
    }


    /**
     * Builds a query selecting the notification providers linked to the given notification type.
     *
     * @param typeId the notification type id
     * @return the select query
     */
    private SelectQuery _buildProvidersQuery(int typeId) {
        // Builds the provider query for the management database type; the caller runs it and
        // recycles it.
        DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
        SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
        com.melsaro.topaz.tmc.datastore.sql.Table ProvidersTbl =
                new com.melsaro.topaz.tmc.datastore.sql.Table("NOTIFICATION_PROVIDERS");
        com.melsaro.topaz.tmc.datastore.sql.Table LinkTbl =
                new com.melsaro.topaz.tmc.datastore.sql.Table("NOTIFPROVIDER_NOTIFTYPE");

        select.addTable(ProvidersTbl);
        select.addTable(LinkTbl);

        select.addField(new Field("NP_NOTIFICATION_PROVIDER_ID", ProvidersTbl, "NP_NOTIFICATION_PROVIDER_ID"));
        select.addField(new Field("NP_NOTIFICATION_PROVIDER_NAME", ProvidersTbl, "NP_NOTIFICATION_PROVIDER_NAME"));

        // Condition.EQ is used both for this join condition and for the type filter below. The link
        // table pairs providers with notification types.
        select.addCondition(new Field("NP_NOTIFICATION_PROVIDER_ID", ProvidersTbl, "NP_NOTIFICATION_PROVIDER_ID"), Condition.EQ,
                new Field("NN_NOTIF_PROVIDER_ID", LinkTbl, "NN_NOTIF_PROVIDER_ID"));

        // Only providers linked to typeId in the link table are returned.
        select.addCondition(new Field("NN_NOTIF_TYPE_ID", LinkTbl, "NN_NOTIF_TYPE_ID"), Condition.EQ, typeId);

        return select;
    }


    /* Alert  update Methods */


    /**
     * Goes over all the alert definitions for this profile and updates them with the given map of values Expects an XML
     * elements with ROW children of the following XML format: <ROW ALARMDEF_NAME="xx" FILTER_PROPERTY="xx"
     * FUNC_PROPERTY="xx" ALARMDEF_SEVERITY="xx" ISENABLED="xx" ALARMDEF_ID="xx" SESSION_ID="xx" AD_ID="xx"
     * AD_VIEW_VALIDITY_ID="xx">
     * <ALERT_ACTIONS>
     * <ACTION_IDS ID="xx"/>
     * </ALERT_ACTIONS>
     * <ALARMRECIPIENTS>
     * <RECIPIENT_IDS ID="xx"/>
     * </ALARMRECIPIENTS>
     * <ALARMSDEF_PROP>
     * <ROW AP_PROP_NAME="xx" AP_PROP_VALUE="xx"/>
     * </ALARMSDEF_PROP>
     * </ROW>
     *
     * @param profileId	The customer id (profile id) for this profile
     * @param alerts	Xml element containing various alerts' details
     * @return true on success, false otherwise
     * @throws RemoteException
     */
    public boolean updateAlerts(int profileId, Element alerts) throws RemoteException {
        // Wraps the four-argument updateAlerts in one profile transaction; any exception rolls
        // back and gives false.
        Connection conn = null;
        DbContext ProfileCtx = null;
        try {
            ProfileCtx = getDbContext(profileId);
            conn = DSUtil.getConnectionTransaction(ProfileCtx);
            boolean rslt = updateAlerts(profileId, alerts, ProfileCtx, conn);
            conn.commit();
            return rslt;
        } catch (Exception e) {
            _category.error("An exception was thrown while processing updateAlerts", e);

            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }
            return false;
        } finally {
            if (conn != null)
                DSUtil.releaseTransactionConnection(ProfileCtx, conn);
        }
    }

    /**
     * the intenal method of "updateAlerts" which actually does all the job using "ProfileCtx" and jdbc transactions
     * (passed as "conn" connection).
     *
     * @param profileId
     * @param alerts
     * @param profileCtx
     * @param conn
     * @return true on success
     * @throws RemoteException
     * @throws SQLException
     */
    public boolean updateAlerts(int profileId, Element alerts, DbContext profileCtx, Connection conn) throws RemoteException, SQLException, Exception {

        // Rewrites each alert given as a ROW. Its ALARMSDEF columns are updated and its version
        // counter raised. Its actions, recipient links and properties are then deleted and rebuilt
        // from the child elements. All work uses the caller's connection, and any failure is
        // thrown so the caller rolls back.
        XPathProcessor xPathProcessor = new XPathProcessor();
        String xmlStr = XMLUtil.getXMLString(alerts);
        alerts = XMLUtil.getXMLFromString(xmlStr);
        NodeList alertRows = xPathProcessor.selectNodeList(alerts, "ROW");

        for (int i = 0; i < alertRows.getLength(); i++) {
            boolean RC;
            Element alertRow = (Element) alertRows.item(i);
            UpdateQuery update = DatabaseQueryFactory.createUpdate(profileCtx.getDbType());
            update.setTable(new Table("ALARMSDEF"));	//update the alarms table

            // ALARMDEF_ID is required on every ROW; parseInt throws when it is missing.
            int alertId = Integer.parseInt(alertRow.getAttribute("ALARMDEF_ID"));

            StringBuffer isNullStr = new StringBuffer();
            IsNull isNull = new IsNull(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_VERSION_COUNTER, new SQLString("0", false));
            // Rendered for the profile database type and used as raw SQL: with " + 1" appended, a
            // NULL counter becomes 1 and a counter of 7 becomes 8.
            isNull.toDB(isNullStr, profileCtx.getDbType());

            update.addFieldValue("ALARMDEF_NAME", alertRow.getAttribute("ALARMDEF_NAME"));
            // FILTER_PROPERTY is cleared on every update. Readers such as doGetAlerts fall back to
            // it only when AD_FILTERS is empty, so after an update the filter lives only in
            // AD_FILTERS.
            update.addFieldValue("FILTER_PROPERTY", new Null());
            update.addFieldValue("FUNC_PROPERTY", alertRow.getAttribute("FUNC_PROPERTY"));
            update.addFieldValue("ALARMDEF_SEVERITY", alertRow.getAttribute("ALARMDEF_SEVERITY"));
            update.addFieldValue("ISENABLED", alertRow.getAttribute("ISENABLED"));
            update.addFieldValue("AD_GROUP_BY_FIELD_PROP", alertRow.getAttribute("AD_GROUP_BY_FIELD_PROP"));
            update.addFieldValue("AD_USER_MESSAGE", alertRow.getAttribute("AD_USER_MESSAGE"));
            update.addFieldValue("AD_CONSOLE_INFO", alertRow.getAttribute("AD_CONSOLE_INFO"));
            update.addFieldValue("AD_CALC_INTERVAL", alertRow.getAttribute("AD_CALC_INTERVAL"));
            update.addFieldValue("AD_SUPPORT_POSITIVE_ALERTS", alertRow.getAttribute("AD_SUPPORT_POSITIVE_ALERTS"));
            update.addFieldValue("AD_FILTERS", alertRow.getAttribute("AD_FILTERS"));

            update.addFieldValue(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_VERSION_COUNTER,
                    new SQLString(isNullStr.toString() + " + 1", false));

            update.addCondition("ALARMDEF_ID", "ALARMSDEF", Condition.EQ, alertId);
            // Matching SESSION_ID as well keeps the update from touching an alert of another
            // profile with the same id.
            update.addCondition("SESSION_ID", "ALARMSDEF", Condition.EQ, profileId);

            QueryExecutor executor = QueryExecutorFactory.create(profileCtx, conn, update);
            executor.execute();		//execute the query

            //delete all the alerts actions and alerts recipients so we can rewrite them
            //delete alerts actions
            RC = deleteAlertActions(profileCtx, profileId, alertId, conn);
            // deleteAlertActions deletes the action rows themselves, so every update gives the
            // alert's actions new ids even when the input is unchanged. It runs even when the ROW
            // has no ALERT_ACTIONS element, so leaving that element out removes all actions.
            if (!RC)
                throw new Exception("Error in deleting alert's actions."); //rollback

            //get the alerts actions from the passed xml and update them
            NodeList actions = alertRow.getElementsByTagName("ALERT_ACTIONS");

            if (actions.getLength() > 0) {		//if there are actions to add?
                Element actionsElem = (Element) alertRow.getElementsByTagName("ALERT_ACTIONS").item(0);
                Element actionIDList = (Element) insertActions(profileCtx, profileId, actionsElem, conn).getRetVal();
                if ("ERROR".equals(actionIDList.getTagName()))
                    throw new Exception("Error in inserting alert's actions."); //rollback

                RC = connectAlertActions(profileCtx, profileId, alertId, actionIDList, conn);	//connect the action
                if (!RC)
                    throw new Exception("Error in connecting alert to action."); 	//rollback
            }

            //delete the recipients associated with this alert
            DeleteQuery delete = DatabaseQueryFactory.createDelete(profileCtx.getDbType());
            // Recipient links are removed even when the ROW has no ALARMRECIPIENTS element, so
            // leaving that element out clears the alert's recipients.
            Table defTbl = new Table("ALARMRECIPIENTS");
            delete.setTable(defTbl);

            delete.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), Condition.EQ, profileId);
            delete.addCondition(new Field("AR_ALARMID", defTbl, "AR_ALARMID"), Condition.EQ, alertId);
            executor.setQuery(delete);
            executor.execute();
            delete.recycle();
            delete.clear();

            //get the recipients from the passed Element and update them
            NodeList recipients = alertRow.getElementsByTagName("ALARMRECIPIENTS");

            if (recipients.getLength() > 0) // if there are recipients to update?
            {
                Element recipientsElem = (Element) recipients.item(0);
                RC = connectAlertRecipients(profileCtx, profileId, alertId, recipientsElem, conn);	//connect recipients
                if (!RC)
                    throw new Exception("Error in deleting alert's actions.");
            }

            //delete the properties associated with this alert and update them
            delete = DatabaseQueryFactory.createDelete(profileCtx.getDbType());
            // Properties are likewise deleted unconditionally and reinserted only when an
            // ALARMSDEF_PROP element is present.
            defTbl = new Table("ALARMSDEF_PROP");
            delete.setTable(defTbl);

            delete.addCondition(new Field("SESSION_ID", defTbl, "SESSION_ID"), Condition.EQ, profileId);
            delete.addCondition(new Field("AP_ALARMSDEF_ID", defTbl, "AP_ALARMSDEF_ID"), Condition.EQ, alertId);
            executor.setQuery(delete);
            executor.execute();
            delete.recycle();
            delete.clear();

            NodeList props = alertRow.getElementsByTagName("ALARMSDEF_PROP");

            if (props.getLength() > 0) {		//if there are properties for this alerts?
                Element propsElem = (Element) props.item(0);
                RC = insertAlertProperties(profileCtx, profileId, alertId, propsElem, conn);
                if (!RC)
                    throw new Exception("Error in insertAlertProperties."); //rollback
            }

            DSUtil.recycle(update);
            DSUtil.recycle(executor);
        }	//go to next alert
        return (true);
    }

    /**
     * Return Recipients table data
     *
     * @return a response holding the recipients of all customers, with their notifications, as XML
     */
    public TMCElementResponse getAllRecipients() throws RemoteException {
        // -1 turns off the customer filter; the RECP_CUSTOMER_ID > 0 condition still leaves out
        // detached recipients.
        return getCustomerRecipients(-1);
    }

    /**
     * Return Recipients table data for the given customer id
     *
     * @return a response holding the recipients, their notifications and notification properties as XML
     */
    public TMCElementResponse getCustomerRecipients(int customerId) throws RemoteException {
        // Reads recipients, their notifications and the notification properties in one joined
        // query. The flat rows are folded into a three-level XML tree: RECIPIENTS, NOTIFICATIONS
        // and NOTIFICATION_PROP. A customerId of -1 returns all customers.
        SelectQuery select = DatabaseQueryFactory.createSelect();

        //adds the fields to be select
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_TIME_DIFF);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID);

        if (customerId != -1) {
            select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, Condition.EQ, customerId);
        }

        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_TYPE_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_USERNAME);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_PASSWORD);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_PROVIDER_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIF_FORMAT_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_START);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_END);

        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_NOTIFICATION_ID);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_NAME);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_VALUE);

        //adds joins between the tables
        Join recipientNotificationJoin = new Join(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID,
                DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_ID);

        // Notifications are matched on both recipient id and session, the same pair
        // doInsertRecipient writes.
        recipientNotificationJoin.addConstraint(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID,
                DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_SESSION_ID);
        select.addJoin(recipientNotificationJoin);

        // A left outer join is used here so that notifications without properties are still
        // returned. Recipients without notifications go through the plain join above.
        select.addJoin(new Join(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID,
                DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_NOTIFICATION_ID, Join.LEFT_OUTER_JOIN));

        //sort by alarm recipient id
        select.orderBy().add(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
        // Together with the RECP_ID sort above, this keeps the rows of one recipient, and within
        // it the rows of one notification, next to each other.
        select.orderBy().add(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
        select.orderBy().add(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID);

        //skip recipients whose customer id is 0
        select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, Condition.GT, 0);
        // create the helper the parses the resulting rows set

        MultiLevelResultSetHelper multiLevelResult = new MultiLevelResultSetHelper(3, 3);
        // Level 0 takes the recipient columns. The notification level lists SESSION_ID and RECP_ID
        // as its filter fields, and the property level lists NOT_NOTIFICATION_ID.
        multiLevelResult.setLevelFields("RECIPIENTS",
                new Field[]{
                    DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_ID,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_TIME_DIFF,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID},
                0);

        multiLevelResult.setLevelFieldsAndFilters("NOTIFICATIONS",
                new Field[]{
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_TYPE_ID,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_USERNAME,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_PASSWORD,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_PROVIDER_ID,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIF_FORMAT_ID,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_START,
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_END},
                new Field[]{
                    DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID,
                    DBScheme.MngObj.RECIPIENTS_cols.RECP_ID},
                1);

        multiLevelResult.setLevelFieldsAndFilters("NOTIFICATION_PROP",
                new Field[]{
                    DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_NAME,
                    DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_VALUE},
                new Field[]{
                    DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID},
                2);

        QueryExecutor exec = null;
        DbContext managementDbCtx = TMCUtil.getManagementDbContext(_category);
        ResultSetHelper result = null;
        try {
            //execute the query
            exec = QueryExecutorFactory.create(managementDbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            // The helper builds the tree from the whole result set before it is turned into XML.
            result = multiLevelResult.buildResultSetDomFromResultSet(rs);
            return new TMCElementResponse(result.getResultSetAsXml());
        } catch (SQLException e) {
            String errorMsg = "Unable to read recipients info";
            _category.error(errorMsg, e);
            return new TMCElementResponse(e, errorMsg);
        } finally {
            DSUtil.recycle(exec, _category);
            DSUtil.recycle(select);
        }
    }

    /**
     * Return alert providers according to notification types
     *
     * @return a response holding, as XML, the provider to notification type relations
     * 				 together with the providers' properties
     */
    public TMCElementResponse getNotificationProviders() throws RemoteException {
        // Reads each provider and notification type pair, with the provider's properties, and
        // folds them into two levels: NOTIFPROVIDER_NOTIFTYPE and NOTIFICATION_PROVIDER_PROP.
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID);
        select.addField(DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_TYPE_ID);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NPROVIDER_PROP_NAME);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NPROVIDER_PROP_VALUE);
        // The left outer join keeps providers that have no properties in the result.
        select.addJoin(new Join(DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID,
                DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NOTIFICATION_PROVIDER_ID, Join.LEFT_OUTER_JOIN));
        // Ordering by provider keeps each provider's rows adjacent.
        select.orderBy().add(DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID);

        MultiLevelResultSetHelper multiLevelResultSetHlper = new MultiLevelResultSetHelper(2, 3);
        multiLevelResultSetHlper.setLevelFields(
                "NOTIFPROVIDER_NOTIFTYPE", new Field[]{
                    DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID,
                    DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_TYPE_ID
                },
                0);
        multiLevelResultSetHlper.setLevelFieldsAndFilters("NOTIFICATION_PROVIDER_PROP", new Field[]{
                    DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NPROVIDER_PROP_NAME,
                    DBScheme.MngObj.NOTIFICATION_PROVIDER_PROP_cols.NPP_NPROVIDER_PROP_VALUE
                }, new Field[]{
                    DBScheme.MngObj.NOTIFPROVIDER_NOTIFTYPE_cols.NN_NOTIF_PROVIDER_ID
                },
                1);

        Element rsltElement = null;
        try {
            ResultSetHelper result = null;

            // This overload runs the query itself against the management database.
            result = multiLevelResultSetHlper.buildResultSetDomFromResultSet(select, TMCUtil.getManagementDbContext(_category));
            rsltElement = result.getResultSetAsXml();
        } catch (SQLException e) {
            String errMsg = "Can't generate NotificationProviders info";
            _category.error(errMsg, e);
            return new TMCElementResponse(e, errMsg);
        } finally {
            select.recycle();
        }

        return new TMCElementResponse(rsltElement);
    }

    /**
     * Gets the alert dependency definitions for all profiles
     *
     * @return a response holding the alert dependencies as XML
     */
    public TMCElementResponse getAllAlertDependencies()
            throws RemoteException {
        // Returns every row of ALERT_DEPENDENCIES, for all customers, as XML; errors give a -3
        // response.
        Element rslt = null;
        SelectQuery query = DatabaseQueryFactory.createSelect();

        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            Table alertDep = DBScheme.MngObj.ALERT_DEPENDENCIES;

            query.addTable(alertDep);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID);
            query.addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_DEPENDENCY_TIME_LIMIT);

            rslt = DSUtil.runSelectQueryToXML(ManagCtx, query, _category);
        } catch (Exception e) {
            return new TMCElementResponse(-3L,
                    "Can't read alert dependencies: " + e.getMessage());
        } finally {
            query.recycle();
        }
        return new TMCElementResponse(rslt);
    }


    /**
     * Returns one map per alert definition of the profile, with its basic columns; SESSION_ID is
     * returned under the key ALARMDEF_SESSION_ID. Errors give a -3 list response.
     */
    public TMCListResponse awGetAlerts(int profileId) throws RemoteException {
        SelectQuery query = DatabaseQueryFactory.createSelect();
        ArrayList alarmsArr = null;
        QueryExecutor executer = null;

        try {

            // DbContextHelper resolves the context directly, without creating a profile object as
            // getDbContext does.
            DbContext ProfileCtx = DbContextHelper.getDbContext(profileId);
            // create a select query to get all alarm definitions for
            // this profile
            Table alarms = DBScheme.ProfObj.ALARMSDEF;

            query.addTable(alarms);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_ID);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_NAME);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_SEVERITY);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.ISENABLED);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.AD_USER_MESSAGE);
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.AD_SUPPORT_POSITIVE_ALERTS);

            // add session id
            query.addField(DBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID);

            // add profile id
            query.addCondition(new Field("SESSION_ID", alarms, "SESSION_ID"), Condition.EQ, profileId);


            executer = QueryExecutorFactory.create(ProfileCtx);
            executer.setQuery(query);

            ResultSet alarmsRS = executer.executeAndGetResultSet();
            // add result of property to array
            alarmsArr = new ArrayList();
            HashMap propRowHash = null;
            while (alarmsRS.next()) {
                propRowHash = new HashMap();
                propRowHash.put("ALARMDEF_ID", alarmsRS.getString("ALARMDEF_ID"));
                propRowHash.put("ALARMDEF_NAME", alarmsRS.getString("ALARMDEF_NAME"));
                propRowHash.put("ALARMDEF_SEVERITY", alarmsRS.getString("ALARMDEF_SEVERITY"));
                propRowHash.put("ISENABLED", alarmsRS.getString("ISENABLED"));
                propRowHash.put("AD_USER_MESSAGE", alarmsRS.getString("AD_USER_MESSAGE"));
                propRowHash.put("AD_SUPPORT_POSITIVE_ALERTS", alarmsRS.getString("AD_SUPPORT_POSITIVE_ALERTS"));
                propRowHash.put("ALARMDEF_SESSION_ID", alarmsRS.getString("SESSION_ID"));
                // add record to array
                alarmsArr.add(propRowHash);

            }
            alarmsRS.close();
            alarmsRS = null;

        }
        catch (Exception e) {
            return new TMCListResponse(-3L, new StringBuffer().append("Can't read alert definitions for profile: ").append(e.getMessage()).toString());
        }
        finally {
            DSUtil.recycle(query);
            DSUtil.recycle(executer, _category);
        }

        return new TMCListResponse(alarmsArr);

    }

	/**
	 * Returns RECP_ID, RECP_NAME and SESSION_ID of one customer's recipients as a list of maps;
	 * errors give a -3 list response.
	 */
	public TMCListResponse getCustomerRecipientsBasics(int iCustomerId) throws RemoteException {
		SelectQuery query = DatabaseQueryFactory.createSelect();
		ArrayList recArr = null;
		QueryExecutor executer = null;
		try {
			DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
			DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
			Table recipients = DBScheme.MngObj.RECIPIENTS;
			query.addTable(recipients);
			query.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
			query.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);
			query.addField(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
			// These exclude RECP_ID 0 and match the customer id.
			query.addCondition(new Field("RECP_ID", recipients, "RECP_ID"), Condition.NE, 0);
			query.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, Condition.EQ, iCustomerId);

			executer = QueryExecutorFactory.create(ManagCtx);
			executer.setQuery(query);

			ResultSet recRS = executer.executeAndGetResultSet();
			// add result of property to array
			recArr = new ArrayList();
			HashMap propRowHash = null;
			while (recRS.next()) {
				propRowHash = new HashMap();
				propRowHash.put("RECP_ID", recRS.getString("RECP_ID"));
				propRowHash.put("RECP_NAME", recRS.getString("RECP_NAME"));
				propRowHash.put("SESSION_ID", recRS.getString("SESSION_ID"));

				// add record to array
				recArr.add(propRowHash);

			}
			recRS.close();
			recRS = null;
		} catch (Exception e) {
			return new TMCListResponse(-3L, new StringBuffer().append("Can't read recipients definitions for profile: ").append(e.getMessage()).toString());
		} finally {
			DSUtil.recycle(query);
			DSUtil.recycle(executer, _category);
		}

		return new TMCListResponse(recArr);

	}


    /**
     * Resolves the customer of the given profile and returns the basic
     * recipients info of that customer (see getCustomerRecipientsBasics).
     */
    public TMCListResponse getRecipientsInfo(int profileId) throws RemoteException {
        // The profile only supplies the customer id, and it is released before the recipients are
        // read.
        int iCustomerId = -1;
        ProfileTBP profile = null;

        try {
            profile = ProfileFactory.create(profileId);
            iCustomerId = profile.getCustomerID().intValue();
        }
        catch (Exception e) {
            return new TMCListResponse(-3L, new StringBuffer().append("Can't read recipients definitions for profile: ").append(e.getMessage()).toString()); 
        }
        finally {
            BizProcessUtils.removeEJBObject(profile, _category);
        }
        return getCustomerRecipientsBasics(iCustomerId);
    }

    /**
     * A real alert id makes doGetAlerts restrict the definition query to that one alert.
     */
    public TMCResponse getAlert(int profileId,int alertId) throws RemoteException {
        return doGetAlerts(profileId, alertId);
    }
    
    /**
     * Sets ISENABLED for many alerts of one profile in a single JDBC batch. The map goes from
     * Integer alert id to Integer status. For each entry, the binder fills the two bound
     * parameters of the update template and returns an SQL string that is added to the batch, so
     * {12→0, 15→1} gives two statements. The batch commits as one transaction.
     */
    public TMCResponse updateAlertStatuses(Map mapAlertStatuses, int profileId) throws RemoteException {
	    	UpdateQuery update = null;
	    	Statement batch = null;
		   	Connection conn = null;
			DbContext dbCtx = null;
			
		    try {
				dbCtx = DbContextHelper.getDbContext(profileId);
				conn = DSUtil.getConnectionTransaction(dbCtx);
			    update = DatabaseQueryFactory.createUpdate();
			    update.setTable(DBScheme.ProfObj.ALARMSDEF);
			    update.addCondition(DBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID, Condition.EQ, profileId);
			    update.addFieldValue(DBScheme.ProfObj.ALARMSDEF_cols.ISENABLED, new BoundParameter("ISENABLED"));
			    // The status and the alert id are bound per statement, while SESSION_ID is fixed
			    // for the whole batch.
			    update.addCondition(DBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_ID, Condition.EQ, new BoundParameter("ALARMDEF_ID"));
			    OfflineQueryParamsBinder binder = new OfflineQueryParamsBinder(update, dbCtx);

			    batch = conn.createStatement();
			    
			    Iterator keyIter = mapAlertStatuses.keySet().iterator();
			    int idx = 0;
			    for(idx = 0; idx < mapAlertStatuses.keySet().size(); idx++) {
			    	Integer alertId = (Integer) keyIter.next();
			    	int alertStatus = ((Integer) mapAlertStatuses.get(alertId)).intValue();
					// The values are given in the order the two BoundParameters were added above:
					// status first, then alert id.
					int[] bparam = {alertStatus, alertId.intValue()};
					batch.addBatch(binder.bindParams(bparam));
			    }
			    batch.executeBatch();
			    // All statements commit together; a failing statement makes the catch blocks roll
			    // the whole batch back.
			    conn.commit();
		    } catch (SQLException e) {
				try {
					if (conn != null)
						conn.rollback();
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
				}
				String errorMsg = "Unable to set alerts statuses";
				_category.error(errorMsg,e);
				return new TMCResponseFailure(e, errorMsg);
		    } catch (Exception e) {
				try {
					if (conn != null)
						conn.rollback();
				} catch (Exception ex) {
					_category.error("Error in rollback:", ex);
				}
				String errorMsg = "Unable to set alerts statuses";
				_category.error(errorMsg,e);
				return new TMCResponseFailure(e, errorMsg);
		    } finally {
				if (update != null)
					update.recycle();		    
				try {
					if (batch != null)
						batch.close();
				} catch (SQLException e) {
					_category.error("Error in closing batch",e);
				}
				if (conn != null)
					 DSUtil.releaseTransactionConnection(dbCtx, conn);
		    }
        	return new TMCResponseSuccess();        
    }


    // Builds the alert definitions of a profile (or a single one when alarmDefId != -1) with their
    // actions, properties and recipients, and returns them as an XML result set.
    private TMCResponse doGetAlerts(int profileId, int alarmDefId) {
        // Three executors are used because the joined alert rows and the two buffered queries are
        // all opened before the joined rows are read to the end.
        QueryExecutor executer = null;
        QueryExecutor executorExtraInfo = null;
        QueryExecutor executorRecpInfo = null;
        ResultSet   RS = null;
        ResultSet  propRS = null;
        ResultSet  recpRS = null;

        // FILTER_PROPERTY is the older filter column and AD_FILTERS the newer; the rendering below
        // prefers AD_FILTERS.
        final String FILTER_FIELD = "FILTER_PROPERTY";
        final String FILTER_TEXT_FIELD = "AD_FILTERS";

        try
        {
            DbContext ProfileCtx = getDbContext(profileId);

            executer = QueryExecutorFactory.create(ProfileCtx);
            executorExtraInfo = QueryExecutorFactory.create (ProfileCtx);
            executorRecpInfo =  QueryExecutorFactory.create(ProfileCtx);

            SelectQuery query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());

            // ALARMSDEF table
            Table AlertTbl = new Table("ALARMSDEF");

            // ALERT_ACTIONS table
            Table ActionTbl= new Table ("ALERT_ACTIONS");

            // ALERT_ACTION_PROP table
            Table PropTbl =  new Table ("ALERT_ACTION_PROP");

            // ALARMDEF_ACTION table
            Table AlertActionLinkTbl = new Table ("ALARMDEF_ACTION");

            query.addTable (AlertTbl);
            query.addTable (ActionTbl);
            query.addTable (PropTbl);
            query.addTable (AlertActionLinkTbl);

            // constructs the AlarmsDef fields selection list to the select query
            query.addField (new Field ("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"));
            query.addField (new Field (FILTER_FIELD, AlertTbl, FILTER_FIELD));
            query.addField (new Field ("FUNC_PROPERTY", AlertTbl, "FUNC_PROPERTY"));
            query.addField (new Field ("ALARMDEF_SEVERITY", AlertTbl, "ALARMDEF_SEVERITY"));
            query.addField (new Field ("ALARMDEF_NAME", AlertTbl, "ALARMDEF_NAME"));
            query.addField (new Field ("ISENABLED", AlertTbl, "ISENABLED"));
            query.addField (new Field ("AD_GROUP_BY_FIELD_PROP", AlertTbl, "AD_GROUP_BY_FIELD_PROP"));
            query.addField (new Field ("AD_USER_MESSAGE", AlertTbl, "AD_USER_MESSAGE"));
            query.addField (new Field ("AD_CONSOLE_INFO", AlertTbl, "AD_CONSOLE_INFO"));
            query.addField (new Field ("AD_CALC_INTERVAL", AlertTbl, "AD_CALC_INTERVAL"));
            query.addField (new Field ("AD_SUPPORT_POSITIVE_ALERTS", AlertTbl, "AD_SUPPORT_POSITIVE_ALERTS"));
            query.addField (new Field (FILTER_TEXT_FIELD, AlertTbl, FILTER_TEXT_FIELD));
            query.addField (new Field ("AD_VERSION_COUNTER", AlertTbl, "AD_VERSION_COUNTER"));

            // constructs the AlertActionTable fields selection list to the select query
            query.addField (new Field ("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"));
            query.addField (new Field ("AA_ALERT_ACTION_TYPE_ID", ActionTbl, "AA_ALERT_ACTION_TYPE_ID"));
            query.addField (new Field ("AA_ALERT_ACTION_NAME", ActionTbl, "AA_ALERT_ACTION_NAME"));

            // constructs the AlertActionProp table fields selection list to the select query
            query.addField (new Field ("AAP_ALERT_ACTION_PROP_ID", PropTbl, "AAP_ALERT_ACTION_PROP_ID"));
            query.addField (new Field ("AAP_ALERT_ACTION_ID", PropTbl, "AAP_ALERT_ACTION_ID"));
            query.addField (new Field ("AAP_PROP_DATATYPE_ID", PropTbl, "AAP_PROP_DATATYPE_ID"));
            query.addField (new Field ("AAP_PROP_NAME", PropTbl, "AAP_PROP_NAME"));
            query.addField (new Field ("AAP_PROP_VALUE", PropTbl,"AAP_PROP_VALUE"));

            // The profile condition applies to the alerts; the joins carry SESSION_ID through to
            // the links, actions and properties.
            query.addCondition (new Field ("SESSION_ID", AlertTbl, "SESSION_ID"),
                                Condition.EQ, profileId);

            if (alarmDefId != -1)
            {
                query.addCondition (new Field ("ALARMDEF_ID",  AlertTbl, "ALARMDEF_ID"),
                                    Condition.EQ, alarmDefId);
            }

            // constructs the first table join
            Join alertLinkJoin =
                    new Join (AlertTbl,
                              AlertActionLinkTbl,
                              new Field ("SESSION_ID",  AlertTbl, "SESSION_ID"),
                              new Field ("SESSION_ID",  AlertActionLinkTbl, "SESSION_ID"),
                              Join.LEFT_OUTER_JOIN);

            // An alert is linked to its actions by session and alert id. Because it is an outer
            // join, an alert without actions still yields one row, with NULL action columns.
            alertLinkJoin.addConstraint (new Field ("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"),
                                         new Field ("ADA_ALARMDEF_ID", AlertActionLinkTbl, "ADA_ALARMDEF_ID"));

            // constructs the second table join
            Join linkActionJoin = new Join (AlertActionLinkTbl, ActionTbl,
                                            new Field ("SESSION_ID", AlertActionLinkTbl,"SESSION_ID"),
                                            new Field ("SESSION_ID", ActionTbl,"SESSION_ID"),
                                            Join.LEFT_OUTER_JOIN);

            linkActionJoin.addConstraint (new Field ("ADA_ALERT_ACTION_ID", AlertActionLinkTbl, "ADA_ALERT_ACTION_ID"),
                                          new Field ("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"));
            // constructs the third table join
            Join actionPropJoin = new Join (ActionTbl, PropTbl,
                                            new Field ("SESSION_ID", ActionTbl, "SESSION_ID"),
                                            new Field ("SESSION_ID", PropTbl, "SESSION_ID"),
                                            Join.LEFT_OUTER_JOIN);
            actionPropJoin.addConstraint (new Field ("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"),
                                          new Field ("AAP_ALERT_ACTION_ID", PropTbl, "AAP_ALERT_ACTION_ID"));
            query.addJoin (alertLinkJoin);
            query.addJoin (linkActionJoin);
            query.addJoin (actionPropJoin);

            // constructs the order by clause
            OrderByClause orderBy = new OrderByClause();          
            // Sorting by alert, then action, then property id puts all rows of one alert together
            // and, inside it, all rows of one action, which the grouping loop below depends on.
            orderBy.add (new Field ("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"), 0);
            orderBy.add (new Field ("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"), 0);
            orderBy.add (new Field ("AAP_ALERT_ACTION_PROP_ID", PropTbl, "AAP_ALERT_ACTION_PROP_ID"), 0);
            query.setOrderByClause(orderBy);

            executer.setQuery (query);
            RS = executer.executeAndGetResultSet();
            query.clear();
            // query output:
            // ALARMDEF_ID, ALARMDEF_SEVERITY,...,alert action stuff,alert action proptable stuff

            query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());
            Table AlertPropTbl = new Table("ALARMSDEF_PROP");
            query.addTable(AlertPropTbl);

            query.addField (new Field ("AP_ALARMSDEF_ID",AlertPropTbl,"AP_ALARMSDEF_ID"));
            query.addField (new Field ("AP_ALARMSDEF_PROP_ID",AlertPropTbl,"AP_ALARMSDEF_PROP_ID"));
            query.addField (new Field ("AP_PROP_NAME",AlertPropTbl,"AP_PROP_NAME"));
            query.addField (new Field ("AP_PROP_VALUE",AlertPropTbl,"AP_PROP_VALUE"));
            query.addField (new Field ("AP_PROP_DATATYPE_ID",AlertPropTbl, "AP_PROP_DATATYPE_ID"));

            // All alert properties of the profile are read, even when a single alert was
            // requested; only those matching a rendered alert are used.
            query.addCondition (new Field("SESSION_ID", AlertPropTbl, "SESSION_ID"),
                                Condition.EQ, profileId);

            executorExtraInfo.setQuery(query);
            propRS = executorExtraInfo.executeAndGetResultSet();            
            query.clear();
            // query output:
            // ALARMSDEF_PROP.ALARMDEF_ID,PROP_ID,
            //                 NAME,VALUE,DATATYPEID

            // query #3
            query = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());
            Table recpTbl = new Table("ALARMRECIPIENTS");
            query.addTable(recpTbl);
            query.addField (new Field ("AR_ALARMID",recpTbl,"AR_ALARMID"));
            query.addField (new Field ("AR_RECIPIENTID",recpTbl,"AR_RECIPIENTID"));
            query.addField (new Field ("AR_RECIPIENT_SESSION_ID",recpTbl,"AR_RECIPIENT_SESSION_ID"));
            // Recipient links are likewise read for the whole profile and filtered per alert
            // during rendering.
            query.addCondition (new Field ("SESSION_ID",recpTbl,"SESSION_ID"),
                                Condition.EQ, profileId);

            executorRecpInfo.setQuery (query);

            recpRS = executorRecpInfo.executeAndGetResultSet();
            query.clear();

            // docaching:
            ArrayList propArr = new ArrayList();
            HashMap propRowHash = null;
            // Buffered as string maps, so the result set can be closed before rendering and each
            // alert can scan the list.
            while (propRS.next()) {
                propRowHash = new HashMap();
                propRowHash.put("AP_ALARMSDEF_ID",propRS.getString("AP_ALARMSDEF_ID"));
                propRowHash.put("AP_ALARMSDEF_PROP_ID",propRS.getString("AP_ALARMSDEF_PROP_ID"));
                propRowHash.put("AP_PROP_NAME",propRS.getString("AP_PROP_NAME"));
                propRowHash.put("AP_PROP_VALUE",propRS.getString("AP_PROP_VALUE"));
                propRowHash.put("AP_PROP_DATATYPE_ID",propRS.getString("AP_PROP_DATATYPE_ID"));
                propArr.add(propRowHash);
            }
            propRS.close();
            propRS = null;

            ArrayList recpArr = new ArrayList();
            HashMap recpRowHash = null;            
            while (recpRS.next()) {
                recpRowHash = new HashMap();
                recpRowHash.put("AR_ALARMID",recpRS.getString("AR_ALARMID"));
                recpRowHash.put("AR_RECIPIENTID",recpRS.getString("AR_RECIPIENTID"));
                recpRowHash.put("AR_RECIPIENT_SESSION_ID",recpRS.getString("AR_RECIPIENT_SESSION_ID"));
                recpArr.add(recpRowHash);
            }

            recpRS.close();
            recpRS = null;  // let GC to clear memory.


            /*************************************** XML Rendering Phase ***********************************/

            // rendering of merged results
            ResultSetHelper alertHelper = new ResultSetHelper ("ALARMSDEF");            
            ResultSetHelper alertPropHelper = new ResultSetHelper ("ALARMSDEF_PROP");
            ResultSetHelper actionHelper = new ResultSetHelper ("ALERT_ACTIONS");
            ResultSetHelper propHelper = new ResultSetHelper ("ALERT_ACTION_PROP");
            ResultSetHelper recpHelper = new ResultSetHelper ("ALARMRECIPIENTS");
            // lastRow keeps a copy of the previous joined row, so after RS moves on the loop can
            // still emit the action and alert that row finished.
            ResultSetHelper lastRow = new ResultSetHelper ();

            alertHelper.addMetaDataField ("ALARMDEF_ID");
            alertHelper.addMetaDataField ("ALARMDEF_NAME");
            alertHelper.addMetaDataField (FILTER_FIELD);
            alertHelper.addMetaDataField (FILTER_TEXT_FIELD);
            alertHelper.addMetaDataField ("FUNC_PROPERTY");
            alertHelper.addMetaDataField ("ALARMDEF_SEVERITY");
            alertHelper.addMetaDataField ("ISENABLED");
            alertHelper.addMetaDataField ("AD_GROUP_BY_FIELD_PROP");
            alertHelper.addMetaDataField ("AD_USER_MESSAGE");
            alertHelper.addMetaDataField ("AD_CONSOLE_INFO");
            alertHelper.addMetaDataField ("AD_CALC_INTERVAL");
            alertHelper.addMetaDataField ("AD_SUPPORT_POSITIVE_ALERTS");
            alertHelper.addMetaDataField ("AD_VERSION_COUNTER");

            actionHelper.addMetaDataField ("AA_ALERT_ACTION_ID");
            actionHelper.addMetaDataField ("AA_ALERT_ACTION_TYPE_ID");
            actionHelper.addMetaDataField ("AA_ALERT_ACTION_NAME");

            propHelper.addMetaDataField ("AAP_ALERT_ACTION_PROP_ID");
            propHelper.addMetaDataField ("AAP_ALERT_ACTION_ID");
            propHelper.addMetaDataField ("AAP_PROP_DATATYPE_ID");
            propHelper.addMetaDataField ("AAP_PROP_NAME");
            propHelper.addMetaDataField ("AAP_PROP_VALUE");

            alertPropHelper.addMetaDataField ("AP_ALARMSDEF_PROP_ID");
            alertPropHelper.addMetaDataField ("AP_PROP_NAME");
            alertPropHelper.addMetaDataField ("AP_PROP_VALUE");
            alertPropHelper.addMetaDataField ("AP_PROP_DATATYPE_ID");

            actionHelper.addChildMetaData (propHelper);
            alertHelper.addChildMetaData (actionHelper);
            alertHelper.addChildMetaData (alertPropHelper);

            lastRow.addMetaDataField ("ALARMDEF_ID");
            lastRow.addMetaDataField ("ALARMDEF_NAME");
            lastRow.addMetaDataField (FILTER_FIELD);
            lastRow.addMetaDataField (FILTER_TEXT_FIELD);
            lastRow.addMetaDataField ("FUNC_PROPERTY");
            lastRow.addMetaDataField ("ALARMDEF_SEVERITY");
            lastRow.addMetaDataField ("ISENABLED");
            lastRow.addMetaDataField ("AD_GROUP_BY_FIELD_PROP");
            lastRow.addMetaDataField ("AD_USER_MESSAGE");
            lastRow.addMetaDataField ("AD_CONSOLE_INFO");
            lastRow.addMetaDataField ("AD_CALC_INTERVAL");
            lastRow.addMetaDataField ("AD_SUPPORT_POSITIVE_ALERTS");
            lastRow.addMetaDataField ("AD_VERSION_COUNTER");

            lastRow.addMetaDataField ("AA_ALERT_ACTION_ID");
            lastRow.addMetaDataField ("AA_ALERT_ACTION_TYPE_ID");
            lastRow.addMetaDataField ("AA_ALERT_ACTION_NAME");

            lastRow.addMetaDataField ("AAP_ALERT_ACTION_PROP_ID");
            lastRow.addMetaDataField ("AAP_ALERT_ACTION_ID");
            lastRow.addMetaDataField ("AAP_PROP_DATATYPE_ID");
            lastRow.addMetaDataField ("AAP_PROP_NAME");
            lastRow.addMetaDataField ("AAP_PROP_VALUE");

            // use the merged resultset to insert rows into the helper result set
            // and render XML
            boolean notEOF = RS.next();
            // The loop reads one row ahead. It stores the current row's property, copies the row
            // to lastRow, advances RS, and uses the next row's ids to decide whether the current
            // action or alert is complete. Trace: rows (A1,act5,p1), (A1,act5,p2), (A1,act6,none),
            // (A2,none,none). After the second row the action changes, so action 5 closes with p1
            // and p2. After the third, action 6 closes empty and A1 closes with both actions. At
            // the end, A2 closes with none.
            int currActionId=0,lastActionId=0;
            int currAlertId=0,lastAlertId = 0;
            while (notEOF) {

                // here we store a row 
                if (RS.getString("AAP_ALERT_ACTION_PROP_ID") != null) {
                    // A NULL property id marks an outer-join row without an action property, so no
                    // property record is made for it.
                    propHelper.newRecord();
                    propHelper.addFieldValue("AAP_ALERT_ACTION_PROP_ID", RS.getString("AAP_ALERT_ACTION_PROP_ID"));
                    propHelper.addFieldValue("AAP_ALERT_ACTION_ID", RS.getString("AAP_ALERT_ACTION_ID"));
                    propHelper.addFieldValue("AAP_PROP_DATATYPE_ID", RS.getString("AAP_PROP_DATATYPE_ID"));
                    propHelper.addFieldValue("AAP_PROP_NAME", RS.getString("AAP_PROP_NAME"));
                    propHelper.addFieldValue("AAP_PROP_VALUE", RS.getString("AAP_PROP_VALUE"));
                }

                lastAlertId = RS.getInt("ALARMDEF_ID");
                // getInt returns 0 for a NULL action id, so an alert without actions compares as
                // action 0.
                lastActionId = RS.getInt("AA_ALERT_ACTION_ID");

                // a second lastRow row is added for reference from first row to compare against.
                lastRow.newRecord();
                lastRow.addFields(RS);  // copy fields from current resultset into internal helper buffer

                notEOF = RS.next();

                if (notEOF) {
                    currAlertId = RS.getInt("ALARMDEF_ID");;
                    currActionId = RS.getInt("AA_ALERT_ACTION_ID");
                }
                else {
                    // Zero ids at the end of the data force both completion checks below.
                    currAlertId = 0;
                    currActionId= 0;
                }

                // An action closes when the next row starts a different action or when there is no
                // next row.
                if (!notEOF | (currActionId != lastActionId)) {

                    // A null action id in the finished row means the alert had no action, so no
                    // action record is made.
                    if (lastRow.getFieldValue("AA_ALERT_ACTION_ID") != null) {
                        actionHelper.newRecord();
                        actionHelper.addFieldValue("AA_ALERT_ACTION_ID",lastRow.getFieldValue("AA_ALERT_ACTION_ID"));
                        actionHelper.addFieldValue("AA_ALERT_ACTION_TYPE_ID",lastRow.getFieldValue("AA_ALERT_ACTION_TYPE_ID"));
                        actionHelper.addFieldValue("AA_ALERT_ACTION_NAME",lastRow.getFieldValue("AA_ALERT_ACTION_NAME"));
                        actionHelper.addChildResultSet(propHelper);
                        // Cleared after each action, so the next action starts with no properties.
                        propHelper.clear();
                    }
                }

                // An alert closes when the next row belongs to another alert or the data has
                // ended. Its action records, closed above, are attached last.
                if (!notEOF | (currAlertId != lastAlertId)) {

                    alertHelper.newRecord();            
                    alertHelper.addFieldValue("ALARMDEF_ID",lastRow.getFieldValue("ALARMDEF_ID"));
                    alertHelper.addFieldValue("ALARMDEF_NAME",lastRow.getFieldValue("ALARMDEF_NAME"));
                    alertHelper.addFieldValue("FUNC_PROPERTY",lastRow.getFieldValue("FUNC_PROPERTY"));
                    alertHelper.addFieldValue("ALARMDEF_SEVERITY",lastRow.getFieldValue("ALARMDEF_SEVERITY"));
                    alertHelper.addFieldValue("ISENABLED",lastRow.getFieldValue("ISENABLED"));
                    alertHelper.addFieldValue("AD_GROUP_BY_FIELD_PROP",lastRow.getFieldValue("AD_GROUP_BY_FIELD_PROP"));
                    alertHelper.addFieldValue("AD_USER_MESSAGE",lastRow.getFieldValue("AD_USER_MESSAGE"));
                    alertHelper.addFieldValue("AD_CONSOLE_INFO",lastRow.getFieldValue("AD_CONSOLE_INFO"));
                    alertHelper.addFieldValue("AD_CALC_INTERVAL",lastRow.getFieldValue("AD_CALC_INTERVAL"));
                    alertHelper.addFieldValue("AD_SUPPORT_POSITIVE_ALERTS",lastRow.getFieldValue("AD_SUPPORT_POSITIVE_ALERTS"));
                    alertHelper.addFieldValue("AD_VERSION_COUNTER",lastRow.getFieldValue("AD_VERSION_COUNTER"));

                    // The filter is taken from AD_FILTERS, or from FILTER_PROPERTY when AD_FILTERS
                    // is NULL or empty, and is returned under AD_FILTERS in both cases.
                    String filter = lastRow.getFieldValue(FILTER_TEXT_FIELD);
                    if (filter == null || filter.length() == 0) {
                        filter = lastRow.getFieldValue(FILTER_FIELD);
                    }

                    alertHelper.addFieldValue(FILTER_TEXT_FIELD, filter);

                    // Alert ids are compared as strings, since both come from getString.
                    for (int j = 0; j < propArr.size() ; j++) {
                        propRowHash = (HashMap) propArr.get(j);
                        if (((String) propRowHash.get("AP_ALARMSDEF_ID")).equals(lastRow.getFieldValue("ALARMDEF_ID"))) {
                            alertPropHelper.newRecord();
                            alertPropHelper.addFieldValue("AP_ALARMSDEF_PROP_ID",(String) propRowHash.get("AP_ALARMSDEF_PROP_ID"));
                            alertPropHelper.addFieldValue("AP_PROP_NAME",(String) propRowHash.get("AP_PROP_NAME"));
                            alertPropHelper.addFieldValue("AP_PROP_VALUE",(String) propRowHash.get("AP_PROP_VALUE"));
                            alertPropHelper.addFieldValue("AP_PROP_DATATYPE_ID",(String) propRowHash.get("AP_PROP_DATATYPE_ID"));
                        }
                    }

                    alertHelper.addChildResultSet(alertPropHelper);
                    alertPropHelper.clear();

                    // adding the recipient info
                    for (int j = 0; j < recpArr.size(); j++) {
                        recpRowHash = (HashMap) recpArr.get(j);
                        if (((String) recpRowHash.get("AR_ALARMID")).equals(lastRow.getFieldValue("ALARMDEF_ID"))) {
                            recpHelper.newRecord();
                            // Recipient links are returned under RECP_ID and SESSION_ID, the
                            // attribute names connectAlertRecipients reads back.
                            recpHelper.addFieldValue("RECP_ID",(String) recpRowHash.get("AR_RECIPIENTID"));
                            recpHelper.addFieldValue("SESSION_ID",(String) recpRowHash.get("AR_RECIPIENT_SESSION_ID"));
                        }
                    }

                    alertHelper.addChildResultSet(recpHelper);
                    recpHelper.clear();
                    alertHelper.addChildResultSet(actionHelper);
                    actionHelper.clear();
                }

            }



            // With no alert rows the loop never runs, and the response holds the ALARMSDEF helper
            // with no records.
            TMCResponse rslt = new TMCResponseSuccess(alertHelper.getResultSetAsXml());
            return rslt;

        }
        catch (Exception e){
            _category.error("Error while retrieving alerts: ", e);
            TMCResponse rslt = new TMCResponseFailure(-1L, "Can't create result set: " + e.getMessage());
            return rslt;
        }
        finally {
            try {
                DSUtil.recycle(executer);
                DSUtil.recycle(executorExtraInfo);
                DSUtil.recycle(executorRecpInfo);
            } catch(Exception e1) {
                _category.error("Could not recycle executer", e1);
            }
        }        
    }

    /**
     * Reads RECP_CUSTOMER_ID of the recipient keyed by (sessionId, recpId). Any failure is logged
     * and gives -1. This includes a missing row, where the lookup yields null and intValue throws.
     */
    private int _getRecipientCustomer(int sessionId, int recpId) throws Exception
    {
        try{
            WhereClauseImpl filter = new WhereClauseImpl();
            filter.add(new ConditionImpl(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID, Condition.EQ, sessionId));
            filter.add(new ConditionImpl(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID, Condition.EQ, recpId));

            Integer recpCustIdTimes = (Integer)DSUtil.managementDBLookup(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, filter);            

            return recpCustIdTimes.intValue();
        }
        catch(Exception ex)
        {
            _category.error("Error in _getRecipientCustomer.", ex);
            return -1;
        }
    }


    /**
     * Returns the profiles (ids) of a particular customer.
     *
     * @param CustId
     *            Id of the customer whose profile ids should be returned.
     * @return List including profile ids of a particular customer, or null on
     *         error.
     */
    private List _getCustomerProfiles(int CustId) throws Exception {
        // Lists the session ids of a customer from SESSIONS, leaving out sessions of type 5.
        // Returns null, after logging, on any error, which deleteRecipient treats as failure.
        QueryExecutor executer = null;
        List profilesList = new ArrayList();

        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx
                    .getDbType());
            select.addTable(DBScheme.MngObj.SESSIONS);
            select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID,
                    Condition.EQ, CustId);
            // sessions of type 5 are left out
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID,
                    Condition.NE, 5);

            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);
            ResultSet profilesRS = executer.executeAndGetResultSet();
            DSUtil.recycle(select);

            while (profilesRS.next()) {
                profilesList.add(new Integer(profilesRS
                        .getInt("SESSION_ID")));
            }
            // Logged at debug level, for example customer 7 with profiles [3, 4].
            String strLog = EnhString.format(
                    "_getCustomerProfiles - Customer {0} profiles : {1}",
                    new Integer(CustId), profilesList.toString());
            _category.debug(strLog);
            return profilesList;
        } catch (Exception e) {
            _category.error("Error in _getCustomerProfiles.", e);
            return null;
        } finally {
            if (executer != null) {
                DSUtil.recycle(executer, _category);
            }
        }
    } // _getCustomerProfiles(int CustId)


    /**
     * Returns alert dependency entity for a given profile.
     *
     * @param profileId
     *            Id of the profile to get alert dependency for.
     * @return The alert dependency data that is returned from the DB.
     */
    public TMCElementResponse getProfileAlertDependency(int profileId)
            throws RemoteException {
        // Returns the dependencies filtered on ADP_SUBORDINATE_SESSION_ID only, so they are
        // selected by the profile's subordinate side.
        Element rslt = null;
        SelectQuery query = DatabaseQueryFactory.createSelect();
        try {
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            Table alertDep = DBScheme.MngObj.ALERT_DEPENDENCIES;
            query.addTable(alertDep);

            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID);
            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID);
            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID);
            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID);
            query
                    .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_DEPENDENCY_TIME_LIMIT);
            query.addCondition(new Field("ADP_SUBORDINATE_SESSION_ID",
                    alertDep, "ADP_SUBORDINATE_SESSION_ID"),
                    Condition.EQ, profileId);

            rslt = DSUtil.runSelectQueryToXML(ManagCtx, query, _category);
        } catch (Exception e) {
            return new TMCElementResponse(
                    -3L,
                    "Can't read alert dependeny for profile: "
                            + e.getMessage());
        } finally {
            query.recycle();
        }
        return new TMCElementResponse(rslt);
    } // getProfileAlertDependency(int profileId)


    /**
     * Returns all alert dependencies defined on a particular customer.
     *
     * @param customerId
     *            Id of customer to get the alert dependencies for.
     * @return All the alert dependencies of a particular customer.
     */
    public TMCElementResponse getCustomerAlertDependencies(int customerId)
            throws RemoteException {
        // Returns every dependency whose primary or subordinate session belongs to the customer,
        // ordered by primary session, as XML; errors give a -3 response.
        Element rslt = null;
        SelectQuery query = null;
        try {
            _category
                    .debug("getCustomerAlertDependencies: Reading alert dependencies for customer "
                            + String.valueOf(customerId));

            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            query = buildCustomerAlertDependenciesQuery(customerId);
            query.orderBy().add(
                    DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID,
                    0);
            rslt = DSUtil.runSelectQueryToXML(ManagCtx, query, _category);
        } catch (Exception e) {
            _category
                    .error("getCustomerAlertDependencies: Failed to read alert dependencies for customer "
                            + String.valueOf(customerId), e);
            return new TMCElementResponse(
                    -3L,
                    "getCustomerAlertDependencies: Can't read alert dependenies for customer: "
                            + String.valueOf(customerId)
                            + " - "
                            + e.getMessage());
        } finally {
            if (query != null) {
                query.recycle();
            }
        }

        return new TMCElementResponse(rslt);
    } // getCustomerAlertDependencies()


    /**
     * Locks all alert dependencies defined on a given customer.
     *
     * @param customerId
     *            Id of customer to get the alert dependencies for.
     * @param conn
     *            Connection object to MGMT DB performing the locking.
     */
    private void lockCustomerAlertDependencies(int customerId, Connection conn)
            throws RemoteException, SQLException {
        // Locks the customer's alert dependency rows on conn by running a locking select, so the
        // rows stay locked until that connection commits or rolls back. Only database types 100,
        // 200 and 250 are handled; any other type throws SQLException before any SQL is sent.
        _category
                .info("lockCustomerAlertDependencies: Locking alert dependencies for customer "
                        + String.valueOf(customerId));
        DbContext MngCtx = TMCUtil.getManagementDbContext(_category);
        boolean isOracleDB = false;
        boolean isSQLServerDB = false;
        switch (MngCtx.getDbType()) {
        case 100:
            isOracleDB = true;
            break;
        case 200:
        case 250:
            isSQLServerDB = true;
            break;
        default:
            break;
        }
        if (!isOracleDB && !isSQLServerDB) {
            String msg = "lockCustomerAlertDependencies: Does not support database type = "
                    + MngCtx.getDbType();
            _category.error(msg);
            throw new SQLException(msg);
        }

        QueryExecutor executor = QueryExecutorFactory.create(MngCtx, conn);

        // perform select with exclusive lock
        String query = "SELECT ADP_SUBORDINATE_ALARM_DEF_ID, "
                + "ADP_SUBORDINATE_SESSION_ID, "
                + "ADP_PRIMARY_ALARM_DEF_ID, "
                + "ADP_PRIMARY_SESSION_ID, "
                + "ADP_DEPENDENCY_TIME_LIMIT "
                + "FROM ALERT_DEPENDENCIES ";
        // For types 200 and 250, the lock is requested with a WITH (UPDLOCK) hint placed after the
        // table name.
        if (isSQLServerDB) {
            query = query + " WITH (UPDLOCK) ";
        }
        // selecting alert dependencies that are either primary or
        // subordinate for profiles that matches the current customer.
        query = query
                + "WHERE EXISTS "
                + "(SELECT * FROM SESSIONS WHERE "
                + "(ALERT_DEPENDENCIES.ADP_PRIMARY_SESSION_ID = SESSIONS.SESSION_ID OR "
                + "ALERT_DEPENDENCIES.ADP_SUBORDINATE_SESSION_ID = SESSIONS.SESSION_ID) "
                + " AND SESSIONS.SESSION_CUST_ID = " + customerId
                + " )";

        // For type 100, the lock is requested with FOR UPDATE at the end of the statement.
        if (isOracleDB) {
            query = query + " FOR UPDATE";
        }
        // customerId is concatenated as an int, so only digits and a possible minus sign reach the
        // SQL text. The rows are not read; the select runs only for its lock.
        executor.setQuery(query);
        executor.execute();
        DSUtil.recycle(executor);
    }


    /**
     * Builds a query that selects all alert dependencies that are associated to
     * a particular customer.
     *
     * @param customerId
     *            Id of customer to filter dependencies by.
     * @return Query for reading alert dependencies.
     */
    private SelectQuery buildCustomerAlertDependenciesQuery(int customerId)
            throws RemoteException {
        // Builds a DISTINCT select over ALERT_DEPENDENCIES, tied to SESSIONS through conditions,
        // that keeps dependencies whose primary or subordinate session belongs to the customer.
        SelectQuery query = DatabaseQueryFactory.createSelect();
        Table alertDep = DBScheme.MngObj.ALERT_DEPENDENCIES;
        query.addTable(alertDep);
        // DISTINCT collapses duplicates. A dependency from session 3 to session 4, both of
        // customer 7, matches two SESSIONS rows and would otherwise appear twice.
        query.setDistinct(true);

        // alert dependencies joined to sessions table
        ConditionGroup condGroup = new ConditionGroup(ConditionGroup.OR);
        // Braces keep the OR together when it is ANDed with the customer condition: (primary =
        // session OR subordinate = session) AND customer = 7, instead of primary = session OR
        // (subordinate = session AND customer = 7).
        condGroup.useBraces(true);
        condGroup
                .add(new ConditionImpl(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID,
                        Condition.EQ,
                        DBScheme.MngObj.SESSIONS_cols.SESSION_ID));
        condGroup
                .add(new ConditionImpl(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID,
                        Condition.EQ,
                        DBScheme.MngObj.SESSIONS_cols.SESSION_ID));
        query.addCondition(condGroup);

        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID);
        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID);
        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID);
        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID);
        query
                .addField(DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_DEPENDENCY_TIME_LIMIT);

        // SESSIONS is referenced only through conditions; it is never added with addTable.
        query.addCondition(new Field("SESSION_CUST_ID",
                DBScheme.MngObj.SESSIONS, "SESSION_CUST_ID"),
                Condition.EQ, customerId);
        return query;
    } // buildCustomerAlertDependenciesQuery(int customerId)


    /**
     * Returns the maximum alarm id that is defined for a particuar profile.
     *
     * @param profileId
     *            For that profile we will look for the maximum alarm id.
     * @return The maximum alarm id.
     */
    public TMCElementResponse getMaxAlarmIdFromAlarms(int profileId)
            throws RemoteException {
        // Returns MAX(AL_ALARM_ID) over the profile's ALARMS rows as XML under the alias
        // MAXALARMID; errors give a -3 response.
        Element rslt = null;
        SelectQuery query = DatabaseQueryFactory.createSelect();
        try {
            DbContext ProfileCtx = DbContextHelper.getDbContext(profileId);
            Table alarms = DBScheme.ProfObj.ALARMS;
            query.addTable(alarms);

            Field mxFld = DBScheme.ProfObj.ALARMS_cols.AL_ALARM_ID;
            query.addFunction(new Max(mxFld, "MAXALARMID"));
            query.addCondition(DBScheme.ProfObj.ALARMS_cols.SESSION_ID,
                    Condition.EQ, profileId);

            rslt = DSUtil.runSelectQueryToXML(ProfileCtx, query);
        } catch (Exception e) {
            return new TMCElementResponse(
                    -3L,
                    "Can't read max alarm id for profile: " + e.getMessage());
        } finally {
            query.recycle();
        }
        return new TMCElementResponse(rslt);
    } // getMaxAlarmIdFromAlarms(int profileId)


    /**
     * Returns the maximum alarm id that is reported to notificator status of a
     * particular profile.
     *
     * @param profileId
     *            Profile id to get the maximum alarm id from its notificator
     *            status table.
     * @return Maximum alarm id.
     */
    public TMCElementResponse getMaxAlarmIdFromNotificatorStatus(int profileId)
            throws RemoteException {
        // Works like getMaxAlarmIdFromAlarms, but over the profile's NOTIFICATORSTATUS rows.
        Element rslt = null;
        SelectQuery query = DatabaseQueryFactory.createSelect();
        try {
            DbContext ProfileCtx = DbContextHelper.getDbContext(profileId);
            Table alarms = DBScheme.ProfObj.NOTIFICATORSTATUS;
            query.addTable(alarms);

            Field mxFld = DBScheme.ProfObj.NOTIFICATORSTATUS_cols.ALARM_ID;
            query.addFunction(new Max(mxFld, "MAXALARMID"));
            query.addCondition(
                    DBScheme.ProfObj.NOTIFICATORSTATUS_cols.SESSION_ID,
                    Condition.EQ, profileId);

            rslt = DSUtil.runSelectQueryToXML(ProfileCtx, query);
        } catch (Exception e) {
            return new TMCElementResponse(
                    -3L,
                    "Can't read max alarm id from notificator status for profile: "
                            + e.getMessage());
        } finally {
            query.recycle();
        }
        return new TMCElementResponse(rslt);
    } // getMaxAlarmIdFromNotificatorStatus(int profileId)


    /**
     * Reports the status of a notification. A record is inserted into the
     * profile's NOTIFICATORSTATUS table, which indicates the status of the
     * notification.
     *
     * @param profileId
     *            Id of the profile reporting the status.
     * @param alarmId
     *            Id of the alarm which originated the notification
     * @param recipientId
     *            id of the recipient to which the notification was sent.
     * @param recipientSessionId
     *            session id of the recipient.
     * @param notificationType
     *            Notification type.
     * @param notificationStatus
     *            status code.
     * @param notificationTime
     *            when the notification was sent, in seconds.
     * @param notificationFailReason
     *            in case notification failed, this string will describe the
     *            cause of failure.
     * @param recpIter
     *            the recipient's iteration.
     */
    public TMCResponse reportNotificationStatus(int profileId,
            int alarmId,
            int recipientId,
            int recipientSessionId,
            int notificationType,
            int notificationStatus,
            int notificationTime,
            String notificationFailReason,
            int recpIter) throws RemoteException {
        // Inserts one NOTIFICATORSTATUS row in its own profile transaction and returns a fixed XML
        // string on success. Failures roll back and return -1.
        QueryExecutor executor = null;
        Connection conn = null;
        DbContext ProfileCtx = null;
        try {
            ProfileCtx = DbContextHelper.getDbContext(profileId);
            // insert to notificatorstatus.
            InsertQuery insert = DatabaseQueryFactory
                    .createInsert(ProfileCtx.getDbType());

            insert.setTable(new Table("NOTIFICATORSTATUS"));

            insert
                    .addFieldValue(
                            DBScheme.ProfObj.NOTIFICATORSTATUS_cols.STATUS,
                            notificationStatus);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.NS_FAIL_REASON, 
                    notificationFailReason);
            // Seconds become a Date through 1000L, which makes the product a long: 86400 becomes
            // 86400000 milliseconds, one day after the epoch. Values above 2,147,483 seconds would
            // overflow int arithmetic but are handled correctly here.
            insert
                    .addFieldValue(
                            DBScheme.ProfObj.NOTIFICATORSTATUS_cols.NS_SENT_TIME,
                            new java.util.Date(
                                    notificationTime * 1000L));
            insert
                    .addFieldValue(
                            DBScheme.ProfObj.NOTIFICATORSTATUS_cols.SESSION_ID,
                            profileId);
            insert
                    .addFieldValue(
                            DBScheme.ProfObj.NOTIFICATORSTATUS_cols.ALARM_ID,
                            alarmId);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.RECP_ID,
                    recipientId);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.NS_RECIPIENT_SESSION_ID,
                    recipientSessionId);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.NOTIF_TYPE_ID, 
                    notificationType);
            insert.addFieldValue(DBScheme.ProfObj.NOTIFICATORSTATUS_cols.RECP_ITER, recpIter);

            conn = DSUtil.getConnectionTransaction(ProfileCtx);
            executor = QueryExecutorFactory.create(ProfileCtx, conn, insert);
            executor.execute();
            conn.commit();
            TMCResponse rslt = new TMCResponseSuccess(
                    "<xml><RetCode>0</RetCode></xml>");
            return rslt;
        } catch (Exception e) {
            _category.error("Error in ReportNotificationStatus:", e);
            TMCResponse rslt = new TMCResponseFailure(
                    -1L,
                    "Can't Set Notification Status: " + e.getMessage());
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }
            return rslt;
        } finally {
            try {
                // release the connection object
                if (conn != null) {
                    DSUtil.releaseTransactionConnection(ProfileCtx, conn);
                }
                DSUtil.recycle(executor);
            } catch (Exception e) {
                _category.error("Error in finally clause:", e);
            }
        }
    } // reportNotificationStatus()


    /**
     * Reports alarm data into the given alarms table of a particular profile.
     *
     * @param profileId
     *            Id of the reporting profile
     * @param timeStamp
     *            Alarm time stamp, in seconds.
     * @param alarmId
     *            Id of the alarm.
     * @param isLoggedOnly
     *            Whether the alarm is logged only.
     * @param triggeredTime
     *            Time that triggered the alarm, in seconds.
     * @param nmmtId
     *            An identifier of the monitor that triggered the alarm.
     * @param nmmtEventType
     *            Event type of the monitor.
     * @param severity
     *            Alarm severity.
     * @param alarmName
     *            Alarm name.
     * @param actionDesc
     *            Action description.
     * @param alarmDesc
     *            Alarm description.
     * @param isPositive
     *            Whether the alert is positive.
     * @param tableName
     *            Name of the table the alarm is inserted into.
     * @return Success or failure response.
     */
    public TMCResponse reportAlert(int profileId,
            int timeStamp,
            int alarmId,
            int isLoggedOnly,
            int triggeredTime,
            int nmmtId,
            int nmmtEventType,
            int severity,
            String alarmName,
            String actionDesc,
            String alarmDesc,
            int isPositive,
            String tableName) throws RemoteException {
        // Inserts one alarm row into the table named by tableName, in its own profile transaction.
        // The name is checked first because it becomes part of the SQL. An empty or invalid name
        // gives a -1 failure without touching the database.
        QueryExecutor executor = null;
        Connection conn = null;
        DbContext ProfileCtx = null;
        try {
            // The length check comes first because isTableName reads charAt(0) without checking
            // the length.
            if (tableName.length() == 0) {
                String msg = EnhString.format(
                        "reportAlert: No table name !! Profile Id = {0}  Alarm Id = {1}",
                        new Integer(profileId), new Integer(alarmId));
                _category.error(msg);
                return new TMCResponseFailure(-1L, msg);
            }
            if (!isTableName(tableName)) {
                String msg = EnhString.format(
                        "reportAlert: Invalid table name !! Profile Id = {0}  Alarm Id = {1}",
                        new Integer(profileId), new Integer(alarmId));
                _category.error(msg);
                return new TMCResponseFailure(-1L, msg);
            }
            ProfileCtx = DbContextHelper.getDbContext(profileId);
            InsertQuery insert = DatabaseQueryFactory
                    .createInsert(ProfileCtx.getDbType());

            Table alarmsTable = new Table(tableName);
            insert.setTable(alarmsTable);
            insert.addFieldValue("SESSION_ID", profileId);
            // Both times are seconds converted with 1000L, as in reportNotificationStatus.
            insert.addFieldValue("AL_TIMESTAMP", new java.util.Date(timeStamp * 1000L));
            insert.addFieldValue("AL_ALARM_ID", alarmId);
            insert.addFieldValue("AL_IS_LOGGED_ONLY", isLoggedOnly);
            insert.addFieldValue("AL_TRIGGERED_TIME", new java.util.Date(triggeredTime * 1000L));
            insert.addFieldValue("AL_NMMT_ID", nmmtId);
            insert.addFieldValue("AL_NMMT_EVENT_TYPE_ID", nmmtEventType);
            insert.addFieldValue("AL_SEVERITY", severity);
            insert.addFieldValue("AL_ALARM_NAME", alarmName);
            insert.addFieldValue("AL_ACTION_DESC", actionDesc);
            insert.addFieldValue("AL_ALARM_DESC", alarmDesc);
            insert.addFieldValue("AL_IS_POSITIVE_ALERT", isPositive);

            conn = DSUtil.getConnectionTransaction(ProfileCtx);
            executor = QueryExecutorFactory.create(ProfileCtx, conn, insert);
            executor.execute();
            conn.commit();
            TMCResponse rslt = new TMCResponseSuccess(
                    "<xml><RetCode>0</RetCode></xml>");
            return rslt;
        } catch (Exception e) {
            _category.error("Error in reportAlert:", e);
            TMCResponse rslt = new TMCResponseFailure(
                    -1L,
                    "Can't report new alarm to " + tableName + " table: "
                            + e.getMessage());
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                _category.error("Error in rollback:", ex);
            }

            return rslt;
        } finally {
            try {
                // release the connection object
                if (conn != null) {
                    DSUtil.releaseTransactionConnection(ProfileCtx, conn);
                }
                DSUtil.recycle(executor);
            } catch (Exception e) {
                _category.error("Error in finally clause:", e);
            }
        }
    } // reportAlert()


    /**
     * Checks that a table name consists of identifier characters only.
     *
     * @param name
     *            Table name to check.
     * @return Whether the name is a plain (optionally schema qualified) identifier.
     */
    private static boolean isTableName(String name) {
        // Accepts a letter first, then letters, digits, '_', '$', '#' and '.'. So "ALARMS_2" and
        // "OWNER.ALARMS" pass, while "2ALARMS" and "ALARMS X" fail. Character.isLetter also
        // accepts non-ASCII letters. The caller makes sure the name is not empty.
        if (!Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$'
                    && c != '#' && c != '.') {
                return false;
            }
        }
        return true;
    } // isTableName(String name)


    /**
     * Returns list of transactions raw data.<br/>
     * @param profileId Profile id
     * @param eventNumerator Event numerator
     * @param fromDate From date
     * @return Transactions raw data as XML.
     */
    public TMCElementResponse getTransactionsRawData(int profileId, int eventNumerator, Date fromDate)
        throws RemoteException {
        // Reads the profile's EVENT_METER rows with a numerator above eventNumerator and a date at
        // or after fromDate, each with its EVENT_METER_ERRS texts. The rows are folded into
        // EVENT_METER records with EVENT_METER_ERRS children.
        TMCElementResponse resp = null;
        SelectQuery select = null;

        Field [] mainFields = new Field [] {
                DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME,
                DBScheme.ProfObj.EVENT_METER_cols.EM_HOST_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR,
                DBScheme.ProfObj.EVENT_METER_cols.EM_LOCATION_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_ORGANIZATION_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_RESULT_VALUE,
                DBScheme.ProfObj.EVENT_METER_cols.EM_SCRIPT_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_STATUS_ID,
                DBScheme.ProfObj.EVENT_METER_cols.EM_TRANSACTION_ID
        };
        
        Field [] errFields = new Field [] {
                DBScheme.ProfObj.EVENT_METER_ERRS_cols.EME_ERR_TEXT
        };

        // EM_ID is selected only to serve as the filter field of the error level; it is not among
        // the main fields.
        Field [] errFilterFileds = new Field [] {
                DBScheme.ProfObj.EVENT_METER_cols.EM_ID
        }; 
        
        try {
            select = DatabaseQueryFactory.createSelect();

            for (int i = 0; i < mainFields.length; i++) {
                select.addField(mainFields[i]);
            }
            
            for (int i = 0; i < errFields.length; i++) {
                select.addField(errFields[i]);
            }
            
            for (int i = 0; i < errFilterFileds.length; i++) {
                select.addField(errFilterFileds[i]);
            }
            
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, Condition.EQ, profileId);
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_NUMERATOR,
                    Condition.GT, eventNumerator);
            select.addCondition(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME,
                    Condition.GE, fromDate);

            // join with err table
            Join errTableJoin = new Join (DBScheme.ProfObj.EVENT_METER_cols.EM_ID, DBScheme.ProfObj.EVENT_METER_ERRS_cols.EME_EVENT_METER_ID, Join.LEFT_OUTER_JOIN);
            // The outer join keeps events without errors; errors are matched by event id and
            // session.
            errTableJoin.addConstraint(DBScheme.ProfObj.EVENT_METER_cols.SESSION_ID, DBScheme.ProfObj.EVENT_METER_ERRS_cols.SESSION_ID);
            select.addJoin(errTableJoin);

            // Ascending by date, then by id, so events with the same time keep a stable order.
            select.orderBy().add(DBScheme.ProfObj.EVENT_METER_cols.EM_DATE_TIME, OrderByClause.ASC);
            select.orderBy().add(DBScheme.ProfObj.EVENT_METER_cols.EM_ID, OrderByClause.ASC);

            
            MultiLevelResultSetHelper resultSetHelper = new MultiLevelResultSetHelper(2, 3);
            resultSetHelper.setLevelFields("EVENT_METER",
                    mainFields, 0);
            resultSetHelper.setLevelFieldsAndFilters("EVENT_METER_ERRS",
                    errFields, errFilterFileds, 1);
            ResultSetHelper result = resultSetHelper.buildResultSetDomFromResultSet(select, getDbContext(profileId));
            resp = new TMCElementResponse(result.getResultSetAsXml());
        }catch (SQLException e) {
            String msg = "Can''t read events for profile {0} filtered by eventNumberator > {1} and date >= {2}, due to a SQL exception.";
            msg = EnhString.format(msg,
                    new Integer(profileId),
                    new Integer(eventNumerator),
                    fromDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } catch (Exception e) {
            String msg = "Can''t read events for profile {0} filtered by eventNumberator > {1} and date >= {2}, due to a SQL exception.";
            msg = EnhString.format(msg,
                    new Integer(profileId),
                    new Integer(eventNumerator),
                    fromDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        } finally {
            DSUtil.recycle(select);
        }

        if (null == resp) {
            resp = new TMCElementResponse(-999L, "Unknown error while creating events list");
        }

        return resp;
    }

    /**
     * Holds the subordinate and dominating alerts of one alert, as filled by
     * _getAlertDependencies.
     */
    class AlertDependencies
    {
        DependentAlertBasicInfo[] _subordinateAlerts;
        DependentAlertBasicInfo[] _dominatingAlerts;
    }

    public TMCElementResponse getSampleRawData(int profileId, int sampleNumerator,
            Date fromDate) throws RemoteException
    {
        // Reads the profile's SM_RAWDATA_MEAS samples with a numerator above sampleNumerator and a
        // time at or after fromDate. They are joined to their measurement, target and
        // target-monitor mapping and returned as normalized XML ordered by time.
        TMCElementResponse resp = null;
        SelectQuery select = null;
        QueryExecutor exec = null;

        try
        {
            // Create select query
            select = DatabaseQueryFactory.createSelect();

            // Add fields to query
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEAS_VALUE);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.ERR_CODE);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.ERR_MSG);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEASUREMENT_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_CONNECTION_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_TARGET_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.STATUS_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_MONITOR_ID);
            select.addField(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR);
            select.addField(DBScheme.ProfObj.SM_DEF_TARGET_cols.AGENT_ID);

            // Add conditions
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID,
                Condition.EQ, profileId);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_NUMERATOR,
                Condition.GT, sampleNumerator);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP,
                Condition.GE, fromDate);
            // These equality conditions act as joins; AGENT_ID comes from the target row matched
            // by target id and session.
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.MEASUREMENT_ID,
                Condition.EQ, DBScheme.ProfObj.SM_DEF_MEASUREMENT_cols.MEASUREMENT_ID);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_TARGET_ID,
                Condition.EQ, DBScheme.ProfObj.SM_DEF_TARGET_cols.TARGET_ID);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.SESSION_ID,
                Condition.EQ, DBScheme.ProfObj.SM_DEF_TARGET_cols.SESSION_ID);
            select.addCondition(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.RAW_CONNECTION_ID,
                Condition.EQ, DBScheme.ProfObj.SM_MAP_TARGET_MON_cols.MTM_CONNECTION_ID);

            // Add ordering
            select.orderBy().add(DBScheme.ProfObj.SM_RAWDATA_MEAS_cols.TIME_STAMP,
                    0);

            // Execute query
            exec = QueryExecutorFactory.create(getDbContext(profileId), select);
            ResultSet rs = exec.executeAndGetResultSet();

            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(rs, (Element) null,
                "SM_RAWDATA_MEAS", null, null, 3, _category);

            resp = new TMCElementResponse(result);
        }
        catch (SQLException e)
        {
            String msg = "Can''t read samples for profile {0} filtered by sampleNumberator > {1} "
                    + "and date >= {2}, due to a SQL exception.";
            msg = EnhString.format(msg, Integer.valueOf(profileId),
                Integer.valueOf(sampleNumerator), fromDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        }
        catch (Exception e)
        {
            String msg = "Can''t read samples for profile {0} filtered by sampleNumberator > {1} "
                    + "and date >= {2}, due to an exception.";
            msg = EnhString.format(msg, Integer.valueOf(profileId),
                Integer.valueOf(sampleNumerator), fromDate);
            _category.error(msg, e);
            resp = new TMCElementResponse(e, msg);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        if (null == resp)
        {
            // should never get here
            resp = new TMCElementResponse(-999L, "Unknown error while creating samples list");
        }

        return resp;
    }

    /**
     * Saves an AlertContainer. With a positive alert id, the alert is updated through updateAlert.
     * Otherwise it is converted to XML, inserted with insertAlerts and given the generated id, and
     * its subordinate links are then written with connectSubordinateAlerts. The profile and
     * management transactions are committed together at the end, profile first, and both are
     * rolled back on failure.
     */
    public TMCResponse insertAlert(AlertContainer alert_container) throws RemoteException
    {
        Connection profConn = null;
        Connection mngConn = null;
        DbContext profileCtx = null;
        DbContext mngCtx = null;
        TMCResponse rslt = null;
        try
        {
            int profileId = alert_container.getProfileId();
            profileCtx = getDbContext(profileId);
            profConn = DSUtil.getConnectionTransaction(profileCtx);

            mngCtx = TMCUtil.getManagementDbContext(_category);
            mngConn = DSUtil.getConnectionTransaction(mngCtx);

            // if alert already exists then simply update it
            if (alert_container.getAlertId() > 0)
            {
                // Existing alerts take the update path, which commits both connections only on
                // full success.
                _category.debug("Updating alert " + alert_container.getAlertName());
                boolean rc = updateAlert(alert_container, profileCtx,
                        profConn, mngCtx, mngConn);
                // Commits happen only when updateAlert reports full success; on false nothing is
                // committed and finally releases both connections.
                if (rc)
                {
                    profConn.commit();
                    mngConn.commit();
                    return new TMCResponseSuccess();
                }
                else
                {
                    String strLog = EnhString.format(
                            "insertAlert : Failed updating alert '{0}' (id={1}) of profile {2}",
                                alert_container.getAlertName(),
                                Integer.valueOf(alert_container.getAlertId()),
                                Integer.valueOf(alert_container.getProfileId()));
                    return new TMCResponseFailure(-1L, strLog);
                }
            }
            
            // new alert
            AlertContainer container = null;
            Element alert_xml = null;

            // convert the AlertContainer to XML
            alert_xml = alert_container.toXML();

            _category.debug("Inserting alert " + alert_container.getAlertName());
            // The insert runs on profConn and stays uncommitted until the dependencies have been
            // written too.
            rslt = insertAlerts(profileId, alert_xml, profileCtx, profConn);
            if (rslt.isSuccess())
            {
                // retrieve  the alert id of the new alert
                Element xmlAlertId = (Element)rslt.getRetVal();
                // The new id is the text of the first child of the returned element's first child;
                // if that first child has no children, no id came back.
                Node nodeAlertId = xmlAlertId.getFirstChild();
                if (!nodeAlertId.hasChildNodes())
                {
                    String strLog = EnhString.format(
                        "insertAlert : Failed retrieving the alert id of the new alert '{0}'. XML returned: {1}",
                        alert_container.getAlertName(),
                        XMLUtil.getXMLString(xmlAlertId));
                    _category.error(strLog);
                    return new TMCResponseFailure(-1L, strLog);
                }
                Node nodeAlertIdValue = nodeAlertId.getFirstChild();
                // The generated id is stored in the container before connectSubordinateAlerts uses
                // it.
                alert_container.setAlertId(Integer.parseInt(nodeAlertIdValue.getNodeValue()));
                _category.debug("insertAlert: new alert id = "
                        + alert_container.getAlertId());
            
                // handle the dependencies
                TMCResponse depRslt = connectSubordinateAlerts(
                        alert_container.getAlertId(),
                        profileId,
                        alert_container.getSubordinateAlerts(),
                        mngCtx,
                        mngConn);
                // Both connections are committed only when the dependency links succeed; otherwise
                // both are rolled back and the dependency failure is returned.
                if (depRslt.isSuccess())
                {
                    // commit the alert dependencies changes
                    profConn.commit();
                    mngConn.commit();
                }
                else
                {
                    profConn.rollback();
                    mngConn.rollback();
                    return depRslt;
                }
            }
            return rslt;
        }
        catch (Exception e)
        {
            _category.error("An exception was thrown while processing insertAlerts", e);
            rslt = new TMCResponseFailure(e, "Failed to insert alert(s).");
            try
            {
                if (profConn != null) profConn.rollback();
                if (mngConn != null) mngConn.rollback();
            }
            catch (Exception ex)
            {
                _category.error("Error in rollback:", ex);
            } 
            return rslt;
        }
        finally
        {
            if (profConn != null) DSUtil.releaseTransactionConnection(profileCtx, profConn);
            if (mngConn != null) DSUtil.releaseTransactionConnection(mngCtx, mngConn);
        }
    }

    /**
     * Builds AlertContainer objects for all alerts of a profile from the getAlerts XML, then loads
     * each alert's dependencies. Each _getAlertDependencies call reads the customer and all of its
     * dependencies again, so n alerts cause n such reads.
     */
    public AlertContainer[] getAlertObjects(int profileId)
        throws RemoteException, AlertException
    {
        
       AlertContainer[] containers = null;

       TMCResponse result = getAlerts(profileId);
       if (result.isFailure())
       {
           throw new AlertException("getAlertObjects: getAlerts failed");
       }
       Element alerts_xml = (Element)result.getRetVal();

       // convert the alerts XML into AlertContainer objects
       containers = AlertContainer.fromXML(alerts_xml);

       // A null from fromXML is returned as an empty array.
       if (containers == null)
       {
           containers = new AlertContainer[0];
       }
       else
       {
           // set the profile id and populate the dependencies for each alert
           for (int i=0; i<containers.length; i++)
           {
               containers[i].setProfileId(profileId);
               AlertDependencies alert_dependencies = _getAlertDependencies(
                                            profileId, containers[i].getAlertId());
               containers[i].setSubordinateAlerts(alert_dependencies._subordinateAlerts);
               containers[i].setDominatingAlerts(alert_dependencies._dominatingAlerts);
           }
       }
       return containers;
    }
    
    /**
     * Loads one alert as an AlertContainer with its dependencies; throws AlertException when the
     * read fails or yields no alert.
     */
    public AlertContainer getAlertObject(int profile_id, int alert_id)
            throws RemoteException, AlertException
    {
        AlertContainer container = null;

        TMCResponse result = getAlert(profile_id, alert_id);
        if (result.isSuccess())
        {
            Element alert_xml  = (Element)result.getRetVal();

            // convert the alert XML into an AlertContainer object
            AlertContainer[] containers = AlertContainer.fromXML(alert_xml);
            if (containers.length > 0)
            {
                container = containers[0];
                container.setProfileId(profile_id);
                container.setAlertId(alert_id);

                // read the alert subordinate and dominating alerts
                AlertDependencies alert_dependencies = _getAlertDependencies(profile_id, alert_id);
                container.setSubordinateAlerts(alert_dependencies._subordinateAlerts);
                container.setDominatingAlerts(alert_dependencies._dominatingAlerts);
                return container;
            }
            else
            {
                throw new AlertException("getAlertObject: AlertContainer.fromXML failed");
            }
        }
        else
        {
            throw new AlertException("getAlertObject: getAlert failed");
        }
    }

    /**
     * Reads all dependencies of the profile's customer and sorts those that involve (alertId,
     * profileId) into two lists. A row whose primary side is the alert gives a subordinate alert;
     * a row whose subordinate side is the alert gives a dominating alert.
     */
    private AlertDependencies _getAlertDependencies(int profileId, int alertId)
            throws RemoteException, AlertException
    {
        int customerId = 0;
        AlertDependencies dependencies = new AlertDependencies();
        try
        {
            customerId = _getProfileCustomerId(profileId);
        }
        catch (Exception e)
        {
            String msg = "_getAlertDependencies: Failed to read the customer Id for profile {0}\n{1}";
            msg = EnhString.format(msg, Integer.valueOf(profileId), e.getMessage());
            _category.error(msg, e);
            throw new AlertException(msg);
        }

        // read the customer alert dependencies
        _category.debug("Reading alert dependencies for alert "
                + String.valueOf(alertId)
                + " of profile "
                + String.valueOf(profileId));
        TMCElementResponse result = getCustomerAlertDependencies(customerId);
        if (result.isFailure())
        {
            String msg = "_getAlertDependencies: Failed to read alert dependencies for customer {0}";
            msg = EnhString.format(msg, Integer.valueOf(customerId));
            _category.error(msg);
            throw new AlertException(msg);
        }
        ArrayList subordinateAlerts = new ArrayList();
        ArrayList dominatingAlerts = new ArrayList();

        // lookup for alert subordinate alerts and dominating alerts
        Element dependencies_xml = result.getElement();
        NodeList Rootnl = dependencies_xml.getElementsByTagName("ROW");
        for (int dependency_index = 0;
             dependency_index < Rootnl.getLength(); 
             dependency_index++)
        {
            Element rowelm = (Element)Rootnl.item(dependency_index);
            String prop;

            // read the dominating alert id
            prop = rowelm.getAttribute("ADP_PRIMARY_ALARM_DEF_ID");
            // Every attribute must be numeric; an empty or non-numeric value makes parseInt throw
            // NumberFormatException out of this method.
            int dominatingAlertId = Integer.parseInt(prop);

            // read the dominating profile id
            prop = rowelm.getAttribute("ADP_PRIMARY_SESSION_ID");
            int dominatingProfileId = Integer.parseInt(prop);

            // read the subordinate alert id
            prop = rowelm.getAttribute("ADP_SUBORDINATE_ALARM_DEF_ID");
            int subordinateAlertId = Integer.parseInt(prop);

            // read the subordinate profile id
            prop = rowelm.getAttribute("ADP_SUBORDINATE_SESSION_ID");
            int subordinateProfileId = Integer.parseInt(prop);

            // read the dependency time frame
            prop = rowelm.getAttribute("ADP_DEPENDENCY_TIME_LIMIT");
            int timeFrame = Integer.parseInt(prop);
            DependentAlertBasicInfo dependentAlert = new DependentAlertBasicInfo();
            dependentAlert.setDependencyTimeFrame(timeFrame);

            // add this dependency to the lists if needed
            if (dominatingAlertId == alertId &&
                dominatingProfileId == profileId)
            {
                // this is a subordinate alert of the given alert
                dependentAlert.setAlertId(subordinateAlertId);
                dependentAlert.setProfileId(subordinateProfileId);
                // Example: a row with primary alert 5 of profile 3 and subordinate alert 9 of
                // profile 4 adds (9, 4) here when alert 5 of profile 3 is read. When alert 9 of
                // profile 4 is read, the same row adds (5, 3) to the dominating list. A row naming
                // the alert on both sides lands only here.
                subordinateAlerts.add(dependentAlert);
                _category.debug("     subordinate alert " + String.valueOf(subordinateAlertId) + " of profile " + String.valueOf(subordinateProfileId));
            }
            else if (subordinateAlertId == alertId &&
                     subordinateProfileId == profileId)
            {
                // this is a dominating alert of the given alert
                dependentAlert.setAlertId(dominatingAlertId);
                dependentAlert.setProfileId(dominatingProfileId);
                dominatingAlerts.add(dependentAlert);
                _category.debug("     dominating alert " + String.valueOf(dominatingAlertId) + " of profile " + String.valueOf(dominatingProfileId));
            }
        }
        
        // convert ArrayList to arrays and return the alert dependencies
        dependencies._dominatingAlerts =
                (DependentAlertBasicInfo[])dominatingAlerts.toArray(
                        new DependentAlertBasicInfo[0]);
        dependencies._subordinateAlerts =
                (DependentAlertBasicInfo[])subordinateAlerts.toArray(
                        new DependentAlertBasicInfo[0]);
        String logMsg = EnhString.format(
                "_getAlertDependencies: Alert {0} of profile {1} has {2} dominating alerts and {3} subordinate alerts",
                Integer.valueOf(alertId), Integer.valueOf(profileId),
                Integer.valueOf(dependencies._dominatingAlerts.length),
                Integer.valueOf(dependencies._subordinateAlerts.length));
        _category.debug(logMsg);
        return dependencies;
    }

    
    /**
     * Deletes the dependency rows where the alert is the primary side, on the management
     * connection without committing.
     */
    private boolean _deleteSubordinateAlerts(
            int alertId, int profileId,
            DbContext MngCtx,
            Connection conn)
            throws RemoteException, SQLException
    {
        QueryExecutor executor = null;
        DeleteQuery delete = null;

        _category.debug(EnhString.format(
                "Deleting subordinate alerts of alert {0} of profile {1}",
                Integer.valueOf(alertId),
                Integer.valueOf(profileId)));

        // execute delete query to remove old dependencies
        delete = DatabaseQueryFactory.createDelete(MngCtx.getDbType());
        executor = QueryExecutorFactory.create(MngCtx, conn);
        
        delete.setTable(DBScheme.MngObj.ALERT_DEPENDENCIES);
        delete.addCondition(
                DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID,
                Condition.EQ, alertId);
        delete.addCondition(
                DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID,
                Condition.EQ, profileId);
        executor.setQuery(delete);
        executor.execute();

        DSUtil.recycle(delete);
        DSUtil.recycle(executor);

        return true;
    }
    
    /**
     * Deletes the dependency rows where the alert is the subordinate side, on the management
     * connection without committing.
     */
    private boolean _deleteDominatingAlerts(
            int alertId, int profileId,
            DbContext mngCtx,
            Connection mngConn)
            throws RemoteException, SQLException
    {
        QueryExecutor executor = null;
        DeleteQuery delete = null;

        _category.debug(EnhString.format(
                "Deleting dominating alerts of alert {0} of profile {1}",
                Integer.valueOf(alertId),
                Integer.valueOf(profileId)));

        // execute delete query to remove old dependencies
        executor = QueryExecutorFactory.create(mngCtx, mngConn);
        delete = DatabaseQueryFactory.createDelete(mngCtx.getDbType());
        delete.setTable(DBScheme.MngObj.ALERT_DEPENDENCIES);
        delete.addCondition(
                DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID,
                Condition.EQ, alertId);
        delete.addCondition(
                DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID,
                Condition.EQ, profileId);
        executor.setQuery(delete);
        executor.execute();

        DSUtil.recycle(delete);
        DSUtil.recycle(executor);

        return true;
    }
    
    /**
     * Replaces the subordinate links of an alert while holding a lock on the customer's dependency
     * rows. After locking and reading the customer's dependencies, it rejects a set that the cycle
     * checker finds cyclic. It then deletes the alert's current subordinate links and inserts one
     * row per entry, on the management connection without committing. Errors, including a cycle,
     * are logged and returned as a failure response.
     */
    private TMCResponse connectSubordinateAlerts(
            int alertId,
            int profileId,
            DependentAlertBasicInfo[] subordinateAlerts,
            DbContext MngCtx, Connection conn)
            throws RemoteException, AlertException
    {
        TMCResponse res = null;

        InsertQuery insert = null;
        QueryExecutor executor = null;

        try
        {
            // Lock customer_alert_dependencies table
            int customerId = _getProfileCustomerId(profileId);
            // Locking before the read keeps other transactions from changing the customer's
            // dependencies between the cycle check and the inserts. The lock lasts until the
            // caller commits or rolls back conn.
            lockCustomerAlertDependencies(customerId, conn);
            TMCElementResponse rslt = getCustomerAlertDependencies(customerId);
            if (!rslt.isSuccess())
            {
                throw new AlertException(
                    "connectSubordinateAlerts: Failed to read customer subordinate alerts");
            }
            
            // if this is a new alert then we skip this section since the new
            // alert can not be a cause for the infinite loop if added to the
            // dependency graph.
            if (alertId > 0)
            {
                CyclicAlertDependencyChecker cycleChecker =
                        new CyclicAlertDependencyChecker();
                // The checker receives the customer's current dependencies, and then the proposed
                // subordinate set of this alert.
                cycleChecker.setCustomerAlertDependencies(rslt.getElement());
    
                // determine if we have a cyclic dependency graph
                DependentAlertBasicInfo dominantAlert =
                        new DependentAlertBasicInfo();
                dominantAlert.setProfileId(profileId);
                dominantAlert.setAlertId(alertId);
                cycleChecker.setAlertSubordinateAlerts(dominantAlert,
                        subordinateAlerts);
                if (cycleChecker.isCyclic())
                {
                    // cannot add the new connections
                    String logMsg = EnhString.format(
                        "connectSubordinateAlerts: Cannot connect subordinate alerts"
                        + " for alert {0} of profile {1}."
                        + "  Reason: A cycle found in the customer alert dependencies graph",
                            Integer.valueOf(alertId),
                            Integer.valueOf(profileId));
                    _category.error(logMsg);
                    throw new AlertException(logMsg);
                }
                // The old subordinate links are removed only after the check has passed, so a
                // rejected set leaves the stored links as they were.
                _deleteSubordinateAlerts(alertId, profileId,
                                        MngCtx, conn);
            }

            // Add a dependency for each subordinate alert
            for (int i=0; i<subordinateAlerts.length; i++)
            {
                // When alertId is positive, an empty array leaves the alert with no subordinate
                // links after the delete above; a null array throws and gives a failure response.
                executor = QueryExecutorFactory.create(MngCtx, conn);
                insert = DatabaseQueryFactory.createInsert(MngCtx.getDbType());
                
                insert.setTable(DBScheme.MngObj.ALERT_DEPENDENCIES);
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_ALARM_DEF_ID,
                        alertId);
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_PRIMARY_SESSION_ID,
                        profileId);
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_ALARM_DEF_ID,
                        subordinateAlerts[i].getAlertId());
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_SUBORDINATE_SESSION_ID,
                        subordinateAlerts[i].getProfileId());
                // Each dependency keeps the time frame carried by its DependentAlertBasicInfo.
                insert.addFieldValue(
                        DBScheme.MngObj.ALERT_DEPENDENCIES_cols.ADP_DEPENDENCY_TIME_LIMIT,
                        subordinateAlerts[i].getDependencyTimeFrame());
                executor.setQuery(insert);
                executor.execute();
                DSUtil.recycle(insert);
                DSUtil.recycle(executor);                
            }
        }
        catch (Exception e)
        {
            String msg = EnhString.format(
                "Failed to connect subordinate alerts for alert {0} of profile {1}",
                        Integer.valueOf(alertId),
                        Integer.valueOf(profileId));
            _category.error(msg, e);
            return new TMCResponseFailure(e, msg);
        }
        finally
        {
            DSUtil.recycle(insert);
            DSUtil.recycle(executor);
        }
        res = new TMCResponseSuccess();
        return res;
    }

    /**
     * Updates an alert in a profile transaction and a management transaction, committing both,
     * profile first, only when the update and its subordinate links both succeed.
     */
    public boolean updateAlert(AlertContainer alert_container) throws RemoteException
    {
        Connection profConn = null;
        Connection mngConn = null;
        DbContext profileCtx = null;
        DbContext mngCtx = null;
        TMCResponse rslt = null;
        try
        {
            int profileId = alert_container.getProfileId();
            profileCtx = getDbContext(profileId);
            profConn = DSUtil.getConnectionTransaction(profileCtx);

            mngCtx = TMCUtil.getManagementDbContext(_category);
            mngConn = DSUtil.getConnectionTransaction(mngCtx);

            // update within both transactions and commit only on success
            if (updateAlert(alert_container, profileCtx, profConn, mngCtx, mngConn))
            {
                profConn.commit();
                mngConn.commit();
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            _category.error("An exception was thrown while processing updateAlert", e);
            try
            {
                if (profConn != null) profConn.rollback();
                if (mngConn != null) mngConn.rollback();
            }
            catch (Exception ex)
            {
                _category.error("Error in rollback:", ex);
            }
            return false;
        }
        finally
        {
            if (profConn != null) DSUtil.releaseTransactionConnection(profileCtx, profConn);
            if (mngConn != null) DSUtil.releaseTransactionConnection(mngCtx, mngConn);
        }
    }


    /**
     * Returns true only when both the profile database update and the subordinate links
     * succeeded. On false, the caller must not commit.
     */
    public boolean updateAlert(AlertContainer alert_container, DbContext profileCtx, Connection profConn, DbContext mngCtx, Connection mngConn)
    throws RemoteException, SQLException, Exception
    {
        // Rewrites the alert through updateAlerts on profConn, then replaces its subordinate links
        // on mngConn; the links step is skipped when the alert update fails.
        int profile_id = alert_container.getProfileId();
        Element alert_xml = alert_container.toXML();
        _category.debug("Updating alert " +  alert_container.getAlertName());
        boolean res = updateAlerts(profile_id, alert_xml, profileCtx, profConn);
        if (res) {
            res = connectSubordinateAlerts(alert_container.getAlertId(),alert_container.getProfileId(),
				alert_container.getSubordinateAlerts(),mngCtx,mngConn).isSuccess();
        }
        return res;		
    }
	
    /**
     * Reads basic alert info for many profiles with one query per distinct database, as returned
     * by getProfilesDbContexts.
     */
    public TMCListResponse getAlertsBasicInfo(int[] profileIds) throws RemoteException, SQLException
	{
		DbContext[] profDbCtxs = getProfilesDbContexts(profileIds);
		ArrayList alertsArr = new ArrayList();

		for (int i = 0; i < profDbCtxs.length; i++) {			
			// The full id list is passed to the query of every database.
			ArrayList singleDbAlerts = getAlertsBasicInfo(profDbCtxs[i], profileIds);			
			alertsArr.addAll(singleDbAlerts);
		}
		return new TMCListResponse(alertsArr);
	}
    
    /**
     * Returns one map per alert of the listed profiles in one database. With an empty id list no
     * session filter is applied, and all alerts of that database are returned.
     */
    private ArrayList getAlertsBasicInfo(DbContext profDbCtx, int[] profileIds) throws RemoteException, SQLException
	{
		SelectQuery query = null;
		ArrayList alertsArr = null;
		QueryExecutor executer = null;
		
        try {
			//Select All alerts in the received profileIds
			query = DatabaseQueryFactory.createSelect();
			query.addTable(AlertDBScheme.ProfObj.ALARMSDEF);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_ID);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_NAME);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.ALARMDEF_SEVERITY);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.ISENABLED);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_USER_MESSAGE);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_SUPPORT_POSITIVE_ALERTS);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.FILTER_PROPERTY);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.FUNC_PROPERTY);
			query.addField(AlertDBScheme.ProfObj.ALARMSDEF_cols.AD_FILTERS);
			if (profileIds.length > 0) {
                query.addCondition(new In(AlertDBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID, profileIds));
			}
			
			// get the alerts from the Profile DB
			executer = QueryExecutorFactory.create(profDbCtx);
			executer.setQuery(query);			
			ResultSet alertsRS = executer.executeAndGetResultSet();						
			
			//Get All results		
			alertsArr = new ArrayList();
			HashMap propRowHash = null;
			while(alertsRS.next())
			{
				propRowHash = new HashMap();
				propRowHash.put("ALARMDEF_ID", alertsRS.getString("ALARMDEF_ID"));
				propRowHash.put("ALARMDEF_NAME", alertsRS.getString("ALARMDEF_NAME"));
				propRowHash.put("ALARMDEF_SEVERITY", alertsRS.getString("ALARMDEF_SEVERITY"));
				propRowHash.put("ISENABLED", alertsRS.getString("ISENABLED"));
				propRowHash.put("AD_USER_MESSAGE", alertsRS.getString("AD_USER_MESSAGE"));
				propRowHash.put("AD_SUPPORT_POSITIVE_ALERTS", alertsRS.getString("AD_SUPPORT_POSITIVE_ALERTS"));
				propRowHash.put("ALARMDEF_SESSION_ID", alertsRS.getString("SESSION_ID"));
				propRowHash.put("FUNC_PROPERTY", alertsRS.getString("FUNC_PROPERTY"));
				
				//filter is in the "AD_FILTERS"
				String filter = alertsRS.getString("AD_FILTERS");
				// Only a NULL AD_FILTERS falls back to FILTER_PROPERTY; an empty string is
				// returned as it is, whereas doGetAlerts also treats an empty value as missing.
				if(filter == null)
				{
					//filter is in the "FILTER_PROPERTY"
					filter = alertsRS.getString("FILTER_PROPERTY");
				}
				propRowHash.put("AD_FILTERS", filter);										
				
				// add the current row map to the result list
				alertsArr.add(propRowHash);
			}

			//close the result set in order to save resources
			alertsRS.close();
			alertsRS = null;
		}
		finally
		{			
			DSUtil.recycle(query);
			DSUtil.recycle(executer, _category);
		}        
		
        return alertsArr;
    }

    /**
     * Groups the requested sessions by database name and server, keeps the smallest session id of
     * each group, and resolves one DbContext per group. Sessions 3 and 4 on one database and 8 on
     * another give contexts for 3 and 8.
     */
    public DbContext[] getProfilesDbContexts(int[] profileIds) throws SQLException
	{
		DbContext mngDbCtx = null;
		SelectQuery select = null;
		QueryExecutor exec = null;

		try{
			mngDbCtx = TMCUtil.getManagementDbContext(_category);
			select = DatabaseQueryFactory.createSelect("SESSIONS");
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
			select.groupBy().add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
			select.addFunction(new Min(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, "SESSION_ID"));
			select.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, profileIds));
			
			exec = QueryExecutorFactory.create(mngDbCtx, select);
			ResultSet rs = exec.executeAndGetResultSet();
			ArrayList dbCtxs = new ArrayList();
			while(rs.next())
			{
				dbCtxs.add(DbContextHelper.getDbContext(rs.getInt("SESSION_ID")));
			}
			
			DbContext[] res = (DbContext[])(dbCtxs.toArray(new DbContext[0]));
			
			return res;
		}
		finally
		{
			DSUtil.recycle(exec, _category);
			DSUtil.recycle(select);
		}
	}

	/**
	 * Creates the profile object to read its customer id; creation errors are thrown as their own
	 * checked types.
	 */
	private int _getProfileCustomerId(int profileId) 
		throws  CreateException, 
				UserUnknownException, 
				ProfileInstanceCreationNotAllowedException ,
				IllegalAccessException,
				ClassNotFoundException,
				InstantiationException,
				NamingException,
				RemoteException
    {
		ProfileTBP	profile = null;
		int       	customerId = 0;

		profile = ProfileFactory.create(profileId);
		customerId = profile.getCustomerID().intValue();
	
		return customerId;
	}

	/**
	 * Creates the profile object, asks it for its DbContext and releases it in finally, including
	 * when getDbContext throws.
	 */
	private DbContext getDbContext(int profileId) throws Exception
	{
		ProfileTBP profile = null;
		try
		{
			profile = ProfileFactory.create(profileId);
			TMCResponse resp = profile.getDbContext();
			Object res = resp.getRetVal();
			return (DbContext)res;
		}
		finally
		{
			BizProcessUtils.removeEJBObject(profile, _category);
		}
	}
	
	private void testAlertContainer()
	{
		try
		{
			AlertContainer ac = getAlertObject(3,32);
			insertAlert(ac);
		}
		catch(Exception e)
		{
		
		}
	}

    /**
     * Reads every recipient with a customer id above 0, with its notifications and their
     * properties, in one joined query. A RecipientArrayXDR is built by walking the ordered rows,
     * and its encoded bytes are returned.
     */
    public TMCByteArrayResponse getRecipientsAsXDR() throws RemoteException
    {
        _logger.debug("Getting all the recipients in getRecipientsAsXDR");
        SelectQuery select = DatabaseQueryFactory.createSelect();
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_TIME_DIFF);
        select.addField(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_TYPE_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_DATA);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_USERNAME);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_TARGET_PASSWORD);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_PROVIDER_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIF_FORMAT_ID);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_START);
        select.addField(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_SCHEDULING_END);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_NOTIFICATION_ID);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_NAME);
        select.addField(DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_PROP_VALUE);
        Join recipientNotificationJoin = new Join(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID, DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_ID);
        recipientNotificationJoin.addConstraint(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID, DBScheme.MngObj.NOTIFICATIONS_cols.NOT_RECIPIENT_SESSION_ID);
        select.addJoin(recipientNotificationJoin);
        // notifications without properties are kept (outer join)
        select.addJoin(new Join(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID, DBScheme.MngObj.NOTIFICATION_PROP_cols.NP_NOTIFICATION_ID, Join.LEFT_OUTER_JOIN));
        // Only recipients whose customer id is greater than 0 are returned.
        select.addCondition(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, Condition.GT, 0);
        select.orderBy().add(DBScheme.MngObj.RECIPIENTS_cols.RECP_ID);
        select.orderBy().add(DBScheme.MngObj.RECIPIENTS_cols.SESSION_ID);
        select.orderBy().add(DBScheme.MngObj.NOTIFICATIONS_cols.NOT_NOTIFICATION_ID);
        
        QueryExecutor exec = null;
        ResultSetHelper result = null;
        DbContext managementDbCtx = TMCUtil.getManagementDbContext();
        try {
            exec = QueryExecutorFactory.create(managementDbCtx, select);
            ResultSet rs = exec.executeAndGetResultSet();
            // Index and last-id trackers start at -1, so the first row opens a recipient and a
            // notification.
            int lastId = -1;
            int lastSessionId = -1;
            int lastNotificationId = -1;
            int recipientIndex = -1;
            int notificationIndex = -1;
            int notificationPropertyIndex = -1;
            RecipientArrayXDR recipientArrayXDR = new RecipientArrayXDR();
            while (rs.next()) {
                int id = rs.getInt("RECP_ID");
                int sessionId = rs.getInt("SESSION_ID");
                int customerId = rs.getInt("RECP_CUSTOMER_ID");
                // A new recipient starts when either RECP_ID or SESSION_ID differs from the
                // previous row, which matches the sort order.
                if (id != lastId || sessionId != lastSessionId) {
                    RecipientXDR recipientXDR = new RecipientXDR();
                    recipientXDR.set_id(id);
                    recipientXDR.set_sessionId(sessionId);
                    recipientXDR.set_customerId(customerId);
                    if (rs.getString("RECP_TIME_DIFF") != null) {
                        recipientXDR.set_timediff(rs.getInt("RECP_TIME_DIFF"));
                    }
                    if (rs.getString("RECP_NAME") != null) {
                        recipientXDR.set_name(rs.getString("RECP_NAME"));
                    }
                    recipientXDR.set_notifications(new NotificationArrayXDR());
                    recipientIndex++;
                    recipientArrayXDR.add(recipientIndex, recipientXDR);
                    lastId = id;
                    lastSessionId = sessionId;
                    // Resetting the notification tracker makes the first notification of each
                    // recipient start a new entry, even if its id equals the previous recipient's
                    // last one.
                    lastNotificationId = -1;
                    notificationIndex = -1;
                }
                int notificationId = rs.getInt("NOT_NOTIFICATION_ID");
                // Trace: rows (R1, n10, a), (R1, n10, b), (R1, n11, none), (R2, n12, none) yield
                // R1 with n10 holding a and b and n11 holding nothing, then R2 with n12.
                if (notificationId != lastNotificationId) {
                    NotificationXDR notificationXDR = new NotificationXDR();
                    notificationXDR.set_id(notificationId);
                    notificationXDR.set_type(rs.getInt("NOT_NOTIFICATION_TYPE_ID"));
                    notificationXDR.set_notificationFormatId(rs.getInt("NOT_NOTIF_FORMAT_ID"));
                    if (rs.getString("NOT_NOTIFICATION_PROVIDER_ID") != null) {
                        notificationXDR.set_providerId(rs.getInt("NOT_NOTIFICATION_PROVIDER_ID"));
                    }
                    if (rs.getString("NOT_SCHEDULING_START") != null) {
                        // Milliseconds are divided down to whole seconds and narrowed to int.
                        notificationXDR.set_schedulingStart((int) (rs.getTimestamp("NOT_SCHEDULING_START").getTime() / 1000));
                    }
                    if (rs.getString("NOT_SCHEDULING_END") != null) {
                        notificationXDR.set_schedulingEnd((int) (rs.getTimestamp("NOT_SCHEDULING_END").getTime() / 1000));
                    }
                    if (rs.getString("NOT_TARGET_DATA") != null) {
                        notificationXDR.set_targetData(rs.getString("NOT_TARGET_DATA"));
                    }
                    if (rs.getString("NOT_TARGET_USERNAME") != null) {
                        notificationXDR.set_targetUsername(rs.getString("NOT_TARGET_USERNAME"));
                    }
                    if (rs.getString("NOT_TARGET_PASSWORD") != null) {
                        notificationXDR.set_targetPassword(rs.getString("NOT_TARGET_PASSWORD"));
                    }
                    notificationXDR.set_notificationProperties(new NotificationPropertyArrayXDR());
                    notificationIndex++;
                    recipientArrayXDR.get(recipientIndex).get_notifications().add(notificationIndex, notificationXDR);
                    lastNotificationId = notificationId;
                    notificationPropertyIndex = -1;
                }
                // A NULL property id marks a notification without properties, coming from the
                // outer join.
                if (rs.getString("NP_NOTIFICATION_ID") != null) {
                    NotificationPropertyXDR notificationPropertyXDR = new NotificationPropertyXDR();
                    notificationPropertyXDR.set_name(rs.getString("NP_PROP_NAME"));
                    notificationPropertyXDR.set_value(rs.getString("NP_PROP_VALUE"));
                    notificationPropertyIndex++;
                    recipientArrayXDR.get(recipientIndex).get_notifications().get(notificationIndex).get_notificationProperties().add(notificationPropertyIndex, notificationPropertyXDR);
                }
            }
            _logger.debug(recipientArrayXDR.size() + " recipients were " + "retrieved successfully in getRecipientsAsXDR");
            // encode() turns the array into XDR bytes; its XDRException is caught next to SQL
            // errors.
            return new TMCByteArrayResponse(recipientArrayXDR.encode());
        } catch (SQLException e) {
            String errorMsg = "Failed to get recipients in getRecipientsAsXDR";
            _logger.error(errorMsg, e);
            return new TMCByteArrayResponse(e, errorMsg);
        } catch (XDRException e) {
            String errorMsg = "Failed to get recipients in getRecipientsAsXDR";
            _logger.error(errorMsg, e);
            return new TMCByteArrayResponse(e, errorMsg);
        } finally {
            DSUtil.recycle(exec);
            DSUtil.recycle(select);
        }
    }


  /**
   * Gets all of the alerts defined in the database along with the action data.
   * @param databaseId the id of the database to read the alerts from.
   * @return the alerts encoded as XDR.
   */
  public TMCByteArrayResponse getAlertsAsXDR(int databaseId) throws RemoteException
  {
    // Reads all alerts of one database, with their actions, action properties, alert properties
    // and recipient links, into an AlertArrayXDR returned as encoded bytes. Sessions found by the
    // management query are left out of every profile query. Alert properties and recipient links
    // are grouped by a "session.alert" key, and the joined alert rows are walked in order.
    QueryExecutor executer = null;
    QueryExecutor executorExtraInfo = null;
    QueryExecutor executorRecpInfo = null;
    QueryExecutor sessionExecuter = null;
    ResultSet alertRS = null;
    ResultSet propRS = null;
    ResultSet recpRS = null;
    ResultSet sessionRS = null;
    SelectQuery query = null;
    try
    {
      DbContext dbContext = DbContextHelper.getDbContext(databaseId);
      DbContext managementCtx = TMCUtil.getManagementDbContext();
      _logger.debug("Getting alert information in getAlertsAsXDR for database " + dbContext.toString());
      executer = QueryExecutorFactory.create(dbContext);
      executorExtraInfo = QueryExecutorFactory.create(dbContext);
      executorRecpInfo = QueryExecutorFactory.create(dbContext);
      sessionExecuter = QueryExecutorFactory.create(managementCtx);

      query = DatabaseQueryFactory.createSelect(managementCtx.getDbType());
      query.addTable(new Table("SESSIONS"));
      query.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
      // The excluded sessions are those whose action is not RUNNING and whose type is neither 7
      // nor 5. Alerts of running sessions, of sessions of those two types, or of sessions missing
      // from SESSIONS stay in.
      query.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_ACTION, Condition.NE, ProfileTBP.ActionEnum.RUNNING);
      query.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, 7);
      query.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, 5);
      sessionExecuter.setQuery(query);
      sessionRS = sessionExecuter.executeAndGetResultSet();

      //collect the session ids that are excluded from the queries below
      Vector sessionVec = new Vector();
      while (sessionRS.next())
        sessionVec.add(sessionRS.getString("SESSION_ID"));

      query.clear();

      query = DatabaseQueryFactory.createSelect(dbContext.getDbType());

      Table AlertTbl = new Table("ALARMSDEF");
      Table ActionTbl = new Table("ALERT_ACTIONS");
      Table PropTbl = new Table("ALERT_ACTION_PROP");
      Table AlertActionLinkTbl = new Table("ALARMDEF_ACTION");

      //add all of the tables to the query
      query.addTable(AlertTbl);
      query.addTable(ActionTbl);
      query.addTable(PropTbl);
      query.addTable(AlertActionLinkTbl);


      //add the alert fields.
      query.addField(new Field("SESSION_ID", AlertTbl, "SESSION_ID"));
      query.addField(new Field("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"));
      query.addField(new Field("FILTER_PROPERTY", AlertTbl, "FILTER_PROPERTY"));
      query.addField(new Field("FUNC_PROPERTY", AlertTbl, "FUNC_PROPERTY"));
      query.addField(new Field("ALARMDEF_SEVERITY", AlertTbl, "ALARMDEF_SEVERITY"));
      query.addField(new Field("ALARMDEF_NAME", AlertTbl, "ALARMDEF_NAME"));
      query.addField(new Field("ISENABLED", AlertTbl, "ISENABLED"));
      query.addField(new Field("AD_GROUP_BY_FIELD_PROP", AlertTbl, "AD_GROUP_BY_FIELD_PROP"));
      query.addField(new Field("AD_USER_MESSAGE", AlertTbl, "AD_USER_MESSAGE"));
      query.addField(new Field("AD_CONSOLE_INFO", AlertTbl, "AD_CONSOLE_INFO"));
      query.addField(new Field("AD_CALC_INTERVAL", AlertTbl, "AD_CALC_INTERVAL"));
      query.addField(new Field("AD_SUPPORT_POSITIVE_ALERTS", AlertTbl, "AD_SUPPORT_POSITIVE_ALERTS"));
      query.addField(new Field("AD_FILTERS", AlertTbl, "AD_FILTERS"));
      query.addField(new Field("AD_VERSION_COUNTER", AlertTbl, "AD_VERSION_COUNTER"));

      //add the action fields.
      query.addField(new Field("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"));
      query.addField(new Field("AA_ALERT_ACTION_TYPE_ID", ActionTbl, "AA_ALERT_ACTION_TYPE_ID"));
      query.addField(new Field("AA_ALERT_ACTION_NAME", ActionTbl, "AA_ALERT_ACTION_NAME"));

      //add the action properties
      query.addField(new Field("AAP_ALERT_ACTION_PROP_ID", PropTbl, "AAP_ALERT_ACTION_PROP_ID"));
      query.addField(new Field("AAP_ALERT_ACTION_ID", PropTbl, "AAP_ALERT_ACTION_ID"));
      query.addField(new Field("AAP_PROP_DATATYPE_ID", PropTbl, "AAP_PROP_DATATYPE_ID"));
      query.addField(new Field("AAP_PROP_NAME", PropTbl, "AAP_PROP_NAME"));
      query.addField(new Field("AAP_PROP_VALUE", PropTbl, "AAP_PROP_VALUE"));

      //add the condition that skips the excluded sessions.
      if (sessionVec.size() != 0)
      {
        // The In condition, made negative, leaves those sessions out; it is added only when at
        // least one session was found.
        Condition notInactive = new In(AlertDBScheme.ProfObj.ALARMSDEF_cols.SESSION_ID, sessionVec);
        notInactive.setPositive(false);
        query.addCondition(notInactive);
      }
      //Join alerts to the action link
      Join alertLinkJoin =
              new Join(AlertTbl,
              AlertActionLinkTbl,
              new Field("SESSION_ID", AlertTbl, "SESSION_ID"),
              new Field("SESSION_ID", AlertActionLinkTbl, "SESSION_ID"),
              Join.LEFT_OUTER_JOIN);

      alertLinkJoin.addConstraint(new Field("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"),
              new Field("ADA_ALARMDEF_ID", AlertActionLinkTbl, "ADA_ALARMDEF_ID"));

      //Join action link with action id to actions
      Join linkActionJoin =
              new Join(AlertActionLinkTbl,
              ActionTbl,
              new Field("SESSION_ID", AlertActionLinkTbl, "SESSION_ID"),
              new Field("SESSION_ID", ActionTbl, "SESSION_ID"),
              Join.LEFT_OUTER_JOIN);

      linkActionJoin.addConstraint(new Field("ADA_ALERT_ACTION_ID", AlertActionLinkTbl, "ADA_ALERT_ACTION_ID"),
              new Field("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"));

      //Join action to actionProperties
      Join actionPropJoin =
              new Join(ActionTbl,
              PropTbl,
              new Field("SESSION_ID", ActionTbl, "SESSION_ID"),
              new Field("SESSION_ID", PropTbl, "SESSION_ID"),
              Join.LEFT_OUTER_JOIN);

      actionPropJoin.addConstraint(new Field("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"),
              new Field("AAP_ALERT_ACTION_ID", PropTbl, "AAP_ALERT_ACTION_ID"));

      query.addJoin(alertLinkJoin);
      query.addJoin(linkActionJoin);
      query.addJoin(actionPropJoin);

      OrderByClause orderBy = new OrderByClause();
      // Sorting by session, alert, action and property keeps each alert's rows adjacent, so the
      // walk below can group them.
      orderBy.add(new Field("SESSION_ID", AlertTbl, "SESSION_ID"), OrderByClause.ASC);
      orderBy.add(new Field("ALARMDEF_ID", AlertTbl, "ALARMDEF_ID"), OrderByClause.ASC);
      orderBy.add(new Field("AA_ALERT_ACTION_ID", ActionTbl, "AA_ALERT_ACTION_ID"), OrderByClause.ASC);
      orderBy.add(new Field("AAP_ALERT_ACTION_PROP_ID", PropTbl, "AAP_ALERT_ACTION_PROP_ID"), OrderByClause.ASC);

      query.setOrderByClause(orderBy);

      executer.setQuery(query);
      alertRS = executer.executeAndGetResultSet();

      //Now build the alert properties data
      query.clear();
      query = DatabaseQueryFactory.createSelect(dbContext.getDbType());
      //create the the alert properties table
      Table AlertPropTbl = new Table("ALARMSDEF_PROP");

      //add the table.
      query.addTable(AlertPropTbl);

      //add the fields.
      query.addField(new Field("SESSION_ID", AlertPropTbl, "SESSION_ID"));
      query.addField(new Field("AP_ALARMSDEF_ID", AlertPropTbl, "AP_ALARMSDEF_ID"));
      query.addField(new Field("AP_ALARMSDEF_PROP_ID", AlertPropTbl, "AP_ALARMSDEF_PROP_ID"));
      query.addField(new Field("AP_PROP_NAME", AlertPropTbl, "AP_PROP_NAME"));
      query.addField(new Field("AP_PROP_VALUE", AlertPropTbl, "AP_PROP_VALUE"));
      query.addField(new Field("AP_PROP_DATATYPE_ID", AlertPropTbl, "AP_PROP_DATATYPE_ID"));

      //add the condition that skips the excluded sessions.
      if (sessionVec.size() != 0)
      {
        Condition propNotInactive = new In(AlertDBScheme.ProfObj.ALARMSDEF_PROP_cols.SESSION_ID, sessionVec);
        propNotInactive.setPositive(false);
        query.addCondition(propNotInactive);
      }

      executorExtraInfo.setQuery(query);
      propRS = executorExtraInfo.executeAndGetResultSet();
      HashMap alertPropertiesHM = new HashMap();
      AlertPropertyXDR alertPropertyXDR = null;
      AlertPropertyArrayXDR alertPropertyArrayXDR = null;
      while (propRS.next())
      {
        // A key such as "3.17" combines session 3 and alert 17; the same form is rebuilt from each
        // alert row below.
        String key = propRS.getString("SESSION_ID") + "." + propRS.getString("AP_ALARMSDEF_ID");

        alertPropertyArrayXDR = ((AlertPropertyArrayXDR) alertPropertiesHM.get(key));
        if (alertPropertyArrayXDR == null)
        {
          alertPropertyArrayXDR = new AlertPropertyArrayXDR();
          alertPropertiesHM.put(key, alertPropertyArrayXDR);
        }

        alertPropertyXDR = new AlertPropertyXDR();
        alertPropertyXDR.set_id(propRS.getInt("AP_ALARMSDEF_PROP_ID"));
        alertPropertyXDR.set_alert_id(propRS.getInt("AP_ALARMSDEF_ID"));
        alertPropertyXDR.set_datatype(propRS.getInt("AP_PROP_DATATYPE_ID"));
        alertPropertyXDR.set_name(propRS.getString("AP_PROP_NAME"));
        alertPropertyXDR.set_value(propRS.getString("AP_PROP_VALUE"));

        // Appending at size() keeps the properties in the order their rows arrived.
        alertPropertyArrayXDR.add(alertPropertyArrayXDR.size(), alertPropertyXDR);

      }
      query.clear();

      query = DatabaseQueryFactory.createSelect(dbContext.getDbType());
      //create the alert recipients table
      Table recpTbl = new Table("ALARMRECIPIENTS");

      //add the table.
      query.addTable(recpTbl);

      //add the fields.
      query.addField(new Field("SESSION_ID", recpTbl, "SESSION_ID"));
      query.addField(new Field("AR_ALARMID", recpTbl, "AR_ALARMID"));
      query.addField(new Field("AR_RECIPIENTID", recpTbl, "AR_RECIPIENTID"));
      query.addField(new Field("AR_RECIPIENT_SESSION_ID", recpTbl, "AR_RECIPIENT_SESSION_ID"));

      //add the condition that skips the excluded sessions.
      if (sessionVec.size() != 0)
      {
        Condition recipientNotInactive = new In(AlertDBScheme.ProfObj.ALARMRECIPIENTS_cols.SESSION_ID, sessionVec);
        recipientNotInactive.setPositive(false);
        query.addCondition(recipientNotInactive);
      }

      executorRecpInfo.setQuery(query);
      recpRS = executorRecpInfo.executeAndGetResultSet();
      HashMap alertRecipientsHM = new HashMap();
      AlertRecipientXDR alertRecipientXDR = null;
      AlertRecipientArrayXDR alertRecipientArrayXDR = null;
      while (recpRS.next())
      {
        String key = recpRS.getString("SESSION_ID") + "." + recpRS.getString("AR_ALARMID");

        alertRecipientArrayXDR = ((AlertRecipientArrayXDR) alertRecipientsHM.get(key));
        if (alertRecipientArrayXDR == null)
        {
          alertRecipientArrayXDR = new AlertRecipientArrayXDR();
          alertRecipientsHM.put(key, alertRecipientArrayXDR);
        }

        alertRecipientXDR = new AlertRecipientXDR();
        alertRecipientXDR.set_alert_id(recpRS.getInt("AR_ALARMID"));
        alertRecipientXDR.set_recipient_id(recpRS.getInt("AR_RECIPIENTID"));
        alertRecipientXDR.set_recipient_session_id(recpRS.getInt("AR_RECIPIENT_SESSION_ID"));

        alertRecipientArrayXDR.add(alertRecipientArrayXDR.size(), alertRecipientXDR);

      }
      query.clear();

      int alertIndex = -1;
      int actionIndex = -1;
      int actionPropertyIndex = -1;

      int lastId = -1;
      int lastSessionId = -1;
      int lastAction = -1;

      AlertXDR alertXDR;
      AlertActionXDR alertActionXDR;
      AlertActionPropertyXDR alertActionPropertyXDR;

      int id, sessionId, actionId;

      AlertArrayXDR alertArrayXDR = new AlertArrayXDR();

      while (alertRS.next())
      {
        id = alertRS.getInt("ALARMDEF_ID");
        sessionId = alertRS.getInt("SESSION_ID");

        // A new alert starts when either the alert id or the session differs from the previous
        // row.
        if ((id != lastId) || (sessionId != lastSessionId))
        {
          alertXDR = new AlertXDR();
          alertXDR.set_id(id);
          alertXDR.set_session_id(sessionId);
          if (alertRS.getString("ALARMDEF_SEVERITY") != null)
            alertXDR.set_severity(alertRS.getInt("ALARMDEF_SEVERITY"));
          if (alertRS.getString("AD_CALC_INTERVAL") != null)
            alertXDR.set_interval(alertRS.getInt("AD_CALC_INTERVAL"));
          if (alertRS.getString("ALARMDEF_NAME") != null)
            alertXDR.set_name(alertRS.getString("ALARMDEF_NAME"));
          if (alertRS.getString("FUNC_PROPERTY") != null)
            alertXDR.set_function_property(alertRS.getString("FUNC_PROPERTY"));
          if (alertRS.getString("AD_GROUP_BY_FIELD_PROP") != null)
            alertXDR.set_group_by_field_property(alertRS.getString("AD_GROUP_BY_FIELD_PROP"));
          if (alertRS.getString("AD_USER_MESSAGE") != null)
            alertXDR.set_user_message(alertRS.getString("AD_USER_MESSAGE"));
          if (alertRS.getString("AD_CONSOLE_INFO") != null)
            alertXDR.set_console_information(alertRS.getString("AD_CONSOLE_INFO"));
          if (alertRS.getString("ISENABLED") != null)
            alertXDR.set_enabled(alertRS.getBoolean("ISENABLED"));
          if (alertRS.getString("AD_SUPPORT_POSITIVE_ALERTS") != null)
            alertXDR.set_support_positive_alerts(alertRS.getBoolean("AD_SUPPORT_POSITIVE_ALERTS"));

          // The action array is created only when the alert's first row has an action.
          if (alertRS.getString("AA_ALERT_ACTION_ID") != null) {
            alertXDR.set_actions(new AlertActionArrayXDR());
          }

          // A NULL version counter is sent as 0.
          if (alertRS.getString("AD_VERSION_COUNTER") != null)
            alertXDR.set_version_counter(alertRS.getInt("AD_VERSION_COUNTER"));
          else
            alertXDR.set_version_counter(0);

          // AD_FILTERS wins; FILTER_PROPERTY is used only when AD_FILTERS is NULL.
          if (alertRS.getString("AD_FILTERS") != null)
            alertXDR.set_filter_property(alertRS.getString("AD_FILTERS"));
          else if (alertRS.getString("FILTER_PROPERTY") != null)
            alertXDR.set_filter_property(alertRS.getString("FILTER_PROPERTY"));

          // The key is rebuilt from the int values. For the lookups to find their lists, it must
          // equal the string built from getString above, for example "3.17".
          String key = sessionId + "." + id;
          alertRecipientArrayXDR = ((AlertRecipientArrayXDR) alertRecipientsHM.get(key));
          if (alertRecipientArrayXDR != null)
            alertXDR.set_recipients(alertRecipientArrayXDR);

          alertPropertyArrayXDR = ((AlertPropertyArrayXDR) alertPropertiesHM.get(key));
          if (alertPropertyArrayXDR != null)
            alertXDR.set_properties(alertPropertyArrayXDR);

          alertIndex++;
          alertArrayXDR.add(alertIndex, alertXDR);
          lastId = id;
          lastSessionId = sessionId;
          // Resetting the action tracker makes the first action of each alert start a new entry.
          lastAction = -1;
          actionIndex = -1;

        }

        if (alertRS.getString("AA_ALERT_ACTION_ID") != null)
        {
          actionId = alertRS.getInt("AA_ALERT_ACTION_ID");

          if (actionId != lastAction)
          {
            alertActionXDR = new AlertActionXDR();
            alertActionXDR.set_id(actionId);
            alertActionXDR.set_type(alertRS.getInt("AA_ALERT_ACTION_TYPE_ID"));

            if (alertRS.getString("AA_ALERT_ACTION_NAME") != null)
              alertActionXDR.set_name(alertRS.getString("AA_ALERT_ACTION_NAME"));

            // The property array is created only when the action's first row carries a property.
            if (alertRS.getString("AAP_ALERT_ACTION_PROP_ID") != null) {
              alertActionXDR.set_alertActionProperties(new AlertActionPropertyArrayXDR());
            }

            actionIndex++;

            alertArrayXDR.get(alertIndex).get_actions().add(actionIndex, alertActionXDR);

            lastAction = actionId;
            actionPropertyIndex = -1;

          }

          //if there is an action property.
          if (alertRS.getString("AAP_ALERT_ACTION_PROP_ID") != null)
          {
            alertActionPropertyXDR = new AlertActionPropertyXDR();
            alertActionPropertyXDR.set_id(alertRS.getInt("AAP_ALERT_ACTION_PROP_ID"));
            alertActionPropertyXDR.set_action_id(alertRS.getInt("AAP_ALERT_ACTION_ID"));
            alertActionPropertyXDR.set_datatype(alertRS.getInt("AAP_PROP_DATATYPE_ID"));
            alertActionPropertyXDR.set_name(alertRS.getString("AAP_PROP_NAME"));
            alertActionPropertyXDR.set_value(alertRS.getString("AAP_PROP_VALUE"));

            actionPropertyIndex++;
            alertArrayXDR.get(alertIndex).get_actions().get(actionIndex).get_alertActionProperties().add(actionPropertyIndex, alertActionPropertyXDR);
          }
        }
      }

      _logger.debug("getAlertsAsXDR for database " + dbContext.toString() + " finished successfully");
      return new TMCByteArrayResponse(alertArrayXDR.encode());

    }
    catch (Exception e)
    {
      String errorMsg = "Failed to get alerts in getAlertsAsXDR";
      _logger.error(errorMsg, e);
      return new TMCByteArrayResponse(e, errorMsg);
    }
    finally
    {
      try
      {
        DSUtil.recycle(executer);
        DSUtil.recycle(executorExtraInfo);
        DSUtil.recycle(executorRecpInfo);
        DSUtil.recycle(sessionExecuter);
      }
      catch (Exception e2)
      {
        _logger.error("Could not recycle executer", e2);
      }

    }

  }

    /**
     * for each session in the management database this method collects the information needed for the
     * algorithm of creating alert.
     * @param databaseId the management database ID.
     * @return  AlertProfileInfoArrayXDR which contains AlertProfileInfoXDR for each session, each AlertProfileInfoXDR contains
     * its transactions, locations,organizations,scripts and whether handles extreme values.
     * the encode of AlertProfileInfoArrayXDR is returned.
     * @throws RemoteException
     */
    public TMCByteArrayResponse getAlertsProfileInfoAsXDR(int databaseId)
    throws RemoteException
    {
    	QueryExecutor executer = null;
        ResultSet rs=null;
        SelectQuery query=null;
        try
        {
        	// Collects, for each session of one database, its transactions, locations,
        	// organizations and scripts, and its CountExtremeAsFailed system value. It then builds
        	// one AlertProfileInfoXDR per session seen in any of these tables. The five queries
        	// run one after another on one executor, and each is grouped into a map keyed by the
        	// session id string.
        	DbContext dbContext = DbContextHelper.getDbContext(databaseId);
        	executer = QueryExecutorFactory.create(dbContext);
        	_logger.debug("Getting alert profile information in getAlertsProfileInfoAsXDR for database " + dbContext.toString());
        	
        	// Every session met in any of the tables is recorded, so a session with locations only
        	// still gets an entry.
        	HashSet sessionHS=new HashSet();
     	
        	query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
        	Table transactionTbl = new Table("TRANSACTIONS");
            query.addTable(transactionTbl);
            query.addField(new Field("SESSION_ID",transactionTbl,"SESSION_ID"));
            query.addField(new Field("TRANSACTION_ID",transactionTbl,"TRANSACTION_ID"));
            query.addField(new Field("RANK_1_FROM",transactionTbl,"RANK_1_FROM"));
            query.addField(new Field("RANK_1_TO",transactionTbl,"RANK_1_TO"));
            query.addField(new Field("TRANSACTION_NAME",transactionTbl,"TRANSACTION_NAME"));
            query.addField(new Field("T_TRANSACTION_DESC",transactionTbl,"T_TRANSACTION_DESC"));
                     
            executer.setQuery(query);
            rs=  executer.executeAndGetResultSet();//executer should be recycled once done executing query
        	
            HashMap transactionHM=new HashMap();
            TransactionInfoXDR transactionInfoXDR = null;
            TransactionInfoArrayXDR transactionInfoArrayXDR=null;
            while (rs.next()){
            	String sessionId = rs.getString("SESSION_ID");
            	sessionHS.add(sessionId);
            	transactionInfoArrayXDR = (TransactionInfoArrayXDR)transactionHM.get(sessionId);
            	if(transactionInfoArrayXDR==null){
            		transactionInfoArrayXDR=new TransactionInfoArrayXDR();
            		transactionHM.put(sessionId,transactionInfoArrayXDR);
            	}
            	transactionInfoXDR = new TransactionInfoXDR();
            	transactionInfoXDR.set_id(rs.getInt("TRANSACTION_ID"));
            	// Optional columns are set only when non-NULL, leaving the XDR defaults otherwise.
            	if (rs.getString("RANK_1_FROM")!= null)
            		transactionInfoXDR.set_rank_1_from(rs.getInt("RANK_1_FROM"));
            	if(rs.getString("RANK_1_TO")!=null)
                    transactionInfoXDR.set_rank_1_to(rs.getInt("RANK_1_TO"));
                if(rs.getString("TRANSACTION_NAME")!=null)
                    transactionInfoXDR.set_name(rs.getString("TRANSACTION_NAME"));
                if(rs.getString("T_TRANSACTION_DESC")!=null)
                    transactionInfoXDR.set_description(rs.getString("T_TRANSACTION_DESC"));
                transactionInfoArrayXDR.add(transactionInfoArrayXDR.size(), transactionInfoXDR);
            }
            
            query.clear();
            query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
            Table locationTbl=new Table("LOCATIONS");
            query.addTable(locationTbl);
            query.addField(new Field ("SESSION_ID",locationTbl,"SESSION_ID"));
            query.addField(new Field ("LOCATION_ID",locationTbl,"LOCATION_ID"));
            query.addField(new Field ("LOCATION_NAME",locationTbl,"LOCATION_NAME"));
            
            executer.setQuery(query);
            rs= executer.executeAndGetResultSet();                    
            HashMap locationHM=new HashMap();
            LocationInfoXDR locationInfoXDR = null;
            LocationInfoArrayXDR locationInfoArrayXDR = null;
        	while (rs.next()){
        		String sessionId=rs.getString("SESSION_ID");
        		sessionHS.add(sessionId);
        		locationInfoArrayXDR = (LocationInfoArrayXDR)locationHM.get(sessionId);
        		if(locationInfoArrayXDR==null){
        			locationInfoArrayXDR = new LocationInfoArrayXDR();
            		locationHM.put(sessionId,locationInfoArrayXDR);
            	}
        		locationInfoXDR = new LocationInfoXDR();
        		locationInfoXDR.set_id(rs.getInt("LOCATION_ID"));
        		if(rs.getString("LOCATION_NAME")!=null)
        			locationInfoXDR.set_name(rs.getString("LOCATION_NAME"));
        		locationInfoArrayXDR.add(locationInfoArrayXDR.size(), locationInfoXDR);
        	}
        	
        	query.clear();
        	query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
        	Table organizationTbl = new Table("ORGANIZATIONS");
        	query.addTable(organizationTbl);
            query.addField(new Field("SESSION_ID",organizationTbl,"SESSION_ID"));
            query.addField(new Field("ORGANIZATION_ID",organizationTbl,"ORGANIZATION_ID"));
            query.addField(new Field("ORGANIZATION_NAME",organizationTbl,"ORGANIZATION_NAME"));
            
            executer.setQuery(query);
            rs=  executer.executeAndGetResultSet();//executer should be recycled once done executing query                    
            HashMap organizationHM=new HashMap();
            OrganizationInfoXDR organizationInfoXDR = null;
            OrganizationInfoArrayXDR organizationInfoArrayXDR = null;
        	while (rs.next()){
        		String sessionId=rs.getString("SESSION_ID");
     	   		sessionHS.add(sessionId);
     	   		organizationInfoArrayXDR = (OrganizationInfoArrayXDR)organizationHM.get(sessionId);
     	  		if(organizationInfoArrayXDR==null){
     	    		organizationInfoArrayXDR=new OrganizationInfoArrayXDR();
     	    		organizationHM.put(sessionId,organizationInfoArrayXDR);
     	   		}
        		organizationInfoXDR = new OrganizationInfoXDR();
            	organizationInfoXDR.set_id(rs.getInt("ORGANIZATION_ID"));
            	if(rs.getString("ORGANIZATION_NAME")!=null)
            		organizationInfoXDR.set_name(rs.getString("ORGANIZATION_NAME"));
               	organizationInfoArrayXDR.add(organizationInfoArrayXDR.size(), organizationInfoXDR);
        	}
        	
        	query.clear();
        	query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
        	Table scriptTbl = new Table("SCRIPTS");
        	query.addTable(scriptTbl);
        	query.addField(new Field("SESSION_ID",scriptTbl,"SESSION_ID"));
        	query.addField(new Field("SC_ID",scriptTbl,"SC_ID"));
        	query.addField(new Field("SC_NAME",scriptTbl,"SC_NAME"));
        	
        	executer.setQuery(query);
        	rs= executer.executeAndGetResultSet();//executer should be recycled once done executing query       
        	HashMap scriptHM=new HashMap();
        	ScriptInfoXDR scriptInfoXDR = null;
            ScriptInfoArrayXDR scriptInfoArrayXDR = null;
           	while (rs.next()){
           	   	String sessionId=rs.getString("SESSION_ID");
            	sessionHS.add(sessionId);
            	scriptInfoArrayXDR=(ScriptInfoArrayXDR)scriptHM.get(sessionId);
           	   	if(scriptInfoArrayXDR==null){
            		scriptInfoArrayXDR=new ScriptInfoArrayXDR();
           	   		scriptHM.put(sessionId, scriptInfoArrayXDR);
           	   	}
           	   	scriptInfoXDR = new ScriptInfoXDR();
           	   	scriptInfoXDR.set_id(rs.getInt("SC_ID"));
           	   	if(rs.getString("SC_NAME")!=null)
           	   		scriptInfoXDR.set_name(rs.getString("SC_NAME"));
           	   	scriptInfoArrayXDR.add(scriptInfoArrayXDR.size(), scriptInfoXDR);
           	}           	
           	query.clear();                         
           	query=DatabaseQueryFactory.createSelect(dbContext.getDbType());
           	Table systemTbl = new Table("SYSTEM");
           	query.addTable(systemTbl);
           	query.addField(new Field("SESSION_ID",systemTbl,"SESSION_ID"));
        	query.addField(new Field("SYS_VALUE",systemTbl,"SYS_VALUE"));
        	// Only the CountExtremeAsFailed row of SYSTEM is read for each session.
        	query.addCondition(DBScheme.ProfObj.SYSTEM_cols.SYS_NAME,Condition.EQ,"CountExtremeAsFailed");
            	
          	executer.setQuery(query);
           	rs= executer.executeAndGetResultSet();//executer should be recycled once done executing query
           	HashMap systemHM=new HashMap();
           	while (rs.next()){
           		String sessionId=rs.getString("SESSION_ID");
          	   	sessionHS.add(sessionId);
        		if(rs.getString("SYS_VALUE")!=null){      
        			systemHM.put(sessionId, rs.getString("SYS_VALUE"));
           		}
               }
           	query.clear();
           	AlertProfileInfoArrayXDR alertProfileInfoArrayXDR = new AlertProfileInfoArrayXDR();
           	AlertProfileInfoXDR alertProfileInfoXDR=null;
           	
           	Iterator iterator=sessionHS.iterator();
           	while(iterator.hasNext()){
           		String sessionId=(String)iterator.next();
           		alertProfileInfoXDR = new AlertProfileInfoXDR();
           		// The session ids were gathered as strings; parseInt turns them back into the int
           		// the XDR expects.
           		alertProfileInfoXDR.set_session_id(Integer.parseInt(sessionId));
           		if(systemHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_handles_extreme_results(Integer.parseInt((String)systemHM.get(sessionId))!=0);
           		if(transactionHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_transactions((TransactionInfoArrayXDR)transactionHM.get(sessionId));
           		if(locationHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_locations((LocationInfoArrayXDR)locationHM.get(sessionId));
           		if(organizationHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_organizations((OrganizationInfoArrayXDR)organizationHM.get(sessionId));
           		if(scriptHM.get(sessionId)!=null)
           			alertProfileInfoXDR.set_scripts((ScriptInfoArrayXDR)scriptHM.get(sessionId));
           		alertProfileInfoArrayXDR.add(alertProfileInfoArrayXDR.size(),alertProfileInfoXDR);
           	}
           	_logger.debug("getAlertsProfileInfoAsXDR for database " + dbContext.toString() + " finished successfully");
           	//the executer is recycled in the finally part of the method
           	return new TMCByteArrayResponse(alertProfileInfoArrayXDR.encode());
        }
        catch (Exception e){
        	String errorMsg = "Failed to get alerts profile information in getAlertsProfileInfoAsXDR";
        	_logger.error(errorMsg, e);
        	
        	return new TMCByteArrayResponse(e, errorMsg);
        }
    	finally
    	{
    		try
    		{
    			DSUtil.recycle(executer);
    		}
    		catch (Exception e)
    		{
    			_logger.error("Could not recycle executer", e);
    		}
    	}
    }
   
    /**
     * This method run an SQL query on Alert Engine table in order to return the Alert Engines which update
     * the ALE_LAST_UPD column in at least 'duration' min ago.
     * @param duration the time in min ago that the Alert Engine should be active.
     * @return a ResponseSuccess object that conatins an XML data with Alert Engine names or Error response if an error has heppened.
     * @throws RemoteException
     */
    public TMCResponse getActiveAlertEngines(long duration) throws RemoteException
    {
    	// Lists the names of alert engines whose ALE_LAST_UPD lies within the last duration
    	// minutes, as XML rows named ALERT_ENG.
    	QueryExecutor executer = null;
    	
        try
        {
	        DbContext ManagCtx = TMCUtil.getManagementDbContext();
	        //create select query on Alert Engines table
	        SelectQuery select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());
	        Table AlertEnginesTbl = new Table("ALERT_ENG");
	        select.addTable(AlertEnginesTbl);
	        // The condition added next keeps engines whose ALE_LAST_UPD plus duration*60 is later
	        // than now. With duration 5, 300 is added, and an engine updated 4 minutes ago passes
	        // because its time plus 5 minutes is still later than now.
	        select.addField(new Field("ALE_NAME", AlertEnginesTbl, "ALE_NAME"));
	        //add condition for 'ALE_LAST_UPD in less than 'duration 'minuts ago
	        select.addCondition(new DateAdd("ALE_LAST_UPD", duration*60L), Condition.GT, new Now());
	        executer = QueryExecutorFactory.create(ManagCtx);
	        ResultSetHelper alertEngineHelper = new ResultSetHelper("ALERT_ENG");
	        executer.setQuery(select);
	        //execute the query
	        ResultSet alertEngineRS = executer.executeAndGetResultSet();//executer should be recycled once done executing query
	        select.recycle();
	        //read the results of the query and add them into a a ResultSetHelper
	        while (alertEngineRS.next())
	        {
	        	alertEngineHelper.newRecord();
                alertEngineHelper.addFieldValue("ALE_NAME", alertEngineRS.getString("ALE_NAME"));
	        }
	        return new TMCResponseSuccess (alertEngineHelper.getResultSetAsXml());
        }
        catch(Exception e)
        {
        	_category.error("Error in getActiveAlertEngines", e);
            return new TMCResponseFailure(-1L,new StringBuffer().append("Can't create result set: ").append(e.getMessage()).toString());
        }
    	finally
    	{
    		try
    		{
    			DSUtil.recycle(executer);
    		}
    		catch (Exception e)
    		{
    			_category.error("Could not recycle executer", e);
    		}
    	}
    }

    /**
     * get value of variable "context.name" for all customers
     *
     * @param context
     * @param name  variable name
     *
     * @return variable value
     */
    public TMCResponse getAllCustomersVariableAPI(String context, String name)
    {
        // Reads one setting, given by context and name, for every customer. The values go into a
        // PropertyBag keyed by customer id as a string, each stored as a Variant string, and the
        // bag is encoded into bytes. A failed customer listing or any exception gives a -1
        // failure.
        PropertyBag result =new PropertyBag();
        try{
            SettingsTBP settingsTBP =   com.melsaro.topaz.settings.SettingsFactory.create();
            CustomersTBP customersTBP = CustomersFactory.create();
            TMCMapResponse tmcResponse=customersTBP.getCustomers();
            if(tmcResponse.isSuccess()){
                // Only the keys of the customers map are used, as Integer customer ids.
                Set customers = tmcResponse.getMap().keySet();
                Iterator customersIter = customers.iterator();
                while (customersIter.hasNext())
                {
                    Integer customerId = (Integer)customersIter.next();
                    String settingVal = settingsTBP.getVariable(context, name,  customerId);
                    Variant val = new Variant();
                    val.set_as_string(settingVal);
                    result.set(customerId.toString(), val);
                }
                return  new TMCResponseSuccess( result.encode());
            }else{
                _category.error("failed to get all customers variable for context: "+context + " setting: "+ name +". "+tmcResponse.toString());
                return new TMCResponseFailure(-1L, "failed to get all customers variable "+tmcResponse.toString());
            }
        }catch (Exception e){
            _category.error("failed to get all customers variable for context: "+context + " setting: "+ name, e);
            return new TMCResponseFailure(-1L, "failed to get all customers variable "+e);
        }
    }
} // AlertImpl
