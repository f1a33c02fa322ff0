package com.melsaro.topaz.admincenter.adapters.nmmt.types;

import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Element;

/**
 * This class represents a single event in the NMMT server
 */
public class NmmtEventType
{
    private static final Category _category =
        Log4jCategoryFactory.getInstance(NmmtEventType.class);

    /**
     * Holds the event  ID
     */
    private int _nmmtEventId = -1;

    /**
     * Holds the NMMT main type ID this event belongs to
     */
    private int _nmmtTypeId = -1;

    /**
     * Holds the event description
     */
    private String _nmmtEventDescription = "";

    /**
     * Holds the event name
     */
    private String _nmmtEventName = "";

    /**
     * Holds event's display name
     */
    private String _nmmtEventDisplayName = "";

    /**
     * Class constructor
     */
    NmmtEventType()
    {
    }

    public String getEventDisplayName()
    {
        return _nmmtEventDisplayName;
    }

    public void setEventDisplayName(String eventDisplayName)
    {
        _nmmtEventDisplayName = eventDisplayName;
    }

    public int getNmmtEventId()
    {
        return _nmmtEventId;
    }

    public void setNmmtEventId(int nmmtEventId)
    {
        _nmmtEventId = nmmtEventId;
    }

    public int getNmmtTypeId()
    {
        return _nmmtTypeId;
    }

    public void setNmmtTypeId(int nmmtTypeId)
    {
        _nmmtTypeId = nmmtTypeId;
    }

    public String getNmmtEventDescription()
    {
        return _nmmtEventDescription;
    }

    public void setNmmtEventDescription(String nmmtEventDescription)
    {
        _nmmtEventDescription = nmmtEventDescription;
    }

    public String getNmmtEventName()
    {
        return _nmmtEventName;
    }

    public void setNmmtEventName(String nmmtEventName)
    {
        _nmmtEventName = nmmtEventName;
    }

    /**
     * Builds a single event type from XML representation
     * @param oElem the XML representation to build from
     */
    void buildFromXML(Element oElem) throws IllegalDataException
    {
        // The tag check is the only structural check; attributes are read afterwards without
        // validation.
        if (!oElem.getTagName().equals(XMLElements.XML_TAG_NMMT_EVENT_TYPE))
        {
            String errMsg =
                "NmmtEventType:buildFromXML Illegal call for this function with no "
                + "EventType tag name.\nXML="
                + XMLUtil.getXMLString(oElem);
            if(_category.isEnabledFor(Priority.WARN))
              _category.warn(errMsg);
            throw new IllegalDataException(errMsg);
        }

        // A missing EventDesc or EventName gives an empty string, but a missing or non-numeric NID
        // or FID makes Integer.parseInt throw NumberFormatException. The description is already
        // set when that happens.
        setNmmtEventDescription(
            oElem.getAttribute(XMLElements.XML_PROPERTY_EVENT_DESCRIPTION));
        setNmmtTypeId(
            Integer.parseInt(
                oElem.getAttribute(XMLElements.XML_PROPERTY_NMMT_TYPE_ID)));
        setNmmtEventId(
            Integer.parseInt(oElem.getAttribute(XMLElements.XML_PROPERTY_EVENT_ID)));
        // The display name is never read from XML, so after building it keeps whatever it held
        // before, initially an empty string.
        setNmmtEventName(
            oElem.getAttribute(XMLElements.XML_PROPERTY_EVENT_NAME));
    }

    /**
     * Holds the XML elements used in the NMMT event configuration frame from XML
     */
    public interface XMLElements
    {
        public static final String XML_TAG_NMMT_EVENT_TYPE = "EventType";

        public static final String XML_PROPERTY_EVENT_ID = "FID";

        public static final String XML_PROPERTY_NMMT_TYPE_ID = "NID";

        public static final String XML_PROPERTY_EVENT_DESCRIPTION = "EventDesc";

        public static final String XML_PROPERTY_EVENT_NAME = "EventName";
    }
}
