/*
 * Joins NmmtTBP and EJBObject so NmmtFactory.create() can cast the remote reference.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.beans;

import com.melsaro.topaz.tmc.bizprocess.nmmt.NmmtTBP;

import javax.ejb.EJBObject;

public interface NmmtRemote extends NmmtTBP, EJBObject
{
}
