/*
 * Remote view that exposes the HostsTBP business methods through the EJB container.
 */
package com.melsaro.topaz.tmc.bizprocess.hosts.beans;

import com.melsaro.topaz.tmc.bizprocess.hosts.HostsTBP;

import javax.ejb.EJBObject;

public interface HostsRemote extends HostsTBP, EJBObject
{

}
