/*
 * Model graph node that is also its own object ID, because it extends the ID digest, and that
 * keeps its links in a plain array. Most link edits build a new array and install it through
 * setLinks rather than resizing in place. indexOf drives containsLink and removeLink(CmdbLink),
 * and removeLinkByIndex does the shrinking for single removals. removeLinks() detaches the node
 * from the graph by asking each neighbour to drop the shared link before it clears its own array.
 */
package com.melsaro.topaz.cmdb.server.model.graph.object.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.MutableModelObject;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbTypeCache;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

import java.io.ObjectStreamException;

class ModelObjectImpl extends AbstractCMDBDigest implements MutableModelObject, CmdbObjectID
{

    private static Log _logger = LogFactory.getEasyLog(ModelObjectImpl.class);
    private String _type;
    /**
     * Links touching this node; null and an empty array both mean no links, and hasLinks checks
     * for both.
     */
    private ModelLink[] _links;


    public ModelObjectImpl(CmdbObjectID id, String type)
    {
        // The ID must be an AbstractCMDBDigest, otherwise the cast throws ClassCastException; the
        // node's digest is built from that ID.
        super((AbstractCMDBDigest)id);
        setType(type);
    }

    public ModelObjectImpl(long mostSign, long leastSign, String type)
    {
        super(mostSign, leastSign);
        setType(type);
    }

    public ModelObjectImpl(CmdbObjectID id, String type, ModelLink[] links)
    {
        this(id, type);
        setLinks(links);
    }

    public ModelObjectImpl(long mostSign, long leastSign, String type, ModelLink[] links)
    {
        this(mostSign, leastSign, type);
        setLinks(links);
    }

    protected Object doReadResolve() throws ObjectStreamException
    {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    public CmdbObjectID getID()
    {
        // The node itself is the ID, so this returns the same instance; toCmdbObjectID instead
        // returns a separate plain ID built from the same two halves.
        return this;
    }

    public CmdbObjectID toCmdbObjectID()
    {
        return CmdbObjectID.Factory.restoreObjectID(getMostSign(), getLeastSign());
    }

    public void addLink(ModelLink link)
    {
        // Copy-on-append: with 2 existing links a 3-slot array is made, slots 0 and 1 are copied
        // and the new link goes into slot 2; with no array yet the result has one slot. There is
        // no duplicate check, so adding the same link twice stores it twice.
        int newSize = (_links == null) ? 1 : _links.length + 1;
        ModelLink[] newLinks = new ModelLink[newSize];
        if(getLinks() != null)
        {
            System.arraycopy(getLinks(), 0, newLinks, 0, newSize - 1);
        }
        newLinks[newSize - 1] = link;
        setLinks(newLinks);
    }

    /**
     * Tries to find the given link among this object's links
     * @param link - link
     * @return index of this link in the links array (or -1 if not exists)
     */
    private int indexOf(CmdbLink link)
    {
        if(!hasLinks())
        {
            return -1;
        }

        // A match needs end1 and end2 in the same order plus the same type, so a link with its
        // ends swapped is not found.
        for(int i = 0; i < getLinks().length; i++)
        {
            ModelLink currentLink = getLinks()[i];
            if(currentLink.getEnd1().equals(link.getEnd1()) && currentLink.getEnd2().equals(link.getEnd2()))
            {
                if(!currentLink.getType().equals(link.getType()))
                {
                    continue;
                }

                // For a link whose ID is not calculated, ends plus type are enough and the first
                // such match wins; for a calculated ID the IDs must also be equal, so several
                // same-type links between the same ends can be told apart.
                if(!currentLink.isCalculatedID())
                {
                    return i;
                }
                else if(link.getID().equals(currentLink.getID()))
                {
                    return i;
                }
            }

        }
        return -1;
    }

    public void removeLinks()
    {
        if(hasLinks())
        {
            ModelLink[] links = getLinks();
            for(int i = 0; i < links.length; i++)
            {
                if(links[i] == null)
                {
                    _logger.error("Attempt to remove object [" + this + "] that one of its links is null");
                }
                else
                {
                    // Each link is also held by the node at its other end, which must be a
                    // MutableModelObject; removing it there by reference stops that node from
                    // pointing back at this one. Null entries are logged and skipped.
                    MutableModelObject otherEnd = (MutableModelObject)links[i].getOtherEnd(this);
                    otherEnd.removeLink(links[i]);
                }
            }
        }
        // Runs even when there were no links, so the field always ends up null.
        setLinks(null);

    }

    public void removeLink(ModelLink modelLink)
    {
        ModelLink[] links = getLinks();
        if(links == null)
        {
            return;
        }
        for(int i = 0; i < links.length; i++)
        {
            // Matches by reference, not equals, and removes only the first occurrence; a link that
            // is not present is ignored without logging.
            if(links[i] == modelLink)
            {
                removeLinkByIndex(i);
                return;
            }
        }
    }

    public boolean hasLinks()
    {
        return getLinks() != null && getLinks().length > 0;
    }

    public boolean containsLink(CmdbLink link)
    {
        return indexOf(link) >= 0;
    }

    public void removeLink(CmdbLink link)
    {
        // With no links the call does nothing; with links but no match it logs an error and leaves
        // the array unchanged.
        if(hasLinks())
        {
            int index = indexOf(link);
            if(index < 0)
            {
                _logger.error("Attempt to remove link [" + link + "] that doesn't exist in model topology ");
                return;
            }
            removeLinkByIndex(index);
        }
    }

	/**
	 * Removes every link whose ID is contained in the given links, rebuilding the links array once.
	 * @param linksToRemove links to remove
	 */
    public void removeLinks(CmdbLinks linksToRemove)
    {
        if (!hasLinks())
        {
            _logger.error("Attempt to remove links from MutableModelObject [" + this + "] but links are null !!!");
            return;
        }

        // mark removed links with null, then compact the array
        ModelLink[] modelLinks = getLinks();
        int removedLinksNum = 0;
        // Matching is by link ID only; ends and type are not compared as they are in indexOf. The
        // array from getLinks is edited in place, so it holds null holes until setLinks installs
        // the compacted one.
        for(int i = 0; i < modelLinks.length; i++)
        {
            if (linksToRemove.contains(modelLinks[i].getID()))
            {
                modelLinks[i] = null;
                removedLinksNum++;
            }
        }
        
        ModelLink[] modelLinksWithoutRemovedLinks = createModelLinksWithoutRemovedLinks(modelLinks, removedLinksNum);
        
        setLinks(modelLinksWithoutRemovedLinks);     
    }
    
    private static ModelLink[] createModelLinksWithoutRemovedLinks(ModelLink[] modelLinksWithRemovedLinks, int removedLinksNum)
    {
        // When nothing matched, the original array is kept; when every link matched, null is
        // returned so the node ends with no links array. Example: 4 links with 2 removed gives a
        // 2-slot array holding the survivors in their original order.
        if (removedLinksNum == 0)
        {
            return modelLinksWithRemovedLinks;
        }
        
        int modelLinksWithoutRemovedLinksSize = modelLinksWithRemovedLinks.length - removedLinksNum;

        if (modelLinksWithoutRemovedLinksSize == 0)
        {
            return null;
        }
        
        ModelLink[] modelLinksWithoutRemovedLinks = new ModelLink[modelLinksWithoutRemovedLinksSize];
        
        int newIndex = 0;
        for (int i = 0; i < modelLinksWithRemovedLinks.length; i++)
        {
            final ModelLink candidate = modelLinksWithRemovedLinks[i];
            if (candidate != null)
            {
                modelLinksWithoutRemovedLinks[newIndex++] = candidate;
            }
        }   
        
        return modelLinksWithoutRemovedLinks;
    }

    /**
     * The links array must be non-null and index must lie in 0..length-1. Example: length 3, index
     * 1 gives a 2-slot array; slot 0 is copied from the front range, and secondRange 3-1-1=1
     * copies old slot 2 into new slot 1. Removing the last remaining link leaves an empty array,
     * not null.
     */
    public void removeLinkByIndex(int index)
    {
        ModelLink[] oldLinks = getLinks();
        // An empty array is replaced by null.
        if(oldLinks.length < 1)
        {
            setLinks(null);
            return;
        }
        ModelLink[] newLinks = new ModelLink[oldLinks.length - 1];
        int secondRange = oldLinks.length - index - 1;
        if(index > 0)
        {
            System.arraycopy(oldLinks, 0, newLinks, 0, index);
        }
        if(secondRange > 0)
        {
            System.arraycopy(oldLinks, index + 1, newLinks, index, secondRange);
        }

        setLinks(newLinks);
    }

    //**************************************
    //*********  OBJECT LEVEL STUFF ********
    //**************************************

    public String toString()
    {
        // Prints as {type@digest text}.
        return "{" + getType() + "@" + super.toString() + "}";
    }

    public boolean equals(Object o)
    {
        // Identity short-circuits; otherwise equality and hashing come from the digest superclass
        // alone, so type and links play no part.
        if(this == o)
        {
            return true;
        }
        return super.equals(o);
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    public String getType()
    {
        return _type;
    }

    public CmdbObject toCmdbObject()
    {
        // Builds a new shared object from a fresh ID and the type; links are not carried over.
        return CmdbObjectFactory.createObject(toCmdbObjectID(), getType());
    }

    private void setType(String type)
    {
    	// A null or empty type is rejected; the stored value is the string returned by
    	// CmdbTypeCache.obtainType, not the argument itself.
    	if (type == null || type.equals(""))
        {
            throw new IllegalArgumentException("Attempt to create model link with [null/empty] class name (type)");
        }

    	_type = CmdbTypeCache.getInstance().obtainType(type);
    }

    public ModelLink[] getLinks()
    {
        // Returns the live array, not a copy, so callers that change its slots change this node's
        // links.
        return _links;
    }

    public void setLinks(ModelLink[] links)
    {
        // Stores the given array as is; null is allowed and means no links.
        _links = links;
    }
}
