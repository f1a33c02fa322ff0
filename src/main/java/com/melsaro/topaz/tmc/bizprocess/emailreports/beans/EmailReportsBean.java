/*
 * Session bean that lets the container host EmailReportsImpl's logic, supplying the public no-arg
 * constructor and an empty ejbCreate that matches EmailReportsHome's no-arg create().
 */
package com.melsaro.topaz.tmc.bizprocess.emailreports.beans;

import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Implements <code>EmailReportsTBP</code> interface
 * by extending EmailReportsImpl class.
 */
public class EmailReportsBean extends EmailReportsImpl implements SessionBean {
    private SessionContext sessionContext;

    public EmailReportsBean() {}

    // SessionBean methods

    public void ejbCreate() throws CreateException, RemoteException {
    }
}
