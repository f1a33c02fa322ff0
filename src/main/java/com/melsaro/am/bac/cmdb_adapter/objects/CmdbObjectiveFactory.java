/*
 * Hands out one shared factory that builds objectives from individual threshold values. The
 * instance is created eagerly when the class loads, so getInstance needs no locking and always
 * returns the same object. constructObjective passes every argument, in the same order, to the
 * CmdbModifyableObjective constructor and returns the result typed as CmdbObjective.
 */
package com.melsaro.am.bac.cmdb_adapter.objects;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;

import java.util.List;

public class CmdbObjectiveFactory  {
        protected static transient Log _logger = LogFactory.getEasyLog(CmdbObjectiveFactory.class);

    // Singleton functionality

   private static CmdbObjectiveFactory _instance = new CmdbObjectiveFactory();

   static public CmdbObjectiveFactory getInstance() {
      return _instance;
   }

    public CmdbObjective constructObjective(DataFactory dataFactory,
                                             int customerID,
                                             Integer ruleType,
                                             Float critical,
                                             Float major,
                                             Float minor,
                                             Float warn,
                                             Float info,
                                             String operator,
                                             List assocAlertIDs) {

        // Each call builds a new objective; nothing is cached or shared between calls.
        CmdbObjective cmdbObjective = new CmdbModifyableObjective(dataFactory,
                                             customerID,
                                             ruleType,
                                             critical,
                                             major,
                                             minor,
                                             warn,
                                             info,
                                             operator,
                                             assocAlertIDs);

        return cmdbObjective;
    }
}
