package com.melsaro.topaz.admincenter.adapters.nmmt.types;

import com.melsaro.topaz.admincenter.adapters.exceptions.IllegalDataException;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.util.HashMap;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents all probes in the NMMT server.
 */
public class NmmtProbeTypes
{

    private static final Category _category =
        Log4jCategoryFactory.getInstance(NmmtProbeTypes.class);

    /**
     * The NMMT probe type info from the server
     */
    private HashMap _probeTypes = new HashMap();

    /**
     * Class constructor
     */
    NmmtProbeTypes()
    {
    }

    /**
     * Returns all of the probe types info from the NMMT server
     * @return NmmtProbeType[] array of all probe types
     */
    public NmmtProbeType[] getNmmtProbeTypes()
    {
        // Returns a new array. HashMap gives no order, so it need not follow the document order.
        return (NmmtProbeType[])_probeTypes.values().toArray(new NmmtProbeType[0]);
    }

    /**
     * Adds new probe type info to the info array
     * @param oProbeType the probe info to add
     */
    public void addNmmtProbeType(NmmtProbeType oProbeType)
    {
        // Keyed by probe ID, so a later type with the same ID replaces the earlier one. For
        // example, two NmmtType elements with NID "5" leave only the second.
        _probeTypes.put(new Integer(oProbeType.getNmmtId()), oProbeType);
    }

    /**
     * Return a NMMT probe type object given it's probe type
     * @param probeType the probe type integer
     * @return the NmmtProbeType if probe exist
     */
    public NmmtProbeType getNmmtProbeType(int probeType)
    {
        // Returns null when no probe type has this ID.
        return (NmmtProbeType)_probeTypes.get(new Integer(probeType));
    }

    /**
     * Builds all probe types from XML representation.
     * @param oElem the XML representation to build from
     */
    void buildFromXML(Element oElem) throws IllegalDataException
    {
        if (!oElem.getTagName().equals(XMLElements.XML_TAG_NMMT_TYPES))
        {
            String errMsg =
                "NmmtProbeTypes:buildFromXML Illegal call for this function with no "
                + "NmmtTypes tag name.\nXML="
                + XMLUtil.getXMLString(oElem);
            if(_category.isEnabledFor(Priority.WARN))
              _category.warn(errMsg);
            throw new IllegalDataException(errMsg);
        }

        // Rebuilding discards earlier entries. The new map is assigned before the loop, so a
        // failing element leaves only the types parsed before it.
        _probeTypes = new HashMap();
        // Matches NmmtType elements at any depth under NmmtTypes.
        NodeList nl =
            oElem.getElementsByTagName(
                NmmtProbeType.XMLElements.XML_TAG_NMMT_TYPE);
        int numOfElements = nl.getLength();
        for (int i = 0; i < numOfElements; i++)
        {
            Element e = (Element)nl.item(i);
            NmmtProbeType oProbeType = new NmmtProbeType();
            oProbeType.buildFromXML(e);
            addNmmtProbeType(oProbeType);
        }
    }

    /**
     * Holds the XML elements used in the NMMT probe configuration frame
     */
    public interface XMLElements
    {
        public static final String XML_TAG_NMMT_TYPES = "NmmtTypes";
    }
}
