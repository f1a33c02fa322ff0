/*
 * Creates threads for the oswego concurrency library's ThreadFactory interface, naming each one
 * from a common prefix plus a running index, such as "Worker-0" then "Worker-1". Every thread sets
 * the given log context before it runs its task.
 */
package com.melsaro.am.platform.processing.ble.core.impl.concurrency;

import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;

public class BLEThreadFactory implements ThreadFactory {
    private int _idx;
    private String _commonName;
    private LogContextType _logContextType;

    public BLEThreadFactory(String commonName, LogContextType logContextType) {
        _commonName = commonName;
        _logContextType = logContextType;
    }  //--  BLEThreadFactory

    public Thread newThread(final Runnable command) {
        return new Thread(new Runnable() {
            public void run() {
                BLELogFactory.setThreadLogContext(_logContextType);
                command.run();
            }
        }, _commonName + "-" + getThreadIDX());
    }  //--  newThread

    /**
     * Synchronized so that concurrent newThread calls cannot receive the same index.
     */
    private int getThreadIDX() {
        synchronized (BLEThreadFactory.this) {
            int idx = _idx++;
            return idx;
        }
    }  //--  getThreadIDX

}  //--  BLEThreadFactory
