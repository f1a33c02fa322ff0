/*
 * Called from within the view traverse packages, getInstance succeeds and its factory creates an
 * object.
 */
package com.melsaro.am.admin.viewtraverse.element;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class VTSymbolCountFactoryTest {

    @Test
    public void callerInsideTheViewTraversePackagesGetsTheFactory() {
        assertNotNull(VTSymbolCountFactory.getInstance().create(3));
    }
}
