/*
 * Builds an upgraded repository as XML for one repository type from an old customer's data held in
 * an UpgradeDataCell, then saves that XML for each given customer id. upgradeAndSaveRepByType
 * picks one of five builders by the type name. Each builder looks up every old element in the
 * version's repository manager with key Integer 0 and the element id, and keeps the element if the
 * lookup finds nothing or the user selected it. For entities and dimensions it also keeps elements
 * that carry applicable items the looked-up component lacks. The result goes through the type's
 * RepositoryConvertor, and saveRepository passes the XML to RepositoryPersistencyMgr. Instances
 * are cached in a static map, one per version string.
 */
package com.melsaro.topaz.bac.repositories.backend.upgrade;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.entity.EntitiesCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.entity.EntitiesRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryConvertor;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;
import com.melsaro.topaz.bac.repositories.shared.entities.entity.EntityClass;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.ContextMenuItem;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.Menu;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipSentence;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class UpgradeCustomerCreator{
	
	private static Log _cat = LogFactory.getEasyLog(UpgradeCustomerCreator.class);
	
	boolean upgradeDone = false;
	/**
	 * Maps a version string to its single creator; created lazily on the first getInstance call.
	 */
	private static HashMap _instances = null;
	/**
	 * Passed to every manager's getInstance, so all lookups and saves in one creator use the same
	 * version.
	 */
	private String version = null;
	
	public static UpgradeCustomerCreator getInstance(){
		return getInstance("6.0.0.0");
	}
	
	/**
	 * The map is created once under the class lock, then the version is looked up; only on a miss
	 * is the lock taken and the creator built, so callers asking for the same version get the same
	 * instance.
	 */
	public static UpgradeCustomerCreator getInstance(String version){
		if (_instances == null) {
			synchronized (UpgradeCustomerCreator.class) {
				if (_instances == null) {
					_instances = new HashMap();
				}
			}
		}
        UpgradeCustomerCreator instance = (UpgradeCustomerCreator)_instances.get(version);
        if (instance == null) {
            synchronized(UpgradeCustomerCreator.class) {
            	// Reads the map again inside the lock because another thread may have stored a
            	// creator between the first read and acquiring the lock.
            	instance = (UpgradeCustomerCreator)_instances.get(version);
                if (instance == null) {
                	instance = new UpgradeCustomerCreator(version);
                	_instances.put(version, instance);
                }
            }
        }
        return instance;
	}
	
	/**
	 * Private, so creators exist only through getInstance and its per-version cache.
	 */
	private UpgradeCustomerCreator(String version) {
		this.version = version;
		_cat.info("upgrade creator created");
	}

	// builds the upgraded repository of the given type from the old customer data
	// and saves it for every given customer. Returns the built XML.
	public String upgradeAndSaveRepByType(String repositoryType, UpgradeDataCell cell,HashSet customerIds){
		String xml = null;
		// Names are matched ignoring case, so "RULEMAP" or "Tooltips" also select a builder; an
		// unknown name leaves xml null.
		if(repositoryType.equalsIgnoreCase("rulemap")) {
			xml = createDefaultRuleRepository(cell);
		}else if(repositoryType.equalsIgnoreCase("toolTips")) {
			xml = createDefaultTooltipRepository(cell);
		}else if(repositoryType.equalsIgnoreCase("entities")) {
			xml = createDefaultEntitiesRepository(cell);
		}else if(repositoryType.equalsIgnoreCase("contextMenu")){
			xml = createDefaultContextMenuRepository(cell);
		}else if(repositoryType.equalsIgnoreCase("dimensions")){
			xml = createDefaultDimensionRepository(cell);
		}else {
			_cat.warn("cannot recognize repositoryType "+repositoryType);
		}
		if(_cat.isDebugEnabled()){
			_cat.debug("upgrading repository type "+repositoryType);
			_cat.debug("the compleate XML:\n"+xml);
		}
		// A null result, from an unknown type or a null cell, or an empty one, skips saving
		// entirely; the same value is still returned to the caller.
		if(xml != null && xml.length() > 0){
			saveRepository(xml, customerIds, repositoryType);
		}
		return xml;
	}


	private String createDefaultRuleRepository(UpgradeDataCell cell) {
		_cat.debug("upgrading RULES");
		if (cell == null) {
			_cat.warn("could not upgrade the RULES repository since no old customer was found");
			return null;
		}
		RuleCustomer defCust = new RuleCustomer();
		// The cast requires the old customer to be a RuleCustomer; its whole global map is carried
		// over as is.
		HashMap customerGlobals = ((RuleCustomer) cell.getOldRepositoryCustomer()).getAllGlobal();
		defCust.setGlobal(customerGlobals);
		Collection oldRules = cell.getOldRepositoryCustomer().getAllElements();
		Collection upgradedRuleIds = cell.getUpgradedElements();
		if (_cat.isDebugEnabled()) {
			_cat.debug("there are " + oldRules.size() + " rules to upgrade");
		}
		RuleInfo rule = null;
		for (Iterator iter = oldRules.iterator(); iter.hasNext(); ) {
			rule = (RuleInfo) iter.next();
			// A null result means the rule is absent from the repository of this version, so it is
			// kept as new.
			RuleInfo factoryRule = (RuleInfo) (RuleRepositoryMgr.getInstance(version).getExactComponent(new Integer(0), rule.getId()));
			if (factoryRule == null) {
				if( _cat.isDebugEnabled() ){
					_cat.debug("adding rule as new " + rule.getId());
				}
				defCust.addRule(rule);
			} else if (upgradedRuleIds.contains(rule.getId().toString())) {
				defCust.addRule(rule);
				if( _cat.isDebugEnabled() ){
					_cat.debug("adding rule according to user request "+rule.getId());
				}
			}
		}
		RepositoryConvertor convertor = UpgradeFileParser.getConvertorByRepositoryName("rulemap");
		String defaultAsXML = convertor.convertCustomerToXML(defCust);
		return defaultAsXML;
	}

	
	// both collections hold Strings.
	// adds the items of fromApp that are missing in toApp to toApp.
	// returns toApp if anything was added, otherwise null.
	private Collection margeAppCollection(Collection fromApp,Collection toApp){
		// Works in place: toApp itself is extended and returned. For example fromApp {a,b} and
		// toApp {b,c} make toApp {b,c,a} and return it, while fromApp {b} leaves toApp as it was
		// and returns null.
		String item = null;
		boolean added = false;
		for(Iterator iter = fromApp.iterator();iter.hasNext();){
			item = (String)iter.next();
			if( !toApp.contains(item) ){
				toApp.add(item);
				added = true;
			}
		}
		// Null tells the caller nothing was added, which the entity and dimension builders use to
		// decide whether an element differs.
		if( added ){
			return toApp;
		}else{
			return null;
		}
	}




	private String createDefaultTooltipRepository(UpgradeDataCell cell) {
		_cat.debug("upgrading TOOLTIPS");
		if (cell == null) {
			_cat.warn("could not upgrade the TOOLTIPS repository since no old customer was found");
			return null;
		}
		TooltipCustomer defCust = new TooltipCustomer();
		Collection upgradedTooltipIds = cell.getUpgradedElements();
		Collection oldTooltips = cell.getOldRepositoryCustomer().getAllElements();
		for (Iterator iter = oldTooltips.iterator(); iter.hasNext(); ) {
			TooltipSentence tooltip = (TooltipSentence) iter.next();
			TooltipSentence factoryTooltip = (TooltipSentence) (TooltipRepositoryMgr.getInstance(version).getExactComponent(new Integer(0), tooltip.getId()));
			// Unlike rules, tooltip ids are matched against the selected set without toString, so
			// the set must hold ids of the same type that getId returns.
			if (factoryTooltip == null || upgradedTooltipIds.contains(tooltip.getId())) {
				defCust.addTooltipSentence(tooltip);
				if( _cat.isDebugEnabled() ){
					_cat.debug("adding tooltip " + tooltip.getId());
				}
			}
		}
		RepositoryConvertor convertor = UpgradeFileParser.getConvertorByRepositoryName("toolTips");
		String defaultAsXML = convertor.convertCustomerToXML(defCust);
		return defaultAsXML;
	}


	private String createDefaultEntitiesRepository(UpgradeDataCell cell) {
		_cat.debug("upgrading ENTITIES");
		if (cell == null) {
			_cat.warn("could not upgrade the ENTITIES repository since no old customer was found");
			return null;
		}
		EntitiesCustomer defCust = new EntitiesCustomer();
		Collection oldEntities = cell.getOldRepositoryCustomer().getAllElements();
		Collection upgradedEntityIds = cell.getUpgradedElements();
		EntityClass entity = null;
		for (Iterator iter = oldEntities.iterator(); iter.hasNext(); ) {
			entity = (EntityClass) iter.next();
			EntityClass factoryEntity = (EntityClass) (EntitiesRepositoryMgr.getInstance(version).getExactComponent(new Integer(0), entity.getId()));
			if (factoryEntity == null) {
				defCust.addEntity(entity);
				if (_cat.isDebugEnabled()) {
					_cat.debug("adding entity since it is new " + entity.getId());
				}
				
			} else if (upgradedEntityIds.contains(entity.getId())) {
				
				// For a selected entity the lookup's dimensions, menus and children are added into
				// the old entity's own collections, so it keeps its items and gains the missing
				// ones.
				Collection margeAppDims = margeAppCollection(factoryEntity.getApplicableDimensions(),entity.getApplicableDimensions());
				if(margeAppDims != null){
					entity.setApplicableDimensions(margeAppDims);
				}
				
				Collection margeAppMenus = margeAppCollection(factoryEntity.getApplicableContextMenus(), entity.getApplicableContextMenus());
				if (margeAppMenus != null) {
					entity.setApplicableContextMenus(margeAppMenus);
				}
				
				Collection margeChils = margeAppCollection(factoryEntity.getChildren(), entity.getChildren());
				if (margeChils != null) {
					entity.setChildren(margeChils);
				}
				// Selected entities are always added, whether or not any merge changed them.
				defCust.addEntity(entity);
				if(_cat.isDebugEnabled()){
					_cat.debug("adding entity since the user define so "+entity.getId());
				}
				
			} else {
				boolean changed = false;
				// For an entity that is neither new nor selected, the clone of the looked-up
				// entity is the base, and only items the old entity has beyond it are added.
				EntityClass newEntity = (EntityClass) factoryEntity.clone();
				
				// The old entity's items are added into the collections taken from factoryEntity,
				// and newEntity receives those collections. For example lookup dims {d1} and old
				// dims {d1,d2} give newEntity dims {d1,d2}.
				Collection margeAppDims = margeAppCollection(entity.getApplicableDimensions(), factoryEntity.getApplicableDimensions());
				if (margeAppDims != null) {
					newEntity.setApplicableDimensions(margeAppDims);
					changed = true;
					if (_cat.isDebugEnabled()) {
						_cat.debug("adding entity due to appDim diff "+entity.getId());
					}
				}
				
				Collection margeAppMenus = margeAppCollection(entity.getApplicableContextMenus(), factoryEntity.getApplicableContextMenus());
				if (margeAppMenus != null) {
					newEntity.setApplicableContextMenus(margeAppMenus);
					changed = true;
					if (_cat.isDebugEnabled()) {
						_cat.debug("adding entity due to appMenu diff "+entity.getId());
					}
				}
				
				Collection margeChilds = margeAppCollection(entity.getChildren(), factoryEntity.getChildren());
				if (margeChilds != null) {
					newEntity.setChildren(margeChilds);
					changed = true;
					if (_cat.isDebugEnabled()) {
						_cat.debug("adding entity due to Child diff "+entity.getId());
					}
				}
				// An unselected entity whose three collections add nothing is left out of the
				// built repository.
				if (changed) {
					defCust.addEntity(newEntity);
					if (_cat.isDebugEnabled()) {
						_cat.debug("adding entity due to applicable diff "+entity.getId());
					}
				}	
			}
		}
		RepositoryConvertor convertor = UpgradeFileParser.getConvertorByRepositoryName("entities");
		String defaultAsXML = convertor.convertCustomerToXML(defCust);
		if (_cat.isDebugEnabled()) {
			_cat.debug("got default entity repository from old version\n"+defaultAsXML);
		}
		return defaultAsXML;
	}


	private String createDefaultContextMenuRepository(UpgradeDataCell cell) {
		_cat.debug("upgrading CONTEXT MENUS");
		if (cell == null) {
			_cat.warn("could not upgrade the CONTEXT MENUS repository since no old customer was found");
			return null;
		}
		ContextMenuCustomer defCust = new ContextMenuCustomer();
		Collection upgradedTooltipIds = cell.getUpgradedElements();
		Collection oldMenuItems = cell.getOldRepositoryCustomer().getAllElements();
		String elementId = null;
		for (Iterator iter = oldMenuItems.iterator(); iter.hasNext(); ) {
			 // Menu repositories mix ContextMenuItem and Menu elements, and each type gives its id
			 // through its own getId.
			 Object menuObject = iter.next();
			 if(menuObject instanceof ContextMenuItem){
				 elementId = ((ContextMenuItem)menuObject).getId();
			 }else if(menuObject instanceof Menu){
			   elementId = ((Menu)menuObject).getId();
			 }else{
				 // An element of another type is still looked up with a null id, but the typed
				 // branches below never add it.
				 elementId = null;
				 _cat.warn("cannot upgrade this kind of object "+menuObject.getClass().getName());
			 }
			
			// A null result marks the element as new; a selected id in the cell keeps it as well.
			Object factoryElement = ContextMenuRepositoryMgr.getInstance(version).getExactComponent(new Integer(0), elementId);
			// Despite its name, upgradedTooltipIds holds the selected menu element ids from the
			// cell.
			if (factoryElement == null || upgradedTooltipIds.contains(elementId)) {
				if( _cat.isDebugEnabled() ){
					_cat.debug("adding menu " + elementId);
				}
				if(menuObject instanceof ContextMenuItem){
					 defCust.addContextMenuItem((ContextMenuItem) menuObject);
				 }else if(menuObject instanceof Menu){
					 defCust.addMenu((Menu) menuObject);
				 }
			}
		}
		RepositoryConvertor convertor = UpgradeFileParser.getConvertorByRepositoryName("contextMenu");
		String defaultAsXML = convertor.convertCustomerToXML(defCust);
		return defaultAsXML;
	}


	private String createDefaultDimensionRepository(UpgradeDataCell cell) {
		_cat.debug("upgrading DIMENSIONS");
		if (cell == null) {
			_cat.warn("could not upgrade the DIMENSIONS repository since no old customer was found");
			return null;
		}
		DimensionCustomer defCust = new DimensionCustomer();
		Collection oldDims = cell.getOldRepositoryCustomer().getAllElements();
		Collection upgradedDimIds = cell.getUpgradedElements();
		for (Iterator iter = oldDims.iterator(); iter.hasNext(); ) {
			DimensionClass dim = (DimensionClass) iter.next();
			DimensionClass factoryDim = (DimensionClass) (DimensionRepositoryMgr.getInstance(version).getExactComponent(new Integer(0), dim.getId()));
			if (factoryDim == null) {
				defCust.addDimension(dim);
				if( _cat.isDebugEnabled() ){
					_cat.debug("adding dimension since it is new " + dim.getId());
				}
			} else if (upgradedDimIds.contains(dim.getId().toString())) {
				// The looked-up dimension's applicable rules are added into the selected
				// dimension's own collection before it is kept.
				Collection margeApplicable = margeAppCollection(factoryDim.getAppRules(),dim.getAppRules());
				if( margeApplicable != null ){
					dim.setAppRules(margeApplicable);
				}
				if( _cat.isDebugEnabled() ){
					_cat.debug("adding dimension since the user request so "+dim.getId());
				}
				defCust.addDimension(dim);
				
			} else {
				// For an unselected dimension only rules the old one has beyond the looked-up one
				// count; for example lookup {r1} and old {r1,r2} give {r1,r2}, while old {r1}
				// gives null and the dimension is left out.
				Collection margeApplicable = margeAppCollection(dim.getAppRules(),factoryDim.getAppRules());
				if (margeApplicable != null) {
					// The clone is the base, and it receives the merged collection, which is the
					// collection taken from factoryDim.
					dim = (DimensionClass) factoryDim.clone();
					dim.setAppRules(margeApplicable);
					defCust.addDimension(dim);
					if (_cat.isDebugEnabled()) {
						_cat.debug("adding dimension due to appRules diff " + dim.getId());
					}
				}
			}
		}
		RepositoryConvertor convertor = UpgradeFileParser.getConvertorByRepositoryName("dimensions");
		String defaultAsXML = convertor.convertCustomerToXML(defCust);
		return defaultAsXML;
	}
	
	// customer ids of type Integer.
	private void saveRepository(String xml,HashSet customerIds,String repositoryType){
		_cat.info("upgrade repository "+repositoryType);
		Integer customerId = null;
		
		// update all the customers.
		for(Iterator iter = customerIds.iterator();iter.hasNext();){
			// A non-Integer id throws ClassCastException inside the try, so it is logged like a
			// failed save and the loop goes on; null ids are skipped silently.
			try{
				customerId = (Integer)iter.next();
				if( customerId != null ){
					_cat.info("upgrade repository "+repositoryType+" for customer "+customerId.toString());
					int custId = customerId.intValue();
					RepositoryPersistencyMgr.getInstance(version).saveRepository(custId,repositoryType,xml);
				}
			}catch(Exception e){
				_cat.warn("could not save repository upgrade for type "+repositoryType,e);
			}
		}
	}
	
}
