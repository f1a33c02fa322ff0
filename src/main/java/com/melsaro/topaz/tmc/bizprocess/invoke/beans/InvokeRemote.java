/*
 * Remote EJB view that joins the InvokeTBP operations with EJBObject.
 */
package com.melsaro.topaz.tmc.bizprocess.invoke.beans;

import com.melsaro.topaz.tmc.bizprocess.invoke.InvokeTBP;

import javax.ejb.EJBObject;

public interface InvokeRemote extends InvokeTBP, EJBObject {}
