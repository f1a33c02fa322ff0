package com.melsaro.topaz.cmdb.shared.tql.result.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.ReadOnlyResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.ResultContainer;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbLinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.CmdbObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.LinkResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyMultiIteratorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for the result
 */
public abstract class AbstractResultContainer extends CmdbMutableBean implements ResultContainer, Cloneable {
    /**
     * The object result
     */
    private List _objectResultEntries;

    /**
     * The link result
     */
    private List _linkResultEntries;

    /**
     * Left null by the no-argument constructor; only the copy constructor and clone set it.
     */
    private CmdbVersion _cmdbVersion;

    public AbstractResultContainer() {
        setObjectResultEntries(new ArrayList());
        setLinkResultEntries(new ArrayList());
    }

    /**
     * A base that is not a ReadOnlyResultContainer is deep-cloned first, so later changes to it do
     * not reach this container. A read-only base shares its entry lists directly. Passing null
     * throws IllegalArgumentException.
     */
    public AbstractResultContainer(ResultContainer baseResult) {
        ResultContainer readOnlyBase = null;
        if (baseResult != null) {
            if (baseResult instanceof ReadOnlyResultContainer == false) {
                try {
                    // The cast assumes every mutable ResultContainer passed here is an
                    // AbstractResultContainer; any other type throws ClassCastException.
                    readOnlyBase = (ResultContainer) ((AbstractResultContainer) baseResult).clone();
                } catch (CloneNotSupportedException e) {
                    throw new CmdbException("Error casting result container: " + baseResult, e);
                }

            } else {
                readOnlyBase = baseResult;
            }

            setObjectResultEntries(((AbstractResultContainer) readOnlyBase).getObjectResultEntries());
            setLinkResultEntries(((AbstractResultContainer) readOnlyBase).getLinkResultEntries());
            setCmdbVersion(readOnlyBase.getCmdbVersion());

        } else throw new IllegalArgumentException("Base result was null.");
    }

    /**
     * Checks if the given CMDB ID contained in the result.
     *
     * @param objectID the object ID to query
     * @return true if the given object is contained in the result
     */
    public boolean contains(CmdbObjectID objectID) {
        int len = getObjectResultEntries().size();
        for (int i = 0; i < len; i++) {

            ObjectResultEntry resultEntry = (ObjectResultEntry) getObjectResultEntries().get(i);
            if (resultEntry.contains(objectID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the given CMDB ID contained in the result.
     *
     * @param linkID the link ID to query
     * @return true if the given link is contained in the result
     */
    public boolean contains(CmdbLinkID linkID) {

        int len = getLinkResultEntries().size();
        for (int i = 0; i < len; i++) {
            LinkResultEntry resultEntry = (LinkResultEntry) getLinkResultEntries().get(i);
            if (resultEntry.contains(linkID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the given CMDB ID contained in the result.
     *
     * @param nodeKey  the node key to match
     * @param objectId the object ID to contain.
     * @return true if the given CMDB ID contained in the result with the given corresponding
     * key
     */
    public boolean contains(PatternElementNumber nodeKey, CmdbObjectID objectId) {

        int len = getObjectResultEntries().size();
        for (int i = 0; i < len; i++) {
            ObjectResultEntry resultEntry = (ObjectResultEntry) getObjectResultEntries().get(i);
            // Returns on the first entry whose element number matches, without checking later
            // entries that have the same number.
            if (resultEntry.getElementNumber().equals(nodeKey)) {
                return resultEntry.contains(objectId);
            }
        }
        return false;
    }

    /**
     * Checks if the given CMDB ID contained in the result.
     *
     * @param linkKey the link key to match
     * @param linkId  the Link Id
     * @return true if the given CMDB ID contained in the result with the given corresponding
     * key
     */
    public boolean contains(PatternElementNumber linkKey, CmdbLinkID linkId) {
        int len = getLinkResultEntries().size();
        for (int i = 0; i < len; i++) {
            LinkResultEntry resultEntry = (LinkResultEntry) getLinkResultEntries().get(i);
            // As with objects, only the first link entry with a matching element number is
            // checked.
            if (resultEntry.getElementNumber().equals(linkKey)) {
                return resultEntry.contains(linkId);
            }
        }
        return false;
    }

    /**
     * Checks if the given element number contained in the result.
     *
     * @param key the element number to look for
     * @return true if the given element number contained in the result
     */
    public boolean containsElementNumber(PatternElementNumber key) {
        // Object entries are searched before link entries, so an element number is found whichever
        // list holds it.
        int len = getObjectResultEntries().size();
        for (int i = 0; i < len; i++) {
            ResultEntry resultEntry = (ResultEntry) getObjectResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(key)) {
                return true;
            }
        }

        len = getLinkResultEntries().size();
        for (int i = 0; i < len; i++) {
            ResultEntry resultEntry = (ResultEntry) getLinkResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result items size
     *
     * @return the amount of items (at the time) in the result
     */
    public int size() {
        // Counts items inside the entries, not entries. For example, two object entries holding 3
        // and 4 objects plus one link entry holding 2 links give 9.
        return objectsSize() + linksSize();
    }

    public int objectsSize() {
        int counter = 0;
        int len = getObjectResultEntries().size();
        for (int i = 0; i < len; i++) {
            ResultEntry resultEntry = (ResultEntry) getObjectResultEntries().get(i);
            counter += resultEntry.size();
        }
        return counter;
    }

    public int linksSize() {
        int counter = 0;
        int len = getLinkResultEntries().size();
        for (int i = 0; i < len; i++) {
            ResultEntry resultEntry = (ResultEntry) getLinkResultEntries().get(i);
            counter += resultEntry.size();
        }
        return counter;

    }

    /**
     * Returns an iterator over the result entries in the result.
     *
     * @return an iterator over the result entries in the result.
     */
    public ReadOnlyIterator getObjectResultEntryIterator() {
        // The shared empty iterator is returned so that an empty list needs no wrapper.
        if (getObjectResultEntries().size() == 0) {
            return EmptyIterator.getInstance();
        }

        return new ReadOnlyIteratorImpl(getObjectResultEntries().iterator());
    }

    /**
     * Returns an iterator over the result entries in the result.
     *
     * @return an iterator over the result entries in the result.
     */
    public ReadOnlyIterator getLinkResultEntryIterator() {
        if (getLinkResultEntries().size() == 0) {
            return EmptyIterator.getInstance();
        }

        return new ReadOnlyIteratorImpl(getLinkResultEntries().iterator());
    }

    /**
     * Returns an iterator over all the data entries in the result.
     *
     * @return an iterator over all the data entries in the result.
     */
    public ReadOnlyIterator getDataResultEntryIterator() {
        // Stays null until one of the lists is non-empty, so that when both are empty the shared
        // empty iterator is returned.
        List dataElements = null;
        if (getObjectResultEntries().size() != 0) {
            // Adds the iterator itself, not its entries; the multi-iterator below walks each of
            // the collected iterators in turn.
            dataElements = addToList(dataElements, getObjectResultEntries().iterator());
        }

        if (getLinkResultEntries().size() != 0) {
            dataElements = addToList(dataElements, getLinkResultEntries().iterator());
        }

        if (dataElements == null) {
            return EmptyIterator.getInstance();
        }

        return new ReadOnlyMultiIteratorImpl(dataElements.iterator());
    }

    /**
     * Creates the list on first use when given null and returns whichever list received the item.
     */
    private List addToList(List list, Object item) {

        List result = null;
        if (list == null) {
            result = new ArrayList();
        } else {
            result = list;
        }
        result.add(item);

        return result;
    }

    /**
     * Clones the result container
     *
     * @return a cloned result container
     * @throws CloneNotSupportedException if cloning was not successfull
     */
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies references only, so both entry lists are replaced with element-wise
        // clones to keep the copy separate. The version is shared, not cloned.
        AbstractResultContainer clonedResult = (AbstractResultContainer) super.clone();
        clonedResult.setObjectResultEntries(cloneObjectResultEntries(getObjectResultEntries()));
        clonedResult.setLinkResultEntries(cloneLinkResultEntries(getLinkResultEntries()));
        clonedResult.setCmdbVersion(getCmdbVersion());

        return clonedResult;
    }

    /**
     * Creates a clone of the given link entry results
     *
     * @param linkResultEntries the link entry results to clone
     * @return the cloned link resutl collection
     * @throws CloneNotSupportedException if the cloning is not successful
     */
    private List cloneLinkResultEntries(List linkResultEntries) throws CloneNotSupportedException {
        List clonedResultEntries = new ArrayList(linkResultEntries.size());

        // Each entry is cloned; a CloneNotSupportedException from any entry aborts the whole copy.
        for (Iterator iter = linkResultEntries.iterator(); iter.hasNext();) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            ResultEntry clonedResultEntry = (ResultEntry) resultEntry.clone();
            clonedResultEntries.add(clonedResultEntry);
        }
        return clonedResultEntries;
    }

    /**
     * Creates a clone of the given object entry results
     *
     * @param objectResultEntries the object entry results to clone
     * @return the cloned object result collection
     * @throws CloneNotSupportedException if the cloning is not successful
     */
    private List cloneObjectResultEntries(List objectResultEntries) throws CloneNotSupportedException {
        List clonedResultEntries = new ArrayList(objectResultEntries.size());

        for (Iterator iter = objectResultEntries.iterator(); iter.hasNext();) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            ResultEntry clonedResultEntry = (ResultEntry) resultEntry.clone();
            clonedResultEntries.add(clonedResultEntry);
        }

        return clonedResultEntries;
    }

    /**
     * Compare the result container with another object.
     *
     * @param obj the object to compare to
     * @return true if the object is equals to the result container
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof ResultContainer)) {
            return false;
        }

        ResultContainer other = (ResultContainer) obj;
        return compareToResult(other);
    }

    /**
     * Returns a hashCode for this object.
     *
     * @return an int which is a hashCode for this object.
     */
    public int hashCode() {
        // Summing makes the hash independent of entry order, in line with the order-free
        // comparison in equals.
        int hashCode = 0;
        ReadOnlyIterator iter = getDataResultEntryIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            hashCode += resultEntry.hashCode() * 29;
        }
        return hashCode;
    }

    /**
     * Gets the result entry associated with the elementNumber
     *
     * @param elementNumber the element number to look for
     * @return the result entry associated with the elementNumber
     * @throws IllegalArgumentException if no result entry was found with the elementNumber
     */
    protected ResultEntry getResultEntry(PatternElementNumber elementNumber) {
        ResultEntry resultEntry = null;

        int len = getObjectResultEntries().size();
        for (int i = 0; i < len; i++) {
            resultEntry = (ResultEntry) getObjectResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(elementNumber)) {
                return resultEntry;
            }
        }

        len = getLinkResultEntries().size();
        for (int i = 0; i < len; i++) {
            resultEntry = (ResultEntry) getLinkResultEntries().get(i);
            if (resultEntry.getElementNumber().equals(elementNumber)) {
                return resultEntry;
            }
        }

        // Callers must check containsElementNumber first if a missing number is not an error.
        throw new IllegalArgumentException("Element Number: " + elementNumber + " doesn't exist in the result.");
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("ResultObjects:\n");
        ReadOnlyIterator iter = getObjectResultEntryIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            sb.append(resultEntry);
        }

        sb.append("ResultLinks:\n");
        iter = getLinkResultEntryIterator();
        while (iter.hasNext()) {
            ResultEntry resultEntry = (ResultEntry) iter.next();
            sb.append(resultEntry);
        }
        sb.append("Version:").append(getCmdbVersion());
        return sb.toString();
    }

    protected boolean compareToResult(ResultContainer other) {
        // Versions must match, and both being null counts as a match, before any content is
        // compared.
        if (getCmdbVersion() != null) {
            if (getCmdbVersion().equals(other.getCmdbVersion())) {
                //continue
            } else return false;
        } else {
            if (other.getCmdbVersion() != null) return false;
        }

        // Checking in both directions makes equality symmetric; one direction alone only shows
        // that the first result is a subset of the second.
        if (!compareResultOneWay(this, other)) {
            return false;
        }

        return compareResultOneWay(other, this);
    }

    protected boolean compareResultOneWay(ResultContainer first, ResultContainer second) {
        ReadOnlyIterator iter = first.getObjectResultEntryIterator();
        while (iter.hasNext()) {
            // The cast requires every entry in the other container to be a CmdbObjectResultEntry.
            CmdbObjectResultEntry resultEntry = (CmdbObjectResultEntry) iter.next();
            PatternElementNumber elementNumber = resultEntry.getElementNumber();
            if (second.containsElementNumber(elementNumber)) {
                // continue
            } else {
                // An element number that is missing from the other result is allowed only when
                // this entry is empty, so empty entries do not break equality.
                if (resultEntry.getObjects().size() > 0) return false;
                else continue;
            }

            CmdbObjects objects = resultEntry.getObjects();
            ReadOnlyIterator objectsIter = objects.getObjectsIterator();
            while (objectsIter.hasNext()) {
                CmdbObject object = (CmdbObject) objectsIter.next();
                if (second.contains(elementNumber, object.getID())) {
                    // good.
                } else {
                    return false;
                }
            }
        }

        iter = first.getLinkResultEntryIterator();
        while (iter.hasNext()) {
            CmdbLinkResultEntry resultEntry = (CmdbLinkResultEntry) iter.next();
            PatternElementNumber key = resultEntry.getElementNumber();
            if (second.containsElementNumber(key)) {
                //continue
            } else {
                // An empty link entry whose element number is missing from the other result is
                // skipped in the same way.
                if (resultEntry.getLinks().size() > 0) return false;
                else continue;
            }

            CmdbLinks links = resultEntry.getLinks();
            ReadOnlyIterator linksIter = links.getLinksIterator();
            while (linksIter.hasNext()) {
                CmdbLink link = (CmdbLink) linksIter.next();
                if (second.contains(key, link.getID())) {
                    // good.
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    public CmdbVersion getCmdbVersion() {
        return _cmdbVersion;
    }

    public CmdbDigest getDigest() {
        // Digests are not supported on this container; subclasses that need one must override
        // this.
        throw new UnsupportedOperationException();
    }

    protected List getObjectResultEntries() {
        return _objectResultEntries;
    }

    /**
     * Stores the list without copying it, so the caller's list and this container share state.
     */
    protected void setObjectResultEntries(List patternObjectResultEntries) {
        _objectResultEntries = patternObjectResultEntries;
    }

    protected List getLinkResultEntries() {
        return _linkResultEntries;
    }

    protected void setLinkResultEntries(List linkResultEntries) {
        _linkResultEntries = linkResultEntries;
    }

    protected void setCmdbVersion(CmdbVersion cmdbVersion) {
        _cmdbVersion = cmdbVersion;
    }
}
