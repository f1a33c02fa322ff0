package com.melsaro.topaz.tmc.bizprocess.legacyapmapi.beans;

import com.melsaro.topaz.tmc.bizprocess.legacyapmapi.LegacyApmApiTBP;

import javax.ejb.EJBObject;

/**
 * Interface LegacyApmApiRemote defines the operations performed by the EJB
 * object.
 * 
 */
public interface LegacyApmApiRemote extends LegacyApmApiTBP, EJBObject
{
}
