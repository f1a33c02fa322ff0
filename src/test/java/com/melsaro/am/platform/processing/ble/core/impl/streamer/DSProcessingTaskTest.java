/*
 * Checks that when building a chunk query fails inside a worker task, the streamer's reader gets
 * ChunkRetrieveException rather than an end-of-data result. The engine proxy serves a settings
 * adapter that answers 30 to every call, and hands out an executor that runs each task on a new
 * thread. The streamer then loads one hour of data for one sample type with no metadata.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer;

import static org.junit.Assert.fail;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.SettingsAdapter;
import com.melsaro.am.platform.processing.ble.core.impl.persist.io.ChunkRetrieveException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Date;

import org.junit.Test;

public class DSProcessingTaskTest {

    /**
     * The ten-second timeout turns a getNextChunk that never returns into a failure.
     */
    @Test(timeout = 10000)
    public void failedQueriesReachTheReaderAsChunkRetrieveException() throws Exception {
        final Executor pool = new Executor() {
            public void execute(Runnable task) {
                new Thread(task).start();
            }
        };
        final SettingsAdapter settings = (SettingsAdapter)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {SettingsAdapter.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return Integer.valueOf(30);
                    }
                });
        Engine engine = (Engine)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Engine.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Any method other than getSettingsAdapter returns the executor.
                        return method.getName().equals("getSettingsAdapter") ? (Object)settings : pool;
                    }
                });
        // No metadata is loaded for the sample type, so building its query fails in the task.
        DSSampleTypeWrapperList samples = new DSSampleTypeWrapperList();
        samples.add(new DSSampleTypeWrapper("customer", "trans_t", null));
        BLEDataStreamerImpl streamer = new BLEDataStreamerImpl(engine);
        // The range runs from the epoch to one hour later (3,600,000 ms), with 5 as the last
        // argument.
        streamer.startLoadData(new Date(0), new Date(3600000), samples, 5);
        try {
            streamer.getNextChunk();
            fail("the failure was read as the end of the data");
        }
        catch (ChunkRetrieveException expected) {
        }
        finally {
            // shutdown is in finally, so it runs whether the exception came or not.
            streamer.shutdown();
        }
    }
}
