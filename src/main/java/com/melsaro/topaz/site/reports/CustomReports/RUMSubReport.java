/*
 * Holds the settings of one RUM sub-report and converts them to and from an RDL XML element.
 * initFromRdl reads the RUMSubComp element, the permitted engines and applications, the time range
 * and the filter selections from an RDL element into the fields. getRDLElement writes the same
 * fields back under the same element and attribute names, as a base RDL element with a RUMSubComp
 * child. The other methods build browser-side script strings for the filter and edit windows,
 * report the JSP template path and the shared description, and expose the fields through getters
 * and setters. Both RDL methods go through those accessors for most values.
 */
package com.melsaro.topaz.site.reports.CustomReports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.prism.PrismEntity;
import com.melsaro.topaz.site.prism.PrismItem;
import com.melsaro.topaz.site.prism.RUMPermittedApplicationHelper;
import com.melsaro.topaz.site.prism.custom.RUMReportsDialogLogic;
import com.melsaro.topaz.site.prism.enums.BooleanOperation;
import com.melsaro.topaz.site.prism.enums.Quality;
import com.melsaro.topaz.site.prism.enums.SortDirection;
import com.melsaro.topaz.site.prism.reports.GlobalStatisticsForm;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsFactory;
import com.melsaro.topaz.tmc.bizprocess.hosts.HostsTBP;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webcore.customreports.AbstractSubReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extends AbstractSubReport and calls its createBaseRDLElement, setReportTitle and getSubId.
 * Implementing Cloneable is what lets copy build a new sub-report through clone.
 */
public class RUMSubReport extends AbstractSubReport implements Cloneable
{
	/**
	 * Tag of the element that holds this sub-report's own attributes. getRDLElement creates it,
	 * and initFromRdl reads nothing past the title when it is absent.
	 */
	private static final String RUM_COMP_ELE                   = "RUMSubComp";
		
	private static final String REPORT_TYPE_ATT				   = "reportType";
	private static final String SELECTED_TAB_ATT               = "selectedTab";
	private static final String SORT_COLUMN_ATT                = "selectedColumn";
	private static final String SORTING_DIRECTION_ATT          = "sortingDirection";
	private static final String NUMBER_OF_ROWS_ATT             = "numberOfRows";
	/**
	 * Whether this element exists in the RDL decides which format initFromRdl reads. With it, each
	 * engine lists its own applications; without it, every engine is given application id 0.
	 */
	private static final String PERMITTED_APPLICATIONS         = "permittedApplications";

	private static final String ENGINES_ELE = "engines";
	private static final String ENGINE_ELE = "engine";
	private static final String ENGINE_ID_ATT = "engineId";

	
	private static final String APPLICATION_ID_ATT = "applicationId";
	private static final String APPLICATION_ELE = "application";
	private static final String APPLICATIONS_ELE = "applications";
	
	private static final String TIME_UNIT_ATT                  = "timeUnit";
	private static final String NUMBER_OF_TIME_UNITS_ATT       = "numberOfTimeUnits";

	private static final String FILTERS_ELE            = "Filters";
	private static final String SELECTED_FILTERS_ELE   = "SelectedFilters";
	private static final String SELECTED_FILTER_ELE    = "SelectedFilter";
	private static final String SELECTED_CATEGORY_ELE  = "SelectedCategory";
	private static final String ID_ATT                 = "id";
	private static final String NAME_ATT			   = "name";
	private static final String FILTER_ENABLED_ATT     = "filtersEnabled";
	private static final String ITEM_WILDCARD_ATT      = "itemWildcard";
	private static final String ENDUSER_WILDCARD_ATT   = "enduserWildcard";
	private static final String QUALITY_ATT            = "quality";
	private static final String SELECTED_GROUPS_ELE    = "SelectedGroups";
	private static final String SELECTED_GROUP_ELE     = "SelectedGroup";
	private static final String SELECTED_ITEMS_ELE     = "SelectedItems";
	private static final String SELECTED_ITEM_ELE      = "SelectedItem";
	private static final String TREE_SELECTED_ATT      = "treeSelected";
	private static final String SELECTED_GROUPS_WB_ELE = "SelectedGroupsWB";
	private static final String SELECTED_ITEMS_WB_ELE  = "SelectedItemsWB";
	private static final String TREE_SELECTED_WB_ATT   = "treeSelectedWB";
	private static final String TRUE                   = "true";
	private static final String FALSE                  = "false";
	/**
	 * Relative URL of the page that getFilterActionScript opens in a child window named filters.
	 */
	private static final String FILTERS_JSP_URL        =  "./jsp/prism/ActiveFiltersFacade.jsp";
        /**
         * Joined with File.separator, so the separator follows the platform the server runs on.
         */
        private static final String TEMPLATE_JSP_LOCATION  = "MyTopaz" + File.separator + "templates" + File.separator + "RUMSubReportTemplate.jsp";

        private String _sReportType = null;
	private String _sTab = null;
	private String _sSortColumn = null;
	/**
	 * Used until an RDL supplies ASCENDING or DESCENDING; any other text in the RDL leaves this
	 * default in place.
	 */
	private SortDirection _sdSortingDirection = RUMReportsDialogLogic.DEFAULT_SORTING_DIRECTION;
	/**
	 * Row count used until an RDL or a caller sets one. initFromRdl keeps the current value when
	 * numberOfRows is missing or not a number.
	 */
	private int _iNumberOfRows = 30;
	/**
	 * Null until setPermittedApplicationHelper is called. initFromRdl sets it only when an engines
	 * element with child nodes is found, and getProfileNames and getRDLElement call methods on it
	 * directly.
	 */
	private RUMPermittedApplicationHelper permittedApplicationHelper;
	private String _sTimeUnit = RUMReportsDialogLogic.DEFAULT_TIME_UNIT;
	/**
	 * Also the value initFromRdl falls back to when numberOfTimeUnits is missing or not a number.
	 */
	private int _iNumberOfTimeUnits = 1;
	/**
	 * Set only through setDateFrom and setDateTo; neither date is read from or written to the RDL.
	 */
	private Calendar _dateFrom = null;
	private Calendar _dateTo = null;

    /**
     * Cache for the Class object that LOG's initializer fills on first use through classForName,
     * so later instances reuse it.
     */
    static Class rumSubReportClass;

    /**
     * Created once per instance. The conditional loads the class by name only while the static
     * cache is still null.
     */
    private Log LOG = LogFactory.getEasyLog(rumSubReportClass == null ? (rumSubReportClass = classForName("com.melsaro.topaz.site.reports.CustomReports.RUMSubReport")) : rumSubReportClass);

	/**
	 * Filled once, by the static block below, when the class loads.
	 */
	private static String COMPONENT_DESCRIPTION = null;

	/**
	 * Stays -1 until an RDL or a caller supplies a category id. getRDLElement writes the value as
	 * is, so -1 is stored when no category was chosen.
	 */
	private int _iSelectedCategory = -1;
	/**
	 * Starts empty, so getRDLElement writes an empty SelectedFilters element for a fresh object.
	 */
	private int[] _iSelectedFilters = new int[0];
	private boolean _bIsFiltersEnabled = false;
	/**
	 * Has a getter and a setter but is neither read from nor written to the RDL, so it keeps AND
	 * after initFromRdl.
	 */
	private BooleanOperation _boFiltersBooleanOperation = BooleanOperation.AND;
	private String _sItemWildCard = "";
	private String _sEndUsersWildCard = "";
	/**
	 * Starts as the Quality that Quality.getQuality returns for id 0, and is replaced only by a
	 * non-null lookup result.
	 */
	private Quality _qQuality = Quality.getQuality(0);
	/**
	 * Holds group ids as strings; getRDLElement casts each entry to String.
	 */
	private ArrayList _lSelectedGroups = new ArrayList();
	/**
	 * initFromRdl fills this with PrismItem entries; getRDLElement also accepts PrismEntity
	 * entries here.
	 */
	private ArrayList _lSelectedItems = new ArrayList();
	private boolean _bIsTreeSelected = false;
	/**
	 * The WB fields form a second, independent set of group and item selections with their own
	 * tree flag, stored under the WB element names. getRDLElement casts each entry of
	 * _lSelectedItemsWB to PrismItem.
	 */
	private ArrayList _lSelectedGroupsWB = new ArrayList();
	private ArrayList _lSelectedItemsWB = new ArrayList();
	private boolean _bIsTreeSelectedWB = false;
	    
	static {
        // Looks up the description once per class load from the Strings resource, so every
        // instance returns the same text.
        ResourceManager resMgr = ResourceManager.getInstance();
        Resource rc = resMgr.getResource("Strings");
        COMPONENT_DESCRIPTION = rc.getString("rum.report.description");
    }

	public String getEntityTitle()
	{
		return null;
	}

	/**
	 * Returns the engine name only for report types that RUMReportsDialogLogic treats as global.
	 * Other types, an empty or null id array, or a failed lookup all return null. Exceptions from
	 * HostsFactory.create and from the name lookup are logged and swallowed rather than thrown.
	 */
	public String getProfileNames(HttpServletRequest req) throws Exception
	{
		int arEngineIds[] = getPermittedApplicationHelper().getPermittedEngineIds();
		if ((arEngineIds != null) && (arEngineIds.length > 0)) {
			if ( RUMReportsDialogLogic.isGlobalReport( _sReportType ) ) {
				try {
					HostsTBP hostsTBP = HostsFactory.create();
					// Only the first id is looked up, even when several engines are permitted.
					return GlobalStatisticsForm.getEngineName(arEngineIds[0], hostsTBP);
				} catch (Exception e) {
					LOG.error("Failed to get engine name.", e);
				}
			}
		}
		return null;
	}

	public String getComponentDescription()
	{
		return COMPONENT_DESCRIPTION;
	}

     /**
      * Returns null for global report types, so those get no filter action. A null report type
      * fails the first test and gets the script. With sub id 12 the result is
      * openChildWindow('./jsp/prism/ActiveFiltersFacade.jsp?subId=12&action=edit','filters','width=500,height=550,resizable=1,scrollbars=0,screenX=20,screenY=20').
      */
     public String getFilterActionScript()
    {
        if (_sReportType != null && RUMReportsDialogLogic.isGlobalReport(_sReportType))
            return null;

        StringBuffer script = new StringBuffer();

        script.append( "openChildWindow" ).append( "('" ).append( FILTERS_JSP_URL  );
        script.append( "?subId=" ).append(getSubId()).append( "&action=edit" );
        script.append( "','filters','" );
        script.append( "width=500,height=550,resizable=1,scrollbars=0,screenX=20,screenY=20" );
        script.append( "')" );

        return script.toString();
    }

	/**
	 * Builds a createGeneralSub call for the RUM edit page, whatever the report type. With sub id
	 * 12 it is createGeneralSub('/MyTopaz/RUMSubReport.jsp', true, false,
	 * '12','width=410,height=420,resizable=0,scrollbars=0,screenX=30,screenY=30');
	 */
	public String getEditActionScript()
	{
	    String editLink = "createGeneralSub('" +
	    				  "/MyTopaz/RUMSubReport.jsp" +
                          "', true, false, '" + getSubId() +
                          "','width=410,height=420,resizable=0,scrollbars=0,screenX=30,screenY=30');";

	    return editLink;
	}
	
    public String getJSPTemplatePath()
    {
        return TEMPLATE_JSP_LOCATION;
    }
    
	/**
	 * Copies settings from an RDL element into this object. Missing or empty attributes mostly
	 * keep the current values; the exceptions are timeUnit and numberOfTimeUnits, which fall back
	 * to defaults, and the two wildcards, which are taken even when empty. Malformed numbers are
	 * logged and skipped rather than thrown. Everything after the title is read only when a
	 * RUMSubComp element exists, and the later lookups search from the rdl argument, not from
	 * RUMSubComp.
	 */
	public void initFromRdl(Element rdl) throws Exception
	{
		// Under the DOM standard, getAttribute returns an empty string rather than null for a
		// missing attribute, so an RDL without a title sets an empty title.
		String attrValue = rdl.getAttribute("title");
		if(attrValue != null)
		{
			setReportTitle(attrValue);
		}
		//get the Rum component
		Element subCompElem = XMLUtil.getFirstElementByTagName(rdl, RUM_COMP_ELE);
		if(subCompElem != null)
		{
			// set reportType 
			attrValue = subCompElem.getAttribute(REPORT_TYPE_ATT);
			if(attrValue != null && attrValue.length() > 0)
			{
				setReportType(attrValue);
			}
			
			// set the tab ID
			attrValue = subCompElem.getAttribute(SELECTED_TAB_ATT);
			if(attrValue != null && attrValue.length() > 0)
			{
				setTab(attrValue);
			}
			
			//set the sort column
			attrValue = subCompElem.getAttribute(SORT_COLUMN_ATT);
			if(attrValue != null && attrValue.length() > 0)
			{
				setSortColumn(attrValue);
			}

			//set the sorting direction
			attrValue = subCompElem.getAttribute(SORTING_DIRECTION_ATT);
			if(attrValue != null && attrValue.length() > 0)
			{
				// Only the exact toString forms of ASCENDING and DESCENDING are recognised, which
				// matches what getRDLElement writes; any other text keeps the current direction.
				if ( attrValue.equals(SortDirection.ASCENDING.toString())) {
					setSortColumnDirection(SortDirection.ASCENDING);
				} else if ( attrValue.equals(SortDirection.DESCENDING.toString())) {
					setSortColumnDirection(SortDirection.DESCENDING);
				}
			}

	        attrValue = subCompElem.getAttribute(NUMBER_OF_ROWS_ATT);
            if(attrValue != null && attrValue.length() > 0)
            {
            	try {
            		// A value such as abc throws NumberFormatException, which is logged and leaves
            		// the row count at its previous value, 30 on a fresh object.
            		int iNumberOfRors = Integer.valueOf(attrValue);
            		setNumRows(iNumberOfRors);
                } catch (Exception e) {
                	LOG.error("Failed to convert number of rows to int", e);
            	}
            }
           //Info about permitted Applications for this report.
            Element elPermittedApplications = XMLUtil.getFirstElementByTagName(rdl,
            		PERMITTED_APPLICATIONS);
            // New format, where each engine carries its own applications list. Example: engine 5
            // holding applications 1 and 2, plus engine 7 with no applications child, gives the id
            // array [5, 7] and a map holding only 5 -> [1, 2].
            if ( elPermittedApplications != null ) {
            	//Got new format
            	Element elEngines = XMLUtil.getFirstElementByTagName(rdl, ENGINES_ELE);
            	NodeList nlEngines = elEngines.getChildNodes();
            	// Maps an Integer engine id to an ArrayList of Integer application ids. A later
            	// engine element with the same id replaces the earlier map entry, while the id
            	// appears twice in the array.
            	HashMap permittedApplicationMap = new HashMap();
            	if ( nlEngines!=null && nlEngines.getLength() > 0 ) {
            		int iEnginesCount = nlEngines.getLength();
            		// The array is sized by the child node count, which includes text and comment
            		// nodes, and is trimmed to the engines found once the loop ends.
            		int[] enginesIds = new int[iEnginesCount];
            		int iFoundEngines = 0;
            		for (int i=0 ; i < iEnginesCount ; i++) {
            			Node engineNode = nlEngines.item(i);
            			if ( engineNode.getNodeType() == Node.ELEMENT_NODE ) {
            				Element elEngine = (Element)engineNode;
            				if (elEngine.getTagName().equals(ENGINE_ELE)) {
            					String engineId = elEngine.getAttribute(ENGINE_ID_ATT);
            					// When the id is missing or fails to parse, the slot keeps the
            					// array default 0. The engine is still counted, so 0 enters the id
            					// array and becomes the key for its applications.
            					if(engineId != null && engineId.length() > 0) {
            						try {
                                        int iEngineId = Integer.valueOf(engineId);
                                        // The id is stored at a running count of engine
                                        // elements, so engine ids follow engine order.
                                        enginesIds[iFoundEngines] = iEngineId;
                                    } catch (Exception e) {
                                        LOG.error("Failed to convert selected filter id to int", e);
                                    }
            					}
            					// Incremented after the id is stored and before the applications
            					// are read, so iEngineIdx names the slot just filled and is used
            					// as the map key below.
            					int iEngineIdx = iFoundEngines++;
            					Element elApplications = XMLUtil.getFirstElementByTagName(elEngine, APPLICATIONS_ELE);
            					// An engine with no applications element, or one with no child
            					// nodes, gets no map entry, although its id stays in the array.
            					NodeList nlApplications = elApplications != null ? elApplications.getChildNodes() : null;
            					if ( nlApplications!=null && nlApplications.getLength() > 0 ) {
            					
            						ArrayList  permittedApplications = new ArrayList();
            						int iApplicationsCount = nlApplications.getLength();
            						for (int j=0 ; j < iApplicationsCount ; j++) {
            							Node appNode = nlApplications.item(j);
                        				if ( appNode.getNodeType() == Node.ELEMENT_NODE ) {
                        					Element elApplication = (Element)appNode;
                        					if (elApplication.getTagName().equals(APPLICATION_ELE)) {
                        						String appId = elApplication.getAttribute(APPLICATION_ID_ATT);
                                                if(appId != null && appId.length() > 0) {
                                                    try {
                                                        // Ids that fail to parse are logged and left out of
                                                        // this engine's list.
                                                        Integer iAppId = new Integer(appId);
                                                        permittedApplications.add(iAppId);
                                                    } catch (Exception e) {
                                                        LOG.error("Failed to convert selected filter id to int", e);
                                                    }
                                                }
                        					
                        					} 
    	                    			} 
                        			
                        			}
            					
            						// Put after the inner loop, so the list holds every parsed id
            						// for this engine. An applications element with only text
            						// children still produces an entry with an empty list.
            						permittedApplicationMap.put(new Integer(enginesIds[iEngineIdx]), permittedApplications);
        							
            					} 

            				} 
        				}
        			} 
            		 // Arrays.copyOf trims the array to the engines counted; five child nodes
            		 // holding two engine elements give a two-element array. The helper is
            		 // replaced only here, so an engines element without children keeps the
            		 // previous helper.
            		 setPermittedApplicationHelper( new RUMPermittedApplicationHelper( Arrays.copyOf(enginesIds, iFoundEngines), permittedApplicationMap ));
        		} 
            		
            	} else {
            	// Old format: each engine gets application id 0
					Element elEngines = XMLUtil.getFirstElementByTagName(rdl, ENGINES_ELE);
	            	// Unlike the new-format branch, a missing engines element is handled here and
	            	// leads to the debug message below.
	            	NodeList nlEngines = elEngines != null ? elEngines.getChildNodes() : null;
	            	HashMap permittedApplicationMap = new HashMap();
	            	if ( nlEngines!=null && nlEngines.getLength() > 0 ) {
	            		int iEnginesCount = nlEngines.getLength();
	            		int[] enginesIds = new int[iEnginesCount];
	            		int iFoundEngines = 0;
	            		for (int i=0 ; i < iEnginesCount ; i++) {
	            			Node engineNode = nlEngines.item(i);
	            			if ( engineNode.getNodeType() == Node.ELEMENT_NODE ) {
	            				Element elEngine = (Element)engineNode;
	            				if (elEngine.getTagName().equals(ENGINE_ELE)) {
	            					String engineId = elEngine.getAttribute(ENGINE_ID_ATT);
	            					if(engineId != null && engineId.length() > 0) {
	            						try {
	                                        int iEngineId = Integer.valueOf(engineId);
	                                        enginesIds[iFoundEngines] = iEngineId;
	                                    } catch (Exception e) {
	                                        LOG.error("Failed to convert selected filter id to int", e);
	                                    }
	            					}
	            					// Every engine is given a one-element list holding application
	            					// id 0. The post-increment uses the current slot as the key
	            					// and then advances the count.
	            					ArrayList  permittedApplications = new ArrayList();
                                    permittedApplications.add( new Integer(0) );	
                                    permittedApplicationMap.put(new Integer(enginesIds[iFoundEngines++]), permittedApplications);
	            					
	            				}
	            			}
	            		}
	            		 // Trimmed the same way as in the new format, to the engine elements
	            		 // actually seen.
	            		 setPermittedApplicationHelper( new RUMPermittedApplicationHelper( Arrays.copyOf(enginesIds, iFoundEngines), permittedApplicationMap ));

	            	} else {
	            		// Nothing is set, so the helper keeps its previous value, which is null on
	            		// a fresh object.
	            		LOG.debug("old RDL, no permitted applications object found in RDL");
	            	}
	                 
            	}
			
			
			//report time unit
			attrValue = subCompElem.getAttribute(TIME_UNIT_ATT);
			if(attrValue != null && attrValue.length() > 0)
		    {
				setTimeUnit(attrValue);
		    } else {
		    	// An absent or empty attribute resets the unit to the default instead of keeping
		    	// the current one.
		    	setTimeUnit( RUMReportsDialogLogic.DEFAULT_TIME_UNIT);
		    }
			//report number of time units
			attrValue = subCompElem.getAttribute(NUMBER_OF_TIME_UNITS_ATT);
			if(attrValue != null && attrValue.length() > 0)
			{
				try {
					int iNumberOfTimeUnits = Integer.valueOf(attrValue);
					setNumberOfTimeUnits(iNumberOfTimeUnits);
                }catch (Exception e){
                	LOG.error("Failed to convert time units to int, set it to default value", e);
                	// Unlike numberOfRows, a bad value here resets the field to 1 instead of
                	// keeping the previous value.
                	setNumberOfTimeUnits(1);
            	}  		
			} else {
				setNumberOfTimeUnits(1);
		    }
						
			
			//get the Filters Element
			Element elemFilters = XMLUtil.getFirstElementByTagName(rdl, FILTERS_ELE);
			// Every filter setting below is read only when a Filters element exists. The child
			// elements are still found by searching from the rdl root.
			if (elemFilters != null) 
			{
			    //get the SelectedFilters Element
			    Element elemSelectedFilters = XMLUtil.getFirstElementByTagName(rdl, SELECTED_FILTERS_ELE);
			    // getRDLElement always writes SelectedFilters together with Filters, so its
			    // element is looked up here without a presence test.
			    NodeList nlSelectedFilters =  elemSelectedFilters.getChildNodes();
			    
		        // set selected filters
			    if ( (nlSelectedFilters!=null) && (nlSelectedFilters.getLength() > 0) ) 
		        {
			        int iSelectedFiltersCount = nlSelectedFilters.getLength();
			        // The array is sized by the child node count and trimmed to the filter ids
			        // read once the loop ends.
			        int selectedFilters[] = new int[iSelectedFiltersCount];
			        int iFoundFilters = 0;
			        for (int i=0 ; i < iSelectedFiltersCount ; i++) 
			        {
			            Node node = nlSelectedFilters.item(i);
			            if (node.getNodeType() == Node.ELEMENT_NODE) 
			        	{
			                Element elemSelectedFilter = (Element)node;
			                if (elemSelectedFilter.getTagName().equals(SELECTED_FILTER_ELE)) 
			            	{
			                    String id = elemSelectedFilter.getAttribute(ID_ATT);
			                    if(id != null && id.length() > 0)
			                    {
			                        try
			                        {
			                            int iId = Integer.valueOf(id);
			                            // The count advances only after a successful parse, so bad
			                            // ids leave no gap; ids 3, x and 9 give [3, 9].
			                            selectedFilters[iFoundFilters++] = iId;
			                        }catch (Exception e){
			                        	 LOG.error("Failed to convert selected filter id to int", e);
			                        } 
			                    }
			                }
			            }
			        }
			        // Replaces the previous selection whenever the element has any child nodes,
			        // even if no filter id was found.
			        setSelectedFilters(Arrays.copyOf(selectedFilters, iFoundFilters));
		        }
			    
			    //get the SelectedCategory Element
				Element elemSelectedCategory = XMLUtil.getFirstElementByTagName(rdl, SELECTED_CATEGORY_ELE);
				if(elemSelectedCategory != null)
				{
				    // set selected category
					String id = elemSelectedCategory.getAttribute(ID_ATT);
					if(id != null && id.length() > 0)
					{
						try
						{
							int iId = Integer.valueOf(id);
							setSelectedCategory(iId);
				        }catch (Exception e){
				        	 LOG.error("Failed to convert selected category id to int", e);
				        }
					}    	
				}
				
				//get FiltersEnabled
		        attrValue = elemFilters.getAttribute(FILTER_ENABLED_ATT);
                if(attrValue != null && attrValue.length() > 0)
                {
				    // Only the exact lowercase text true enables filters. Any other non-empty
				    // value disables them, and an empty value leaves the flag unchanged.
				    if(attrValue.equals(TRUE)) {
				        setFiltersEnabled(true);
				    } else {
				        setFiltersEnabled(false);
				    }
				}
                
                //get EndUsersWildCards
                attrValue = elemFilters.getAttribute(ENDUSER_WILDCARD_ATT);
                // Only null is rejected, so a missing attribute, which DOM returns as an empty
                // string, clears the wildcard.
                if(attrValue != null) {
                    setEndUsersInWildCards(attrValue);
                }

                //get ItemsWildCards
                attrValue = elemFilters.getAttribute(ITEM_WILDCARD_ATT);
                if(attrValue != null) {
                    setItemInWildCards(attrValue);
                }
                
                //get Quality
                attrValue = elemFilters.getAttribute(QUALITY_ATT);
                // Quality.getQuality maps the numeric id to a Quality. Non-numeric text or a null
                // result keeps the current quality.
                if(attrValue != null && attrValue.length() > 0) {
                    try {
                        int iQualityId = Integer.valueOf(attrValue);
                        Quality quality = Quality.getQuality(iQualityId);
                        if(quality != null) {
                            setQuality(quality);
                        }
                    }catch (Exception e){
                         LOG.error("Failed to convert selected category id to int", e);
                    }
                }
                
                //get the SelectedGroups Element
                Element elemSelectedGroups = XMLUtil.getFirstElementByTagName(rdl, SELECTED_GROUPS_ELE);
                NodeList nlSelectedGroups =  elemSelectedGroups.getChildNodes();
                
                // set selected groups
                if((nlSelectedGroups!=null) && (nlSelectedGroups.getLength() > 0)) {
                    
                    int iSelectedGroupsCount = nlSelectedGroups.getLength();
                    ArrayList alSelectedGroups = new ArrayList(iSelectedGroupsCount);
                    for(int i=0 ; i<iSelectedGroupsCount ; i++)
                    {
                        Node node = nlSelectedGroups.item(i);
                        if( node.getNodeType() == Node.ELEMENT_NODE )
                        {
                            Element elemSelectedGroup = (Element)node;
                            if(elemSelectedGroup.getTagName().equals(SELECTED_GROUP_ELE))
                            {
                                String id = elemSelectedGroup.getAttribute(ID_ATT);
                                if(id != null && id.length() > 0)
                                {
                                    // Ids are kept as unparsed strings, and duplicates are kept as
                                    // well.
                                    alSelectedGroups.add(id);
                                }
                            }
                        }
                    }
                    // The list is replaced whenever the element has any children, even if none of
                    // them is a SelectedGroup, which leaves an empty list.
                    setSelectedGroups(alSelectedGroups);
                }
                
                //get the SelectedItems Element
                Element elemSelectedItems = XMLUtil.getFirstElementByTagName(rdl, SELECTED_ITEMS_ELE);
                NodeList nlSelectedItems =  elemSelectedItems.getChildNodes();
                
                // set selected Items
                if((nlSelectedItems!=null) && (nlSelectedItems.getLength() > 0)) {
                    
                    int iSelectedItemsCount = nlSelectedItems.getLength();
                    ArrayList alSelectedItems = new ArrayList(iSelectedItemsCount);
                    for(int i=0 ; i<iSelectedItemsCount ; i++)
                    {
                        Node node = nlSelectedItems.item(i);
                        if( node.getNodeType() == Node.ELEMENT_NODE ) {
                            Element elemSelectedItem = (Element)node;
                            if(elemSelectedItem.getTagName().equals(SELECTED_ITEM_ELE)) {
                                String id = elemSelectedItem.getAttribute(ID_ATT);
                                String name = elemSelectedItem.getAttribute(NAME_ATT);
                                // The name only has to be non-null, so an element without a name
                                // attribute gives an item with an empty name. The id must parse as
                                // an int or the item is skipped.
                                if((id != null) && (id.length() > 0) && (name!= null)) {
                                    try
                                    {
                                        int iId = Integer.valueOf(id);
                                        alSelectedItems.add( new PrismItem(iId,name));
                                    }catch (Exception e){
                                        LOG.error("Failed to convert item id to int", e);
                                    }
                                }
                            }    
                        }
                    }
                    // Replaces the previous item list, as with the groups above.
                    setSelectedItems(alSelectedItems);
                }
                
                //get isTreeSelected
                attrValue = elemFilters.getAttribute(TREE_SELECTED_ATT);
                if(attrValue != null && attrValue.length() > 0)
                {
                    // Same rule as filtersEnabled: only true sets the flag, and empty leaves it
                    // unchanged.
                    if(attrValue.equals(TRUE)) {
                        setIsTreeSelected(true);
                    } else {
                        setIsTreeSelected(false);
                    }
                }
                
				//get the SelectedGroupsWB Element
                Element elemSelectedGroupsWB = XMLUtil.getFirstElementByTagName(rdl, SELECTED_GROUPS_WB_ELE);
                // Read the same way as SelectedGroups above: the container tag is the WB variant,
                // but the child tag is still SelectedGroup.
                NodeList nlSelectedGroupsWB =  elemSelectedGroupsWB.getChildNodes();
                // set selected groupsWB
                if((nlSelectedGroupsWB!=null) && (nlSelectedGroupsWB.getLength() > 0)) {
                    
                    int iSelectedGroupsCount = nlSelectedGroupsWB.getLength();
                    ArrayList alSelectedGroups = new ArrayList(iSelectedGroupsCount);
                    for(int i=0 ; i<iSelectedGroupsCount ; i++)
                    {
                        Node node = nlSelectedGroupsWB.item(i);
                        if( node.getNodeType() == Node.ELEMENT_NODE )
                        {
                            Element elemSelectedGroup = (Element)node;
                            if(elemSelectedGroup.getTagName().equals(SELECTED_GROUP_ELE))
                            {
                                String id = elemSelectedGroup.getAttribute(ID_ATT);
                                if(id != null && id.length() > 0)
                                {
                                    alSelectedGroups.add(id);
                                }
                            }
                        }
                    }
                    setSelectedGroupsWB(alSelectedGroups);
                }

                //get the SelectedItemsWB Element
                Element elemSelectedItemsWB = XMLUtil.getFirstElementByTagName(rdl, SELECTED_ITEMS_WB_ELE);
                // Read the same way as SelectedItems above: the container tag is the WB variant,
                // but the child tag is still SelectedItem.
                NodeList nlSelectedItemsWB =  elemSelectedItemsWB.getChildNodes();
                
                // set selected ItemsWB
                if((nlSelectedItemsWB!=null) && (nlSelectedItemsWB.getLength() > 0)) {
                    
                    int iSelectedItemsCount = nlSelectedItemsWB.getLength();
                    ArrayList alSelectedItems = new ArrayList(iSelectedItemsCount);
                    for(int i=0 ; i<iSelectedItemsCount ; i++)
                    {
                        Node node = nlSelectedItemsWB.item(i);
                        if( node.getNodeType() == Node.ELEMENT_NODE ) {
                            Element elemSelectedItem = (Element)node;
                            if(elemSelectedItem.getTagName().equals(SELECTED_ITEM_ELE)) {
                                String id = elemSelectedItem.getAttribute(ID_ATT);
                                String name = elemSelectedItem.getAttribute(NAME_ATT);
                                if((id != null) && (id.length() > 0) && (name!= null)) {
                                    try
                                    {
                                        int iId = Integer.valueOf(id);
                                        alSelectedItems.add( new PrismItem(iId,name));
                                    }catch (Exception e){
                                        LOG.error("Failed to convert item id to int", e);
                                    }
                                }
                            }    
                        }
                    }
                    setSelectedItemsWB(alSelectedItems);
                }
                
                //get isTreeSelectedWB
                attrValue = elemFilters.getAttribute(TREE_SELECTED_WB_ATT);
                // Same rule as treeSelected: only true sets the flag, and empty leaves it
                // unchanged.
                if(attrValue != null && attrValue.length() > 0)
                {
                    if(attrValue.equals(TRUE)) {
                        setIsTreeSelectedWB(true);
                    } else {
                        setIsTreeSelectedWB(false);
                    }
                }
			}
			
		}
	}

    /**
     * Builds the element that initFromRdl reads, using the same names: a base RDL element from the
     * superclass with a RUMSubComp child. String attributes are written only when non-empty. The
     * row count, the time settings and every filter element are always written.
     */
    public Element getRDLElement(Document ownerDoc) throws Exception
	{
		//create a plain (common) rdl element
		Element rdl = createBaseRDLElement(ownerDoc);
		//create Rum element
		Element elem = ownerDoc.createElement(RUM_COMP_ELE);
		// set reportType attribute
		String attrValue = getReportType();
		if(attrValue != null && attrValue.length() > 0)
		{
			elem.setAttribute(REPORT_TYPE_ATT, attrValue);
		}

		// set tab ID
		attrValue = getTab();
		if(attrValue != null && attrValue.length() > 0)
		{
			elem.setAttribute(SELECTED_TAB_ATT, attrValue);
		}

		// set sort column
		attrValue = getSortColumn();
		if(attrValue != null && attrValue.length() > 0)
		{
			elem.setAttribute(SORT_COLUMN_ATT, attrValue);
		}

		// set sorting direction
		SortDirection sd = getSortColumnDirection();
		// Written with toString, the same text initFromRdl compares against.
		if ( sd != null)
		{
			elem.setAttribute(SORTING_DIRECTION_ATT, sd.toString());
		}

		// set number of rows
		elem.setAttribute(NUMBER_OF_ROWS_ATT, getNumRows()+"");
		
		// set permitted applications
		int arrEngineIds[] = getPermittedApplicationHelper().getPermittedEngineIds();
		// Written only when there are engine ids. It always uses the new format, with an
		// applications element under each engine.
		if ((arrEngineIds != null) && (arrEngineIds.length > 0)) {
			Element elPermittedApplications = ownerDoc.createElement( PERMITTED_APPLICATIONS);

         	Element elEngines = ownerDoc.createElement( ENGINES_ELE);
       	
            for(int i=0 ; i < arrEngineIds.length ; i++) {
            	Element elEngine = ownerDoc.createElement( ENGINE_ELE );
            	elEngine.setAttribute(ENGINE_ID_ATT, new Integer(arrEngineIds[i]).toString() );
			    Element elApplications = ownerDoc.createElement( APPLICATIONS_ELE);
			    // The helper is asked for each engine's list in turn. Entries are cast to Integer,
			    // so the list must hold Integers.
			    ArrayList permittedApplications = getPermittedApplicationHelper().getPermittedApplicationIds( arrEngineIds[i]);
			    for (int j=0; j < permittedApplications.size() ; j++) {
			    	Element elApplication = ownerDoc.createElement( APPLICATION_ELE );
			    	elApplication.setAttribute(APPLICATION_ID_ATT, ((Integer)permittedApplications.get(j)).toString());
			    	elApplications.appendChild(elApplication);
			    }
			    elEngine.appendChild(elApplications);
			    elEngines.appendChild(elEngine);
            }
        	elPermittedApplications.appendChild(elEngines);
    		// Placed inside the RUMSubComp element, while initFromRdl looks for it starting from
    		// the rdl root.
    		elem.appendChild(elPermittedApplications);
		}
		
		// set time units
		elem.setAttribute(TIME_UNIT_ATT, getTimeUnit());
		// set number of time units
		elem.setAttribute(NUMBER_OF_TIME_UNITS_ATT, getNumberOfTimeUnits()+"");
		
		
	    // The Filters element and all its children are written even when filters are disabled, so
	    // initFromRdl finds each container it looks up.
	    Element elFilters = ownerDoc.createElement(FILTERS_ELE);
	    Element elSelectedFilters = ownerDoc.createElement(SELECTED_FILTERS_ELE);
	    int[] selectedFilters = getSelectedFilters();
	    // A null array still leaves an empty SelectedFilters element in the output.
	    if(selectedFilters != null)
	    {
	        for(int i=0 ; i < selectedFilters.length ; i++)
	        {
	            int iSelectedFilterId = selectedFilters[i];
	            Element elSelectedFilter = ownerDoc.createElement( SELECTED_FILTER_ELE );
	            elSelectedFilter.setAttribute(ID_ATT, (iSelectedFilterId+""));
	            elSelectedFilters.appendChild(elSelectedFilter);
	        }
	    }
	    elFilters.appendChild(elSelectedFilters);
	    
	    int iSelectedCategoryId = getSelectedCategory();
	    Element elSelectedCategory = ownerDoc.createElement(SELECTED_CATEGORY_ELE);
	    // The value is written as is, so -1 is stored when no category was chosen.
	    elSelectedCategory.setAttribute(ID_ATT, (iSelectedCategoryId+""));
	    elFilters.appendChild(elSelectedCategory);
	    
	    if(isFiltersEnabled()) {
	        elFilters.setAttribute(FILTER_ENABLED_ATT, TRUE);
	    } else {
	        elFilters.setAttribute(FILTER_ENABLED_ATT, FALSE);
	    }
	    
	    String wildCard = getEndUsersInWildCards();
	    // A null wildcard is written as an empty string, which initFromRdl reads back as an empty
	    // wildcard.
	    if(wildCard == null) {
	        wildCard = "";
	    }
	    elFilters.setAttribute(ENDUSER_WILDCARD_ATT, wildCard);

	    wildCard = getItemInWildCards();
	    if(wildCard == null) {
	        wildCard = "";
	    }
	    elFilters.setAttribute(ITEM_WILDCARD_ATT, wildCard);
	    
	    Quality quality = getQuality();
	    // When quality is null the attribute is omitted, and initFromRdl then keeps whatever
	    // quality the reading object already has.
	    if(quality != null) {
	        elFilters.setAttribute(QUALITY_ATT, (quality.getId()+""));
	    }
	    
	    Element elSelectedGroups = ownerDoc.createElement(SELECTED_GROUPS_ELE);
	    // Reads the field directly rather than through the getter. Null entries are skipped, and
	    // every other entry must be a String for the cast.
	    if(_lSelectedGroups != null) {
	        for(int i=0 ; i < _lSelectedGroups.size() ; i++) {
	            String sSelectedGroup = (String)_lSelectedGroups.get(i);
	            Element elSelectedGroup = ownerDoc.createElement( SELECTED_GROUP_ELE );
	            if(sSelectedGroup != null) {
	                elSelectedGroup.setAttribute(ID_ATT, sSelectedGroup);
	                elSelectedGroups.appendChild(elSelectedGroup);
	            }
	        }
	    }
	    elFilters.appendChild(elSelectedGroups);
	    	    
	    Element elSelectedItems = ownerDoc.createElement(SELECTED_ITEMS_ELE);
	    if(_lSelectedItems != null) {
	        for ( int i=0 ; i < _lSelectedItems.size() ; i++) {
	            Object oSelectedGroup = _lSelectedItems.get(i);
	            Element elSelectedItem = ownerDoc.createElement( SELECTED_ITEM_ELE );
	            if (oSelectedGroup != null) {
	                // A PrismItem writes its own id and name. A PrismEntity writes its engine id
	                // and entity name, which initFromRdl reads back as a PrismItem. Entries of any
	                // other type are dropped.
	                if ( oSelectedGroup instanceof PrismItem ) {
	                    elSelectedItem.setAttribute(ID_ATT, (((PrismItem)oSelectedGroup).getId())+"");
		                elSelectedItem.setAttribute(NAME_ATT, (((PrismItem)oSelectedGroup).getName()));
		                elSelectedItems.appendChild(elSelectedItem);
	    	        } else if ( oSelectedGroup instanceof PrismEntity ) {
	                    elSelectedItem.setAttribute(ID_ATT, (((PrismEntity)oSelectedGroup).getEngineId())+"");
		                elSelectedItem.setAttribute(NAME_ATT, (((PrismEntity)oSelectedGroup).getEntityName()));
		                elSelectedItems.appendChild(elSelectedItem);
	    	        }
	            
	            }
	        }
	    }
	    elFilters.appendChild(elSelectedItems);
	    
	    if(getIsTreeSelected()) {
	        elFilters.setAttribute(TREE_SELECTED_ATT, TRUE);
	    } else {
	        elFilters.setAttribute(TREE_SELECTED_ATT, FALSE);
	    }
	    
	    Element elSelectedGroupsWB = ownerDoc.createElement(SELECTED_GROUPS_WB_ELE);
	    if(_lSelectedGroupsWB != null) {
	        for(int i=0 ; i < _lSelectedGroupsWB.size() ; i++) {
	            String sSelectedGroup = (String)_lSelectedGroupsWB.get(i);
	            Element elSelectedGroup = ownerDoc.createElement( SELECTED_GROUP_ELE );
	            if(sSelectedGroup != null) {
	                elSelectedGroup.setAttribute(ID_ATT, sSelectedGroup);
	                elSelectedGroupsWB.appendChild(elSelectedGroup);
	            }
	        }
	    }
	    elFilters.appendChild(elSelectedGroupsWB);
	    
	    Element elSelectedItemsWB = ownerDoc.createElement(SELECTED_ITEMS_WB_ELE);
	    if(_lSelectedItemsWB != null) {
	        for ( int i=0 ; i < _lSelectedItemsWB.size() ; i++) {
	            // Every non-null entry must be a PrismItem. Unlike the non-WB list, PrismEntity
	            // entries are not handled here.
	            PrismItem prismItem = (PrismItem)_lSelectedItemsWB.get(i);
	            if(prismItem!=null) {
	                Element elSelectedItem = ownerDoc.createElement( SELECTED_ITEM_ELE );
	                elSelectedItem.setAttribute(ID_ATT, prismItem.getId()+"");
	                elSelectedItem.setAttribute(NAME_ATT, prismItem.getName());
	                elSelectedItemsWB.appendChild(elSelectedItem);
	            }
	        }
	    }
	    elFilters.appendChild(elSelectedItemsWB);
	    
	    if(getIsTreeSelectedWB()) {
	        elFilters.setAttribute(TREE_SELECTED_WB_ATT, TRUE);
	    } else {
	        elFilters.setAttribute(TREE_SELECTED_WB_ATT, FALSE);
	    }
	    
		elem.appendChild(elFilters);

		//add the RUM component element
		rdl.appendChild(elem);
		return rdl;
	}

	
    /**
     * Relies on the inherited clone returning an instance of this runtime class, so the cast to
     * RUMSubReport succeeds.
     */
    public AbstractSubReport copy()
	{
		RUMSubReport newSub = (RUMSubReport)this.clone();
		return newSub;
	}
	
	public String getReportType() {
		return _sReportType;
	}
	
	public void setReportType(String sReportType) {
		_sReportType = sReportType;
	}
	
	public String getTab() {
		return _sTab;
	}
	
	public void setTab(String sTab) {
		_sTab = sTab;
	}
	
	public Calendar getDateFrom() {
		return _dateFrom;
	}
	
	public Calendar getDateTo() {
		return _dateTo;
	}
	
	public void setSortColumn( String sortColumn ) {
		_sSortColumn = sortColumn;
	}

	public String getSortColumn() {
		return _sSortColumn;
	}

	public void setSortColumnDirection( SortDirection sortDirection ) {
		_sdSortingDirection = sortDirection;
	}

	
	public SortDirection getSortColumnDirection() {
		return _sdSortingDirection;
	}

	public void setNumRows( int numRows ) {
		_iNumberOfRows = numRows;
	}
	
	public int getNumRows() {
		return _iNumberOfRows;
	}

	public  RUMPermittedApplicationHelper getPermittedApplicationHelper() {
		return permittedApplicationHelper;
	}
	
	/**
	 * initFromRdl replaces this object as a whole, and getProfileNames and getRDLElement read it.
	 */
	public  void setPermittedApplicationHelper(  RUMPermittedApplicationHelper permittedApplicationHelper ) {
		this.permittedApplicationHelper = permittedApplicationHelper;
	}
	
	public void setDateFrom(Calendar appliedDateFrom) {
		_dateFrom = appliedDateFrom;
	}
	
	public void setDateTo(Calendar appliedDateTo) {
		_dateTo = appliedDateTo;
	}

	public String getTimeUnit() {
		return _sTimeUnit;
	}

	public int getNumberOfTimeUnits() {
		return _iNumberOfTimeUnits;
	}

	public void setTimeUnit(String sTimeUnit) {
		_sTimeUnit = sTimeUnit;
	}

	public void setNumberOfTimeUnits(int iNumberOfTimeUnits) {
		_iNumberOfTimeUnits = iNumberOfTimeUnits;
	}
	
	public void setItemInWildCards(String itemWildCard) {
	    _sItemWildCard = itemWildCard;
	}
	
	public String getItemInWildCards() {
	    return _sItemWildCard;
	}
	
	public void setEndUsersInWildCards(String endUsersWildCard) {
	    _sEndUsersWildCard = endUsersWildCard;
	}
	
	public String getEndUsersInWildCards() {
	    return _sEndUsersWildCard;
	}
	
	public ArrayList getSelectedGroups() {
	    return _lSelectedGroups;
	}
	
	public ArrayList getSelectedItems() {
	    return _lSelectedItems;
	}
	
	public boolean getIsTreeSelected() {
	    return _bIsTreeSelected;
	}
	
	/**
	 * Stores the given list itself, so later changes the caller makes to that list show up in this
	 * report.
	 */
	public void setSelectedGroups(ArrayList lSelectedGroups) {
	    _lSelectedGroups = lSelectedGroups;
	}
	
	public void setSelectedItems(ArrayList lSelectedItems) {
	    _lSelectedItems = lSelectedItems;
	}
	
	public void setIsTreeSelected(boolean bIsTreeSelected) {
	    _bIsTreeSelected = bIsTreeSelected;
	}
	
	public ArrayList getSelectedGroupsWB() {
	    return _lSelectedGroupsWB;
	}
	
	public ArrayList getSelectedItemsWB() {
	    return _lSelectedItemsWB;
	}
	
	public boolean getIsTreeSelectedWB() {
	    return _bIsTreeSelectedWB;
	}
	
	public void setSelectedGroupsWB(ArrayList lSelectedGroupsWB) {
	    _lSelectedGroupsWB = lSelectedGroupsWB;
	}
	
	public void setSelectedItemsWB(ArrayList lSelectedItemsWB) {
	    _lSelectedItemsWB = lSelectedItemsWB;
	}
	
	public void setIsTreeSelectedWB(boolean bIsTreeSelectedWB) {
	    _bIsTreeSelectedWB = bIsTreeSelectedWB;
	}
	
	
	public void setQuality(Quality quality) {
	    _qQuality = quality;
	}
	
	public Quality getQuality() {
	    return _qQuality;
	}
	
	public int getSelectedCategory() {
	    return _iSelectedCategory;
	}
	
	public void setSelectedCategory(int selectedCategory) {
	    _iSelectedCategory = selectedCategory;
	}
	
	public int[] getSelectedFilters() {
        return _iSelectedFilters;
    }

    /**
     * Stores the array itself; getRDLElement writes its contents, and a null array yields an empty
     * SelectedFilters element.
     */
    public void setSelectedFilters(int[] selectedFilters) {
        _iSelectedFilters = selectedFilters;
    }
    
    public boolean isFiltersEnabled() {
        return _bIsFiltersEnabled;
    }

    public void setFiltersEnabled(boolean filtersEnabled) {
        _bIsFiltersEnabled = filtersEnabled;
    }
    
    public BooleanOperation getFiltersBooleanOperation() {
        return _boFiltersBooleanOperation;
    }

    public void setFiltersBooleanOperation(BooleanOperation filtersBooleanOperation) {
        _boFiltersBooleanOperation = filtersBooleanOperation;
    }



	/**
	 * Wraps Class.forName and turns a ClassNotFoundException into a NoClassDefFoundError, an
	 * unchecked error, so LOG's field initializer can call it without a throws clause.
	 */
	static Class classForName( String className ) {
        try {
            return Class.forName(className);
        } catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    
}
