/*
 * Reader with no properties of its own, built with the same append flag the Topaz loader passes.
 */
package com.melsaro.topaz.cmdb.server.base.cfg.impl;

import java.util.Properties;

class CmdbDefaultSettingsReaderImpl extends CmdbSettingsReaderImpl {
    public CmdbDefaultSettingsReaderImpl() {
        super(new Properties(), "Cmdb Default Settings Reader", true);
    }

}
