/*
 * Picks the metadata engine for a storage kind: the Oracle subclass for RDBMS_ORACLE, the base
 * engine otherwise; a null argument throws.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.topaz.security.authorization.engine.support.enums.DataStorage;

public class MetadataEngineRDBMSFactory {
  public static MetadataEngineRDBMS getEngine(DataStorage dataStorage) {
    if (dataStorage.equals(DataStorage.RDBMS_ORACLE)) return new MetadataEngineRDBMSOracle();

    return new MetadataEngineRDBMS();
  }
}
