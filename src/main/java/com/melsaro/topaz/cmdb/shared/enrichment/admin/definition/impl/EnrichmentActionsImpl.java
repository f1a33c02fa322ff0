/*
 * Holds an ordered list of enrichment actions on top of AbstractMementoList and answers lookups
 * over it. add and remove accept only non-null EnrichmentAction instances. The object and link
 * views are built by copying the matching actions into a fresh mutable list and returning that
 * list's iterator. The typed node-number lookups search those views. Two lists are equal when they
 * have the same size and each contains every element of the other, so order is ignored.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.EmptyIterator;

import java.util.Iterator;

class EnrichmentActionsImpl extends AbstractMementoList implements EnrichmentActions {

    public EnrichmentActionsImpl() {
    }

    /**
     * With actions A and B, the result is "action:  A B": each action's text is appended after a
     * single space, so a space also follows the colon.
     */
    public String toString() {
        StringBuffer sf = new StringBuffer();
        sf.append("action: ");

        for (ReadOnlyIterator iteriterActions = getElementsIterator(); iteriterActions.hasNext();) {
            sf.append(" " + iteriterActions.next().toString());
        }

        return sf.toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof EnrichmentActions)) return false;

        final EnrichmentActions enrichmentActions = (EnrichmentActions) obj;
        // The size check and the two containment passes below make equality independent of the
        // order of the actions.
        if (enrichmentActions.size() != this.size()) return false;


        ReadOnlyIterator iteriterActions = this.getElementsIterator();
        for (; iteriterActions.hasNext();) {
            EnrichmentAction enrichmentAction = (EnrichmentAction)iteriterActions.next();
            if (!enrichmentActions.contains(enrichmentAction)) return false;
        }

        iteriterActions = enrichmentActions.getElementsIterator();
        for (; iteriterActions.hasNext();) {
            EnrichmentAction enrichmentAction = (EnrichmentAction)iteriterActions.next();
            if (!this.contains(enrichmentAction)) return false;
        }

        return true;
    }

    /**
     * Rejects null and any bean that is not an EnrichmentAction with IllegalArgumentException
     * before delegating to the base list; this keeps the EnrichmentAction casts in the lookup
     * methods from failing.
     */
    public void add(CmdbBeanData enrichmentAction) {
        if (enrichmentAction == null)
            throw new IllegalArgumentException("Attempt to append null to enrichmentActions");
        if (!(enrichmentAction instanceof EnrichmentAction))
            throw new IllegalArgumentException("Attempt to append " + enrichmentAction.getClass() + " to enrichmentActions");

        super.add(enrichmentAction);
    }

    /**
     * Applies the same type guard as add, then returns whatever the base list reports for the
     * removal.
     */
    public boolean remove(CmdbBeanData enrichmentAction) {
        if (enrichmentAction == null)
            throw new IllegalArgumentException("Attempt to remove null from enrichmentActions");
        if (!(enrichmentAction instanceof EnrichmentAction))
            throw new IllegalArgumentException("Attempt to remove " + enrichmentAction.getClass() + " from enrichmentActions");

        return super.remove(enrichmentAction);
    }

    /**
     * An empty list returns the shared empty iterator at once. Otherwise each call fills a new
     * mutable list with the EnrichmentObject actions, in list order, and iterates over that list.
     */
    public ReadOnlyIterator getEnrichmentObjectsIterator() {
        if (isEmpty()) return EmptyIterator.getInstance();

        EnrichmentActions enrichmentObjects = EnrichmentActionFactory.createEnrichmentMutableActions();
        for (Iterator iterActions = iterator(); iterActions.hasNext();) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (enrichmentAction instanceof EnrichmentObject) enrichmentObjects.add(enrichmentAction);
        }

        return enrichmentObjects.getElementsIterator();
    }

    /**
     * Uses the same filtering as the object view, but keeps only EnrichmentLink actions.
     */
    public ReadOnlyIterator getEnrichmentLinksIterator() {
        if (isEmpty()) return EmptyIterator.getInstance();

        EnrichmentActions enrichmentLinks = EnrichmentActionFactory.createEnrichmentMutableActions();
        for (Iterator iterActions = iterator(); iterActions.hasNext();) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (enrichmentAction instanceof EnrichmentLink) enrichmentLinks.add(enrichmentAction);
        }

        return enrichmentLinks.getElementsIterator();
    }

    /**
     * Returns the first action, in list order, whose node number equals the argument, or null when
     * none matches.
     */
    public EnrichmentAction getEnrichmentActionByNodeNumber(PatternElementNumber elementNumber) {
        if (isEmpty()) return null;

        for (Iterator iterActions = iterator(); iterActions.hasNext();) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (enrichmentAction.getNodeNumber().equals(elementNumber)) return enrichmentAction;
        }

        return null;
    }

    /**
     * Searches only the object view, so a link with the same node number is skipped; null is
     * returned when no object matches.
     */
    public EnrichmentObject getEnrichmentObjectByNodeNumber(PatternElementNumber elementNumber) {
        for (ReadOnlyIterator iterActions = getEnrichmentObjectsIterator(); iterActions.hasNext();) {
            EnrichmentObject enrichmentObject = (EnrichmentObject) iterActions.next();
            if (enrichmentObject.getNodeNumber().equals(elementNumber)) return enrichmentObject;
        }

        return null;
    }

    public EnrichmentLink getEnrichmentLinkByNodeNumber(PatternElementNumber elementNumber) {
        for (ReadOnlyIterator iterActions = getEnrichmentLinksIterator(); iterActions.hasNext();) {
            EnrichmentLink enrichmentLink = (EnrichmentLink) iterActions.next();
            if (enrichmentLink.getNodeNumber().equals(elementNumber)) return enrichmentLink;
        }
        return null;
    }

    /**
     * Returns the zero-based position of the first match, or -1 when there is none; for example,
     * with node numbers 3, 5, 5 a query for 5 yields 1.
     */
    public int getEnrichmentActionIndexByNodeNumber(PatternElementNumber elementNumber) {
        if (isEmpty()) return -1;

        int index = 0;
        for (Iterator iterActions = iterator(); iterActions.hasNext();) {
            EnrichmentAction enrichmentAction = (EnrichmentAction) iterActions.next();
            if (enrichmentAction.getNodeNumber().equals(elementNumber)) return index;
            index++;
        }

        return -1;
    }

    /**
     * Returns a new mutable list seeded from this one through the factory.
     */
    public EnrichmentMutableActions toEnrichmentMutableActions() {
        return EnrichmentActionFactory.createEnrichmentMutableActionsFrom(this);
    }
}
