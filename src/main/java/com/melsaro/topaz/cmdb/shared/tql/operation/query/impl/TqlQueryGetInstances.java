/*
 * Answers a pattern-instance query in one of two modes: full instances, built from required
 * element numbers, required objects and an optional pattern override, or not-full instances, grown
 * from one starting node. tqlResultUtilsExecute picks the mode by whether a starting node was set
 * and delegates to TqlQueryGetFullInstances or TqlQueryGetNotFullInstances. It then turns the
 * returned server instances into PatternInstances by merging every object and link into one
 * result, applying the layout once through the manager, and rebuilding each instance from that
 * laid-out map. The result is stored both in the response under "instances" and in a field, which
 * updateQueryWithResponse can later fill from a response.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLink;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.server.tql.result.impl.TqlResultServerFactory;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstance;
import com.melsaro.topaz.cmdb.server.tql.result.instance.PatternServerInstances;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelLinkResultEntry;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.EmptyTqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternInstances;
import com.melsaro.topaz.cmdb.shared.tql.result.instance.PatternModifiableInstance;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class TqlQueryGetInstances extends AbstractResultUtilsQuery
{
	/**
	 * Set only by the full-instances constructors, which reject null; stays null for starting-node
	 * queries.
	 */
	private PatternElementNumbers _requiredElementNumbers;
	private TqlResultMap _requiredObjects;
	
	/**
	 * Set only by the starting-node constructors; while it is null the query counts as a
	 * full-instances query.
	 */
	private PatternElementNumber _userStartingNodeNumber;
	
	/**
	 * Optional pattern for the full-instances calculation; null means getPatternForCalc falls back
	 * to getPattern(manager).
	 */
	private Pattern _patternToRunOn;
	/**
	 * Null until tqlResultUtilsExecute or updateQueryWithResponse runs; the setter never stores
	 * null.
	 */
	private PatternInstances _resultInstances;

	/**
	 * Same key for writing the result in tqlResultUtilsExecute and reading it in
	 * updateQueryWithResponse, so both must keep using it.
	 */
	private static final String KEY_INSTANCES = "instances";

	/**
	 * Uses an empty required-objects map and a null layout.
	 */
	public TqlQueryGetInstances(CmdbPatternID patternID,
							    PatternElementNumbers requiredElementNumbers)
	{
		this(patternID, requiredElementNumbers, EmptyTqlResultMap.getInstance());
	}

	public TqlQueryGetInstances(CmdbPatternID patternID,
							    PatternElementNumbers requiredElementNumbers,
							    TqlResultMap requiredObjects)
	{
		this(patternID, requiredElementNumbers, requiredObjects, null);
	}

    public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers, PatternLayout layout)
    {
        this(patternID, requiredElementNumbers, EmptyTqlResultMap.getInstance(), layout);
    }

    public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers, TqlResultMap requiredObjects, PatternLayout layout)
    {
        this(patternID, requiredElementNumbers, requiredObjects, layout, null);
    }

    /**
     * All full-instances constructors end here: null element numbers or required objects throw
     * IllegalArgumentException, while patternToRunOn may be null.
     */
    public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumbers requiredElementNumbers, TqlResultMap requiredObjects, PatternLayout layout, Pattern patternToRunOn)
	{
        super(patternID, layout);

        setRequiredElementNumbers(requiredElementNumbers);
		setRequiredObjects(requiredObjects);
		
		setPatternToRunOn(patternToRunOn);
	}

    public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumber startingNodeNumber)
    {
		this(patternID, startingNodeNumber, null);
	}

    /**
     * A null starting node throws IllegalArgumentException, so a null cannot quietly turn this
     * into a full-instances query; the required-numbers and required-objects fields stay null.
     */
    public TqlQueryGetInstances(CmdbPatternID patternID, PatternElementNumber startingNodeNumber, PatternLayout layout)
	{
		super(patternID, layout);
		setUserStartingNodeNumber(startingNodeNumber);
	}

	/**
	 * Casts the stored value to PatternInstances; a null value makes setResultInstances throw.
	 */
	public void updateQueryWithResponse(CmdbResponse response)
	{
		PatternInstances clientInstances = (PatternInstances) response.getResult(KEY_INSTANCES);
		setResultInstances(clientInstances);
	}

	public String getOperationName()
	{
		return new StringBuffer().
			append("Tql Query: Get Instances. Pattern [").
			append(getPatternID().getPatternName()).
			append("]").toString();
	}

    /**
     * Builds a sub-query for the chosen mode, runs it, applies the layout, and only then publishes
     * the instances to the response and the field; the closing debug line reads the field, so it
     * must stay after setResultInstances.
     */
    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
	{
		TqlQuerySubQuery queryExecutor = null;

		if(isFullInstancesQuery())
		{
			if(_logger.isDebugEnabled())
			{
				_logger.debug("Start instances search for pattern = " + getPatternID().getPatternName() +
							". Required numbers = " + getRequiredElementNumbers() +
							". RequiredObjects = " + getRequiredObjects());
			}
	
            // The pattern comes from getPatternForCalc, so a caller-supplied pattern takes
            // precedence over the one the manager resolves.
            queryExecutor = new TqlQueryGetFullInstances(getPatternID(),
					 									 getRequiredElementNumbers(),
					 									 getRequiredObjects(),
					 									 getLayout(manager),
					 									 getPatternForCalc(manager));
		}
		else
		{
			if(_logger.isDebugEnabled())
			{
				_logger.debug("Start instances search for pattern = " + getPatternID().getPatternName() +
							". Starting point = " + getUserStartingNodeNumber());
			}
	
			queryExecutor = new TqlQueryGetNotFullInstances(getPatternID(),
						 									getUserStartingNodeNumber(), getLayout(manager));
		}

		// Both sub-queries are expected to return PatternServerInstances; any other result type
		// fails this cast.
		PatternServerInstances serverInstances = (PatternServerInstances)queryExecutor.execute(manager);
		PatternInstances clientInstances = getInstancesLayout(manager, serverInstances);
		
		response.addResult(KEY_INSTANCES, clientInstances);
		
		setResultInstances(clientInstances);

		if(_logger.isDebugEnabled())
		{
			_logger.debug("Instances result for pattern = " + getPatternID().getPatternName() +
						". Instances amount = " + getResultInstances().size() + 
						". Instances = " + getResultInstances());
		}
	}

	private boolean isFullInstancesQuery()
	{
		return getUserStartingNodeNumber() == null;
	}
	
	private PatternServerInstances filterInstances(PatternServerInstances originalInstances,
												   TqlResult originalResult)
	{
		PatternServerInstances filteredInstances = TqlResultServerFactory.createInstances();
		ReadOnlyIterator iter = originalInstances.getInstancesIterator();
		
		while (iter.hasNext())
		{
			PatternServerInstance instance = (PatternServerInstance) iter.next();
			
			if(filterInstance(instance, originalResult))
			{
				filteredInstances.add(instance);
			}
		}
		
		return filteredInstances;
	}
	
	private boolean filterInstance(PatternServerInstance instance, TqlResult originalResult)
	{
		
		if( !filterByOriginalResult(instance, originalResult))
		{
			return false;
		}
		
		return true;
	}
	

	private boolean filterByOriginalResult(PatternServerInstance instance, 
			                               TqlResult originalResult)
	{
			return true;
	}	
	
	
	
	
	/**
	 * First pass merges every instance into one modifiable result, so getLayoutForResult runs once
	 * for all instances rather than once per instance. The second pass rebuilds each instance by
	 * looking up its own elements in that laid-out map. For example, if two instances both hold
	 * object X at element 1, X is added under element 1 and both rebuilt instances take X from the
	 * same laid-out map.
	 */
	private PatternInstances getInstancesLayout(TqlResultUtilsManager manager, 
			                                   PatternServerInstances serverInstances)
	{
		TqlModifiableResult allInstancesResult = TqlResultServerFactory.createModifiableResult();

		ReadOnlyIterator iter = serverInstances.getInstancesIterator();
		
		while (iter.hasNext())
		{
			PatternServerInstance serverInstance = (PatternServerInstance) iter.next();
			
			//adding all the objects and links from one pattern server instance to
			//TqlModifiableResult with all pattern server instances
			addToResult(allInstancesResult, serverInstance);
		}
		
		TqlResultMap allInstancesResultWithLayout = manager.getLayoutForResult(allInstancesResult, getLayout(manager), getPattern(manager), true);
		
		PatternInstances clientInstances = TqlResultFactory.createPatternInstances();
		
		ReadOnlyIterator instanceIter = serverInstances.getInstancesIterator();
		
		while (instanceIter.hasNext())
		{
			PatternServerInstance serverInstance = (PatternServerInstance) instanceIter.next();
			
			PatternModifiableInstance instance = buildInstance(serverInstance, allInstancesResultWithLayout);
			
			clientInstances.add(instance);
		}
		
		return clientInstances;
	}

	
	/**
	 * Copies each object and link of the instance under its element number, pairing every result
	 * entry with the model element the instance holds for that number.
	 */
	private void addToResult(TqlModifiableResult allInstancesResult, PatternServerInstance serverInstance)
	{
		//iterating objects
		ReadOnlyIterator iter = serverInstance.getObjectResultEntryIterator();
		
		while (iter.hasNext())
		{
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
			
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			allInstancesResult.addObject(elementNumber, serverInstance.getObject(elementNumber));

		}
		
		//iterating links
		ReadOnlyIterator linkIter = serverInstance.getLinkResultEntryIterator();
		
		while (linkIter.hasNext())
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) linkIter.next();
			
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			allInstancesResult.addLink(elementNumber, serverInstance.getLink(elementNumber));
		}

	}
	
	/**
	 * Mirrors addToResult entry by entry, so every element added there is looked up here under the
	 * same element number.
	 */
	private PatternModifiableInstance buildInstance(PatternServerInstance serverInstance,
			                                        TqlResultMap allInstancesResultWithLayout)
	{
		PatternModifiableInstance instance = TqlResultFactory.createModifiableInstance();
		
		ReadOnlyIterator iter = serverInstance.getObjectResultEntryIterator();
		
		while (iter.hasNext())
		{
			ModelObjectResultEntry resultEntry = (ModelObjectResultEntry) iter.next();
			
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbObject cmdbObject = getCmdbObject(serverInstance, elementNumber, allInstancesResultWithLayout);
			instance.addObject(elementNumber, cmdbObject);
		}
		
		ReadOnlyIterator linkIter = serverInstance.getLinkResultEntryIterator();
		
		while (linkIter.hasNext())
		{
			ModelLinkResultEntry resultEntry = (ModelLinkResultEntry) linkIter.next();
			
			PatternElementNumber elementNumber = resultEntry.getElementNumber();
			CmdbLink cmdbLink = getCmdbLink(serverInstance, elementNumber, allInstancesResultWithLayout);
			instance.addLink(elementNumber, cmdbLink);
		}
		
		return instance;
	}
	
	 

	/**
	 * Looks up the element number's laid-out objects and then picks the one whose ID matches the
	 * instance's model object; this depends on addToResult having put that object under the same
	 * number.
	 */
	private CmdbObject getCmdbObject(PatternServerInstance serverInstance,
			                        PatternElementNumber elementNumber,
			                        TqlResultMap allInstancesResultWithLayout)
	{
		ModelObject modelObject = serverInstance.getObject(elementNumber);
		CmdbObjects cmdbObjects = allInstancesResultWithLayout.getObjects(elementNumber);
		CmdbObject cmdbObject = cmdbObjects.get(modelObject.getID());
		return cmdbObject;
	}
	
	/**
	 * Same lookup as getCmdbObject, for links: by element number, then by the model link's ID.
	 */
	private CmdbLink getCmdbLink(PatternServerInstance serverInstance,
								PatternElementNumber elementNumber,
								TqlResultMap allInstancesResultWithLayout)
	{
		ModelLink modelLink = serverInstance.getLink(elementNumber);
		CmdbLinks cmdbLinks = allInstancesResultWithLayout.getLinks(elementNumber);
		CmdbLink cmdbLink = cmdbLinks.get(modelLink.getID());
		return cmdbLink;
	}
	 
	
	
    /**
     * Prefers the constructor-supplied pattern; only when it is null does it ask the manager,
     * which may be null when called from getDetailedRequestMessage.
     */
    private Pattern getPatternForCalc(TqlResultUtilsManager manager)
	{
		Pattern patternForCalc = getPatternToRunOn();
		
		if(patternForCalc == null)
		{
			patternForCalc = getPattern(manager);
		}
		
		return patternForCalc;
	}

	/**
	 * Full queries report required numbers and objects, starting-node queries report the starting
	 * node; both call getLayout with no manager.
	 */
	protected String getShortRequestMessage()
	{
		if(isFullInstancesQuery())
		{
			return new StringBuffer().
				append("Get full instances").
				append(". Pattern name = ").
				append(getPatternID().getPatternName()).
				append(". Required Element Numbers = ").
				append(getRequiredElementNumbers()).
				append(". Required objects = ").
				append(getRequiredObjects()).
                append(". Layout = ").
                append(getLayout(null)).toString();
		}
		
		return new StringBuffer().
			append("Get not full instances").
			append(". Pattern name = ").
			append(getPatternID().getPatternName()).
			append(". Starting node numbers = ").
			append(getUserStartingNodeNumber()).
            append(". Layout = ").
            append(getLayout(null)).toString();
	}

	/**
	 * Calls size() on the result field, so it needs a result already set by execution or
	 * updateQueryWithResponse.
	 */
	protected String getShortResponseMessage()
	{
		return new StringBuffer().
			append(getResultInstances().size()).
			append(" instancs.").toString();
	}

	
	/**
	 * Only full-instances queries have a pattern to calculate on, so only they append it.
	 */
	protected String getDetailedRequestMessage()
	{
		StringBuffer sb = new StringBuffer().
			append(getShortRequestMessage());
	
		if(isFullInstancesQuery())
		{
			sb.append(". Pattern To Calc = ").append(getPatternForCalc(null));
		}
		
		return sb.toString();
	}

	protected String getDetailedResponseMessage()
	{
		return new StringBuffer().
			append(getShortResponseMessage()).
			append("\n").
			append(getResultInstances()).toString();
	}

	private PatternElementNumbers getRequiredElementNumbers()
	{
		return _requiredElementNumbers;
	}

	private void setRequiredElementNumbers(PatternElementNumbers requiredElementNumbers)
	{
		if(requiredElementNumbers == null)
		{
			throw new IllegalArgumentException("Element ids was null.");
		}
	
		_requiredElementNumbers = requiredElementNumbers;
	}

	private TqlResultMap getRequiredObjects()
	{
		return _requiredObjects;
	}

	private void setRequiredObjects(TqlResultMap requiredObjects)
	{
		if(requiredObjects == null)
		{
			throw new IllegalArgumentException("SourceObjects was null.");
		}

		_requiredObjects = requiredObjects;
	}

	public PatternInstances getResultInstances()
	{
		return _resultInstances;
	}

	private void setResultInstances(PatternInstances resultInstances)
	{
		if(resultInstances == null)
		{
			throw new IllegalArgumentException("Result instances were null.");
		}
		
		_resultInstances = resultInstances;
	}

	private PatternElementNumber getUserStartingNodeNumber()
	{
		return _userStartingNodeNumber;
	}

	private void setUserStartingNodeNumber(PatternElementNumber userStartingNodeNumber)
	{
		if(userStartingNodeNumber == null)
		{
			throw new IllegalArgumentException("userStartingNodeNumber was null.");
		}
		
		_userStartingNodeNumber = userStartingNodeNumber;
	}

	private Pattern getPatternToRunOn()
	{
		return _patternToRunOn;
	}

	private void setPatternToRunOn(Pattern patternToRunOn)
	{
		_patternToRunOn = patternToRunOn;
	}
	
	/**
	 * Used only inside isDebugEnabled checks, so the concatenated debug strings are built only
	 * when debug logging is on.
	 */
	private static Log _logger = LogFactory.getEasyLog(TqlQueryGetInstances.class);

}
