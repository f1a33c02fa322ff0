/*
 * Asks the enrichment calculator manager to remove the objects and links that a named enrichment
 * created. The name is fixed at construction, is rejected if null and is the only state. It feeds
 * the removal call, the operation name and both audit messages, and the two audit messages produce
 * identical text.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

public class EnrichmentUpdateRemoveObjectsAndLinksCreatedByEnrichment extends AbstractEnrichmentCalculatorUpdate
{
	private String _enrichmentName;
	
	public EnrichmentUpdateRemoveObjectsAndLinksCreatedByEnrichment(String enrichmentName)
	{
		this.setEnrichmentName(enrichmentName);		
	}	
	
	
	public String getOperationName()
	{
		return new StringBuffer()
			.append("Enrichment Update: Remove objects and links created by")
			.append("{enrichment name=")
			.append(this.getEnrichmentName())
			.append('}')
			.toString();
	}

	
	/**
	 * Widens the inherited protected method to public and leaves the response untouched.
	 */
	public void doEnrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager, CmdbResponse cmdbResponse)
	{
		enrichmentCalculatorManager.removeObjectsAndLinksCreatedByEnrichment(this.getEnrichmentName());		
	}
	
	
	/**
	 * Performs no validation, so any non-null name reaches the removal call.
	 */
	protected void updateValidation(EnrichmentCalculatorManager enrichmentCalculatorManager)
	{
	}	


	/**
	 * For the name X this yields "Remove objects and links created by X enrichment definition",
	 * the same text as getDetailedAuditMessage.
	 */
	public String getShortAuditMessage()
	{
		return new StringBuffer()
				.append("Remove objects and links created by ")
				.append(this.getEnrichmentName())				
				.append(" enrichment definition")				
				.toString();		
	}
	
	
    public String getDetailedAuditMessage()
    {
		return new StringBuffer()
			.append("Remove objects and links created by ")
			.append(this.getEnrichmentName())
			.append(" enrichment definition")
			.toString(); 	
    }
	

	private String getEnrichmentName()
	{
		return _enrichmentName;
	}

	private void setEnrichmentName(String enrichmentName)
	{
		if (enrichmentName == null)
		{
			throw new IllegalArgumentException("enrichmentName can't be null");
		}
		
		_enrichmentName = enrichmentName;
	}	
}
