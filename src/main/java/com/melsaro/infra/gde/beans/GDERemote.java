package com.melsaro.infra.gde.beans;

import com.melsaro.infra.gde.GDE;

import javax.ejb.EJBObject;

/**
 * Remote view combining the GDE contract with EJB object methods.
 */
public interface GDERemote extends GDE, EJBObject
{
}
