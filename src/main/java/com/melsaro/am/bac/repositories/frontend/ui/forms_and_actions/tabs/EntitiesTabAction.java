/*
 * Struts action behind the entities tab. For one customer it lists factory and custom entries of
 * one repository kind: dimensions, rules, menus, context-menu items or tooltips. It also applies
 * override, clone and delete requests to those entries. doPerform first registers the customer for
 * the login user and records the previous user in the session, then dispatches on the form's
 * target action. Each changing path calls the persistency manager, saves the customer's
 * repository, and ends in showEntitiesTabs, so the page is rebuilt from current data. The init
 * methods fill the form in place with two column-major string tables, their label keys, column
 * widths and entity counts.
 */
package com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.tabs;

import com.melsaro.am.bac.repositories.frontend.ui.customer_menegement.CustomerManagement;
import com.melsaro.am.bac.repositories.frontend.ui.exception.RepositoriesUIException;
import com.melsaro.am.bac.repositories.frontend.ui.forms_and_actions.base.BaseAction;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.impl.RepositoryPersistencyMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.dimension.DimensionRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.menu.ContextMenuRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.rule.RuleRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipCustomer;
import com.melsaro.topaz.bac.repositories.backend.impl.tooltip.TooltipRepositoryMgr;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryMgr;
import com.melsaro.topaz.bac.repositories.shared.entities.dimension.DimensionClass;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.ContextMenuItem;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.Menu;
import com.melsaro.topaz.bac.repositories.shared.entities.rule.RuleInfo;
import com.melsaro.topaz.bac.repositories.shared.entities.tooltip.TooltipSentence;
import com.melsaro.topaz.bac.repositories.shared.utils.MultiHashMap;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesConstants;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EntitiesTabAction extends BaseAction
{
	private static final Log _cat = LogFactory.getEasyLog(EntitiesTabAction.class);
	/**
	 * Session attribute key. It holds the previous user's name once a notification has been set
	 * up, or an empty string when registration reported no previous user; any non-null value stops
	 * further notification for the rest of that session.
	 */
	public static final String NOTIFY_USER_FLAG = "user_was_notified";
	/**
	 * Returns a null forward when the form is missing or of another type, when no target entity is
	 * given, or when showEntitiesTabs does not know the entity name. Otherwise it forwards to
	 * success with the filled form in request scope.
	 */
	public ActionForward doPerform(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
    throws IOException, ServletException, RepositoriesUIException
	{
		_cat.info("EntitiesTabAction doPerform ");
		if(form==null || !(form instanceof EntitiesTabForm))
		{
			_cat.warn("base form is null");
			return null;
		}
		EntitiesTabForm entityForm = (EntitiesTabForm)form;
		// Read before registration because the same form field is overwritten below with the
		// previous user when a notification is due.
		String loginUserName = entityForm.getLastUser();
		// The customer id is passed as a decimal string together with the login name; a non-null
		// return is the user name the page should notify about.
		String lastUser = CustomerManagement.registerCustomer(Integer.toString(entityForm.getCustomerId()),
				loginUserName);
		_cat.debug(new StringBuffer().append("lastUser = ").append(lastUser).toString());
		if(lastUser!=null)
		{
			//user should be notified
			String bNotifyUser = (String)request.getSession().getAttribute(NOTIFY_USER_FLAG);
			// Only the first request of a session that has a previous user sets the form's last
			// user and the flag. Later requests find the flag and leave the form's lastUser as the
			// login name read above.
			if(bNotifyUser==null)
			{
				entityForm.setLastUser(lastUser);
				request.getSession().setAttribute(NOTIFY_USER_FLAG, lastUser);
				_cat.debug("User should be notified about last user actions.");
			}
		}
		else
		{
			// An empty string rather than a removed attribute, so the flag counts as set for the
			// rest of the session and the notification branch above is skipped from then on.
			request.getSession().setAttribute(NOTIFY_USER_FLAG, "");
		}
		String sTargetAction = entityForm.getTargetAction();
		String sTargetEntity = entityForm.getTargetEntity();
		_cat.debug(new StringBuffer().append("sTargetAction = ").append(sTargetAction).toString());
		_cat.debug(new StringBuffer().append("sTargetEntity = ").append(sTargetEntity).toString());
		// Checked before dispatch since every handler and showEntitiesTabs compare against the
		// entity name.
		if(sTargetEntity==null)
		{
			_cat.warn("target entity is null");
			return null;
		}
		// Both clone variants share one handler, override and delete each have their own, and any
		// other action value, including an empty string, just shows the tab.
		if(!sTargetAction.equals("clone_factory") && !sTargetAction.equals("clone_custom"))
		{
			if(sTargetAction.equals("override"))
			{
				entityForm = override(sTargetEntity, entityForm, request);
			}
			else if(sTargetAction.equals("delete"))
			{
				entityForm = delete(sTargetEntity, entityForm, request);
			}
			else //show
			{
				entityForm = showEntitiesTabs(sTargetEntity, entityForm, request);
			}
		}
		else
		{
			entityForm = clone(sTargetEntity, sTargetAction, entityForm, request);
		}
		// Null here means showEntitiesTabs did not recognise the entity name, since every handler
		// otherwise returns the form it was given.
		if(entityForm!=null)
		{
			// Placed in request scope only, so the tables are rebuilt from the repositories on
			// every request.
			request.setAttribute("entitiesTabForm", entityForm);
			_cat.debug("EntitiesTabAction findForward(success)");
			return mapping.findForward("success");
		}
		else
		{
			_cat.warn("entityForm == null");
			return null;
		}
	}

	/**
	 * Case-insensitive dispatch from entity name to the matching init method, each of which fills
	 * the form in place. An unrecognised name yields null, which doPerform turns into a null
	 * forward. Only the dimensions branch needs the request, to fetch a localized fallback label.
	 */
	private EntitiesTabForm showEntitiesTabs(String sTargetEntity, EntitiesTabForm entityForm,
			HttpServletRequest request)
	{
		_cat.debug(new StringBuffer().append("showEntitiesTabs entity = ").append(sTargetEntity).toString());
		if(sTargetEntity.equalsIgnoreCase("dimensions"))
		{
			initFormWithDimensionsData(entityForm, request);
		}
		else if(sTargetEntity.equalsIgnoreCase("rulemap"))
		{
			initFormWithRulesData(entityForm);
		}
		else if(sTargetEntity.equalsIgnoreCase("menu"))
		{
			initFormWithMenuData(entityForm);
		}
		else if(sTargetEntity.equalsIgnoreCase("menuItem"))
		{
			initFormWithContextMenuItemsData(entityForm);
		}
		else if(sTargetEntity.equalsIgnoreCase("toolTips"))
		{
			initFormWithTooltipsData(entityForm);
		}
		else
		{
			entityForm = null;
		}
		return entityForm;
	}

	/**
	 * Copies the selected factory entries into the current customer's repository through the
	 * persistency manager, then saves that customer's repository. Nothing is changed when no
	 * factory entries are selected. Any exception is logged and swallowed, so the tab is still
	 * redisplayed with whatever state the repository holds.
	 */
	private EntitiesTabForm override(String sTargetEntity, EntitiesTabForm entityForm,
			HttpServletRequest request)
	{
		_cat.debug("override");
		String targetEntityForBackend = sTargetEntity;
		try
		{
			// Menus and menu items are kept in one repository registered as contextMenu, so both
			// map to it for the backend while sTargetEntity keeps the original name for redisplay.
			if(sTargetEntity.equals("menu") || sTargetEntity.equals("menuItem"))
			{
				targetEntityForBackend = "contextMenu";
			}
			String entityIds[] = entityForm.getSelectedFactoryEntities();
			// override and delete pass the customer id as a String, while clone passes Integer
			// objects.
			String targetCustomerId = Integer.toString(entityForm.getCustomerId());
			if(entityIds!=null)
			{
				_cat.debug(new StringBuffer().append("entityIds length = ").append(entityIds.length).toString());
				for(int j=0;j<entityIds.length;j++)
				{
					_cat.debug(new StringBuffer().append("entityIds = ").append(entityIds[j]).toString());
				}
				// saveRepository runs only if this backend call returns without throwing, and it
				// saves under the form's customer id.
				RepositoryPersistencyMgr.getInstance().override(
						entityIds, targetEntityForBackend, targetCustomerId);
				// The manager is looked up by the backend name, so menu and menu-item changes both
				// save the contextMenu repository.
				RepositoryMgr repositoryMgr = RepositoryPersistencyMgr.getInstance().getRepositoryMgr(targetEntityForBackend);
				repositoryMgr.saveRepository(new Integer(entityForm.getCustomerId()));
			}
		}
		catch(Exception ee)
		{
			_cat.error("Exception", ee);
		}
		// Redisplay uses the entity name as given, so after a menuItem override the menu-item tab
		// comes back even though the backend saw contextMenu.
		return showEntitiesTabs(sTargetEntity, entityForm, request);
	}
	/**
	 * Clones the selected entries for the current customer. clone_factory takes the selected
	 * factory entries with the factory id as source. clone_custom takes the selected custom
	 * entries and uses the customer's own id as both source and target. Errors are logged and the
	 * tab is redisplayed, as in override.
	 */
	private EntitiesTabForm clone(String sTargetEntity, String sTargetAction, EntitiesTabForm entityForm,
			HttpServletRequest request)
	{
		_cat.debug(new StringBuffer().append("clone action = ").append(sTargetAction).toString());
		String targetEntityForBackend = sTargetEntity;
		try
		{
			if(sTargetEntity.equals("menu") || sTargetEntity.equals("menuItem"))
			{
				targetEntityForBackend = "contextMenu";
			}
			String entityIds[] = null;
			// Defaults to the factory as source; it is replaced below only for clone_custom.
			Integer sourceCustomerId = RepositoriesConstants.FACTORY_ID;
			Integer targetCustomerId = new Integer(entityForm.getCustomerId());
			if(sTargetAction.equals("clone_factory"))
			{
				entityIds = entityForm.getSelectedFactoryEntities();
			}
			else //clone_custom
			{
				entityIds = entityForm.getSelectedCustomEntities();
				// Example: customer 42 with clone_custom clones from 42 into 42.
				sourceCustomerId = targetCustomerId;
			}
			if(entityIds!=null)
			{
				_cat.debug(new StringBuffer().append("entityIds length = ").append(entityIds.length).toString());
				for(int j=0;j<entityIds.length;j++)
				{
					_cat.debug(new StringBuffer().append("entityIds = ").append(entityIds[j]).toString());
				}
				RepositoryPersistencyMgr.getInstance().clone(entityIds, targetEntityForBackend,
						sourceCustomerId, targetCustomerId);			
				RepositoryMgr repositoryMgr = RepositoryPersistencyMgr.getInstance().getRepositoryMgr(targetEntityForBackend);
				// Saved under the target customer, which for clone is always the form's customer.
				repositoryMgr.saveRepository(new Integer(entityForm.getCustomerId()));
			}
		}
		catch(Exception ee)
		{
			_cat.error("Exception", ee);
		}
		return showEntitiesTabs(sTargetEntity, entityForm, request);
	}

	/**
	 * Removes the selected custom entries from the current customer's repository and saves it.
	 * Factory entries never reach the backend here, since only getSelectedCustomEntities is read.
	 */
	private EntitiesTabForm delete(String sTargetEntity, EntitiesTabForm entityForm,
			HttpServletRequest request)
	{
		_cat.debug("delete");
		String targetEntityForBackend = sTargetEntity;
		try
		{
			if(sTargetEntity.equals("menu") || sTargetEntity.equals("menuItem"))
			{
				targetEntityForBackend = "contextMenu";
			}
			String entityIds[] = entityForm.getSelectedCustomEntities();
			String targetCustomerId = Integer.toString(entityForm.getCustomerId());
			if(entityIds!=null)
			{
				_cat.debug(new StringBuffer().append("entityIds length = ").append(entityIds.length).toString());
				for(int j=0;j<entityIds.length;j++)
				{
					_cat.debug(new StringBuffer().append("entityIds = ").append(entityIds[j]).toString());
				}
				RepositoryPersistencyMgr.getInstance().delete(entityIds, targetEntityForBackend, targetCustomerId);
				RepositoryMgr repositoryMgr = RepositoryPersistencyMgr.getInstance().getRepositoryMgr(targetEntityForBackend);
				repositoryMgr.saveRepository(new Integer(entityForm.getCustomerId()));
			}
		}
		catch(Exception ee)
		{
			_cat.error("Exception", ee);
		}
		return showEntitiesTabs(sTargetEntity, entityForm, request);
	}

	
	/**
	 * Builds the dimensions tab from two sources: factory rows from the factory customer and
	 * custom rows from the form's customer. Each table is column-major, table[row][entity]. Row 0
	 * holds the entity id as its key, and rows 1 to 7 line up with the seven labels.
	 */
	public void initFormWithDimensionsData(EntitiesTabForm entityForm, HttpServletRequest request)
	{
		_cat.debug("initFormWithDimensionsData");
		try
		{
			entityForm.setTargetEntity("dimensions");
			// Struts action path stored on the form for this entity kind.
			entityForm.setTargetEntityAction("DimensionAction.do");
			String [][] _factoryTableData = null;
			String [][] _customTableData = null;
			int _iNumberOfCustomEntities = 0;
			int _iNumberOfFactoryEntities = 0;
			// Label keys and widths are parallel arrays matched index by index: the id column is
			// 100 wide, the display label column 200, and so on.
			String [] _entitiesLabels = {"label.id","label.display.label","label.applicable.contexts",
					"label.display.order","label.ack.level","label.group.rule","label.priority"};
			String [] _entitiesColWidths = {"100","200","75","75","75","150","75"};
			//factory
			DimensionRepositoryMgr entityMgr = (DimensionRepositoryMgr)RepositoryPersistencyMgr.getInstance()
			                 .getRepositoryMgr("dimensions");
			// Factory entries come from the customer registered under FACTORY_ID. A null customer
			// leaves the factory table null and its count 0.
			DimensionCustomer entitiesCustomer =
				(DimensionCustomer)entityMgr.getCustomerForUI(RepositoriesConstants.FACTORY_ID);
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllElements();
				if(colEntities!=null && colEntities!=null)
				{
					_iNumberOfFactoryEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfFactoryEntities = ").append(
						_iNumberOfFactoryEntities).toString());
					// Rows are fields and columns are entities. One key row plus 7 label rows
					// gives 8 rows, so 5 dimensions give an 8 by 5 table.
					_factoryTableData = new String [1+_entitiesLabels.length][_iNumberOfFactoryEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						// A failure on one entity is logged and index is not advanced, so the next
						// entity reuses that column. The table keeps its full width, but only the
						// first index columns are meant to be read.
						try
						{
							DimensionClass currentEntity = (DimensionClass)entitiesIter.next();
							// Row 0 is the entity key, and row 1 repeats the same id for the
							// visible id column.
							_factoryTableData[0][index] = currentEntity.getId().toString();
							_factoryTableData[1][index] = currentEntity.getId().toString();
							_factoryTableData[2][index] = currentEntity.getDisplayLabel(entityForm.getLocale());
							_factoryTableData[3][index] = getApplicableContextsString(currentEntity);
							_factoryTableData[4][index] = currentEntity.getDisplayOrder();
							_factoryTableData[5][index] = currentEntity.getAckLevel();
							// The group rule id is a string parsed into an Integer for the lookup.
							// A null or non-numeric id throws NumberFormatException, which the
							// per-entity catch turns into a skipped column.
							String groupRuleId = currentEntity.getGroupRuleId();
							if(_cat.isDebugEnabled()){
								_cat.debug(new StringBuffer().append("getting the group rule id:[").append(groupRuleId).append("]").toString());
							}
							
							//Check that the group rule exists so that no null is stored as the rule name
							RuleInfo currentGroupRule = 
								(RuleInfo)RuleRepositoryMgr.getInstance().getActualComponentForUI(RepositoriesConstants.FACTORY_ID, new Integer(groupRuleId));
							
							// Example: a dimension whose group rule id names no factory rule gets
							// the localized label.none text in row 6, and the miss is logged with
							// the dimension's id.
							String ruleName="";
							if(currentGroupRule!=null) {
								ruleName = currentGroupRule.getDisplayName(entityForm.getLocale());
							}
							else {
								_cat.error(new StringBuffer().append(
									"rule id [").append(currentEntity.getId().toString()).append(
											"] ask for group rule id [").append(groupRuleId).append("] that not exist").toString());
								//If there is no rule
								ruleName = getMessageResources(request).getMessage(request.getLocale(), "label.none");
							}
							_factoryTableData[6][index] = ruleName;
							_factoryTableData[7][index] = currentEntity.getPriority();
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					// Worked count: if there are 3 elements and the second throws, index ends at
					// 2. So 2 is reported, and the third entity has overwritten column 1.
					_iNumberOfFactoryEntities = index;
				}
			}
			//custom
			entitiesCustomer =
				(DimensionCustomer)entityMgr.getCustomerForUI(new Integer(entityForm.getCustomerId()));
			// The custom table is built the same way for the form's customer id. When that
			// customer has no dimensions object, the table stays null and the count 0.
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllElements();
				if(colEntities!=null && colEntities!=null)
				{
					_iNumberOfCustomEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfCustomEntities = ").append(
						_iNumberOfCustomEntities).toString());
					_customTableData = new String [1+_entitiesLabels.length][_iNumberOfCustomEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						try
						{
							DimensionClass currentEntity = (DimensionClass)entitiesIter.next();
							_customTableData[0][index] = currentEntity.getId().toString();
							_customTableData[1][index] = currentEntity.getId().toString();
							_customTableData[2][index] = currentEntity.getDisplayLabel(entityForm.getLocale());
							_customTableData[3][index] = getApplicableContextsString(currentEntity);
							_customTableData[4][index] = currentEntity.getDisplayOrder();
							_customTableData[5][index] = currentEntity.getAckLevel();
							// Custom rows resolve the group rule in the customer's own rule
							// repository, not the factory one. A missing rule gets label.none
							// without being logged.
							String ruleId = currentEntity.getGroupRuleId();
							RuleInfo currentRule = (RuleInfo)RuleRepositoryMgr.getInstance().
								getActualComponentForUI(new Integer(entityForm.getCustomerId()), new Integer(ruleId));
							String ruleName="";
							if(currentRule!=null) {
								ruleName = currentRule.getDisplayName(entityForm.getLocale());
							}
							else {
								//If there is no group rule
								ruleName = getMessageResources(request).getMessage(request.getLocale(), "label.none");
							}
							_customTableData[6][index] = ruleName;
							_customTableData[7][index] = currentEntity.getPriority();
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					_iNumberOfCustomEntities = index;
				}
			}
			else
			{
				_cat.debug("!!!!!!!!!!!entitiesCustomer(custom)=null");
			}
			// The form is updated only after both tables are built. An exception before this point
			// leaves the form's previous tables and counts in place.
			entityForm.setFactoryEntities(_factoryTableData);
			entityForm.setCustomEntities(_customTableData);
			entityForm.setEntitiesLabels(_entitiesLabels);
			entityForm.setEntitiesColWidths(_entitiesColWidths);
			entityForm.setNumberOfFactoryEntities(_iNumberOfFactoryEntities);
			entityForm.setNumberOfCustomEntities(_iNumberOfCustomEntities);
		}
		catch(Exception ee)
		{
			_cat.error("Exception", ee);
		}
		_cat.debug("finished initFormWithDimensionsData");
	}

	/**
	 * Joins the display names of a dimension's applicable context keys with semicolons, in keySet
	 * iteration order. A key with no entry in the map from getContextPropertiesMap is shown as the
	 * raw key. Example: keys a and b where only a maps to Alpha give Alpha;b. No map, no key set
	 * or no keys give an empty string.
	 */
	private String getApplicableContextsString(DimensionClass currentEntity)
	{
		MultiHashMap map = currentEntity.getAppContexts();
		if(map==null)
			return "";
		String sApplicableContexts = null;
		Collection keys = map.keySet();
		if(keys==null)
			return "";
		Map contextNamesMap = getContextPropertiesMap();
		String key = null;
		Iterator keyIterator = keys.iterator();
		String name = null;
		while(keyIterator.hasNext())
		{
			key=(String)keyIterator.next();
			name = (String)contextNamesMap.get(key);
			if(name==null)
			{
				_cat.warn(new StringBuffer().append(
					"No applicable context name was found for context key. key=").append(key).toString());
				name=key;
			}
			// The first name starts the string, so no leading separator is written.
			if(sApplicableContexts==null)
			{
				sApplicableContexts = name;
			}
			else
			{
				sApplicableContexts = new StringBuffer().append(sApplicableContexts).append(";").append(name).toString();
			}
		}
		if(sApplicableContexts==null)
		{
			sApplicableContexts="";
		}
		return sApplicableContexts;
	}
	/**
	 * Builds the rules tab, first for the factory customer and then for the form's customer. Rows
	 * 0 to 4 hold the key, the id, the class name, and the localized display name and description
	 * of each rule. A failing rule's column is reused, as in the dimensions tab.
	 */
	public void initFormWithRulesData(EntitiesTabForm entityForm)
	{
		_cat.debug("initFormWithRulesData");
		try
		{
			entityForm.setTargetEntity("rulemap");
			entityForm.setTargetEntityAction("RuleAction.do");
			String [][] _factoryTableData = null;
			String [][] _customTableData = null;
			int _iNumberOfCustomEntities = 0;
			int _iNumberOfFactoryEntities = 0;
			String [] _entitiesLabels = {"label.id","label.class.name","label.display.name",
					"label.description"};
			String [] _entitiesColWidths = {"100","200","150","300"};
			//factory
			RuleRepositoryMgr entityMgr = (RuleRepositoryMgr)RepositoryPersistencyMgr.getInstance()
			                 .getRepositoryMgr("rulemap");
			RuleCustomer entitiesCustomer =
				(RuleCustomer)entityMgr.getCustomerForUI(RepositoriesConstants.FACTORY_ID);
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllElements();
				if(colEntities!=null)
				{
					_iNumberOfFactoryEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfFactoryEntities = ").append(
						_iNumberOfFactoryEntities).toString());
					// Four labels give 5 rows: the key row plus one per label.
					_factoryTableData = new String [1+_entitiesLabels.length][_iNumberOfFactoryEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						try
						{
							RuleInfo currentEntity = (RuleInfo)entitiesIter.next();
							_factoryTableData[0][index] = currentEntity.getId().toString();
							_factoryTableData[1][index] = currentEntity.getId().toString();
							_factoryTableData[2][index] = currentEntity.getClassName();
							_factoryTableData[3][index] = currentEntity.getDisplayName(entityForm.getLocale());
							_factoryTableData[4][index] = currentEntity.getDescription(entityForm.getLocale());
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					_iNumberOfFactoryEntities = index;
				}
			}
			//custom
			entitiesCustomer =
				(RuleCustomer)entityMgr.getCustomerForUI(new Integer(entityForm.getCustomerId()));
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllElements();
				if(colEntities!=null && colEntities!=null)
				{
					_iNumberOfCustomEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfCustomEntities = ").append(
						_iNumberOfCustomEntities).toString());
					_customTableData = new String [1+_entitiesLabels.length][_iNumberOfCustomEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						try
						{
							RuleInfo currentEntity = (RuleInfo)entitiesIter.next();
							// Null elements in the customer's collection are skipped without using
							// a column, so the reported count leaves them out.
							if(currentEntity==null)
							{
								_cat.debug("currentEntity == null");
								continue;
							}
							_customTableData[0][index] = currentEntity.getId().toString();
							_customTableData[1][index] = currentEntity.getId().toString();
							_customTableData[2][index] = currentEntity.getClassName();
							_customTableData[3][index] = currentEntity.getDisplayName(entityForm.getLocale());
							_customTableData[4][index] = currentEntity.getDescription(entityForm.getLocale());
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					_iNumberOfCustomEntities = index;
				}
			}
			else
			{
				_cat.debug("!!!!!!!!!!!entitiesCustomer(custom)=null");
			}
			entityForm.setFactoryEntities(_factoryTableData);
			entityForm.setCustomEntities(_customTableData);
			entityForm.setEntitiesLabels(_entitiesLabels);
			entityForm.setEntitiesColWidths(_entitiesColWidths);
			entityForm.setNumberOfFactoryEntities(_iNumberOfFactoryEntities);
			entityForm.setNumberOfCustomEntities(_iNumberOfCustomEntities);
		}
		catch(Exception ee)
		{
			_cat.error("Exception", ee);
		}
		_cat.debug("finished initFormWithRulesData");
	}

	/**
	 * Builds the menus tab from the menus of the contextMenu repository, first for the factory and
	 * then for the customer. Row 0 holds the menu id and row 1 its localized display name.
	 */
	public void initFormWithMenuData(EntitiesTabForm entityForm)
	{
		_cat.debug("initFormWithMenuData");
		try
		{
			entityForm.setTargetEntity("menu");
			entityForm.setTargetEntityAction("MenuAction.do");
			String [][] _factoryTableData = null;
			String [][] _customTableData = null;
			int _iNumberOfCustomEntities = 0;
			int _iNumberOfFactoryEntities = 0;
			String [] _entitiesLabels = {"label.display.name"};
			String [] _entitiesColWidths = {"500"};
			//factory
			ContextMenuRepositoryMgr entityMgr = (ContextMenuRepositoryMgr)RepositoryPersistencyMgr.getInstance()
			                 .getRepositoryMgr("contextMenu");
			ContextMenuCustomer entitiesCustomer =
				(ContextMenuCustomer)entityMgr.getCustomerForUI(RepositoriesConstants.FACTORY_ID);
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllMenus();
				if(colEntities!=null)
				{
					_iNumberOfFactoryEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfFactoryEntities = ").append(
						_iNumberOfFactoryEntities).toString());
					// One label gives 2 rows. The id is stored as returned, without a toString
					// call.
					_factoryTableData = new String [1+_entitiesLabels.length][_iNumberOfFactoryEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						try
						{
							Menu currentEntity = (Menu)entitiesIter.next();
							_factoryTableData[0][index] = currentEntity.getId();
							_factoryTableData[1][index] = currentEntity.getDisplayName(entityForm.getLocale());
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					_iNumberOfFactoryEntities = index;
				}
			}
			//custom
			entitiesCustomer =
				(ContextMenuCustomer)entityMgr.getCustomerForUI(new Integer(entityForm.getCustomerId()));
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllMenus();
				if(colEntities!=null && colEntities!=null)
				{
					_iNumberOfCustomEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfCustomEntities = ").append(
						_iNumberOfCustomEntities).toString());
					_customTableData = new String [1+_entitiesLabels.length][_iNumberOfCustomEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						try
						{
							Menu currentEntity = (Menu)entitiesIter.next();
							_customTableData[0][index] = currentEntity.getId();
							_customTableData[1][index] = currentEntity.getDisplayName(entityForm.getLocale());
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					_iNumberOfCustomEntities = index;
				}
			}
			else
			{
				_cat.debug("!!!!!!!!!!!entitiesCustomer(custom)=null");
			}
			entityForm.setFactoryEntities(_factoryTableData);
			entityForm.setCustomEntities(_customTableData);
			entityForm.setEntitiesLabels(_entitiesLabels);
			entityForm.setEntitiesColWidths(_entitiesColWidths);
			entityForm.setNumberOfFactoryEntities(_iNumberOfFactoryEntities);
			entityForm.setNumberOfCustomEntities(_iNumberOfCustomEntities);
		}
		catch(Exception ee)
		{
			_cat.error("Exception", ee);
		}
		_cat.debug("finished initFormWithMenuData");
	}

	/**
	 * Same layout as the menus tab, but filled from the context-menu items of the same contextMenu
	 * repository. The menu and menu-item tabs differ only in which collection is read and in the
	 * target entity and action set on the form.
	 */
	public void initFormWithContextMenuItemsData(EntitiesTabForm entityForm)
	{
		_cat.debug("initFormWithContextMenuItemsData");
		try
		{
			entityForm.setTargetEntity("menuItem");
			entityForm.setTargetEntityAction("MenuItemAction.do");
			String [][] _factoryTableData = null;
			String [][] _customTableData = null;
			int _iNumberOfCustomEntities = 0;
			int _iNumberOfFactoryEntities = 0;
			String [] _entitiesLabels = {"label.display.name"};
			String [] _entitiesColWidths = {"500"};
			//factory
			ContextMenuRepositoryMgr entityMgr = (ContextMenuRepositoryMgr)RepositoryPersistencyMgr.getInstance()
			     .getRepositoryMgr("contextMenu");
			ContextMenuCustomer entitiesCustomer =
				(ContextMenuCustomer)entityMgr.getCustomerForUI(RepositoriesConstants.FACTORY_ID);
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllContextMenuItems();
				if(colEntities!=null)
				{
					_iNumberOfFactoryEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfFactoryEntities = ").append(
						_iNumberOfFactoryEntities).toString());
					_factoryTableData = new String [1+_entitiesLabels.length][_iNumberOfFactoryEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						try
						{
							ContextMenuItem currentEntity = (ContextMenuItem)entitiesIter.next();
							_factoryTableData[0][index] = currentEntity.getId();
							_factoryTableData[1][index] = currentEntity.getDisplayName(entityForm.getLocale());
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					_iNumberOfFactoryEntities = index;
				}
			}
			//custom
			entitiesCustomer =
				(ContextMenuCustomer)entityMgr.getCustomerForUI(new Integer(entityForm.getCustomerId()));
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllContextMenuItems();
				if(colEntities!=null && colEntities!=null)
				{
					_iNumberOfCustomEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfCustomEntities = ").append(
						_iNumberOfCustomEntities).toString());
					_customTableData = new String [1+_entitiesLabels.length][_iNumberOfCustomEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						try
						{
							ContextMenuItem currentEntity = (ContextMenuItem)entitiesIter.next();
							_customTableData[0][index] = currentEntity.getId();
							_customTableData[1][index] = currentEntity.getDisplayName(entityForm.getLocale());
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					_iNumberOfCustomEntities = index;
				}
			}
			else
			{
				_cat.debug("!!!!!!!!!!!entitiesCustomer(custom)=null");
			}
			entityForm.setFactoryEntities(_factoryTableData);
			entityForm.setCustomEntities(_customTableData);
			entityForm.setEntitiesLabels(_entitiesLabels);
			entityForm.setEntitiesColWidths(_entitiesColWidths);
			entityForm.setNumberOfFactoryEntities(_iNumberOfFactoryEntities);
			entityForm.setNumberOfCustomEntities(_iNumberOfCustomEntities);
		}
		catch(Exception ee)
		{
			_cat.error("Exception", ee);
		}
		_cat.debug("finished initFormWithContextMenuItemsData");
	}

	/**
	 * Builds the tooltips tab, first for factory and then for customer tooltips. Rows 0 and 1 hold
	 * the sentence id, followed by the localized description and the maximum label and value
	 * widths as strings.
	 */
	public void initFormWithTooltipsData(EntitiesTabForm entityForm)
	{
		_cat.debug("initFormWithTooltipsData");
		try
		{
			entityForm.setTargetEntity("toolTips");
			entityForm.setTargetEntityAction("TooltipAction.do");
			String [][] _factoryTableData = null;
			String [][] _customTableData = null;
			int _iNumberOfCustomEntities = 0;
			int _iNumberOfFactoryEntities = 0;
			String [] _entitiesLabels = {"label.id","label.description",
					"label.max.label.width","label.max.value.width"};
			String [] _entitiesColWidths = {"100","250","150","150"};
			//factory
			TooltipRepositoryMgr entityMgr = (TooltipRepositoryMgr)RepositoryPersistencyMgr.getInstance()
			                 .getRepositoryMgr("toolTips");
			TooltipCustomer entitiesCustomer =
				(TooltipCustomer)entityMgr.getCustomerForUI(RepositoriesConstants.FACTORY_ID);
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllElements();
				if(colEntities!=null)
				{
					_iNumberOfFactoryEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfFactoryEntities = ").append(
						_iNumberOfFactoryEntities).toString());
					_factoryTableData = new String [1+_entitiesLabels.length][_iNumberOfFactoryEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						try
						{
							TooltipSentence currentEntity = (TooltipSentence)entitiesIter.next();
							_factoryTableData[0][index] = currentEntity.getId();
							_factoryTableData[1][index] = currentEntity.getId();
							_factoryTableData[2][index] = currentEntity.getDescription(entityForm.getLocale());
							// Appending an empty string turns the numeric width into text, so a
							// width of 120 is stored as "120".
							_factoryTableData[3][index] = currentEntity.getMaxLabelWidth() + "";
							_factoryTableData[4][index] = currentEntity.getMaxValueWidth() + "";
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					_iNumberOfFactoryEntities = index;
				}
			}
			//custom
			entitiesCustomer =
				(TooltipCustomer)entityMgr.getCustomerForUI(new Integer(entityForm.getCustomerId()));
			if(entitiesCustomer!=null)
			{
				Collection colEntities = entitiesCustomer.getAllElements();
				if(colEntities!=null && colEntities!=null)
				{
					_iNumberOfCustomEntities = colEntities.size();
					_cat.debug(new StringBuffer().append("_iNumberOfCustomEntities = ").append(
						_iNumberOfCustomEntities).toString());
					_customTableData = new String [1+_entitiesLabels.length][_iNumberOfCustomEntities];
					Iterator entitiesIter = colEntities.iterator();
					int index = 0;
					while(entitiesIter.hasNext())
					{
						try
						{
							TooltipSentence currentEntity = (TooltipSentence)entitiesIter.next();
							_customTableData[0][index] = currentEntity.getId();
							_customTableData[1][index] = currentEntity.getId();
							_customTableData[2][index] = currentEntity.getDescription(entityForm.getLocale());
							_customTableData[3][index] = currentEntity.getMaxLabelWidth() + "";
							_customTableData[4][index] = currentEntity.getMaxValueWidth() + "";
							index++;
						}
						catch(Exception le)
						{
							_cat.error("Exception", le);
						}
					}
					_iNumberOfCustomEntities = index;
				}
			}
			else
			{
				_cat.debug("!!!!!!!!!!!entitiesCustomer(custom)=null");
			}
			// As in the other tabs, a customer with no tooltip data reaches the form as a null
			// custom table with count 0.
			entityForm.setFactoryEntities(_factoryTableData);
			entityForm.setCustomEntities(_customTableData);
			entityForm.setEntitiesLabels(_entitiesLabels);
			entityForm.setEntitiesColWidths(_entitiesColWidths);
			entityForm.setNumberOfFactoryEntities(_iNumberOfFactoryEntities);
			entityForm.setNumberOfCustomEntities(_iNumberOfCustomEntities);
		}
		catch(Exception ee)
		{
			_cat.error("Exception", ee);
		}
		_cat.debug("finished initFormWithTooltipsData");
	}

	
}
