/*
 * Session bean whose business methods come from CustomReportImpl; the container calls ejbCreate
 * when a client calls CustomReportHome.create, and nothing extra is set up.
 */
package com.melsaro.topaz.tmc.bizprocess.customreport.beans;

import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class CustomReportBean extends CustomReportImpl implements SessionBean {
    private SessionContext sessionContext;

    public void ejbCreate() throws CreateException, RemoteException {
        // nothing special here
    }

}
