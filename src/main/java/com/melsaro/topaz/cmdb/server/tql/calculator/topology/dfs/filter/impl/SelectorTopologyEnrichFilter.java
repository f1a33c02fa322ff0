/*
 * Accepts a model object when enough objects reached from it across one pattern link pass the next
 * selector. filter asks the DfsModel for the object's links in the configured direction,
 * restricted by the link pattern, the next pattern node and the next selector's element number. It
 * then gives those links to the next selector's select and compares the returned count with the
 * minimum. The constructor validates every setting and throws IllegalArgumentException on bad
 * input, so filter uses the settings without further checks.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

/**
 * Accepts an object only if the next selector accepts at least the minimum required number
 * of objects reached from it through the link in the given direction.
 */
public class SelectorTopologyEnrichFilter implements CmdbFilter {
    /**
     * These are the direction codes the constructor accepts: BOTH maps to getNeighbors, FORWARD to
     * getChildren and BACKWARD to getParents on the DfsModel, and any other int is rejected.
     */
    public static final int BOTH_DIRECTIONS = 0;
    public static final int FORWARD_DIRECTION = 1;
    public static final int BACKWARD_DIRECTION = 2;

    private DfsModel _model;
    private DfsSelector _nextSelector;
    /**
     * This value is never negative, because the setter rejects anything below zero.
     */
    private int _minRequiredObjects;
    private PatternLink _link;
    private PatternNode _nextPatternNode;
    private PatternElementNumber _linkElementNumber;
    private int _linkDirection;

    /**
     * The setters run in this order, and the first failing check aborts construction; nextSelector
     * is stored as given, without a check.
     */
    public SelectorTopologyEnrichFilter(DfsModel model, DfsSelector nextSelector, int minRequiredObjects, PatternLink link, PatternNode nextPatternNode, PatternElementNumber linkElementNumber, int linkDirection) {
        setModel(model);
        setNextSelector(nextSelector);
        setMinRequiredObjects(minRequiredObjects);
        setLink(link);
        setNextPatternNode(nextPatternNode);
        setLinkElementNumber(linkElementNumber);
        setLinkDirection(linkDirection);
    }

    public boolean filter(Object object) {
        if (object == null) {
            return false;
        }

        if (!(object instanceof ModelObject)) {
            return false;
        }

        ModelObject modelObject = (ModelObject) object;
        ModelLinks neighborsLinks = getNeighborLinks(modelObject);

        // The next selector receives the links, the source object and the link's element number;
        // filter uses only the count this call returns.
        int acceptedObjects = getNextSelector().select(neighborsLinks, modelObject, getLinkElementNumber());

        // For example, with a minimum of 2 a count of 1 rejects the object and a count of 3
        // accepts it; with a minimum of 0, any non-negative count accepts it.
        if (acceptedObjects >= getMinRequiredObjects()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The direction field chooses which DfsModel query runs, and each query gets the same link,
     * next pattern node and next selector number.
     */
    private ModelLinks getNeighborLinks(ModelObject modelObject) {
        if (BOTH_DIRECTIONS == getLinkDirection()) {
            ModelLinks neighborsLinks = getModel().getNeighbors(modelObject, getLink(), getNextPatternNode(), getNextSelectorNumber());
            return neighborsLinks;
        } else if (FORWARD_DIRECTION == getLinkDirection()) {
            ModelLinks neighborsLinks = getModel().getChildren(modelObject, getLink(), getNextPatternNode(), getNextSelectorNumber());
            return neighborsLinks;
        } else if (BACKWARD_DIRECTION == getLinkDirection()) {
            ModelLinks neighborsLinks = getModel().getParents(modelObject, getLink(), getNextPatternNode(), getNextSelectorNumber());
            return neighborsLinks;
        } else {
            // This branch is reached only if the field holds a value outside the three codes,
            // which setLinkDirection already prevents.
            throw new TqlException("Link direction = " + getLinkDirection() + " which is not an expected value. This value should have been prevented in the constructor already.");
        }
    }

    private DfsModel getModel() {
        return _model;
    }

    private void setModel(DfsModel model) {
        if (model == null) {
            throw new IllegalArgumentException("Model was null.");
        }
        _model = model;
    }

    private DfsSelector getNextSelector() {
        return _nextSelector;
    }

    private void setNextSelector(DfsSelector nextSelector) {
        _nextSelector = nextSelector;
    }

    private int getMinRequiredObjects() {
        return _minRequiredObjects;
    }

    private void setMinRequiredObjects(int minRequiredObjects) {
        if (minRequiredObjects < 0) {
            throw new IllegalArgumentException("The min required objects was negative = " + minRequiredObjects);
        }
        _minRequiredObjects = minRequiredObjects;
    }

    private PatternLink getLink() {
        return _link;
    }

    /**
     * The link must carry a condition whose class condition names a non-empty class, and each
     * missing level gets its own message.
     */
    private void setLink(PatternLink link) {
        if (link == null) {
            throw new IllegalArgumentException("Link was null.");
        } else if (link.getCondition() == null) {
            throw new IllegalArgumentException("Link condition was null.");
        } else if (link.getCondition().getClassCondition() == null) {
            throw new IllegalArgumentException("Link class condition was null.");
        } else if (link.getCondition().getClassCondition().getClassName() == null) {
            throw new IllegalArgumentException("Link class name was null.");
        } else if (link.getCondition().getClassCondition().getClassName().equals("")) {
            throw new IllegalArgumentException("Link class name was empty.");
        }

        _link = link;
    }

    private PatternNode getNextPatternNode() {
        return _nextPatternNode;
    }

    /**
     * The node the link leads to goes through the same chain of checks as the link.
     */
    private void setNextPatternNode(PatternNode nextPatternNode) {
        if (nextPatternNode == null) {
            throw new IllegalArgumentException("Next pattern node was null.");
        } else if (nextPatternNode.getCondition() == null) {
            throw new IllegalArgumentException("Next pattern node condition was null.");
        } else if (nextPatternNode.getCondition().getClassCondition() == null) {
            throw new IllegalArgumentException("Next pattern node class condition was null.");
        } else if (nextPatternNode.getCondition().getClassCondition().getClassName() == null) {
            throw new IllegalArgumentException("Next pattern node class name was null.");
        } else if (nextPatternNode.getCondition().getClassCondition().getClassName().equals("")) {
            throw new IllegalArgumentException("Next pattern node class name was empty.");
        }

        _nextPatternNode = nextPatternNode;
    }

    /**
     * This number is taken from the next selector each time it is needed, and it is the element
     * number passed to every DfsModel query.
     */
    private PatternElementNumber getNextSelectorNumber() {
        return getNextSelector().getElementNumber();
    }

    private PatternElementNumber getLinkElementNumber() {
        return _linkElementNumber;
    }

    private void setLinkElementNumber(PatternElementNumber linkElementNumber) {
        if (linkElementNumber == null) {
            throw new IllegalArgumentException("Link element number was null.");
        }
        _linkElementNumber = linkElementNumber;
    }

    private int getLinkDirection() {
        return _linkDirection;
    }

    /**
     * Only the three direction constants are accepted; a value such as 3 or -1 throws
     * IllegalArgumentException.
     */
    private void setLinkDirection(int linkDirection) {
        if (linkDirection != BOTH_DIRECTIONS && linkDirection != FORWARD_DIRECTION && linkDirection != BACKWARD_DIRECTION) {
            throw new IllegalArgumentException("Link direction = " + linkDirection + " which is not an expected value.");
        }

        _linkDirection = linkDirection;
    }
}
