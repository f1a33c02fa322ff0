package com.melsaro.topaz.cmdb.server.dal.command.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalDataModelTransaction;

public class CmdbDalTransactionFactory {
  
  /**
   * Creates a new data model transaction for the given command session.
   * 
   * @return The new transaction
   */
  public static CmdbDalDataModelTransaction createDataModelTransaction(CmdbDalCommandSession session) {
    // Each call returns a new transaction bound to the given session.
    return new CmdbDalDataModelTransactionImpl(session);
  }
}
