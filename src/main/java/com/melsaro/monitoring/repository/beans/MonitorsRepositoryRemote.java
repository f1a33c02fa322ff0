package com.melsaro.monitoring.repository.beans;

import com.melsaro.monitoring.repository.MonitorsRepository;

import javax.ejb.EJBObject;

/**
 * Remote view combining the MonitorsRepository contract with EJB object methods.
 */
public interface MonitorsRepositoryRemote extends MonitorsRepository, EJBObject
{
}
