/*
 * Marker interface typing the platform ServiceAccessFactory for CMDB, adding no members.
 */
package com.melsaro.topaz.cmdb.server.base.ha.controller.service;

import com.melsaro.am.platform.controller.spi.ServiceAccessFactory;

public interface CmdbServiceAcesssFactory extends ServiceAccessFactory {
}
