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
	// A customer id of -1 tells doInsertRecipient to derive the customer from the profile.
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
	// A profile id of -1 tells doInsertRecipient to store the recipient without a profile, under
	// session 0.
	return doInsertRecipient(-1, customerId, recipient);
    }
	
    private TMCResponse doInsertRecipient(
	    int profileId,
	    int customerId,
	    Element recipient
	    ) throws RemoteException {
	//prepare data
	XPathProcessor xPathProcessor = new XPathProcessor();
	Vector recpIDs = new Vector();
	DbContext ManagCtx = null;
	Connection conn = null;
	QueryExecutor executor = null;
	String recipientName = XMLUtil.getXMLString(recipient);
	int iCustomerId = -1;
	ProfileTBP profile = null;
	try
	{

	    // A profileId of 0 still takes the profile branch, so -1 is the only "no profile" value
	    // here. The listing method below needs a value above 0 instead.
	    if(-1 < profileId) {
		profile = ProfileFactory.create(profileId);
		// Recipients are always scoped by customer. With a profile, the customer comes from that
		// profile.
		iCustomerId = profile.getCustomerID().intValue();
	    } else {
		iCustomerId = customerId;
		profileId = 0; // no profile: the recipient is stored under session 0
	    }

	    // The incoming element was serialized to a string at entry and is re-parsed here, so
	    // everything below reads the parsed copy. The error log in the catch block also prints
	    // this copy.
	    recipient = XMLUtil.getXMLFromString(recipientName);
	    Element recipientElem = (Element) xPathProcessor.selectSingleNode(recipient, "ROW");

	    //check if another recipient with the same name exist
	    String recipientNameAttribute = recipientElem.getAttribute("RECP_NAME");
	    WhereClause checkIfNameExist = new WhereClauseImpl();
	    // Name uniqueness is checked per customer. The same name may exist under another customer.
	    checkIfNameExist.add(new ConditionImpl(DBScheme.MngObj.RECIPIENTS_cols.RECP_CUSTOMER_ID, 3, iCustomerId));
	    // Both sides are upper-cased, so "Ops" and "OPS" count as the same name.
	    checkIfNameExist.add(new ConditionImpl(new ToUpper(DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME), 3, recipientNameAttribute.toUpperCase()));

	    Object rcptFound = DSUtil.managementDBLookup(
		    DBScheme.MngObj.RECIPIENTS_cols.RECP_NAME,
		    checkIfNameExist,
		    String.class);

	    // This return happens before any connection or executor is obtained. The finally block
	    // then only has a profile to remove.
	    if(rcptFound != null) {
		return new TMCResponseFailure(-5,"A recipient with the same name already exists");
	    }

	    ManagCtx = TMCUtil.getManagementDbContext(_category);

	    InsertQuery insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
	    insert.setTable(new Table("RECIPIENTS"));

	    insert.addFieldValue("SESSION_ID", profileId);
	    insert.addFieldValue("RECP_NAME", recipientNameAttribute);
	    insert.addFieldValue("RECP_TIME_DIFF", recipientElem.getAttribute("RECP_TIME_DIFF"));
	    insert.addFieldValue("RECP_CUSTOMER_ID", iCustomerId);

	    // The recipient row and all of its notification rows are written on this one transactional
	    // connection. Nothing is visible until the commit below, and any exception rolls back all
	    // of them together.
	    conn = DSUtil.getConnectionTransaction(ManagCtx);

	    executor = QueryExecutorFactory.create(ManagCtx,conn,insert);
	    // The generated recipient id is needed as the foreign key for every notification row.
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

	    // The commit comes only after every notification and property row has been inserted.
	    // Moving it earlier would leave a recipient with partial notifications when a later insert
	    // fails.
	    conn.commit();

	    Element xmlElem = XMLUtil.getXMLFromVector(recpIDs);
	    TMCResponse rslt = new TMCResponseSuccess(xmlElem);

	    return rslt;
	}
	catch (Exception e)
	{
	    _category.error("Error in insertRecipients:", e);
	    _category.error("input XML was: " + XMLUtil.getXMLString(recipient));

	    TMCResponse rslt = new TMCResponseFailure(-1, "Can't create result set: " + e.getMessage());

	    try {
		// conn is still null when the failure happens before the connection is taken, for example
		// on a duplicate name lookup error.
		if (conn != null) conn.rollback();
	    } catch (Exception ex) {
		_category.error("Error in rollback:", ex);
	    }

	    return rslt;
	}
	finally {
	    try {
		if (conn != null) {
		    DSUtil.releaseTransactionConnection(ManagCtx,conn);
		}

		DSUtil.recycle(executor, _category);
	    }
	    catch (Exception e) {
		_category.warn("Problem in finally clause:", e);
	    }

	    // This runs on every path. profile stays null when the recipient is inserted by customer.
	    BizProcessUtils.removeEJBObject(profile, _category);
	}
    } // doInsertRecipient


    /**
     * Inserts one NOTIFICATIONS row per ROW child, then its NOTIFICATION_PROP rows, all on the
     * caller's connection. The caller owns the commit and rollback. Any exception, such as a bad
     * number, propagates to the caller so it can roll back. When no rows are present, nothing is
     * inserted and true is returned.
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
	QueryExecutor executor = QueryExecutorFactory.create(ManagCtx, conn);
	NodeList notificationRows = xPathProcessor.selectNodeList(notificationElem, "ROW");
	Table NotificationsTbl = new Table("NOTIFICATIONS");
	Table PropTbl = new Table("NOTIFICATION_PROP");
	for (int i = 0; i < notificationRows.getLength(); i++) {
	    Element notificationRow = (Element) notificationRows.item(i);
	    query = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
	    query.setTable(NotificationsTbl);

	    query.addFieldValue("NOT_RECIPIENT_ID", recpId);
	    query.addFieldValue("NOT_RECIPIENT_SESSION_ID", profileId);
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
		// The new notification id keys the property rows below, so it must be read before they are
		// inserted.
		int notificationId = executor.executeAndGetNewId();

		if (query != null) query.clear();
		
		query.recycle();
		
		NodeList notificationPropNode = notificationRow.getElementsByTagName("NOTIFICATION_PROP");
		// NOTIFICATION_PROP is optional. Only its first occurrence is read.
		if (notificationPropNode.getLength() > 0) {
		    NodeList propRows = xPathProcessor.selectNodeList(notificationPropNode.item(0), "ROW");

		    for (int j = 0; j < propRows.getLength(); j++) {
			Element propRow = (Element) propRows.item(j);
			query = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
			query.setTable(PropTbl);
			// Every property row points at the notification inserted just above in this same
			// iteration.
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

	QueryExecutor executor = null;
	XPathProcessor xPathProcessor = new XPathProcessor();
	DbContext ManagCtx = null;
	Connection conn = null;


	try {
	    //First get the recipient data

	    String xmlStr = XMLUtil.getXMLString(recipient);
	    recipient = XMLUtil.getXMLFromString(xmlStr);

	    Element recipientElem = (Element) xPathProcessor.selectSingleNode(recipient, "ROW");

	    ManagCtx = TMCUtil.getManagementDbContext(_category);
	    int recpId = Integer.parseInt(recipientElem.getAttribute("RECP_ID"));

	    //now update the recipient
	    UpdateQuery update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
	    update.setTable(new Table("RECIPIENTS"));

	    update.addFieldValue("RECP_NAME", recipientElem.getAttribute("RECP_NAME"));
	    update.addFieldValue("RECP_TIME_DIFF", recipientElem.getAttribute("RECP_TIME_DIFF"));

	    // Both RECP_ID and SESSION_ID must match. A recipient id under another profile is left
	    // unchanged.
	    update.addCondition("RECP_ID", "RECIPIENTS", 3, recpId);
	    update.addCondition("SESSION_ID", "RECIPIENTS", 3, profileId);

	    conn = DSUtil.getConnectionTransaction(ManagCtx);
	    executor = QueryExecutorFactory.create(ManagCtx, conn ,update);
	    executor.execute();
	    executor.recycle();

	    //Recipient was updated, now delete all notifications belonging to it:
	    boolean RC = deleteNotifications(ManagCtx, profileId, recpId, conn);
	    // The delete has to succeed before the insert. Otherwise the old and new notifications
	    // would both remain.
	    if (!RC) throw new Exception("Could not delete notifications.");
	    //Everything was deleted successfully. We can now insert all notifications:
	    RC = insertNotifications(
		    ManagCtx,
		    profileId,
		    recpId,
		    (Element)recipientElem.getElementsByTagName("NOTIFICATIONS").item(0),
		    conn);

	    if (!RC) throw new Exception("Could not insert notifications.");

	    // The recipient update, delete and re-insert become visible together only here.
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

	    // Callers see only false. The cause is in the log.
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
	
       	// Builds the same XML layout that insertRecipient and updateRecipient parse: RECIPIENT/ROW
       	// with attributes, then NOTIFICATIONS/ROW, then NOTIFICATION_PROP/ROW.
       	Document doc = XMLUtil.newXMLDocument();
        Element rootElm = XMLUtil.create_element(doc,"RECIPIENT");
        doc.appendChild(rootElm);
        
        //Meta Data
        Element metaData = BuildRecipientMetaData(doc);
        rootElm.appendChild(metaData);
	
       	Element rowElement = XMLUtil.create_element(doc,"ROW");
        rowElement.setAttribute("RECP_ID",String.valueOf(recipient.getId()));
        rowElement.setAttribute("RECP_NAME",recipient.getName());
        // This attribute is written for the layout, but the insert and update paths take the
        // session from their arguments.
        rowElement.setAttribute("SESSION_ID",String.valueOf(recipient.getSessionId()));
        rowElement.setAttribute("RECP_TIME_DIFF",String.valueOf(recipient.getTimeDiff()));
	
	rootElm.appendChild(rowElement);
	
	Element NotifElement = XMLUtil.create_element(doc,"NOTIFICATIONS");	
	rowElement.appendChild(NotifElement);
	
	ArrayList al = recipient.getNotifications();
	Iterator it = al.iterator();
	
	while(it.hasNext()) {
	    
	    Notification nt = (Notification)it.next();
	    Element NotifRow = XMLUtil.create_element(doc,"ROW");
	    NotifRow.setAttribute("NOT_TARGET_DATA",nt.getTargetData());
	    NotifRow.setAttribute("NOT_SCHEDULING_END",nt.getSchduleEnd());
	    NotifRow.setAttribute("NOT_NOTIF_FORMAT_ID",String.valueOf(nt.getFormatId()));
	    NotifRow.setAttribute("NOT_SCHEDULING_START",nt.getSchduleStart());
	    NotifRow.setAttribute("NOT_NOTIFICATION_TYPE_ID",String.valueOf(nt.getNotificationTypeId()));
	    NotifRow.setAttribute("NOT_NOTIFICATION_PROVIDER_ID",String.valueOf(nt.getProviderId()));
	    NotifElement.appendChild(NotifRow);
	    
	    Element NotifPropElement = XMLUtil.create_element(doc,"NOTIFICATION_PROP");	
	    NotifRow.appendChild(NotifPropElement);
	    
	    HashMap propHM = nt.getProperties();
	    
	    Set keys = propHM.keySet();
	    Iterator keyItr = keys.iterator();
	    while(keyItr.hasNext()) {
		Element NotifPropRow = XMLUtil.create_element(doc,"ROW");
		String key = (String)keyItr.next();
		String value = (String)propHM.get(key); 
		NotifPropRow.setAttribute("NP_PROP_NAME",key);
		NotifPropRow.setAttribute("NP_PROP_VALUE",value);
		// Every property is written with datatype id "1", whatever its value.
		NotifPropRow.setAttribute("NP_PROP_DATATYPE_ID","1");
		NotifPropElement.appendChild(NotifPropRow);
	    }
	    
	}
	//if recipient id is -1 then insert it else update it
	if(recipient.getId() == -1) {
	    // A customer id of -1 means the recipient is attached through its session (profile)
	    // instead.
	    if (recipient.getCustomerId() == -1) {
		return insertRecipient(recipient.getSessionId(), doc.getDocumentElement());
	    } else {
		return insertRecipientByCustomer(recipient.getCustomerId(), doc.getDocumentElement());
	    }
	} else {
   	    // On success, the XML built here is returned, not data read back from the database.
   	    if(!updateRecipient(recipient.getSessionId(), doc.getDocumentElement())) return new TMCResponseFailure(-1,"failed updating recipient");
	    else return new TMCResponseSuccess(doc.getDocumentElement());
	}
    }
    
    /**
     * Builds the META_DATA element that describes the notification columns carried in the
     * document.
     */
    private Element BuildRecipientMetaData(Document doc) {
	
	Element elm = XMLUtil.create_element(doc,"META_DATA");
	elm.setAttribute("NAME","ALARMSDEF");
	// This overwrites the previous NAME, so the element ends up with NAME="RECP_TIME_DIFF".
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
	return doGetCustomerRecipientsInfo(profileId, -1);
    }

    public TMCResponse getCustomerRecipientsInfo(int customerId) throws RemoteException {
	return doGetCustomerRecipientsInfo(-1, customerId);
    }

    /**
     * Exactly one of the two ids is expected to be set, with the other at -1.
     */
    private TMCResponse doGetCustomerRecipientsInfo(int profileId, int customerId) throws RemoteException {
	QueryExecutor executer = null;
	int iCustomerId = -1;
	ProfileTBP profile = null;

	try {
	    // Only positive ids are used. If both are 0 or less, iCustomerId stays -1 and no customer
	    // filter is added, so recipients of all customers are returned.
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


	    select.addCondition(new Field("RECP_ID", DefTbl, "RECP_ID"), 4, 0);

	    // Without this condition, the select returns recipients across customers.
	    if (-1 != iCustomerId) {
		select.addCondition(new Field("RECP_CUSTOMER_ID", DefTbl, "RECP_CUSTOMER_ID"), 3, iCustomerId);
	    }

	    executer = QueryExecutorFactory.create(ManagCtx);
	    ResultSetHelper recipientHelper = new ResultSetHelper("RECIPIENTS");

	    executer.setQuery(select);
	    ResultSet recipientRS = executer.executeAndGetResultSet();
	    // Only the query object is recycled here. The executer is released in the finally block,
	    // and the result set is read before that happens.
	    select.recycle();

	    // An empty result still yields a success response, with no records.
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

	    // profile is null when listing by customer id.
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
	// The true flag selects the XML form.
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
	// The false flag selects the Recipient object form instead of XML.
	return _getRecipientImpl(profileId, recipientId, false);
    }

} // AlertImpl
