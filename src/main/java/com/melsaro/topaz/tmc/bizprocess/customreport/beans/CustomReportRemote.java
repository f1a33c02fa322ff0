/*
 * Joins CustomReportTBP with EJBObject, so a created stub casts to CustomReportTBP.
 */
package com.melsaro.topaz.tmc.bizprocess.customreport.beans;

import com.melsaro.topaz.tmc.bizprocess.customreport.CustomReportTBP;

import javax.ejb.EJBObject;

public interface CustomReportRemote extends CustomReportTBP, EJBObject {
}
