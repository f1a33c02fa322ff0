/*
 * Prunes a modifiable query result until every remaining object satisfies its pattern node's links
 * condition. A link table is built once from the pattern graph, the result and the removals
 * result, and is reused to look up each object's links. Objects that fail are removed from the
 * result and recorded in removals, and the table reports related objects into a next-to-check
 * result, which becomes the input of the next pass until a pass yields nothing. The second variant
 * also lets the links condition mark single links of an object for removal; it drops those links
 * once the object passes settle and feeds their endpoints back in. The result and removals are
 * shared state changed in place across all passes.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlConsistencyChecker;
import com.melsaro.topaz.cmdb.server.tql.calculator.consistency.LinkTable;
import com.melsaro.topaz.cmdb.server.tql.calculator.consistency.impl.LinkTableFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Consistency checker implementation based on all the conditions of:
 * pattern nodes
 *
 */
public class TqlConsistencyCheckerImpl implements TqlConsistencyChecker {
    protected PatternGraph _patternGraph;
    /**
     * The result being pruned; it is the caller's instance, so callers see the removals in it.
     */
    protected TqlModifiableResult _results;
    /**
     * Collects every object and link pruned from the result, keyed by the same element numbers.
     */
    protected TqlModifiableResult _removals;

    /**
     * Removals start empty here, before any link table is made, because the table factory receives
     * this removals result.
     */
    public TqlConsistencyCheckerImpl(TqlModifiableResult result, PatternGraph patternGraph) {
        _patternGraph = patternGraph;
        _results = result;
        this.setRemovals(TqlResultServerFactory.createModifiableResult());
    }

    /**
     * The first pass checks every node entry of the full result; each later pass checks only what
     * the previous pass put into its next-to-check result, stopping when that comes back empty.
     */
    public void makeConsistent() {
        TqlModifiableResult nextTocheck = TqlResultServerFactory.createModifiableResult();
        LinkTable linktable = makeLinkTable(getPatternGraph(), getResults()); //link-table optimization
        nextTocheck = makeConsistent(linktable, getResults());
        while (nextTocheck.size() != 0) {
            nextTocheck = makeConsistent(linktable, nextTocheck);
        }
    }

    /**
     * For each node entry in toCheck that has a links condition, each of its objects is tested
     * against the condition using its links from the table, and failures are grouped in toRemove
     * by node number before removeObjects runs.
     */
    protected TqlModifiableResult makeConsistent(LinkTable linktable, TqlModifiableResult toCheck) {
        HashMap toRemove = new HashMap();
        ReadOnlyIterator itr = toCheck.getObjectResultEntryIterator();
        TqlModifiableResult nextToCheck = TqlResultServerFactory.createModifiableResult();
        while (itr.hasNext()) {
            PatternElementNumber nodeNumber = ((ModelObjectResultEntry)itr.next()).getElementNumber();
            PatternNode node = _patternGraph.getNode(nodeNumber);
            // A node without a links condition imposes nothing, so its objects are all kept.
            if (node.getLinksCondition() == null) {
              continue;
            }
            ReadOnlyIterator objects = toCheck.getObjects(nodeNumber).getObjectsIterator();
            while (objects.hasNext()) {
              ModelObject object = (ModelObject)objects.next();
              // Links come from the table rather than from the result, and removeObjectsLinks is
              // called on this same table whenever objects are dropped.
              TqlResult objectLinks = linktable.getObjectLinks(node.getElementNumber(), object, _patternGraph);
              boolean isIn = node.getLinksCondition().isIn(objectLinks);
              if (isIn) {
                continue;
              }
              addToRemove(node.getElementNumber(), object, toRemove);
            }
            if (!(toRemove.isEmpty())) {
              removeObjects(linktable, toRemove, nextToCheck);
            }
        }
        return nextToCheck;
    }

    /**
     * Groups failing objects by node number; a set keeps an object listed once even if it is added
     * twice for the same node, and the put stores a newly created set.
     */
    protected void addToRemove(PatternElementNumber nodeNumber, ModelObject object, Map toRemove) {
      HashSet removed = (HashSet)toRemove.get(nodeNumber);
      if (removed == null) {
        removed = new HashSet();
      }
      removed.add(object);
      toRemove.put(nodeNumber, removed);
    }

    protected LinkTable makeLinkTable(PatternGraph pgraph, TqlModifiableResult result) {
        LinkTable results = LinkTableFactory.createLinkTable(pgraph, result, getRemovals());
        return results;
    }

    /**
     * For each node number, the table is asked to drop the objects' links first, with results,
     * nextToCheck and removals passed in; then each object is taken out of that node's objects and
     * added to removals under the same number.
     */
    protected void removeObjects(LinkTable linkTable, Map toRemove, TqlModifiableResult nextToCheck) {
      Iterator itr = toRemove.keySet().iterator();
        while (itr.hasNext()) {
          PatternElementNumber nodeNumber = (PatternElementNumber)itr.next();
          HashSet objects = (HashSet)toRemove.get(nodeNumber);
          linkTable.removeObjectsLinks(objects, nodeNumber, getResults(), nextToCheck, getRemovals());
          ModelObjects resObjects = getResults().getObjects(nodeNumber);
          Iterator objItr = objects.iterator();
          while (objItr.hasNext()) {
              ModelObject object = (ModelObject)objItr.next();
              resObjects.remove(object);
              getRemovals().addObject(nodeNumber, object);
          }
        }
    }

    protected PatternGraph getPatternGraph() {
        return _patternGraph;
    }

    protected void setPatternGraph(PatternGraph patternGraph) {
        _patternGraph = patternGraph;
    }

    protected TqlModifiableResult getResults() {
        return _results;
    }

    protected void setResults(TqlModifiableResult results) {
        _results = results;
    }

    /**
     * Callers read this after makeConsistent to learn what was pruned.
     */
    public TqlModifiableResult getRemovals() {
        return _removals;
    }

    protected void setRemovals(TqlModifiableResult removals) {
        _removals = removals;
    }

   /**
    * ---------------------------------------------------------------------------------------
    * New consistency with optimizer for topologies
    * ---------------------------------------------------------------------------------------
    */

    public void makeConsistent2() {
        TqlModifiableResult nextTocheck = TqlResultServerFactory.createModifiableResult();
        // The object-level passes run until nothing is left to check; then marked links are
        // removed, and the endpoints of those links start another round, until a round removes no
        // links.
        LinkTable linktable = makeLinkTable(getPatternGraph(), getResults()); //link-table optimization
        // Maps an object to the pattern link numbers the links condition marked for removal for
        // that object; isInConsistency fills it, and it is cleared after each round.
        Map<ModelObject, ArrayList<PatternElementNumber>> object_linkNumbers_toRemove =
            new HashMap<ModelObject , ArrayList<PatternElementNumber>>();

        while(true)
        {
            // The first round checks the whole result; a later round starts from the endpoints
            // that removeFalseLinks put into nextTocheck.
            if(nextTocheck.size() == 0)
            {
                nextTocheck = makeConsistent2(object_linkNumbers_toRemove,linktable, getResults());                
            }
            else
            {
                nextTocheck = makeConsistent2(object_linkNumbers_toRemove,linktable, nextTocheck);
            }
            while (nextTocheck.size() != 0)
            {
                nextTocheck = makeConsistent2(object_linkNumbers_toRemove,linktable, nextTocheck);
            }
            // At this point nextTocheck is empty, so after this call it holds only the endpoints
            // of links removed here.
            removeFalseLinks(object_linkNumbers_toRemove,linktable, nextTocheck);
            object_linkNumbers_toRemove.clear();
            if(nextTocheck.size() == 0)
            {
                break;
            }
        }
    }

   /**
    * For each marked object and link number, every link of that number in the result that touches
    * the object at either end is removed from the table, then from the result, and added to
    * removals; both endpoints are queued for rechecking.
    */
   private void removeFalseLinks(Map<ModelObject , ArrayList<PatternElementNumber>> object_linkNumbers_toRemove,
            LinkTable linktable, TqlModifiableResult nextToCheck) {

        Iterator<ModelObject> iter = object_linkNumbers_toRemove.keySet().iterator();
        while(iter.hasNext())
        {
            ModelObject object = iter.next();
            ArrayList<PatternElementNumber> linkNumbers = object_linkNumbers_toRemove.get(object);

            //for each link need to be removed
            for(int i = 0; i < linkNumbers.size(); i++)
            {
                PatternElementNumber linkNumber = linkNumbers.get(i);
                //fetch links related to this link
                ModelLinks modelLinks = getResults().getLinks(linkNumber);
                ModelLinks linksToRemove = ModelLinkFactory.createLinks();

                ReadOnlyIterator iterator = modelLinks.getLinksIterator();
                while(iterator.hasNext())
                {
                    ModelLink modelLink = (ModelLink)iterator.next();
                    // Either end is matched, so the direction of the link does not matter.
                    if(modelLink.getEnd1().equals(object) || modelLink.getEnd2().equals(object))
                    {
                        linktable.removeLink(linkNumber,modelLink,object);
                        linksToRemove.add(modelLink);
                    }
                }

                //from results, remove linksToRemove, add to the removals
                ReadOnlyIterator iterator1 = linksToRemove.getLinksIterator();
                while(iterator1.hasNext())
                {
                    ModelLink modelLink = (ModelLink)iterator1.next();
                    getResults().removeLink(linkNumber, modelLink);
                    getRemovals().addLink(linkNumber, modelLink);

                    //add the 2 end points to the nextTocheck.
                    PatternLink patternLink = _patternGraph.getLink(linkNumber);
                    nextToCheck.addObject(patternLink.getEnd1Number(), modelLink.getEnd1());
                    nextToCheck.addObject(patternLink.getEnd2Number(), modelLink.getEnd2());
                }

            }
        }
    }

   /**
    * Works like makeConsistent, but the condition may also record links to drop in the shared map,
    * and removal happens once after all node entries are scanned.
    */
   protected TqlModifiableResult makeConsistent2(Map<ModelObject , ArrayList<PatternElementNumber>> object_linkNumbers_toRemove,
           LinkTable linktable, TqlModifiableResult toCheck) {

       Map toRemove = new HashMap();
       TqlModifiableResult nextToCheck = TqlResultServerFactory.createModifiableResult();
       ReadOnlyIterator itr = toCheck.getObjectResultEntryIterator();
       while (itr.hasNext())
       {
           PatternElementNumber nodeNumber = ((ModelObjectResultEntry)itr.next()).getElementNumber();
           PatternNode node = _patternGraph.getNode(nodeNumber);
           if (node.getLinksCondition() == null) {
             continue;
           }
           ReadOnlyIterator objects = toCheck.getObjects(nodeNumber).getObjectsIterator();
           while (objects.hasNext())
           {
              ModelObject object = (ModelObject)objects.next();
              TqlResult objectLinks = linktable.getObjectLinks(node.getElementNumber(), object, _patternGraph);
              boolean isIn = node.getLinksCondition().isInConsistency(
                      object, objectLinks, object_linkNumbers_toRemove);

              if (isIn)
              {
                continue;
              }
              // An object that fails as a whole is removed with its links through removeObjects,
              // so its per-link marks are dropped.
              object_linkNumbers_toRemove.remove(object);
              addToRemove(node.getElementNumber(), object, toRemove);
           }
       }

       if (!(toRemove.isEmpty()))
       {
          removeObjects(linktable, toRemove, nextToCheck);
       }
       return nextToCheck;
    }
}
