package com.melsaro.infra.config.mtime.beans;

import com.melsaro.infra.config.mtime.MTime;

import javax.ejb.EJBObject;

/**
 * Remote view combining the MTime contract with EJB object methods.
 */
public interface MTimeRemote extends MTime, EJBObject
{
}
