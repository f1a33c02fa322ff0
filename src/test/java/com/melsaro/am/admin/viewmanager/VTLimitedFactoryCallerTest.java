package com.melsaro.am.admin.viewmanager;

import com.melsaro.am.admin.viewtraverse.element.VTSymbolCountFactory;

import org.junit.Test;

/**
 * The view traverse factories may only be used from the view traverse packages.
 */
public class VTLimitedFactoryCallerTest {

    @Test(expected = IllegalAccessError.class)
    public void callerOutsideTheViewTraversePackagesIsRefused() {
        // This test sits outside the view traverse packages, so getInstance must throw
        // IllegalAccessError.
        VTSymbolCountFactory.getInstance();
    }
}
