/*
 * Computes which model objects and links match a pattern graph, using depth-first selectors. Any
 * ID conditions in the pattern are first merged into the required objects. If no start node is
 * given, one is chosen. The starting objects are then collected from the required objects or by
 * the node's class condition. A chain of selectors built by the "cyclic" builder shares one
 * accepted and one rejected DfsResult, and the DfsModel is handed the same rejected result.
 * doCalculation reruns the chain from the surviving starters, subtracting rejected elements each
 * round, until the rejected set stops changing or the start node drops out of the accepted result.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.SelectorsBuilder;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl.DfsFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.List;

class DfsCalculatorImpl
		implements DfsCalculator
{
	/**
	 * Used only for debug output, on a finished calculation and on a failure.
	 */
	private static Log _logger = LogFactory.getEasyLog( DfsCalculatorImpl.class);

	/**
	 * Never null once constructed. It is passed to the selector builder and the DfsModel, and used
	 * to resolve class conditions into objects.
	 */
	private CmdbClassModel _classModel;

	/**
	 * Fails with IllegalArgumentException when classModel is null, through setClassModel.
	 */
	DfsCalculatorImpl(CmdbClassModel classModel)
	{
		setClassModel( classModel);
	}

	/**
	 * Starts from a fresh empty required result, so the pattern's own ID conditions become the
	 * only required objects.
	 */
	public TqlResult calculate( PatternGraph patternGraph, ModelDataSourceTraverser model, PatternElementNumber startingNode)
	{
		TqlModifiableResult requiredObjects = TqlResultServerFactory.createModifiableResult();

		return calculate( patternGraph, model, startingNode, requiredObjects);
	}

	/**
	 * Caller supplies the starters but no required objects; the five-argument overload still adds
	 * ID conditions and picks a start node when startingNode is null.
	 */
	public TqlResult calculate( PatternGraph pattern, ModelDataSourceTraverser model, PatternElementNumber startingNode, ModelObjects startingObjects)
	{
		return calculate( pattern, model, startingNode, startingObjects, TqlResultServerFactory.createModifiableResult());
	}

	/**
	 * ID conditions must be added before choosing the start point and the starters, because both
	 * read requiredObjects; the caller's requiredObjects is mutated.
	 */
	public TqlResult calculate( PatternGraph patternGraph, ModelDataSourceTraverser model, PatternElementNumber startingNode, TqlModifiableResult requiredObjects)
	{
		addIDsConditionToRequiredObjects( requiredObjects, patternGraph, model);

		if (startingNode == null)
		{
			PatternNode chosenNode = chooseStartPoint( patternGraph, requiredObjects, model);

			startingNode = chosenNode.getElementNumber();
		}

		ModelObjects startingObjects = getStartingObjects( patternGraph, model, startingNode, requiredObjects);

		// With no starters, nothing can match, so an empty result is returned without building any
		// selectors.
		if (startingObjects.size() == 0)
		{
			TqlResult emprtyResult = TqlResultServerFactory.createModifiableResult();

			return emprtyResult;
		}

		return calculate( patternGraph, model, startingNode, startingObjects, requiredObjects);
	}

	public TqlResult calculate( PatternGraph patternGraph, ModelDataSourceTraverser model, PatternElementNumber startingNode, ModelObjects startingObjects, TqlModifiableResult requiredObjects)
	{
		// Also reached directly by callers, so the ID conditions are added again here; nodes whose
		// entry is already non-empty are skipped, so repeating the call adds nothing twice.
		addIDsConditionToRequiredObjects( requiredObjects, patternGraph, model);
		if (startingNode == null)
		{
			PatternNode chosenNode = chooseStartPoint( patternGraph, requiredObjects, model);

			startingNode = chosenNode.getElementNumber();
		}

		// Selectors record matches in acceptedResult and elements to drop in rejectedResult.
		DfsResult acceptedResult = DfsFactory.createDfsResult();
		DfsResult rejectedResult = DfsFactory.createDfsResult();
		DfsModel dfsModel = DfsFactory.createTopologyCalcModel( model, rejectedResult, getClassModel());

		// The type string picks the builder in DfsFactory. The returned selector is the one the
		// starting objects are fed into.
		DfsSelector firstSelector = generateSelectors( patternGraph, startingNode, requiredObjects, dfsModel, acceptedResult, rejectedResult, "cyclic");
		try
		{
			TqlModifiableResult result = doCalculation( firstSelector, startingObjects, rejectedResult, acceptedResult, startingNode);

			if (_logger.isDebugEnabled())
			{
				_logger.debug("DFS Calculator finished\nPatternGraph\n" + patternGraph + "\n" + "Result\n" + result);
			}

			return result;
		}
		catch (RuntimeException e)
		{
			// The extra diagnostics are built only when debug is on; the exception is rethrown
			// unchanged either way.
			if (_logger.isDebugEnabled())
			{
				PatternDefinitionFactory.createPattern( "DfsPattern", PatternGroupId.PATTERN_GROUP_VIEW, patternGraph);

				_logger.debug("Exception in dfs calculator: " + e + "\n" + "PatternGraph = \n" + "Starting node = " + startingNode + "\n" + "Starting Objects = " + startingObjects + "Required Objects = " + requiredObjects);
			}

			throw e;
		}
	}

	/**
	 * Example: round one selects from all starters. If that round added to rejected and the start
	 * node still has an entry, rejected objects and links are removed from accepted. The changed
	 * flag is then cleared and the chain is rerun on the start node's remaining objects. A round
	 * that rejects nothing new ends the loop. A start node missing from accepted yields an empty
	 * result.
	 */
	protected TqlModifiableResult doCalculation( DfsSelector firstSelector, ModelObjects startingObjects, DfsResult rejectedResult, DfsResult acceptedResult, PatternElementNumber startingNode)
	{
		firstSelector.select( startingObjects);
		// repeat rounds, removing rejected elements, until the rejected set stops changing
		while ((rejectedResult.isChanged()) && (acceptedResult.getResult().containsElementNumber( startingNode)))
		{
			subtractResults( acceptedResult, rejectedResult);
			rejectedResult.clearChanged();

			// Read before clearResult, which would otherwise discard the starters for the next
			// round.
			ModelObjects nextRoundStarters = acceptedResult.getResult().getObjects( startingNode);
			acceptedResult.clearResult();
			firstSelector.select( nextRoundStarters);
		}
		if (!acceptedResult.getResult().containsElementNumber( startingNode))
		{
			acceptedResult.clearResult();
		}

		return acceptedResult.getResult();
	}

	/**
	 * The builder wires the selectors to the shared model and to the accepted and rejected
	 * results.
	 */
	protected DfsSelector generateSelectors( PatternGraph pattern, PatternElementNumber startingNode, TqlResult requiredObjects, DfsModel model, DfsResult accepted, DfsResult rejected, String selectorsBuilderType)
	{
		SelectorsBuilder selectorsBuilder = DfsFactory.create( selectorsBuilderType);
		return selectorsBuilder.build( pattern, startingNode, requiredObjects, model, accepted, rejected, getClassModel());
	}

	/**
	 * Same as passing null required objects, so the starters always come from the class condition.
	 */
	protected ModelObjects getStartingObjects( PatternGraph patternGraph, ModelDataSourceTraverser model, PatternElementNumber startingNode)
	{
		return getStartingObjects( patternGraph, model, startingNode, null);
	}

	/**
	 * A non-empty required entry for the start node is used as-is; an empty or missing entry falls
	 * through to a class query. Throws TqlException when the node has no condition, class
	 * condition or class name.
	 */
	protected ModelObjects getStartingObjects( PatternGraph patternGraph, ModelDataSourceTraverser model, PatternElementNumber startingNode, TqlResult requiredObjects)
	{
		if ((requiredObjects != null) && (requiredObjects.containsElementNumber( startingNode)))
		{
			ModelObjects objects = requiredObjects.getObjects( startingNode);
			if (objects.size() != 0)
			{
				return objects;
			}
		}
		List modelObjects;
		PatternNode patternNode = patternGraph.getNode( startingNode);

		if ((patternNode.getCondition() == null) || (patternNode.getCondition().getClassCondition() == null) || (patternNode.getCondition().getClassCondition().getClassName() == null))
		{
			throw new TqlException( "There was no class condition in pattern node = " + patternNode);
		}

		ModelObjects startingObjects = ModelObjectFactory.create();
		ElementClassCondition classCondition = patternNode.getCondition().getClassCondition();
		// With a qualifier, the class model expands the condition into several class names, each
		// queried with the derived flag off. Otherwise one name is queried with the condition's
		// own derived flag.
		if (classCondition.hasQulifier())
		{
			ReadOnlyIterator iter = classCondition.getClassNames( getClassModel());
			while (iter.hasNext())
			{
				String className = (String) iter.next();
				modelObjects = model.getObjects( className, false, getClassModel());
				addToModelObjectsList( startingObjects, modelObjects);
			}
		}
		else
		{
			String className = patternNode.getCondition().getClassCondition().getClassName();
			boolean isDerived = patternNode.getCondition().getClassCondition().isDerived();
			modelObjects = model.getObjects( className, isDerived, getClassModel());
			addToModelObjectsList( startingObjects, modelObjects);
		}

		return startingObjects;
	}

	/**
	 * A null list from the model is treated as no objects.
	 */
	private void addToModelObjectsList( ModelObjects modelObjects, List objects)
	{
		if (objects != null)
		{
			int len = objects.size();

			for (int i = 0; i < len; i++)
			{
				ModelObject modelObject = (ModelObject) objects.get( i);
				modelObjects.add( modelObject);
			}
		}
	}

	/**
	 * Removes from result1 each object and link that result2 holds under the same element number;
	 * items that result1 lacks are skipped.
	 */
	private void subtractResults( DfsResult result1, DfsResult result2)
	{
		ReadOnlyIterator iter = result2.getResult().getObjectResultEntryIterator();

		while (iter.hasNext())
		{
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();

			ModelObjects toRemoveObjects = resultEntry.getObjects();

			subtractResult( result1, resultEntry.getElementNumber(), toRemoveObjects);
		}

		ReadOnlyIterator iter1 = result2.getResult().getLinkResultEntryIterator();

		while (iter1.hasNext())
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) iter1.next();

			ModelLinks toRemoveLinks = resultEntry.getLinks();

			subtractResult( result1, resultEntry.getElementNumber(), toRemoveLinks);
		}
	}

	private void subtractResult( DfsResult result1, PatternElementNumber elementId, ModelObjects toRemoveObjects)
	{
		ReadOnlyIterator iter = toRemoveObjects.getObjectsIterator();
		while (iter.hasNext())
		{
			ModelObject toRemoveObject = (ModelObject) iter.next();

			if (result1.contains( elementId, toRemoveObject.getID()))
				result1.removeObject( elementId, toRemoveObject.getID());
		}
	}

	private void subtractResult( DfsResult result1, PatternElementNumber elementId, ModelLinks toRemoveLinks)
	{
		ReadOnlyIterator iter = toRemoveLinks.getLinksIterator();
		while (iter.hasNext())
		{
			ModelLink toRemoveLink = (ModelLink) iter.next();

			// The link is removed straight from result1's link collection for that element number.
			if (result1.contains( elementId, toRemoveLink.getID()))
				result1.getResult().getLinks( elementId).remove( toRemoveLink);
		}
	}

	/**
	 * Only nodes with no entry, or an empty one, get their ID condition turned into model objects,
	 * so objects the caller already required for a node take precedence.
	 */
	private void addIDsConditionToRequiredObjects( TqlModifiableResult requiredObjects, PatternGraph patternGraph, ModelDataSourceTraverser model)
	{
		ReadOnlyIterator iter = patternGraph.getNodeNumbersIterator();
		while (iter.hasNext())
		{
			PatternElementNumber nodeNumber = (PatternElementNumber) iter.next();

			if (!hasResultInEntry( requiredObjects, nodeNumber))
			{
				PatternNode patternNode = patternGraph.getNode( nodeNumber);
				if (patternNode.getCondition().getIdsCondition() != null)
				{
					CmdbObjectIds requiredIDs = patternNode.getCondition().getIdsCondition().getIds();
					ModelObjects requiredModelObjects = model.toModelObjects( requiredIDs);
					requiredObjects.addObjects( nodeNumber, requiredModelObjects);
				}
			}
		}
	}

	/**
	 * An entry with zero objects counts as no entry.
	 */
	private boolean hasResultInEntry( TqlResult result, PatternElementNumber elementNumber)
	{
		if (!result.containsElementNumber( elementNumber))
		{
			return false;
		}
		if (result.getObjects( elementNumber).size() == 0)
		{
			return false;
		}

		return true;
	}

	/**
	 * A node's score is its required-object count, or MAX_VALUE when it has none, capped by how
	 * many objects its class holds. Example: A has 3 required IDs and 100 class objects, so it
	 * scores 3; B has no entry and 10 class objects, so it scores 10; A wins. Returns null for a
	 * graph with no nodes.
	 */
	private PatternNode chooseStartPoint( PatternGraph graph, TqlResult requiredObjects, ModelDataSourceTraverser model)
	{
		int maxLinks = 0;
		int minRequiredObjects = Integer.MAX_VALUE;
		PatternNode bestStartNode = null;
		PatternElementNumber number;
		for (ReadOnlyIterator itr = graph.getNodeNumbersIterator(); itr.hasNext();)
		{
			number = (PatternElementNumber) itr.next();

			PatternNode node = graph.getNode( number);
			int nodeRequiredObjectsNum = getRequiredNumber( requiredObjects, number);
			int linksAmount = graph.getLinksBySource( number).size();
			int objectCount = getCountByType( node.getCondition().getClassCondition(), model);

			if (objectCount < nodeRequiredObjectsNum)
			{
				nodeRequiredObjectsNum = objectCount;
			}
			// prefer the node with the fewest candidate objects, then the one with the most outgoing links
			if (((bestStartNode == null) || ((nodeRequiredObjectsNum < minRequiredObjects) || (linksAmount > maxLinks))) && (nodeRequiredObjectsNum <= minRequiredObjects))
			{
				bestStartNode = node;
				maxLinks = linksAmount;
				minRequiredObjects = nodeRequiredObjectsNum;
			}
		}
		return bestStartNode;
	}

	/**
	 * Queries by class name and derived flag only; a null list from the model counts as zero.
	 */
	private int getCountByType( ElementClassCondition classCondition, ModelDataSourceTraverser model)
	{
		CmdbClassModel classModel = getClassModel();

		List list = model.getObjects(classCondition.getClassName(), classCondition.isDerived(), classModel);

		if (list == null)
		{
			return 0;
		}

		return list.size();
	}

	/**
	 * MAX_VALUE means no limit, so the class object count in chooseStartPoint decides the node's
	 * score.
	 */
	private int getRequiredNumber( TqlResult requiredObjects, PatternElementNumber nodeNumber)
	{
		if (!requiredObjects.containsElementNumber( nodeNumber))
		{
			return Integer.MAX_VALUE;
		}

		return requiredObjects.getObjects( nodeNumber).size();
	}

	protected CmdbClassModel getClassModel()
	{
		return this._classModel;
	}

	private void setClassModel( CmdbClassModel classModel)
	{
		if (classModel == null)
		{
			throw new IllegalArgumentException("Class model was null.");
		}

		this._classModel = classModel;
	}
}
