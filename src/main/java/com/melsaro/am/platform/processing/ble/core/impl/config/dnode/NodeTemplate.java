package com.melsaro.am.platform.processing.ble.core.impl.config.dnode;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.ClassModelConstants;
import com.melsaro.am.platform.processing.ble.expression.ExpressionEncodeException;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds one node together with its dimensions, objectives and the link to its parent container as
 * a single structure.
 */
public class NodeTemplate extends CmdbDataTemplate {
    private static String CONTAINED_LINK_TYPE = CmdbQualifiedNameFactory.createCmdbQualifiedName("", "container_f");

    private ExpressionNodeTemplate _expressionNodeTemplate;

    /**
     * Extract selectors from this template and append it to the selectors
     * extracted from the basing dnode object
     */
    private boolean _appendDnodeExpression = false;

    private ArrayList _dimensionsTemplate;

    /**
     * template of the link that connects the parent container to the node
     * created from this template
     */
    private CmdbDataTemplate _linkTemplate;

    /**
     * Don't allow empty constructor outside pck
     */
    NodeTemplate() {
    }

    /**
     * @param dataType
     * @param sampleProperties
     *            a Map of all sample property names and their matching CMDB
     *            property names
     * @param staticProperties
     *            a Map of all the static properties name and their matching CMDB
     *            property names
     */
    public NodeTemplate(String dataType, Map sampleProperties, Map staticProperties) {
        super(dataType, sampleProperties, staticProperties);
    }

    /**
     * A null parent id is passed so that the parent's properties do not override node properties
     * with the same name.
     */
    Map extractProperties(CmdbObjectID parentId, SampleWrapper sample, DNodeFactory creatingDnode)
            throws DNodeGeneratingException {
        // parent node id should be ignored here.. we don't want parent to
        // override node's property with the same name
        Map property = super.extractProperties(null, sample, creatingDnode);
        if (_expressionNodeTemplate != null) {
            String selectors = null;
            try {
                // When appending, the selectors from the creating dnode are ANDed with those
                // extracted from the sample. A null dnode expression falls back to the sample
                // expression alone.
                if (_appendDnodeExpression) {
                    selectors = _expressionNodeTemplate.createSelectorsXML(sample, creatingDnode
                            .getSelectorExpression());
                }
                else {
                    selectors = _expressionNodeTemplate.createSelectorsXML(sample);
                }
                property.put("selector_expression", selectors);
            }
            catch (ExpressionEncodeException e) {
                // Encoding failures are wrapped, which stops generation for this sample.
                throw new DNodeGeneratingException("Failed to create selectors for generated Configuration Item. "
                        + "Stop generation process. Createing dnode factory id: " + creatingDnode.getID(), e);
            }
        }
        return property;
    }

    CmdbProperties createCmdbProperties(CmdbObjectID parentId, SampleWrapper sample, DNodeFactory creatingDnode,
            CmdbClassModel classModel) throws DNodeGeneratingException {
        // the root_container property is always replaced with the parent id
        CmdbProperties nodesProperties = super.createCmdbProperties(parentId, sample, creatingDnode, classModel);

        // Any root_container coming from the template or the sample is discarded, so the parent id
        // always wins.
        if (nodesProperties.contains("root_container")) {
            nodesProperties.remove("root_container");
        }

        // parentId must be non-null here.
        CmdbProperty property = CmdbPropertyFactory.createProperty("root_container", parentId
                .toString());
        nodesProperties.add(property);

        return nodesProperties;
    }

    public DynamicNodeStruct createNodeStructure(SampleWrapper sample, CmdbClassModel classModel,
            CmdbObjectID parentId, DNodeFactory creatingDnode) throws DNodeGeneratingException {
        // One data factory is shared by every object and link in the structure.
        DataFactory dataFactory = DataFactoryCreator.create(classModel);

        DynamicNodeStruct nodeStruct = new DynamicNodeStruct();
        // create node
        CmdbObject node = createObject(parentId, sample, creatingDnode, classModel, dataFactory);
        nodeStruct.addNode(node);
        // create dimensions
        for (int i = 0; i < _dimensionsTemplate.size(); i++) {
            DimensionTemplate dimensionTemplate = (DimensionTemplate)_dimensionsTemplate.get(i);

            // Each dimension is created with the node as its parent, and each objective with its
            // dimension as its parent.
            CmdbObject dimension = dimensionTemplate.createObject(node.getID(), sample, creatingDnode, classModel,
                    dataFactory);
            // create dimension link from Node to it's dimension container
            CmdbLink dimensionOf = createLinkUtil(dataFactory, ClassModelConstants.QUALIFIED_TYPE_DIMENSION_LINK, node
                    .getID(), dimension.getID());
            nodeStruct.addDimension(dimension);
            nodeStruct.addDimensionLink(dimensionOf);
            // create objectives
            for (Iterator objectiveTemplateIter = dimensionTemplate.getObjectiveTemplates(); objectiveTemplateIter
                    .hasNext();) {
                CmdbDataTemplate objectiveTemplate = (CmdbDataTemplate)objectiveTemplateIter.next();
                CmdbObject objective = objectiveTemplate.createObject(dimension.getID(), sample, creatingDnode,
                        classModel, dataFactory);
                // create objective link from dimension to it's objective
                // container
                CmdbLink objectiveOf = createLinkUtil(dataFactory, ClassModelConstants.QUALIFIED_TYPE_OBJECTIVE_LINK,
                        dimension.getID(), objective.getID());
                nodeStruct.addObjective(objective);
                nodeStruct.addObjectiveLink(objectiveOf);
            }
        }
        // create containment link between parent container and this template
        // node container
        CmdbLink nodeLink = createLinkToNode(sample, creatingDnode, classModel, dataFactory, node.getID(), parentId);
        nodeStruct.addNodeLink(nodeLink);
        return nodeStruct;
    }

    protected CmdbLink createLinkToNode(SampleWrapper sample, DNodeFactory creatingDnode, CmdbClassModel classModel,
            DataFactory dataFactory, CmdbObjectID end1, CmdbObjectID end2) throws DNodeGeneratingException {
        // The ends are swapped on purpose: the parent (end2) is passed as the first end and the
        // node (end1) as the second. Callers of generateLinkToNode must therefore pass the node
        // first.
        CmdbLink nodeLink = _linkTemplate.createLink(sample, creatingDnode, classModel, dataFactory, end2, end1);
        return nodeLink;
    }

    public CmdbLink generateLinkToNode(SampleWrapper sample, CmdbClassModel classModel, DNodeFactory creatingDnode,
            CmdbObjectID end1, CmdbObjectID end2) throws DNodeGeneratingException {
        DataFactory dataFactory = DataFactoryCreator.create(classModel);
        CmdbLink link = createLinkToNode(sample, creatingDnode, classModel, dataFactory, end1, end2);
        return link;
    }

    /**
     * @param expressionNodeTemplate
     * @param appendDnodeExpression
     *            true - append an extracted expression tree to the an extracted
     *            expression tree from the creating dnode.
     */
    public void setSelectorsTemplate(ExpressionNodeTemplate expressionNodeTemplate, boolean appendDnodeExpression) {
        _expressionNodeTemplate = expressionNodeTemplate;
        _appendDnodeExpression = appendDnodeExpression;
    }

    public void setSelectorsTemplate(ExpressionNodeTemplate expressionNodeTemplate) {
        setSelectorsTemplate(expressionNodeTemplate, false);
    }

    public void setDimTemplates(ArrayList dimTemplates) {
        _dimensionsTemplate = dimTemplates;
    }

    /**
     * @param linkTemplate
     *            template of the link that connects the parent container to
     *            the node created from this template
     */
    public void setLinkTemplate(CmdbDataTemplate linkTemplate) {
        _linkTemplate = linkTemplate;
    }

    /**
     * @return template of the link that connects the parent container to the
     *         node created from this template
     */
    public CmdbDataTemplate getLinkTemplate() {
        return _linkTemplate;
    }

    /**
     * @return the ExpressionTemplate
     */
    public ExpressionNodeTemplate getSelectorsTemplate() {
        return _expressionNodeTemplate;
    }

    /**
     * @return the dimension templates for this node
     */
    public ArrayList getDimTemplates() {
        return _dimensionsTemplate;
    }
}
