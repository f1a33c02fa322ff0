/*
 * Answers neighborhood queries for the DFS over a model data source. For a source object it scans
 * every link the traverser reports. It keeps a link only when the link's class matches the pattern
 * link and the other end's class matches the neighbor pattern node. When a selector number is
 * given, it also drops neighbors already recorded as rejected under that number. getNeighbors
 * ignores direction, getParents keeps links whose end2 is the source, and getChildren keeps links
 * whose end1 is the source. The overloads without a selector number pass null, which skips the
 * rejection check.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.link.impl.ModelLinkFactory;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class DfsModelImpl implements DfsModel
{
    private ModelDataSourceTraverser _model;
    private DfsResult _rejected;
    private CmdbClassModel _classModel;

    /**
     * All three collaborators are required; a null argument throws IllegalArgumentException before
     * the object is usable.
     */
    DfsModelImpl(ModelDataSourceTraverser model, DfsResult rejected, CmdbClassModel classModel)
    {
        setModel(model);
        setRejected(rejected);
        setClassModel(classModel);
    }

    public ModelLinks getNeighbors(ModelObject source, PatternLink link, PatternNode neighborNode)
    {
        return getNeighbors(source, link, neighborNode, null);
    }

    public ModelLinks getNeighbors(ModelObject source,
                                         PatternLink patternLink,
                                         PatternNode neighborNode,
                                         PatternElementNumber nextSelectorId)
    {
        // The capacity is the total neighbor count, an upper bound on how many links can be kept.
        ModelLinks neighborsLinks = ModelLinkFactory.createLinksList(getModel().getNeighborsAmount(source));

        int neighborsAmount = getModel().getNeighborsAmount(source);
        for (int i = 0; i < neighborsAmount; i++)
        {
            ModelLink modelLlink = getModel().getNeighborAt(source, i);

            // The class checks run first; the rejected lookup is done only for links that already
            // match the pattern.
            if (filter(modelLlink, source, patternLink, neighborNode))
            {
                ModelObject neighbor = modelLlink.getOtherEnd(source);

                if (filterRejected(nextSelectorId, neighbor))
                {
                    neighborsLinks.add(modelLlink);
                }
            }
        }

        return neighborsLinks;
    }

    public ModelLinks getParents(ModelObject source, PatternLink link, PatternNode neighborNode)
    {
        return getParents(source, link, neighborNode, null);
    }

    public ModelLinks getParents(ModelObject source,
                                 PatternLink patternLink,
                                 PatternNode neighborNode,
                                 PatternElementNumber nextSelectorNumber)
    {
        ModelLinks parentsLinks = ModelLinkFactory.createLinksList(getModel().getNeighborsAmount(source));

        int neighborsAmount = getModel().getNeighborsAmount(source);
        for (int i = 0; i < neighborsAmount; i++)
        {
            ModelLink modelLink = getModel().getNeighborAt(source, i);

            // Only links pointing into the source are parents. Example: a link with end1 A and
            // end2 B is a parent link of B, a child link of A, and a neighbor link of both.
            if (!modelLink.getEnd2().equals(source))
            {
                continue;
            }

            if (filter(modelLink, source, patternLink, neighborNode))
            {
                ModelObject neighbor = modelLink.getOtherEnd(source);
                if (filterRejected(nextSelectorNumber, neighbor))
                {
                    parentsLinks.add(modelLink);
                }
            }
        }

        return parentsLinks;
    }

    public ModelLinks getChildren(ModelObject source, PatternLink link, PatternNode neighborNode)
    {
        return getChildren(source, link, neighborNode, null);
    }

    public ModelLinks getChildren(ModelObject source,
                                  PatternLink patternLink,
                                  PatternNode neighborNode,
                                  PatternElementNumber nextSelectorNumber)
    {
        ModelLinks childrenLinks = ModelLinkFactory.createLinksList(getModel().getNeighborsAmount(source));

        int neighborsAmount = getModel().getNeighborsAmount(source);
        for (int i = 0; i < neighborsAmount; i++)
        {
            ModelLink modelLink = getModel().getNeighborAt(source, i);

            // Mirror of getParents: only links starting at the source are kept, so the other end
            // is always end2.
            if (!modelLink.getEnd1().equals(source))
            {
                continue;
            }

            if (filter(modelLink, source, patternLink, neighborNode))
            {
                ModelObject neighbor = modelLink.getOtherEnd(source);
                if (filterRejected(nextSelectorNumber, neighbor))
                {
                    childrenLinks.add(modelLink);
                }
            }
        }

        return childrenLinks;
    }

    /**
     * A null selector number disables rejection filtering. Otherwise the neighbor is dropped if
     * the rejected result already holds its ID under that number.
     */
    private boolean filterRejected(PatternElementNumber nextSelectorId, ModelObject neighbor)
    {
        if (nextSelectorId == null) return true;

        return !getRejected().contains(nextSelectorId, neighbor.getID());
    }

    /**
     * A link is kept only when both its own class and the class of the object at its other end
     * match.
     */
    private boolean filter(ModelLink modelLink, ModelObject source, PatternLink patternLink, PatternNode neighborNode)
    {
        if ( (filterLink(modelLink, patternLink)) &&
             (filterObject(modelLink, source, neighborNode)))
        {
            return true;
        }

        return false;
    }

    private boolean filterObject(ModelLink modelLink, ModelObject source, PatternNode neighborNode)
    {
        ModelObject modelNeighbor = modelLink.getOtherEnd(source);

        String testedClass = modelNeighbor.getType();

        return filterClass(neighborNode, testedClass);
    }

    private boolean filterLink(ModelLink modelLink, PatternLink patternLink)
    {

        // The outcome depends only on the link's class matching the pattern link's class
        // condition.
        String testedClass = modelLink.getType();

        if (!filterClass(patternLink, testedClass))
        {
            return false;
        }

        if (patternLink.getCondition().getIdsCondition() == null)
        {
            return true;
        }

        return true;
    }

    /**
     * The pattern element must have a condition with a class condition; a missing one fails with a
     * NullPointerException. When the condition is derived, the class model decides via isTypeOf
     * whether the tested class is accepted. Otherwise the class name must equal the tested type
     * exactly, so "a" never matches a subtype of "a".
     */
    private boolean filterClass(PatternElement patternElement, String testedClass)
    {
        String elementType = patternElement.getCondition().getClassCondition().getClassName();
        boolean isDerived = patternElement.getCondition().getClassCondition().isDerived();
        if (isDerived)
        {
            return getClassModel().isTypeOf(elementType, testedClass);
        }
        else
        {
            return elementType.equals(testedClass);
        }
    }

    private ModelDataSourceTraverser getModel()
    {
        return _model;
    }

    private void setModel(ModelDataSourceTraverser model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException("Model was null.");
        }

        _model = model;
    }

    private DfsResult getRejected()
    {
        return _rejected;
    }

    private void setRejected(DfsResult rejected)
    {
        if (rejected == null)
        {
            throw new IllegalArgumentException("Rejected was null.");
        }

        _rejected = rejected;
    }

    private CmdbClassModel getClassModel()
    {
        return _classModel;
    }

    private void setClassModel(CmdbClassModel classModel)
    {
        if (classModel == null)
        {
            throw new IllegalArgumentException("Class model was null.");
        }

        _classModel = classModel;
    }
}
