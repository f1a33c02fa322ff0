/*
 * Command that computes a compound link between two pattern nodes over given sets of model
 * objects. The constructor captures the source and target nodes, the compound link and both object
 * sets. executeModelTopologyCommand passes these, together with the manager's data-source
 * traverser, to a sub-graph calculator built from the synchronized class model. The outcome is
 * kept for getCalcualtionResult, which returns null before execution.
 */
package com.melsaro.topaz.cmdb.server.model.operation.command.topology.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.SubGraphCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl.SubGraphCalculationFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

public class ModelCommandCalculateCompoundLink extends AbstractModelTopologyCommand {

   private PatternNode _sourceNode;
   private PatternNode _targetNode;
   private PatternLinkCompound _compoundLink;
   private ModelObjects _sourceObjects;
   private ModelObjects _targetObjects;
   private TqlResult _calcualtionResult;

   /**
    * Setters run in argument order, and three of them reject null. If both compoundLink and
    * targetNode are null, the message names compoundLink, since it is checked first. sourceNode
    * and sourceObjects are stored even when null. The input setters are private and called only
    * here.
    */
   public ModelCommandCalculateCompoundLink(PatternNode sourceNode, PatternLinkCompound compoundLink,
                                            PatternNode targetNode, ModelObjects sourceObjects, ModelObjects targetObjects) {
      setSourceNode(sourceNode);
      setCompoundLink(compoundLink);
      setTargetNode(targetNode);
      setSourceObjects(sourceObjects);
      setTargetObjects(targetObjects);
   }

   public String getOperationName() {
      return "Model Command: Calculate Compound Link";
   }

   public void executeModelTopologyCommand(ModelTopologyManager manager, CmdbResponse response) {
      // A new calculator is built on each execution from the manager's class model as it is at
      // that moment.
      SubGraphCalculator calculator = SubGraphCalculationFactory.createCalculator(manager.getSynchronizedClassModel());
      // Arguments go in a fixed order: source node, link, target node, traverser, then source and
      // target objects.
      TqlResult calculationResult = calculator.calculateCompoundLink(getSourceNode(),
                                                                     getCompoundLink(),
                                                                     getTargetNode(),
                                                                     manager.getModelDataSource().getDataSourceTraverser(),
                                                                     getSourceObjects(),
                                                                     getTargetObjects());
      // A null result from the calculator makes this throw, so a run either stores a non-null
      // result or fails.
      setCalcualtionResult(calculationResult);
   }

   /**
    * Returns null until executeModelTopologyCommand has completed; a later run replaces the value.
    */
   public TqlResult getCalcualtionResult() {
      return _calcualtionResult;
   }

   private void setCalcualtionResult(TqlResult calcualtionResult) {
      if (calcualtionResult == null)
         throw new IllegalArgumentException("calcualtionResult was null");
      _calcualtionResult = calcualtionResult;
   }


   private PatternNode getSourceNode() {
      return _sourceNode;
   }

   /**
    * Accepts null, unlike the target-side setter.
    */
   private void setSourceNode(PatternNode sourceNode) {
      _sourceNode = sourceNode;
   }

   private PatternNode getTargetNode() {
      return _targetNode;
   }

   private void setTargetNode(PatternNode targetNode) {
      if (targetNode == null)
         throw new IllegalArgumentException("targetNode was null.");
      _targetNode = targetNode;
   }

   private PatternLinkCompound getCompoundLink() {
      return _compoundLink;
   }

   private void setCompoundLink(PatternLinkCompound compoundLink) {
      if (compoundLink == null)
         throw new IllegalArgumentException("compoundLink was null.");
      _compoundLink = compoundLink;
   }

   private ModelObjects getSourceObjects() {
      return _sourceObjects;
   }

   /**
    * No null check here either, while setTargetObjects requires its argument.
    */
   private void setSourceObjects(ModelObjects sourceObjects) {
      _sourceObjects = sourceObjects;
   }

   private ModelObjects getTargetObjects() {
      return _targetObjects;
   }

   private void setTargetObjects(ModelObjects targetObjects) {
      if (targetObjects == null)
         throw new IllegalArgumentException("targetObjects was null.");
      _targetObjects = targetObjects;
   }
}
