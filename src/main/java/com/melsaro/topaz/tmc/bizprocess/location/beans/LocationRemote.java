/*
 * Joins LocationTBP and EJBObject so LocationFactory.create() can cast the remote reference.
 */
package com.melsaro.topaz.tmc.bizprocess.location.beans;

import com.melsaro.topaz.tmc.bizprocess.location.LocationTBP;

import javax.ejb.EJBObject;

public interface LocationRemote extends LocationTBP, EJBObject
{
}
