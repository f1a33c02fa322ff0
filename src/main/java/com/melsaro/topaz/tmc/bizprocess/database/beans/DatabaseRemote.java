/*
 * Remote view joining the DatabaseTBP business methods with EJBObject lifecycle methods.
 */
package com.melsaro.topaz.tmc.bizprocess.database.beans;

import com.melsaro.topaz.tmc.bizprocess.database.DatabaseTBP;

import javax.ejb.EJBObject;

public abstract interface DatabaseRemote extends DatabaseTBP, EJBObject
{
}
