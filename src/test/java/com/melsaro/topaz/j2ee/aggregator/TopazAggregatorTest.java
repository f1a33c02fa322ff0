/*
 * Checks that initTopazTime, called every 100 ms for about 1.6 seconds, reads the database time
 * again after a second has passed. A proxy ServerTBP answers with a clock that grows by 1000 on
 * each read. The static last-init time is reset before the aggregator is fetched.
 */
package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.tmc.bizprocess.server.ServerTBP;
import com.melsaro.topaz.tmc.response.TMCStringResponse;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

/**
 * The Topaz time is read from the database again once a second has passed.
 */
public class TopazAggregatorTest {

    @Test
    public void frequentCallsStillRefreshTheTimeEverySecond() throws Exception {
        // Uses a one-element array so the lambda can change the fake clock. Each
        // getDatabaseLocalTime call adds 1000 before it answers.
        final long[] millis = {1000000L};
        TopazAggregator.mServerTBP = (ServerTBP) Proxy.newProxyInstance(ServerTBP.class.getClassLoader(),
                new Class[]{ServerTBP.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getDatabaseLocalTime")) {
                        millis[0] += 1000;
                        return new TMCStringResponse(String.valueOf(millis[0]));
                    }
                    return null;
                });
        // This static field is shared by the class, so a value left from an earlier run would
        // change when the next read happens.
        TopazAggregator.mLastTimeInited = 0;
        TopazAggregator aggregator = TopazAggregator.getInstance(1, 1, "topazTimeTest");

        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 1600) {
            aggregator.initTopazTime();
            Thread.sleep(100);
        }

        // Two reads take the fake clock from 1000000 to 1002000, and 1002 is that value divided by
        // 1000. One read would give 1001 and three reads 1003.
        assertEquals(1002L, BaseAggregator.getTopazTime());
    }
}
