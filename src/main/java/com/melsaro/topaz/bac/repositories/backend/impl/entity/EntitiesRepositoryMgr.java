package com.melsaro.topaz.bac.repositories.backend.impl.entity;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.entity.EntityClass;

import java.io.FileReader;
import java.util.HashMap;
import java.util.Set;

public class EntitiesRepositoryMgr extends RepositoryMgr{
	
	public class RawEntity{
		public static final String ID = "RawEntity";
		public static final String TYPE = "RawEntity";
		public static final String GROUP = "General";
		public static final String DISPLAY_NAME = "Raw Entity";
		public static final String ICON = "pages/images/Custom16";
		public static final String CONTEXT_MENU = "";
		public static final String DESCRIPTION = " ";
	}


	/***************************
	 *
	 *  F I E L D    S E C T I O N
	 *
	 */
	
  private EntitiesCustomer _factoryCustomer = null;

	private static Log _cat = LogFactory.getEasyLog(classForName("com.melsaro.topaz.bac.repositories.backend.impl.entity.EntitiesRepositoryMgr"));

	// here I keep all the repository objects for all customers (including factory)
	// I keep them in memory.
	private HashMap _customersManagement = null;
	private HashMap _customersManagementForUI = null;
	
	// holds a map of flags that keeps the customers whose repository was loaded from DB.
	// if the repository does not exist in _customersManagement, I want to know if I have acceessed
	// to the DB yet, this will prevent the load from the DB or file system the next time.
	private HashMap _DBaccessMap = null;
	
	// onject that converts between entities objects and their XML representation
	private EntitiesRepositoriesConvertor _convertor = new EntitiesRepositoriesConvertor();
	
	/*
	 * 	THE HASH MAP THAT HOLDS THE INSTANCE FOR EACH VERSION.
	 */
	private static HashMap _instances = null;
	
	
	/***************************
	 *
	 *  M E T H O D    S E C T I O N
	 *
	 */
	
	/**
	 * returns the instance of the repository manager for the default version
	 */
	public static EntitiesRepositoryMgr getInstance(){
		// This version string is the key under which the default instance is kept in _instances.
		return getInstance("6.0.0.0");
	}
	
	public static EntitiesRepositoryMgr getInstance(String version){  
		//TODO check if there is a need for double lock here

		if (_instances == null)
			synchronized(entitiesRepositoryMgrClass == null?entitiesRepositoryMgrClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.entity.EntitiesRepositoryMgr"): entitiesRepositoryMgrClass)
			{
				if (_instances == null)
					_instances = new HashMap();
			}
		EntitiesRepositoryMgr instance = (EntitiesRepositoryMgr) _instances.get(version);
		if (instance == null)
			synchronized(entitiesRepositoryMgrClass == null?entitiesRepositoryMgrClass = classForName("com.melsaro.topaz.bac.repositories.backend.impl.entity.EntitiesRepositoryMgr"): entitiesRepositoryMgrClass)
			{
				// The map is read again under the lock because another thread may have created
				// this version between the first read and taking the lock.
				instance = (EntitiesRepositoryMgr) _instances.get(version);
				if (instance == null)
				{
					instance = new EntitiesRepositoryMgr(version);
					_instances.put(version, instance);
					// Loading the factory inside the lock means no caller gets an instance before
					// customer 0 has been looked up. The instance is put in the map first, so
					// calls back into getInstance from the same thread find it and do not create a
					// second one.
					instance.getFactory();
				}
			}
		return instance;
	}
	
	/**
	 * This method will get the factory customer repository object (customer 0). if the object was
	 * not loaded yet, i will load it.
	 */
	
	public EntitiesCustomer getFactory(){
		if (_factoryCustomer == null)
		{
			_factoryCustomer = (EntitiesCustomer) getCustomer(new Integer(0));
			if (_factoryCustomer == null)
				_cat.error("could no load factory");
			else {
				// This runs every time _factoryCustomer is filled, including after resetFactory,
				// and each time adds a new RawEntity object to the factory.
				addRawEntityToFactory(_factoryCustomer);
			}
		}
		return _factoryCustomer;
	}
	
	/**
	 * adds raw entity class to the default set of entity classes
	 * @param factory
	 */
	private void addRawEntityToFactory(EntitiesCustomer factory){
		EntityClass rawEntity = new EntityClass();
		rawEntity.setContextMenu(RawEntity.CONTEXT_MENU);
		rawEntity.setDescription(RawEntity.DESCRIPTION);
		rawEntity.setGroup(RawEntity.GROUP);
		rawEntity.setIcon(RawEntity.ICON);
		rawEntity.setId(RawEntity.ID);
		rawEntity.setType(RawEntity.TYPE);
		rawEntity.setDisplayName(RawEntity.DISPLAY_NAME);
		
		factory.addEntity(rawEntity);
	}

	
	private EntitiesRepositoryMgr(String version){
		super(version);
		_DBaccessMap = new HashMap();
		_customersManagement = new HashMap();
		_customersManagementForUI = new HashMap();
	}
	
	/*****************************
	 *
	 *  M I S C   M E T H O D    S E C T I O N
	 *
	 */

	/**
	 * This method returns the actual automation component for the customer, without any handling with a templates, and if it is not there it will return null
	 * @param customerId Integer
	 * @param componentId Object
	 * @return Object
	 */
	public Object getExactComponent(Integer customerId, Object componentId){
		Object customerManagement = getCustomer(customerId);
		if(customerManagement != null){
			return ((EntitiesCustomer)customerManagement).getElement(componentId);
		}
		else
		  return null;
	}

	/**
	 * This method returns the actual automation component for the customer, and if it is not there it will return the one from the factory
	 * @param customerId Integer
	 * @param componentId Object
	 * @return Object
	 */
	public Object getActualComponent(Integer customerId, Object componentId){
	  Object rule = getExactComponent(customerId,componentId);
	  // Falls back to the factory, customer 0, when the customer has no element with this id.
	  if(rule == null) rule = getExactComponent(new Integer(0),componentId);
	  return rule;
	}


	
  /**
   * saves the CUSTOMER repository back to DB (if works with DB)
   */
  	public void saveRepository(int customerId){
  		
		// Only the UI copy is written. Changes made by clone, delete or override reach the DB here
		// but not the runtime map.
		EntitiesCustomer customerRepository = (EntitiesCustomer)_customersManagementForUI.get(new Integer(customerId));
		if (customerRepository == null)
		{
			_cat.info("there is no custome repositoy for customer: " + customerId);
			return;
		}
  		String XML = _convertor.convertCustomerToXML(customerRepository);
  		RepositoryPersistencyMgr.getInstance(version).saveRepository(customerId, "entities", XML);
  	}
  	
	/**
	 * 
	 * 	Loads the repository for the needed customer.
	 * 	this method creates a repository instance of the customer for UI cases and for actual run.
	 * @param customerId int
	 */
	public void loadRepository(int customerId){
		_cat.debug("loading repository " + customerId);
		Integer custId = new Integer (customerId);
		String repositoryXML = RepositoryPersistencyMgr.getInstance(version).getRepository(customerId,"entities");
		// The flag is set before the XML is converted, so a failed conversion still counts as
		// accessed and blocks later retries through getCustomer.
		_DBaccessMap.put(custId,Boolean.TRUE);
		_cat.debug("*************************** first access to DB for id " + custId);
		// The same XML is converted twice so the runtime copy and the UI copy are separate
		// objects. Edits made through the UI map do not show in the runtime map until it is
		// reloaded.
		EntitiesCustomer customer = (EntitiesCustomer)_convertor.convertXMLtoCustomer(repositoryXML);
		EntitiesCustomer customerForUI = (EntitiesCustomer)_convertor.convertXMLtoCustomer(repositoryXML);
		if (customer != null)
		{
			_customersManagement.put(custId,customer);
			// Customer 0 gets no UI copy; getCustomerForUI returns the runtime factory object for
			// id 0 instead.
			if (customerId != 0)
			{
				_customersManagementForUI.put(custId,customerForUI);
			}
			_cat.debug("customer was set in the menegement for id: " + customerId);
		}
		else {
			// A missing repository for a positive id creates an empty customer and saves it at
			// once; a stored one that does not parse is not overwritten. Ids of 0 and below get
			// nothing stored, so getCustomer returns null for them.
			if (customerId > 0)
			{
				_cat.warn("there is no custom repository for customer " + customerId + " creating new one");
				customer = new EntitiesCustomer(customerId);
				customerForUI = new EntitiesCustomer(customerId);
				_customersManagement.put(custId,customer);
				_customersManagementForUI.put(custId,customerForUI);
				if (repositoryXML == null || repositoryXML.length() == 0)
					saveRepository(customerId);
			}	
			else {
				_cat.error("Couldn't load factory repository");
			}		
		}
		
		if (customer != null)
			customer.setId(customerId);
		if (customerForUI != null)
			customerForUI.setId(customerId);
		
		
	}
	
	public String getGlobalParameter(int customerId, String paramKey) {
		Integer custId = new Integer (customerId);
		EntitiesCustomer customer = (EntitiesCustomer) getCustomer(custId);
		String sGlobalValue = null;
		if (customer != null)
			sGlobalValue = customer.getGlobal(paramKey);
		// A customer value, when present, wins over the factory global of the same key.
		if (sGlobalValue == null)
			sGlobalValue = getFactory().getGlobal(paramKey);
		return sGlobalValue;
	}
	
	public RepositoryCustomer getCustomerForUI(Integer id) {
		if (id == null)
			return null;
		// Id 0 never has an entry in the UI map, so the runtime factory object is returned
		// instead.
		if (id.intValue() == 0)
		{
			return getCustomer(id);
		}
		RepositoryCustomer customerManagement = (RepositoryCustomer)_customersManagementForUI.get(id);
		if (customerManagement == null)
		{
			// Called only for its side effect, which loads both the runtime and UI copies when the
			// customer has not been accessed yet.
			getCustomer(id);
			customerManagement = (RepositoryCustomer)_customersManagementForUI.get(id);
			if (customerManagement == null)
				_cat.error("could not load the custom custmer for UI porposes");
		}
		return customerManagement;
		
	}

	
	
	/**
	 * gets the requested customer from the inner customer management site
	 * @param id Integer
	 * @return RepositoryCustomer
	 */
	public RepositoryCustomer getCustomer(Integer id) {
		_cat.debug("trying to get customer with id " + id.toString());
		RepositoryCustomer customerManagement = (RepositoryCustomer)_customersManagement.get(id);
		if (customerManagement == null)
			if (_DBaccessMap.get(id) == null)
			{
				_cat.debug("the customer was not found, will try to load from DB (or file sys)");
				loadRepository(id.intValue());
				customerManagement = (RepositoryCustomer)_customersManagement.get(id);
			}
		return customerManagement;
	}
					
	/**
	 * clones a list of entities that was originally existed inside the source
	 * customer object and sets them to be part of the target customer Object
	 * @param entityIds the ids of the entities to be cloned
	 * @param srcCustomerId
	 * @param targetCustomerId
	 * @return always true
	 */

		public boolean clone(Object[] entityIds, Integer srcCustomerId, Integer targetCustomerId){
		
			EntitiesCustomer srcCustomer = (EntitiesCustomer)getCustomerForUI(srcCustomerId);
			EntitiesCustomer targetCustomer = (EntitiesCustomer)getCustomerForUI(targetCustomerId);
			for (int i = 0; i < entityIds.length; i++)
			{
				// Ids are read from the UI copy of the source, so unsaved UI edits are what get
				// cloned.
				EntityClass entity = (EntityClass)srcCustomer.getElement(entityIds[i]);
				EntityClass clone = (EntityClass)entity.clone();
				String newId = findNewId(clone.getId(), targetCustomer);
				clone.setId(newId);
				targetCustomer.addEntity(clone);
			}
			return true;
		}
				

			

	
	/**
	 * deletes a list of entities from the customer object
	 * @param entityIds the ids of the entities to be deleted
	 * @param customerId
	 * @return always true
	 */

	public boolean delete(Object[] entityIds, String customerId){
		// An empty list returns before the customer is looked up, so nothing gets loaded.
		if (entityIds.length==0)
		{
			_cat.info("there is no objects to delete");
			return true;
		}
		
		EntitiesCustomer customer = (EntitiesCustomer)getCustomerForUI(new Integer(customerId));
		for (int i = 0; i < entityIds.length; i++)
			customer.deleteElement(entityIds[i]);
		
		return true;	
	}


	/**
	 * overrides a list of entities in the customer with copies of the original values from factory
	 * @param entityIds the ids of the entities to be overriden
	 * @param targetCustomerId
	 * @return always true
	 */
	public boolean override(Object[] entityIds, String targetCustomerId){
		if (entityIds.length==0)
		{
			_cat.info("there is no objects to delete");
			return true;
		}
			
		EntitiesCustomer targetCustomer = (EntitiesCustomer)getCustomerForUI(new Integer(targetCustomerId));
		for (int i = 0; i < entityIds.length; i++)
		{
			// Entities are copied from the factory; ids the factory lacks are skipped with a
			// warning rather than failing the call.
			EntityClass entity = (EntityClass)getFactory().getElement(entityIds[i]);
			if (entity != null)
			{
				EntityClass clone = (EntityClass)entity.clone();
				// The clone keeps the factory id, so it is added under the same id as the factory
				// entry.
				targetCustomer.addEntity(clone);
			}
			else
				_cat.warn("entity with id " + entityIds[i] + " cannot be found in the factory");
		}
		return true;	
	}

	/**		 
	 * This method is used by "clone" action.
	 * The algorithm will be like descibe below: 
	 * 1. set the id to be the currentID + 2. 2. check if the new name already exists in the customer. 3. if he does, make id + 3, etc
	 * until finds new name that is not used before	
	 * @param currentId String
	 * @param customer EntitiesCustomer
	 * @return String - with a new id
	 */
	protected String findNewId(String currentId, EntitiesCustomer customer)
	{
		// Numbering starts at 2. For example, "Host" gives "Host2", or "Host3" when "Host2" is
		// already used in the target customer.
		int i = 2;
		// An empty or null id is replaced so the result is "Entity2" and not a bare number.
		if (currentId == null || currentId.length() == 0)
			currentId = "Entity";
		String newId = currentId + i;
		Object exist = customer.getElement(newId);
		while (exist != null)
		{
			i++;
			newId = currentId+i;
			exist = customer.getElement(newId);
		}
		return newId;
	}

	/**
	 * parses the customer from the XML, keeps it for UI purposes and saves it to the repository
	 * under the given customer id.
	 * @param reader FileReader the reader to read the XML
	 * @param id Integer the customer id
	 * @return boolean true for success (the XML parsed)
	 */

	public boolean saveRepository(FileReader reader, Integer id)
	{
		_cat.debug("saving repository " + id.toString());
		EntitiesCustomer cust = (EntitiesCustomer)_convertor.convertXMLtoCustomer(reader);
		if(cust != null) {
			// The parsed customer replaces the UI copy only; the runtime copy stays as it was.
			_customersManagementForUI.put(id,cust);
			String custXML = _convertor.convertCustomerToXML(cust);
			if (custXML != null)
			{
				if(_cat.isDebugEnabled()){
				  _cat.debug("--------------------------------------------------------");
				  _cat.debug("saving repository\n" + custXML);
				 _cat.debug("--------------------------------------------------------");
				}
				RepositoryPersistencyMgr.getInstance(version).saveRepository(id,"entities", custXML);
			}
			else
				_cat.error("could not convert the customer to xml");
			// Returns true once parsing succeeds, even when converting back to XML failed and
			// nothing was saved.
			return true;
		}
		else
			_cat.warn("there is no custom repository for customer " + cust);
		return false;
	}


	/**
	 * gets all the entities ids. it includes the entities from the factory + the entities
	 * that were given specifically to the exact customer
	 * @param custId
	 * @return the set of entities ids
	 */
	public Set getEntitiesIds(Integer custId){
		Set set = getFactory().getAllIds();
	    EntitiesCustomer cust = (EntitiesCustomer)getCustomer(custId);
		if (cust != null)
			set.addAll(cust.getAllIds());
	    return set;
	}

	/**
	 * gets an entity class from the customer's repository, or from the factory if the customer doesn't have it
	 * @param custId Integer
	 * @param entityClassId String the id of the requested class
	 * @return an EntityClass object if exists of null if doesn't
	 */
	public EntityClass getEntityClass(Integer custId, String entityClassId){
		Object entity = null;
		RepositoryCustomer cust = getCustomer(custId);
		// The customer's own class takes precedence; the factory is used only when the customer
		// lacks the id or could not be loaded.
		if (cust != null)
			entity = cust.getElement(entityClassId);
		if (entity == null)
			entity = getFactory().getElement(entityClassId);
		return (EntityClass)entity;
	}

	
	public HashMap getActualElementsForUI(Integer custId){
		
		HashMap all = new HashMap();
		HashMap factoryItems = getFactory().getHashMapAllElements();
		if (factoryItems != null && factoryItems.size() > 0)
			all.putAll(factoryItems);
		EntitiesCustomer customer = (EntitiesCustomer)getCustomerForUI(custId);
		if (customer != null)
		{
			HashMap customerItems = customer.getHashMapAllElements();
			// The customer map is added after the factory map, so a customer entry replaces the
			// factory entry with the same key.
			if (customerItems != null && customerItems.size() > 0)
				all.putAll(customerItems);
		}
		return all; 
	}
	
	
	
	/**
	 * resets the factory customer, so that the next call to getFactory loads
	 * a new clean factory customer.
	 *
	 */
	protected void resetFactory(){
		// Only the field is cleared. _customersManagement still holds customer 0, so the next
		// getFactory returns that same cached object rather than reading the DB.
		_factoryCustomer = null;
	}
	
	
	static Class entitiesRepositoryMgrClass;
static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Turns the checked exception into an Error so static initialisers and synchronized
			// expressions can call this without a try block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	
}
