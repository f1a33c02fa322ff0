/*
 * Remote EJB view that exposes the SiteScopeTMCTBP business methods to clients.
 */
package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.beans;

import com.melsaro.topaz.sitescopetmc.bizprocess.sitescope.SiteScopeTMCTBP;

import javax.ejb.EJBObject;

public interface SiteScopeTMCRemote extends SiteScopeTMCTBP, EJBObject {
}
