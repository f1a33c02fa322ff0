package com.melsaro.topaz.tmc.bizprocess.license.beans;

import com.melsaro.topaz.tmc.bizprocess.license.LicenseTBP;

import javax.ejb.EJBObject;

/**
 * Interface LicenseRemote defines the operations performed by the EJB object.
 * 
 */
public interface LicenseRemote extends LicenseTBP, EJBObject
{
}
