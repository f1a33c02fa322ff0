/*
 * Remote EJB view that combines the RUMHelper operations with EJBObject.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.beans;

import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelper;

import javax.ejb.EJBObject;

public interface RUMHelperRemote extends RUMHelper, EJBObject
{

   

}
