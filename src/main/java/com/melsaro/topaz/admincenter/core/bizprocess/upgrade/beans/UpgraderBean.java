package com.melsaro.topaz.admincenter.core.bizprocess.upgrade.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.upgrade.UpgraderImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

/**
 * This is the bean class for the Enterprise Bean: Upgrader
 */
public class UpgraderBean extends UpgraderImpl implements SessionBean {
	
	/**
	 * Constructor creates a new instance for the <code>UpgraderBean</code> and call parrent's constructor
	 */
	public UpgraderBean() {
		// Runs UpgraderImpl's constructor, so all upgrade behaviour comes from the inherited
		// class; this bean adds only the session bean hooks.
		super();
	}

	/**
	 * ejbCreate called when create bean
	 * @exception javax.ejb.CreateException 
	 */
    public void ejbCreate() throws CreateException, RemoteException {
    }
}
