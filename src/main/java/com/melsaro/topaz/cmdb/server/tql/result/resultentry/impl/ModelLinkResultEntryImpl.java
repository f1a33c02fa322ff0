/*
 * Holds the set of model links matched for one pattern element of a query result, keyed by the
 * element number kept in the base entry. The constructors and clone set the container only through
 * setResultLinks, which refuses null, so every other method can use it without a null check.
 * Reads, additions and removals all act on that one container, and clone gives the copy a
 * container of its own.
 */
package com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl.AbstractResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class ModelLinkResultEntryImpl extends AbstractResultEntry implements ModelLinkResultEntry
{
    private ModelLinks _resultLinks; // Contains all links for the entry

    ModelLinkResultEntryImpl(PatternElementNumber elementNumber)
    {
        this(elementNumber, null);
    }

    /**
     * A null links argument is replaced by a fresh empty container from ModelLinkFactory. A
     * non-null one is stored by reference, not copied, so later changes made through the caller's
     * ModelLinks show in this entry too.
     */
    ModelLinkResultEntryImpl(PatternElementNumber elementNumber, ModelLinks links)
    {
        super(elementNumber);

        if(links == null)
        {
            setResultLinks(ModelLinkFactory.createLinks());
        }
        else
        {
            setResultLinks(links);
        }
    }

    public ModelLinks getLinks()
    {
        return getResultLinks();
    }

    public boolean contains(ModelLink link)
    {
        return getResultLinks().contains(link);
    }

    /**
     * Does a linear scan comparing each link's ID with equals. An empty entry returns false
     * without comparing anything.
     */
    public boolean contains(CmdbLinkID linkID)
    {
        ReadOnlyIterator iter = getResultLinks().getLinksIterator();

        while(iter.hasNext())
        {
            ModelLink link = (ModelLink)iter.next();

            if(link.getID().equals(linkID))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * The copy holds the same link references but in a new container, so adding to or removing
     * from the clone leaves this entry's set unchanged.
     */
    public Object clone() throws CloneNotSupportedException
    {
        ModelLinkResultEntryImpl clonedEntry = (ModelLinkResultEntryImpl)super.clone();
        ModelLinks links = copyLinks();

        clonedEntry.setResultLinks(links);
        return clonedEntry;
    }

    /**
     * Accepts any ModelLinkResultEntry implementation. Two entries match when their element
     * numbers have the same numeric value and their link sets are equal by ModelLinks.equals.
     */
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        else if(!(obj instanceof ModelLinkResultEntry))
        {
            return false;
        }
        else
        {
            ModelLinkResultEntry other = (ModelLinkResultEntry)obj;

            if(getElementNumber().getNumber() != other.getElementNumber().getNumber())
            {
                return false;
            }

            return getLinks().equals(other.getLinks());
        }
    }

    /**
     * Built from the same two parts that equals compares, so equal entries give equal hash codes.
     */
    public int hashCode()
    {
        int hashCode = 0;

        hashCode += (29 * getElementNumber().getNumber());
        hashCode += (29 * getLinks().hashCode());

        // Constants used are just primes
        return hashCode;
    }

    public int size()
    {
        return getResultLinks().size();
    }

    // Will copy the links from the current set of ModelLinks and return a new set
    private ModelLinks copyLinks()
    {
        ModelLinks links = ModelLinkFactory.createLinks();
        ReadOnlyIterator iter = getResultLinks().getLinksIterator();

        while(iter.hasNext())
        {
            ModelLink link = (ModelLink)iter.next();
            links.add(link);
        }

        return links;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // The output is the base entry text, then the link count, then one line per link.
        sb.append(super.toString()).append(size()).append("\n");

        ReadOnlyIterator iter = getLinks().getLinksIterator();

        while(iter.hasNext())
        {
            sb.append(iter.next().toString()).append("\n");
        }

        return sb.toString();
    }

    public void add(ModelLink link)
    {
        getResultLinks().add(link);
    }

    /**
     * Each link goes through add(ModelLink) one at a time. A null links argument throws
     * NullPointerException at the iterator call.
     */
    public void add(ModelLinks links)
    {
        ReadOnlyIterator iter = links.getLinksIterator();

        while(iter.hasNext())
        {
            ModelLink link = (ModelLink) iter.next();
            add(link);
        }
    }

    /**
     * The removal is passed to the container only when the ID scan finds a matching link.
     */
    public void remove(CmdbLinkID linkID)
    {
        if (contains(linkID))
        {
            getResultLinks().remove(linkID);
        }
    }

    public void remove(ModelLink link)
    {
        if (contains(link))
        {
            getResultLinks().remove(link);
        }
    }


    protected ModelLinks getResultLinks()
    {
        return _resultLinks;
    }

    /**
     * Rejecting null keeps the non-null container that the other methods rely on.
     */
    protected void setResultLinks(ModelLinks resultLinks)
    {
        if(resultLinks == null)
        {
            throw new IllegalArgumentException("Result links were null.");
        }

        _resultLinks = resultLinks;
    }
}
