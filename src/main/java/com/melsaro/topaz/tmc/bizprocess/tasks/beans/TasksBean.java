package com.melsaro.topaz.tmc.bizprocess.tasks.beans;

import com.melsaro.topaz.tmc.bizprocess.tasks.TasksImpl;

/**
 * Session bean for Tasks. The business logic comes from TasksImpl.
 */
public class TasksBean extends TasksImpl implements javax.ejb.SessionBean {
    /**
     * The context associated with this session bean.
     */
    private javax.ejb.SessionContext sessionContext;

    /**
     * 
     * @throws javax.ejb.CreateException
     * @throws java.rmi.RemoteException
     * @ejb.create-method
     */
    public void ejbCreate()
        throws javax.ejb.CreateException, java.rmi.RemoteException {
    }
}
