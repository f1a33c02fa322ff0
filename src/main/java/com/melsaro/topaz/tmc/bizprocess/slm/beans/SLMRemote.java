package com.melsaro.topaz.tmc.bizprocess.slm.beans;

import com.melsaro.topaz.tmc.bizprocess.slm.SLMTBP;

import javax.ejb.EJBObject;

/**
 * Remote interface for the SLM bean.
 */
public interface SLMRemote extends SLMTBP, EJBObject
{
}
