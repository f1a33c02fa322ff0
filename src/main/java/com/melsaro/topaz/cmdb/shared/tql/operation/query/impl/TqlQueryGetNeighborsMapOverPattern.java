/*
 * Extracts the objects and links reachable from one source object from an already computed TQL
 * result, walking the pattern's links for a limited number of steps. execute fetches the stored
 * result and the pattern through the inherited helpers. getNeighbors then locates the source
 * object under its pattern node, seeds a new modifiable result with it, and starts one walk for
 * each pattern link touching that node. findNeighbors recurses from node to node, and
 * addLinkNObject files each match into the shared neighbors result and decides which objects feed
 * the next step. Only execute does any work; the operation entry points all throw.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class TqlQueryGetNeighborsMapOverPattern extends AbstractResultUtilsQuery
  implements TqlQuerySubQuery
{
  private CmdbObjectID _sourceObjectID;
  private int _depth;
  /**
   * The pattern node under which the source object must appear in the stored result.
   */
  private PatternElementNumber _sourceNodeNumber;

  TqlQueryGetNeighborsMapOverPattern(CmdbPatternID patternID, PatternElementNumber sourceNodeNumber, CmdbObjectID sourceObjectID, int depth, PatternLayout layout)
  {
    super(patternID, layout);

    setSourceObjectID(sourceObjectID);
    setDepth(depth);
    setSourceNodeNumber(sourceNodeNumber);
  }

  public Object execute(TqlResultUtilsManager manager)
  {
    TqlResult result = getResult(manager);
    // The stored result is fetched before the pattern is checked; a missing pattern is reported as
    // a TqlException.
    Pattern pattern = getPattern(manager);
    if (pattern == null) {
      throw new TqlException("Pattern [" + getPatternID().getPatternName() + "] doesn't exist");
    }

    TqlResult neighborsResult = getNeighbors(result, pattern.getPatternGraph());

    return neighborsResult;
  }

  private TqlResult getNeighbors(TqlResult result, PatternGraph patternGraph)
  {
    // A fresh result is used, so only the source and what the walk reaches are returned, not the
    // whole stored result.
    TqlModifiableResult neighborsResult = TqlResultServerFactory.createModifiableResult();

    if (getDepth() < 0) {
      throw new IllegalArgumentException("Depth was negative = " + getDepth());
    }

    // Throws IllegalArgumentException if the node number is absent from the result or the object
    // is not filed under it.
    ModelObject source = getObject(result, getSourceNodeNumber(), getSourceObjectID());
    ModelObjects sources = ModelObjectFactory.create();
    sources.add(source);
    neighborsResult.addObject(getSourceNodeNumber(), source);

    // The walk starts along every pattern link attached to the source node, whichever end the node
    // is on. Each walk gets the full depth and writes into the same neighborsResult.
    Collection connectingLinks = getConnectedLinks(patternGraph, getSourceNodeNumber());

    Iterator iter = connectingLinks.iterator();
    while (iter.hasNext()) {
      PatternLink connectedLink = (PatternLink)iter.next();

      findNeighbors(result, patternGraph, neighborsResult, sources, getSourceNodeNumber(), connectedLink, getDepth());
    }

    return neighborsResult;
  }

  // Follows the given pattern link from the current sources, adds the reached objects and links,
  // then continues from the other end of the link with one step less depth
  private void findNeighbors(TqlResult result, PatternGraph patternGraph, TqlModifiableResult neighborsResult, ModelObjects sources, PatternElementNumber sourcesNodeNumber, PatternLink connectedLink, int depth)
  {
    // Depth counts pattern-link hops. Take depth 2 with link 10 from node 1 to node 2 and link 20
    // from node 2 to node 3. The first call adds the node 2 objects, the call at depth 1 adds the
    // node 3 objects, and the next call stops here at depth 0. An empty sources set also stops the
    // walk.
    if ((depth <= 0) || (sources.size() == 0)) {
      return;
    }

    ModelObjects nextStepSources = ModelObjectFactory.create();

    PatternElementNumber linkElementNumber = connectedLink.getElementNumber();
    ModelLinks connectedModelLinks = result.getLinks(linkElementNumber);

    ReadOnlyIterator iter = connectedModelLinks.getLinksIterator();
    while (iter.hasNext()) {
      ModelLink connectedModelLink = (ModelLink)iter.next();

      // A model link whose end1 is a current source files its end2 object under the pattern link's
      // end2 number. Only when end1 does not match is end2 tried, and a link with neither end in
      // sources is skipped.
      if (sources.contains(connectedModelLink.getEnd1())) {
        PatternElementNumber otherSideNumber = connectedLink.getEnd2Number();
        ModelObject otherSideModelObject = connectedModelLink.getEnd2();

        addLinkNObject(neighborsResult, otherSideNumber, otherSideModelObject, linkElementNumber, connectedModelLink, nextStepSources);
      }
      else if (sources.contains(connectedModelLink.getEnd2())) {
        PatternElementNumber otherSideNumber = connectedLink.getEnd1Number();
        ModelObject otherSideModelObject = connectedModelLink.getEnd1();

        addLinkNObject(neighborsResult, otherSideNumber, otherSideModelObject, linkElementNumber, connectedModelLink, nextStepSources);
      }

    }

    // After the first hop, the walk continues only along pattern links whose source is the next
    // node. Each recursion receives only the objects newly added in this step.
    PatternElementNumber nextNodeNumber = connectedLink.getTheOtherEnd(sourcesNodeNumber);
    Collection nextStepPatternLinks = patternGraph.getLinksBySource(nextNodeNumber);

    Iterator iter1 = nextStepPatternLinks.iterator();
    while (iter1.hasNext()) {
      PatternLink nextStepLink = (PatternLink)iter1.next();

      findNeighbors(result, patternGraph, neighborsResult, nextStepSources, nextNodeNumber, nextStepLink, depth - 1);
    }
  }

  private void addLinkNObject(TqlModifiableResult neighborsResult, PatternElementNumber otherSideNumber, ModelObject otherSideModelObject, PatternElementNumber linkElementNumber, ModelLink connectedModelLink, ModelObjects nextStepSources)
  {
    // An object already filed under that node number is neither added again nor placed in the next
    // step's sources, so it is not expanded a second time. Its link is still recorded.
    if (!neighborsResult.contains(otherSideNumber, otherSideModelObject.getID())) {
      nextStepSources.add(otherSideModelObject);
      neighborsResult.addObject(otherSideNumber, otherSideModelObject);
    }

    neighborsResult.addLink(linkElementNumber, connectedModelLink);
  }

  private Collection getConnectedLinks(PatternGraph patternGraph, PatternElementNumber nodeNumber)
  {
    Collection connectedLinks = new ArrayList();

    ReadOnlyIterator iter = patternGraph.getLinksIteratorIncludeFunction();
    while (iter.hasNext()) {
      PatternLink patternLink = (PatternLink)iter.next();

      // Both ends are tested so that links into and out of the node are collected. A link with
      // both ends on the node is added once.
      if ((patternLink.getEnd1Number().equals(nodeNumber)) || (patternLink.getEnd2Number().equals(nodeNumber)))
      {
        connectedLinks.add(patternLink);
      }
    }

    return connectedLinks;
  }

  private ModelObject getObject(TqlResult result, PatternElementNumber nodeNumber, CmdbObjectID objectID)
  {
    if (!result.containsElementNumber(nodeNumber)) {
      throw new IllegalArgumentException("Node number = " + nodeNumber + " doesn't exist in the result = " + result);
    }

    ModelObjects objects = result.getObjects(nodeNumber);

    ReadOnlyIterator iter = objects.getObjectsIterator();
    while (iter.hasNext()) {
      ModelObject object = (ModelObject)iter.next();
      // Returns the first object under the node with an equal ID; the loop falls through to the
      // exception when none matches.
      if (object.getID().equals(objectID)) {
        return object;
      }
    }

    throw new IllegalArgumentException("Object id = " + objectID + ". Doesn't exist in Node number = " + nodeNumber + " in result = " + result);
  }

  /**
   * These inherited operation entry points all throw, so this object is usable only through
   * execute.
   */
  protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
  {
    throw new UnsupportedOperationException("This is a help operation and not a real operation.");
  }

  public String getOperationName()
  {
    throw new UnsupportedOperationException("This is a help operation and not a real operation.");
  }

  public void updateQueryWithResponse(CmdbResponse response)
  {
    throw new UnsupportedOperationException("This is a help operation and not a real operation.");
  }

  private CmdbObjectID getSourceObjectID()
  {
    return this._sourceObjectID;
  }

  private void setSourceObjectID(CmdbObjectID sourceObjectID)
  {
    if (sourceObjectID == null) {
      throw new IllegalArgumentException("sourceObjectID was null.");
    }

    this._sourceObjectID = sourceObjectID;
  }

  private int getDepth()
  {
    return this._depth;
  }

  private void setDepth(int depth)
  {
    // Zero is rejected as well as negatives, so every walk starts with at least one hop.
    if (depth <= 0) {
      throw new IllegalArgumentException("Depth was not positive = " + depth);
    }

    this._depth = depth;
  }

  private PatternElementNumber getSourceNodeNumber()
  {
    return this._sourceNodeNumber;
  }

  private void setSourceNodeNumber(PatternElementNumber sourceNodeNumber)
  {
    // The node number is required because getNeighbors looks the source object up under it.
    if (sourceNodeNumber == null) {
      throw new IllegalArgumentException("sourceNodeNumber was null.");
    }

    this._sourceNodeNumber = sourceNodeNumber;
  }
}
