package com.melsaro.topaz.cmdb.server.model.datasource;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompound;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternNodeWithSubGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;

/**
 * Model Data Source query interface.
 *
 */
public interface ModelDataSourceQuery {
    
    /**
     * Creates the layout for a list of objects
     * @param objects
     * @param layout
     * @return A list of CMDB objects
     */
    public CmdbObjects getObjectsLayout(ModelObjects objects, ElementSimpleLayout layout);
    
    /**
     * Creates the layout for a list of links.
     * @param links
     * @param layout
     * @return a list of CMDB links
     */
    public CmdbLinks getLinksLayout(ModelLinks links, ElementSimpleLayout layout);
    
    /**
     * Returns model objects using the condition specified.
     * @param condition
     * @return model objects satisfying the condition
     */
    public ModelObjects getObjects(ElementCondition condition);

    /**
     * Returns the model objects that are reachable from the objs object using
     * the condition's links
     *
     * @param condition the condition to filter the objects on
     * @param objs attain the model objects reachable from these
     * @return attained model objects
     */
    public ModelObjects getObjects(ElementCondition condition, ModelObjects objs);
    
    
    /**
     * Create and return all the model links reachable by traversing links from {obs} that satisfy {condition}.
     * Multy SubGraph.
     * @param condition link condition
     * @param objs model objects
     * @return reachable model links
     */
    public ModelLinks getLinks(ElementCondition condition, ModelLinks objs);
    
    /**
     * Returns the links joining objects that satisfy src to objects that satisfy dst, matched by
     * the join parameter, searching the whole model.
     */
    public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, PatternLinkJoinfParameter joinfParameter);
    
    /**
     * Same join as above, but limited to the given source and destination objects.
     */
    public ModelLinks getJoinLinks(ElementCondition src, ElementCondition dst, 
            ModelObjects srcObjects, ModelObjects dstObjects, PatternLinkJoinfParameter joinfParameter);

    /**
     * Computes the topology of a pattern graph for the given element number, with partial results
     * carried in tqlModifiableResult.
     */
    public TqlResult calculateTopology(PatternGraph graph, PatternElementNumber number, TqlModifiableResult tqlModifiableResult);
    
    /**
     * Computes the topology of a node's sub graph, starting from the given objects, in the given
     * result format.
     */
    public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph node, ModelObjects objects, int format);
    
    /**
     * Same as above, adding to an existing result instead of starting a new one.
     */
    public TqlResult calculateSubGraphTopology(PatternNodeWithSubGraph node, ModelObjects objects, int format, TqlResult tqlResult);    
    
    /**
     * Computes a compound link between the src and dest objects for the given pattern nodes.
     */
    public TqlResult calculateCompoundLink(PatternNode srcNode, PatternLinkCompound link, PatternNode dstNode, ModelObjects src, ModelObjects dest);

    /**
     * Counts the instances of the named class.
     */
    public int countClassInstances(String fullQualifedClassName);
    
}
