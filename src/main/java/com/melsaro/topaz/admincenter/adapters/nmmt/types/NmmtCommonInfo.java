package com.melsaro.topaz.admincenter.adapters.nmmt.types;

import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class serves as a reference to all NMMT probe and event types in the NMMT server.
 */
public class NmmtCommonInfo
{
    private NmmtProbeTypes _nmmtProbeTypes;
    private NmmtEventTypes _nmmtEventTypes;

    /**
     * Class constructor
     */
    public NmmtCommonInfo(Element oXMLDefinitions) throws IllegalDataException
    {
        _nmmtProbeTypes = new NmmtProbeTypes();
        _nmmtEventTypes = new NmmtEventTypes();
        // Both collections exist before parsing, so the getters never return null even when the
        // definitions lack one or both sections.
        buildFromXML(oXMLDefinitions);
    }

    public NmmtProbeTypes getNmmtProbeTypes()
    {
        return _nmmtProbeTypes;
    }

    public NmmtEventTypes getNmmtEventTypes()
    {
        return _nmmtEventTypes;
    }

    /**
     * Builds all NMMT types from XML representation.
     * @param oElem the XML representation to build from
     */
    private void buildFromXML(Element oElem) throws IllegalDataException
    {
        // getElementsByTagName searches all descendants, not only direct children. When the count
        // is zero or more than one, the probe types stay empty and no error is raised.
        NodeList nl = oElem.getElementsByTagName("NmmtTypes");
        int numOfElements = nl.getLength();
        if (numOfElements == 1) //we should have one and only one NmmtTypes element
        {
            _nmmtProbeTypes.buildFromXML((Element)nl.item(0));
        }
        nl = oElem.getElementsByTagName(NmmtEventTypes.XMLElements.XML_TAG_EVENT_TYPES);
        numOfElements = nl.getLength();
        // Same rule for EventTypes: anything but exactly one match leaves the event types empty
        // without an error.
        if (numOfElements == 1) //we should have one and only one EventTypes element
        {
            _nmmtEventTypes.buildFromXML((Element)nl.item(0));
        }
    }

}
