/*
 * Routes CMDB requests to the management task queue and, for synchronous requests, blocks the
 * calling thread until a matching response arrives or a timeout passes. A synchronous request is
 * first registered in a SyncTable by its id. SyncTable then puts it on the queue and waits on a
 * lock that belongs to that request alone. handleResponse, called from another thread, stores the
 * response under the same id and wakes that waiter. Asynchronous requests skip the table and get
 * an immediate acknowledgement.
 */
package com.melsaro.topaz.cmdb.server.manage.sync;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbRequestHandler;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.manage.task.ManagementTask;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseImpl;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbTimeOutRequestException;

public class SyncManager implements CmdbRequestHandler {
    /**
     * Logger keyed on this class, which is loaded by name once and cached in syncManagerClass; a
     * missing class surfaces as NoClassDefFoundError during class initialization.
     */
    private static Log _logger = LogFactory.getEasyLog((SyncManager.syncManagerClass == null ? (syncManagerClass = loadClass("com.melsaro.topaz.cmdb.server.manage.sync.SyncManager")) : SyncManager.syncManagerClass));

    /**
     * Default wait for a synchronous response: 10 * 60 * 1000 = 600000 ms.
     */
    public static final int DEFAULT_WAITING_TIMEOUT = 10 * 60 * 1000; // 10 minutes (in ms.)
    public static final String CMDB_INTERNAL_ERROR_PREFIX = "\nCMDB Internal Error: ";
    public static final String INTERRUPTED_ERROR_MESSAGE = CMDB_INTERNAL_ERROR_PREFIX + "InterruptedException - another thread has interrupted the request thread";
    public static final String SESSION_TIMEOUT_ERROR_MESSAGE = CMDB_INTERNAL_ERROR_PREFIX + "Request Timeout";

    private SyncTable _syncTable;

    /**
     * waitingTimeout is in milliseconds and goes straight to Object.wait, so 0 means wait with no
     * limit and a negative value makes every synchronous request fail with a wrapped
     * IllegalArgumentException.
     */
    public SyncManager(int waitingTimeout) {
        setSyncTable(new SyncTable(waitingTimeout));
    }

    public SyncManager() {
        this(DEFAULT_WAITING_TIMEOUT);
    }

    public CmdbResponse handleReqest(CmdbRequest request) throws CmdbResponseException {
        if (request == null) {
            _logger.error("Couldn't handle null request");
            throw new CmdbResponseException("Couldn't handle request: got null request", null);
        }

        // Synchronous requests block in handleSynchronicRequest. Asynchronous ones are queued with
        // no entry in the sync table and answered at once with an acknowledgement carrying the
        // request id and context.
        if (request.isSynchronic()) {
            return handleSynchronicRequest(request);
        } else {
            getManagementTaskQueue().put(request);
            return new CmdbResponseImpl("Asynchronic Response: OK", request.getID(), request.getContext());
        }
    }

    private CmdbResponse handleSynchronicRequest(CmdbRequest request) throws CmdbResponseException {
        // Registering before sending means a response can never arrive for an id the table does
        // not know yet; a duplicate id throws here, before anything is queued.
        getSyncTable().add(request);

        CmdbResponse response = null;
        try {
            response = getSyncTable().sendRequestAndWaitingForResponse(request, getManagementTaskQueue());

            // A failure response from the processing side is rethrown so it goes through the same
            // logging as other request errors.
            if (response instanceof CmdbResponseException) {
                throw (CmdbResponseException) response;
            }
        } catch (CmdbResponseException t) {
            String message = CMDB_INTERNAL_ERROR_PREFIX + "Error while handling request [id=" + request.getID() + "] \n" + request.getContext();
            _logger.error(message, t);
            throw t;
        } catch (Throwable t) {
            String message = CMDB_INTERNAL_ERROR_PREFIX + "Unknown error while handling request " + request.toString();
            _logger.error(message, t);
            throw new CmdbResponseException(message, t, request.getID());
        }

        // A null response means the wait ended with nothing stored, i.e. the timeout passed; the
        // session has already been removed from the table by then.
        if (response == null) {
            String err = SESSION_TIMEOUT_ERROR_MESSAGE + " for request [id=" + request.getID() + "] \n" + request.getContext();
            _logger.error(err);
            throw new CmdbTimeOutRequestException(err, request.getID());
        }

        return response;
    }

    /**
     * Errors are logged and never thrown, so one bad response cannot stop the delivering thread. A
     * response whose id has no waiting entry, for example one arriving after a timeout, fails the
     * lookup and is only logged.
     */
    public void handleResponse(CmdbResponse response) {
        if (response == null || response.getID() == null) {
            _logger.error("Couldn't handle 'null' response or response with 'null' id [response=" +
                    response + "]");
            return;
        }

        try {
            getSyncTable().putResponseAndWakeUp(response);
        } catch (Throwable t) {
            _logger.error("Unknown error while handling response [id=" +
                    response.getID() + "] :" + t, t);
        }
    }

    public CmdbResponse getResponse(CmdbRequest reqest) throws CmdbResponseException {
        throw new UnsupportedOperationException("wasn't implemented");
    }

    /**
     * Looked up on every call from the server singleton by the management task's name; protected
     * so a subclass can supply another queue.
     */
    protected BlockingQueue getManagementTaskQueue() {
        return CmdbServer.getInstance().globalQueueLookup(ManagementTask.NAME);
    }

    private SyncTable getSyncTable() {
        return _syncTable;
    }

    private void setSyncTable(SyncTable syncTable) {
        _syncTable = syncTable;
    }

    static Class syncManagerClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be thrown from
     * a static initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
