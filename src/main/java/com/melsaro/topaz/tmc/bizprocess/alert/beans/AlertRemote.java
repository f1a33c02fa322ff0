/*
 * Remote view joining AlertTBP's business methods with EJBObject, returned by AlertHome.create().
 */
package com.melsaro.topaz.tmc.bizprocess.alert.beans;

import com.melsaro.topaz.tmc.bizprocess.alert.AlertTBP;

import javax.ejb.EJBObject;

public interface AlertRemote extends AlertTBP, EJBObject {
}
