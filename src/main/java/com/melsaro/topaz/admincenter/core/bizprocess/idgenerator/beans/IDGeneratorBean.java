/*
 * Exposes the ID generator implementation as an EJB session bean, with an empty creation hook run
 * when the container creates an instance.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.idgenerator.IDGeneratorImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

public class IDGeneratorBean extends IDGeneratorImpl implements SessionBean {
    public void ejbCreate() throws CreateException, RemoteException {
    }
}
