/*
 * Static helpers that let the admin center read and change notification formats through an alert
 * business-process bean. Each public operation gets a fresh bean from getAlertTBPObject and makes
 * one or two calls on it. It then turns the response into a result or a TMCFailureException, and
 * hands the bean to AdaptersUtil.removeEJBObject in a finally block. getNotificationFormats is the
 * exception: it logs every failure and returns an empty array instead of throwing. The id -1 is a
 * sentinel, meaning the public formats when used as a customer id and a new or missing format when
 * used as a format id.
 */
package com.melsaro.topaz.admincenter.adapters;

import com.melsaro.topaz.admincenter.adapters.common.AdaptersUtil;
import com.melsaro.topaz.admincenter.adapters.exceptions.TMCFailureException;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertFactory;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertTBP;
import com.melsaro.topaz.tmc.bizprocess.alert.NotificationFormat;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class NotificationFormatAdapter {
    /**
     * Logs under the category of the AlertAdapter class, loaded by name here, not under this
     * class. The loaded Class is cached in alertAdapterClass.
     */
    private static Category _category = Log4jCategoryFactory.getInstance(
        ((NotificationFormatAdapter.alertAdapterClass != null)
            ? NotificationFormatAdapter.alertAdapterClass
            : (alertAdapterClass =
                loadClass("com.melsaro.topaz.admincenter.adapters.AlertAdapter"))));

    public static AlertTBP getAlertTBPObject()
        throws NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        return AlertFactory.create();
    }

    /**
     * Returns only the customer's own formats; passing -1 returns the public formats.
     */
    public static NotificationFormat[] getCustomerNotificationFormats(
        int customerId) {
        return getNotificationFormats(customerId, false);
    }

    /**
     * Returns the customer's formats followed by the public ones; with -1 only the public list is
     * fetched.
     */
    public static NotificationFormat[] getNotificationFormats(int customerId) {
        return getNotificationFormats(customerId, true);
    }

    /**
     *  This method returns an array of NotificationFormat TBOs, from input of customer ID.
     *  There are two option of output, If you set customerId to -1, it will return the public formats.
     *  If you set customerId to other value, you could set addPublic to true, then it returns both customerId and public
     *  formats, otherwise, it returns only customerId Formats.
     */

    public static NotificationFormat[] getNotificationFormats(int customerId,
        boolean addPublic) {
        // Declared outside the try so the finally block can pass on whatever bean was obtained; it
        // is still null there if bean creation threw.
        AlertTBP alTbp = null;

        try {
            alTbp = getAlertTBPObject();

            if (alTbp == null) {
                _category.error(
                    "AlertTBPObject is null in getNotificationFormats");

                return new NotificationFormat[0];
            }

            TMCListResponse res = alTbp.getCustomerFormats(customerId);

            // A success with a null list is treated like a failure and goes to the else branch.
            if (!res.isFailure() && (res.getRetVal() != null)) {
                ArrayList retVal = (ArrayList) res.getRetVal();

                // Skipped for -1 so the public formats are not fetched and appended twice. If this
                // second call fails, the customer's formats are dropped too and the result is an
                // empty array.
                if ((customerId != -1) && addPublic) {
                    res = alTbp.getCustomerFormats(-1);

                    if (res.isFailure() || (res.getRetVal() == null)) {
                        _category.error(
                            "Failed to get the public notification formats\n" +
                            res.getDescription());

                        return new NotificationFormat[0];
                    }

                    // Appends into the list returned by the first call, so customer formats come
                    // first; for example, 3 customer rows plus 2 public rows give a 5-element
                    // array.
                    retVal.addAll((ArrayList) res.getRetVal());
                }

                NotificationFormat[] arrNf =
                    new NotificationFormat[retVal.size()];

                int index = 0;

                // Each row is a HashMap from column name to String value. A missing or non-numeric
                // NF_NOTIF_FORMAT_ID makes parseInt throw, and the catch below then returns an
                // empty array for the whole call.
                for (Iterator it = retVal.iterator(); it.hasNext(); index++) {
                    HashMap hm = (HashMap) it.next();
                    NotificationFormat nf = new NotificationFormat();
                    nf.setId(Integer.parseInt((String) hm.get("NF_NOTIF_FORMAT_ID")));
                    nf.setName((String) hm.get("NF_NOTIF_FORMAT_NAME"));
                    nf.setFormat((String) hm.get("NF_FORMAT"));

                    // Customer id and MIME type are optional columns; when one is absent its
                    // setter is not called and the object keeps its constructed value.
                    Object customerIdObj = hm.get("NF_CUSTOMER_ID");

                    if (customerIdObj != null) {
                        nf.setCustomerId(Integer.parseInt(
                                (String) customerIdObj));
                    }

                    Object mimeTypeObj = hm.get("NF_MIME_TYPE");

                    if (mimeTypeObj != null) {
                        // The parsed value is the MIME type id whose String form is a key in
                        // getMimeTypeResourceNames.
                        nf.setMimeType(Integer.parseInt((String) mimeTypeObj));
                    }

                    arrNf[index] = nf;
                }

                return arrNf;
            } else {
                String errMsg;

                // The message names the customer or the public set, depending on which list was
                // requested.
                if (customerId != -1) {
                    errMsg =
                        "Failed to get the notification formats which are associated with customer id=" +
                        customerId + "\n" + res.getDescription();
                } else {
                    errMsg =
                        "Failed to get the public notification formats\n" +
                        res.getDescription();
                }

                _category.error(errMsg);

                return new NotificationFormat[0];
            }
        } catch (Exception e) {
            // Catches bean creation, remote call and parse errors alike, so none of them reaches
            // the caller; each is logged and turned into an empty array.
            _category.error("Failed to get list of notification formats", e);

            return new NotificationFormat[0];
        } finally {
            AdaptersUtil.removeEJBObject(alTbp, _category);
        }
    }

    /**
     *  This method gets a Notification Format ID, and based on the ID it returns the Notification
     *  Format object.
     */

    public static NotificationFormat getNotificationFormat(
        int notificationFormatId)
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {

        AlertTBP alTbp = null;
        String errorMessage = null;

        try {
            alTbp = getAlertTBPObject();

            if (alTbp == null) {
                errorMessage = "AlertTBPObject is null in getNotificationFormats";
                _category.error(errorMessage);
                throw new TMCFailureException(errorMessage);
            }

            // A success may still carry an object with id -1, which is treated as "not found" and
            // raised as a TMCFailureException.
            TMCResponse res = alTbp.getFormatObject(notificationFormatId);

            if (!res.isFailure()) {
                NotificationFormat retVal = (NotificationFormat) res.getRetVal();

                // The response is a success here, so the message carries no failure description.
                if (retVal.getId() == -1) {
                    errorMessage =
                        "TMC counld not find the notification format with id=" +
                        notificationFormatId;
                    _category.error(errorMessage);
                    throw new TMCFailureException(errorMessage);
                }

                return retVal;
            } else {
                // Only on the failure branch is the response cast to TMCResponseFailure to read
                // its description.
                errorMessage =
                    "Failed to get the notification format with id=" +
                    notificationFormatId + "\n" + ((TMCResponseFailure) res).getDescription();
                _category.error(errorMessage);
                throw new TMCFailureException(errorMessage);
            }
        } finally {
            // Runs on both the return and the throw paths, so the bean is handed for removal on
            // every exit.
            AdaptersUtil.removeEJBObject(alTbp, _category);
        }
    }

    /**
     * This method gets Notification Format object and updates it in the TMC.
     * The method checks if the ID is -1, then it creates new Notification Format
     * object, if the ID!=-1 it updates the object. 
     */

    public static void setNotificationFormat(
        NotificationFormat notificationFormat)
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        AlertTBP alTbp = null;

        try {
            alTbp = getAlertTBPObject();

            if (alTbp == null) {
                String errMsg =
                    "AlertTBPObject is null in getNotificationFormats";
                _category.error(errMsg);
                throw new TMCFailureException(errMsg);
            }

            boolean success;

            // Id -1 marks a format not yet stored, so it is created; any other id updates the
            // existing format. Both calls report only a boolean, so the error message is built
            // from the format's own fields.
            if (notificationFormat.getId() == -1) {
                success = alTbp.createFormat(notificationFormat);
            } else {
                success = alTbp.updateFormat(notificationFormat);
            }

            if (!success) {
                String errMsg =
                    "TMC Failed to set notification format name=" +
                    notificationFormat.getName() + " id=" +
                    notificationFormat.getId() + " for customer id=" +
                    notificationFormat.getCustomerId();

                _category.error(errMsg);

                throw new TMCFailureException(errMsg);
            }
        } finally {
            AdaptersUtil.removeEJBObject(alTbp, _category);
        }
    }

    /**
     * This method returns a map with the notification formats which are assigned to recipients.
     */

    public static HashMap getFormatsInUse(int customerId)
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        AlertTBP alTbp = null;
        String errorMessage = null;

        try {
            alTbp = getAlertTBPObject();

            if (alTbp == null) {
                errorMessage = "AlertTBPObject is null in getFormatsInUse";
                _category.error(errorMessage);
                throw new TMCFailureException(errorMessage);
            }

            TMCResponse res = alTbp.getFormatsInUse(customerId);

            if (!res.isFailure()) {
                // Returns the bean's map unchanged; its contents are whatever the bean's
                // getFormatsInUse supplies for this customer.
                return (HashMap) res.getRetVal();
            } else {
                errorMessage =
                    "Failed to get the notification formats which are assigned to recipients\n" +
                    ((TMCResponseFailure) res).getDescription();
                _category.error(errorMessage);
                throw new TMCFailureException(errorMessage);
            }
        } finally {
            AdaptersUtil.removeEJBObject(alTbp, _category);
        }
    }

    /**
     * This method gets the Notification Format ID, and removes it from the TMC.
     */

    public static void deleteNotificationFormat(int notificationFormatId)
        throws TMCFailureException, NamingException, RemoteException, CreateException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        AlertTBP alTbp = null;

        try {
            alTbp = getAlertTBPObject();

            if (alTbp == null) {
                String errMsg =
                    "AlertTBPObject is null in getNotificationFormats";
                _category.error(errMsg);
                throw new TMCFailureException(errMsg);
            }

            // The bean reports only success or failure; false becomes a TMCFailureException naming
            // the id.
            boolean success = alTbp.deleteFormat(notificationFormatId);

            if (!success) {
                String errMsg =
                    "TMC Failed to delete notification format with id=" +
                    notificationFormatId;

                _category.error(errMsg);

                throw new TMCFailureException(errMsg);
            }
        } finally {
            AdaptersUtil.removeEJBObject(alTbp, _category);
        }
    }

    /**
     * This method returns a map of mime type ids to their resource names.
     */

    public static HashMap getMimeTypeResourceNames() {
        // Builds a new map on each call, so callers may change it. Keys are MIME type ids as
        // Strings; for example, mime type 1 looks up "1" and gets the html resource name.
        HashMap hmRet = new HashMap();
        hmRet.put("0", "notification.format.mime.type.text");
        hmRet.put("1", "notification.format.mime.type.html");
        return hmRet;
    }

    /**
     * Wraps the checked ClassNotFoundException in an unchecked error so this can be called from a
     * static field initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Has no initializer, so it starts null and then keeps the Class that the _category
     * initializer stores in it.
     */
    static Class alertAdapterClass;
}
