package com.melsaro.topaz.tmc.bizprocess.tasks.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

/**
 * This is the home interface for Tasks.
 */
public interface TasksHome extends TopazBizProcessHome {
    /**
     * The create method for the Tasks bean.
     * 
     * @return A remote interface pointer to a newly created instance of a Tasks.
     * @exception java.rmi.RemoteException
     * @exception javax.ejb.CreateException
     */
    public TasksRemote create()
        throws java.rmi.RemoteException, javax.ejb.CreateException;

}
