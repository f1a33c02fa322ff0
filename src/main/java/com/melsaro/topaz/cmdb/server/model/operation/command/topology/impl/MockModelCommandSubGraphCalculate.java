/*
 * Test command that computes a sub-graph result straight from the model. It reads the pattern's
 * first node as a sub-graph node and takes the IDs in that node's ids condition as roots. Each ID
 * becomes a model object through the manager's data-source traverser, and a calculator built from
 * the synchronized class model runs over those roots. The result is read back through getResult,
 * which stays null until executeModelTopologyCommand has run; the change accessors are
 * unsupported.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.graph.object.impl.ModelObjectFactory;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl.SubGraphCalculationFactory;
import com.melsaro.topaz.cmdb.server.tql.operation.command.TqlCommandCalculate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class MockModelCommandSubGraphCalculate extends AbstractModelTopologyCommand implements TqlCommandCalculate {
   /**
    * Set only through setResult, which rejects null.
    */
   private TqlResult _result;
   private Pattern _pattern;

   public MockModelCommandSubGraphCalculate(Pattern pattern) {
      setPattern(pattern);
   }

   public String getOperationName() {
      return "MockModelCommandSubGraphCalculate";
   }

   public void executeModelTopologyCommand(ModelTopologyManager modelTopologyManager, CmdbResponse response) {
      ModelDataSourceTraverser dataSourceTraverser = modelTopologyManager.getModelDataSource().getDataSourceTraverser();
      // Only the first node number is used, so any other nodes in the pattern graph are ignored.
      PatternElementNumber subGraphNodeNumber = (PatternElementNumber) getPattern().getPatternGraph().getNodeNumbersIterator().next();
      // Throws ClassCastException unless that first node is a PatternNodeWithSubGraph.
      PatternNodeWithSubGraph subGraphNode = (PatternNodeWithSubGraph) getPattern().getPatternGraph().getNode(subGraphNodeNumber);
      CmdbObjectIds rootIds = subGraphNode.getCondition().getIdsCondition().getIds();
      ModelObjects roots = getObjects(dataSourceTraverser, rootIds);

      // A new calculator is created on every execution.
      SubGraphCalculator calculator = SubGraphCalculationFactory.createCalculator(modelTopologyManager.getSynchronizedClassModel());
      // The sub-graph format is passed as a fixed argument to the calculator for every run.
      TqlResult result = calculator.calculate(subGraphNode, dataSourceTraverser, roots, SubGraphCalculator.FORMAT_BY_SUBGRAPH);

      // If the calculator returns null, setResult throws IllegalArgumentException and the previous
      // result, if any, is kept.
      setResult(result);
   }

   /**
    * Makes one toModelObject lookup and one add per ID, in iterator order, adding whatever the
    * traverser returns as is. For example, three IDs give three objects, and no IDs give an empty
    * set.
    */
   private ModelObjects getObjects(ModelDataSourceTraverser dataSourceTraverser, CmdbObjectIds objectIds) {
      ModelObjects objects = ModelObjectFactory.create();
      ReadOnlyIterator iter = objectIds.getIdsIterator();
      while (iter.hasNext()) {
         CmdbObjectID objectID = (CmdbObjectID) iter.next();
         ModelObject object = dataSourceTraverser.toModelObject(objectID);
         objects.add(object);
      }
      return objects;
   }

   public TqlResult getResult() {
      return _result;
   }

   public TqlResultChange getAdded() {
      // This command keeps only the full result, so the added, removed and updated parts are not
      // available.
      throw new UnsupportedOperationException();
   }

   public TqlResultChange getRemoved() {
      throw new UnsupportedOperationException();
   }

   public TqlResultChange getUpdated() {
      throw new UnsupportedOperationException();
   }

   public void setResult(TqlResult result) {
      if (result == null)
         throw new IllegalArgumentException("Result was null.");
      _result = result;
   }

   private Pattern getPattern() {
      return _pattern;
   }

   private void setPattern(Pattern pattern) {
      if (pattern == null)
         throw new IllegalArgumentException("Pattern was null.");
      _pattern = pattern;
   }
}
