/*
 * Marks an enrichment calculator operation as an update by combining the update and enrichment
 * operation interfaces, adding nothing else.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.update;

import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.EnrichmentCalculatorOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.update.CmdbUpdate;

public interface EnrichmentUpdateCalculator extends CmdbUpdate, EnrichmentCalculatorOperation
{

}
