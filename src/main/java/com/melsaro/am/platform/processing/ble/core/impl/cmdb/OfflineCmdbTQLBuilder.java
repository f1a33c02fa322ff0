/*
 * Adds a condition on SLA data to the base pattern when the customer context carries sub-context
 * IDs. getPattern first takes the pattern from the superclass and turns each sub-context's CMDB
 * object ID into a string. It then finds the dimension_of, association and logical_event_of link
 * elements in that pattern. These, with the ID strings and optional time bounds, go to SlmAccess,
 * which builds the pattern that is returned. With no sub-context IDs, the superclass pattern is
 * returned as is.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.BLESubContextID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

import java.util.ArrayList;
import java.util.List;

public class OfflineCmdbTQLBuilder extends AbstractCmdbTQLBuilder {

    protected Pattern getPattern(BLECustomerContext customerContext, CmdbAccess cmdbAccess)
            throws BLEConfigurationException {
        Pattern pattern = super.getPattern(customerContext, cmdbAccess);
        List subContextIds;

        if (customerContext == null)
            throw new BLEConfigurationException("Null value of customerContext parameter was received");

        subContextIds = customerContext.getSubContextIds();
        // A null or empty list skips the whole condition step.
        if ((subContextIds != null) && (subContextIds.size() > 0)) {
            List vals = new ArrayList(subContextIds.size());

            for (int i = 0; i < subContextIds.size(); i++) {
                // Each entry must be a BLESubContextID, otherwise the cast throws
                // ClassCastException.
                vals.add(((BLESubContextID) subContextIds.get(i)).getCMDBObjectID().toString());
            }
            // Looked up on every call from this customer's pattern, so its own element numbers are
            // used.
            List elementsForCondition = this.findElementSelectorForCondition(cmdbAccess, pattern);

            // An empty list means none of the three link classes appears in the pattern. For
            // example, a pattern with two dimension_of links and one association link yields three
            // selectors and passes this check.
            if (elementsForCondition.size() == 0)
                throw new BLEConfigurationException("Failed to find number of 'dimension of' element in TQL");


            // Both bounds come from the same time period. Without a period, from and to stay null
            // and are passed on as null. With one, start and end are read as milliseconds by Date.
            java.util.Date from = null;
            if (customerContext.getTimePeriod() != null) {
                from = new java.util.Date(customerContext.getTimePeriod().start());
            }
            java.util.Date to = null;
            if (customerContext.getTimePeriod() != null) {
                to = new java.util.Date(customerContext.getTimePeriod().end());
            }

            // The pattern built by SlmAccess replaces the superclass pattern as the result.
            pattern = new SlmAccess().createPatternWithConditionOnSla(cmdbAccess, pattern, elementsForCondition, vals, from, to);
        }
        return pattern;
    }

    /*
    * Find the number of the elements in TQL that used for specify the condition
     */
    private List findElementSelectorForCondition(CmdbAccess cmdbAccess, Pattern pattern) {
        // Selectors are collected in a fixed order: dimension_of, then association, then
        // logical_event_of. All of them use the context_id property and the LINK type. Only the
        // logical_event_of ones pass the extra true flag.
        List allNeedElements = new ArrayList();

        //create the information about the element in 'dimension of" relation ship that will serve as conditionProvider
        List elementNumbers = cmdbAccess.findElementNumberInPattern(pattern, "dimension_of");
        for (int i = 0; i < elementNumbers.size(); i++) {
            // Element numbers come back as Integer objects and are unboxed before use; any other
            // element type would fail the cast.
            allNeedElements.add(new SelectorForPatternCondition(((Integer) elementNumbers.get(i)).intValue(),
                    "dimension_of", "context_id", SelectorForPatternCondition.ElementTypes.LINK));
        }

        elementNumbers = cmdbAccess.findElementNumberInPattern(pattern, "association");
        for (int i = 0; i < elementNumbers.size(); i++) {
            allNeedElements.add(new SelectorForPatternCondition(((Integer) elementNumbers.get(i)).intValue(),
                    "association", "context_id", SelectorForPatternCondition.ElementTypes.LINK));
        }

        elementNumbers = cmdbAccess.findElementNumberInPattern(pattern, "logical_event_of");
        for (int i = 0; i < elementNumbers.size(); i++) {
            allNeedElements.add(new SelectorForPatternCondition(((Integer) elementNumbers.get(i)).intValue(),
                    "logical_event_of", "context_id", SelectorForPatternCondition.ElementTypes.LINK, true));
        }
        return allNeedElements;
    }


}
