/*
 * Joins the DataCollectTBP operations with EJBObject as the bean's remote interface, adding no
 * methods.
 */
package com.melsaro.topaz.tmc.bizprocess.datacollect.beans;

import com.melsaro.topaz.tmc.bizprocess.datacollect.DataCollectTBP;

import javax.ejb.EJBObject;

public interface DataCollectRemote
    extends DataCollectTBP, EJBObject {
}
