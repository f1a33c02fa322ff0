package com.melsaro.topaz.j2ee.configuration;

import java.io.InputStream;

/**
 * Configurator for all processes from the SiteScope machine that works with
 * SiteScope Samples
 */
public class SiteScopeConfigurator extends Configurator {
  public SiteScopeConfigurator(String xmlFile) throws ConfiguratorException {
      super(xmlFile);
  }

  public SiteScopeConfigurator(InputStream is) throws ConfiguratorException {
      super(is);
  }

}
