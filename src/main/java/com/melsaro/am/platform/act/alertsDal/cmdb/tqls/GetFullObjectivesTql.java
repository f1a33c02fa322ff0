package com.melsaro.am.platform.act.alertsDal.cmdb.tqls;

import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbBasicLayouts;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

/**
 * This TQL is used to get objectives of a given objective CIT type with all of their properties.
 */
public class GetFullObjectivesTql extends AlertTql
{
    private static final String GET_FULL_OBJECTIVES_PATTERN = "get_full_objectives";
    

    /**
     * Creates a TQL for getting all relevant info for the UI to create an objective, according to the objective identifiers.
     * 
     * @param ids
     *            a list of CIT identifier used for filtering the TQL.
     * @param objectiveClassName
     *            the objective CIT class name.
     */
    public GetFullObjectivesTql(CmdbObjectIds ids, String objectiveClassName)
    {
         // Unlike GetBasicAlertsTql, there is no null or empty check on ids or objectiveClassName;
         // they go straight into the pattern and the layout.
         createPattern(ids, objectiveClassName);
         createLayout(objectiveClassName);
    }

    /**
     * Creates the pattern for getting the objectives.
     * @param ids the objective identifiers
     * @param objectiveClassName the objective CIT class name
     */
    private void createPattern(CmdbObjectIds ids, String objectiveClassName)
    {
		// ------ create nodes' conditions -------
    	// get objectives of the given class
    	ElementClassCondition objectiveClassCon = PatternConditionFactory.createElementClassCondition(objectiveClassName, false);
    	
    	// the objective 
        ElementCondition objectiveCondition = PatternConditionFactory.createElementCondition(objectiveClassCon, null, ids);
        
        //-----create nodes---------
        PatternNode objectiveNode = PatternGraphFactory.createPatternNode(CmdbTqls.objectiveNumber, objectiveCondition, true, null);

        //-----create graph---------
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(objectiveNode);

        pattern = PatternDefinitionFactory.createPattern(GET_FULL_OBJECTIVES_PATTERN, PatternGroupId.PATTERN_GROUP_ALL, patternGraph);        
	}

    /**
     * Creates the pattern layout.
     * @param objectiveClassName the objective CIT class name
     */
    private void createLayout(String objectiveClassName) {
        layout = PatternLayoutFactory.createLayout();

        // The layout depends on the class name, so the same class must be passed to createPattern
        // and createLayout.
        layout.setElementLayout(CmdbTqls.objectiveNumber, CmdbBasicLayouts.getFullObjectiveLayout(objectiveClassName));
    }
    
}
