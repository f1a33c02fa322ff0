/*
 * Remote view that joins the web-trace business-process methods with the EJB object contract.
 */
package com.melsaro.topaz.tmc.bizprocess.webtrace.beans;

import com.melsaro.topaz.tmc.bizprocess.webtrace.WebTraceTBP;

import javax.ejb.EJBObject;

public interface WebTraceRemote extends WebTraceTBP, EJBObject
{
}
