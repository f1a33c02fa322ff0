package com.melsaro.topaz.security.authorization.engine.support;

import static org.junit.Assert.assertTrue;

import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.vo.Operation;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * A result equal to a plain operation is found by it in a hash set.
 */
public class OperationResultTest {

    @Test
    public void resultWithFlagIsFoundByEqualOperationInHashSet() {
        Operation view = new Operation("Folder", "VIEW", OperationApplies.TO_INSTANCE);
        Set set = new HashSet();
        set.add(new OperationResult(view, true));
        assertTrue(set.contains(view));
    }
}
