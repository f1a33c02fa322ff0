/*
 * Checks that, when running inside the platform, the runtime services report the same root as the
 * platform itself.
 */
package com.melsaro.sitescope.ems.framework;

import static org.junit.Assert.assertEquals;

import COM.freshtech.SiteScope.PlatformNew;

import org.junit.Test;

public class RuntimeServicesTest {

	@Test
	public void insideThePlatformTheRootIsThePlatformsRoot() {
		assertEquals(PlatformNew.getRoot(), RuntimeServices.getInstance().getRoot());
	}
}
