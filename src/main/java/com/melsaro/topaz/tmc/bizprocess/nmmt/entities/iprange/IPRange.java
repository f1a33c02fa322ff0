/*
 * An IP range entity holding a numeric id, name, description and from/to address strings, which it
 * converts to and from XML elements and database patterns. An id of -1 marks a range not yet
 * stored; isPersisted tests it, and getLookupPattern uses it to choose between matching by id
 * alone or by every non-null field. Attribute names come from NmmtShcemaHolder's schema map, and
 * getSavePattern and getUpdatePattern fill the IP range save and update patterns with the values
 * to write.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityImpl;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.NmmtShcemaHolder;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.util.XMLUtil;

import org.w3c.dom.Element;

/**
 * This implementation of Entity represents IP_RANGE
 */                 
public class IPRange extends EntityImpl
{
    private String name;
    private String desc;
    private String from;
    private String to;

    /**
     * Package-private so that IPRangePersistor can build a range with the id read from the
     * database.
     */
    IPRange(int id, String name, String from, String to, String description)
    {
        init(id, name, from, to, description);
    }

    /**
     * Starts with id -1, so isPersisted is false and getLookupPattern matches on field values.
     */
    public IPRange(String name, String from, String to, String description)
    {
        init(-1, name, from, to, description);
    }

    /**
     * The attribute-name fields are instance initializers, which run before this body, so fromNode
     * can already use them here.
     */
    public IPRange(String xmlNodeString)
    {
        fromNode(XMLUtil.getXMLFromString(xmlNodeString));
    }

    public IPRange()
    {
        clear();
    }

    /**
     * id is inherited from EntityImpl; the other four fields are stored as given, nulls included.
     */
    private void init(int id, String name, String from, String to, String description)
    {
        this.id = id;
        this.name = name;
        this.from = from;
        this.to = to;
        this.desc = description;
    }

    public String getName()
    {
        return name;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getFromIP()
    {
        return from;
    }

    public String getToIP()
    {
        return to;
    }

    /**
     * Writes only fields that are set, so an id of -1 leaves no id attribute and fromNode later
     * reads it back as -1.
     */
    public void putAttrsToElement(Element element)
    {
        if(null != element)
        {
            if(-1 != id)
                element.setAttribute(IPRANGE_ID_ATTR, Integer.toString(id));
            if(null != name)
                element.setAttribute(IPRANGE_NAME_ATTR, name);
            if(null != from)
                element.setAttribute(IPRANGE_FROM_ATTR, from);
            if(null != to)
                element.setAttribute(IPRANGE_TO_ATTR, to);
            if(null != desc)
                element.setAttribute(IPRANGE_DESC_ATTR, desc);
        }
    }

    public void fromNode(Element element)
    {
        clear();
        if(null != element)
        {
            String iprId = element.getAttribute(IPRANGE_ID_ATTR);
            // A value such as "42" gives id 42; an absent attribute gives -1, and a non-numeric
            // one makes parseInt throw NumberFormatException.
            id = null != iprId && !"".equals(iprId) ? Integer.parseInt(iprId) : -1;
            // getAttribute gives "" for a missing attribute; a missing name or description stays
            // null, while from and to hold "" and not null, so isClear is false.
            this.name = element.hasAttribute(IPRANGE_NAME_ATTR) ? element.getAttribute(IPRANGE_NAME_ATTR) : null;
            this.desc = element.hasAttribute(IPRANGE_DESC_ATTR) ? element.getAttribute(IPRANGE_DESC_ATTR) : null;
            this.from = element.getAttribute(IPRANGE_FROM_ATTR);
            this.to = element.getAttribute(IPRANGE_TO_ATTR);
        }
    }

    /**
     * addAllProperties asks for every column; a clear range adds no condition, a stored one adds
     * only ID = id.
     */
    public LookupEntityPattern getLookupPattern()
    {
        LookupEntityPattern iprp = new LookupIPRangePattern();
        iprp.addAllProperties();
        if(!isClear())
        {
            if(isPersisted())
                iprp.putLookupProperty(IPRangePattern.ID, Condition.EQ, new Integer(id));
            else
            {
                if(null != name)
                    iprp.putLookupProperty(IPRangePattern.NAME, Condition.EQ, name);
                if(null != from)
                    iprp.putLookupProperty(IPRangePattern.FROM, Condition.EQ, from);
                if(null != to)
                    iprp.putLookupProperty(IPRangePattern.TO, Condition.EQ, to);
                if(null != desc)
                    iprp.putLookupProperty(IPRangePattern.DESCRIPTION, Condition.EQ, desc);
            }
        }
        return iprp;
    }

    /**
     * FROM and TO are always written, even when null, while name and description are written only
     * if set; the row changed is the one whose ID equals id.
     */
    public UpdateEntityPattern getUpdatePattern()
    {
        UpdateIPRangePattern iprp = new UpdateIPRangePattern();
        iprp.putNewPropertyValue(IPRangePattern.FROM, from);
        iprp.putNewPropertyValue(IPRangePattern.TO, to);
        if(null != name)
            iprp.putNewPropertyValue(IPRangePattern.NAME, name);
        if(null != desc)
            iprp.putNewPropertyValue(IPRangePattern.DESCRIPTION, desc);
        iprp.putLookupProperty(IPRangePattern.ID, Condition.EQ, new Integer(id));
        return iprp;
    }

    /**
     * id is not put here; name, from and to are always written, and the description only when
     * non-null.
     */
    public SaveEntityPattern getSavePattern()
    {
        SaveIPRangePattern iprp = new SaveIPRangePattern();
        iprp.putNewPropertyValue(IPRangePattern.NAME, name);
        iprp.putNewPropertyValue(IPRangePattern.FROM, from);
        iprp.putNewPropertyValue(IPRangePattern.TO, to);
        if(null != desc)
            iprp.putNewPropertyValue(IPRangePattern.DESCRIPTION, desc);
        return iprp;
    }

    /**
     * Resets to the state isClear tests for, so fromNode starts from it before reading an element.
     */
    private void clear()
    {
        this.id = -1;
        this.name = null;
        this.desc = null;
        this.from = null;
        this.to = null;
    }

    public boolean isClear()
    {
        // True only when every field is unset, which happens after the no-argument constructor or
        // fromNode with a null element.
        return -1 == id && null == name && null == desc && null == from && null == to;
    }

    public boolean isPersisted()
    {
        return -1 != id;
    }

    public String getElementName()
    {
        return IPRANGE_TAG_NAME;
    }

    /**
     * Per-instance names looked up from the schema map when each IPRange is created.
     */
    public final String IPRANGE_TAG_NAME = NmmtShcemaHolder.NMMT_IP_RANGE_TAG;
    public final String IPRANGE_ID_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("IR_IP_RANGE_ID");
    public final String IPRANGE_NAME_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("IR_IP_RANGE_NAME");
    public final String IPRANGE_DESC_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("IR_IP_RANGE_DESC");
    public final String IPRANGE_FROM_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("IR_IP_FROM");
    public final String IPRANGE_TO_ATTR = (String) NmmtShcemaHolder.nmmtSchemaMap.get("IR_IP_TO");
}
