/*
 * Remote view that joins the users business-process methods with the EJB object contract.
 */
package com.melsaro.topaz.tmc.bizprocess.users.beans;

import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;

import javax.ejb.EJBObject;

public interface UsersRemote extends UsersTBP, EJBObject
{
}
