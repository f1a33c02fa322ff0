/*
 * Acts as a counting gate: getPass waits until no locks are held and fewer than maxPass passes are
 * out. lock and unlock only change a counter, and while that counter is above zero no new pass is
 * granted. All state is guarded by the shared monitor given to the constructor, and the names of
 * holding threads are recorded for the status report.
 */
package com.melsaro.am.platform.processing.ble.core.impl.concurrency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PassThrough {
    private String _name;
    private int    _maxPass;
    private int    _lockCount;
    private int    _passCount;
    private Object _lockLock;
    private List   _passers = new ArrayList();
    private List   _lockers = new ArrayList();

    public PassThrough(String name, Object lockLock, int maxPass) {
        _name = name;
        _lockLock = lockLock;
        _maxPass = maxPass;
    }

    public void getPass() {
        synchronized (_lockLock) {
            // Loops because notifyAll on the shared monitor wakes the waiters of every gate, so
            // each waiter must recheck its own condition. For example, with maxPass 1 and one pass
            // out, a second caller waits until releasePass brings the count back to 0.
            while ((_lockCount > 0) || (_passCount >= _maxPass)) {
               try {
                   _lockLock.wait();
               } catch (InterruptedException ignore) {}
            }
            _passCount++;
            _passers.add(Thread.currentThread().getName());
        }
    }

    public void releasePass() {
        synchronized (_lockLock) {
            _passCount--;
            _lockLock.notifyAll();
            // Removes only one matching thread name, so a thread that holds two passes keeps one
            // entry.
            _passers.remove(Thread.currentThread().getName());
        }
    }

    public void lock() {
        synchronized (_lockLock) {
            _lockCount++;
            _lockers.add(Thread.currentThread().getName());
        }
    }

    public void unlock() {
        synchronized (_lockLock) {
            _lockCount--;
            _lockLock.notifyAll();
            _lockers.remove(Thread.currentThread().getName());
        }
    }

    public String getName() {
        return _name;
    }

    String getStatusString() {
        StringBuffer ret = new StringBuffer();
        fillInStatusString(ret);
        return ret.toString();
    }

    /**
     * Writes lines such as "  'Matching' pass:", then "    passed 1 time(s) by:", then one
     * indented thread name per holder, and the same layout for locks.
     */
    void fillInStatusString(StringBuffer buffer) {
        buffer.append("  '").append(_name).append("' pass: \n");
        buffer.append("    passed ").append(_passCount).append(" time(s) by: \n");
        for (Iterator iter = _passers.iterator(); iter.hasNext();) {
            buffer.append("      ").append(iter.next()).append("\n");
        }
        buffer.append("    locked ").append(_lockCount).append(" time(s) by: \n");
        for (Iterator iter = _lockers.iterator(); iter.hasNext();) {
            buffer.append("      ").append(iter.next()).append("\n");
        }

    }

}  //--  PassThrough
