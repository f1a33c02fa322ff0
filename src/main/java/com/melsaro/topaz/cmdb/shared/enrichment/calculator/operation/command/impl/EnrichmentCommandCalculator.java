/*
 * Carries a request to calculate one enrichment pattern: it holds either the pattern itself or its
 * id, a TQL result map and a create-or-update notification code, each checked by a private setter
 * that rejects null or unknown values. When run, enrichmentExecute resolves a missing pattern by
 * running a TqlQueryGetPattern through the same manager, then hands pattern, map and code to the
 * manager's calculateEnrichment.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.calculator.operation.command.impl;

import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.EmptyTqlResultMap;

public class EnrichmentCommandCalculator extends AbstractEnrichmentCalculatorCommand
{
	/**
	 * A constructor sets exactly one of _patternId and _pattern; the other stays null.
	 */
	private CmdbPatternID _patternId;
	private Pattern _pattern;		
	private TqlResultMap _tqlResultMap;
	private int _tqlNotification;
	
	/**
	 * setTqlNotification accepts only these two values; any other int throws
	 * IllegalArgumentException.
	 */
	public static final int TQL_CREATE_NOTIFICATION = 1;
	public static final int TQL_UPDATE_NOTIFICATION = 2;	
	
	
	/**
	 * Defaults to an empty result map and a create notification. Leaves the pattern null, so
	 * enrichmentExecute looks it up by the id.
	 */
	public EnrichmentCommandCalculator(CmdbPatternID patternId)
	{
		this.setPatternId(patternId);		
		this.setTqlResultMap(EmptyTqlResultMap.getInstance());
		this.setTqlNotification(TQL_CREATE_NOTIFICATION);		
	}

	
	/**
	 * Takes an explicit map and code: for example, a notification of 3 throws
	 * IllegalArgumentException, and so does a null map.
	 */
	public EnrichmentCommandCalculator(CmdbPatternID patternId, TqlResultMap tqlResultMap, int tqlNotification)
	{		
		this.setPatternId(patternId);		
		this.setTqlResultMap(tqlResultMap);
		this.setTqlNotification(tqlNotification);			
	}
	
	
	/**
	 * Built from a pattern in hand, so execution does no lookup; _patternId stays null.
	 */
	public EnrichmentCommandCalculator(Pattern pattern)
	{
		this.setPattern(pattern);		
		this.setTqlResultMap(EmptyTqlResultMap.getInstance());
		this.setTqlNotification(TQL_CREATE_NOTIFICATION);		
	}
	
	
	public EnrichmentCommandCalculator(Pattern pattern, TqlResultMap tqlResultMap, int tqlNotification)
	{
		this.setPattern(pattern);		
		this.setTqlResultMap(tqlResultMap);
		this.setTqlNotification(tqlNotification);			
	}	
	
	public String getOperationName()
	{
		return new StringBuffer()
			.append("Enrichment Command: Calculate enrichment")
			.append("{patternId=")
			.append(this.getPatternId())
			.append(", action=")
			.append(this.getTqlNotification())
			.append('}')
			.toString();
	}


	public void enrichmentExecute(EnrichmentCalculatorManager enrichmentCalculatorManager,CmdbResponse cmdbResponse)
	{
		// A command built from a pattern id looks the pattern up by that id.
		Pattern pattern = this.getPattern();
		if (pattern == null)
		{
			TqlQueryGetPattern getPattern = new TqlQueryGetPattern(this.getPatternId());
			// The query is executed through the manager first and its pattern read afterwards; the
			// result is kept in a local and not stored in _pattern, so every execution repeats the
			// lookup.
			enrichmentCalculatorManager.executeOperation(getPattern);
			pattern = getPattern.getPattern();
		}
		enrichmentCalculatorManager.calculateEnrichment(pattern, this.getTqlResultMap(), this.getTqlNotification());
	}


	public Pattern getPattern()
	{
		return _pattern;
	}


	/**
	 * Private and null-checked, so a command built from a pattern always has a non-null _pattern.
	 */
	private void setPattern(Pattern pattern)
	{
		if (pattern == null)
		{
			throw new IllegalArgumentException("Pattern can't be null");
		}
		
		_pattern = pattern;
	}


	public CmdbPatternID getPatternId()
	{
		return _patternId;
	}


	private void setPatternId(CmdbPatternID patternId)
	{
		if (patternId == null)
		{
			throw new IllegalArgumentException("Pattern id can't be null");
		}
		
		_patternId = patternId;
	}


	public TqlResultMap getTqlResultMap()
	{
		return _tqlResultMap;
	}


	private void setTqlResultMap(TqlResultMap tqlResultMap)
	{
		if (tqlResultMap == null)
		{
			throw new IllegalArgumentException("TqlResultMap can't be null");
		}

		_tqlResultMap = tqlResultMap;
	}


	public int getTqlNotification()
	{
		return _tqlNotification;
	}


	private void setTqlNotification(int tqlNotification)
	{
		if (tqlNotification != TQL_CREATE_NOTIFICATION && tqlNotification != TQL_UPDATE_NOTIFICATION )
		{
			throw new IllegalArgumentException("Unknown tqlNotification " + tqlNotification);
		}
		
		_tqlNotification = tqlNotification;
	}	
}
