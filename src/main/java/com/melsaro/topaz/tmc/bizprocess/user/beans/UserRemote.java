package com.melsaro.topaz.tmc.bizprocess.user.beans;

import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;

import javax.ejb.EJBObject;

/**
 * Remote interface for UserBean.
 */
public interface UserRemote extends EJBObject, UserTBP
{
}
