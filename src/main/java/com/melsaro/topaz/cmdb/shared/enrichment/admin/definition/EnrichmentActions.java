/*
 * Declares read access to an enrichment's list of actions as a MementoList. It offers separate
 * iteration over object actions and link actions. It also offers lookup by pattern element number
 * of an action, its object or link form, or its position in the list. toEnrichmentMutableActions
 * gives the editable form of the same actions.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

import com.melsaro.topaz.cmdb.shared.common.memento.MementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableActions;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * The actions of an enrichment, each on its own node number.
 */
public interface EnrichmentActions extends MementoList {

    /**
     * Name this kind of bean is stored under in the memento repository.
     */
    String ENRICHMENT_ACTIONS = "EnrichmentActionsImpl";

    ReadOnlyIterator getEnrichmentObjectsIterator();
    ReadOnlyIterator getEnrichmentLinksIterator();
    EnrichmentAction getEnrichmentActionByNodeNumber(PatternElementNumber elementNumber);
    EnrichmentObject getEnrichmentObjectByNodeNumber(PatternElementNumber elementNumber);
    EnrichmentLink getEnrichmentLinkByNodeNumber(PatternElementNumber elementNumber);
    /**
     * Gives the action's position in the list rather than the action itself.
     */
    int getEnrichmentActionIndexByNodeNumber(PatternElementNumber elementNumber);
    EnrichmentMutableActions toEnrichmentMutableActions();
}
