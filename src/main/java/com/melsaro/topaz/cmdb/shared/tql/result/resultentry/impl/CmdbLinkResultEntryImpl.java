/*
 * Holds the links found for one pattern element in a CmdbLinks set that is never null: a null
 * argument is replaced by a new empty set from CmdbLinkFactory. clone gives the copy its own set
 * holding the same link objects, so adding or removing in either entry leaves the other unchanged.
 * Equality and hash combine the element number's int value with the link set.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.resultentry.impl;

import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbLinkResultEntryImpl extends AbstractResultEntry implements CmdbLinkResultEntry, Cloneable {

    private CmdbLinks _resultLinks;

    CmdbLinkResultEntryImpl(PatternElementNumber key) {
        this(key, null);
    }

    CmdbLinkResultEntryImpl(PatternElementNumber key, CmdbLinks value) {
        super(key);
        // The one-argument constructor passes null here, which is what gives a new entry its empty
        // set.
        if (value == null) {
            setResultLinks(CmdbLinkFactory.createLinks());
        } else {
            setResultLinks(value);
        }
    }

    public CmdbLinks getLinks() {
        return getResultLinks();
    }

    public boolean contains(CmdbLinkID linkID) {
        return getResultLinks().contains(linkID);
    }

    public Object clone() throws CloneNotSupportedException {
        CmdbLinkResultEntryImpl clonedEntry = (CmdbLinkResultEntryImpl) super.clone();
        // super.clone leaves the copy sharing this link set; swapping in a copied set gives the
        // clone its own.
        CmdbLinks links = copyLinks();
        clonedEntry.setResultLinks(links);
        return clonedEntry;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof CmdbLinkResultEntry)) {
            return false;
        }

        CmdbLinkResultEntry other = (CmdbLinkResultEntry) obj;
        // Compares the int values, so two different PatternElementNumber objects carrying the same
        // number still match.
        if (this.getElementNumber().getNumber() != other.getElementNumber().getNumber()) {
            return false;
        }
        return this.getLinks().equals(other.getLinks());
    }

    public int hashCode() {
        int hashCode = 0;
        // Uses the same two inputs as equals. Example: number 3 with links hashing to 10 gives
        // 3*29 + 10*29 = 87 + 290 = 377.
        hashCode += getElementNumber().getNumber() * 29;
        hashCode += getLinks().hashCode() * 29;
        return hashCode;
    }
     
    public int size(){
        return getResultLinks().size();
    }

    /**
     * Copies only the set: the new set receives the same link objects, not copies of them.
     */
    private CmdbLinks copyLinks() {
        CmdbLinks links = CmdbLinkFactory.createLinks();

        ReadOnlyIterator iter = getResultLinks().getLinksIterator();
        while (iter.hasNext()) {
            CmdbLink link = (CmdbLink) iter.next();
            links.add(link);
        }

        return links;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        // The count follows the base text's '@' directly, then each link is written on its own
        // line.
        sb.append(size()).append("\n");
        ReadOnlyIterator iter = getLinks().getLinksIterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toString()).append("\n");
        }
        return sb.toString();
    }
    protected CmdbLinks getResultLinks() {
        return _resultLinks;
    }

    /**
     * Refusing null lets every other method use the set without checking it.
     */
    protected void setResultLinks(CmdbLinks resultLinks) {
        if (resultLinks == null) {
            throw new IllegalArgumentException("Result Links was null.");
        }
        _resultLinks = resultLinks;
    }

}
