/*
 * Serves HTTP GET requests for report data: it checks the request parameters, turns them into
 * typed values and passes them to OpenAPIHandler.getData, whose returned string becomes the
 * response body. Profile IDs are found either from profile names within a named customer (through
 * the user, customer and profile services) or from a comma-separated profileIds list. The time
 * range comes either from a lastPeriod unit moved on a Calendar or from explicit from/to strings.
 * Each validation failure returns early with OpenAPIHandler.getError text in the requested result
 * format, and any Exception or Error thrown during processing is turned into the same kind of
 * error text.
 */
package com.melsaro.topaz.site.openapi;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.reports.StepUnit;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesFactory;
import com.melsaro.topaz.tmc.bizprocess.profiles.ProfilesTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OpenAPIServlet extends HttpServlet
{
    /**
     * Caches the class object so the logger below is built from the class loaded by name through
     * loadClass.
     */
    static Class openAPIServletClass;

    /**
     * If loadClass cannot find the class it throws NoClassDefFoundError, so a failure here fails
     * class initialization.
     */
    private static Log CAT = LogFactory.getEasyLog(openAPIServletClass == null ? (openAPIServletClass = loadClass("com.melsaro.topaz.site.openapi.OpenAPIServlet")) : openAPIServletClass);

	public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        /*
         mandatory parameters captured from the http request:
        		function
        		lastPeriod - lastPeriod OR from and to
        			OR
				from
				to					- from and to must be given as "dd/MM/yyyy HH:mm:ss"

        */
        String encoding = (String)TopazSite.getTopazSiteObject("EncodingLanguage");
        // The charset comes from the site-wide EncodingLanguage setting.
        response.setContentType("text/html;charset=" + encoding);
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-control", "no-cache");
        response.setDateHeader("Expires", 0);
        ServletOutputStream out = response.getOutputStream();
        String result = "ERROR OCCURED";

        // runOpenAPI catches both Exception and Error around its main work and returns a string in
        // those cases.
        result = this.runOpenAPI(request);

        out.println(result);


    }

    /**
     * Returns either the handler's data or an error string; it does not throw for bad input, so
     * the caller can always print the result.
     */
    public String runOpenAPI(HttpServletRequest request) {

        if(CAT.isDebugEnabled()) {
            // Logs raw parameters before validation, with rawDataType falling back to rowDataType
            // the same way the parsing below does.
            CAT.debug("runOpenAPI : [function=" + request.getParameter("function") +
                    ", from=" + request.getParameter("from") + ", to=" + request.getParameter("to") +
                    ", username=" + request.getParameter("username") + ", profileIds=" + request.getParameter("profileIds") + ", profileNames=" + request.getParameterValues("profileName") +
                    ", customerName=" + request.getParameter("customerName") +
                    ", rawDataType=" + (request.getParameter("rawDataType") != null && request.getParameter("rawDataType").length() != 0 ? request.getParameter("rawDataType") : request.getParameter("rowDataType")) +
                    ", lastPeriod=" + request.getParameter("lastPeriod") +
                    ", numStepUnit=" + request.getParameter("numStepUnit") + ", timezone=" + request.getParameter("timezone") + ", dateFormat=" + request.getParameter("dateFormat") + ", stepValueType=" + request.getParameter("stepValueType") +
                    ", stepValue=" + request.getParameter("stepValue") + ", filters=" + request.getParameter("filters") + ", resultType=" + request.getParameter("resultType") + "]");
        }

        String result="";

        // Resolved before the try block so that every error path, including the catch blocks, can
        // format its message in the requested format.
        int resultType = getResultType(request.getParameter("resultType"));

        try {


            String function = request.getParameter("function");

            if (function == null || function.length() == 0)
                return OpenAPIHandler.getError(resultType, "Missing parameter - function");


            String username = request.getParameter("username");
            if (username == null || username.length() == 0)
                return OpenAPIHandler.getError(resultType, "Missing parameter - username");

            String password = request.getParameter("password");

            String profileIds = request.getParameter("profileIds");

            String[] profileNames = request.getParameterValues("profileName");

            String customerName = request.getParameter("customerName");

            // Holds profile IDs as Strings, whether they come from the name lookup or from the
            // profileIds list.
            ArrayList profiles = new ArrayList();

            // Profile names take precedence over profileIds when both are sent, and names are only
            // resolved within a customer, so customerName becomes mandatory.
            if (profileNames != null && profileNames.length > 0) {
                if (customerName == null || customerName.length() == 0)
                    return OpenAPIHandler.getError(resultType, "Missing parameter - customerName");

                UserTBP user = UserFactory.create(username, password);

                // The user service is built from the request credentials; a failed ID lookup stops
                // the request.
                TMCResponse idRes = user.getUserID();

                if (idRes.isFailure()) {
                    return OpenAPIHandler.getError(resultType, "Failed to get user id for user- " + username);
                }

                CustomersTBP cust = CustomersFactory.create();
                int customerId = cust.getCustomerId(customerName);


                // The returned value is expected to be a Long; it is narrowed to int for the
                // profile lookup.
                Long iId = (Long) idRes.getRetVal();

                profiles = getProfilesIdsByNames(profileNames, iId.intValue(), customerId);

                // remove() is called on both service objects only on this successful path.
                user.remove();
                cust.remove();
            } else if (profileIds != null) {
                fillProfileIds(profiles, profileIds);
            }

            // Covers three cases: no names and no profileIds, names that matched nothing, and a
            // failed profile lookup, which yields an empty list.
            if (profiles.size() == 0)
                return OpenAPIHandler.getError(resultType, "No profiles found. It may be because of \"profileIds\" missing parameter or lack of permissions on passed profiles for this user");

            Date fromDate = null;
            Date toDate = null;

            String lastPeriod = request.getParameter("lastPeriod");

            String from = request.getParameter("from");
            String to = request.getParameter("to");

            boolean isLastPeriodExists = lastPeriod != null && lastPeriod.length() != 0;

            // Either a non-empty lastPeriod or both non-empty from and to are required.
            if (!isLastPeriodExists && (from == null || from.length() == 0 || to == null || to.length() == 0))
                return OpenAPIHandler.getError(resultType, "Missing parameter - lastPeriod or from and to");

            // A null or empty lastPeriod gives a null step, and a null step selects the explicit
            // from/to branch below.
            StepUnit step = getStepUnit(lastPeriod);

            if (isLastPeriodExists && step == null)
                return OpenAPIHandler.getError(resultType, "Invalid parameter lastPeriod - " + lastPeriod + " , [hour,day,week,month,quarter,year]");


            if (step == null) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    // With lenient parsing off, out-of-range fields such as a 13th month or day 31
                    // in a 30-day month are rejected instead of rolling into the next period.
                    sdf.setLenient(false);
                    // Parsing uses the JVM default time zone; the timezone parameter is read only
                    // later.
                    fromDate = sdf.parse(from); // This will parse dates according to dd/MM/yyyy HH:mm:ss format
                    toDate = sdf.parse(to);
                } catch (ParseException e) {
                    return OpenAPIHandler.getError(resultType, "Failed to parse parameters from - " + from + " or to - " + to + ", They are not fit format dd/MM/yyyy HH:mm:ss");
                }

            } else
            {
                // Defaults to 1 when numStepUnit is absent or not a number.
                int numStepUnit = getNumberOfStepUnit(request.getParameter("numStepUnit"));
                // One Calendar starting at the current time is shared by both calls, in this
                // order, so getEndDate works from the calendar as getStartDate left it.
                Calendar calendar = Calendar.getInstance();
                fromDate = getStartDate(step, numStepUnit, calendar);
                toDate = getEndDate(step, numStepUnit, calendar);
            }

            // rowDataType is accepted as an alternative spelling and is used only when rawDataType
            // is absent or empty.
            String rawDataType_str = request.getParameter("rawDataType");

            if (rawDataType_str == null || rawDataType_str.length() == 0)
                rawDataType_str = request.getParameter("rowDataType");

            int rawDataType = OpenAPIHandler.UNDEFINED_DATA_TYPE;

            if (rawDataType_str != null && rawDataType_str.length() > 0) {
                // An explicit value must be raw, row, hour or day; anything else is an error
                // rather than a fallback.
                rawDataType = getRawDataType(rawDataType_str);

                if (rawDataType == OpenAPIHandler.UNDEFINED_DATA_TYPE)
                    return OpenAPIHandler.getError(resultType, "The wrong parameter rawDataType - " + rawDataType_str + ". It's not fit one of the possible values: raw, hour or day");
            } else {
                // With no explicit type, the granularity is derived from the length of the range.
                rawDataType = getRawDataType(fromDate, toDate);
            }

            // The output date format defaults to month-first, unlike the day-first format required
            // for from and to.
            String dateFormat = getDateFormat(request.getParameter("dateFormat"));

            // An unknown time zone ID falls back to the JVM default and is not reported as an
            // error.
            TimeZone timezone = getTimeZone(request.getParameter("timezone"));

            // Malformed filters throw IllegalArgumentException, which the catch below reports as
            // an error string.
            ArrayList filters = getFilters(request.getParameter("filters"));

            String stepValueType = null;
            int stepValueAmount = 0;

            // A stepValueType without a usable stepValue gives a null Step and hence this error; a
            // non-numeric stepValue throws and is reported by the catch.
            if (request.getParameter("stepValueType") != null && request.getParameter("stepValueType").length() > 0) {
                Step stepValue = getStepValue(request.getParameter("stepValueType"), request.getParameter("stepValue"));

                if (stepValue == null)
                    return OpenAPIHandler.getError(resultType, "The wrong parameter stepValueType - " + request.getParameter("stepValueType") + ". It's not fit one of the possible values: minute, hour, day, week, month, quarter or year");

                stepValueType = stepValue.getUnit().getUnitName();
                stepValueAmount = stepValue.getAmountOfUnits();
            }

            // null when na is absent, an empty string for the keyword empty, otherwise the text as
            // given.
            String na = getNA(request.getParameter("na"));

            // fromDate and toDate are non-null here because both branches above either set them or
            // return.
            if (CAT.isInfoEnabled()) {
                CAT.info("runOpenAPI : [function=" + function +
                        ", from=" + fromDate.toString() + ", to=" + toDate.toString() +
                        ", username=" + username + ", profileIds=" + profileIds + ", profileNames=" + request.getParameterValues("profileName") +
                        ", customerName=" + request.getParameter("customerName") +
                        ", rawDataType=" + rawDataType + ", lastPeriod=" + (step == null ? "" : step.getUnitName()) + ", timezone=" + timezone.getID() + ", dateFormat=" + dateFormat +
                        ", stepValueType=" + stepValueType + ", stepValue=" + stepValueAmount +
                        ", filters=" + request.getParameter("filters") +
                        ", na=" + na +
                        ", resultType=" + resultType +
                        "]");
            }

            OpenAPIHandler handler = new OpenAPIHandler();
            result = handler.getData(function, username, password, profiles, fromDate, toDate, resultType, dateFormat, timezone, rawDataType, filters, stepValueType, stepValueAmount, na);
        } catch (Exception e) {
            // Errors from remote services arrive wrapped in RemoteException, so the wrapped cause
            // is reported instead.
            Throwable t = getRealThrowable(e);
            CAT.error("Failed to runAPI", t);

            result = OpenAPIHandler.getError(resultType, t.getMessage());

        } catch (Error er) {
            CAT.error("Failed to runAPI", er);
            result = OpenAPIHandler.getError(resultType, er.getMessage());
        }

        return result;
    }

    /**
     * Looks profiles up by name within the customer and returns their IDs as Strings; userId is
     * used only in the failure log message, and a failed lookup yields an empty list that
     * runOpenAPI reports as "No profiles found".
     */
    private ArrayList getProfilesIdsByNames(String[] prNames, int userId, int cusId) throws Exception {
        ArrayList userPrIds = new ArrayList();
        ProfilesTBP prs = ProfilesFactory.create();

        // get profiles by name
        TMCListResponse res = prs.getProfilesByName(prNames, cusId);
        if (res.isFailure()) {
           CAT.error("failed to get list of profiles for user:" + userId);
            return new ArrayList();
        }
        List list = res.getList();
        for (int i = 0; i < list.size(); i++) {
            ProfileTBO tbo = (ProfileTBO) list.get(i);
            userPrIds.add(String.valueOf(tbo.getID()));
        }
        return userPrIds;
    }

    /**
     * Follows the detail chain through nested RemoteExceptions: a RemoteException wrapping another
     * that wraps a SQLException yields the SQLException; if a detail is null, the original t is
     * returned rather than null.
     */
    protected Throwable getRealThrowable(Throwable t) {
        Throwable result = t;

        while(result instanceof RemoteException)
            result = ((RemoteException)result).detail;

        return result == null ? t : result;
    }

    /**
     * Picks granularity by span: a span of at least StepUnit.WEEK's estimated milliseconds gives
     * day data, at least DAY's gives hour data, and anything shorter, including a negative span
     * when to precedes from, gives raw data.
     */
    protected int getRawDataType(Date from, Date to) {
        int result = OpenAPIHandler.RAW_DATA_TYPE;

        long diff = to.getTime() - from.getTime();

        // WEEK is tested before DAY because any span that passes the WEEK test also passes the DAY
        // test.
        if (diff >= StepUnit.WEEK.getEstimatedMs())
            result = OpenAPIHandler.DAY_DATA_TYPE;
        else if (diff >= StepUnit.DAY.getEstimatedMs())
            result = OpenAPIHandler.HOUR_DATA_TYPE;

        return result;
    }

    /**
     * Maps the text exactly and case-sensitively; "row" is accepted as an alias of "raw", and
     * anything else returns UNDEFINED_DATA_TYPE for the caller to reject.
     */
    protected int getRawDataType(String rawDataType_str) {
        int result = OpenAPIHandler.UNDEFINED_DATA_TYPE;

        if (rawDataType_str.equals("raw") || rawDataType_str.equals("row"))
            result = OpenAPIHandler.RAW_DATA_TYPE;
        else if (rawDataType_str.equals("hour"))
            result = OpenAPIHandler.HOUR_DATA_TYPE;
        else if (rawDataType_str.equals("day"))
            result = OpenAPIHandler.DAY_DATA_TYPE;

        return result;
    }

    /**
     * Accepts only an exact, case-sensitive match among the JVM's available IDs. The search is
     * needed because TimeZone.getTimeZone silently returns GMT for an unknown ID, whereas here an
     * unknown ID falls back to the default zone.
     */
    protected TimeZone getTimeZone(String timezone_str) {
        TimeZone result = TimeZone.getDefault();

        if (timezone_str != null && timezone_str.length() > 0) {
            String[] zones = TimeZone.getAvailableIDs();

            for (int i = 0; i < zones.length; i++) {
                if (zones[i].equals(timezone_str)) {
                    result = TimeZone.getTimeZone(zones[i]);
                    break;
                }
            }

        }

        return result;
    }

    protected String getDateFormat(String date_format_str) {
        String result = "MM/dd/yyyy HH:mm:ss";

        if (date_format_str != null && date_format_str.length() > 0)
            result = date_format_str;

        return result;
    }

    /**
     * A null or unrecognized value gives an HTML table, so error output always has some format.
     */
    protected int getResultType(String resultType_str) {
        int resultType = OpenAPIHandler.HTML_TABLE_RESULT;

        if (resultType_str != null) {
            if (resultType_str.equals("html"))
                resultType = OpenAPIHandler.HTML_TABLE_RESULT;
            else if (resultType_str.equals("csv"))
                resultType = OpenAPIHandler.CSV_RESULT;
            else if (resultType_str.equals("xml"))
                resultType = OpenAPIHandler.XML_RESULT;
        }

        return resultType;
    }

    /**
     * Each piece from StringUtils.split on commas is appended unchanged, with no trimming or
     * numeric check here.
     */
    protected void fillProfileIds(ArrayList list, String ids_str) {
        if (ids_str == null) return;

        String ids[] = StringUtils.split(ids_str, ",");

        for (int i = 0; i < ids.length; i++)
            list.add(ids[i]);
    }

    /**
     * Returns null only for a null or empty string; other text goes straight to StepUnit.valueOf.
     */
    protected StepUnit getStepUnit(String pastStep_str) {
        StepUnit result = null;

        if (pastStep_str != null && pastStep_str.length() > 0)
            result = StepUnit.valueOf(pastStep_str);

        return result;
    }

    /**
     * Returns null when the unit text gives no StepUnit or stepValue is missing; a non-numeric
     * stepValue becomes an IllegalArgumentException naming the value.
     */
    protected Step getStepValue(String stepValueType, String stepValue) {
        StepUnit stepUnit = getStepUnit(stepValueType);

        Step result = null;

        if (stepUnit != null && stepValue != null && stepValue.length() > 0) {
            try {
                result = new Step(stepUnit, Integer.parseInt(stepValue));
            } catch (NumberFormatException f) {
                throw new IllegalArgumentException("Invalid parameter stepValue - " + stepValue);
            }
        }

        return result;
    }

    /**
     * Invalid text is only logged: "abc" gives 1, "3" gives 3, and zero or negative numbers are
     * returned as parsed.
     */
    protected int getNumberOfStepUnit(String numStepUnit_str) {
        int result = 1;
        if (numStepUnit_str != null && numStepUnit_str.length() > 0) {
            try {
                result = Integer.parseInt(numStepUnit_str);
            } catch (NumberFormatException f) {
                CAT.error("Invalid parameter numStepUnit - " + numStepUnit_str);
            }
        }

        return result;
    }

    /**
     * The calendar is moved by numStepUnit units with a false flag and its time is taken as the
     * range start.
     */
    protected Date getStartDate(StepUnit step, int numStepUnit, Calendar calendar) {
        step.moveStepUnit(calendar, numStepUnit, false);
        return calendar.getTime();
    }

    /**
     * The same calendar is moved again with a true flag, so this must run after getStartDate.
     */
    protected Date getEndDate(StepUnit step, int numStepUnit, Calendar calendar) {
        step.moveStepUnit(calendar, numStepUnit, true);
        return calendar.getTime();
    }

    /* filters="SID;in;2;M1;M2;SLOCATION;not_in;1;ATT"
        type: in, not_in, like, bigger, equals, smaller
    */
    protected ArrayList getFilters(String filters_str) throws IllegalArgumentException {
        ArrayList list = new ArrayList();


        if (filters_str != null && filters_str.length() > 0) {
            // StringTokenizer skips empty tokens, so ";;" acts like a single separator.
            StringTokenizer tokens = new StringTokenizer(filters_str, ";");


            while (tokens.hasMoreTokens()) {
                String column = tokens.nextToken().trim();

                // A trailing column with no type after it fails here.
                if (!tokens.hasMoreTokens())
                    throw new IllegalArgumentException("Illegal filter parameter - Missing type in " + filters_str);

                String typeStr = tokens.nextToken().trim();

                int type = OpenAPIHandler.FILTER_IN_TYPE;

                if (typeStr.equals("in"))
                    type = OpenAPIHandler.FILTER_IN_TYPE;
                else if (typeStr.equals("not_in"))
                    type = OpenAPIHandler.FILTER_NOT_IN_TYPE;
                else if (typeStr.equals("like"))
                    type = OpenAPIHandler.FILTER_LIKE_TYPE;
                else if (typeStr.equals("bigger"))
                    type = OpenAPIHandler.FILTER_BIGGER_TYPE;
                else if (typeStr.equals("equals"))
                    type = OpenAPIHandler.FILTER_EQUALS_TYPE;
                else if (typeStr.equals("smaller"))
                    type = OpenAPIHandler.FILTER_SMALLER_TYPE;
                else throw new IllegalArgumentException("Illegal filter parameter - Wrong type (" + typeStr + ") in " + filters_str + " [Types are: in,not_in,like,bigger,equals,smaller]");


                int count = 0;

                try {
                    // If the string ends right after the type, nextToken throws
                    // NoSuchElementException, which is not caught here and reaches runOpenAPI's
                    // general catch.
                    count = Integer.parseInt(tokens.nextToken().trim());
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("Illegal filter parameter - Missing number of patterns in " + filters_str);
                }


                if (count <= 0) {
                    throw new IllegalArgumentException("Illegal filter parameter - Number of patterns must be more than 0 in " + filters_str);
                }

                // Operator codes 3, 4 and 5 accept exactly one pattern.
                if (count > 1 && (type == 3 || type == 4 || type == 5))
                    throw new IllegalArgumentException("Illegal filter parameter - Number of patterns couldn't be more than 1 for this type of operator " + typeStr + " in " + filters_str);


                String[] patterns = new String[count];

                for (int j = 0; j < count; j++) {
                    if (!tokens.hasMoreTokens())
                        throw new IllegalArgumentException("Illegal filter parameter - Wrong number of patterns in " + filters_str);

                    patterns[j] = tokens.nextToken().trim();

                    // For operator code 2, each '*' in a pattern is replaced by '%'.
                    if (type == 2)
                        patterns[j] = StringUtils.replaceCharWithString('*', patterns[j], "%");
                }

                // Filters are added in the order they appear in the string.
                list.add(OpenAPIHandler.createFilterInfo(column, type, patterns));
            }
        }
        return list;
    }

    protected String getNA(String str) {
        String result = null;

        if (str != null && str.length() > 0) {
            if (str.equals("empty"))
                result = "";
            else
                result = str;
        }

        return result;
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, keeping only the message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
