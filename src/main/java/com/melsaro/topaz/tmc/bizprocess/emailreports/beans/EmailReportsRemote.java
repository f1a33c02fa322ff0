/*
 * Remote view joining EmailReportsTBP's business methods with EJBObject, as returned by
 * EmailReportsHome.create().
 */
package com.melsaro.topaz.tmc.bizprocess.emailreports.beans;

import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsTBP;

import javax.ejb.EJBObject;

public interface EmailReportsRemote extends EmailReportsTBP, EJBObject {
}
