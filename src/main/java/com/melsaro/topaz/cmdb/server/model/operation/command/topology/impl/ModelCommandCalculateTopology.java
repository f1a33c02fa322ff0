/*
 * Runs a depth-first topology calculation of a pattern graph over the model data source and keeps
 * the result on the command. The constructor requires a pattern graph and stores an optional start
 * node number and an optional modifiable result of required objects. executeModelTopologyCommand
 * gets the DFS calculator for the manager's synchronized class model and passes it the graph, the
 * data source traverser, the start node and the required objects. It stores the result for
 * getCalcualtionResult and adds nothing to the response.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.TopologyCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.impl.TopologyCalculatorFactory;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class ModelCommandCalculateTopology extends AbstractModelTopologyCommand
{
   private PatternGraph _patternGraph;
   private PatternElementNumber _startNodeNumber;
   private TqlModifiableResult _requiredObjects;
   private TqlResult _calcualtionResult;

   /**
    * Only patternGraph is checked; a null startNodeNumber or requiredObjects is stored and passed
    * on to the calculator unchanged.
    */
   public ModelCommandCalculateTopology(PatternGraph patternGraph, PatternElementNumber startNodeNumber, TqlModifiableResult requiredObjects)
   {
      setPatternGraph(patternGraph);
      setStartNodeNumber(startNodeNumber);
      setRequiredObjects(requiredObjects);
   }

   public String getOperationName()
   {
      return "Model Command: Calculate Topology";
   }

   public void executeModelTopologyCommand(ModelTopologyManager manager, CmdbResponse response)
   {
      // The calculator comes from the factory's DFS variant and is built against the class model
      // the manager synchronizes.
      TopologyCalculator topologyCalculator = TopologyCalculatorFactory.getDfsCalculator(manager.getSynchronizedClassModel());
      TqlResult calculationResult = topologyCalculator.calculate(getPatternGraph(), manager.getModelDataSource().getDataSourceTraverser(), getSelectedStartNodeNumber(), getRequiredObjects());
      setCalcualtionResult(calculationResult);
   }

   /**
    * Yields the stored start node number, or null when none was given, and the calculator receives
    * this value directly.
    */
   private PatternElementNumber getSelectedStartNodeNumber()
   {
      if (getStartNodeNumber() != null)
      {
         return getStartNodeNumber();
      }
      else
      {
         return null;
      }
   }

   private PatternGraph getPatternGraph()
   {
      return _patternGraph;
   }

   private void setPatternGraph(PatternGraph patternGraph)
   {
      if (patternGraph == null)
      {
         throw new IllegalArgumentException("patternGraph was null");
      }
      _patternGraph = patternGraph;
   }

   private PatternElementNumber getStartNodeNumber()
   {
      return _startNodeNumber;
   }

   private void setStartNodeNumber(PatternElementNumber startNodeNumber)
   {
      _startNodeNumber = startNodeNumber;
   }

   private TqlModifiableResult getRequiredObjects()
   {
      return _requiredObjects;
   }

   private void setRequiredObjects(TqlModifiableResult requiredObjects)
   {
      _requiredObjects = requiredObjects;
   }

   public TqlResult getCalcualtionResult()
   {
      return _calcualtionResult;
   }

   /**
    * A null calculator result raises IllegalArgumentException and leaves the field as it was.
    */
   private void setCalcualtionResult(TqlResult calcualtionResult)
   {
      if (calcualtionResult == null)
      {
         throw new IllegalArgumentException("calcualtionResult was null");
      }
      _calcualtionResult = calcualtionResult;
   }
}
