/*
 * Holds a link type and two end objects, all checked in the constructors, plus an optional
 * explicit link ID. getID() returns the explicit ID when one was given; otherwise it builds a new
 * ID from the type and both end IDs. toString and toCmdbLink both go through getID(). Equality
 * accepts another ModelLinkImpl or a CmdbLink: links with an explicit ID compare by ID, the others
 * by type and by the two ends in order.
 */
package com.melsaro.topaz.cmdb.server.model.graph.link.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbTypeCache;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.io.ObjectStreamException;

/**
 * A typed link between two model objects, optionally carrying an explicit link ID.
 */
class ModelLinkImpl implements ModelLink
{
    /**
     * Null unless the four-argument constructor got a non-null ID; this null check drives
     * isCalculatedID() and so decides the branch taken in getID, equals and isEquals.
     */
    private CmdbLinkID _linkID;
    private String _type;
    private ModelObject _end1;
    private ModelObject _end2;

    /**
     * Checks run in this order, so a null type is reported before a null end.
     */
    public ModelLinkImpl(String type, ModelObject end1, ModelObject end2)
    {
        setType(type);
        setEnd1(end1);
        setEnd2(end2);
    }

    public ModelLinkImpl(String type, ModelObject end1, ModelObject end2, CmdbLinkID linkID)
    {
        // Checks the type and ends first; linkID itself is not checked, and a null value leaves
        // the link behaving as one built without an ID.
        this(type, end1, end2);
        setLinkID(linkID);
    }


    public CmdbLinkID getID()
    {
        if (!isCalculatedID())
        {
            // without an explicit ID, derive it from the type and both ends
            CmdbLinkID linkID = DataFactoryCreator.createStaticDataFactory()
                    .createLinkID(getType(), getEnd1().getID(), getEnd2().getID());
            return linkID;
        }
        else
        {
            return getLinkID();
        }
    }

     protected Object doReadResolve() throws ObjectStreamException
     {
       throw new UnsupportedOperationException("wasn't implemented");
     }

    /**
     * Goes through getID(), so for a link without an explicit ID each call builds a fresh derived
     * ID.
     */
    public String toString()
    {
        return "ID:" + getID() +
                ",End1:" + getEnd1().getID() +
                ",End2:" + getEnd2().getID() +
                ",Type:" + getType();
    }

    /**
     * A CmdbLink argument is handled before the ModelLinkImpl check. Between two ModelLinkImpl
     * objects the left side decides: with an explicit ID only the stored IDs are compared; without
     * one, the other must also lack an ID and match on type and ends.
     */
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o instanceof CmdbLink)
        {
            CmdbLink cmdbLink = (CmdbLink) o;
            return isEquals(cmdbLink);
        }
        if (!(o instanceof ModelLinkImpl)) return false;

        ModelLinkImpl modelLink = (ModelLinkImpl) o;

        if (isCalculatedID())
        {
            return _linkID.equals(modelLink._linkID);
        }
        else
        {
            if (modelLink.isCalculatedID())
            {
                return false;
            }
            return isEquals(modelLink._type, (CmdbObjectID)modelLink._end1, (CmdbObjectID)modelLink._end2);
        }
    }

    private boolean isEquals(CmdbLink cmdbLink)
    {
        if (isCalculatedID())
        {
            return getID().equals(cmdbLink.getID());
        }
        return isEquals(cmdbLink.getType(), cmdbLink.getEnd1(), cmdbLink.getEnd2());
    }

    /**
     * Ends are compared by position, so a link from A to B does not equal a link of the same type
     * from B to A.
     */
    private boolean isEquals(String type, CmdbObjectID end1, CmdbObjectID end2)
    {
        if (!_end1.equals(end1))
        {
            return false;
        }

        if (!_end2.equals(end2))
        {
            return false;
        }

        if (!_type.equals(type))
        {
            return false;
        }

        return true;
    }

    /**
     * Uses only the ends, in order: with end hashes 3 and 5 the result is 3 + 29*5 = 148, and with
     * the ends swapped it is 5 + 29*3 = 92. Neither type nor ID contributes.
     */
    public int hashCode()
    {
        return getEnd1().hashCode() + 29 * getEnd2().hashCode();
    }

    /**
     * @return Returns the type.
     */
    public String getType()
    {
        return _type;
    }

    /**
     * @param type The type to set.
     */
    private void setType(String type)
    {
        if (type == null || type.equals(""))
        {
            throw new IllegalArgumentException("Attempt to create model link with [null/empty] class name (type)");
        }
        // Stores the value the shared type cache returns for this type in place of the caller's
        // string.
        type = CmdbTypeCache.getInstance().obtainType(type);
        _type = type;
    }

    /**
     * @return Returns the end1.
     */
    public ModelObject getEnd1()
    {
        return _end1;
    }

    /**
     * @param end1 The end1 to set.
     */
    private void setEnd1(ModelObject end1)
    {
        if (end1 == null)
        {
            throw new IllegalArgumentException("Attempt to create model link with null end1");
        }
        _end1 = end1;
    }

    /**
     * @return Returns the end2.
     */
    public ModelObject getEnd2()
    {
        return _end2;
    }

    /**
     * @param end2 The end2 to set.
     */
    private void setEnd2(ModelObject end2)
    {
        if (end2 == null)
        {
            throw new IllegalArgumentException("Attempt to create model link with null end2");
        }
        _end2 = end2;
    }

    public ModelObject getOtherEnd(ModelObject modelObject)
    {
        // End1 is tested first, so when both ends equal the argument, end2 is returned.
        if (getEnd1().equals(modelObject))
        {
            return getEnd2();
        }
        if (getEnd2().equals(modelObject))
        {
            return getEnd1();
        }
        throw new IllegalArgumentException(modelObject + " is not in either side of link:" + this);
    }

    public CmdbLink toCmdbLink()
    {
        // Built from getID(), so the CmdbLink carries either the explicit ID or one derived from
        // the type and ends.
        return CmdbLinkFactory.createLink(getID(), getEnd1().toCmdbObjectID(), getEnd2().toCmdbObjectID(), getType());
    }

    // true when the link was created with an explicit ID
    public boolean isCalculatedID()
    {
        return getLinkID() != null;
    }

    private CmdbLinkID getLinkID()
    {
        return _linkID;
    }

    private void setLinkID(CmdbLinkID linkID)
    {
        _linkID = linkID;
    }
}
