package com.melsaro.topaz.cmdb.server.tql.calculator.consistency.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.consistency.LinkTable;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

class LinkTableImpl implements LinkTable
{
    protected PatternGraph _patternGraph;
    /**
     * Maps each pattern link number to a two-entry list: index 0 maps end1 objects to their link
     * sets, index 1 maps end2 objects to theirs.
     */
    protected HashMap _table = new HashMap();

    private Map _nodeIncidentLinks;

    /**
     *
     * @return Map with keys the node numbers of the pattern graph. Associated with each node
     *         number is the collection of all pattern links which are incident to the
     *         respected node. The values of the collection are of type PatternLink.
     */
    public Map getNodeIncidentLinks()
    {
        return _nodeIncidentLinks;
    }

    public void setNodeIncidentLinks(Map nodeIncidentLinks)
    {
        if (nodeIncidentLinks == null)
            throw new IllegalArgumentException("Received null argument");

        _nodeIncidentLinks = nodeIncidentLinks;
    }

    LinkTableImpl(PatternGraph pgraph, TqlModifiableResult results, TqlModifiableResult allRemovals)
    {
        // Filled with getLinksBySource for every node, which gives each pattern link that has that
        // node at either end, not only as its source.
        setNodeIncidentLinks(new HashMap(pgraph.getNodeAmount()));
        ReadOnlyIterator nodeIter = pgraph.getNodeNumbersIterator();

        while (nodeIter.hasNext())
        {
            PatternElementNumber nodeNum = (PatternElementNumber)nodeIter.next();
            getNodeIncidentLinks().put(nodeNum, pgraph.getLinksBySource(nodeNum));
        }//while

        _patternGraph = pgraph;
        ReadOnlyIterator linkItr = pgraph.getLinkNumbersIterator();
        while(linkItr.hasNext()){
            PatternElementNumber linkNumber = (PatternElementNumber)linkItr.next();
            PatternLink linkDef = pgraph.getLink(linkNumber);
            ModelLinks links = results.getLinks(linkNumber);
            HashMap end1table = new HashMap();
            HashMap end2table = new HashMap();
            ArrayList tables = new ArrayList(2);
            tables.add(end1table);
            tables.add(end2table);

            _table.put(linkNumber, tables);
            ReadOnlyIterator resLinksItr = links.getLinksIterator();
            ModelObjects end1Objects = results.getObjects(linkDef.getEnd1Number());
            ModelObjects end2Objects = results.getObjects(linkDef.getEnd2Number());
            HashMap linksToRemove = new HashMap();

            while(resLinksItr.hasNext()){
                ModelLink linkres = (ModelLink)resLinksItr.next();
                // A link is indexed only when both its ends are among the result objects of the
                // matching pattern nodes; any other link is queued for removal.
                if (end1Objects.contains(linkres.getEnd1()) && end2Objects.contains(linkres.getEnd2())){
                    // this link is valid and will be added to the link table map
                    HashSet end1Links = (HashSet)end1table.get(linkres.getEnd1());
                    if (end1Links == null)
                        end1Links = new HashSet();
                    HashSet end2Links = (HashSet)end2table.get(linkres.getEnd2());
                    if (end2Links == null)
                        end2Links = new HashSet();
                    end1Links.add(linkres);
                    end2Links.add(linkres);
                    // Put back on every pass because a newly created set is not yet in the map.
                    end1table.put(linkres.getEnd1(), end1Links);
                    end2table.put(linkres.getEnd2(), end2Links);
                }
                else
                {
                    // the link should be removed from the results
                    ModelLinks toRemove = (ModelLinks)linksToRemove.get(linkNumber);
                    if (toRemove == null)
                    {
                        toRemove = ModelLinkFactory.createLinks();
                    }
                    toRemove.add(linkres);
                    linksToRemove.put(linkNumber, toRemove);
                }
            }   //while(resLinksItr.hasNext()){
            // remove all the links which are not between two valid objects.
            removeLinks(linksToRemove, results, allRemovals);
        }
    }

    public void removeLinks(Map linksToRemove, TqlModifiableResult results, TqlModifiableResult allRemovals)
    {
        Iterator itr = linksToRemove.keySet().iterator();

        while(itr.hasNext()){
            PatternElementNumber rlinkNumber = (PatternElementNumber)itr.next();
            ModelLinks removals = (ModelLinks)linksToRemove.get(rlinkNumber);
            ReadOnlyIterator rItr = removals.getLinksIterator();
            while (rItr.hasNext())
            {
                ModelLink link = (ModelLink)rItr.next();
                results.removeLink(rlinkNumber, link);
                allRemovals.addLink(rlinkNumber, link);
            }
        }
    }

    public TqlResult getObjectLinks(PatternElementNumber nodeNumber, ModelObject object, PatternGraph patternGraph)
    {
        // A node missing from the map gets its links fetched now and cached, so later calls skip
        // the pattern graph lookup.
        Collection linksColl = (Collection)getNodeIncidentLinks().get(nodeNumber);

        if (linksColl == null)
        {
            linksColl = patternGraph.getLinksBySource(nodeNumber);
            getNodeIncidentLinks().put(nodeNumber, linksColl);
        }
        Iterator itr = linksColl.iterator();
        TqlModifiableResult tqlRes = TqlResultServerFactory.createModifiableResult();

        while(itr.hasNext()){
            PatternLink linkDef = (PatternLink)itr.next();
            PatternElementNumber linkNumber = linkDef.getElementNumber();
            boolean isEnd1 = false;
            if (nodeNumber.equals(linkDef.getEnd1Number())){
                isEnd1 = true;
            }
            boolean isEnd2 = false;
            if (nodeNumber.equals(linkDef.getEnd2Number())){
                isEnd2 = true;
            }

            ArrayList tables = (ArrayList)_table.get(linkNumber);
            // Every link number from the pattern graph gets tables in the constructor, so this
            // only skips links added to the graph afterward.
            if (tables == null){
                continue;   // no links are possible for this pattern link
            }
            HashMap end1Table = (HashMap)tables.get(0);
            HashSet end1Links = (HashSet)end1Table.get(object);

            HashMap end2Table = (HashMap)tables.get(1);
            HashSet end2Links = (HashSet)end2Table.get(object);
            // Sized for only one end; if the link connects the node to itself, both sets are
            // appended and the list grows past this size.
            int linksSize = isEnd1 ? end1Links == null? 0 : end1Links.size() : end2Links == null? 0 : end2Links.size();
            ModelLinks links = ModelLinkFactory.createLinksList(linksSize);
            if (end1Links != null && isEnd1){
                Iterator itr1 = end1Links.iterator();
                while(itr1.hasNext()){
                    links.add((ModelLink)itr1.next());
                }
            }
            if (end2Links != null && isEnd2){
                Iterator itr2 = end2Links.iterator();
                while(itr2.hasNext()){
                    links.add((ModelLink)itr2.next());
                }
            }

            // Every incident pattern link gets an entry, even when the object has no links for it,
            // so an empty list stands for none.
            tqlRes.addLinks(linkNumber, links);
        }

	    return tqlRes;
    }

    public void removeObjectsLinks(HashSet objects, PatternElementNumber nodeNumber, TqlModifiableResult results,
                                   TqlModifiableResult nextToCheck, TqlModifiableResult allRemovals){
        // find in the index the links of the objects for the given node.
        // for each link found get the pattern link, remove it from the table,
        //  add the remote object at the other link end to the nextToCheck result
        Collection col = (Collection)getNodeIncidentLinks().get(nodeNumber);

        // An unknown node has no incident links, so there is nothing to remove.
        if (col == null)
        {
            return;
        }
        Iterator itr = col.iterator();
        while(itr.hasNext()){
            PatternElementNumber linkNumber = ((PatternLink)itr.next()).getElementNumber();
            PatternLink patternLink = _patternGraph.getLink(linkNumber);
            boolean isEnd1 = patternLink.getEnd1Number().equals(nodeNumber);
            boolean isEnd2 = patternLink.getEnd2Number().equals(nodeNumber);

            ArrayList list = (ArrayList)_table.get(linkNumber);
            if (list == null){
                continue;
            }
            HashMap end1Table = (HashMap)list.get(0);
            HashMap end2Table = (HashMap)list.get(1);

            // now for each object remove it from the index of the links
            Iterator objItr = objects.iterator();
            while(objItr.hasNext()){
                ModelObject object = (ModelObject)objItr.next();
                if (isEnd1){
                    // The object's entry is taken out of the table before its links are walked, so
                    // each link is processed only once from this end.
                    HashSet links1 = (HashSet)end1Table.remove(object);
                    if (links1 != null){
                        //for each link get the other object, then draw the link from the other links table
                        Iterator itr1 = links1.iterator();
                        while(itr1.hasNext()){
                            //remove the link from the second table and remove the second link
                            //remove the link from the results
                            ModelLink link1 = (ModelLink)itr1.next();
                            // The far-end object may have lost its last link for this pattern
                            // link, so it is handed back for another consistency check.
                            nextToCheck.addObject(patternLink.getEnd2Number(), link1.getEnd2());
                            HashSet otherEndLinks = (HashSet)end2Table.get(link1.getEnd2());
                            // Assumes the opposite table holds this link; the two tables are
                            // updated together, so it is non-null while they stay in step.
                            otherEndLinks.remove(link1);
                            // Empty sets are dropped so that a missing entry keeps meaning the
                            // object has no links.
                            if (otherEndLinks.isEmpty()){
                                end2Table.remove(link1.getEnd2());
                            }
                            // Removes the link straight from the live link collection in results
                            // rather than through removeLink as the constructor does.
                            results.getLinks(linkNumber).remove(link1);
                            allRemovals.addLink(linkNumber, link1);
                        }
                    }
                }//if (isEnd1){
                // Not an else: when both ends of a pattern link are this node, both directions
                // have to be cleared.
                if (isEnd2){
                    HashSet links2 = (HashSet)end2Table.remove(object);
                    if (links2 != null){
                        //for each link get the other object, then draw the link from the other links table
                        Iterator itr2 = links2.iterator();
                        while(itr2.hasNext()){
                            //remove the link from the first table and remove the first link
                            //remove the link from the results
                            ModelLink link2 = (ModelLink)itr2.next();
                            nextToCheck.addObject(patternLink.getEnd1Number(), link2.getEnd1());
                            HashSet otherEndLinks = (HashSet)end1Table.get(link2.getEnd1());
                            otherEndLinks.remove(link2);
                            if (otherEndLinks.isEmpty()){
                                end1Table.remove(link2.getEnd1());
                            }
                            results.getLinks(linkNumber).remove(link2);
                            allRemovals.addLink(linkNumber, link2);
                        }
                    }
                }//if (isEnd2){
            }//while(objItr.hasNext()){
        }//while(itr.hasNext()){
    }

    public void removeLink(PatternElementNumber linkNumber, ModelLink linkToRemove, ModelObject object){
            ArrayList tables = (ArrayList)_table.get(linkNumber);
            if (tables != null){
                HashMap end1Table = (HashMap)tables.get(0);
                HashMap end2Table = (HashMap)tables.get(1);
                // Trims only this one link on the object's own side and on the far side.
                if (object.equals(linkToRemove.getEnd1())){
                    removeOwnLink(end1Table, linkToRemove.getEnd1(), linkToRemove);
                    HashSet end2Links = (HashSet)end2Table.get(linkToRemove.getEnd2());
                    // Throws NullPointerException if the far end has no entry, so the link must
                    // still be indexed when this is called.
                    end2Links.remove(linkToRemove);
                    if (end2Links.isEmpty()){
                        end2Table.remove(linkToRemove.getEnd2());
                    }
                }
                else{
                    removeOwnLink(end2Table, linkToRemove.getEnd2(), linkToRemove);
                    HashSet end1Links = (HashSet)end1Table.get(linkToRemove.getEnd1());
                    end1Links.remove(linkToRemove);
                    if (end1Links.isEmpty()){
                        end1Table.remove(linkToRemove.getEnd1());
                    }
                }
            }//if (tables != null){
        }

    /**
     * Drops the link from the set kept under the object's own end, and that end's entry once its
     * set is empty; an end with no entry is left as it is.
     */
    private static void removeOwnLink(HashMap endTable, Object end, ModelLink linkToRemove){
        HashSet ownLinks = (HashSet)endTable.get(end);
        if (ownLinks != null){
            ownLinks.remove(linkToRemove);
            if (ownLinks.isEmpty()){
                endTable.remove(end);
            }
        }
    }

}
