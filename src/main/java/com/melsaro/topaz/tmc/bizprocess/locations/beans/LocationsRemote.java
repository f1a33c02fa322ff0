/*
 * Joins LocationsTBP and EJBObject so LocationsFactory.create() can cast the remote reference.
 */
package com.melsaro.topaz.tmc.bizprocess.locations.beans;

import com.melsaro.topaz.tmc.bizprocess.locations.LocationsTBP;

import javax.ejb.EJBObject;

public interface LocationsRemote extends LocationsTBP, EJBObject
{
}
