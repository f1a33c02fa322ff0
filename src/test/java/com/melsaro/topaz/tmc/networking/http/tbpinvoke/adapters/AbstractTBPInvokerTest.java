/*
 * Drives TimeTBP through an anonymous AbstractTBPInvoker whose createTBPInstance always returns
 * the same object. Because the test holds that object, it can read back the value the invoker
 * converted from the string parameter.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import static org.junit.Assert.assertEquals;

import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParamsMapImpl;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.util.Collections;

import org.junit.Test;

public class AbstractTBPInvokerTest
{
    public static class TimeTBP
    {
        public long time;

        public TMCResponse setTime(long time)
        {
            this.time = time;
            // The invoker's response is not checked, so returning null is enough here.
            return null;
        }
    }

    @Test
    public void aLongParameterBeyondTheIntRangeReachesTheMethod() throws Throwable
    {
        final TimeTBP tbp = new TimeTBP();
        AbstractTBPInvoker invoker = new AbstractTBPInvoker("Time") {
            protected Object createTBPInstance(InvokeRequestParams params)
            {
                return tbp;
            }
        };
        // 5000000000 is above Integer.MAX_VALUE (2147483647). Getting it back exactly shows the
        // string became a long without passing through an int.
        invoker.handleRequest("setTime", new InvokeRequestParamsMapImpl(
            Collections.singletonList("time"), Collections.singletonMap("time", "5000000000")));
        assertEquals(5000000000L, tbp.time);
    }
}
