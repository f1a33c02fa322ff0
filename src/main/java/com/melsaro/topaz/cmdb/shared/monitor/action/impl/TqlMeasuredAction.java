/*
 * Measures an ad-hoc TQL query that is built from scratch on every run. execute builds a one-node
 * pattern graph whose node condition is created from TqlDefinitions.TQL_DEFINITIONS. It wraps the
 * graph in a view-group pattern named findTqlDefinitions and adds a layout that sets the all-layer
 * option for that node. It then sends the resulting TqlQueryGetAdHocGraph through the executor.
 */
package com.melsaro.topaz.cmdb.shared.monitor.action.impl;

import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.TqlDefinitions;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;

public class TqlMeasuredAction extends AbstractMeasuredAction {
    public TqlMeasuredAction(OperationExecutor executer) {
        super(executer);
    }

    public String getMeasuredActionName() {
        return "AdHoc TQL";
    }

    protected void execute() {
        // The same element number, 1, keys both the graph node and its layout entry, and that
        // shared key links the layout to the node.
        PatternElementNumber elementNumber = PatternElementNumberFactory.createElementNumber(1);
        ElementCondition elementCondition = PatternConditionFactory.createElementCondition(TqlDefinitions.TQL_DEFINITIONS, true);
        PatternNode patternNode = PatternGraphFactory.createPatternNode(elementNumber, elementCondition, true, null);
        ModifiablePatternGraph pgraph = PatternGraphFactory.createModifiableGraph();
        pgraph.addNode(patternNode);
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern("findTqlDefinitions", PatternGroupId.PATTERN_GROUP_VIEW, pgraph);
        PatternLayout layout = PatternLayoutFactory.createLayout();
        ElementSimpleLayout simpleLayout = PatternLayoutFactory.createElementSimpleLayout();
        simpleLayout.setAllLayer(true);
        // The layout entry must use the node's element number, which is why it comes from the same
        // elementNumber variable.
        layout.setElementLayout(elementNumber, simpleLayout);
        TqlQueryGetAdHocGraph getAdHocGraph = new TqlQueryGetAdHocGraph(pattern, layout);
        // The returned graph is never read: the call exists only so measureExecute can time it.
        getExecuter().executeOperation(getAdHocGraph);
    }
}
