package com.melsaro.topaz.appcore.gdata;

import com.melsaro.infra.gde.GDE;
import com.melsaro.infra.gde.GDEFactory;
import com.melsaro.infra.gde.GDEQueryConfig;
import com.melsaro.infra.openapi.oapi_request;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.openapi.utils.OAPIData;
import com.melsaro.infra.openapi.utils.OAPIDataFactory;
import com.melsaro.infra.openapi.utils.OAPIQuery;
import com.melsaro.infra.openapi.utils.OAPIUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.Variant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * An utility class that allows transferring GDE data into flat data.
 * <p>
 *
 * <p>
 * Data values in the created FlatView are written as CDATASection nodes;
 * header names, time values and missing values are written as text nodes.
 * <p>
 */
public class GDataUtils
{

	//the time column is found by this alias name
	private final static String TIME_COLUMN_ALIAS = "Time";
	/**
	 * Thirty days fixed: 30 * 24 * 60 * 60 = 2,592,000 seconds, in int range before widening to
	 * long.
	 */
	private final static long MONTH_SECONDS = 30 * 24 * 60 * 60; //month in seconds
    private final static String QUERY_CONFIG_NAME = "AppCore_LookupValues";
    
    static Class gDataUtilsClass;
    protected static Log LOG = LogFactory.getEasyLog(gDataUtilsClass == null ? (gDataUtilsClass = loadClass("com.melsaro.topaz.appcore.gdata.GDataUtils")) : gDataUtilsClass);  //NOI18N

    /*
     * This private method creates a flat row element: creates a Row element
     * and adds child LValue elements (e.g.: (= 2 cells/variants in the row) :
     * <LValue><![CDATA[2]]></LValue><LValue><![CDATA[4]]></LValue>).
     * The time column cell is created by getTimeElement.
     */
    private static Element createFlatRowElement(Document doc, List row, int timeColIndex, HashMap timeMap) {
        Element rowElem = doc.createElement("Row"); //NOI18N

        int cellCount = row.size();
        for (int j = 0; j < cellCount; j++) {

            Variant variant = (Variant) row.get(j);
            // Only the time column goes through getTimeElement; every other cell, including null,
            // becomes a plain LValue.
            if (j == timeColIndex) {
                rowElem.appendChild(getTimeElement(variant, doc, timeMap));
            } else {
                rowElem.appendChild(variantToElementVal(variant, doc));
            }
        }
        return rowElem;
    }

    /*
     * Generates a LValue element from a variant value ("n/a" for null).
     */
    private static Element variantToElementVal(Variant var, Document doc) {

        Element e = doc.createElement("LValue"); //NOI18N
        if (var == null) {
            e.appendChild(doc.createTextNode("n/a")); //NOI18N
        } else {
            e.appendChild(doc.createCDATASection(OAPIUtils.variantToString(var)));
        }
        return e;
    }

    /**
     * <p>
     * This method transfers a OAPIData into a flat view.
     *
     * @param data the data object
     * @param docFactory the document used to create the elements
     * @return A DOM element representing the flat view, or null if there are no rows
     */
    public static Element oapiData2TimeFlatView(OAPIData data, Document docFactory) throws Exception {
        
        long rowsCount  = data.getNumOfRows();
        if (rowsCount == 0) {
            return null;
        }

        Element flatView = docFactory.createElement("FlatView"); //NOI18N
        flatView.setAttribute("aggregated", "mixed"); //NOI18N
        // An empty aggregation type is written on purpose; readers get the attribute with no
        // value.
        flatView.setAttribute("aggregation_type", ""); //NOI18N

        Element header = oapi2FlatHeader(docFactory, data);
        flatView.appendChild(header);

        Element xLabels = docFactory.createElement("XLabels"); //NOI18N
        flatView.appendChild(xLabels);

        HashMap timeMap = new HashMap(); //save time elements
        //get the time column by alias name
        List columNames = data.getColumnNames();

        int timeColIndex = -1;
        // Only the first column named exactly "Time" is used; a later duplicate is treated as a
        // data column.
        for (int i = 0; i < (columNames.size()); i++) {
            if (TIME_COLUMN_ALIAS.equals(columNames.get(i))) {
                timeColIndex = i;
                break;
            }
        }
        // A time column is required, because the XLabels are built only from time cells.
        if (timeColIndex == -1) {
            throw new Exception("Data has no time column - alias name: " + TIME_COLUMN_ALIAS);
        }

        // All rows share one timeMap, so equal timestamps give one label, and the last row's
        // element wins.
        for (int i = 0; i < rowsCount; i++) {
            final List row = data.getRow(i);
            //create each row and add it under the flat view
            Element rowEl = createFlatRowElement(docFactory, row, timeColIndex, timeMap);
            flatView.appendChild(rowEl); //NOI18N
        }

        //save time tags in xLabels
        Object[] keys = timeMap.keySet().toArray();
        // The keys are all Long, so the labels come out in ascending time order whatever the row
        // order.
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; i++) {
            Element te = docFactory.createElement("Label"); //NOI18N
            Element timeElm = (Element) timeMap.get(keys[i]);
            // A deep clone is needed because the stored LValue is already a child of its Row;
            // appending it directly would move it out of the row.
            te.appendChild(timeElm.cloneNode(true));
            xLabels.appendChild(te);

        }

        return flatView;
    }

    /*
     * This private method replaces the variantToElementVal for the time element
     * treatment: it creates a LValue element holding a Time element with the
     * time in milliseconds, and stores the LValue in the map keyed by that
     * time so that the labels can be built from it.
     *
     * Example: <LValue><Time>1269422490000</Time></LValue>
     */
    private static Node getTimeElement(Variant variant, Document doc, HashMap timeMap) {
        Element e = doc.createElement("LValue"); //NOI18N
        Element time = doc.createElement("Time"); //NOI18N
        // Seconds are cut to whole seconds before scaling: 1269422490.7 becomes 1269422490000 ms.
        // A null variant here throws, unlike other cells.
        long d = ((long)variant.get_as_double())*1000; //convert to long and to millis
        Long val = new Long(d);
        time.appendChild(doc.createTextNode(val.toString()));
        e.appendChild(time);
        timeMap.put(val, e);
        return e;
    }

    /*
     * This private method creates the header of the data - lists all the
     * columns.
     */
    private static Element oapi2FlatHeader(Document doc, OAPIData data) {
        Element header = doc.createElement("Header"); //NOI18N
        List list = data.getColumnNames();
        int len = list.size();

        for (int i = 0; i < len; i++) {
         	String s = (String)list.get(i);
            Element val = doc.createElement("LValue"); //NOI18N
            val.appendChild(doc.createTextNode(s));
            header.appendChild(val);
        }
        return header;
    }

    /**
     * <p>
     * This method transforms a string representation of the step type into a numeric constant form.
     *
     * @param stepName the step type string representation
     * @return A numeric constant representing the step type, or -1 if unknown
     */
    public static int convertStepType(String stepName) {
        // A null stepName throws a NullPointerException, and matching is case-sensitive. The codes
        // rise with step length, from 10 for second to 80 for year.
        if (stepName.equals("day")) {
            return 40;
        } else if (stepName.equals("hour")) {
            return 30;
        } else if (stepName.equals("minute")) {
            return 20;
        } else if (stepName.equals("month")) {
            return 60;
        } else if (stepName.equals("quarter")) {
            return 70;
        } else if (stepName.equals("second")) {
            return 10;
        } else if (stepName.equals("week")) {
            return 50;
        } else if (stepName.equals("year")) {
            return 80;
        } else {
            return -1;
        }
    }

    /**
     * <p>
     * This method will generate the lookup values according to the parameters below.
     * Any failure will return an empty array
     *
     *  @param customerName customerName to filter - used in TMS
     *  @param monitor the monitor name to select data from
     *  @param lookup the option name
     *  @param isTMS will add filter if this is TMS.
     */
    public static String[] getLookupValues(String customerName, String monitor, String lookup, boolean isTMS)
    {
        try
        {
            GDE gde = GDEFactory.create();

            OAPIQuery query = new OAPIQuery(monitor);
            query.setDistinct(true);
            query.addSelectField(lookup);
            //for TMS filter by the customer name and by the time stamp a month back
            if (isTMS)
            {
                OAPIConditionNode node = new OAPIConditionNode(OAPICondition.AND);
                OAPIConditionLeaf cus = new OAPIConditionLeaf("customer_name", OAPICondition.EQUAL, new String[]{customerName});
                node.addCondition(cus);

                // The start is in epoch seconds, one 30-day month back from now.
                long start = System.currentTimeMillis() / 1000 - GDataUtils.MONTH_SECONDS;
                OAPIConditionLeaf time = new OAPIConditionLeaf("time_stamp", OAPICondition.GREATER_EQUAL, new long[]{start});
                node.addCondition(time);
                query.setCondition(node);
            }
            //request
            oapi_request request = new oapi_request();
            request.set_query(query.getInner());

            GDEQueryConfig gueryConfig = new GDEQueryConfig(QUERY_CONFIG_NAME);

            OAPIData data = OAPIDataFactory.createOAPIData(gde.getData(request, gueryConfig));
            // -1 is the success code; any other value is treated as a failure.
            if (data.getErrorCode() != -1)
            {
                throw new Exception("data returned with error " + data.getErrorMessage());
            }
            int count = (int)data.getNumOfRows();
            String[] values = new String[count];
            for(int i = 0; i < count; i++)
            {
                // Only the first column is read, which is the single distinct lookup field
                // selected above.
                values[i] = OAPIUtils.variantToString(data.getCell(i, 0));
            }
            return values;
        }
        catch(Exception e)
        {
            LOG.error("Failed get lookup values", e);  //NOI18N
        }
        // Reached only after an error has been logged, so callers cannot tell a failure from a
        // query with no results.
        return new String[0];
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
