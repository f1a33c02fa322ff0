/*
 * Remote EJB view that combines the PlatformConfigurationTBP business methods with the container's
 * EJBObject contract.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.beans;

import com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationTBP;

import javax.ejb.EJBObject;

public interface PlatformConfigurationRemote extends PlatformConfigurationTBP , EJBObject

{
}
