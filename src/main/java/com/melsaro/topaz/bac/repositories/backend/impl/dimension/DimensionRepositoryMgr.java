/*
 * Keeps one manager of dimension repositories per version string, and caches each customer's
 * dimensions in two inherited maps. Each customer is parsed from XML fetched through
 * RepositoryPersistencyMgr into two separate objects: one serves lookups and the other takes UI
 * edits. Lookups fall back from a customer to the factory, customer id 0, so a customer sees
 * factory dimensions unless it defines its own. getCustomer loads a repository on first access,
 * and that load also fills the UI map that getCustomerForUI, clone, delete and override read.
 * saveRepository writes a UI copy back as XML under "dimensions".
 */
package com.melsaro.topaz.bac.repositories.backend.impl.dimension;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.Presenter;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DimensionRepositoryMgr extends RepositoryMgr
{
	/**
	 * Presenter type names as string constants; RES_TEXT's value is not the same as its name.
	 */
	public final class TYPE
	{
		public static final String TEXT = "TEXT";
		public static final String ICON = "ICON";
		public static final String BAR  = "BAR";
		public static final String RES_TEXT = "RESOURCE_TEXT";
	}
	
	/**
	 * The factory customer (id 0) is cached here by getFactory and cleared by resetFactory.
	 */
	private DimensionCustomer _factoryCustomer = null;
	// cached class object, used as the lock for the instance map
	static Class repositoryMgrClass;
	/**
	 * Maps a version string to its manager; created on first use under the class lock.
	 */
	private static HashMap _instances = null;
	/**
	 * Evaluated at class initialisation; the conditional also stores the class object in
	 * repositoryMgrClass, so later synchronized blocks reuse that same object as their lock.
	 */
	private static Log _cat = LogFactory.getEasyLog(repositoryMgrClass == null ? (repositoryMgrClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr")) : repositoryMgrClass);
	
	public static DimensionRepositoryMgr getInstance()
	{
		// Every caller of the no-argument form shares the instance for this one fixed version
		// string.
		return getInstance("6.0.0.0");
	}
	public static DimensionRepositoryMgr getInstance(String version)
	{
		if (_instances == null)
		{
			synchronized((repositoryMgrClass == null ? (repositoryMgrClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr")) : repositoryMgrClass)) 
			{
				if (_instances == null)
				{
					_instances = new HashMap();
				}
			}
		}
		// This first read takes no lock; a miss is checked again inside the lock, so two threads
		// asking for a new version build only one manager.
		DimensionRepositoryMgr instance = (DimensionRepositoryMgr)_instances.get(version);
		if (instance == null)
		{
			synchronized ((repositoryMgrClass == null ? (repositoryMgrClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr")) : repositoryMgrClass))
			{
				instance = (DimensionRepositoryMgr)_instances.get(version);
				if (instance == null)
				{
					instance = new DimensionRepositoryMgr(version);
					// The instance is registered before its factory is loaded, so a nested call
					// for the same version during that load finds this instance instead of
					// building another.
					_instances.put(version, instance);
					// Loads the factory right away; a failure is only logged, and getFactory tries
					// again on its next call.
					instance.getFactory();
				}
			}
		}
		return instance;
	}
	
	private DimensionRepositoryMgr(String version)
	{
		super(version);
		_convertor = new DimensionRepositoryConvertor();
	}
	
	/**
	 * Returns the cached id-0 customer. When loading fails the field stays null, so each later
	 * call retries the load and returns null until it succeeds.
	 */
	public DimensionCustomer getFactory()
	{
		if (_factoryCustomer == null)
		{
			_factoryCustomer = (DimensionCustomer)getCustomer(new Integer(0));
		
			if (_factoryCustomer == null){
				_cat.error("could not load the factory");
			}
		}
		return _factoryCustomer;
	}

	/**
	 * Looks only in the given customer and loads its repository on first use; returns null if the
	 * customer or the element is missing, with no fallback to the factory.
	 */
	public Object getExactComponent(Integer customerId, Object componentId)
	{
		Object customerManagement = getCustomer(customerId);
		if (customerManagement != null)
		{
			return ((DimensionCustomer)customerManagement).getElement(componentId);
		}
		return null;
	}
	
	/**
	 * Checks the customer first, then the factory. For example, customer 5 without dimension 12
	 * gets the factory's dimension 12, while a customer that defines 12 hides the factory's. For
	 * customer 0 the factory is simply searched twice.
	 */
	public Object getActualComponent(Integer customerId, Object componentId)
	{
		Object rule = getExactComponent(customerId, componentId);
		if (rule == null)
		{
			rule = getExactComponent(new Integer(0), componentId);
		}
		return rule;
	}
	
	/**
	 * The context test runs after the fallback. If the dimension found does not apply to the
	 * context, null is returned and a factory dimension with the same id is not tried. A null
	 * context skips the test.
	 */
	public DimensionClass getActualComponent(Integer customerId, Object componentId, String context)
	{
		Object actualDim = getActualComponent(customerId, componentId);
		if (actualDim != null)
		{
			if (context != null)
			{
				DimensionClass dim = (DimensionClass)actualDim;
				
				if (_cat.isDebugEnabled()){
					_cat.debug("Checking if dim [" + dim.getId() + "] is applicable for context [" + context + "]");
				}
				
				if (dim.isApplicForTabContext(context))
				{
					_cat.debug("Current dim is applicable for the desired context");
					return dim;
				}
				else
				{
					if (_cat.isDebugEnabled()){
						_cat.debug("Current dim is NOT applicable for the desired context");
						_cat.debug("The applicable context for dim [" + dim.getId() + "] is [" + dim.getAppContextsAsString() + "]");
					}
					
					return null;
				}
			}
			else
			{
				return (DimensionClass)actualDim;
			}
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Results are keyed by each dimension's own id, so ids that resolve to the same dimension
	 * collapse into one entry. Dimensions that are missing or filtered out by the context are left
	 * out. A null collection throws NullPointerException.
	 */
	public Map getDimensions(Integer customerId, Collection ids, String context)
	{
		Map retVal = new HashMap();
		
		Iterator i = ids.iterator();
		while (i.hasNext())
		{
			DimensionClass dim = getActualComponent(customerId, i.next(), context);
			
			if (dim != null){
				retVal.put(dim.getId(), dim);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Saves the UI copy, not the lookup copy. Customer 0 has a UI entry only if the FileReader
	 * overload put one there, so otherwise this just logs and returns.
	 */
	public void saveRepository(int customerId)
	{
		DimensionCustomer customerRepository = (DimensionCustomer)_customersManagementForUI.get(new Integer(customerId));
		if (customerRepository == null)
		{
			_cat.info("there is no custome repositoy for customer: " + customerId);
			return;
		}
		String XML = _convertor.convertCustomerToXML(customerRepository);
		RepositoryPersistencyMgr.getInstance(version).saveRepository(customerId, "dimensions", XML);
	}
	
	/**
	 * Replaces only the UI copy with the parsed XML and persists it. The lookup copy keeps its old
	 * contents. Returns true even when turning the customer back into XML fails and nothing is
	 * written.
	 */
	public boolean saveRepository(FileReader reader, Integer id)
	{
		DimensionCustomer cust = (DimensionCustomer)_convertor.convertXMLtoCustomer(reader);
		if (cust != null)
		{
			_customersManagementForUI.put(id, cust);
			String custXML = _convertor.convertCustomerToXML(cust);
			if (custXML != null)
			{
				RepositoryPersistencyMgr.getInstance(version).saveRepository(id, "dimensions", custXML);
			}
			else
			{
				_cat.error("could not convert the customer to xml");
			}
			return true;
		}
		else
		{
			_cat.warn("there is no custom repository for customer " + id);
			return false;
		}
	}
	
	public void loadRepository(int customerId)
	{
		Integer custId = new Integer(customerId);
		String repositoryXML = RepositoryPersistencyMgr.getInstance(version).getRepository(customerId, "dimensions");
		
		// Marked before parsing, so a later getCustomer call can see that a load was already tried
		// even if it produced no customer.
		_DBaccessMap.put(custId, Boolean.TRUE);
		
		//the two customers are different instances which hold the same elements
		DimensionCustomer customer = (DimensionCustomer)_convertor.convertXMLtoCustomer(repositoryXML);
		// Parsing the same XML twice gives two independent objects, so UI edits do not reach
		// lookups until they are saved and loaded again.
		DimensionCustomer customerForUI = (DimensionCustomer)_convertor.convertXMLtoCustomer(repositoryXML);
		
		if (customer != null)
		{
			_cat.debug("repository succesfuly loaded " + customerId);
			_customersManagement.put(custId, customer);
			if (customerId != 0)
			{
				_customersManagementForUI.put(custId, customerForUI);
			}
		}
		else if (customerId != 0)
		{
			_cat.info("there is no custom repository for customer " + customerId + " creating new one");
			customer = new DimensionCustomer(customerId);
			customerForUI = new DimensionCustomer(customerId);
			_customersManagement.put(custId, customer);
			_customersManagementForUI.put(custId, customerForUI);
			// A customer with no stored repository gets empty copies, and an empty repository is
			// written right away so the next load finds one; a stored one that does not parse is not
			// overwritten. The factory is never created this way; a failed factory load leaves both
			// maps without an entry.
			if ((repositoryXML == null) || (repositoryXML.length() == 0))
				saveRepository(customerId);
		}
		else
		{
			_cat.error("problem in converting factory to customer element\n" + repositoryXML);
		}
		
		
		// The ids passed in override whatever id the parsed XML carried.
		if (customer != null) customer.setId(customerId);
		if (customerForUI != null) customerForUI.setId(customerId);
	}
	
	/**
	 * Takes the customer's value for the key, or the factory's value when the customer is missing
	 * or has none.
	 */
	public String getGlobalParameter(int customerId, String paramKey)
    {
        /*try to load global from the customer*/
        Integer custId = new Integer(customerId);
        DimensionCustomer customer =(DimensionCustomer) getCustomer(custId);
        String sGlobalValue = null;
        if (customer != null)
        {
            sGlobalValue = customer.getGlobal(paramKey);  
        }
        /*if the customer does not have value for that parameter it will take it from the factory*/
        if (sGlobalValue == null)
        {
            sGlobalValue = getFactory().getGlobal(paramKey);
        }
        
        return sGlobalValue;
    }
	
	/**
	 * For id 0 the lookup copy itself is returned, so UI edits to the factory act on lookups
	 * directly. For other ids, a miss triggers getCustomer, whose load fills the UI map. If the
	 * lookup copy was already cached, no load runs and the UI entry can stay null.
	 */
	public RepositoryCustomer getCustomerForUI(Integer id)
	{
		if (id == null)
		{
			return null;
		}
		if (id.intValue() == 0)
		{
			return getCustomer(id);
		}
		RepositoryCustomer customerManagement = (RepositoryCustomer)_customersManagementForUI.get(id);
		if (customerManagement == null)
		{
			getCustomer(id);
			customerManagement = (RepositoryCustomer)_customersManagementForUI.get(id);
			if (customerManagement == null)
			{
				_cat.error("could not load the custom custmer for UI porposes");
			}
		}
		return customerManagement;
	}

	/**
	 * Loads the repository on a cache miss. A _DBaccessMap entry with no customer means an earlier
	 * load produced nothing (only the factory can end that way), so a warning is logged and the
	 * load is tried again.
	 */
	public RepositoryCustomer getCustomer(Integer id)
	{
		if (id == null)
		{
			return null;
		}
		RepositoryCustomer customerManagement = (RepositoryCustomer)_customersManagement.get(id);
		if (customerManagement == null)
		{
			if (_DBaccessMap.get(id) != null){
				_cat.warn("trying to load dimension repository more then once " + id.toString());
			}
			
			loadRepository(id.intValue());
			customerManagement = (RepositoryCustomer)_customersManagement.get(id);
		}
		return customerManagement;
	}

	/**
	 * Entity ids arrive as numeric strings. Each copy gets a fresh id from the target's findNewId,
	 * so repeated clones never reuse an id. Both customers are the UI copies. Always returns true.
	 */
	public boolean clone(Object[] entityIds, Integer srcCustomerId, Integer targetCustomerId)
	{
		DimensionCustomer customer = (DimensionCustomer)getCustomerForUI(srcCustomerId);
		DimensionCustomer targetCustomer = (DimensionCustomer)getCustomerForUI(targetCustomerId);
		for (int i = 0; i < entityIds.length; i++)
		{
			DimensionClass dim = (DimensionClass)customer.getElement(new Integer((String)entityIds[i]));
			DimensionClass clone = (DimensionClass)dim.clone();
			Integer newId = targetCustomer.findNewId();
			clone.setId(newId);
			targetCustomer.addDimension(clone);
		}
		return true;
	}

	/**
	 * An empty array returns before the customer is loaded. The customer id and entity ids are
	 * parsed from strings, so non-numeric values throw NumberFormatException.
	 */
	public boolean delete(Object[] entityIds, String customerId)
	{
		if (entityIds.length == 0)
		{
			_cat.info("there is no objects to delete");
			return true;
		}
		DimensionCustomer customer = (DimensionCustomer)getCustomerForUI(new Integer(customerId));
		for (int i = 0; i < entityIds.length; i++)
		{
			customer.deleteElement(new Integer((String)entityIds[i]));
		}
		return true;
	}

	/**
	 * Copies factory dimensions into the target's UI copy. Unlike clone, the copies keep their
	 * factory ids. Ids the factory lacks are logged and skipped, and the result is still true.
	 */
	public boolean override(Object[] entityIds, String targetCustomerId)
	{
		if (entityIds.length == 0)
		{
			_cat.info("there is no objects to delete");
			return true;
		}
		
		DimensionCustomer customer = getFactory();
		DimensionCustomer targetCustomer = (DimensionCustomer)getCustomerForUI(new Integer(targetCustomerId));
		for (int i = 0; i < entityIds.length; i++)
		{
			DimensionClass dim = (DimensionClass)customer.getElement(new Integer((String)entityIds[i]));
			if (dim != null)
			{
				DimensionClass clone = (DimensionClass)dim.clone();
				targetCustomer.addDimension(clone);
			}
			else
			{
				_cat.warn("entity with id " + entityIds[i] + " cannot be found in the factory");
			}
		}
		return true;
	}

	/**
	 * Returns the factory's ids with the customer's ids added to the same set. If the customer
	 * cannot be loaded, only the factory's ids are returned.
	 */
	public Set getDimensionIds(Integer custId){
		DimensionCustomer cust = (DimensionCustomer)getCustomer(custId);
		
		DimensionCustomer factoryCust = getFactory();
		
		Set set = factoryCust.getDimensionIds();
		
		if(cust != null)
			set.addAll(cust.getDimensionIds());
		
		return set;
	}
	
	/**
	 * The String overloads below return null for a null id and parse the id otherwise. The Integer
	 * overloads return "" when no dimension is found in the customer or the factory.
	 */
	public String getDimensionDisplayLabel(Integer custId, String dimId){
		if (dimId == null){
			return null;
		}
		
		return getDimensionDisplayLabel(custId, new Integer(dimId));
	}
	
	public String getDimensionDisplayLabel(Integer custId, String dimId, Locale locale){
		if (dimId == null){
			return null;
		}
		
		return getDimensionDisplayLabel(custId, new Integer(dimId),locale);
	}
	
	
	public String getDimensionDisplayLabel(Integer custId,Integer dimId){
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return "";
		}
		
		return dim.getDisplayLabel();
	}
	
	public String getDimensionDisplayLabel(Integer custId,Integer dimId, Locale locale){
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return "";
		}
		
		return dim.getDisplayLabel(locale);
	}
	
	public String getDimensionDisplayLabelKey(Integer custId,Integer dimId){
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return "";
		}
		
		return dim.getDisplayLabelKey();
	}
	public String getAckEnableStatus(Integer custId, String dimId)
	{
		if (dimId == null)
		{
			return null;
		}
		return getAckEnableStatus(custId, new Integer(dimId));
	}	
	
	public String getAckEnableStatus(Integer custId, Integer dimId)
	{
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null)
		{
			return "";
		}
		return dim.getAckLevel();
	}
	
	public String getDimensionDisplayOrder(Integer custId, String dimId){
		if (dimId == null){
			return null;
		}
		
		return getDimensionDisplayOrder(custId, new Integer(dimId));
	}
	
	public String getDimensionDisplayOrder(Integer custId, Integer dimId){
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return "";
		}
		
		return dim.getDisplayOrder();
	}
	
	public String getResourceMethod(Integer custId, String dimId){
		if(dimId == null)
			return null;
			
		return getResourceMethod(custId, new Integer(dimId));
		
	}
	
	/**
	 * A presenter method of null is turned into "", so callers get "" both for a missing dimension
	 * and for a missing method.
	 */
	public String getResourceMethod(Integer custId, Integer dimId){
		String method = "";
			
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return "";
		}
		
		Presenter presenter = dim.getPresenter();
		
		method = presenter.getMethod();
		
		if(method == null){
			method = "";
		}
		
		return method;
	}
	
	public String getDimensionGroupRuleID(Integer custId, String dimId){
		if(dimId == null)
			return null;
		else
			return getDimensionGroupRuleID(custId, new Integer(dimId));
	}
	
	public String getDimensionGroupRuleID(Integer custId, Integer dimId){
		//empty string indicates no rule exists
		//null means error
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return null;
		}
		return dim.getGroupRuleId();
	}
	
	/**
	 * Priority 0 is returned both for a null id and for a dimension that cannot be found.
	 */
	public Integer getDimensionPriority(Integer custId, String dimId){
		if(dimId == null)
			return new Integer(0);
		else
			return getDimensionPriority(custId, new Integer(dimId));
	}
	
	public Integer getDimensionPriority(Integer custId, Integer dimId){
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return new Integer(0);
		}
		return new Integer(dim.getPriority());
	}
	
	public String getDimensionPresenterRangeValueSource(Integer custId, String dimId){
		if (dimId == null){
			return null;
		}
		return getDimensionPresenterRangeValueSource(custId, new Integer(dimId));
	}
	
	public String getDimensionPresenterRangeValueSource(Integer custId, Integer dimId){
		//empty string indicates no value source exists
		//null means error
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return null;
		}
		return dim.getPresenter().getRangeValue();
	}
	
	public ArrayList getDimensionApplicableRules(Integer custId, String dimId){
		if (dimId == null){
			return null;
		}
		
		return getDimensionApplicableRules(custId, new Integer(dimId));
	}
	
	/**
	 * Returns null when there are no rules, not an empty list. Otherwise it returns a new list, so
	 * caller changes do not touch the dimension's rules.
	 */
	public ArrayList getDimensionApplicableRules(Integer custId, Integer dimId){
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null || dim.getAppRules() == null || dim.getAppRules().size() == 0){
			return null;
		}
		
		ArrayList retVal = new ArrayList(dim.getAppRules());
		
		return retVal;
	}
	
	public String getDimensionPresenterValueSource(Integer custId, String dimId){
		if (dimId == null){
			return null;
		}
		
		return getDimensionPresenterValueSource(custId, new Integer(dimId));
	}
	
	public String getDimensionPresenterValueSource(Integer custId, Integer dimId){
		//null means error
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return null;
		}
		
		return dim.getPresenter().getData();
	}
	
	public String getDimensionPresenterType(Integer custId, String dimId){
		if (dimId == null){
			return null;
		}
		
		return getDimensionPresenterType(custId, new Integer(dimId));
	}
	
	public String getDimensionPresenterType(Integer custId, Integer dimId){
		//null means error
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return null;
		}
		
		return dim.getPresenter().getType();
	}
	
	public Map getDimensionPresenterParams(Integer custId, String dimId){
		if (dimId == null){
			return null;
		}
		
		return getDimensionPresenterParams(custId, new Integer(dimId));
	}
	
	public Map getDimensionPresenterParams(Integer custId, Integer dimId){
		//null means error
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null){
			return null;
		}

		
		return dim.getPresenter().getParamsMap();
	}
	/**
	 * Unlike most String overloads here, a null id gives "" rather than null.
	 */
	public String getDimensionPresenterPrefixValue(Integer custId, String dimId){
		if (dimId == null){
			return "";
		}
		return getDimensionPresenterPrefixValue(custId, new Integer(dimId));
	}
	
	public String getDimensionPresenterPrefixValue(Integer custId, Integer dimId){
		//empty string if the dimension or its presenter is missing
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null || dim.getPresenter()==null){
			return "";
		}
		return dim.getPresenter().getValuePrefix();
	}
	
	public String getDimensionPresenterPostfixValue(Integer custId, String dimId){
		if (dimId == null){
			return "";
		}
		return getDimensionPresenterPostfixValue(custId, new Integer(dimId));
	}
	
	public String getDimensionPresenterPostfixValue(Integer custId, Integer dimId){
		//empty string if the dimension or its presenter is missing
		DimensionClass dim = (DimensionClass)getActualComponent(custId, dimId);
		if (dim == null || dim.getPresenter()==null){
			return "";
		}
		return dim.getPresenter().getValuePostfix();
	}
	
	/**
	 * The factory's elements go in first and the customer's UI elements second, so a customer
	 * element replaces a factory element with the same key. For example, factory {1,2} plus
	 * customer {2,3} gives 1 from the factory, 2 from the customer and 3.
	 */
	public HashMap getActualElementsForUI(Integer custId){
		HashMap all = new HashMap();
		HashMap factoryItems = getFactory().getHashMapAllElements();
		if ((factoryItems != null) && (factoryItems.size() > 0))
			all.putAll(factoryItems);
		DimensionCustomer customer = (DimensionCustomer)getCustomerForUI(custId);
		if (customer != null){
			HashMap customerItems = customer.getHashMapAllElements();
			if ((customerItems != null) && (customerItems.size() > 0))
				all.putAll(customerItems);
		}
		return all;
	}
	
	/**
	 * Results are keyed by the requested key, not by the dimension's id. Null keys, and keys with
	 * nothing found or nothing applicable to the context, are skipped. A null collection gives an
	 * empty map.
	 */
	public Map getActualComponents(Integer customerId, Collection componentIds, String context){
		HashMap result = new HashMap();

		if (componentIds != null){
			Object key;
			Object value;
			Iterator iter = componentIds.iterator();
			while (iter.hasNext()){
				key = iter.next();
				if (key != null){
					value = getActualComponent(customerId, key, context);
					if (value != null)
						result.put(key, value);
				}
			}
		}

		return result;
	}
	
	/**
	 * The next getFactory call fetches customer 0 again through getCustomer. That returns the
	 * cached entry unless it has been removed from the lookup map.
	 */
	protected void resetFactory()
	{
		_factoryCustomer = null;
	}
	/**
	 * Turns the checked ClassNotFoundException into an Error, so callers, including the static
	 * initialiser, need no try block.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
