/*
 * Remote view joining the DatabasesTBP business methods with EJBObject lifecycle methods.
 */
package com.melsaro.topaz.tmc.bizprocess.databases.beans;

import com.melsaro.topaz.tmc.bizprocess.databases.DatabasesTBP;

import javax.ejb.EJBObject;

public abstract interface DatabasesRemote extends DatabasesTBP, EJBObject
{
}
