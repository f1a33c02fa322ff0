/*
 * Holds the settings of one monitored application page and writes them into a DOM tree. The
 * settings are type codes, three pairs of thresholds (page time, server time and availability,
 * each with a warning level), a timeout, two flags and the ids of the events linked to the page.
 * Callers build an instance with one of the two constructors, attach event ids with addEvent, and
 * then call toXML to add a Page element under a result-set element they own. Fields are set only
 * in the constructors, so the event list is the only state that changes after construction.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApplicationPage implements ActiveConsts, Serializable
{
    /**
     * Codes for monitoredType. The constructor stores whatever int it gets without checking it
     * against this 0 to 3 range, and toXML writes the raw number.
     */
    public static final int MONITORED_TYPE_RULE = 0;
    public static final int MONITORED_TYPE_ALWAYS = 1;
    public static final int MONITORED_TYPE_NEVER = 2;
    public static final int MONITORED_TYPE_AS_TRANSACTION_PART = 3;

    /**
     * Codes for pageType. These are also stored and written out as raw ints, with no range check.
     */
    public static final int PAGE_TYPE_NORMAL = 0;
    public static final int PAGE_TYPE_FRAME_SET = 1;
    public static final int PAGE_TYPE_JS = 2;
    public static final int PAGE_TYPE_INSTRUMENTATION = 3;


    /**
     * id stays at 0 when the constructor without an id is used, and toXML then writes 0.
     */
    private int id;
    private int applicationId;
    private String name;
    private boolean bActive;
    private String description;
    private int monitoredType;
    private int pageType;
    private int pageTimeTH;
    private int pageTimeWarningTH;
    private int serverTimeTH;
    private int serverTimeWarningTH;
    private int availabilityTH;
    private int availabilityWarningTH;
    private int timeout;
    private boolean bAggregation;
    /**
     * Event ids are kept as Integer objects in the order addEvent received them. Duplicates are
     * kept, and toXML writes one event element for each entry.
     */
    private ArrayList events;


    /**
     * Sets every field except id, which keeps the int default of 0. It also creates an empty event
     * list, so addEvent and toXML work at once.
     */
    public ApplicationPage(int applicationId, String name, boolean bActive, String description, int monitoredType, int pageType,
                           int pageTimeTH, int pageTimeWarningTH, int serverTimeTH, int serverTimeWarningTH, int availabilityTH,
                           int availabilityWarningTH, int timeout, boolean bAggregation)
    {
        this.applicationId = applicationId;
        this.name = name;
        this.bActive = bActive;
        this.description = description;
        this.monitoredType = monitoredType;
        this.pageType = pageType;
        this.pageTimeTH = pageTimeTH;
        this.pageTimeWarningTH = pageTimeWarningTH;
        this.serverTimeTH = serverTimeTH;
        this.serverTimeWarningTH = serverTimeWarningTH;
        this.availabilityTH = availabilityTH;
        this.availabilityWarningTH = availabilityWarningTH;
        this.timeout = timeout;
        this.bAggregation = bAggregation;
        events = new ArrayList();
    }

    /**
     * Runs the constructor above first, because a this() call must be the first statement; that
     * call also creates the event list, and only then is id set.
     */
    public ApplicationPage(int id, int applicationId, String name, boolean bActive, String description, int monitoredType, int pageType,
                           int pageTimeTH, int pageTimeWarningTH, int serverTimeTH, int serverTimeWarningTH, int availabilityTH,
                           int availabilityWarningTH, int timeout, boolean bAggregation)
    {
        this(applicationId, name, bActive, description, monitoredType, pageType,
                           pageTimeTH, pageTimeWarningTH, serverTimeTH, serverTimeWarningTH, availabilityTH,
                           availabilityWarningTH, timeout, bAggregation);
        this.id = id;


    }

    /**
     * Appends to the end of the list with no duplicate check, so the order of calls is the order
     * of the event elements in the XML.
     */
    public void addEvent(Integer eventId)
    {
        events.add(eventId);
    }

    /**
     * Builds a complete Page element with one child per field, in this fixed order: id,
     * application_id, active, name, description, monitored_type, page_type, the six thresholds,
     * timeout, aggregation and events. Each child holds its value as text. The Page element is
     * appended to resultSet only at the end, so resultSet never holds a partly built page. doc
     * must be the document that owns resultSet, because DOM does not let a node created by one
     * Document be appended into another.
     */
    public void toXML(Document doc,Element resultSet)
    {
        Element result = doc.createElement("Page");

        Element idResult = doc.createElement("id");
        idResult.appendChild(doc.createTextNode(String.valueOf(id)));
        result.appendChild(idResult);

        Element applicationIdResult = doc.createElement("application_id");
        applicationIdResult.appendChild(doc.createTextNode(String.valueOf(applicationId)));
        result.appendChild(applicationIdResult);

        Element activeResult = doc.createElement("active");
        // String.valueOf on a boolean gives the text true or false; the aggregation element is
        // written the same way.
        activeResult.appendChild(doc.createTextNode(String.valueOf(bActive)));
        result.appendChild(activeResult);

        Element nameResult = doc.createElement("name");
        // A null name or description becomes an empty text node, so the element is still written.
        nameResult.appendChild(doc.createTextNode((name==null)?"":name));
        result.appendChild(nameResult);

        Element descResult = doc.createElement("description");
        descResult.appendChild(doc.createTextNode((description==null)?"":description));
        result.appendChild(descResult);

        Element monitoredTypeResult = doc.createElement("monitored_type");
        monitoredTypeResult.appendChild(doc.createTextNode(String.valueOf(monitoredType)));
        result.appendChild(monitoredTypeResult);

        Element pageTypeResult = doc.createElement("page_type");
        pageTypeResult.appendChild(doc.createTextNode(String.valueOf(pageType)));
        result.appendChild(pageTypeResult);

        Element pageTimeTHResult = doc.createElement("page_time_threshold");
        pageTimeTHResult.appendChild(doc.createTextNode(String.valueOf(pageTimeTH)));
        result.appendChild(pageTimeTHResult);

        Element pageTimeWarningTHResult = doc.createElement("page_time_warning_threshold");
        pageTimeWarningTHResult.appendChild(doc.createTextNode(String.valueOf(pageTimeWarningTH)));
        result.appendChild(pageTimeWarningTHResult);

        Element serverTimeTHResult = doc.createElement("server_time_threshold");
        serverTimeTHResult.appendChild(doc.createTextNode(String.valueOf(serverTimeTH)));
        result.appendChild(serverTimeTHResult);

        Element serverTimeWarningTHResult = doc.createElement("server_time_warning_threshold");
        serverTimeWarningTHResult.appendChild(doc.createTextNode(String.valueOf(serverTimeWarningTH)));
        result.appendChild(serverTimeWarningTHResult);

        Element availabilityTHResult = doc.createElement("availability_threshold");
        availabilityTHResult.appendChild(doc.createTextNode(String.valueOf(availabilityTH)));
        result.appendChild(availabilityTHResult);

        Element availabilityWarningTHResult = doc.createElement("availability_warning_threshold");
        availabilityWarningTHResult.appendChild(doc.createTextNode(String.valueOf(availabilityWarningTH)));
        result.appendChild(availabilityWarningTHResult);

        Element timeoutResult = doc.createElement("timeout");
        timeoutResult.appendChild(doc.createTextNode(String.valueOf(timeout)));
        result.appendChild(timeoutResult);

        Element aggregationResult = doc.createElement("aggregation");
        aggregationResult.appendChild(doc.createTextNode(String.valueOf(bAggregation)));
        result.appendChild(aggregationResult);

        // The events element is attached before it is filled, and it stays empty when no event was
        // added. Example: after addEvent(5) and then addEvent(9), it holds an event element with 5
        // followed by one with 9.
        Element eventsResult = doc.createElement("events");
        result.appendChild(eventsResult);
        Integer event = null;
        Element eventResult;

        Iterator itr = events.iterator();
        while (itr.hasNext())
        {
            // The cast holds because addEvent only takes Integer values.
            event = (Integer)itr.next();
            eventResult = doc.createElement("event");
            eventResult.appendChild(doc.createTextNode(String.valueOf(event.intValue())));
            eventsResult.appendChild(eventResult);
        }
        resultSet.appendChild(result);
    }
}
