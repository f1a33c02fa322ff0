/*
 * Checks that a rule whose selector a resolver rejects is counted as an error in the log error
 * counter of the unknown context. The selector is overridden to answer GT for a string value, and
 * the counter is read before and after addRule.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf;

import static org.junit.Assert.assertEquals;

import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.resolvers.DNFResolverFactory;
import com.melsaro.am.platform.processing.ble.expression.Operation;

import java.util.Collections;

import org.junit.Test;

/**
 * Rules whose selector a resolver rejects.
 */
public class ResolversContainerTest {

    @Test
    public void rejectedSelectorIsReportedAsError() {
        // getOperation is overridden so the selector compares the text value fast with GT, an
        // ordering operation.
        Selector selector = new Selector("response_time", "fast") {
            public Operation getOperation() {
                return Operation.GT;
            }
        };
        DNFRule rule = new DNFRule(null, Collections.singletonList(selector));
        ResolversContainer container = new ResolversContainer(new Integer(0), new DNFResolverFactory(), rule);
        // The counter may already be above zero, so the check compares against this reading rather
        // than a fixed number.
        int errors = BLELogFactory.getErrorsCounter(LogContextType.UNKNOWN);

        container.addRule(rule);

        assertEquals(errors + 1, BLELogFactory.getErrorsCounter(LogContextType.UNKNOWN));
    }
}
