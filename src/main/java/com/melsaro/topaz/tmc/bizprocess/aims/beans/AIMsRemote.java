package com.melsaro.topaz.tmc.bizprocess.aims.beans;

import com.melsaro.topaz.tmc.bizprocess.aims.AIMsTBP;

import javax.ejb.EJBObject;

/**
 * The remote interface for the business logic of AIMs TBP.
 */
public interface AIMsRemote extends AIMsTBP, EJBObject
{

} // End of the AIMsRemote interface
