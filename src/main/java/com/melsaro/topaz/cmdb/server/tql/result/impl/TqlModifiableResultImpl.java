/*
 * Builds or edits a query result as result entries keyed by pattern element number, one entry
 * holding objects for a node or links for a link element. Every add goes through a get-or-add
 * helper, so the first add for an element number creates its entry and later adds reuse it.
 * Removes first check that the ID or link is present and throw IllegalArgumentException otherwise.
 * Entries are kept in the inherited object and link entry collections, and the version can be set
 * through setVersion.
 */
package com.melsaro.topaz.cmdb.server.tql.result.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.impl.ModelResultEntryFactory;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

class TqlModifiableResultImpl extends AbstractTqlResult implements TqlModifiableResult {
    /**
     * Used only to trace a wrong entry type when an object entry is looked up.
     */
    private static Log _logger = LogFactory.getEasyLog(TqlModifiableResultImpl.class);

    /**
     * Starts with no entries, so each element number gets its entry on its first add.
     */
    TqlModifiableResultImpl() {
    }

    /**
     * Copies the base result's entries through the superclass, which may throw
     * CloneNotSupportedException.
     */
    TqlModifiableResultImpl(TqlResult baseResult) throws CloneNotSupportedException {
        super(baseResult);
    }

    public void setVersion(CmdbVersion version) {
        super.setCmdbVersion(version);
    }

    /**
     * Adding to node 3 twice creates one entry for node 3 on the first call and appends to it on
     * the second.
     */
    public void addObject(PatternElementNumber nodeNumber, ModelObject object) {
        ModelObjectResultEntry resultEntry = this.getOrAddObjectResultEntry(nodeNumber);
        resultEntry.add(object);
    }

    public void addObjects(PatternElementNumber nodeNumber, ModelObjects objects) {
        ModelObjectResultEntry resultEntry = this.getOrAddObjectResultEntry(nodeNumber);
        resultEntry.add(objects);
    }

    public void addLink(PatternElementNumber linkNumber, ModelLink link) {
        ModelLinkResultEntry resultEntry = this.getOrAddLinkResultEntry(linkNumber);
        resultEntry.add(link);
    }

    public void addLinks(PatternElementNumber linkNumber, ModelLinks links) {
        ModelLinkResultEntry resultEntry = this.getOrAddLinkResultEntry(linkNumber);
        resultEntry.add(links);
    }

    /**
     * The contains check comes first so the lookup below always takes its existing-entry path and
     * never creates an empty entry as a side effect.
     */
    public void removeObject(PatternElementNumber nodeNumber, CmdbObjectID objectID) {
        if(this.contains(nodeNumber, objectID)) {
            ModelObjectResultEntry resultEntry = this.getOrAddObjectResultEntry(nodeNumber);
            resultEntry.remove(objectID);
        } else
            throw new IllegalArgumentException((new StringBuffer()).append("Object id = ").append(objectID).append(" doesn't exist in result.").toString());
    }

    /**
     * Same check-then-remove order as removeObject, so an unknown link ID throws rather than
     * adding an empty entry.
     */
    public void removeLink(PatternElementNumber linkNumber, CmdbLinkID linkID) {
        if(this.contains(linkNumber, linkID)) {
            ModelLinkResultEntry resultEntry = this.getOrAddLinkResultEntry(linkNumber);
            resultEntry.remove(linkID);
        } else
            throw new IllegalArgumentException((new StringBuffer()).append("Link id = ").append(linkID).append(" doesn't exist in result.").toString());
    }

    /**
     * Matches by the link itself rather than its ID; otherwise it behaves like the ID-based remove
     * above.
     */
    public void removeLink(PatternElementNumber linkNumber, ModelLink link) {
        if(this.contains(linkNumber, link)) {
            ModelLinkResultEntry resultEntry = this.getOrAddLinkResultEntry(linkNumber);
            resultEntry.remove(link);
        } else
            throw new IllegalArgumentException((new StringBuffer()).append("Link = ").append(link).append(" doesn't exist in result.").toString());
    }

    private void addObjectResultEntry(ModelObjectResultEntry resultEntry) {
        this.getObjectResultEntries().add(resultEntry);
    }

    private void addLinkResultEntry(ModelLinkResultEntry resultEntry) {
        this.getLinkResultEntries().add(resultEntry);
    }

    /**
     * Element numbers are shared between objects and links, so an existing entry for this number
     * may be of either kind.
     */
    private ModelObjectResultEntry getOrAddObjectResultEntry(PatternElementNumber nodeNumber) {
        if(this.containsElementNumber(nodeNumber)) {
            ResultEntry abstractResultEntry = this.getResultEntry(nodeNumber);
            // With debug on, a non-object entry is logged with the whole result before the cast
            // below, which then throws ClassCastException.
            if(_logger.isDebugEnabled() && !(abstractResultEntry instanceof ModelObjectResultEntry))
                _logger.debug((new StringBuffer()).append("Wrong Class. Got: ").append(abstractResultEntry.getClass().getName()).append(". Expected: ").append("ModelObjectResultEntry").append(".\n").append("Entry = ").append(abstractResultEntry).append("\n").append("Result = ").append(this).toString());
            return (ModelObjectResultEntry)abstractResultEntry;
        } else {
            ModelObjectResultEntry resultEntry = ModelResultEntryFactory.createModelObjectResultEntry(nodeNumber);
            this.addObjectResultEntry(resultEntry);
            return resultEntry;
        }
    }

    /**
     * Unlike the object variant, nothing is logged here: an existing non-link entry for this
     * number makes the cast throw ClassCastException directly.
     */
    private ModelLinkResultEntry getOrAddLinkResultEntry(PatternElementNumber nodeNumber) {
        ModelLinkResultEntry resultEntry;
        if(this.containsElementNumber(nodeNumber)) {
            resultEntry = (ModelLinkResultEntry)this.getResultEntry(nodeNumber);
        } else {
            resultEntry = ModelResultEntryFactory.createModelLinkResultEntry(nodeNumber);
            this.addLinkResultEntry(resultEntry);
        }
        return resultEntry;
    }

}
