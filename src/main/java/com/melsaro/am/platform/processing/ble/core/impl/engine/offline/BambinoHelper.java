/*
 * Keeps per-customer caches of running SLAs and of SLA sizes for offline SLA calculation, and
 * builds the CMDB pattern and sample-type requests needed to compute them. SlasMap loads a
 * customer's SLAs through SlmAccess on first use and reloads them once they are older than the
 * configured refresh rate. SlasSizes is rebuilt as a whole by refreshSlaSizes and swapped in.
 * fillSlaLightDetailes answers from both caches, while fillSlaDetailesWithSize and
 * findLastExistingState query SlmAccess and the offline state store; getMissingSlas chains those
 * two for SLAs the caller does not hold yet. findSampleList validates the matcher's DNF rules,
 * merges them into one wrapper per sample type, then removes duplicate filter values and drops
 * over-long filter lists.
 */
package com.melsaro.am.platform.processing.ble.core.impl.engine.offline;

import EDU.oswego.cs.dl.util.concurrent.ConcurrentHashMap;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityServiceType;
import com.melsaro.am.platform.processing.ble.bambino.SlaToCalculate;
import com.melsaro.am.platform.processing.ble.bambino.ValidationException;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.Engine;
import com.melsaro.am.platform.processing.ble.core.SampleProcessor;
import com.melsaro.am.platform.processing.ble.core.TimePeriod;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.CmdbAccess;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.OfflineCmdbTQLBuilder;
import com.melsaro.am.platform.processing.ble.core.impl.cmdb.SlmAccess;
import com.melsaro.am.platform.processing.ble.core.impl.context.BLEContextImpl;
import com.melsaro.am.platform.processing.ble.core.impl.context.BLESubContextIDImpl;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.log.LogContextType;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFExpression;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFRule;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.validate.ExpressionContainerImpl;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.validate.ExpressionValidatorImpl;
import com.melsaro.am.platform.processing.ble.core.impl.persist.BLEPersisterGenericException;
import com.melsaro.am.platform.processing.ble.core.impl.persist.offline.BLEOFFStateUtility;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapper;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters.DSSampleTypeAdapterFactory;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters.LegacyProfile;
import com.melsaro.am.platform.processing.ble.expression.Operation;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.mig.runtime.MessageRepository;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BambinoHelper {
  
  /**
   * Per-customer snapshot of SLAs still open for calculation; reads through SlasMap reload a
   * snapshot when it has gone stale.
   */
  SlasMap m_allRunningSlas = new SlasMap();
  /**
   * Empty until refreshSlaSizes first runs, so before that fillSlaLightDetailes reports size -1
   * for every SLA.
   */
  SlasSizes m_allSlasSizes = new SlasSizes();

  private static final Log _log = BLELogFactory.getLog(BambinoHelper.class);
  /**
   * Created on first use by getSlmAccess unless one was supplied through setSlmAccess.
   */
  SlmAccess _slmAccess;
  /**
   * Source of the refresh rate and late-arrival settings read by SlasMap.
   */
  Engine _engine;
  
  public BambinoHelper(Engine e)
  {
    this._engine = e;
  }
  
  /**
   * Rewrites each array entry in place: known running SLAs are replaced by a clone of the cached
   * object, and unknown ones keep the caller's object marked SLA_DOES_NOT_EXIST. If a lookup
   * throws, entries before it are already rewritten and the method returns false.
   */
  public boolean fillSlaLightDetailes (int customerid, SlaToCalculate[] slas)
  {
  	boolean retVal = true;
		try {
	  	for (int i = 0; i < slas.length; ++i)
	  	{
	  		// This read may trigger a reload of the customer's running SLAs.
	  		SlaToCalculate sla = m_allRunningSlas.getSla(customerid, slas[i].getSla()); 
	  		if (sla != null) {
	  			slas[i] = (SlaToCalculate)sla.clone();
	  		}
	  		else {
	  			slas[i].setSlaStatus(Bambino.SLA_DOES_NOT_EXIST);
	  		}
	  		// A size is copied only when the SLA is both running and in the size cache. A running
	  		// SLA whose size has not been loaded yet still gets -1 and a null update time.
	  		SlaToCalculate slaForSize = m_allSlasSizes.getSla(customerid, slas[i].getSla());
	  		if (slaForSize != null && sla != null) {
	  			slas[i].setSlaSize(slaForSize.getSlaSize());
	  			slas[i].setSizeUpdated(slaForSize.getSizeUpdated());
	  		}
	  		else {
	  			slas[i].setSlaSize(-1);
	  			slas[i].setSizeUpdated(null);
	  		}
	  	}
		} catch (Exception e)
		{
			// Every entry is dumped to the log, and the error is reported through the return value
			// rather than rethrown.
			StringBuffer slasBuffer = new StringBuffer();
			for (int i = 0; i < slas.length; ++i)
			{
				slasBuffer.append(slas[i].toString() + "\n");
			}				
  		_log.error(MessageRepository.getMessage("120846", new Object[]{"SLAs",  slasBuffer.toString()}), e);
  		retVal = false;
		}  
		return retVal;
  }
  
  /**
   * Makes two SlmAccess calls: the first fills sizes and sets the result, and the second lists all
   * of the customer's SLAs to copy dates, status and cycle onto matching entries. Matching
   * compares SLA ids by scanning the whole list for each entry.
   */
  public boolean fillSlaDetailesWithSize(int customerid, SlaToCalculate[] slas)
  {
  	boolean retVal = true;
	  
  	TrinityContextID contextID = new TrinityContextID(customerid, TrinityServiceType.SLM_OFFLINE);
  	try {
  		// A false result here does not stop the date copying below; only an exception changes the
  		// result to false afterwards.
  		retVal = getSlmAccess().getSlasWithSize(contextID, slas);
  		SlaToCalculate[] allExistingSlas = getSlmAccess().getAllSlasForCustomer(contextID);
  		for (int i = 0; i < slas.length; ++i) 
  		{
  			boolean found = false;
  			for (int j = 0; j < allExistingSlas.length; ++j) {
  				if (slas[i].getSla().equals(allExistingSlas[j].getSla())) 
  				{
  					found = true;
  					slas[i].setEndDate(allExistingSlas[j].getEndDate());
  					slas[i].setStartDate(allExistingSlas[j].getStartDate());
  					slas[i].setSlaStatus(allExistingSlas[j].getSlaStatus());
  					slas[i].setCycleSec(allExistingSlas[j].getCycleSec());
  					if (_log.isDebugEnabled())
  						_log.debug("New size of SLA was read. Sla:" + slas[i]);
  					break;
  				}
  			}
  			// An entry missing from the customer's list is marked as not existing, and its size is
  			// reset to -1 even if the first call had just filled it.
  			if (!found) {
  				if (_log.isDebugEnabled())
  					_log.debug("Sla was not found in list of existing SLAs. Setting -1 size. Sla:" + slas[i]);
  				slas[i].setSlaStatus(Bambino.SLA_DOES_NOT_EXIST);
  				slas[i].setSlaSize(-1);
  				slas[i].setSizeUpdated(null);
  			}
  		}
  	} catch (Exception e)
  	{
    	StringBuffer slasBuffer = new StringBuffer();
    	for (int i = 0; i < slas.length; ++i)
    	{
    		slasBuffer.append(slas[i].toString() + "\n");
    	}				
  		_log.error(MessageRepository.getMessage("120846", new Object[]{"SLAs",  slasBuffer.toString()}), e);
  		retVal = false;
  	}
  	return retVal;
	}
  
  
  /**
   * Builds a context with one sub-context per SLA id and asks the offline state utility for each
   * SLA's last stored state date before the given date. The date is written into every entry, and
   * null is written where the result map has no entry.
   */
  public boolean findLastExistingState (int customerid, SlaToCalculate[] slas, Date before, boolean includeIntermediate)
  {
  	List subContexts = new ArrayList();
  	TrinityContextID ctxID = new TrinityContextID(customerid, TrinityServiceType.SLM_OFFLINE);
  	for (int i = 0 ; slas != null && i < slas.length; ++i)
  		subContexts.add(new BLESubContextIDImpl(ctxID, CmdbObjectID.Factory.restoreObjectID(slas[i].getSla())));
  	BLECustomerContext customerContext = new BLEContextImpl(null, ctxID, subContexts, null);
  	
  	Map slasToState = null;
  	try {
  		slasToState = BLEOFFStateUtility.findLastStateDate(customerContext, before, includeIntermediate);
  	}
  	catch (BLEPersisterGenericException e) {
  		StringBuffer slasBuffer = new StringBuffer();
  		for (int i = 0; i < slas.length; ++i)
  		{
  			slasBuffer.append(slas[i].toString() + "\n");
  		}
  		// On a persistence failure the entries are left unchanged and false is returned.
  		_log.error(MessageRepository.getMessage("120855", 
  																					new Object[]{"customer",String.valueOf(customerid), 
  																											 "date", before,
  																											 "slas", slasBuffer}));
  		return false;
  	}
 
  	for (int i = 0; i < slas.length; ++i)
  	{
  	  // The result map is keyed by the SLA id string, the same value used to build each
  	  // sub-context.
  	  Date lastState = (Date)slasToState.get(slas[i].getSla());	
  	  slas[i].setLastStateDate(lastState);
  	}
  	return true;
  }  
  
  
  /**
   * Forces a load for each customer id, given as Integers. SlmAccess failures are absorbed inside
   * initSlasOfCustomer, so those do not make this return false. Any other exception stops the
   * loop, leaving earlier customers loaded.
   */
  public boolean initRunningSlasMap(List customers)
  {
    boolean result = true;
    try { 
      for (int i = 0; i < customers.size(); ++i )
      {
      	Integer customerID = (Integer)customers.get(i);
      	m_allRunningSlas.initSlasOfCustomer(customerID.intValue());
      }
    } catch (Exception e)
    {
    	_log.error(MessageRepository.getMessage("121005"));
      result = false;
    }
  	return result;
  }
  
  //search for all slas that exist in m_allruningSlas list and does not in slasINCache list
  public List getMissingSlas(List slas, List customers) throws Exception
	{
  	// The caller's SLAs are indexed by SLA id alone, so an id held under any customer counts as
  	// present for every customer.
  	List missingSlas = new ArrayList();
  	Map slasMap = new HashMap(slas.size());

  	for (int i = 0; i < slas.size(); ++i)
  	{
  		SlaToCalculate slaToCalculate = (SlaToCalculate)slas.get(i);
  		slasMap.put(slaToCalculate.getSla(), slaToCalculate);
  	}

  	for (int i = 0; i< customers.size(); ++i)
  	{
  		Integer customerID = (Integer)customers.get(i);
  		List customerMissingSlas = new ArrayList();
  		// Each customer's running set is read from the cache and may be reloaded here.
  		SlaToCalculate[] foundSlas = m_allRunningSlas.getSlas(customerID.intValue());
  		for (int j=0; j < foundSlas.length; ++j)
  		{
  			if (!slasMap.containsKey((foundSlas[j].getSla()))) {
  				customerMissingSlas.add(foundSlas[j]);
  			}
  		}
  		// for new SLAs we have to calculate all fields including size
  		if (customerMissingSlas.size() > 0) 
  		{
  			// New SLAs get a full size and date fill and then a last-state lookup as of now,
  			// without intermediate states. The boolean results of both calls are not checked, so
  			// the SLAs are added to the result either way.
  			SlaToCalculate[] slasArray = (SlaToCalculate[])customerMissingSlas.toArray(new SlaToCalculate[0]);
  			fillSlaDetailesWithSize(customerID.intValue(), slasArray);
  			findLastExistingState(customerID.intValue(), slasArray, new Date(System.currentTimeMillis()),false);
  			missingSlas.addAll(customerMissingSlas);
  		}
  	}
  	
  	return missingSlas;
	}
  
  /**
   * True only if the SLA is in its customer's running set as of the last load. The check goes
   * through the cache, so it may reload that customer.
   */
  public boolean isValidSla(SlaToCalculate sla) throws Exception
  {
   return (m_allRunningSlas.getSla(sla.getCustomer(), sla.getSla()) != null);
  }  
  
  /**
   * Lazily loaded, time-stamped SLA sets per customer, keyed by Integer customer id.
   */
  class SlasMap {
    ConcurrentHashMap map = new ConcurrentHashMap();
    
    SlaToCalculate getSla(int customerId, String slaId) throws Exception 
    {
      SlasOfCustomerMap slas = (SlasOfCustomerMap)map.get(new Integer(customerId));
      Long now = new Long(System.currentTimeMillis());
      // Reloads when there is no entry or the entry is older than the refresh rate. Example: with
      // a 300 s rate, an entry stamped at time t and read at t+301000 ms is reloaded, because
      // 301000 > 300000.
      if (slas == null || slas.getDate() < (now.longValue() - (long)(_engine.getSettingsAdapter().getSlasRefreshRateSec()*1000)))  {
        slas = initSlasOfCustomer(customerId);
      }

      return slas.getSla(slaId);
    }
       
    /**
     * Applies the same staleness rule as getSla, then copies the set into a typed array whose
     * order follows HashMap iteration.
     */
    SlaToCalculate[] getSlas(int customerId) throws Exception 
    {
      SlasOfCustomerMap slas = (SlasOfCustomerMap)map.get(new Integer(customerId));
      Long now = new Long(System.currentTimeMillis());
      if (slas == null || slas.getDate() < (now.longValue() - (long)(_engine.getSettingsAdapter().getSlasRefreshRateSec()*1000)))  {
        slas = initSlasOfCustomer(customerId);
      }
      SlaToCalculate[] returnedArray = new SlaToCalculate[slas.size()];
      Collection slasCollection = slas.slasCollection();
      Object[] objects = slasCollection.toArray();
      for (int i=0; i < returnedArray.length; ++i )
        returnedArray[i] = (SlaToCalculate)objects[i];
      return returnedArray;
    }
   
    /**
     * Synchronized, so reloads run one at a time. The getters check staleness without the lock, so
     * two threads that both see a stale entry each run a reload in turn.
     */
    public synchronized SlasOfCustomerMap initSlasOfCustomer(int customerId) throws Exception
    {
    	Long now = new Long(System.currentTimeMillis());
    	SlaToCalculate[] foundSlas = new SlaToCalculate[0];
    	// On failure foundSlas stays empty, and an empty set is still stored with a fresh stamp.
    	// The customer then shows no SLAs until the next refresh.
    	try {
    		foundSlas = getSlmAccess().getAllSlasForCustomer(new TrinityContextID(customerId, TrinityServiceType.SLM_OFFLINE));
    	}
    	catch (Exception e)
    	{
    		_log.error(MessageRepository.getMessage("120767",new String[]{"customer", String.valueOf(customerId)}), e);
    	}
      SlasOfCustomerMap slas = new SlasOfCustomerMap(customerId, now.longValue());
      for (int j=0; j < foundSlas.length; ++j)
      {
    	  // An SLA is kept while its end date plus the late-arrival grace is still ahead of the
    	  // load time. Example: end 1,000,000 ms with 5 minutes of grace (300,000 ms) is kept
    	  // while now is below 1,300,000.
    	  if (foundSlas[j].getEndDate() + (_engine.getSettingsAdapter().getBambinoLateArrivalsMinutes()*60000L) > now.longValue())
    	    slas.putSla(foundSlas[j]);	  
      }
      // The new snapshot replaces the old one in a single put, so readers see either the old set
      // or the new one.
      map.put(new Integer(customerId), slas);
      if (_log.isDebugEnabled()) 
        _log.debug("Slas list of customer " + customerId + " was updated to: " + slas);
      return slas;
    }
  }
  
  /**
   * One customer's SLAs keyed by SLA id, with the load time. It is filled only inside
   * initSlasOfCustomer before it is stored in SlasMap.
   */
  class SlasOfCustomerMap 
  {
  	long date;
  	int customerId;
  	Map map;
  	
  	SlasOfCustomerMap(int customerId, long date) 
  	{
  		this.date = date;
  		this.customerId = customerId;
  		map = new HashMap();
  	}
  	
  	void putSla(SlaToCalculate sla) 
  	{
  		map.put(sla.getSla(), sla);
  	}
  	
  	SlaToCalculate getSla(String slaId) 
  	{
  		return (SlaToCalculate)map.get(slaId);
  	}

  	public long getDate()
  	{
  		return this.date;
  	}
  	
  	public int size()
  	{
  		return map.size();
  	}
  	
  	/**
  	 * Returns the map's live values view, not a copy.
  	 */
  	public Collection slasCollection()
  	{
  		return map.values();
  	}
  	
  	public String toString()
  	{
  		StringBuffer buf = new StringBuffer();
  		for (Iterator iterator = map.values().iterator(); iterator.hasNext();) {
  			 SlaToCalculate sla = (SlaToCalculate) iterator.next();
  			buf.append(sla + " ; ");
  		}
  		return buf.toString();
  	}
 } 
  
  /**
   * Lazy creation without locking; concurrent first calls may each create an instance.
   */
  protected SlmAccess getSlmAccess() 
  {
    if (_slmAccess == null) {
      _slmAccess = new SlmAccess();
    }
    return _slmAccess;
  }

  protected void setSlmAccess(SlmAccess sa) 
  { 
    _slmAccess = sa;
  }

  /**
   * Builds a context over the given SLAs, with a time period only when both dates are given,
   * initializes it, and asks the offline TQL builder for the pattern. Any failure is logged and
   * null is returned. The thread log context set below stays set after the method returns.
   */
  public Pattern getModelPattern(Engine engine, int customerId, String[] slaIDs, Date from, Date to) {
    BLELogFactory.setThreadLogContext(LogContextType.BAMBINO);
    OfflineCmdbTQLBuilder builder = new OfflineCmdbTQLBuilder();
    
    TrinityContextID ctxID = new TrinityContextID(customerId, TrinityServiceType.SLM_OFFLINE);
    List subContexts = new ArrayList();
    for (int i = 0; i < slaIDs.length; i++) {      
      subContexts.add(new BLESubContextIDImpl(ctxID, 
                                              CmdbObjectID.Factory.restoreObjectID(slaIDs[i])));
    }

    TimePeriod timePeriod = null;
    if (from != null && to != null)
      timePeriod = new TimePeriod(from.getTime(), to.getTime());
    BLECustomerContext ctx = new BLEContextImpl(engine, ctxID, subContexts, timePeriod);

    Pattern pattern = null;    
    try {
      ctx.init();
      
      CmdbAccess cmdbAccess = new CmdbAccess(ctxID);
      pattern = builder.getTQLInfo(ctx, cmdbAccess).getPattern();
    } catch (Exception e) {
      _log.error(MessageRepository.getMessage("120969", new Object[]{"customer", String.valueOf(customerId), "SLAs", Arrays.asList(slaIDs)}), e);
    }
    
    return pattern;
  }
  
  /**
   * Collects all rules and validates them; any invalid rule raises ValidationException after each
   * failure has been logged. Each rule is then merged into per-sample-type wrappers and the
   * filters are de-duplicated. Returns the values view of a map holding one wrapper per sample
   * type name.
   */
  public Collection findSampleList (BLECustomerContext bleContext) throws ValidationException
  {
    List sampleNameList = new ArrayList();
    Map sampleMap = new HashMap();
    
    List rules = getRulesList(bleContext);

    // first we should verify that all selectors are valid
    if (!verifySelectors(rules, bleContext)) {
      throw new ValidationException();
    }
 
    // Profiles stay null when there are no rules, in which case no rule is analyzed.
    Map profiles = null;
    if (rules.size() > 0) {
    	profiles = LegacyProfile.getLegacyProfiles(bleContext);
    }
    
    for (int i=0; i < rules.size(); ++i)
    {
      try {
      	analyzeRule((DNFRule)rules.get(i), sampleNameList, sampleMap, bleContext, profiles);
      } catch (Exception e) {
    	// The first rule that fails aborts the whole call, and the wrappers built so far are
    	// discarded.
    	_log.error("Failed to analize selector " + (DNFRule)rules.get(i), e);
        throw new ValidationException();  
      }
    }
    removeMultiplyApperancesFromFilters(sampleMap, bleContext);


    if (_log.isDebugEnabled()) {
		StringBuffer buf = new StringBuffer("Samples to be brought by Streamer:\n");
		for (Iterator iterator = sampleMap.values().iterator(); iterator
				.hasNext();) {
			DSSampleTypeWrapper wr = (DSSampleTypeWrapper) iterator.next();
			buf.append(wr.toString() + "\n");
		}
		_log.debug(buf);
	}
  	return sampleMap.values();
  }
 
  
  /**
   * Checks every rule even after one fails, so each invalid rule gets its own log entry. The
   * container is cleared before each rule because it holds the status of a single check.
   */
  private boolean verifySelectors(List rules, BLECustomerContext bleContext)
  {
	ExpressionValidatorImpl validator = new ExpressionValidatorImpl();
  	ExpressionContainerImpl container = new ExpressionContainerImpl ();
  	boolean retVal = true;
  	for (int i = 0; i < rules.size(); ++i)
  	{
      DNFRule rule = (DNFRule)rules.get(i);
  		container.clear();
  		boolean validRule = validator.verifyANDSelector(container, rule);
  		if (!validRule)
  		{
  			printErrorToLog(rule, validator, container, bleContext);
  		}
  		retVal = retVal && validRule;  
  	}
  	return retVal;
  }
  
  /**
   * Gathers distinct contract ids from the rule's target, taking all dimensions of a node or the
   * single dimension, and logs them with the validator's message. SLA names come from the running
   * cache, which may reload; lookup failures leave the name empty.
   */
  private void printErrorToLog(DNFRule rule, ExpressionValidatorImpl validator, ExpressionContainerImpl container, BLECustomerContext bleContext)
  {
  	Map slas = new HashMap();
  	// The cast requires the target expression's id to be a SampleProcessor.
  	SampleProcessor sampleProcessor = (SampleProcessor)rule.getTargetExpression().getID();
  	if (sampleProcessor instanceof CoreNode)
  	{
  		List dimensions = ((CoreNode)sampleProcessor).getDimensions();
  		for (int j = 0; j < dimensions.size(); ++j)
  		{
  			CoreDimension dim = (CoreDimension)dimensions.get(j);
  			CmdbObjectID id = dim.getContractID();
  			if (!slas.containsKey(id))
  				slas.put(id, id);
  		}
  	}
  	else if (sampleProcessor instanceof CoreDimension)
  	{
  		CoreDimension dim = (CoreDimension)sampleProcessor;
  		if (dim != null)
  		  slas.put(dim.getContractID(), dim.getContractID());
  	}
  	StringBuffer slasStr = new StringBuffer();
  	for (Iterator iter = slas.keySet().iterator(); iter.hasNext();)
  	{
  		CmdbObjectID slaId = (CmdbObjectID)iter.next();
  		String slaName = "";
  		try {
  			SlaToCalculate runningSla = m_allRunningSlas.getSla(bleContext.getID().getCustomerID(), slaId.toString());
  			if (runningSla != null) {
  				slaName = "name:" + runningSla.getSlaName();
   			}
  		} catch (Exception e) {
  			// it's not very important in this case
  		}
  		slasStr.append( " ID:" + slaId + " " + slaName + ",");
  	}
		_log.error(validator.printOutError(container.getStatus()) + " Customer:" + bleContext.getCustomerName() + " SLAs: " + slasStr + " " + rule.toString());
  }
  
  /**
   * For each sample type the rule selects, fetches the wrapper or has that type's adapter create
   * an empty one, then lets the adapter merge the rule's conditions into it. A rule with no
   * sampleType selector contributes nothing.
   */
  private void analyzeRule(DNFRule rule, 
  		                                      List sampleNameList, //used as temp. list to save allocations
  		                                      Map sampleMap,
  		                                      BLECustomerContext bleContext,
  		                                      Map profiles)
  {
  	sampleNameList.clear();
  	//first we have to read from rule selector's sample type list
  	fillSampleTypeList(rule, sampleNameList, bleContext);

  	for (int nameIndex = 0; nameIndex < sampleNameList.size(); ++nameIndex)
  	{
  		String sampleName = (String)sampleNameList.get(nameIndex);
  		DSSampleTypeWrapper sampleWrapper = (DSSampleTypeWrapper)sampleMap.get(sampleName);
  		if (sampleWrapper == null) //such sample does not exist in map and we add it there
  		{
  			sampleWrapper = DSSampleTypeAdapterFactory.getInstance(sampleName).createEmptyWrapper(sampleName, bleContext);
  			sampleMap.put(sampleName, sampleWrapper);
  		}
  		DSSampleTypeAdapterFactory.getInstance(sampleName).fillSampleWrapperByRule(bleContext, sampleWrapper, rule, profiles);
  	}
  }
  
  /**
   * The key match ignores case, and the list is cleared at each match, so only the last sampleType
   * selector counts. EQ carries one name; any other operation is read as a List of names.
   */
  private void fillSampleTypeList(DNFRule rule, List sampleNameList, BLECustomerContext bleContext)
  {
    Selector[] selectors = rule.getSelectors();
    for (int selectorIndex=0; selectorIndex<selectors.length; ++selectorIndex)
    {
      Selector selector = selectors[selectorIndex];
      if (selector.getKey().equalsIgnoreCase("sampleType"))
      {
        sampleNameList.clear();
        if (selector.getOperation().equals(Operation.EQ))
        {
          sampleNameList.add((String)selector.getValue());
        } else {
          //otherwise the selector value holds a list of sample types
          sampleNameList.addAll((List)selector.getValue());
      	}
      }
    }
  }
  
  
  /**
   * Flattens the rules of every registered expression, each of which must be a DNFExpression. A
   * null collection yields an empty list, and findSampleList then returns no samples.
   */
  private List getRulesList(BLECustomerContext bleContext)
  {
    List retList = new ArrayList();
    Collection expressions = bleContext.getMatcher().getRegisteredProcessors();
    if (expressions != null)
    {
      for (Iterator iterator = expressions.iterator(); iterator.hasNext(); ) 
      {
        DNFExpression expression = (DNFExpression)iterator.next();
        DNFRule[] rules = expression.getRules();
        retList.addAll(Arrays.asList(rules));
      }
    }
    return retList;
  }
  

  /**
   * Runs optimizeFilter on every filter field of every wrapper, changing the value lists in place.
   */
  private void removeMultiplyApperancesFromFilters(Map sampleMap, BLECustomerContext context) 
  {
  	Map correlationMap = new HashMap();
  	for (Iterator iterator = sampleMap.values().iterator(); iterator.hasNext(); ) {
  		DSSampleTypeWrapper dsSampleTypeWrapper = (DSSampleTypeWrapper) iterator.next();
  		Map filtersMap = dsSampleTypeWrapper.getAdditionalFilters();
  		for (Iterator filterIterator = filtersMap.entrySet().iterator(); filterIterator.hasNext();)
  		{
  			Map.Entry entry = (Map.Entry)filterIterator.next();
  			optimizeFilter(correlationMap, entry, dsSampleTypeWrapper, context);
  		}
  	}
  }

  /**
   * correlationMap is reused scratch space, cleared for each entry. Values are de-duplicated
   * through it, then the list is refilled only if the adapter accepts the distinct count. Example:
   * [a, b, a] gives 2 values and becomes a and b in HashMap order. A list judged too long is left
   * empty and a warning is logged.
   */
  private void optimizeFilter(Map correlationMap, Map.Entry entry, DSSampleTypeWrapper dsSampleTypeWrapper, BLECustomerContext context)
  {
  	correlationMap.clear();
  	List valList = (List)entry.getValue();
  	if (valList != null)
  	{
  		for (int i=0; i<valList.size();++i)
  		{
  			String value = (String)valList.get(i);
  			if (!correlationMap.containsKey(value)){
  				correlationMap.put(value, value);
  			}
  		}
  		valList.clear();
  		boolean isTooLongList = DSSampleTypeAdapterFactory.getInstance(dsSampleTypeWrapper.getSampleType()).isTooLongList((String)entry.getKey(), correlationMap.size(), context);
  		if (!isTooLongList) {
    		valList.addAll(correlationMap.values());
    	} else {
    		if (_log.isWarnEnabled())
    			_log.warn("Filter list is too long and will be not used. Filter field: " + entry.getKey() + 
    					      " Sample type: " + dsSampleTypeWrapper.getSampleType() + " customer " + dsSampleTypeWrapper.getCustomerName()); 
    	}
  	}
  }
  
  /**
   * Rebuilds the whole size cache from this list, grouped by customer.
   */
  public void refreshSlaSizes(List slas) {
    m_allSlasSizes.updateSlaSizes(slas);
  }
  
  class SlasSizes {
    /**
     * Volatile so that getSla, which takes no lock, sees the map most recently swapped in by
     * updateSlaSizes.
     */
    volatile ConcurrentHashMap map = new ConcurrentHashMap();
    
    SlaToCalculate getSla(int customerId, String slaId) throws Exception 
    {
      SlaToCalculate retVal = null;
      Map slas = (Map)map.get(new Integer(customerId));
      if (slas != null)
        retVal = (SlaToCalculate)slas.get(slaId);
      return retVal;
    }

    /**
     * Builds a fresh map aside, grouping by customer and then SLA id; a later duplicate replaces
     * an earlier one. Each customer's SLAs are filled through fillSlaDetailesWithSize, which sets
     * fields on the objects from the input list. Customers whose fill returns false are dropped
     * before the swap.
     */
    public synchronized void updateSlaSizes(List slas)
    {
    	// This local map shadows the field until it is published below.
    	ConcurrentHashMap map = new ConcurrentHashMap();
      
      for (int i=0; i < slas.size(); ++i) {
      	SlaToCalculate sla = (SlaToCalculate)slas.get(i);
        Map slaMapPerCustmomer = (Map)map.get(new Integer(sla.getCustomer()));
        if (slaMapPerCustmomer == null)
        {
          slaMapPerCustmomer = new HashMap();
          map.put(new Integer(sla.getCustomer()), slaMapPerCustmomer);
        }
        slaMapPerCustmomer.put(sla.getSla(), sla);
      }
      
      Collection col = map.keySet();
      for (Iterator iterator = col.iterator(); iterator.hasNext(); ) {
        Integer customerId = (Integer) iterator.next();
        Map slasMap = (Map)map.get(customerId);
        SlaToCalculate[] slasToFillSize = new SlaToCalculate[slasMap.size()];
        slasToFillSize = (SlaToCalculate[])slasMap.values().toArray(slasToFillSize);
        if (!fillSlaDetailesWithSize(customerId.intValue(), slasToFillSize))
          map.remove(customerId);
      }
      // Publishes the completed map in one write, so readers never see it partly built.
      SlasSizes.this.map = map;
      if (_log.isDebugEnabled()) {
      	StringBuffer buf = new StringBuffer();
      	for (Iterator custIter = map.keySet().iterator(); custIter.hasNext(); ) {
      		Integer customer = (Integer) custIter.next();
      		buf.append("\nCustomer " + customer + ": ");
      		Map slasOfCust = (Map)map.get(customer);
 
      		for (Iterator slaIter = slasOfCust.values().iterator(); slaIter.hasNext(); ) {
      			SlaToCalculate sla = (SlaToCalculate) slaIter.next();
      			buf.append(sla + " ; ");
      		}
      	}
      	if (buf.length() > 0)
      		_log.debug("Sla sizes map was loaded for SLAs:" + buf);
      	else
          _log.debug("Sla sizes map is empty");
      }
    }
  }
}
