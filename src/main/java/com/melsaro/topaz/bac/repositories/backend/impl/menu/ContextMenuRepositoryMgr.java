/*
 * Manages context-menu repositories per customer id. Each customer has a working copy and a
 * separate UI copy, both parsed from the same stored XML, and customer 0 is the factory default
 * that lookups fall back to. Managers are cached per version string, and each repository loads
 * lazily through getCustomer, which reads storage once per id. Edits such as clone, delete,
 * override and XML import go to the UI copy, which saveRepository writes back under the
 * "contextMenu" key. The multi-template methods merge the entry trees of several menus, removing
 * duplicates by item id, and can keep only items counted once for each requested menu.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.ContextMenuItem;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.Menu;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.MenuEntry;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ContextMenuRepositoryMgr extends RepositoryMgr {

    private static Log _cat = LogFactory.getEasyLog(ContextMenuRepositoryMgr.class);
    /**
     * Cached factory repository, customer 0, filled on first getFactory call and cleared by
     * resetFactory.
     */
    private ContextMenuCustomer _factoryCustomer = null;
    /**
     * Maps a version string to the single manager for that version; the map itself is created
     * lazily under the class lock.
     */
    private static HashMap _instances = null;


    public static ContextMenuRepositoryMgr getInstance(){
        // Uses a fixed default version key.
        return getInstance("6.0.0.0");
    }
    
    /**
     * Creation and insertion of a manager both happen under the class lock with a second lookup,
     * so two threads asking for the same new version do not both construct one; the factory is
     * then loaded while the lock is still held.
     */
    public static ContextMenuRepositoryMgr getInstance(String version){
        if (_instances == null){
            synchronized(ContextMenuRepositoryMgr.class){
                if (_instances == null){
                    _instances = new HashMap();
                }
            }
        }
        
        ContextMenuRepositoryMgr instance = (ContextMenuRepositoryMgr) _instances.get(version);
        if (instance == null){
            synchronized(ContextMenuRepositoryMgr.class){
                instance = (ContextMenuRepositoryMgr) _instances.get(version);
                if (instance == null){
                    instance = new ContextMenuRepositoryMgr(version);
                    _instances.put(version,instance);
                    //load factory. call it form instance to be synchronized..
                    instance.getFactory();
                }
            }
        }
        return instance;
    }
    /**
     * Loads customer 0 through getCustomer and keeps it. If loading fails an error is logged and
     * null is returned; later calls ask getCustomer again, but getCustomer does not reread storage
     * for an id whose load was already attempted.
     */
    ContextMenuCustomer getFactory(){
        if (_factoryCustomer==null){
            _factoryCustomer = (ContextMenuCustomer)getCustomer(new Integer(0));
            if (_factoryCustomer==null){
                _cat.error("could not load factory");
            }
        }
        return _factoryCustomer;
    }

    /**
     * Private, so managers are only created through getInstance; sets the convertor used for every
     * XML conversion in this class.
     */
    private ContextMenuRepositoryMgr(String version) {
        super(version);
        _cat = LogFactory.getEasyLog(ContextMenuRepositoryMgr.class);
        _convertor = new ContextMenuRepositoryConvertor();
    }

    /**
     * Looks only in the given customer's working copy, with no factory fallback; returns null if
     * that customer cannot be loaded or lacks the element.
     */
    public Object getExactComponent(Integer customerId, Object componentId) {
        Object customerManagement = getCustomer(customerId);
        if (customerManagement != null) {
            return ((ContextMenuCustomer)customerManagement).getElement(componentId);
        }
        return null;
    }

    /**
     * For example, if customer 5 has no element "m1", the factory's "m1" is returned;
     * customer-specific versions always win over the factory.
     */
    public Object getActualComponent(Integer customerId, Object componentId) {
        //try to find customized version of the component.
        Object menu = getExactComponent(customerId,componentId);
        //if not found go to the factory version
        if (menu==null){
            menu =getExactComponent(new Integer(0),componentId);
        }
        
        return menu;
    }
    
    /**
     * Same customer-then-factory fallback, keyed by the item id's string form. The customer
     * repository must load, because the returned customer is used without a null check.
     */
    public ContextMenuItem getActualContextMenuItem(Integer customerId, Object contextMenuItemId ){
        ContextMenuCustomer cust = (ContextMenuCustomer)getCustomer(customerId);
        ContextMenuItem item = cust.getContextMenuItem(contextMenuItemId.toString());
        if (item == null){
            cust = getFactory();
            item = cust.getContextMenuItem(contextMenuItemId.toString());
        }
        return item;
    }
    
    

    /**
     * Saves the UI copy, not the working copy. Customer 0 never gets a UI copy from loadRepository
     * or setCustomer, so for it only the info line is logged and nothing is written.
     */
    public void saveRepository(int customerId) {
        ContextMenuCustomer customerRepository = (ContextMenuCustomer)_customersManagementForUI.get(new Integer(customerId));
        if (customerRepository != null) {
            String XML = _convertor.convertCustomerToXML(customerRepository);
            RepositoryPersistencyMgr.getInstance(version).saveRepository(customerId, "contextMenu", XML);
            return;
        }
        _cat.info("there is no custome repositoy for customer: " + customerId);
    }

    /**
     * The customer is serialized and parsed back to make an independent UI object, while the given
     * object itself becomes the working copy. Customer 0 gets no UI copy.
     */
    protected void setCustomer(ContextMenuCustomer customer) {
        if(customer != null) {
            String repositoryXML = _convertor.convertCustomerToXML(customer);
            ContextMenuCustomer customerForUI = (ContextMenuCustomer) _convertor.convertXMLtoCustomer(repositoryXML);
            int custId = customer.getId();
            _cat.debug("repository succesfuly loaded " + customer.getId());
            _customersManagement.put(new Integer(custId), customer);
            if (custId != 0) {
                _customersManagementForUI.put(new Integer(custId), customerForUI);
            }
        }
    }

    /**
     * The id is marked as accessed before parsing, so getCustomer will not try again even if the
     * XML is missing or fails to parse. The XML is parsed twice to get two independent objects,
     * one working and one for the UI.
     */
    public void loadRepository(int customerId) {
        Integer custId = new Integer(customerId);
        
        String repositoryXML = RepositoryPersistencyMgr.getInstance(version).getRepository(customerId, "contextMenu");
        
        _DBaccessMap.put(custId,  Boolean.TRUE);

        ContextMenuCustomer customer = (ContextMenuCustomer) _convertor.convertXMLtoCustomer(repositoryXML);
        ContextMenuCustomer customerForUI = (ContextMenuCustomer) _convertor.convertXMLtoCustomer(repositoryXML);
        
        if (customer != null) {
            _cat.debug("repository succesfuly loaded " + customerId);
            _customersManagement.put(custId, customer); 

            if (customerId != 0) {
                _customersManagementForUI.put(custId, customerForUI); 
            }

          } else if (customerId != 0) {
                  _cat.warn("there is no custom repository for customer " + customerId + " creating new one");
                  customer = new ContextMenuCustomer(customerId);
                  customerForUI = new ContextMenuCustomer(customerId);
                  _customersManagement.put(custId, customer); 
                  _customersManagementForUI.put(custId, customerForUI); 
                  // a stored repository that does not parse is not overwritten
                  if (repositoryXML == null || repositoryXML.length() == 0) {
                      // Stores the new empty UI copy so the customer has a repository in storage
                      // from then on.
                      this.saveRepository(customerId);
                  }
              } else {
                  // Nothing is stored for customer 0 here, so getFactory and every fallback that
                  // uses it will see null.
                  _cat.error("Couldn't load factory repository");
              }
        
        // Forces the id to the requested one, whatever id the stored XML carried.
        if (customer != null) customer.setId(customerId);
        if (customerForUI != null) customerForUI.setId(customerId);
    }

    /**
     * Takes the customer's global first and falls back to the factory's when the customer is
     * missing or has no value; e.g. customer 7 without "timeout" gets the factory's "timeout".
     */
    public String getGlobalParameter(int customerId, String paramKey) {
        Integer custId = new Integer(customerId);
        ContextMenuCustomer customer = (ContextMenuCustomer) getCustomer(custId);
        String sGlobalValue = null;
        if (customer != null) {
            sGlobalValue = customer.getGlobal(paramKey);
        }
        if (sGlobalValue == null) {
              ContextMenuCustomer factory = getFactory();
              sGlobalValue = factory.getGlobal(paramKey);
          }
        return sGlobalValue;
    }

    /**
     * Customer 0 has no UI copy, so its working copy is returned instead.
     */
    public RepositoryCustomer getCustomerForUI(Integer id) {
        if (id == null) {
			return null;
		}
		if (id.intValue()==0){
            return getCustomer(id);
		}
		RepositoryCustomer customerManagement = (RepositoryCustomer)_customersManagementForUI.get(id);
        if(customerManagement == null) {
            // Called for its side effect: loading the customer also fills the UI map.
            getCustomer(id);
            customerManagement = (RepositoryCustomer)_customersManagementForUI.get(id);
            if(customerManagement == null) {
                _cat.error("could not load the custom custmer for UI porposes");
            }
        }
        return customerManagement;
    }

    /**
     * A null entry in _DBaccessMap means no load was ever attempted for this id, so the load
     * happens at most once per id.
     */
    public RepositoryCustomer getCustomer(Integer id) {
        RepositoryCustomer customerManagement = (RepositoryCustomer)_customersManagement.get(id);
        if(customerManagement == null && _DBaccessMap.get(id) == null) {
            loadRepository(id);
            customerManagement = (RepositoryCustomer)_customersManagement.get(id);
        }
        return customerManagement;
    }

    /**
     * Copies each listed element from the source's UI copy into the target's UI copy under an id
     * from the target's findNewId, so it never replaces an existing entry. Unknown or missing ids
     * are logged and skipped, and the result is always true. Nothing is stored until
     * saveRepository is called.
     */
    public boolean clone(Object entityIds[], Integer srcCustId, Integer targetCustId) {
        ContextMenuCustomer srcCustomer = (ContextMenuCustomer) getCustomerForUI(srcCustId);
        ContextMenuCustomer targetCustomer = (ContextMenuCustomer) getCustomerForUI(targetCustId);

        for (int i = 0; i < entityIds.length; i++) {
            //copy every entity into the target customer under a newly allocated id.
            Object element = srcCustomer.getElement(entityIds[i]);

            if (element instanceof Menu) {
                Menu menu = (Menu) element;
                Menu menuClone = (Menu) menu.clone();
                menuClone.setId(null);
                String newId = targetCustomer.findNewId();

                menuClone.setId(newId);
                targetCustomer.addMenu(menuClone);
            } else if (element instanceof ContextMenuItem) {
                ContextMenuItem cmi = (ContextMenuItem) element;
                ContextMenuItem cmiClone = (ContextMenuItem) cmi.clone();
                cmiClone.setId(null);
                String newId = targetCustomer.findNewId();

                cmiClone.setId(newId);
                targetCustomer.addContextMenuItem(cmiClone);
            } else {
                //not supposed to happen, ignore entity .
                _cat.error("wrong type of element in the context menu " + (element == null ? "null for id " + entityIds[i] : element.getClass().getName()));
            }
        }

        return true;
    }

    /**
     * customerIds holds a single id parsed with the Integer constructor, so a non-numeric string
     * throws NumberFormatException. Only the customer's UI copy changes; the factory is never
     * touched.
     */
    public boolean delete(Object entityIds[], String customerIds) {
        if(entityIds.length == 0) {
            _cat.info("there is no objects to delete");
            return true;
        }
        ContextMenuCustomer customer = (ContextMenuCustomer) getCustomerForUI(new Integer(customerIds));
        for(int i = 0; i < entityIds.length; i++) {
            customer.deleteElement(entityIds[i]); //delete only from the personal one
        }
        return true;
    }


    /**
     * Copies factory elements into the customer's UI copy keeping their original ids, so each copy
     * sits under the same id as the factory element it replaces. The result is always true.
     */
    public boolean override(Object entityIds[], String customerId) {
        if(entityIds.length == 0) {
            _cat.info("there is no objects to delete");
            return true;
        }
        ContextMenuCustomer customer = this.getFactory();
        ContextMenuCustomer targetCustomer = (ContextMenuCustomer) getCustomerForUI(new Integer(customerId));
        for(int i = 0; i < entityIds.length; i++) {
            Object element = customer.getElement(entityIds[i]);
            if(element instanceof Menu) {
                Menu menu = (Menu) element;
                Menu menuClone = (Menu) menu.clone();
                targetCustomer.addMenu(menuClone);
            } else if(element instanceof ContextMenuItem) {
                ContextMenuItem cmi = (ContextMenuItem) element;
                ContextMenuItem cmiClone = (ContextMenuItem) cmi.clone();
                targetCustomer.addContextMenuItem(cmiClone);
            } else {
                // An id absent from the factory only gets the warning; an element of an unexpected
                // type gets both the error and the warning.
                if (element != null) {
                    _cat.error("wrong type of element in the context menu " + element.getClass().getName());
                }
                _cat.warn("entity with id " + entityIds[i] + " cannot be found in the factory");
            }
        }
        return true;
    }

    /**
     * Imports a repository from XML. It replaces the UI copy for id, then serializes it again and
     * stores it; the working copy is left as it was. Returns false only when parsing fails; if
     * serializing fails, the error is logged and true is still returned.
     */
    public boolean saveRepository(FileReader reader, Integer id) {
        ContextMenuCustomer cust = (ContextMenuCustomer) _convertor.convertXMLtoCustomer(reader);
        if(cust != null) {
            _customersManagementForUI.put(id, cust);

            String custXML = _convertor.convertCustomerToXML(cust);
            if(custXML != null) {
                RepositoryPersistencyMgr.getInstance(version).saveRepository(id, "contextMenu", custXML);
            } else {
                _cat.error("could not convert the customer to xml");
            }
        } else {
            _cat.warn("there is no custom repository for customer " + cust);
            return false;
        }

        return true;
    }

    /**
     * Union of factory and customer item ids from the working copies; the set removes ids present
     * in both.
     */
    public Set getItemDefinitionIds(Integer custId) {
        Set set = new HashSet();
        //first add general menu items.
        ContextMenuCustomer factory = this.getFactory();
        Collection contextMenuIds = factory.getAllcontextMenuIds();
        set.addAll(contextMenuIds);


            //now add custom ones to possible override existing ones, and bring the custom new ones
            ContextMenuCustomer cust = (ContextMenuCustomer) this.getCustomer(custId);
            if(cust != null) {
                contextMenuIds = cust.getAllcontextMenuIds();
                set.addAll(contextMenuIds);
            }
        return set;
    }

    /**
     * This and the getters below return "" or a new empty map when neither the customer nor the
     * factory has the id. The id must name a context-menu item, since an element of another type
     * fails the cast.
     */
    public String getItemDisplayName(Integer custId, String itemId) {
        ContextMenuItem item = (ContextMenuItem) this.getActualComponent(custId, itemId);
        if(item != null) {
            return item.getDisplayName();
        }

        return "";
    }

    public String getItemDisplayName(Integer custId, String itemId, Locale locale) {
        ContextMenuItem item = (ContextMenuItem) this.getActualComponent(custId, itemId);
        if(item != null) {
            return item.getDisplayName(locale);
        }

        return "";
    }

    public String getItemImage(Integer custId, String itemId) {
        ContextMenuItem item = (ContextMenuItem) this.getActualComponent(custId, itemId);
        if(item != null) {
            return item.getImg();
        }

        return "";
    }

    public String getItemImageOpen(Integer custId, String itemId) {
        ContextMenuItem item = (ContextMenuItem) this.getActualComponent(custId, itemId);
        if(item != null) {
            return item.getImgOpen();
        }

        return "";
    }

    public String getItemPreprocessorClass(Integer custId, String itemId) {
        ContextMenuItem item = (ContextMenuItem) this.getActualComponent(custId, itemId);
        if(item != null) {
            return item.getPreClass();
        }

        return "";
    }

    /**
     * A new map is returned for each miss, so callers never share the empty result.
     */
    public Map getItemPreprocessorParams(Integer custId, String itemId) {
        ContextMenuItem item = (ContextMenuItem) this.getActualComponent(custId, itemId);
        if(item != null) {
            return item.getPreProcessValueParams();
        }

        return new HashMap();
    }
    
    public String getItemPostprocessorClass(Integer custId, String itemId) {
        ContextMenuItem item = (ContextMenuItem) this.getActualComponent(custId, itemId);
        if(item != null) {
            return item.getPostClass();
        }

        return "";
    }

    public Map getItemPostprocessorParams(Integer custId, String itemId) {
        ContextMenuItem item = (ContextMenuItem) this.getActualComponent(custId, itemId);
        if(item != null) {
            return item.getPostProcessParams();
        }

        return new HashMap();
    }
    
    
    

    public Map getItemPreprocessorConvertParams(Integer custId, String itemId) {
        ContextMenuItem item = (ContextMenuItem) this.getActualComponent(custId, itemId);
        if(item != null) {
            return item.getPreProcessConvertParams();
        }

        return new HashMap();

    }


    /**
     * Returns the list from getMenuEntries of the customer's or factory's menu, or an empty list
     * if neither has templateId.
     */
    public ArrayList getTemplateItemsStruct(Integer custId, String templateId) {
        Menu item = (Menu) getActualComponent(custId, templateId);
        if(item == null) {
            _cat.info("the client asked for menu that is not exist for id " + templateId);
            return new ArrayList();
        }

        return item.getMenuEntries();
    }
    public String getTemplateDisplayLabel(Integer custId, String templateId) {
        Menu item = (Menu) getActualComponent(custId, templateId);
        if(item != null) {
            return item.getDisplayName();
        }

        return "";
    }


    public String getTemplateDisplayLabel(Integer custId, String templateId, Locale locale) {
        Menu item = (Menu) getActualComponent(custId, templateId);
        if(item != null) {
            return item.getDisplayName(locale);
        }

        return "";
    }


    /**
     * Defaults to shown. Only a showInUI value of "no", in any letter case, hides the menu, and a
     * missing menu counts as shown.
     */
    public boolean isShowTemplateInUI(Integer custId, String templateId) {
        boolean bRetVal = true;
        Menu item = (Menu) getActualComponent(custId, templateId);
        if(item != null) {
            String sIsShowInUI = item.getShowInUI();
            if(sIsShowInUI != null && sIsShowInUI.equalsIgnoreCase("no"))
                bRetVal = false;
        }
        return bRetVal;
    }



    /**
     * Union of factory and customer menu ids, skipping null or empty collections; unlike
     * getActualMenusForUI it reads the working copy.
     */
    public Set getTemplateIds(Integer custId) {
        Set set = new HashSet();

        //first add general menu items.
        ContextMenuCustomer factory = this.getFactory();
        Collection allMenuIds = factory.getAllMenuIds();
        if(allMenuIds != null && allMenuIds.size() > 0) {
            set.addAll(allMenuIds);
        }

        //now add custom ones to possible override existing ones, and bring the custom new ones
        ContextMenuCustomer cust = (ContextMenuCustomer) this.getCustomer(custId);
        if(cust != null) {
            allMenuIds = cust.getAllMenuIds();
            if(allMenuIds != null && allMenuIds.size() > 0) {
                set.addAll(allMenuIds);
            }
        }
        return set;
    }

    /**
     * The factory map is added first and the customer's UI map second, so a customer entry under
     * the same key replaces the factory's; keys found only on one side are kept as they are.
     */
    public HashMap getActualMenusForUI(Integer custId) {
        HashMap all = new HashMap();
        //first add general menu items.
        ContextMenuCustomer factory = this.getFactory();
        HashMap factoryItems = factory.getHashMapAllMenus();
        if(factoryItems != null && factoryItems.size() > 0) {
            all.putAll(factoryItems);
        }
        //now add custom ones to possible override existing ones, and bring the custom new ones
        ContextMenuCustomer customer = (ContextMenuCustomer) this.getCustomerForUI(custId);
        if(customer != null) {
            HashMap customerItems = customer.getHashMapAllMenus();
            if(customerItems != null && customerItems.size() > 0) {
                all.putAll(customerItems);
            }
        }

        return all;
    }

    /**
     * Same merge as getActualMenusForUI, for context-menu items.
     */
    public HashMap getActualContextMenuItemsForUI(Integer custId) {
        HashMap all = new HashMap();
        //first add general menu items.
        ContextMenuCustomer factory = this.getFactory();
        HashMap factoryItems = factory.getHashMapAllContextMenuItems();
        if(factoryItems != null && factoryItems.size() > 0) {
            all.putAll(factoryItems);
        }
        //bring the other if exist
        ContextMenuCustomer customer = (ContextMenuCustomer) this.getCustomerForUI(custId);
        if(customer != null) {
            HashMap customerItems = customer.getHashMapAllContextMenuItems();
            if(customerItems != null && customerItems.size() > 0) {
                all.putAll(customerItems);
            }
        }

        return all;
    }
    
    public ArrayList getMultiTemplateItemsStruct(Integer customerId,Collection menuIds){
       // No context, so every entry passes the context filter.
       return getMultiTemplateItemsStruct(customerId,menuIds, null);
    }

    /**
     * tells whether the item (customized or factory version) may appear in a multiselection.
     */
    private boolean isMultiItem(Integer customerId,String itemId){
        // Uses the customer version of the item when there is one, otherwise the factory version;
        // an item missing from both counts as not multi.
        ContextMenuItem item = getActualContextMenuItem(customerId,itemId);
        return (item != null && item.isMulti());
    }
    
    /**
     * Counts occurrences per id: an absent id becomes 1 and 1 becomes 2. A null map turns counting
     * off, as on the appended path.
     */
    private void add2Counter(HashMap counters,Object id){
        if (counters !=null){
            Integer val = (Integer) counters.get(id);
            if (val == null){
                val = new Integer(0);
            }
            val = new Integer(val.intValue()+1);
            counters.put(id,val);
        }
        
    }
    
    /**
     * Merges one entry into the result. When multiOnly is set, non-multi items are dropped before
     * counting, along with their whole subtree. Every other occurrence is counted. The first
     * occurrence of an id is stored in used as a shallow clone with its children merged. A later
     * one adds its new children to that stored clone and returns null, so the caller does not add
     * a duplicate.
     */
    private MenuEntry getEntry(MenuEntry entryToCheck, HashMap used,HashMap counters, Integer customerId,String context,boolean multiOnly){
        String itemId = entryToCheck.getId();
        if (multiOnly){
            boolean isMulti = isMultiItem(customerId,itemId);
            if (! isMulti){
                
                return null;
            }
        }
        
        add2Counter(counters,itemId);
        if (! used.containsKey(itemId)){
            MenuEntry returndEntry = entryToCheck.shallowClone();
            used.put(itemId,returndEntry);
            ArrayList childs = entryToCheck.getChildItems();
            if (childs != null && childs.size() > 0){
                // Children share the same used map, so an id appears at most once in the whole
                // result tree, at its first position.
                childs = getMultiEntriesList(childs, used,counters,customerId,context,multiOnly);
                if (childs != null && childs.size() > 0){
                    returndEntry.setChildList(childs);
                }
            }
           return returndEntry;
        }else{
            //add current childs to existing one.
            MenuEntry existOne = (MenuEntry)used.get(itemId);
            ArrayList origChilds = existOne.getChildItems();
            ArrayList newItems = entryToCheck.getChildItems();
            // Children of a repeated entry are still counted. Any child seen before comes back as
            // null and is merged where it first appeared, so only first-seen children reach this
            // loop.
            newItems = getMultiEntriesList(newItems,used,counters,customerId,context,multiOnly);
            for (int i = 0; i < newItems.size() ; i++){
                MenuEntry returndEntry = (MenuEntry)newItems.get(i);
                if (! origChilds.contains(returndEntry)){
                    existOne.addChildEntry(returndEntry);
                }
            }
            return null;

        }
    }
        
    /**
     * Keeps entries that match context (null keeps all), passes each through getEntry and always
     * returns a list, empty for null or empty input.
     */
    private ArrayList getMultiEntriesList(ArrayList entries, HashMap used,HashMap counters,Integer customerId,String context,boolean multiOnly){
        _cat.debug("cleaning extra entries");
        ArrayList retVal = new ArrayList();
        if (entries != null && entries.size() > 0){
            for (int i = 0; i < entries.size() ; i++){
                MenuEntry currentEntry = (MenuEntry) entries.get(i);
                //if context not specified return all.
                if (context == null || currentEntry.isApplicForTabContext(context)){                
                    MenuEntry entryToAdd = getEntry(currentEntry, used,counters,  customerId,  context,multiOnly);
                    if (entryToAdd != null){                
                        retVal.add(entryToAdd);            
                    }else if (_cat.isDebugEnabled()){
                        _cat.debug("not adding the entry name: " + currentEntry.getId());
                    }
                }
            }
        }
        return retVal;
    }
    
    /**
     * return a list of all common items of the menues stored into the system in customerId
     */
    public ArrayList getMultiTemplateItemsStruct(Integer customerId,Collection menuIds, String context){
        // Null or empty input returns null, not an empty list.
        if (menuIds == null || menuIds.size() == 0){
            return null;
        }
        
        ArrayList all  = blindUniteAllEntries(customerId,menuIds);
        if (_cat.isDebugEnabled()){
            if (all !=null){
                _cat.debug("found total entries " + all.size());
            }else{
                _cat.debug("found no entries");
            }
        }
        HashMap used = new HashMap();
        HashMap counters = new HashMap();
        // Only multi-capable items are kept, and every occurrence is counted for the bound check
        // below.
        ArrayList filtered  = getMultiEntriesList(all,used,counters,customerId,context,true);
         
        // For example, with three menus, "copy" found in all three counts 3 and is kept, while
        // "paste" found in two counts 2 and is dropped.
        return nonInBound(filtered,counters,menuIds.size());
    }
    
    /**
     * Keeps entries whose count equals upperBound exactly, so an item counted more times than
     * there are menus is dropped too. Child lists of kept entries are filtered with the same bound
     * and replaced in place.
     */
    private ArrayList nonInBound(ArrayList filtered,HashMap counters,int upperBound){
        if (filtered == null || filtered.size() == 0){
            return filtered;
        }
        else{
            ArrayList retVal = new ArrayList();
            for (int i = 0; i < filtered.size(); i++){
                MenuEntry current = (MenuEntry) filtered.get(i);
                Integer count = (Integer) counters.get(current.getId());
                if (count != null && count.intValue() == upperBound){
                    current.setChildList(nonInBound(current.getChildItems(),counters,upperBound));
                    retVal.add(current);
                }
            }
            return retVal;
        }
    }
    
    public ArrayList getAppendedTemplateItemsStruct(Integer custId,ArrayList wanteds){
        // No context, so every entry passes the context filter.
        return getAppendedTemplateItemsStruct(custId, wanteds, null);
    }
    /**
         * return a list of elements that are in a multiselection, but returns child elements that not bellongs to all items. 
         * means that each has a known parent.
         * unlike getMultiTemplateItemsStruct ths returns non common elements also.(the name Appended)
         */
    public ArrayList getAppendedTemplateItemsStruct(Integer customerId,ArrayList menuIds, String context){
        if (menuIds == null || menuIds.size() == 0){
            return null;
        }
        ArrayList all  = blindUniteAllEntries(customerId,menuIds);
        HashMap used = new HashMap();
        return getMultiEntriesList(all,used,null,customerId,context,false);
    }
    
    /** don't care what you getting. return a list that contain all elements of the selected menus
     */
    private ArrayList blindUniteAllEntries(Integer customerId,Collection menuIds){
        if (menuIds == null || menuIds.size() == 0){
            return null;
        }
        if (menuIds.size() == 1){
            return getTemplateItemsStruct(customerId,((String)menuIds.iterator().next()));
        }
        ArrayList all = new ArrayList();
        Iterator iter = menuIds.iterator();
        while(iter.hasNext()){
            ArrayList current = getTemplateItemsStruct(customerId,iter.next().toString());
            all.addAll(current);
        }
        return all;
    }
    
    /**
     * The next getFactory call asks getCustomer for customer 0 again.
     */
    protected void resetFactory() {
        _factoryCustomer = null;
    }
}
