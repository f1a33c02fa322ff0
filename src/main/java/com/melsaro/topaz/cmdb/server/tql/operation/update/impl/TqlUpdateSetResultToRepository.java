/*
 * Writes one pattern's query result into the result repository that the manager passed to
 * tqlExecute provides. A result built with a positive decay time goes to the temporary store as a
 * read-only copy, with no versioning. Any other result is checked against its group's size limit
 * and compared with the cached previous result. From that the code decides whether to rewrite it,
 * assigns a version made of pattern and result numbers, notifies listeners of the changes and may
 * deactivate an oversized pattern. The flag _isNeedToSetResult is computed during execution and
 * later read by the two audit-message methods, so those should run after tqlExecute.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.update.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultRepositoryManager;
import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandNotifyResultChange;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.impl.PatternGroupFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.AbstractTqlUpdate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TemporaryPatternChecker;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternUpdate;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.resultentry.ResultEntry;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Operation object carrying a pattern identity, the full result and its three change sets,
 * executed against the result repository manager.
 */
public class TqlUpdateSetResultToRepository extends AbstractTqlUpdate
{
	/**
	 * Never null: setPatternID rejects null, and both constructors set it.
	 */
	private CmdbPatternID _patternID;
	
	/**
	 * Replaced during execution by the stored read-only copy or by the cached previous result, so
	 * after tqlExecute it holds what the repository holds.
	 */
	private TqlResult _result;
	
	/**
	 * Change sets may be null; every consumer checks for null before calling size().
	 */
	private TqlResultChange _added;

	private TqlResultChange _removed;

	private TqlResultChange _updated;

	/**
	 * Computed only on the non-temporary path; it stays false for temporary results, which is why
	 * the audit methods also test isTemporaryResult.
	 */
	private boolean _isNeedToSetResult = false;
	
	/**
	 * Zero unless set through the temporary constructor; a positive value is what marks the
	 * operation as temporary.
	 */
	private long _decayTimeMS;
	
	/**
	 * Set eagerly by the first constructor, otherwise loaded lazily by
	 * getPattern(SubsystemManager).
	 */
	private Pattern _pattern;
	
	private static Log _logger = LogFactory.getEasyLog(TqlUpdateSetResultToRepository.class);
	
	/**
	 * Regular (versioned) result; the pattern supplies the ID, so the pattern must be set first
	 * and must be non-null.
	 */
	public TqlUpdateSetResultToRepository(Pattern pattern, TqlResult result, TqlResultChange added, 
		TqlResultChange removed, TqlResultChange updated)
	{
		setPattern(pattern);
		setPatternID(pattern.getID());
		setResult(result);
		setAdded(added);
		setRemoved(removed);
		setUpdated(updated);
	}
	
	/**
	 * this constructor is for setting temporary result with given decay time
	 */
	public TqlUpdateSetResultToRepository(CmdbPatternID patternID, TqlResult result, long decayTimeMS )
	{
		// _pattern and the change sets stay null here; the temporary branch of tqlExecute reads
		// none of them.
		setPatternID(patternID);
		setResult(result);
		setDecayTimeMS(decayTimeMS);
	}

	public String getOperationName()
	{
		return new StringBuffer().append("Tql Update: Set Result To Repository. Pattern [").append(getPatternID().getPatternName()).append("]").toString();
	}

	public String getExecutionTaskQueueName()
	{
		return "Tql Result Repository Task";
	}

	/**
	 * Left empty: this operation returns nothing through the response.
	 */
	public void updateWithResponse(CmdbResponse response)
	{	
	}

	/**
	 * The manager must be a TqlResultRepositoryManager; any other subsystem manager fails the cast
	 * immediately.
	 */
	public void tqlExecute(SubsystemManager manager, CmdbResponse response)
	{
		TqlResultRepositoryManager repositoryManager = (TqlResultRepositoryManager) manager;
		
		try
		{
			if (isTemporaryResult())
			{
				// Temporary results are simply placed in the decaying cache for a
				// certain period of time, without any versioning.
				TemporaryPatternChecker.validate(manager, getPatternID());
				// A modifiable result is copied to a read-only one so the cached value cannot be
				// altered afterwards; a result that is already read-only is stored as is.
				TqlResult readOnlyResult = null;
				if (getResult() instanceof TqlModifiableResult)
				{
					readOnlyResult = TqlResultServerFactory.createReadOnlyResult(getResult());
				}
				else
				{
					readOnlyResult = getResult();
				}
				repositoryManager.setTemporaryResult(getPatternID(), readOnlyResult, getDecayTimeMS());
			}
			else
			{
				Pattern pattern = getPattern();
				// Computed before anything is written, because both the rewrite decision and the
				// notification decision skip a pattern whose result is over its limit.
				boolean shouldBeDeactivate = !isResultSizeInLimits(pattern, manager.getLocalSettings());
				// previous result
				TqlResult previousResult = repositoryManager.get(getPatternID());
				// Throws TqlException if the pattern is no longer in the pattern repository, so a
				// result for a removed pattern is never written.
				setNeedToSetResult(isNeedToSetResult(repositoryManager, previousResult, shouldBeDeactivate));

				// True when the result must be rewritten or when the pattern version differs from
				// the cached one; with no previous result it is always true.
				if (isNeedToChangeVersion(previousResult))
				{
					// set version to result only in case that the result or
					// the pattern version was changed.
					long previousResultVersionNumber = 0;
					if (previousResult != null)
					{
						previousResultVersionNumber = previousResult.getCmdbVersion().getResultVersion().getVersionNumber();
					}
					// Example: cached version 4 with added objects gives 5; the same result under
					// a newer pattern version stays 4 but is stored with the new pattern version;
					// no cached result gives 1.
					long newResultVersionNumber = previousResultVersionNumber;
					if (isNeedToSetResult())
					{
						// Increment result version only in case that there was
						// changes in result since
						// previous result was written.
						newResultVersionNumber++;
					}
					CmdbResultVersion resultVersion = CmdbVersionFactory.createResultVersion(newResultVersionNumber);
					// Taken from the pattern held by this operation, which tqlExecute checked for
					// existence through isNeedToSetResult.
					CmdbPatternVersion patternVersion = getPatternVersion();
					CmdbVersion version = CmdbVersionFactory.createVersion(patternVersion, resultVersion);
					if (_logger.isDebugEnabled())
					{
						_logger.debug(new StringBuffer().append("Increment result version. Previous=").append(
							previousResultVersionNumber).append(". New=").append(resultVersion.getVersionNumber())
								.append(". PatternVersion=").append(patternVersion.getVersionNumber()).toString());
					}
					// A modifiable result is versioned in place; otherwise a modifiable copy is
					// made so setVersion can be applied.
					TqlModifiableResult modifiableResult = null;
					if (getResult() instanceof TqlModifiableResult)
					{
						modifiableResult = (TqlModifiableResult) getResult();
					}
					else
					{
						modifiableResult = TqlResultServerFactory.createModifiableResult(getResult());
					}
					modifiableResult.setVersion(version);
					// Stored and kept as a read-only copy, so later callers of getResult see
					// exactly the versioned object placed in the repository.
					TqlResult readOnlyResult = TqlResultServerFactory.createReadOnlyResult(modifiableResult);
					repositoryManager.set(getPatternID(), readOnlyResult);
					setResult(readOnlyResult);
				}
				else
				{
					// if result exists in result repository - we must return
					// this
					// value as result.
					if (previousResult == null)
					{
						// The caller always receives a result with a version, even if nothing was
						// cached.
						previousResult = repositoryManager.getEmptyResult();
					}
					setResult(previousResult);
				}

				// The pattern test guards against the temporary constructor, which leaves _pattern
				// unset.
				if (isNeedToSendNotification(getResult(), shouldBeDeactivate) && pattern != null)
				{
					TqlResult currentResult = getResult();
					TqlCommandNotifyResultChange notify = new TqlCommandNotifyResultChange(pattern, getAdded(),
						getRemoved(), getUpdated(), currentResult.getCmdbVersion());
					manager.executeOperation(notify);
				}

				// Deactivation runs last, after the oversized result has already been versioned or
				// replaced.
				if (shouldBeDeactivate)
				{
					deActivatePattern(pattern, manager);
				}
			}
		}catch (CloneNotSupportedException e)
		{
			// Any CloneNotSupportedException raised while copying or converting results is
			// rethrown as a response exception tagged with the pattern ID.
			throw new CmdbResponseException(e, getPatternID().toString());
		}
	}	
	
	/**
	 * Checks if result of tql is limited - if result size is over size
	 * threshold, return false in this case.
	 */
	protected boolean isResultSizeInLimits(Pattern pattern, SettingsReader settingsReader)
	{		
		// Only the object count is compared; links appear in the log message but not in the test.
		int size = getResult().objectsSize();
		// Without a pattern the limit for the all-patterns group is used.
		PatternGroupId groupId = pattern != null ? pattern.getGroupId() : PatternGroupId.PATTERN_GROUP_ALL;
		int maxSize = PatternGroupFactory.getMaxResultSize(groupId, settingsReader);
		// The limit is exclusive: with a maximum of 1000, 999 objects pass and 1000 objects fail.
		if (size < maxSize)
		{
			return true;
		}
		
		_logger.error(new StringBuffer().append("Pattern [").append(pattern.getName()).append(
			"] result is to big. Objects Size=").append(getResult().objectsSize())
			.append(". Links Size=").append(getResult().linksSize()).toString());
		return false;
	}
	
	/**
	 * Saves a modifiable copy of the pattern through a TqlUpdatePatternUpdate executed on the same
	 * manager; a null pattern is ignored.
	 */
	protected void deActivatePattern(Pattern pattern, SubsystemManager manager)
	{
		if (pattern == null)
		{
			return;
		}
		ModifiablePattern modifiablePattern = pattern.toModifiablePattern();
		// The new state keeps the persist flag, priority and notification-only flag and passes
		// false in the remaining position, which the log line below reports as no longer active.
		modifiablePattern.setState(PatternDefinitionFactory.createPatternState(pattern.getState().isPresist(), false,
				pattern.getState().getPriority(), pattern.getState().isNotificationOnly()));
		
		_logger.error(new StringBuffer().append("Pattern :").append(pattern.getName()).append(
			" was changed to not active since size of result exceeds limit.").toString());
		
		TqlUpdatePatternUpdate updatePattern = new TqlUpdatePatternUpdate(modifiablePattern);
		manager.executeOperation(updatePattern);
	}
	
	/**
	 * Same test that setDecayTimeMS enforces: only the temporary constructor can make the decay
	 * time positive.
	 */
	private boolean isTemporaryResult()
	{
		if (getDecayTimeMS() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Decides whether the cached result must be replaced; the pattern-existence check runs first,
	 * so it throws even for oversized results.
	 */
	private boolean isNeedToSetResult(TqlResultRepositoryManager repositoryManager, TqlResult previousResult,
		boolean shouldBeDeactivate)
	{
		boolean isPatternExistsInPatternRepository = isPatternExists(repositoryManager);
		if (!isPatternExistsInPatternRepository)
		{
			throw new TqlException(new StringBuffer().append(getPatternID().getPatternName()).append(
				" pattern was written to the result repository but is not exists in the pattern repository.").append(
				" May be an error and may be because the pattern was removed while the pattern was calculated.")
				.toString());
		}

		// An oversized result is never written as a new result version.
		if (shouldBeDeactivate)
		{
			return false;
		}
		
		// nothing added, removed or updated: rewrite only if no result is cached yet
		if(!isResultWasTopologyChanged() && ( (getUpdated() == null) || (getUpdated().size() <= 0)))
		{
			// With no added, removed or updated entries, a rewrite is needed only when nothing is
			// cached yet; any change at all forces a rewrite.
			boolean isResultExistsInResultCache = previousResult != null;
			if (isResultExistsInResultCache)
			{
				return false;
			}
			else
			{
				return true;
			}				
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Reads the flag already set in tqlExecute, so it must run after setNeedToSetResult.
	 */
	private boolean isNeedToChangeVersion(TqlResult previousResult)
	{
		boolean versionShouldBeChanged = false;
		if (isNeedToSetResult() || isPatternChanged(previousResult))
		{
			// change version only in case that result was changed or pattern was changed.
			versionShouldBeChanged = true;
		}
		return versionShouldBeChanged;
	}
	
	private boolean isPatternChanged(TqlResult previousResult)
	{
		if (previousResult == null)
		{
			//pattern version must be changed for null previousResult because it is the first
			//time that result added to result repository. 
			return true;
		}
		// Compares only the numbers; a cached result from an older pattern definition makes this
		// true even when the content is unchanged.
		return getPatternVersion().getVersionNumber() != previousResult.getCmdbVersion().getPatternVersion()
			.getVersionNumber();
	}
	
	/**
	 * Uses the cached pattern when present and only queries the pattern repository when _pattern
	 * is still null.
	 */
	private boolean isPatternExists(SubsystemManager manager)
	{
		return getPattern(manager) != null;
	}
	
	/**
	 * Compact audit line: when a regular result was not rewritten, it only reports the pattern
	 * name and updated count; otherwise it lists per-element counts of result and changes plus the
	 * version.
	 */
	public String getShortAuditMessage()
	{
		// Temporary results always take the full form, since their flag is never set.
		if (!isNeedToSetResult() && !isTemporaryResult())
		{
			return new StringBuffer().append(getPatternID().getPatternName()).append(
				"\tNo changes to result. Result not rewritten.").append(" Updated size = ").append(
				(getUpdated() == null) ? 0 : getUpdated().size()).toString();
		}
		return new StringBuffer().append("Set result for pattern [").append(getPatternID().getPatternName()).append(
			"]\n").append("Result:\n").append(getResultShortString(getResult())).append("Added:\n").append(
			getResultShortString(getAdded())).append("Removed:\n").append(getResultShortString(getRemoved())).append(
			"Updated:\n").append(getResultShortString(getUpdated())).append("Version:\n").append(
			getResult().getCmdbVersion()).toString();
	}

	/**
	 * Same branching as the short message, but every object and link is printed through its string
	 * form.
	 */
	public String getDetailedAuditMessage()
	{
		if (!isNeedToSetResult() && !isTemporaryResult())
		{
			return new StringBuffer().append(getPatternID().getPatternName()).append(
				"\tNo changes to result. Result not rewritten.").append(" Updated = ").append(
				(getUpdated() == null) ? "" : getUpdated().toString()).toString();
		}
		return new StringBuffer().append("Set result for pattern [").append(getPatternID().getPatternName()).append(
			"]\n").append("Result:\n").append(getResultDetailedString(getResult())).append("Added:\n").append(
			getResultDetailedString(getAdded())).append("Removed:\n").append(getResultDetailedString(getRemoved()))
			.append("Updated:\n").append(getResultDetailedString(getUpdated())).append("Version:\n").append(
			getResult().getCmdbVersion()).toString();
	}

	/**
	 * Counts per pattern element for a full result, taken from the object and link collections
	 * looked up by element number.
	 */
	private String getResultShortString(TqlResult result)
	{
		if (result == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("Nodes result\n");
		ReadOnlyIterator iter = result.getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ResultEntry resultEntry = (ResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			ModelObjects objects = result.getObjects(elementNumber);
			sb.append("Node ").append(elementNumber.getNumber()).append(": ").append(objects.size()).append(
				" object(s)\n");
		}

		sb.append("Links result\n");
		ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
		while (linkIter.hasNext())
		{
			ResultEntry resultEntry = (ResultEntry) linkIter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			ModelLinks links = result.getLinks(elementNumber);
			sb.append("Link ").append(elementNumber.getNumber()).append(": ").append(links.size()).append(" link(s)\n");
		}

		return sb.toString();
	}

	/**
	 * Overload for change sets, where the entry itself carries the count, so no lookup by element
	 * number is needed.
	 */
	private String getResultShortString(TqlResultChange result)
	{
		if (result == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("Nodes result\n");
		ReadOnlyIterator iter = result.getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ResultEntry resultEntry = (ResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			sb.append("Node ").append(elementNumber.getNumber()).append(": ").append(resultEntry.size()).append(
				" object(s)\n");
		}

		sb.append("Links result\n");
		ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
		while (linkIter.hasNext())
		{
			ResultEntry resultEntry = (ResultEntry) linkIter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			sb.append("Link ").append(elementNumber.getNumber()).append(": ").append(resultEntry.size()).append(
				" link(s)\n");
		}

		return sb.toString();
	}

	/**
	 * Full dump of a result: for each element number, each model object or link on its own line.
	 */
	private String getResultDetailedString(TqlResult result)
	{
		if (result == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("Nodes result\n");
		ReadOnlyIterator iter = result.getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ResultEntry resultEntry = (ResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			ModelObjects objects = result.getObjects(elementNumber);
			sb.append("Node ").append(elementNumber.getNumber()).append(":\n");
			ReadOnlyIterator objectsIter = objects.getObjectsIterator();
			while (objectsIter.hasNext())
			{
				ModelObject object = (ModelObject) objectsIter.next();
				sb.append(object).append("\n");
			}
		}

		sb.append("Links result\n");
		ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
		while (linkIter.hasNext())
		{
			ResultEntry resultEntry = (ResultEntry) linkIter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			ModelLinks links = result.getLinks(elementNumber);
			sb.append("Link ").append(elementNumber.getNumber()).append(":\n");
			ReadOnlyIterator linksIter = links.getLinksIterator();
			while (linksIter.hasNext())
			{
				ModelLink link = (ModelLink) linksIter.next();
				sb.append(link).append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Same dump for a change set, whose entries hold CMDB objects and links rather than model
	 * ones.
	 */
	private String getResultDetailedString(TqlResultChange result)
	{
		if (result == null)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("Nodes result\n");
		ReadOnlyIterator iter = result.getObjectResultEntryIterator();
		while (iter.hasNext())
		{
			ResultEntry resultEntry = (ResultEntry) iter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbObjects objects = result.getObjects(elementNumber);
			sb.append("Node ").append(elementNumber.getNumber()).append(":\n");
			ReadOnlyIterator objectsIter = objects.getObjectsIterator();
			while (objectsIter.hasNext())
			{
				CmdbObject object = (CmdbObject) objectsIter.next();
				sb.append(object).append("\n");
			}
		}

		sb.append("Links result\n");
		ReadOnlyIterator linkIter = result.getLinkResultEntryIterator();
		while (linkIter.hasNext())
		{
			ResultEntry resultEntry = (ResultEntry) linkIter.next();
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbLinks links = result.getLinks(elementNumber);
			sb.append("Link ").append(elementNumber.getNumber()).append(":\n");
			ReadOnlyIterator linksIter = links.getLinksIterator();
			while (linksIter.hasNext())
			{
				CmdbLink link = (CmdbLink) linksIter.next();
				sb.append(link).append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Oversized results never notify; otherwise any add, remove or update notifies, and so does
	 * the first written version.
	 */
	private boolean isNeedToSendNotification(TqlResult result, boolean shouldBeDeactivate)
	{
		if (shouldBeDeactivate )
		{
			return false;	
		}
		
		// Added or removed entries count as a topology change; updates alone are tested by the
		// next branch.
		if (isResultWasTopologyChanged())
		{
			// result changed (means at least one object or link added or
			// removed) - send notification.
			return true;
		}
		else if (getUpdated() != null && getUpdated().size() > 0)
		{
			// result topology was not changed, but updated is not empty -
			// some objects or links were updated.
			return true;
		}
		else if (result.getCmdbVersion().getResultVersion().getVersionNumber() == 1
			&& isNeedToSetResult())
		{
			// first result version was written - notify.
			return true;
		}
		// Reached for an unchanged result that was already cached, or for a pattern-only version
		// change.
		return false;
	}

	/**
	 * Null change sets count as empty.
	 */
	private boolean isResultWasTopologyChanged()
	{
		if (getAdded() != null && getAdded().size() > 0) return true;
		if (getRemoved() != null && getRemoved().size() > 0) return true;
		return false;
	}

	/**
	 * This function does not get the actual patternVersion of the pattern,
	 * can return 0 version instead.
	 */
	private CmdbPatternVersion getPatternVersion(SubsystemManager manager)
	{
		Pattern pattern = getPattern(manager);
		if (pattern == null)
		{
			if (_logger.isDebugEnabled())
			{
				_logger.debug(new StringBuffer().append(getPatternID().getPatternName()).append(
					" pattern was written to the result repository but is not exists in the pattern repository.")
					.toString());
			}
			return CmdbVersionFactory.createPatternVersion(0);
		}
		return pattern.getPatternVersion();
	}
	
	private CmdbPatternVersion getPatternVersion()
	{
		return getPattern().getPatternVersion();
	}
	

	/**
	 * Lazily loads the pattern through a TqlQueryGetPattern on the given manager and caches it in
	 * _pattern for later calls.
	 */
	private Pattern getPattern(SubsystemManager manager)
	{
		// Once a pattern is set no further query is made, so a pattern passed to the constructor
		// is never re-read.
		if (_pattern == null)
		{
			TqlQueryGetPattern getPattern = new TqlQueryGetPattern(getPatternID());
			manager.executeOperation(getPattern);
			Pattern pattern = getPattern.getPattern();
			setPattern(pattern);
		}
		return _pattern;
	}
	
	private CmdbPatternID getPatternID()
	{
		return _patternID;
	}
	
	/**
	 * Rejects null so every message and exception that names the pattern can rely on the ID.
	 */
	private void setPatternID(CmdbPatternID patternID)
	{
		if (patternID == null)
		{
			throw new IllegalArgumentException("Try to set result to patternID = null.");
		}
		_patternID = patternID;
	}
	
	private TqlResult getResult()
	{
		return _result;
	}

	/**
	 * Null is rejected with the pattern ID in the message, so the pattern ID must be set before
	 * the result, as both constructors do.
	 */
	private void setResult(TqlResult result)
	{
		if (result == null)
		{
			throw new IllegalArgumentException(new StringBuffer().append(
				"Try to set null result to pattern id = ").append(getPatternID()).toString());
		}
		_result = result;
	}
	
	private TqlResultChange getAdded()
	{
		return _added;
	}

	private void setAdded(TqlResultChange added)
	{
		_added = added;
	}

	private TqlResultChange getRemoved()
	{
		return _removed;
	}

	private void setRemoved(TqlResultChange removed)
	{
		_removed = removed;
	}

	private TqlResultChange getUpdated()
	{
		return _updated;
	}

	private void setUpdated(TqlResultChange updated)
	{
		_updated = updated;
	}
	
	/**
	 * Null is rejected, which also applies to a pattern returned by the lazy query.
	 */
	private void setPattern(Pattern pattern)
	{
		if (pattern == null)
		{
			throw new IllegalArgumentException("pattern was null.");
		}
		_pattern = pattern;
	}
	
	private Pattern getPattern()
	{
		return _pattern;
	}

	/**
	 * Only meaningful after tqlExecute has run the non-temporary path.
	 */
	private boolean isNeedToSetResult()
	{
		return _isNeedToSetResult;
	}

	private void setNeedToSetResult(boolean needToSetResult)
	{
		_isNeedToSetResult = needToSetResult;
	}
	
	private long getDecayTimeMS()
	{
		return _decayTimeMS;
	}
	
	/**
	 * Rejecting zero and negative values keeps isTemporaryResult true for every object built with
	 * the temporary constructor.
	 */
	private void setDecayTimeMS(long decayTimeMS)
	{
		if (decayTimeMS <= 0)
		{
			throw new IllegalArgumentException(new StringBuffer().append(
				"decayTimeMS = ").append(decayTimeMS).append(" is not positive.").toString());
		}
		_decayTimeMS = decayTimeMS;
	}
}
