/*
 * Joins the enrichment operation base, which routes execution to enrichmentExecute and names the
 * task queue, with the command interface, adding no members.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.EnrichmentCommand;
import com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.impl.AbstractEnrichmentCalculatorOperation;

public abstract class AbstractEnrichmentCalculatorCommand extends AbstractEnrichmentCalculatorOperation implements EnrichmentCommand
{

}
