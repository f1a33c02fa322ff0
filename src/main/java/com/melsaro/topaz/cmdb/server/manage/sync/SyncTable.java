/*
 * Keeps one waiting session per synchronous request id and carries out the hand-off between the
 * requesting thread and the thread that delivers the response. The requester queues the request
 * and waits on the session's own lock. putResponseAndWakeUp stores the response in the session and
 * notifies that same lock. Sessions live in a Hashtable, whose methods are synchronized, and are
 * removed once the wait ends, however it ends. add must run before
 * sendRequestAndWaitingForResponse for the same id.
 */
package com.melsaro.topaz.cmdb.server.manage.sync;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.CmdbSession;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbSessionImpl;

import java.util.Hashtable;

class SyncTable {
    private static Log _logger = LogFactory.getEasyLog((SyncTable.syncTableClass == null ? (syncTableClass = loadClass("com.melsaro.topaz.cmdb.server.manage.sync.SyncTable")) : SyncTable.syncTableClass));

    /**
     * Maps request id to its SyncSession while a requester is waiting.
     */
    private Hashtable _watingSessions;
    /**
     * Milliseconds, handed straight to Object.wait.
     */
    private long _waitingTimeout;

    SyncTable(long waitingTimeout) {
        setWatingSessions(new Hashtable());
        setWaitingTimeout(waitingTimeout);
    }

    /**
     * Duplicate ids are rejected because a second session would replace the first, and the first
     * waiter's lock could then never be notified.
     */
    public void add(CmdbRequest reqest) {
        SyncSession sessionWrapper = new SyncSession(reqest);
        if (getWatingSessions().get(reqest.getID()) != null) {
            CmdbRequest existingRequest = ((SyncSession)getWatingSessions().get(reqest.getID())).getReqest();
            String error = "!!!!!!!! REQUEST WITH ID " + reqest.getID() + " already exist !!!!!!!!!\n existing request: " + existingRequest + "\n new request: " + reqest;
            _logger.error(error);
            throw new CmdbResponseException(error);
        }
        getWatingSessions().put(reqest.getID(), sessionWrapper);
    }

    /**
     * Null and unknown ids both throw CmdbException; the unknown case attaches a fresh exception
     * so the log shows where the lookup came from.
     */
    private SyncSession get(String id) throws CmdbException{
        if (id == null) {
            throw new CmdbException("Asking for session with 'null' id");
        }
        SyncSession sessionWrapper = (SyncSession) getWatingSessions().get(id);

        if (sessionWrapper == null) {
            throw new CmdbException(
                    "Request [id=" + id + "] doesn't exist in sync table",
                    new Exception("this is exception for stack trace"));
        }
        return sessionWrapper;
    }

    private Object getLock(String id) throws CmdbException {
        return get(id).getSessionLock();
    }

    /**
     * Returns null if the id is not present.
     */
    private CmdbSession remove(String id) {
        return (CmdbSession) getWatingSessions().remove(id);
    }

    private void setResponse(CmdbResponse response) throws CmdbException {
        SyncSession syncSession = get(response.getID());
        syncSession.setResponse(response);
    }

    /**
     * Send request to the managemnt task queue and then waiting
     * for the response
     *
     * NOTE: must be called only after calling add
     */
    CmdbResponse sendRequestAndWaitingForResponse(CmdbRequest reqest, BlockingQueue managementTaskQueue) throws InterruptedException {
        CmdbSession session;
        try {
            // Queuing the request while holding the lock prevents a lost wake-up. The responder
            // must take the same lock to notify, and it cannot do so until this thread releases it
            // inside wait.
            Object lock = get(reqest.getID()).getSessionLock();
            synchronized (lock) {
                managementTaskQueue.put(reqest);
                lock.wait(getWaitingTimeout());
            }
        } finally {
            // Runs on response, timeout and interruption alike, so a late response finds no entry
            // and is rejected by get.
            session = remove(reqest.getID());
        }
        // Null if the wait timed out before a response was stored.
        return session.getResponse();
    }

    void putResponseAndWakeUp(CmdbResponse response) throws CmdbException {
        // The response is stored before the lock is taken, so the waiter sees it once it wakes. If
        // the id is unknown this throws and nothing is notified.
        setResponse(response);

        Object lock = getLock(response.getID());
        synchronized (lock) {
            // notify is enough because each lock belongs to one request, and only the thread that
            // sent that request waits on it.
            lock.notify();
        }
    }

    private Hashtable getWatingSessions() {
        return _watingSessions;
    }

    private void setWatingSessions(Hashtable watingSessions) {
        this._watingSessions = watingSessions;
    }

    private long getWaitingTimeout() {
        return _waitingTimeout;
    }

    private void setWaitingTimeout(long waitingTimeout) {
        this._waitingTimeout = waitingTimeout;
    }

    static Class syncTableClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Gives every request a private lock, so waits and wake-ups for different requests contend
     * neither with each other nor with the table.
     */
    private static final class SyncSession extends CmdbSessionImpl {
        private Object _sessionLock = new Object();

        public SyncSession(CmdbRequest reqest) {
            super(reqest);
        }

        public Object getSessionLock() {
            return _sessionLock;
        }
    }

}
