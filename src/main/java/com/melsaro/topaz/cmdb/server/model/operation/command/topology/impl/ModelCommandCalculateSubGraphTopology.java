/*
 * Runs a sub-graph topology calculation against the model's data source and keeps the result on
 * the command. The constructors check and store the pattern node, the root objects, the output
 * format and an optional allowed-objects result. executeModelTopologyCommand then builds a
 * calculator from the manager's synchronized class model, starts the traversal from the root
 * objects and stores the non-null result. Callers read that result through getCalcualtionResult
 * after execution; the response argument is never written to, so the result travels only through
 * this object.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl.SubGraphCalculationFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class ModelCommandCalculateSubGraphTopology extends AbstractModelTopologyCommand
{
   private PatternNodeWithSubGraph _subGraphNode;
   private ModelObjects _rootObjects;
   private int _format;
   /**
    * Optional filter: when null the calculator is called without it, otherwise the overload that
    * takes it is used.
    */
   private TqlResult _allowedObjects;
   /**
    * Stays null until executeModelTopologyCommand completes; after that it cannot be reset to null
    * because its setter rejects null.
    */
   private TqlResult _calcualtionResult;

   /**
    * Delegates with a null allowed-objects result, so execution takes the unfiltered calculate
    * path.
    */
   public ModelCommandCalculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects,int format)
   {
      this(subGraphNode, rootObjects,format,null);
   }

   /**
    * Throws IllegalArgumentException if subGraphNode or rootObjects is null; format and
    * allowedObjects are stored without checks.
    */
   public ModelCommandCalculateSubGraphTopology(PatternNodeWithSubGraph subGraphNode, ModelObjects rootObjects,int format,TqlResult allowedObjects)
   {
      setSubGraphNode(subGraphNode);
      setRootObjects(rootObjects);
      setFormat(format);
      setAllowedObjects(allowedObjects);
   }

   public String getOperationName()
   {
      return "Model Command: Calculate Sub Graph Topology";
   }

   public void executeModelTopologyCommand(ModelTopologyManager manager, CmdbResponse response)
   {
      // A new calculator is created on each execution from the manager's synchronized class model,
      // so no calculator state carries over between runs.
      SubGraphCalculator subGraphCalculator = SubGraphCalculationFactory.createCalculator(manager.getSynchronizedClassModel());
      TqlResult calculationResult = null;

      // Chooses between the two calculate overloads: the same node, traverser, roots and format
      // are passed either way, and allowedObjects is added only when it was set.
      if(this.getAllowedObjects() == null)
         calculationResult  = subGraphCalculator.calculate(getSubGraphNode(), manager.getModelDataSource().getDataSourceTraverser(), getRootObjects(),getFormat());
      else
         calculationResult  = subGraphCalculator.calculate(getSubGraphNode(), manager.getModelDataSource().getDataSourceTraverser(), getRootObjects(),getAllowedObjects(),getFormat());
      
      // If the calculator returns null, the setter throws IllegalArgumentException and the
      // previous value is kept, which is null on a first run.
      setCalcualtionResult(calculationResult);

   }

   private PatternNodeWithSubGraph getSubGraphNode()
   {
      return _subGraphNode;
   }

   private void setSubGraphNode(PatternNodeWithSubGraph subGraphNode)
   {
      if (subGraphNode == null)
      {
         throw new IllegalArgumentException("subGraphNode was null.");
      }
      _subGraphNode = subGraphNode;
   }

   private ModelObjects getRootObjects()
   {
      return _rootObjects;
   }

   private void setRootObjects(ModelObjects rootObjects)
   {
      if (rootObjects == null)
      {
         throw new IllegalArgumentException("rootObjects was null.");
      }
      _rootObjects = rootObjects;
   }

   private int getFormat()
   {
      return _format;
   }

   private void setFormat(int format)
   {
      _format = format;
   }

   public TqlResult getCalcualtionResult()
   {
      return _calcualtionResult;
   }

   /**
    * Rejects null, so a completed execution leaves a non-null result.
    */
   private void setCalcualtionResult(TqlResult calcualtionResult)
   {
      if (calcualtionResult == null)
      {
         throw new IllegalArgumentException("calcualtionResult was null");
      }
      _calcualtionResult = calcualtionResult;
   }

   private TqlResult getAllowedObjects()
   {
      return _allowedObjects;
   }

   private void setAllowedObjects(TqlResult allowedObjects)
   {
      _allowedObjects = allowedObjects;
   }
}
