/*
 * Remote view that exposes the EntitiesTBP business methods through the EJB container.
 */
package com.melsaro.topaz.tmc.bizprocess.entities.beans;

import com.melsaro.topaz.tmc.bizprocess.entities.EntitiesTBP;

import javax.ejb.EJBObject;

public interface EntitiesRemote extends EntitiesTBP, EJBObject
{

}
