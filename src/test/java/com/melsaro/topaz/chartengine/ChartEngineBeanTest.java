/*
 * Checks that calling ejbRemove on one ChartEngineBean still leaves a new bean able to return a
 * bar chart.
 */
package com.melsaro.topaz.chartengine;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class ChartEngineBeanTest {

    @Test
    public void removingOneBeanLeavesTheOthersWorking() throws Exception {
        new ChartEngineBean().ejbRemove();

        assertNotNull(new ChartEngineBean().getChart("bar", "<data/>", "<chart/>", 0));
    }
}
