/*
 * Home interface that EmailReportsFactory looks up by JNDI name to create EmailReports beans.
 */
package com.melsaro.topaz.tmc.bizprocess.emailreports.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface EmailReportsHome extends TopazBizProcessHome {
    EmailReportsRemote create() throws RemoteException, CreateException;
}
