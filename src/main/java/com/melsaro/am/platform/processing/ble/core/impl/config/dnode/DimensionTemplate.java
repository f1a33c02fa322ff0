/*
 * Builds the properties of a generated dimension object. It extends the base template's extraction
 * by adding, when a selector template is set, a "selector_expression" built from the sample, and
 * always an "item_id" holding the parent ID as text. It also carries the dimension's objective
 * templates and stores rule arguments as static "rule_arguments" properties.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.expression.ExpressionEncodeException;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class DimensionTemplate extends CmdbDataTemplate {

    private ExpressionNodeTemplate _expressionNodeTemplate;

    private ArrayList _objectiveTemplates;

    public DimensionTemplate(String dataType, Map sampleProperties, Map staticProperties) {
        super(dataType, sampleProperties, staticProperties);
    }

    DimensionTemplate() {
    }

    public Iterator getObjectiveTemplates() {
        // The list is only set through setObjectiveTemplates, so that must be called before
        // iterating.
        return _objectiveTemplates.iterator();
    }

    Map extractProperties(CmdbObjectID parentId, SampleWrapper sample, DNodeFactory creatingDnode) throws DNodeGeneratingException {
        // Base properties come first, so the values put below replace any base values with the
        // same key.
        Map properties = super.extractProperties(parentId, sample, creatingDnode);
        if (_expressionNodeTemplate != null) {
            String selectors = null;
            try {
                selectors = _expressionNodeTemplate.createSelectorsXML(sample);
                properties.put("selector_expression", selectors);

            }
            catch (ExpressionEncodeException e) {
                // An encoding failure stops generation for this dimension; the wrapped exception
                // names the creating factory's ID.
                throw new DNodeGeneratingException("Failed to create selectors for generated KPI. Stop generation process. Createing dnode factory id: " +
                        creatingDnode.getID(), e);
            }
        }
        properties.put("item_id", parentId.toString());
        return properties;
    }

    public void setObjectiveTemplates(ArrayList objectiveTemplates) {
        _objectiveTemplates = objectiveTemplates;
    }

    public void addRuleArgument(String ruleArgumentString) {
        addStaticProperty("rule_arguments", ruleArgumentString);
    }


    public void setSelectorsTemplate(ExpressionNodeTemplate selectorsTempalte) {
        _expressionNodeTemplate = selectorsTempalte;
    }

    public ExpressionNodeTemplate getSelectorsTemplate() {
        return _expressionNodeTemplate;
    }
}
