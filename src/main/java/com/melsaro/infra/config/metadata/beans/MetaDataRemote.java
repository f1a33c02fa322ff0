package com.melsaro.infra.config.metadata.beans;

import com.melsaro.infra.config.metadata.MetaData;

import javax.ejb.EJBObject;

/**
 * Remote view combining the MetaData contract with EJB object methods.
 */
public interface MetaDataRemote extends MetaData, EJBObject
{
}
