package com.melsaro.topaz.admincenter.adapters.nmmt.types;

import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents all the events in the NMMT server.
 */
public class NmmtEventTypes
{
    /**
     * This logger is registered under NmmtProbeTypes, so warnings from this class appear under
     * that category.
     */
    private static final Category _category =
        Log4jCategoryFactory.getInstance(NmmtProbeTypes.class);

    /**
     * The NMMT event types info from the server
     */
    private ArrayList _eventTypes = new ArrayList();

    /**
     * Class constructor
     */
    NmmtEventTypes()
    {
    }

    /**
     * Returns all of the event types info from the NMMT server
     * @return NmmtEventType[] array of all event types
     */
    public NmmtEventType[] getEventTypes()
    {
        // Returns a new array in document order, empty when nothing was built. Changing the array
        // does not change this collection.
        return (NmmtEventType[])_eventTypes.toArray(new NmmtEventType[0]);
    }

    /**
     * Adds new event type info to the info array
     * @param oEventType the event info to add
     */
    public void addNmmtEventType(NmmtEventType oEventType)
    {
        // Duplicates are kept; two events with the same IDs both appear in getEventTypes.
        _eventTypes.add(oEventType);
    }

    /**
     * Builds the entire event types from XML representation.
     * @param oElem the XML representation to build from
     */
    void buildFromXML(Element oElem) throws IllegalDataException
    {
        if (!oElem.getTagName().equals(XMLElements.XML_TAG_EVENT_TYPES))
        {
            String errMsg =
                "NmmtEventTypes:buildFromXML Illegal call for this function with no "
                + "EventTypes tag name.\nXML="
                + XMLUtil.getXMLString(oElem);
            if(_category.isEnabledFor(Priority.WARN))
              _category.warn(errMsg);
            throw new IllegalDataException(errMsg);
        }

        // Rebuilding replaces earlier contents instead of adding to them. The new list is assigned
        // before the loop, so a failing element leaves only the events parsed before it.
        _eventTypes = new ArrayList();
        // Matches EventType elements at any depth under EventTypes, in document order.
        NodeList nl = oElem.getElementsByTagName(NmmtEventType.XMLElements.XML_TAG_NMMT_EVENT_TYPE);
        int numOfElements = nl.getLength();
        for (int i = 0; i < numOfElements; i++)
        {
            Element e = (Element)nl.item(i);
            NmmtEventType oEventType = new NmmtEventType();
            oEventType.buildFromXML(e);
            addNmmtEventType(oEventType);
        }
    }

    /**
     * Holds the XML elements used for the NMMT event types
     */
    public interface XMLElements
    {
        public static final String XML_TAG_EVENT_TYPES = "EventTypes";
    }
}
