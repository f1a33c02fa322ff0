/*
 * Builds the additions and removals that a pattern change causes by copying, from the current
 * result, the objects or links of each element the diff makes visible or invisible. Both change
 * methods run the same loop: each element must exist in the new pattern graph, or
 * IllegalArgumentException is thrown. Nodes contribute their objects and links contribute their
 * links. The change result is created only when something non-empty is found, so if nothing is
 * copied, the shared empty result is wrapped instead.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.impl;

import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlDefinitionCalculator;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.EmptyTqlServerResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.util.PatternDiff;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Definition calculator implementation.
 * <p/>
 * It works by adding  all the visible element from diff and removing all the invisible ones.
 *
 */
class TqlDefinitionCalculatorImpl implements TqlDefinitionCalculator {
    /**
     * The diff is not used; the current result is returned unchanged.
     */
    public TqlResult calculate(PatternDiff patternDiff, TqlResult currentResult) {
        return currentResult;
    }

    public TqlResultChange  getAdded(PatternDiff patternDiff, TqlResult currentResult) {
        TqlModifiableResult added = null;
        PatternGraph patternGraph = patternDiff.getNewPattern().getPatternGraph();
        for (ReadOnlyIterator iter = patternDiff.getNewVisibileElementsIterator(); iter.hasNext();) {
            PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
            // Elements are checked against the new pattern's graph, not the old one.
            if (!patternGraph.hasDefinitionElement(elementNumber)) {
                throw new IllegalArgumentException(elementNumber + " is marked as visible but is not in the pattern graph.");
            }
            if (patternGraph.isNode(elementNumber)) {
                ModelObjects addedObjects = currentResult.getObjects(elementNumber);
                added = addToResult(added, addedObjects, elementNumber);
            } else {
                ModelLinks addedLinks = currentResult.getLinks(elementNumber);
                added = addToResult(added, addedLinks, elementNumber);
            }

        }
        // Null means no visible element had any objects or links in the current result, including
        // the case where there are no visible elements.
        if (added == null) {
            return TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
        }
        return TqlResultChangeFactory.create(added);
    }

    public TqlResultChange getRemoved(PatternDiff patternDiff, TqlResult currentResult) {
        TqlModifiableResult removed = null;
        PatternGraph patternGraph = patternDiff.getNewPattern().getPatternGraph();
        // Same walk as getAdded, but over the elements the diff makes invisible; their current
        // objects and links form the removed change.
        for (ReadOnlyIterator iter = patternDiff.getNewInvisibileElementsIterator(); iter.hasNext();) {
            PatternElementNumber elementNumber = (PatternElementNumber)iter.next();
            if (!patternGraph.hasDefinitionElement(elementNumber)) {
                throw new IllegalArgumentException(elementNumber + " is marked as visible but is not in the pattern graph.");
            }
            if (patternGraph.isNode(elementNumber)) {
                ModelObjects addedObjects = currentResult.getObjects(elementNumber);
                removed = addToResult(removed, addedObjects, elementNumber);
            } else {
                ModelLinks addedLinks = currentResult.getLinks(elementNumber);
                removed = addToResult(removed, addedLinks, elementNumber);
            }

        }
        if (removed == null) {
            return TqlResultChangeFactory.create(EmptyTqlServerResult.getInstance());
        }
        return TqlResultChangeFactory.create(removed);

    }


    /**
     * Returns the given result untouched for null or empty objects, so a null result stays null
     * until there is data; for example, if the first node has 0 objects and the second has 3, a
     * new result is created holding those 3.
     */
    private TqlModifiableResult addToResult(TqlModifiableResult result, ModelObjects modelObjects, PatternElementNumber elementNumber) {
        if ((modelObjects == null) || (modelObjects.size() == 0)) {
            return result;
        }
        TqlModifiableResult modifiableResult = result;
        if (modifiableResult == null) {
            modifiableResult = TqlResultServerFactory.createModifiableResult();
        }
        modifiableResult.addObjects(elementNumber, modelObjects);
        return modifiableResult;
    }

    /**
     * Links counterpart of the objects overload, with the same lazy creation and the same skip on
     * null or empty input.
     */
    private TqlModifiableResult addToResult(TqlModifiableResult result, ModelLinks modelLinks, PatternElementNumber elementNumber) {
        if ((modelLinks == null) || (modelLinks.size() == 0)) {
            return result;
        }
        TqlModifiableResult modifiableResult = result;
        if (modifiableResult == null) {
            modifiableResult = TqlResultServerFactory.createModifiableResult();
        }
        modifiableResult.addLinks(elementNumber, modelLinks);
        return modifiableResult;
    }

}
