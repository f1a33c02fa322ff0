/*
 * Serves HTTP requests for host/location registration, action lookup, and vuser message and status
 * reports. Each public method builds an anonymous BizProcessDispatcher that lists its required
 * parameters, reads the request in doCore, creates a LocationTBP through LocationFactory and calls
 * one operation on it. doCore then turns the TMC response into a DispatcherResponse. The
 * LocationTBP is kept in a field of the anonymous object so that doFinally can pass it to
 * removeEJBObject. Each method ends by calling doAll with the request parameters and a method
 * name.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.location.LocationFactory;
import com.melsaro.topaz.tmc.bizprocess.location.LocationTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.TopazFormatsConverter;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class LocationDispatcher {
    /**
     * The reply carries only the host ID; registerByLocation passes false and also gets the
     * location ID appended.
     */
    public DispatcherResponse registerByHost(DispatcherParameters paramList) {
        return _register(paramList, true);
    }

    public DispatcherResponse registerByLocation(DispatcherParameters paramList) {
        return _register(paramList, false);
    }

    /**
     * Both registration entry points share this template and pass the same "register" name to
     * doAll, so only the byHost flag tells them apart.
     */
    private DispatcherResponse _register(final DispatcherParameters paramList, boolean byHost) {
        // The parameter is not final, so it is copied into a final local that the anonymous class
        // below is allowed to capture.
        final boolean _byHost = byHost;

        BizProcessDispatcher template = new BizProcessDispatcher(LocationDispatcher.class) {
            // Assigned in doCore and read in doFinally, so the created object can be removed after
            // the call.
            LocationTBP location;

            // Only these three keys are required; the other keys read in doCore are not listed
            // here.
            public String[] getNeededParams() {
                return new String[]{"hostname", "hosttype", "hostlocation"};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                String hostName = paramList.getParameter("hostname");
                // hosttype, interval, port and protocol default to 0, while timediff and hostid
                // default to -1.
                int hostType = paramList.getParameterInt("hosttype", 0);
                String locationName = paramList.getParameter("hostlocation");
                String phisLocation = paramList.getParameter("physicalloc");
                int interval = paramList.getParameterInt("interval", 0);
                String version = paramList.getParameter("version");
                int port = paramList.getParameterInt("port", 0);
                int protocol = paramList.getParameterInt("protocol", 0);
                String ip = paramList.getParameter("IPAddress");
                int timeDiff = paramList.getParameterInt("timediff", -1);
                String remark = paramList.getParameter("remark");
                int hostID = paramList.getParameterInt("hostid", -1);

                // collect the optional properties in a map, so we can hand them over to the location EJB call
                Map optionalProps = new HashMap();
                // getParameter is called with a null default, so only optional names that the
                // request actually carries go into the map; absent names are left out rather than
                // stored with null values.
                int len = LocationTBP.OptionalParamNames.length();
                for (int i = 0; i < len; i++) {
                    String currKey = LocationTBP.OptionalParamNames.get(i);
                    String currValue = paramList.getParameter(currKey, null);
                    if (null != currValue) {
                        optionalProps.put(currKey, currValue);
                    }
                }

                // create the location EJB and make the call
                location = LocationFactory.create();
                // The _byHost flag is forwarded, so the business process also knows which kind of
                // registration was requested.
                TMCResponse res = location.register(hostName, hostType, locationName, phisLocation, interval, version,
                                                    port, protocol, ip, timeDiff, remark, _byHost, optionalProps);
                String ret;
                if (res.isSuccess()) { // if succeeded, return the host ID
                    // The cast relies on the successful return value being an int array with the
                    // host ID at index 0 and the location ID at index 1; for example, {17, 4}
                    // yields "17" by host and "17;4" by location.
                    int[] hostAndLocationIDs = (int[]) res.getRetVal(); // host ID in the first cell, location ID in
                    // the second
                    ret = Integer.toString(hostAndLocationIDs[0]);
                    if (! _byHost) {
                        ret += ";" + Integer.toString(hostAndLocationIDs[1]);
                    }
                } else { // if failed, return -1
                    ret = "-1"; // -1 works as error code
                }
                // Success and failure both use code 0, so the caller can tell them apart only by
                // the "-1" text.
                return new DispatcherResponse(0, ret);
            }

            public void doFinally() {
                removeEJBObject(location);
            }
        };

        return template.doAll(paramList, "register");
    }


    // ++++++++++++++++++++++++++++++++++++++
    public DispatcherResponse getAction(final DispatcherParameters paramList) {
        final String METHOD_NAME = "getAction";
        // Builds the request for the location's getAction call from a host ID, a session-type mask
        // and a numbered list of profile IDs, and returns the resulting XML as text.
        BizProcessDispatcher template = new BizProcessDispatcher(LocationDispatcher.class) {

            // keys for retrieving parameters from the request object
            final String HOST_ID_KEY = "hostid";
            final String SESSION_TYPES_KEY = "sessiontypes";
            final String PROFILES_COUNT_KEY = "nprofiles";

            // default values
            final int DEF_SESSION_TYPES = 1;
            final int DEF_PROFILES_COUNT = 0;


            LocationTBP location;

            // Only hostid is required; sessiontypes falls back to 1 and nprofiles falls back to 0,
            // in which case an empty profile array is sent.
            public String[] getNeededParams() {
                return new String[]{HOST_ID_KEY};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse dr = null;

                // get the host ID
                int hostID = paramList.getParameterInt(HOST_ID_KEY, 0);

                // get the profile types mask (has a default of session types vuser)
                int profileTypeMask = paramList.getParameterInt(SESSION_TYPES_KEY, DEF_SESSION_TYPES);

                // get the profiles array (the cells are assumed to be PI0, PI1,etc.)
                // which means, we first get the number for profiles, and than use that number
                // to get the profiles
                int nprofiles = paramList.getParameterInt(PROFILES_COUNT_KEY, DEF_PROFILES_COUNT);
                if (nprofiles < 0) {
                    // when we hit the wall, we surrender. This avoids useless exceptions further on
                    dr = new DispatcherResponse(0,
                                                "Illegal (negative) number of profiles: " + nprofiles);
                    return dr;
                }
                // Profiles are read from keys PI0 to PI(n-1); for example, nprofiles=2 with
                // PI0="5" and PI1="9" produces the list [5, 9].
                List profileList = new ArrayList();
                for (int c = 0; c < nprofiles; c++) {
                    // in each iteration we get the profile in a different tag
                    String tempProfStr = paramList.getParameter("PI" + c);
                    // hopefully the temp string isn't empty, meaning it had a corresponding tag
                    if (tempProfStr.equals("")) {
                        // An empty value for any expected PIn key stops the request with a
                        // mismatch message instead of calling the business process.
                        dr = new DispatcherResponse(0,
                                                    "The stated profiles number does not match the actual " +
                                                    "number of profiles that were provided");
                        return dr;
                    }
                    // Integer.parseInt throws NumberFormatException out of doCore for a
                    // non-numeric profile value.
                    profileList.add(Integer.valueOf(Integer.parseInt(tempProfStr)));
                }
                // The boxed list is copied into a primitive int array because
                // LocationTBP.getAction takes int[].
                int[] profiles = new int[profileList.size()];
                for (int c = 0; c < profiles.length; c++) {
                    profiles[c] = ((Integer) profileList.get(c)).intValue();
                }

                // we finally got all the data needed to make the call
                location = LocationFactory.create();
                TMCResponse res = location.getAction(hostID, profileTypeMask, profiles);

                // check if the response is successful
                if (res.isSuccess()) {
                    // On success the return value is cast to a DOM Element, so the business
                    // process must return an Element here.
                    Element xmlDoc = (Element) res.getRetVal();
                    // convert this response to string, and return with success

                    dr = new DispatcherResponse(1,
                                                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + XMLUtil.getXMLString(xmlDoc));
                } else {
                    // On failure the TMCResponse itself is handed to DispatcherResponse rather
                    // than a string.
                    dr = new DispatcherResponse(0, res);
                }
                return dr;

            }

            public void doFinally() {
                removeEJBObject(location);
            }
        };

        return template.doAll(paramList, METHOD_NAME);

    }





    public DispatcherResponse reportVuserMessage(final DispatcherParameters paramList) {
        final String METHOD_NAME = "reportVuserMessage";
        // Forwards one vuser message, with its identifying session, instance, host, group and
        // script, to the location business process.
        BizProcessDispatcher template = new BizProcessDispatcher(LocationDispatcher.class) {
            final String PROFILE_ID = "sessionid";
            final String INSTANCE_ID = "instanceID";
            final String HOST_NAME = "hostname";
            final String GROUP_NAME = "groupname";
            final String SCRIPT_NAME = "scriptname";
            final String MESSAGE = "message";
            final String MESSAGE_TYPE = "msgtype";
            final String DATE_TIME = "datetime";

             LocationTBP location;

            // datetime is not required; every other key that doCore reads must be present.
            public String[] getNeededParams() {
                return new String[] {PROFILE_ID, HOST_NAME, SCRIPT_NAME, GROUP_NAME,
                                                 INSTANCE_ID, MESSAGE, MESSAGE_TYPE};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse dr = null;

                // get the parameters
                int profileID = paramList.getParameterInt(PROFILE_ID, 0);
                int instanceID = paramList.getParameterInt(INSTANCE_ID, 0);
                String hostName = paramList.getParameter(HOST_NAME);
                String groupName = paramList.getParameter(GROUP_NAME);
                String scriptName = paramList.getParameter(SCRIPT_NAME);
                String message = paramList.getParameter(MESSAGE);
                int msgType = paramList.getParameterInt(MESSAGE_TYPE, 0);
                // The null default makes a missing datetime detectable in the check below.
                String dateTimeStr = paramList.getParameter(DATE_TIME, null);

                // parse the date-time value
                Date dateTime = null;
                // When the request has no datetime, the current server time is used; otherwise the
                // string is converted by TopazFormatsConverter.topazDateStrToDate.
                if (null == dateTimeStr) {
                   dateTime = new Date();
                } else {
                     dateTime = TopazFormatsConverter.topazDateStrToDate(dateTimeStr);
                }

                // create the location EJB and make the call
                location = LocationFactory.create();
                TMCIntegerResponse res = location.reportVuserMessage(profileID, instanceID, hostName, groupName,
                                                                     scriptName, message, msgType, dateTime);

                // Both outcomes use code 0; success returns the integer from the response as text,
                // and failure returns the response's toString().
                if (res.isSuccess()) {
                    dr = new DispatcherResponse(0, res.getInteger().toString());
                } else {
                    dr = new DispatcherResponse(0, res.toString());
                }

                return dr;
            }

            public void doFinally() {
                removeEJBObject(location);
            }
        };

        return template.doAll(paramList, METHOD_NAME);
    }





     public DispatcherResponse reportVuserStatus(final DispatcherParameters paramList) {
        final String METHOD_NAME = "reportVuserStatus";
        // Works like reportVuserMessage, but forwards an old and new status pair instead of a
        // message type.
        BizProcessDispatcher template = new BizProcessDispatcher(LocationDispatcher.class) {
            final String PROFILE_ID = "sessionid";
            final String INSTANCE_ID = "instanceID";
            final String HOST_NAME = "hostname";
            final String GROUP_NAME = "groupname";
            final String SCRIPT_NAME = "scriptname";
            final String MESSAGE = "message";
            final String OLD_STATUS = "oldStatus";
            final String NEW_STATUS = "newStatus";
            final String DATE_TIME = "datetime";

            LocationTBP location;

            // As in reportVuserMessage, datetime is the only key read by doCore that is not
            // required.
            public String[] getNeededParams() {
                return new String[] {PROFILE_ID, HOST_NAME,SCRIPT_NAME, GROUP_NAME,
                                                 INSTANCE_ID, OLD_STATUS, NEW_STATUS, MESSAGE};
            }

            public DispatcherResponse doCore(DispatcherParameters paramList) throws Exception {
                DispatcherResponse dr = null;

                // get the parameters
                int profileID = paramList.getParameterInt(PROFILE_ID, 0);
                int instanceID = paramList.getParameterInt(INSTANCE_ID, 0);
                String hostName = paramList.getParameter(HOST_NAME);
                String groupName = paramList.getParameter(GROUP_NAME);
                String scriptName = paramList.getParameter(SCRIPT_NAME);
                String message = paramList.getParameter(MESSAGE);
                int oldStatus = paramList.getParameterInt(OLD_STATUS, 0);
                int newStatus = paramList.getParameterInt(NEW_STATUS, 0);
                String dateTimeStr = paramList.getParameter(DATE_TIME, null);

                // parse the date-time value
                Date dateTime = null;
                if (null == dateTimeStr) {
                   dateTime = new Date();
                } else {
                     dateTime = TopazFormatsConverter.topazDateStrToDate(dateTimeStr);
                }

                // create the location EJB and make the call
                location = LocationFactory.create();
                // The argument order differs from reportVuserMessage: the two statuses come before
                // the message, followed by the date.
                TMCIntegerResponse res = location.reportVuserStatus(profileID, instanceID, hostName, groupName,
                                                                    scriptName, oldStatus, newStatus, message, dateTime);

                // As with messages, both outcomes return code 0, with either the integer text or
                // the failure text.
                if (res.isSuccess()) {
                    dr = new DispatcherResponse(0, res.getInteger().toString());
                } else {
                    dr = new DispatcherResponse(0, res.toString());
                }

                return dr;
            }

            public void doFinally() {
                removeEJBObject(location);
            }
        };

        return template.doAll(paramList, METHOD_NAME);
    }


}
