/*
 * Fetches monitoring report data from a remote session bean found through JNDI and returns it as
 * XML, CSV or an HTML table. getData gets a fresh bean from getDataBean and swaps each
 * caller-built FilterInfo for the bean's own filter object. It then picks one bean query by
 * function type, and for three of the types also by row data type, and removes the bean
 * afterwards. An HTML request runs as an XML query, and xmlToHTML turns that XML into tables.
 * Unknown types produce a message through getError, which wraps the text in a table only for HTML
 * output.
 */
package com.melsaro.topaz.site.openapi;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.openapi.GetData;
import com.melsaro.topaz.openapi.GetDataHome;
import com.melsaro.topaz.util.BizProcessUtilsCommon;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * OpenAPIHandler is the class that wraps the OpenAPI
 * data engine bean.
 */
public class OpenAPIHandler
{

    private static Log CAT = LogFactory.getEasyLog(OpenAPIHandler.class);
    
    /**
     * Builds one HTML table per FlatView element from the XML that getData receives. na replaces
     * any cell whose text is exactly "n/a"; a null na leaves such cells unchanged.
     */
    public static String xmlToHTML (String xml, String na)
    {
        StringBuffer sb = new StringBuffer ();
        try {
            Document doc = XMLUtil.parseXMLString (xml);
            Element root = doc.getDocumentElement();
            // getElementsByTagName searches all descendants, so a FlatView at any depth below the
            // root is converted.
            NodeList flatviews = root.getElementsByTagName ("FlatView");
            
            // When there is no FlatView at all, the fixed one-cell EMPTY_RESULTS table is returned
            // instead of an empty string.
            if (flatviews == null || flatviews.getLength () < 1) {
                if (CAT != null)  CAT.debug ("got no flatviews so returning EMPTY_RESULTS");
                return EMPTY_RESULTS;
            }
            
            for (int i=0; i<flatviews.getLength (); i++) {
                sb.append ("<TABLE>\n");
                Element flatview = (Element) flatviews.item (i);
            
                // Only the first Header element is used, and all of its LValue descendants become
                // cells of a single header row.
                NodeList headerRows = flatview.getElementsByTagName ("Header");
                if (headerRows.getLength () > 0) {
                    Element header = (Element) headerRows.item (0);
                    sb.append ("<TR>\n");
                    NodeList headers = header.getElementsByTagName ("LValue");
                    for (int j=0; j<headers.getLength (); j++) {
                        sb.append ("<TD>\n");
                        // Header text is HTML-encoded so that markup in the data shows as text and
                        // does not alter the table.
                        sb.append (HTMLUtil.doHTMLEncoding (XMLUtil.getText (headers.item (j))));
                        sb.append ("</TD>\n");
                    }
                    sb.append ("</TR>\n");
                }
                
                // Rows are also found at any depth, so a Row element nested inside the Header
                // would appear as a data row as well.
                NodeList rows = flatview.getElementsByTagName ("Row");
                if (rows != null) {
                    for (int j=0; j<rows.getLength (); j++) {
                        sb.append ("<TR>\n");
                        Element row = (Element) rows.item (j);
                        NodeList rowVals = row.getElementsByTagName ("LValue");
                        for (int k=0; k<rowVals.getLength (); k++) {
                            sb.append ("<TD>\n");
                            Element e = (Element) rowVals.item (k);
                            // A Time child, if present, supplies the cell text in place of the
                            // whole LValue. For example, in an LValue holding a Time element and
                            // other text, only the Time text is shown.
                            Element time = XMLUtil.getFirstChildElementByTagName (e, "Time");
                            if (time != null)
                                e = time;
                            String txt = XMLUtil.getText (e);
                            // The match is exact and case-sensitive. For example, with na set to
                            // "-", a cell reading "n/a" becomes "-", while "N/A" stays as it is.
                            if (na != null 
                            && txt != null
                            && txt.equals ("n/a")) {
                                txt = na;
                            }
                            sb.append (HTMLUtil.doHTMLEncoding (txt));
                            sb.append ("</TD>\n");
                       }
                    sb.append ("</TR>\n");
                    }
                }
                sb.append ("</TABLE>\n");
            }
        } catch (Exception e) {
            // Any parse or cast failure discards the tables built so far and returns a plain
            // sentence, not wrapped in a table.
            CAT.error ("Problem in conversion to HTML ",e);
            return "Problem in conversion to HTML";
        }
        return sb.toString ();
    }

    /**
     * Function type names that getData matches with a case-sensitive equals. Any other value,
     * including null, gets the error message.
     */
    public static final String TRANSACTION_TYPE             = "transactions";
    public static final String TRANSACTION_BREAKDOWN_TYPE   = "transactions_breakdown";
    public static final String AIM_TYPE                     = "sitescope";
    public static final String ROUTING_TYPE                 = "routings";
    public static final String HOPS_TYPE                    = "hops";
    public static final String TRANSACTION_ERROR_TYPE       = "transactions_error";
    public static final String ALERT                        = "alerts";
    public static final String COMPONENT_BREAKDOWN_TYPE     = "components_breakdown";



    /**
     * Output formats. The bean is asked only for XML or CSV; HTML is produced locally from XML.
     */
    public static final int XML_RESULT                      = 0; 
    public static final int CSV_RESULT                      = 1; 
    public static final int HTML_TABLE_RESULT               = 2;

    /**
     * Row granularity codes. Any value other than hour or day, including -1, selects the raw query
     * in getData.
     */
    public static final int UNDEFINED_DATA_TYPE             = -1;
    public static final int RAW_DATA_TYPE                   = 0;
    public static final int HOUR_DATA_TYPE                  = 1;
    public static final int DAY_DATA_TYPE                   = 2;

    /**
     * Filter type codes, carried in FilterInfo and passed to the bean without being read here.
     */
    public static final int FILTER_IN_TYPE                  = 0;
    public static final int FILTER_NOT_IN_TYPE              = 1;
    public static final int FILTER_LIKE_TYPE                = 2;
    public static final int FILTER_BIGGER_TYPE              = 3;
    public static final int FILTER_EQUALS_TYPE              = 4;
    public static final int FILTER_SMALLER_TYPE             = 5;

    public static final String EMPTY_RESULTS                = "<TABLE><TR><TD>EMPTY RESULTS</TD></TR></TABLE>";
    
    /**
     * A date pattern of month/day/year followed by a 24-hour clock time.
     */
    public static final String EXCEL_DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

    /**
     * Its fields are package-private, so code elsewhere builds instances with createFilterInfo
     * before putting them in the filters list for getData.
     */
    public static class FilterInfo {
        String      columnName;
        int         filterType;
        String []   patterns;
    }
    
    /**
     * Creates a new bean on every call. The caller must call remove on it when done, as getData
     * does.
     */
    public GetData getDataBean()
        throws javax.naming.NamingException
             , javax.ejb.CreateException
             , java.rmi.RemoteException
    {
        String jndiBeanName = "com.melsaro.topaz.openapi.DataEngineOpenAPI";
        
        InitialContext jndiContext = BizProcessUtilsCommon.getInitialContext ();
        
        Object ref = jndiContext.lookup (jndiBeanName);
        CAT.debug ("Got " + jndiBeanName + " reference " + ref.toString ());
        
        // The looked-up remote reference is narrowed instead of cast directly, as RMI-IIOP
        // references require.
        GetDataHome home = (GetDataHome)PortableRemoteObject.narrow (ref, GetDataHome.class);
        
        GetData bean = home.create ();
        
        return bean;
    }
    
    /**
     * Returns the query result as text. For an unknown function type it returns an error message
     * from getError instead of throwing.
     */
    public String getData (String function_type, String userName, String password, ArrayList profileIDs,
        Date fromDate, Date toDate,int result_type, String dateFormat, TimeZone clientTimeZone,
        int row_data_type, ArrayList filters, String stepValueType, int stepValue, String na) throws Exception {
            
            // handle html result later on by generating xml to html
            int format = result_type;
            if (format == HTML_TABLE_RESULT)
                format = XML_RESULT;
            
            String results = "";
            GetData bean = getDataBean ();
            CAT.debug ("main:: got bean "+bean.toString ());
            
            // replace the local filters by the bean's filter objects
            int size = filters.size ();
            // Replaces the caller's list entries in place. Every element must be a FilterInfo or a
            // ClassCastException is thrown, so the same list cannot be passed to a second call,
            // because it then holds the bean's objects.
            for (int i = 0; i < size; i++) {
                FilterInfo filter = (FilterInfo)filters.get (i);
                filters.set (i, bean.createFilterInfo (filter.columnName,
                                                       filter.filterType,
                                                       filter.patterns));
            }
            
            if (TRANSACTION_TYPE.equals (function_type)) {
                // For example, DAY_DATA_TYPE (2) calls the day query, while UNDEFINED_DATA_TYPE
                // (-1) falls through to default and runs the raw query.
                switch (row_data_type) {
                case HOUR_DATA_TYPE:
                    results = bean.getTransactionsHourData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
                    break;
                case DAY_DATA_TYPE:
                    results = bean.getTransactionsDayData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
                    break;
                case RAW_DATA_TYPE:
                default:
                    results = bean.getTransactionsData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
                    break;
                }
            } else if (TRANSACTION_BREAKDOWN_TYPE.equals (function_type)) { 
                    // Breakdown, routing, hops, alert and component breakdown queries ignore
                    // row_data_type.
                    results = bean.getTransactionsBreakdownData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
            } else if (AIM_TYPE.equals (function_type)) {
                switch (row_data_type) {
                case HOUR_DATA_TYPE:
                    results = bean.getAIMsHourData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
                    break;
                case DAY_DATA_TYPE:
                    results = bean.getAIMsDayData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
                    break;
                case RAW_DATA_TYPE:
                default:
                    results = bean.getAIMsData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
                    break;
                }
            } else if (ROUTING_TYPE.equals (function_type)) {
                    results = bean.getRoutingData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
            } else if (HOPS_TYPE.equals (function_type)) {
                    results = bean.getHopsData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
            } else if (TRANSACTION_ERROR_TYPE.equals (function_type)) {
                switch (row_data_type) {
                case HOUR_DATA_TYPE:
                    results = bean.getTransactionsErrorsHourData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
                    break;
                case DAY_DATA_TYPE:
                    results = bean.getTransactionsErrorsDayData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
                    break;
                case RAW_DATA_TYPE:
                default:
                    results = bean.getTransactionsErrorsData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
                    break;
                }
            } else if (ALERT.equals (function_type)) {
                    results = bean.getAlertsData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
            } else if (COMPONENT_BREAKDOWN_TYPE.equals (function_type)) { 
                    results = bean.getPageComponentBreakdownData (userName, password, profileIDs,
                        fromDate, toDate, format, dateFormat, clientTimeZone,
                        filters, stepValueType, stepValue);
            } else {
                // The bean is removed before the early return, because the shared remove call
                // below is skipped on this path.
                bean.remove ();
                // the requested type is echoed back, so encode it for html output
                String shownType = function_type;
                // getError inserts the text unencoded, so only HTML output encodes the echoed
                // type. XML and CSV output show it as given.
                if (result_type == HTML_TABLE_RESULT && function_type != null)
                    shownType = HTMLUtil.doHTMLEncoding (function_type);
                return getError (result_type, "Invalid function parameter - " + shownType +
                    "[" + TRANSACTION_TYPE +
                    ", " + TRANSACTION_BREAKDOWN_TYPE +
                    ", " + AIM_TYPE +
                    ", " + ROUTING_TYPE +
                    ", " + HOPS_TYPE +
                    ", " + TRANSACTION_ERROR_TYPE +
                    ", " + ALERT + 
                    ", " + COMPONENT_BREAKDOWN_TYPE + "]");
            }
            
            bean.remove ();
            
            // The original result_type is checked here, since format was changed to XML for HTML
            // requests. This is the only place na is used.
            if (result_type == HTML_TABLE_RESULT)
                results = xmlToHTML (results, na);
            
            return results;
    }
    
    /**
     * For HTML output it wraps the text in a one-cell table; for any other result type it returns
     * the text unchanged.
     */
    public static String getError (int resultType, String error) {
        if (resultType == HTML_TABLE_RESULT) {
            return "<TABLE><TR><TD>"+error+"</TD></TR></TABLE>";
        } 
            
        return error;
    }
    
    /**
     * Fills in the package-private fields. The patterns array is stored as given, not copied.
     */
    public static FilterInfo createFilterInfo (
        String columnName, int filterType, String [] patterns) {
        FilterInfo info = new FilterInfo ();
        
        info.columnName = columnName;
        info.filterType = filterType;
        info.patterns = patterns;
        
        return info;
    }
}
