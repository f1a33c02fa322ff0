/*
 * Expands root objects through the graph and finds compound links between sources and targets,
 * using a set of TripleSelectors built from the pattern's triples. calculate works level by level:
 * each level's objects go through TripleSelectors.getNexts, and the objects and links it reaches
 * are sorted into the subgraph result, while the selectors fill the triples result themselves.
 * resultFormat decides which of those two is a real result (the other is a ColanderResult), and
 * only that one is returned. calculateCompoundLink runs a depth-limited depth-first search from
 * each source, collecting endpoints under an internal stop number and turning them into
 * "compound_f" links from that source.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.TripleSelectors;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SubGraphCalculatorImpl implements SubGraphCalculator
{
	 /**
	  * Passed to every TripleSelector and to the EndPointMatcher; setClassModel rejects null, so
	  * it is set for the object's whole life.
	  */
	 private CmdbClassModel _classModel;
	 
	 /**
	  * The element number used on the TqlModifiableResult returned by calculateCompoundLink.
	  * Note: this element number is only for internal use.
	  */
	 private static final PatternElementNumber COMPOUNDLINK_INTERNAL_STOP_OBJECTS_NUMBER = PatternElementNumberFactory.createElementNumber(-1);

	 SubGraphCalculatorImpl(CmdbClassModel classModel)
	 {
		 setClassModel(classModel);
	 }
	 
	 /**
	  * Passes a new ContainsAllResult as allowedObjects; every selector consults it for each node
	  * and link it matches.
	  */
	 public TqlResult calculate(PatternNodeWithSubGraph subGraphNode, ModelDataSourceTraverser model, ModelObjects rootObjects, int resultFormat)
	 {
		 return calculate(subGraphNode, model, rootObjects, new ContainsAllResult(), resultFormat);
	 }
	 
	 public TqlResult calculate(PatternNodeWithSubGraph subGraphNode, ModelDataSourceTraverser model, ModelObjects rootObjects, TqlResult allowedObjects, int resultFormat)
	 {
		 // The two formats swap the pair: exactly one of these is a real modifiable result and the
		 // other is a ColanderResult, so an unknown format throws here before any work is done.
		 TqlModifiableResult subGraphResult = getSubGraphResult(resultFormat);
		 TqlModifiableResult triplesResult = getTriplesResult(resultFormat);
		 
		 // The selectors write matched source, link and target elements into triplesResult as a
		 // side effect of getNexts, so that result is filled by the loop below without being
		 // touched directly.
		 TripleSelectors tripleSelectors = createTripleSelectors(subGraphNode, model, triplesResult, allowedObjects);
		 
		 // Throws IllegalArgumentException for a depth of zero or less, so the loop always runs at
		 // least one level when there are roots.
		 int depth = getDepth(subGraphNode);
		 
		 ModelObjects currentStepObjects = rootObjects;
		 subGraphResult.addObjects(SubGraphCalculator.ROOT_NUMBER, rootObjects);
		 // Stops after depth levels or as soon as a level reaches nothing. Objects are not marked
		 // as visited, so an object can be expanded again in a later level; with depth 2 and a
		 // root A linked to B, level 2 expands B and may reach A again.
		 for(int i = 0; i < depth && currentStepObjects.size() > 0; ++i)
		 {
			 ModelObjects tempNextStep = ModelObjectFactory.create();
			 ReadOnlyIterator iter = currentStepObjects.getObjectsIterator();
			 while(iter.hasNext())
			 {
				ModelObject currentObject = (ModelObject)iter.next();
				ModelLinks nextStepLinks = tripleSelectors.getNexts(currentObject);
				ModelObjects nextStepObjects = getOtherSideObjects(nextStepLinks, currentObject);
				// Objects are added before links, so when each link is classified, the object it
				// leads to is already among the inner objects.
				addToResult(subGraphResult, nextStepObjects, nextStepLinks, rootObjects);
				// Merges this object's neighbours into the next level, so neighbours shared by
				// several objects of this level are gathered together.
				tempNextStep.add(nextStepObjects);
			 }
			 
			 currentStepObjects = tempNextStep;
		 }
		 
		 return getResult(resultFormat, subGraphResult, triplesResult);
	 }

	 /**
	  * All sources share one result and one visited set; the selectors write into a ColanderResult
	  * and accept anything in a ContainsAllResult. The result holds path objects and links under
	  * the compound numbers, plus one compound link per source and stop object pair.
	  */
	 public TqlResult calculateCompoundLink(PatternNode sourceNode,
			 								PatternLinkCompound patternCompoundLink, 
			 								PatternNode targetNode, 
			 								ModelDataSourceTraverser model,
											 ModelObjects sourceObjects,
											 ModelObjects targetObjects)
	 {
		 int depth = getDepth(patternCompoundLink);
		 TripleSelectors tripleSelectors = createTripleSelectors(patternCompoundLink, model, new ColanderResult(), new ContainsAllResult());
		 TqlModifiableResult result = TqlResultServerFactory.createModifiableResult();
		 CmdbFilter endPointMatcher = new EndPointMatcher(targetObjects, targetNode, getClassModel());
		 
		 // Holding every source from the start keeps paths from passing through another source.
		 // The sources are never removed, because the recursion sees them as already visited.
		 ModelObjects visitedObjects = ModelObjectFactory.create(); // objects of the current path.
		 visitedObjects.add(sourceObjects);
		 
		 ReadOnlyIterator iter = sourceObjects.getObjectsIterator();
		 while(iter.hasNext())
		 {
			 ModelObject root = (ModelObject)iter.next();
			 // Only a source that reached an endpoint turns the stop objects collected during its
			 // search into compound links.
			 if(calculateCompoundLink(depth, tripleSelectors, root, visitedObjects, endPointMatcher, result))
				 createCompoundLinks(root, result);
		 }

		 return result;
	 }

	/**
	 * Returns whether root, or any object within depth steps of it along unvisited objects,
	 * matches endPointMatcher, recording path objects and links on the way back. Example: with
	 * depth 2 and S to X to T where only T matches, call(T,0) records T as an endpoint and returns
	 * true, X then records X and link X-T, and S records S and link S-X.
	 */
	private boolean calculateCompoundLink(int depth, 
										  TripleSelectors tripleSelectors, 
										  ModelObject root,
										  ModelObjects visitedObjects,
										  CmdbFilter endPointMatcher,
										  TqlModifiableResult result)
	{
		boolean canReachEndPoint = false;
		
		if(endPointMatcher.filter(root))
		{
			addEndPointToCompoundResult(result, root);
			canReachEndPoint = true;
		}
		
		if(depth < 0)
			return false;
		
		// At depth zero the endpoint check above still counts, but there is no expansion beyond
		// it.
		if(depth == 0)
			return canReachEndPoint;

		// Added before descending and removed afterwards unless it was already held (a source), so
		// a non-source object is excluded only on its own path; another path may still reach it.
		boolean wasVisited = visitedObjects.contains(root);
		visitedObjects.add(root);
		ModelLinks nextLinks = tripleSelectors.getNexts(root);
		
		ReadOnlyIterator iter = nextLinks.getLinksIterator();
		while(iter.hasNext())
		{
			ModelLink nextLink = (ModelLink)iter.next();
			ModelObject nextObject = nextLink.getOtherEnd(root);
			// Skips objects on the current path so a cycle cannot make the recursion return to
			// them.
			if(shouldCheckCompoundFromObject(visitedObjects, nextObject))
			{
				if(calculateCompoundLink(depth - 1, tripleSelectors, nextObject, visitedObjects, endPointMatcher, result))
				{
					addToCompoundResult(result, root);
					addToCompoundResult(result, nextLink);
					canReachEndPoint = true;
				}
			}
		}
		
		if(!wasVisited)
			visitedObjects.remove(root);
		
		return canReachEndPoint;
	}
	
	/**
	 * Each stop object gathered since the last call becomes a compound link from root and a target
	 * object. The removal comes afterwards, from a separate list, so the stop collection is not
	 * changed while it is being iterated, and the next source starts with an empty stop set.
	 */
	private void createCompoundLinks(ModelObject root, TqlModifiableResult result)
	{
		ModelObjects stopObjects = result.getObjects(COMPOUNDLINK_INTERNAL_STOP_OBJECTS_NUMBER);
		List objectsToRemove = new ArrayList(stopObjects.size()); 
				
		ReadOnlyIterator iter = stopObjects.getObjectsIterator();
		while(iter.hasNext())
		{
			ModelObject stopObject =  (ModelObject)iter.next();
			ModelLink compoundLink = ModelLinkFactory.create("compound_f", root, stopObject);
			
			result.addLink(SubGraphCalculator.COMPOUNDLINK_COMPOUND_LINKS_NUMBER, compoundLink);
			result.addObject(SubGraphCalculator.COMPOUNDLINK_TARGET_OBJECTS_NUMBER, stopObject);
			
			objectsToRemove.add(stopObject);
		}
		
		for(Iterator iter1 = objectsToRemove.iterator(); iter1.hasNext();)
		{
			ModelObject object = (ModelObject)iter1.next();
			result.removeObject(COMPOUNDLINK_INTERNAL_STOP_OBJECTS_NUMBER, object.getID());
		}
	}

	private boolean shouldCheckCompoundFromObject(ModelObjects visitedObjects, ModelObject nextObject)// to avoid circles
	{
		return !visitedObjects.contains(nextObject);
	}

	/**
	 * An endpoint goes into the general compound objects and also into the internal stop set that
	 * createCompoundLinks drains.
	 */
	private void addEndPointToCompoundResult(TqlModifiableResult result, ModelObject root)
	{
		addToCompoundResult(result, root);
		result.addObject(COMPOUNDLINK_INTERNAL_STOP_OBJECTS_NUMBER, root);
	}

	private void addToCompoundResult(TqlModifiableResult result, ModelObject root)
	{
		result.addObject(SubGraphCalculator.COMPOUNDLINK_OBJECTS_NUMBER, root);
	}

	private void addToCompoundResult(TqlModifiableResult result, ModelLink link)
	{
		result.addLink(SubGraphCalculator.COMPOUNDLINK_LINKS_NUMBER, link);
	}

	/**
	 * Must agree with getSubGraphResult and getTriplesResult, which create the real result for the
	 * same format.
	 */
	private TqlResult getResult(int resultFormat, TqlModifiableResult subGraphResult, TqlModifiableResult triplesResult)
	{
		if(FORMAT_BY_SUBGRAPH == resultFormat)
			return subGraphResult;
		else if(FORMAT_BY_TRIPLES == resultFormat)
			return triplesResult;
		else
			throw new IllegalArgumentException("Result format is not known = " + resultFormat);
	}

	private TqlModifiableResult getSubGraphResult(int resultFormat)
	{
		if(FORMAT_BY_SUBGRAPH == resultFormat)
			return TqlResultServerFactory.createModifiableResult();
		else if(FORMAT_BY_TRIPLES == resultFormat)
			return new ColanderResult();
		else
			throw new IllegalArgumentException("Result format is not known = " + resultFormat);

	}

	private TqlModifiableResult getTriplesResult(int resultFormat)
	{
		if(FORMAT_BY_SUBGRAPH == resultFormat)
			return new ColanderResult();
		else if(FORMAT_BY_TRIPLES == resultFormat)
			return TqlResultServerFactory.createModifiableResult();
		else
			throw new IllegalArgumentException("Result format is not known = " + resultFormat);
	}

	private void addToResult(TqlModifiableResult result, ModelObjects objects, ModelLinks links, ModelObjects rootObjects)
	{
		ReadOnlyIterator iter = objects.getObjectsIterator();
		while(iter.hasNext())
		{
			ModelObject object = (ModelObject)iter.next();
			addToResult(result, object, rootObjects);
		}

		ReadOnlyIterator iter1 = links.getLinksIterator();
		while(iter1.hasNext())
		{
			ModelLink link = (ModelLink)iter1.next();
			addToResult(result, link, rootObjects);
		}
	}

	/**
	 * A link can fall into more than one category. With root R and next object B, link R-B counts
	 * as from-source, because R is a root and B is already inner. If R was also reached again as
	 * an inner object, the link also counts as an inner link.
	 */
	private void addToResult(TqlModifiableResult result, ModelLink link, ModelObjects rootObjects)
	{
		if(rootObjects.contains(link.getEnd1()) && result.contains(SubGraphCalculator.INNER_OBJECTS_NUMBER, link.getEnd2().getID()))
			result.addLink(SubGraphCalculator.FROM_SOURCE_LINK_NUMBER, link);
		if(rootObjects.contains(link.getEnd2()) && result.contains(SubGraphCalculator.INNER_OBJECTS_NUMBER, link.getEnd1().getID()))
			result.addLink(SubGraphCalculator.TO_SOURCE_LINK_NUMBER, link);
		if(result.contains(SubGraphCalculator.INNER_OBJECTS_NUMBER, link.getEnd1().getID()) && result.contains(SubGraphCalculator.INNER_OBJECTS_NUMBER, link.getEnd2().getID()))
			result.addLink(SubGraphCalculator.INNER_LINKS_NUMBER, link);
	}

	private void addToResult(TqlModifiableResult result, ModelObject object, ModelObjects rootObjects)
	{
		result.addObject(SubGraphCalculator.INNER_OBJECTS_NUMBER, object);
	}

	private ModelObjects getOtherSideObjects(ModelLinks links, ModelObject object)
	{
		ModelObjects otherSideObjects = ModelObjectFactory.create();
		ReadOnlyIterator iter = links.getLinksIterator();
		while(iter.hasNext())
		{
			ModelLink link = (ModelLink)iter.next();
			ModelObject otherSideObject = link.getOtherEnd(object);
			otherSideObjects.add(otherSideObject);
		}

		return otherSideObjects;
	}

	private TripleSelectors createTripleSelectors(PatternLinkCompound linkCompound, ModelDataSourceTraverser model, TqlModifiableResult modifiableResult, TqlResult allowedObjects)
	{
		ReadOnlyIterator tripletsIter = linkCompound.getCompoundParameter().getTriplets();
		return createTripleSelectors(tripletsIter, model, modifiableResult, allowedObjects);
	}

	private TripleSelectors createTripleSelectors(PatternNodeWithSubGraph subGraphNode, ModelDataSourceTraverser model, TqlModifiableResult modifiableResult, TqlResult allowedObjects)
	{
		ReadOnlyIterator tripletsIter = subGraphNode.getSubGraphParameter().getTriplets();
		return createTripleSelectors(tripletsIter, model, modifiableResult, allowedObjects);
	}
	
	/**
	 * One selector per triple; they all share the same model, modifiable result and allowed
	 * objects.
	 */
	private TripleSelectors createTripleSelectors(ReadOnlyIterator tripletsIter, ModelDataSourceTraverser model, TqlModifiableResult modifiableResult, TqlResult allowedObjects)
	{
		TripleSelectors tripleSelectors = SubGraphCalculationFactory.createTripleSelectors();
		ReadOnlyIterator iter = tripletsIter;
		while(iter.hasNext())
		{
			PatternTriple triple = (PatternTriple)iter.next();
			TripleSelector selector = SubGraphCalculationFactory.createTripleSelector(triple, getClassModel(), model, modifiableResult, allowedObjects);
			tripleSelectors.add(selector);
		}
		
		return tripleSelectors;
	}
	
	private int getDepth(PatternLinkCompound compoundLink)
	{
		int depth = compoundLink.getCompoundParameter().getDepth();
		validateDepth(depth);
		
		return depth;
	}
	
	/**
	 * The cast throws ClassCastException if the node is not a PatternNodeWithSubGraph.
	 */
	private int getDepth(PatternNode sourceNode)
	{
		int depth = ((PatternNodeWithSubGraph)sourceNode).getSubGraphParameter().getDepth();
		validateDepth(depth);
		return depth;
	}
	
	private void validateDepth(int depth)
	{
		if(depth <= 0)
			throw new IllegalArgumentException("Depth was not positive = " + depth);
	}

	private CmdbClassModel getClassModel()
	{
		return _classModel;
	}
	
	private void setClassModel(CmdbClassModel classModel)
	{
		if(classModel == null)
			throw new IllegalArgumentException("Class model was null.");
				
		_classModel = classModel;
	}
}
