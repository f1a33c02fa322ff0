/*
 * Checked exception reporting that chart generation produced no result in time.
 */
package com.melsaro.topaz.chartengine;

public class ChartEngineTimeOut extends Exception
{
    public ChartEngineTimeOut(String mes)
    {
        super(mes);
    }
}
