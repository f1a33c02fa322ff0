package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsNodeFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorts each candidate object for one pattern element into the shared accepted or rejected result,
 * remembering decisions so an object is filtered at most once per result pair.
 */
class DfsSelectorImpl implements DfsSelector
{
    private PatternElementNumber _elementNumber;
    private DfsResult _accepted;
    private DfsResult _rejected;
    private DfsNodeFilter _nodeFilter;
    /**
     * Objects whose filter call is still running; a nested selection that reaches one of them
     * counts it as accepted instead of recursing forever.
     */
    private List _visited;


    /**
     * Initializes a new instance of the <code>DfsSelectorImpl</code> class.
     *
     * @param elementId  Associated Element ID.
     * @param accepted   Accepted objects infrastructure.
     * @param rejected   Rejected objects infrastructure.
     * @param nodeFilter  Filter the ensures accurate selection.
     */
    DfsSelectorImpl(PatternElementNumber elementId, DfsResult accepted, DfsResult rejected, DfsNodeFilter nodeFilter)
    {
        setElementNumber(elementId);
        setAccepted(accepted);
        setRejected(rejected);
        setNodeFilter(nodeFilter);
        // Visited starts empty and holds an object only while its own filter call runs.
        setVisited(new ArrayList());
    }

    /**
     * Evaluates and adds links.
     *
     * @param links links to evaluate
     * @param otherEnd the current node
     * @param linkElementNumber current link element number
     * @return returns the total number of accepted links; otherwise 0.
     */
    public int select(ModelLinks links, ModelObject otherEnd, PatternElementNumber linkElementNumber)
    {
        int acceptedCounter = 0;
        ReadOnlyIterator iter = links.getLinksIterator();
        while (iter.hasNext())
        {
            ModelLink link = (ModelLink) iter.next();
            // Each link is judged by the object at its far end from the current node.
            ModelObject object = link.getOtherEnd(otherEnd);
            // Each accepted object adds 1, so the sum equals the number of links whose far end was
            // accepted.
            acceptedCounter += selectObject(object, link, linkElementNumber);
        }

        return acceptedCounter;
    }

    /**
     * Evaluates and adds objects.
     *
     * @param objects objects to evaluate
     * @return returns the total number selected; otherwise 0.
     */
    public int select(ModelObjects objects)
    {
        int acceptedCounter = 0;
        ReadOnlyIterator iter = objects.getObjectsIterator();
        while (iter.hasNext())
        {
            ModelObject object = (ModelObject) iter.next();
            acceptedCounter += selectObject(object);
        }

        return acceptedCounter;
    }


    /**
     * Evaluates and adds a model object to the correct set.
     *
     * @param object model object to evaluate
     * @return returns 1 if successful; however, 0 otherwise.
     */
    private int selectObject(ModelObject object)
    {
    // Null link and link number mean only the object is recorded, since acceptlLink skips a null
    // link.
    return this.selectObject(object, null, null);
    }

    /**
     * Evaluates and adds a model object to the correct set.
     *
     * @param object model object to evaluate
     * @param link link to add
     * @param linkElementNumber current link element number
     * @return returns 1 if successful; however, 0 otherwise.
     */
    private int selectObject(ModelObject object, ModelLink link, PatternElementNumber linkElementNumber)
    {
        int accepted = 0;

        // Checked first because an object under evaluation is in neither result yet; treating it
        // as accepted stops cycles through the filter.
        if (this.getVisited().contains(object))
        {
            this.acceptlLink(link, linkElementNumber);
            accepted = 1; // should be considered accepted though we visited it before.
        }
        else if (this.getAccepted().contains(getElementNumber(), object.getID()))
        {
            this.acceptlLink(link, linkElementNumber);
            accepted = 1; // already have it so can't and don't need to re-evaluate
        }
        else if (this.getRejected().contains(getElementNumber(), object.getID()))
        {
            // no op! We've already decided.
        }
        else
        {
            // marked as currently evaluating
            this.getVisited().add(object);

            if (getNodeFilter().filter(object))
            {
                // The object is stored under this selector's element number, while the link goes
                // under the caller's link number.
                this.getAccepted().addObject(getElementNumber(), object);
                this.acceptlLink(link, linkElementNumber);
                accepted = 1;
            }
            else
            {
                this.getRejected().addObject(getElementNumber(), object);
            }
            
            // done evaluating
            this.getVisited().remove(object);
        }
        
        return accepted;
    }

    /**
     * Adds the link if not null
     *
     * @param link the link
     * @param linkElementNumber the element number of the link
     */
    private void acceptlLink(ModelLink link, PatternElementNumber linkElementNumber)
    {
        if (link != null)
        {
            // Only accepted links are stored; a rejected far end leaves its link out of the
            // result.
            this.getAccepted().addLink(linkElementNumber, link);
        }
    }

    /**
     * Gets associated element number.
     *
     * @return Associated element number for this selector.
     */
    public PatternElementNumber getElementNumber()
    {
        return _elementNumber;
    }

    /**
     * Return accepted TQL objects.
     *
     * @return TQL objects that have successfully
     *         passed the selection process.
     */
    private DfsResult getAccepted()
    {
        return _accepted;
    }

    /**
     * Set accepted TQL objects.
     *
     * @param accepted TQL Objects that are the accepted type.
     */
    private void setAccepted(DfsResult accepted)
    {
        if (accepted == null)
        {
            throw new IllegalArgumentException("Accepted was null.");
        }

        this._accepted = accepted;
    }

    /**
     * Return rejected TQL objects.
     *
     * @return TQL objects that have successfully
     *         failed the selection process.
     */
    private DfsResult getRejected()
    {
        return _rejected;
    }

    /**
     * Set rejected TQL objects.
     *
     * @param rejected TQL Objects that are the rejected type.
     */
    private void setRejected(DfsResult rejected)
    {
        if (rejected == null)
        {
            throw new IllegalArgumentException("Rejected was null.");
        }

        this._rejected = rejected;
    }

    /**
     * Set element number.
     *
     * @param elementId Associated element id to reference
     *                  the associated element that this
     *                  class is responsible for collecting.
     */
    private void setElementNumber(PatternElementNumber elementId)
    {
        if (elementId == null)
        {
            throw new IllegalArgumentException("Element id was null.");
        }

        _elementNumber = elementId;
    }


    /**
     * Gets the node filter instance.
     *
     * @return  node filter instance utilized
     *          by the selector
     */
    public DfsNodeFilter getNodeFilter()
    {
        return _nodeFilter;
    }

    /**
     * Set the node filter that the
     * selector will utilize to select objects.
     *
     * @param nodeFilter A node filter instance.
     */
    private void setNodeFilter(DfsNodeFilter nodeFilter)
    {
        if (nodeFilter == null)
        {
            throw new IllegalArgumentException("Node filter was null.");
        }

        this._nodeFilter = nodeFilter;
    }

    /**
     * Visited is a list, so contains and remove scan linearly and compare by equals.
     */
    private List getVisited()
    {
        return _visited;
    }

    private void setVisited(List visited)
    {
        _visited = visited;
    }
}
