package com.melsaro.topaz.cmdb.server.tql.result.resultentry;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.LinkResultEntry;

/**
 * Entry holding the model links matched for one pattern element, with link-level add and remove on
 * top of the shared result entry contract.
 */
public interface ModelLinkResultEntry extends LinkResultEntry {

    /**
     * Get all model ModelLinks contained within this entry
     *
     * @return ModelLinks contained within the entry
     */
    public ModelLinks getLinks();

    /**
     * Check if a specified ModelLink is contained within this entry
     *
     * @param link The ModelLink to check for containment
     * @return True if the specified link is contined within the entry
     */
    public boolean contains(ModelLink link);

    /**
     * Add the given link to this entry
     *
     * @param link The ModelLink to add to this entry.
     */
    public void add(ModelLink link);

    /**
     * Add the given links to this entry
     *
     * @param links The ModelLinks to add to this entry.
     */
    public void add(ModelLinks links);

    /**
     * Remove the given link by id from this entry
     * @param linkID - The id of the link to remove
     */
    public void remove(CmdbLinkID linkID);


    /**
     * Remove the given link from this entry
     * @param link - The link to remove
     */
    public void remove(ModelLink link);

}
