package com.melsaro.topaz.cmdb.shared.model.link.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.impl.AbstractEdge;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.io.ObjectStreamException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of a link in a CMDB
 * a link is equal to another link if it has the same id and type
 * the properties are not relevant for comparing
 * <BR>
 */
class CmdbShallowLinkImpl extends AbstractEdge implements CmdbLink
{
    /**
     * Shared by all instances and threads, so that links of the same type share one String;
     * entries are never removed.
     */
    private static Map _stringCache = Collections.synchronizedMap(new HashMap(900));

    private String _type;

    /**
     * Creates a link with the given id, ends and type; the type string is taken from a shared cache
     * @param linkID the id of type CmdbLinkID
     * @param end1ID the id of type CmdbObjectID
     * @param end2ID the id of type CmdbObjectID
     * @param type the type of the link
     */
    public CmdbShallowLinkImpl(CmdbLinkID linkID, CmdbObjectID end1ID, CmdbObjectID end2ID, String type)
    {
        super(linkID, end1ID, end2ID);
        setType(type);
    }

    /**
     * Leaves the type unset; setType's null check does not run here.
     */
    protected CmdbShallowLinkImpl()
    {
    }

    public CmdbObjectID getEnd1()
    {
        return (CmdbObjectID) getEnd1ID();
    }

    public CmdbObjectID getEnd2()
    {
        return (CmdbObjectID) getEnd2ID();
    }

    private void setType(String type)
    {
        if(type==null)
        {
            throw new IllegalArgumentException("Can't set null Link type");
        }

        setTypeFromCache(type);
    }

    /**
     * Check and put are separate calls, so two threads may both store the same type; this is
     * harmless because each entry maps a string to an equal string.
     */
    private void setTypeFromCache(String type)
    {
        if (_stringCache.containsKey(type))
        {
            _type = (String) _stringCache.get(type);
        }
        else
        {
            _type = type;
            _stringCache.put(type, type);
        }
    }
    /**
     * getType method
     * @return type of the link
     */
    public String getType()
    {
        return _type;
    }

    public CmdbLinkID getID()
    {
        return (CmdbLinkID) getEdgeID();
    }

    /**
     * @return links toString in the form :
     * ID:[id],End1:[end1],End2:[end2],Type:[type]
     */
    public String toString()
    {
        StringBuffer string = new StringBuffer();
        string.append("ID:").append(getID()).append((","));
        string.append("End1:").append(getEnd1()).append((","));
        string.append("End2:").append(getEnd2()).append((","));
        string.append("Type:").append(getType());
        return string.toString();
    }

    public CmdbDigest getDigest()
    {
        StringBuffer string = new StringBuffer();
        // The digest covers the ends and the type but not the ID; for example, end1 A, end2 B and
        // type t give "SATBTt".
        string.append("S").append(getEnd1()).append("T").append(getEnd2()).append("T").append(getType());
        return CmdbDigestFactory.generateDigest(string.toString());
    }

    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }

        // For other CmdbLink classes, the other object's equals decides the result.
        if (!(other instanceof CmdbShallowLinkImpl))
        {
            // let other link implementations decide on the comparison
            return other != null && other.equals(this);
        }

        CmdbShallowLinkImpl cmdbLink = (CmdbShallowLinkImpl) other;

        // The edge comparison inherited from AbstractEdge runs before the type comparison.
        if (!super.equals(other))
        {
            return false;
        }

        if (!_type.equals(cmdbLink._type))
        {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        // The hash uses only the two ends, so links between the same ends share a hash regardless
        // of ID or type.
        return getEnd1().hashCode() + 29 * getEnd2().hashCode();
    }

    protected Object doReadResolve() throws ObjectStreamException
    {
        return this;
    }

    public ReadOnlyIterator getPropertiesIterator()
    {
        return EmptyIterator.getInstance();
    }

    public CmdbProperty getProperty(String key)
    {
        // A shallow link carries no properties, so every lookup gives null.
        return null;
    }

    public boolean hasProperties()
    {
        return false;
    }

    public int getPropertiesAmount()
    {
        return 0;
    }
}
