package com.melsaro.sitescope.ems.core.tools.network.tcpservice;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.tools.util.Queue;

class TcpServicePool {
    private Queue sleepingServices;
    private static Log s_Logger = LogFactory.getEasyLog(TcpServicePool.class);

    public TcpServicePool(int size) {
        s_Logger.info("init " + size + " services");
        sleepingServices = new Queue();
        //create <size> service an put them in the pool.
        for (int i = 0; i < size; i++) {
            sleepingServices.push(new TcpService());
        }
    }

    /**
     * The pool never blocks or refuses: when empty a fresh service is made, so the count of
     * services is not bounded by the initial size.
     */
    public synchronized TcpService getService() {
        if (sleepingServices.empty()) {
            s_Logger.info("create new service the pool is empty");
            // I will still return one
            return new TcpService();
        }
        //get the last service in the pool and return it
        s_Logger.info("return the last one");
        return (TcpService)sleepingServices.pop();
    }

    /**
     * Unlike getService this is not synchronized, so concurrent returns rely on the queue's own
     * locking.
     */
    public void returnService(TcpService service) {
        s_Logger.info("return a service to the pool");
        sleepingServices.push(service);
    }

}
