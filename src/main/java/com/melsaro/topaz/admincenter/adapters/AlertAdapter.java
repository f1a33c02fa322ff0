/*
 * Wraps the remote alert service (an AlertTBP handle from AlertFactory) in static calls that
 * manage recipients, notification providers, alerts and alert dependencies. Each method that talks
 * to the service gets a handle through getAlertTBPObject inside a try block, makes its calls, and
 * passes the handle to AdaptersUtil.removeEJBObject in a finally block. That finally block also
 * runs with a null handle when getting the handle itself throws. Failure responses become a
 * TMCFailureException or AlertException carrying the service's description. Replies come either as
 * DOM elements of nested ROW rows or as lists of maps keyed by column name, and are parsed into
 * Recipient, Notification, AlertBasicInfo and AlertDependencyInfo objects; the only shared state
 * is the static logger.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.alerts.AlertBasicInfo;
import com.melsaro.topaz.admincenter.adapters.alerts.AlertDependencyInfo;
import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertAdditionalDefs;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertFactory;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertTBP;
import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;
import com.melsaro.topaz.tmc.bizprocess.alert.Notification;
import com.melsaro.topaz.tmc.bizprocess.alert.Recipient;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertContainer;
import com.melsaro.topaz.tmc.bizprocess.alert.alert_container.AlertException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileInstanceCreationNotAllowedException;
import com.melsaro.topaz.tmc.bizprocess.user.UserUnknownException;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseWrapper;
import com.melsaro.topaz.tmc.tas.IntegrationManager;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


/**
 * Holds no instance state; every member is static, so callers never construct it and each call
 * works with its own service handle.
 */
public class AlertAdapter {


    public static final int   VIRTUAL_PROVIDER  = 0;
    public static final String SCHEDULE_ALL_DAY = "0";

	public static final String GLOBAL_SNMP_TARGETS = "GlobalSNMPTargetIP";

    /**
     * Logger shared by every method; it is built in a static initializer, which is why the class
     * lookup goes through classForName rather than a method that throws a checked exception.
     */
    private static Category _category =
        Log4jCategoryFactory.getInstance(classForName("com.melsaro.topaz.admincenter.adapters.AlertAdapter"));



    /**
     * Single point where the service handle is obtained, so every adapter method goes through the
     * same factory; each declared checked exception comes from AlertFactory.create and is passed
     * through unchanged.
     */
    public static AlertTBP getAlertTBPObject () throws
                                          NamingException,
                                          RemoteException,
                                          CreateException,
                                          ClassNotFoundException,
                                          IllegalAccessException,
                                          InstantiationException
    {
        return AlertFactory.create();
    }


    /**
     * Answers true as soon as one notification of the recipient has the email type id, and false
     * when the recipient has no notifications at all; it makes no service call.
     */
    public static boolean isContainEmailNotification(Recipient rec) {
        boolean isContain = false;
        Notification ntf;

        // The loop stops at the first match, so a recipient with several email notifications costs
        // only as many checks as it takes to reach the first one.
        for(Iterator it = rec.getNotifications().iterator();it.hasNext();) {
            ntf = (Notification)it.next();
            if(ntf.getNotificationTypeId() == NotificationTypes.EMAIL_TYPE_ID) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }



    /**
     * Creates a recipient by sending it through the same insert call that setRecipient uses; what
     * sets the two apart is that the id is reset here before sending. The recipient object passed
     * in is changed in place by that reset.
     */
    public static void addNewRecipient(Recipient recipient) throws
                                                    TMCFailureException,
                                                    NamingException,
                                                    RemoteException,
                                                    CreateException,
                                                    ClassNotFoundException,
                                                    IllegalAccessException,
                                                    InstantiationException
    {
        // Any id the caller had set is discarded, so a Recipient read earlier through getRecipient
        // is sent with id -1 rather than its stored id.
        recipient.setId(-1);
        if (_category.isDebugEnabled()) _category.debug("Trying to Create new Recipient name=" +
                                                        recipient.getName() + " for customer id=" +
                                                        recipient.getCustomerId());

        AlertTBP alTbp = null;
        try {
            // The handle is obtained inside the try so that the finally block releases it even
            // when the insert call throws a RemoteException.
            alTbp = getAlertTBPObject();

            TMCResponse res = alTbp.insertRecipientObject(recipient);
            // The cast to TMCResponseFailure relies on a failed TMCResponse being of that type, so
            // the description can be added to the exception message.
            if (res.isFailure()) {
                String errMsg =
                            "Error occurred while creating new Recipient name=" + recipient.getName() +
                            " on customer=" + recipient.getCustomerId() +  "\n" +
                            ((TMCResponseFailure)res).getDescription();
                throw new TMCFailureException(errMsg);
            }
            if (_category.isDebugEnabled()) _category.debug("New Recipient was created name=" + recipient.getName()
                                                            + " for customer id=" + recipient.getCustomerId());

        } finally {
            // Runs on success, on a TMCFailureException and on any remote error alike, so no path
            // leaves the handle without a release call.
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }



    /**
     * Builds the customer's recipients from one XML reply in which recipient rows hold
     * notification rows, which in turn hold property rows, all tagged ROW. A failure response or a
     * missing return value raises TMCFailureException; a reply with no usable rows gives an empty
     * array.
     */
    public static Recipient[] getRecipients(int customerId) throws
                                                    TMCFailureException,
                                                    NamingException,
                                                    RemoteException,
                                                    CreateException,
                                                    ClassNotFoundException,
                                                    IllegalAccessException,
                                                    InstantiationException
    {
        AlertTBP alTbp = null;
        try {
            alTbp = getAlertTBPObject();

            TMCElementResponse res1 = alTbp.getCustomerRecipients(customerId);

            // A success response with a null return value is treated the same as a failure, so the
            // later getElement call never works on an empty reply.
            if (res1.isFailure() || res1.getRetVal() == null) {
                String errMsg = "Failed to get the Recipients associated with customer id=" +
                                customerId + "\n" + res1.getDescription();
                throw new TMCFailureException(errMsg);
            }

            ArrayList retVal = new ArrayList();

            // getElementsByTagName returns every ROW descendant, not only direct children, so this
            // list also contains the nested notification and property rows; the RECP_ID check
            // below is what keeps only recipient rows.
            NodeList recipients = res1.getElement().getElementsByTagName("ROW");
            String recipientId;
            Element recipientElement;
            Notification notification;
            Element notificationElement;
            for(int recipientIndex=0;recipientIndex<recipients.getLength();++recipientIndex) {
                recipientElement = (Element)recipients.item(recipientIndex);

                recipientId = recipientElement.getAttribute("RECP_ID");
                // DOM getAttribute gives an empty string for an absent attribute, so the length
                // test is what skips rows that are not recipients; the null test is an extra
                // guard.
                if (recipientId == null || recipientId.length() <= 0) continue;

                Recipient recipient = new Recipient();
                recipient.setCustomerId(customerId);
                // new Integer parses the attribute text, so an empty or non-numeric SESSION_ID or
                // RECP_TIME_DIFF on a recipient row throws NumberFormatException and aborts the
                // whole call.
                recipient.setId(new Integer(recipientId));
                recipient.setName(recipientElement.getAttribute("RECP_NAME"));
                recipient.setSessionId(new Integer(recipientElement.getAttribute("SESSION_ID")));
                recipient.setTimeDiff(new Integer((recipientElement.getAttribute("RECP_TIME_DIFF"))));

                // Searching from the recipient element again returns all nested ROW descendants,
                // so property rows turn up here too and are filtered out by the notification id
                // check.
                NodeList notifications =  recipientElement.getElementsByTagName("ROW");
                for(int notificationIndex=0;notificationIndex<notifications.getLength();++notificationIndex) {
                    notificationElement =  (Element)notifications.item(notificationIndex);

                    notification = new Notification();
                    String notificationId = notificationElement.getAttribute("NOT_NOTIFICATION_ID");
                    // Skips rows without a notification id, such as property rows; the
                    // Notification created just above is then dropped without being added.
                    if(notificationId == null || notificationId.length() <= 0) continue;

                    notification.setId(new Integer(notificationId));
                    notification.setFormatId(new Integer(notificationElement.getAttribute("NOT_NOTIF_FORMAT_ID")));
                    notification.setNotificationTypeId(new Integer(notificationElement.getAttribute("NOT_NOTIFICATION_TYPE_ID")));
                    notification.setProviderId(new Integer(notificationElement.getAttribute("NOT_NOTIFICATION_PROVIDER_ID")));
                    // The recipient id is read again from the parent row rather than from the
                    // notification row, so each notification is tied to the recipient under which
                    // it is nested.
                    notification.setRecipientId(new Integer(recipientElement.getAttribute("RECP_ID")));
                    notification.setSchduleEnd(notificationElement.getAttribute("NOT_SCHEDULING_END"));
                    notification.setSchduleStart(notificationElement.getAttribute("NOT_SCHEDULING_START"));
                    notification.setTargetData(notificationElement.getAttribute("NOT_TARGET_DATA"));
                    notification.setTargetUserName(notificationElement.getAttribute("NOT_TARGET_USERNAME"));
                    notification.setTargetUserPasswd(notificationElement.getAttribute("NOT_TARGET_PASSWORD"));


                    // Property rows are the ROW descendants of a notification row; each one with a
                    // non-empty NP_PROP_NAME adds a name and value pair to the notification.
                    NodeList notificationProps =  notificationElement.getElementsByTagName("ROW");
                    for(int notifPropIndex=0;notifPropIndex<notificationProps.getLength();++notifPropIndex) {
                        Element notifPropElement =  (Element)notificationProps.item(notifPropIndex);

                        String notifPropName = notifPropElement.getAttribute("NP_PROP_NAME");
                        // A property row without a name is skipped, so its value is never stored
                        // under an empty key.
                        if(notifPropName == null || notifPropName.length() <= 0) continue;
                        notification.addProperty(notifPropName,
                                                 notifPropElement.getAttribute("NP_PROP_VALUE"));
                        }

                    recipient.addNotification(notification);
                }
                retVal.add(recipient);
            }
            // The array keeps the order in which recipient rows appear in the XML reply.
            return (Recipient[])retVal.toArray(new Recipient[0]);
        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }


    /**
     * Fetches a single recipient. Both a failure response and a success response that reports id
     * -1 end in TMCFailureException, so a returned Recipient always has an id other than -1.
     */
    public static Recipient getRecipient(int recipientId, int profileId) throws
                                                                  TMCFailureException,
                                                                  NamingException,
                                                                  RemoteException,
                                                                  CreateException,
                                                                  ClassNotFoundException,
                                                                  IllegalAccessException,
                                                                  InstantiationException
    {
        AlertTBP alTbp = null;
        try {
            alTbp = getAlertTBPObject();

            // The service takes the profile id first and the recipient id second, the reverse of
            // this method's parameter order.
            TMCResponse res = alTbp.getRecipientObject(profileId,recipientId);

            if (res.isFailure()) {
                String errMsg = "Failed to get the Recipient with id=" + recipientId +"  profile id=" + profileId +
                                "\n" + ((TMCResponseFailure)res).getDescription();
                throw new TMCFailureException(errMsg);
            }
            // The success value is cast straight to Recipient, so the service must put a Recipient
            // object in the response.
            Recipient retVal = (Recipient)res.getRetVal();
            // An id of -1 is how the service reports a recipient that was not found while still
            // answering with success. The response is a success here, so the message below
            // carries no failure description.
            if(retVal.getId() == -1) {
                String errMsg = "TMC have not found the Recipient with id=" + recipientId +"  profile id=" + profileId;
                throw new TMCFailureException(errMsg);
            }
            return retVal;

        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }


    /**
     * Returns a map from provider id to provider name for one notification type, with both keys
     * and values kept as the strings the service sends. A failure response or a missing list
     * raises TMCFailureException.
     */
    public static HashMap getProviders(int typeId) throws
                                            TMCFailureException,
                                            NamingException,
                                            RemoteException,
                                            CreateException,
                                            ClassNotFoundException,
                                            IllegalAccessException,
                                            InstantiationException
    {
        AlertTBP alTbp = null;
        try {
            HashMap hmRet;
            alTbp = getAlertTBPObject();

            TMCListResponse res = alTbp.getProvidersList(typeId);
            if (res.isFailure() || res.getRetVal() == null) {
                String errMsg = "Failed to get providers for type id=" + typeId + "\n" + res.getDescription();
                throw new TMCFailureException(errMsg);
            }

            hmRet = new HashMap();
            String sProvId, sProvName;
            HashMap propRowHash;
            // Each list entry is a row map keyed by column name; only the provider id and name
            // columns are read, and any other columns are ignored.
            for(Iterator it = ((ArrayList)res.getRetVal()).iterator();it.hasNext();) {
                propRowHash = (HashMap)it.next();
                sProvId = (String)propRowHash.get("NOTIF_PROVIDER_ID");
                sProvName = (String)propRowHash.get("NOTIF_PROVIDER_NAME");
                // When two rows share a provider id, the later row's name replaces the earlier
                // one, so the map holds at most one name per id.
                hmRet.put(sProvId,sProvName);
            }
            return hmRet;
        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }


    /**
     * Saves an existing recipient through the same insert call addNewRecipient uses, but keeps the
     * caller's id; the error message reports the session id as the profile id.
     */
    public static void setRecipient(Recipient recipient) throws
                                                    TMCFailureException,
                                                    NamingException,
                                                    RemoteException,
                                                    CreateException,
                                                    ClassNotFoundException,
                                                    IllegalAccessException,
                                                    InstantiationException
    {
        AlertTBP alTbp = null;
        try {

            alTbp = getAlertTBPObject();

            // Unlike addNewRecipient, nothing is reset before the call, so the recipient's current
            // id, session id and notifications are sent as they are.
            TMCResponse res = alTbp.insertRecipientObject(recipient);
            if (res.isFailure()) {
                String errMsg =
                            "TMC Failed to set recipient name=" + recipient.getName() +
                            " id=" + recipient.getId() + " profile id=" + recipient.getSessionId() +
                            " customer id=" + recipient.getCustomerId() + "\n" +
                            ((TMCResponseFailure)res).getDescription();

                throw new TMCFailureException(errMsg);
            }

        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }


    /**
     * Deletes one recipient and raises TMCFailureException when the service answers false; there
     * is no failure description to add, so the message holds only the two ids.
     */
    public static void deleteRecipient(int recipientId, int profileId) throws
                                                                  TMCFailureException,
                                                                  NamingException,
                                                                  RemoteException,
                                                                  CreateException,
                                                                  ClassNotFoundException,
                                                                  IllegalAccessException,
                                                                  InstantiationException
    {
        AlertTBP alTbp = null;
        try {
            alTbp = getAlertTBPObject();

            // The arguments are passed as profile id then recipient id, the reverse of the order
            // this method takes them in.
            if (!alTbp.deleteRecipient(profileId,recipientId)) {
                String errMsg =
                            "TMC Failed to delete recipient id=" + recipientId +
                            " profile id=" + profileId;

                throw new TMCFailureException(errMsg);
            }

        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }




    /**
     * Stores an alert container with the service; on failure the description is logged at WARN
     * level and also thrown, so the same text shows up both in the log and to the caller.
     */
    public static void setAlert(AlertContainer alc) throws
                                                    TMCFailureException,
                                                    NamingException,
                                                    RemoteException,
                                                    CreateException,
                                                    ClassNotFoundException,
                                                    IllegalAccessException,
                                                    InstantiationException
    {
        AlertTBP alTbp = null;
        try {
            alTbp = getAlertTBPObject();

            TMCResponse res = alTbp.insertAlert(alc);
            if(res.isFailure()) {
                String desc = "AlertAdapter::setAlert Error occurred " +
                          "while inserting alert into TMC. \n" +
                          ((TMCResponseFailure)res).getDescription();
                // The level check means the message is written only when WARN is enabled; the
                // exception is thrown either way.
                if (_category.isEnabledFor(Priority.WARN)) _category.warn(desc);
                throw new TMCFailureException(desc);
            }

        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }


    /**
     * Deletes several alerts through one service handle. A failed deletion is only logged at WARN
     * and the loop goes on, so the caller is never told which alerts remain; an empty array still
     * gets a handle and makes no delete calls.
     */
    public static void deleteAlerts(AlertContainer[] alerts) throws
                                                        NamingException,
                                                        RemoteException,
                                                        CreateException,
                                                        ClassNotFoundException,
                                                        IllegalAccessException,
                                                        InstantiationException
    {
        AlertTBP alTbp = null;
        try {
            alTbp = getAlertTBPObject();

            // Each alert is deleted by its own profile id and alert id, so one array may mix
            // alerts from different profiles.
            for(int i=0;i<alerts.length;i++) {
                if(!alTbp.deleteAlert(alerts[i].getProfileId(),alerts[i].getAlertId())) {
                    if (_category.isEnabledFor(Priority.WARN)) {
                        _category.warn("AlerAdapter::deleteAlerts " +
                                       "error occurred while deleting alert id=" +
                                       alerts[i].getAlertId() + " profile id="+
                                       alerts[i].getProfileId());
                    }
                } else {
                    if (_category.isDebugEnabled()) {
                        _category.debug("AlerAdapter::deleteAlerts Alert id=" +
                                        alerts[i].getAlertId() + " profile id="+
                                        alerts[i].getProfileId() + " successfully deleted from TMC.");
                    }

                }
            }
        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }



    /**
     * Passes straight through to the service with no response check; any AlertException or remote
     * error from the service reaches the caller unchanged.
     */
    public static AlertContainer getAlert(int alertId, int profileId) throws
                                                                NamingException,
                                                                RemoteException,
                                                                CreateException,
                                                                ClassNotFoundException,
                                                                IllegalAccessException,
                                                                InstantiationException,
                                                                AlertException
    {
        AlertTBP alTbp = null;
        try {
            alTbp = getAlertTBPObject();
            // The service takes the profile id before the alert id, the reverse of this method's
            // parameters.
            return alTbp.getAlertObject(profileId,alertId);

        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }

    /**
     * Builds summary records for all alerts in the given profiles, including the profile name and,
     * when it can be found, the controlling filter name and value. An empty id array returns an
     * empty result without getting a handle.
     */
    public static AlertBasicInfo[] getAlertsBasicInfo(int[] profileIds) throws
                                                                RemoteException,
                                                                IllegalAccessException,
                                                                InstantiationException,
                                                                NamingException,
                                                                ClassNotFoundException,
                                                                CreateException,
                                                                SQLException,
                                                                TMCException,
                                                                TMCFailureException
    {

        // The early return comes before the try block, so no handle is obtained or released for an
        // empty request.
        if (profileIds.length == 0) return new AlertBasicInfo[0];

        AlertTBP alTbp = null;
        try {
            ArrayList alAlerts = new ArrayList();
            alTbp = getAlertTBPObject();
            String profileId;
            String prop;
            HashMap alertProps;
            HashMap hmProfiles = new HashMap();

            // Every row is read as a map from column name to string value, as the casts below
            // require.
            List alertsList = TMCResponseWrapper.getList(alTbp.getAlertsBasicInfo(profileIds));

            Iterator iterAlert = alertsList.iterator();
            while(iterAlert.hasNext()) {
                AlertBasicInfo alertBasicInfo = new AlertBasicInfo();
                alertProps = (HashMap) iterAlert.next();

                // Integer.parseInt throws NumberFormatException on a missing or non-numeric column
                // value, and that ends the whole call rather than just the one row.
                profileId = (String) alertProps.get("ALARMDEF_SESSION_ID");
                alertBasicInfo.setProfileId(Integer.parseInt(profileId));

                prop = (String) alertProps.get("ALARMDEF_ID");
                alertBasicInfo.setAlertId(Integer.parseInt(prop));

                String alertName = (String) alertProps.get("ALARMDEF_NAME");
                alertBasicInfo.setAlertName(alertName);

                prop = (String) alertProps.get("ISENABLED");
                // Only the exact string "1" counts as enabled; any other value, such as "0" or
                // "true", gives false.
                alertBasicInfo.setIsEnabled(prop.equals("1") ? true : false);

                // Every alert returned by this method is marked permitted; no permission check is
                // made here.
                alertBasicInfo.setIsPermitted(true);

                String severity = (String) alertProps.get("ALARMDEF_SEVERITY");
                alertBasicInfo.setSeverity(Integer.parseInt(severity));
                // Profile names are kept per profile id, so ProfileAdapter.getProfileName is
                // called once for each distinct profile even when many alerts share it; alerts in
                // three profiles, for example, cost three lookups.
                if(!hmProfiles.containsKey(new Integer(alertBasicInfo.getProfileId())))
                    hmProfiles.put(new Integer(alertBasicInfo.getProfileId()),ProfileAdapter.getProfileName(alertBasicInfo.getProfileId()));
                alertBasicInfo.setProfileName((String)hmProfiles.get(new Integer(alertBasicInfo.getProfileId())));

                int controllingFilterParamStart, parameterValueStart;

                // The function name sits between two delimiters; its sample type decides which
                // filter controls the alert, whose value is then read from the filter list.
                String functionProperty = (String) alertProps.get("FUNC_PROPERTY");
                if (functionProperty != null) {
                    // The name starts just after the first delimiter. With delimiter D and
                    // FUNC_PROPERTY "xDsumDy", the first D is at index 1, so the name starts at
                    // index 2.
                    int functionNameStart = functionProperty.indexOf(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER)
                            + EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER.length();
                    // The search for the closing delimiter starts where the name starts, so it
                    // finds the next D; in "xDsumDy" that is index 5.
                    int functionNameEnd = functionProperty
                        .indexOf(EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER, functionNameStart);
                    // substring(2, 5) of "xDsumDy" gives "sum", the text between the two
                    // delimiters.
                    String functionName = functionProperty.substring(functionNameStart, functionNameEnd);
                    if (functionName != null && functionName.length() != 0) {
                        // Only a function with a known sample type can have a controlling filter;
                        // when there is none, the alert keeps no controlling filter name or value.
                        String sampleType = AlertAdditionalDefs.getSampleTypeByName(functionName);
                        if (sampleType != null) {
                            String controllingFilterName = AlertAdditionalDefs.getControllingFilterName(sampleType);
                            if (controllingFilterName != null && controllingFilterName.length() != 0) {
                                alertBasicInfo.setControllingFilterName(controllingFilterName);
                                String filterProperty = (String) alertProps.get("AD_FILTERS");
                                if (filterProperty != null) {
                                    // Finds the controlling filter's entry by searching for the
                                    // delimiter followed by the filter name. With single-character
                                    // constants D, P, Q and E for the delimiter, parameter,
                                    // equal-to and list-end marks, and AD_FILTERS "DhostPQweb1E"
                                    // for filter "host", the entry starts at index 0.
                                    controllingFilterParamStart = filterProperty.indexOf(
                                      EngineAlertConstants.current.FUNC_FILTER_NAME_DELIMITER + controllingFilterName);
                                    // The value starts after the parameter mark and the equal-to
                                    // mark. In "DhostPQweb1E" the parameter P is found at index 5,
                                    // and adding the two one-character lengths gives 7; this
                                    // assumes the equal-to mark directly follows the parameter.
                                    parameterValueStart = filterProperty.indexOf(
                                      EngineAlertConstants.current.GENERIC_FILTER_PARAMETER, controllingFilterParamStart)
                                      + EngineAlertConstants.current.GENERIC_FILTER_PARAMETER.length()
                                      + EngineAlertConstants.current.EQUAL_TO_DELIMITER.length();
                                    // The value ends at the next list-end mark after its start,
                                    // which is index 11 in "DhostPQweb1E", so substring(7, 11)
                                    // gives "web1".
                                    int parameterValueEnd = filterProperty
                                      .indexOf(EngineAlertConstants.current.PARAMETERS_LIST_END_DELIMITER
                                              , parameterValueStart);
                                    String controllingFilterValue = filterProperty
                                      .substring(parameterValueStart, parameterValueEnd);
                                    alertBasicInfo.setControllingFilterValue(controllingFilterValue);
                                }
                            }
                        }
                    }
                }

                alAlerts.add(alertBasicInfo);
            }


            return (AlertBasicInfo[]) alAlerts.toArray(new AlertBasicInfo[0]);

        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }

    /**
     * Returns the full alert containers for one profile straight from the service, with no
     * response check; errors arrive as AlertException or remote exceptions.
     */
    public static AlertContainer[] getAlerts(int profileId) throws
                                                                NamingException,
                                                                RemoteException,
                                                                CreateException,
                                                                ClassNotFoundException,
                                                                IllegalAccessException,
                                                                InstantiationException,
                                                                AlertException
    {
        AlertTBP alTbp = null;
        try {
            alTbp = getAlertTBPObject();
            return alTbp.getAlertObjects(profileId);

        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }


    /**
     * Lighter form of the summary query for a single profile: it fills only the profile id, alert
     * id, name and enabled flag. A failure response is not reported and gives an empty array.
     */
    public static AlertBasicInfo[] getProfileAlertsBasicInfo(int profileId) throws
                                                                        CreateException,
                                                                        RemoteException,
                                                                        NamingException,
                                                                        ClassNotFoundException,
                                                                        IllegalAccessException,
                                                                        InstantiationException
    {
        ArrayList alAlerts = new ArrayList();
        AlertTBP alTbp = null;
        try {
            alTbp = getAlertTBPObject();
            TMCListResponse result = alTbp.awGetAlerts(profileId);

            // When the response is not a success the list stays empty, so the caller cannot tell a
            // failed query from a profile with no alerts.
            if(result.isSuccess()) {
                List alertsList = result.getList();
                Iterator iterAlert = alertsList.iterator();
                while(iterAlert.hasNext()) {
                    AlertBasicInfo alertBasicInfo = new AlertBasicInfo();
                    String prop;
                    HashMap alertProps = (HashMap) iterAlert.next();

                    // The profile id comes from the argument, not from the row, since every row
                    // belongs to the requested profile.
                    alertBasicInfo.setProfileId(profileId);

                    prop = (String) alertProps.get("ALARMDEF_ID");
                    alertBasicInfo.setAlertId(Integer.parseInt(prop));

                    String alertName = (String) alertProps.get("ALARMDEF_NAME");
                    alertBasicInfo.setAlertName(alertName);

                    prop = (String) alertProps.get("ISENABLED");
                    alertBasicInfo.setIsEnabled(prop.equals("1") ? true : false);

                    alAlerts.add(alertBasicInfo);
                }
            }
        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
        // The return follows the finally block, so the handle is already released when the array
        // is built; if getting the handle throws, the exception propagates and nothing is
        // returned.
        return (AlertBasicInfo[]) alAlerts.toArray(new AlertBasicInfo[0]);
    }

    /**
     * Reads every dependency between alerts for one customer; each ROW holds a dominant alert and
     * profile, a subordinate alert and profile, and a time limit, all parsed as integers.
     */
    public static AlertDependencyInfo[] getCustomerAlertDependencies(int customerId) throws
                                                                                CreateException,
                                                                                NamingException,
                                                                                RemoteException,
                                                                                ClassNotFoundException,
                                                                                IllegalAccessException,
                                                                                InstantiationException,
                                                                                AlertException
    {
        AlertTBP alTbp = null;
        AlertDependencyInfo[] alertDependencies = null;
        try {
            alTbp = getAlertTBPObject();
            TMCElementResponse rslt = alTbp.getCustomerAlertDependencies(customerId);
            // A failure is thrown as AlertException with the service's description rather than as
            // TMCFailureException, matching the method's declared exceptions.
            if(rslt.isFailure()) throw new AlertException(rslt.getDescription());
            ArrayList alDependencies = new ArrayList();
            AlertDependencyInfo alertDependency = null;
            NodeList Rootnl;
            String prop;
            int dependency_index;
            int dominantAlertId;
            int dominantProfileId;
            int subordinateAlertId;
            int subordinateProfileId;
            int timeFrame;
            Element dependencies_xml = rslt.getElement();
            // Every ROW descendant is treated as a dependency row; a row without one of the five
            // attributes yields an empty string, which makes Integer.parseInt throw
            // NumberFormatException.
            Rootnl = dependencies_xml.getElementsByTagName("ROW");
            for (dependency_index = 0; dependency_index < Rootnl.getLength(); dependency_index++) {
                Element rowelm = (Element)Rootnl.item(dependency_index);
                prop = rowelm.getAttribute("ADP_PRIMARY_ALARM_DEF_ID");
                dominantAlertId = Integer.parseInt(prop);
                prop = rowelm.getAttribute("ADP_PRIMARY_SESSION_ID");
                dominantProfileId = Integer.parseInt(prop);
                prop = rowelm.getAttribute("ADP_SUBORDINATE_ALARM_DEF_ID");
                subordinateAlertId = Integer.parseInt(prop);
                prop = rowelm.getAttribute("ADP_SUBORDINATE_SESSION_ID");
                subordinateProfileId = Integer.parseInt(prop);
                prop = rowelm.getAttribute("ADP_DEPENDENCY_TIME_LIMIT");
                timeFrame = Integer.parseInt(prop);
                // The constructor takes the subordinate pair first, then the dominant pair, then
                // the time frame, the reverse of the order in which the attributes are read above.
                alertDependency = new AlertDependencyInfo(subordinateAlertId,
                        subordinateProfileId, dominantAlertId, dominantProfileId, timeFrame);
                alDependencies.add(alertDependency);
            }
            return (AlertDependencyInfo[])alDependencies.toArray(new AlertDependencyInfo[0]);
        } finally {
            AdaptersUtil.removeEJBObject(alTbp,_category);
        }
    }


    /**
     * Declared for customer-wide alert summaries, but it only reports the call as unsupported to
     * the integration manager, pointing to hasFullGroupPermissions, and returns null if that
     * report returns.
     */
    public static AlertBasicInfo[] getCustomerAlertsBasicInfo(int userId,
                                                              int customerId) throws
                                                                      CreateException,
                                                                      ProfileInstanceCreationNotAllowedException,
                                                                      UserUnknownException,
                                                                      TMCFailureException,
                                                                      NamingException,
                                                                      RemoteException,
                                                                      ClassNotFoundException,
                                                                      IllegalAccessException,
                                                                      InstantiationException
    {
        // The note passed here is appended to the unsupported-API report, naming the call to use
        // in its place.
        IntegrationManager.getInstance().apiNotSupported("; Use hasFullGroupPermissions instead");
        return null;
    }




    /**
     * Notification type ids as the service sends them; isContainEmailNotification compares each
     * notification's type id against EMAIL_TYPE_ID.
     */
    public static final class NotificationTypes implements Serializable {
      public static final int EMAIL_TYPE_ID  = 100;
      public static final int SMS_TYPE_ID    = 101;
      public static final int PAGER_TYPE_ID  = 102;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * lookup can run inside the static field initializer of _category.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Only the message of the original exception is kept; the exception itself is not
            // attached as a cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
