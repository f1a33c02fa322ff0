package com.melsaro.topaz.tmc.bizprocess.scheduler.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Title: Scheduler
 * Description: Scheduler TBP home interface.
 * <p/>
 * Scheduler business process TBP home interface.
 *
 * @see SchedulerImpl
 */
public interface SchedulerHome extends TopazBizProcessHome {

    /**
     * Creates remote interface to TBP.
     *
     * @throws CreateException
     * @throws RemoteException
     */
    SchedulerRemote create() throws RemoteException, CreateException;

}
