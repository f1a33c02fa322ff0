/*
 * Checks whether each candidate object id and link id is in a pattern's result. It first checks
 * the result it gets from the manager. If any candidate is missing, it calculates the pattern ad
 * hoc through the manager and checks again against that later result. Both checks write a Boolean
 * per candidate into one shared map, so the second check overwrites the first check's entries. The
 * map is turned into an IsInResult, stored on the query and added to the response under a fixed
 * key. On the receiving side, updateQueryWithResponse reads it back under the same key.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandProcessAdHocCalculate;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.IsInResult;
import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.impl.IsInResultFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.HashMap;
import java.util.Map;

public class TqlQueryIsInPatternFutureResult extends AbstractResultUtilsQuery
{
	/**
	 * Candidate sets: either may be null but not both, and a non-null set is never empty (the
	 * setters enforce this).
	 */
	private CmdbObjectIds _candidateObjectIds;
	private CmdbLinkIds _candidateLinkIds;
	/**
	 * Maps each candidate id, object or link, to Boolean.TRUE or Boolean.FALSE. It stays null
	 * until the first candidate is recorded.
	 */
	private Map _isInMap;
	private IsInResult _isInResult;

	/**
	 * The same key is written in tqlResultUtilsExecute and read in updateQueryWithResponse, so the
	 * two must stay equal.
	 */
	private static final String KEY_IS_IN_MAP = "key_map";

	public TqlQueryIsInPatternFutureResult(CmdbPatternID patternID, CmdbObjectIds objectIds)
	{
		this(patternID, objectIds, null);
	}

	public TqlQueryIsInPatternFutureResult(CmdbPatternID patternID, CmdbLinkIds linkIds)
	{
		this(patternID, null, linkIds);
	}

	public TqlQueryIsInPatternFutureResult(CmdbPatternID patternID, CmdbObjectIds objectIds, CmdbLinkIds linkIds)
	{
		super(patternID);

		// Both sets null is rejected here. An empty set is rejected by the setters below, so an
		// empty objectIds with null linkIds also fails.
		if (objectIds == null && linkIds == null)
		{
			throw new IllegalArgumentException("Objects ids and Links ids were null.");
		}

		setCandidateObjectIds(objectIds);
		setCandidateLinkIds(linkIds);
	}

	protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
	{
		// Checking current result (before running future)
		TqlResult currentResult = getResult(manager);
		// Returns true only if every candidate is found. For example, objects {A, B} against a
		// result holding only A records A=TRUE, B=FALSE and returns false.
		boolean allExistsInResult = checkExsistence(currentResult);

		// Checking existing result (after running future)
		if (!allExistsInResult)
		{
			// The pattern is fetched only when a candidate is missing, so a fully matched query
			// skips the calculation.
			Pattern pattern = getPattern(manager);
			if (pattern == null)
			{
				throw new TqlException(
					new StringBuffer()
						.append("Pattern [")
						.append(getPatternID().getPatternName())
						.append("] doesn't exist").toString()
				);
			}

			TqlCommandProcessAdHocCalculate adHocCalculate = new TqlCommandProcessAdHocCalculate(pattern);
			// The command fills its result while it executes, so getTqlResult is read only after
			// executeOperation.
			manager.executeOperation(adHocCalculate);

			// The second check's return value is ignored. Its entries replace the first check's,
			// so in the example above B becomes TRUE if the later result holds it.
			TqlResult futureResult = adHocCalculate.getTqlResult();

			// Second check of candidates on a later result
			checkExsistence(futureResult);
		}

		// The constructor guarantees at least one non-empty candidate set, so checkExsistence has
		// created the map by this point.
		setInResult(IsInResultFactory.create(getIsInMap()));
		response.addResult(KEY_IS_IN_MAP, getInResult());
	}

	/**
	 * Walks the object candidates, then the link candidates, recording a Boolean for each and
	 * clearing the flag on any miss.
	 */
	private boolean checkExsistence(TqlResult result)
	{
		boolean isAllExist = true;
		CmdbObjectID candidateObjectID;
		CmdbLinkID candidateLinkID;

		if (getCandidateObjectIds() != null)
		{
			for (ReadOnlyIterator iter = getCandidateObjectIds().getIdsIterator(); iter.hasNext();)
			{
				candidateObjectID = (CmdbObjectID) iter.next();

				// The id type picks which contains overload and which addCandidateResult overload
				// is used.
				if (result.contains(candidateObjectID))
				{
					addCandidateResult(candidateObjectID, Boolean.TRUE);
				}
				else
				{
					addCandidateResult(candidateObjectID, Boolean.FALSE);
					isAllExist = false;
				}
			}
		}

		if (getCandidateLinkIds() != null)
		{
			for (ReadOnlyIterator iter = getCandidateLinkIds().getLinkIdsIterator(); iter.hasNext();)
			{
				candidateLinkID = (CmdbLinkID) iter.next();

				if (result.contains(candidateLinkID))
				{
					addCandidateResult(candidateLinkID, Boolean.TRUE);
				}
				else
				{
					addCandidateResult(candidateLinkID, Boolean.FALSE);
					isAllExist = false;
				}
			}
		}

		return isAllExist;
	}

	/**
	 * Both overloads write into the same map, creating it on first use.
	 */
	private void addCandidateResult(CmdbObjectID candidateObjectID, Boolean value)
	{
		if (getIsInMap() == null)
		{
			setIsInMap(new HashMap());
		}

		getIsInMap().put(candidateObjectID, value);
	}

	private void addCandidateResult(CmdbLinkID candidateLinkID, Boolean value)
	{
		if (getIsInMap() == null)
		{
			setIsInMap(new HashMap());
		}

		getIsInMap().put(candidateLinkID, value);
	}

	public String getOperationName()
	{
		return new StringBuffer().append("Tql Query: Is in Pattern Future Result. Pattern [")
			.append(getPatternID().getPatternName()).append("] Objects: ")
			.append(getCandidateObjectIds()).append(". Links: ")
			.append(getCandidateLinkIds()).toString();
	}

	/**
	 * Client-side counterpart of the addResult call in tqlResultUtilsExecute; it casts the stored
	 * entry back to IsInResult.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		IsInResult inResult = (IsInResult) response.getResult(KEY_IS_IN_MAP);
		setInResult(inResult);
	}

	protected String getShortRequestMessage()
	{
		return new StringBuffer()
			.append("Pattern Name = ").append(getPatternID().getPatternName())
			.append(". Objects IDs = ").append(getCandidateObjectIds())
			.append(". Links IDs = ").append(getCandidateLinkIds()).toString();
	}

	protected String getDetailedRequestMessage()
	{
		return getShortRequestMessage();
	}

	protected String getShortResponseMessage()
	{
		// Relies on the IsInResult set by execution or by updateQueryWithResponse.
		return getInResult().toString();
	}

	protected String getDetailedResponseMessage()
	{
		return getShortResponseMessage();
	}


	/////////////////////////////////////////////////////////
	//////////////  Getters and Setters //////////////////////
	/////////////////////////////////////////////////////////

	private CmdbObjectIds getCandidateObjectIds()
	{
		return _candidateObjectIds;
	}

	private void setCandidateObjectIds(CmdbObjectIds candidateObjectIds)
	{
		// Null is accepted, meaning no object candidates, but an empty set is rejected.
		if (candidateObjectIds != null && candidateObjectIds.isEmpty())
		{
			throw new IllegalArgumentException("Object ids contained 0 objects ids.");
		}

		_candidateObjectIds = candidateObjectIds;
	}

	private CmdbLinkIds getCandidateLinkIds()
	{
		return _candidateLinkIds;
	}

	private void setCandidateLinkIds(CmdbLinkIds candidateLinkIds)
	{
		if (candidateLinkIds != null && candidateLinkIds.isEmpty())
		{
			throw new IllegalArgumentException("Link ids contained 0 links ids.");
		}

		_candidateLinkIds = candidateLinkIds;
	}

	private Map getIsInMap()
	{
		return _isInMap;
	}

	private void setIsInMap(Map isInMap)
	{
		if (isInMap == null)
		{
			throw new IllegalArgumentException("isInMap was null.");
		}

		_isInMap = isInMap;
	}

	public IsInResult getInResult()
	{
		return _isInResult;
	}

	private void setInResult(IsInResult inResult)
	{
		if (inResult == null)
		{
			throw new IllegalArgumentException("inResult was null.");
		}

		_isInResult = inResult;
	}
}
