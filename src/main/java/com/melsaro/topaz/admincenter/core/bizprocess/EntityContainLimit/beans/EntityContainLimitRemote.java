/*
 * Remote interface that joins the business methods of EntityContainLimitTBP with EJBObject and
 * adds nothing else.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitTBP;

import javax.ejb.EJBObject;

public abstract interface EntityContainLimitRemote extends EntityContainLimitTBP, EJBObject
{
}
