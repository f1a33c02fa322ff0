package com.melsaro.am.platform.act.alertsDal.cmdb.tqls;

import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbBasicLayouts;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

/**
 * This TQL is used to get alerts of a given CIT type together with their conditions.
 */
public class GetBasicAlertsTql extends AlertTql
{
    private static final String GET_BASIC_ALERTS_PATTERN = "get_basic_alerts";
    

    /**
     * Creates a TQL for getting basic alert info and its conditions according to the alert class name and alert identifiers.
     * 
     * @param alertClassName
     *            the CIT class-string used for filtering the TQL.
     * @param alertIds
     *            a list of CIT identifier used for filtering the TQL.
     */
    public GetBasicAlertsTql(String alertClassName, CmdbObjectIds alertIds)
    {
        this(alertClassName, alertIds, null);
    }
    
    public GetBasicAlertsTql(String alertClassName, CmdbObjectIds alertIds, String nameRegEx)
    {
        // An empty class name is rejected the same way as null, and the message echoes the value
        // received.
        if (alertClassName == null || alertClassName.length() == 0)
        {
            throw new IllegalArgumentException("parameter alert class name should have value, recieved: [" + alertClassName + "]");
        }
        // Empty ids are refused, so the alert node is always filtered by at least one id.
        if ((alertIds == null) || alertIds.isEmpty())
        {
            throw new IllegalArgumentException("parameter alert ids should not be null or empty");
        }
        createPattern(alertClassName, alertIds, nameRegEx);
        createLayout();
    }

    /**
     * Creates the pattern for getting the alerts and their conditions.
     * @param alertClassName the alert CIT class name
     * @param alertIds the alert identifiers
     * @param nameRegEx optional name filter, ignored when null or empty
     */
    private void createPattern(String alertClassName, CmdbObjectIds alertIds, String nameRegEx)
    {
		// ------ create nodes' conditions -------
    	// get alerts of the given class
    	ElementClassCondition alertClassCon = PatternConditionFactory.createElementClassCondition(alertClassName, false);
    	
    	// the alert, optionally filtered by name
        ModifiableElementPropertiesCondition alertPropertiesCondition = null;
        // The name filter is optional. With null or an empty string, the properties condition
        // stays null and the alert is matched by class and ids alone.
        if (nameRegEx != null && nameRegEx.length() > 0) {
            alertPropertiesCondition = PatternConditionFactory.createElementPropertiesCondition();
            // LIKE is applied to data_name with the caller's nameRegEx passed through unchanged.
            alertPropertiesCondition.addPropertyCondition(PatternConditionFactory.createPropertyCondition("data_name", ConditionOperator.LIKE, nameRegEx, false));
        }
        // The class condition was created with false, unlike the true used for the condition
        // class, so alertClassName is matched differently from alert_condition.
        ElementCondition alertCondition = PatternConditionFactory.createElementCondition(alertClassCon, alertPropertiesCondition, alertIds);
        
        // condition pointed to by an alert
        ElementCondition conditionCondition = PatternConditionFactory.createElementCondition("alert_condition", true);
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition("alert_condition_of", true);

        //-----create links conditions -----
        // alert must be connected to a condition
        ModifiableNodeLinksCondition alert1LinksCondition = PatternConditionFactory.createNodeLinksCondition();
        // Every alert returned must have at least one alert_condition_of link, so alerts without
        // conditions are dropped.
        alert1LinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.alert_conditionNumber.getNumber(), 1, -1));
        
        // condition must be connected to alert
        ModifiableNodeLinksCondition conditionLinksCondition = PatternConditionFactory.createNodeLinksCondition();
        conditionLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(CmdbTqls.alert_conditionNumber.getNumber(), 1, -1));
        
        //-----create nodes---------
        PatternNode alert1Node = PatternGraphFactory.createPatternNode(CmdbTqls.alert1Number, alertCondition, true, alert1LinksCondition);
        PatternNode conditionNode = PatternGraphFactory.createPatternNode(CmdbTqls.conditionNumber, conditionCondition, true, conditionLinksCondition);
        //----create links---------
        // alert - condition link
        PatternLink alert_condition = PatternGraphFactory.createPatternLink(CmdbTqls.alert_conditionNumber, CmdbTqls.alert1Number, CmdbTqls.conditionNumber, linkCondition, false);

        //-----create graph---------
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        patternGraph.addNode(alert1Node);
        patternGraph.addNode(conditionNode);
        patternGraph.addLink(alert_condition);

        pattern = PatternDefinitionFactory.createPattern(GET_BASIC_ALERTS_PATTERN, PatternGroupId.PATTERN_GROUP_ALL, patternGraph);
	}

    /**
     * Creates the pattern layout.
     */
    private void createLayout() {
        layout = PatternLayoutFactory.createLayout();

        // Alerts get the basic alert layout and conditions get every property, while the link
        // carries no data.
        layout.setElementLayout(CmdbTqls.alert1Number, CmdbBasicLayouts.getBasicAlertLayout());
        layout.setElementLayout(CmdbTqls.conditionNumber, CmdbBasicLayouts.getAllLayout());
        layout.setElementLayout(CmdbTqls.alert_conditionNumber, CmdbBasicLayouts.getEmptyLayout());
    }
    
}
