/*
 * Renders one report table as HTML from an XML data document and a table definition element. The
 * constructor reads the header LValue names into a name-to-index map and parses the definition's
 * Action, Image, Integers, Property and LimitString children into lookup tables. It then maps
 * display positions to header indexes through the "order" attribute. Subclasses supply
 * addFirstRow, createCell, setTableProp and getHTML, and build rows with the shared writers
 * (writeToTitleCell, writeToCell, createFirstCell), which add text, properties, tooltips, images
 * and drill-down links. getCellEvent builds those links as JavaScript ReportEvent assignments. The
 * writers read maps the constructor fills, so they only work on a fully constructed helper;
 * applyJoins merges columns once rows exist.
 */
package com.melsaro.topaz.site.htmlhelpers;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.ReportSettings;
import com.melsaro.topaz.site.reports.ReportsManager;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.resources.ResourceManager;
import com.melsaro.topaz.site.utils.PIDateFormat;
import com.melsaro.topaz.site.utils.StringFormat;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;
import com.melsaro.topaz.webinfra.utils.ToolTipUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Each instance is bound to one table definition element, one data document and one request. The
 * lookup tables filled in the constructor are then read by every cell writer while a subclass
 * builds rows.
 */
public abstract class ReportTableHelper
{
        /**
         * Rows and cells are added to this table by the subclass and by the helpers below;
         * applyJoins and addTitle later rewrite rows that already exist.
         */
        protected HTMLTable m_table;
        protected Resource m_strResource;
        /**
         * Only the first Header element is read from this document, in the constructor; row values
         * reach the writers as NodeLists passed by subclasses.
         */
        protected Element m_xmlDoc;
        protected HttpServletRequest m_request;
        protected String m_reportId;
        protected String m_resourceType;
        protected Step m_step;
        protected UserSettings m_userSettings;
        /**
         * applyJoins looks up column names here to find their positions; a joined pair collapses
         * into one entry "first,second". The constructor leaves it empty.
         */
        protected Vector m_columnIndex;
        protected boolean m_ifToAddLine;
        /**
         * Starts true and is cleared only when the table tag's firstCell attribute is "false".
         */
        protected boolean m_isFirstCell;
        protected Element m_tableTag;
        /**
         * Maps a display position (Integer) to a header LValue index (Integer), or to -1 when the
         * ordered name is not in the header. Filled by createOrderTable and read by writeToCell
         * and getColumnNum.
         */
        protected Hashtable m_valuesOrder;
        protected ManagementProxy m_manProxy;
        protected Date m_startTime;
        protected Date m_endTime;
        /**
         * Taken from the numberOfEmptyCells attribute and added to the column count in
         * getColumnNum.
         */
        protected int m_numOfEmptyCells;
        /**
         * Header LValue text mapped to its index, built by makeHeaderTable; getItemNumByName looks
         * names up here with exact, case-sensitive matching.
         */
        protected Hashtable m_headerValuesNumbers;
        protected NodeList m_headerLValues;
        public int m_imageHight;
        protected String m_baseImgURL;
        protected static Log CAT;
        /**
         * DrillDownDefinition objects keyed by "tableTarget,keyName", or by tableTarget alone when
         * keyName is empty. getCellEvent writes defaults back into these shared objects.
         */
        protected Hashtable m_tableActions;
        /**
         * LimitString elements keyed by "type,keyName", or by type alone; writeToCell looks up
         * "Column,<header>" and createFirstCell looks up "firstCell".
         */
        private Hashtable m_tableLimitStrings;
        /**
         * Column key name mapped to an image directory; a column listed here shows an img tag
         * instead of text.
         */
        private Hashtable m_tableImages;
        /**
         * Header keys whose numeric values writeToCell truncates to whole numbers.
         */
        private Vector m_integers;
        private XPathProcessor xp;
        /**
         * Holds the text of the DimensionName that matched a header name, or of the last
         * DimensionName when none matched, or " " when there is none.
         */
        private String m_dimName;
        /**
         * Header index of the dimension column, or -1 when no DimensionName text is a header name;
         * drill-down request fields and cross-profile links read this column.
         */
        protected int m_dimNumber;
        /**
         * Properties with allCells="yes", applied to every title and data cell by
         * setAllCellProperties.
         */
        private Hashtable m_cellProps;
        /**
         * Column name mapped to a Properties object holding that column's cell properties,
         * including an optional "pattern" entry.
         */
        private Hashtable m_columnsProps;
        /**
         * Column name mapped to its filterOut value. updateFilter prunes it, and its size is
         * subtracted from the column count.
         */
        protected Hashtable m_filterColumns;
        private boolean m_printerFriendly;
        protected boolean m_ifCustomReport;
        /**
         * Start time formatted from the custom report's own step for the user; stays null for
         * non-custom reports or when no step can be built.
         */
        private String m_customUserStartTime;
        private String m_customTimeFrame;
        /**
         * First entry of the report settings' measurements for "1"; used to resolve
         * RUNTIME_VIEW_BY and to prefix cross-profile filters.
         */
        protected String m_measurementID;
        /**
         * When true, getTableAction returns null, so no drill-down links are produced.
         */
        protected boolean m_hideActions;
        public static final String OVER_TIME_TABLE = "overTime";
        public static final String AIM_OVER_TIME_TABLE = "aimOverTime";
        public static final String IBM_RAW_DATA = "IBMRawData";
        public static final String SIMPLE_TABLE = "simpleTable";
        public static final String PERFORMANCE_MATRIX = "performanceMatrix";
        public static final String ALERT_LOG = "alertLog";
        public static final String ALERT_DETAILS = "alertDetails";
        public static final String TR_BREAK_SUMMARY = "trBreakSummary";
        public static final String PR_TR_BREAK_SUMMARY = "prioritizedTrBreakSummary";
        public static final String WEB_TRACE = "webTrace";
        public static final String WEB_TRACE_MEASUREMENT = "webTraceMeasurement";
        public static final String WEB_TRACE_ROUTE = "webRoute";
        public static final String AIM_SUMMARY = "aimMeasurement";
        public static final String MULTI_FLATVIEW = "multiFlatView";
        public static final String SCALE_TABLE = "scaleTable";
        public static final String PCBD_TABLE = "pcbdTable";
        public static final String TBOT_TABLE = "trBDOverTime";
        public static final String AIM_SUMMARY_TABLE = "aimSummary";
        public static final String CROSS_PROFILE_ANALYSIS = "crossProfileAnalisys";
        public static final String MAIL_SUMMARY = "mailSummary";
        public static final String IGNORE_EXTREME_VALUES = "IgnoreExtremeValuesTable";
        public static final String ONLINE_DIAG_TABLE = "OnlineDataTableHelper";
        public static final String PCBD_SIMPLE_TABLE = "pcbdSimpleTable";
        public static final String APP_SRV_TR_BREAK_SUMMARY = "trAppSrvBreakSummary";
        public static final String J2EE_PERFORMANCE = "trJ2eePerformance";
        public static final String J2EE_PERFORMANCE_METHOD = "trJ2eePerformanceMethod";
        public static final String J2EE_PERFORMANCE_OVERSERVER = "trJ2eePerformanceOverServer";
        public static final String J2EE_AVAILABILITY_MATRIX = "j2eeAvailabilityMatrix";
        public static final String RESOURCE_OF_CONSTANTS = "Strings";
        /**
         * Static and reassigned by every constructor from the "no_data" string of that helper's
         * resource type and locale. All instances compare against whichever value was written
         * last.
         */
        public static String NO_DATA_AVAILABLE;
        public static final String EMPTY_MESSAGE_DEFAULT = "empty_table";
        public static final String NO_GROUPS_PERMISSION_MESSAGE = "no_groups_permission";
        public static final String NO_PROFILE_PERMISSION_MESSAGE = "no_profile_permission";
        private static final String DELIM_DEFAULT = " ";
        public static final String TITLEROW_STYLE = "titlerow";
        public static final String LIGHTROW_STYLE = "lightrow";
        public static final String MIDROW_STYLE = "middarkrow";
        public static final String DARKROW_STYLE = "darkrow";
        public static final String TR_PER_TITLE = "TransPerfTitle";
        public static final String TR_PER_LIGHTCOL = "TransPerfLightCol";
        public static final String TR_PER_DARKCOL = "TransPerfDarkCol";
        public static final String TITLE_LINK = "Verdana2";
        public static final String LINK_SMALL = "linksmall";
        public static final String TABLE_TEXT = "VerBl7";
        public static final String TABLE_SCALE_TEXT = "textsmall";
        public static final String TABLE_TEXT_RED = "VerBl7red";
        public static final String TABLE_BOLD_TEXT = "VerBl7Bold";
        public static final String TABLE_TITLE_BGWHITE = "VerBl7Bold";
        public static final String TABLE_EMPTY_STYLE = "emptystringNoBold";
        public static final String TABLE_TBD_TITLE_STYLE = "textBold";
        public static final String TOOLTIP_COLOR = "#FFFFE1";
        public static final String LIMIT_STRING_DEFAULT_SIZE;
        public static final String LIMIT_STRING_TYPE_FIRSTCELL;
        public static final String LIMIT_STRING_TYPE_COLUMN;
        protected static final String TABLE_ACTION_ROW_TIME;
        protected static final String TABLE_ACTION_COLUMN;
        protected static final String TABLE_ACTION_CELLS;
        protected static final String TABLE_ACTION_CELLS_DEPEND;
        protected static final String TABLE_ACTION_CELLS_CROSS_PROFILE;
        protected static final String REPORT_TARGET_DISPLAY_FRAME;
        protected static final String REPORT_TARGET_NEW_WINDOW;
        /**
         * Empty array, assigned in the static block; passing it to updateFilter removes every
         * filterOut column, because no value can match.
         */
        protected static final String EMPTY_FILTER_KEYS[];
        private static final int ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH_DEFAULT = 63;
        /**
         * -1 marks "not read yet"; getMaxEntityNameLengthPrinterFriendly replaces it with the
         * configured or default length.
         */
        private static int ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH = -1;
        /**
         * Copies the attributes of one Action element. DOM getAttribute returns an empty string
         * for an absent attribute, so callers can call length() on these fields without null
         * checks.
         */
        public class DrillDownDefinition
        {

            public String m_tableTarget;
            public String m_reportName;
            public String m_requestFields;
            public String m_displayFrame;
            public String m_newWindow;
            public String m_windowParams;
            public String m_specialAddedFields;
            public String m_specialAddedFieldsNames;
            public String m_userDefinedEvent;
            public String m_updateStartTime;
            public String m_checkForValue;
            public String m_keyName;
            public String m_profileFilter;
            public String m_breakdown;
            public String m_activeFilters;
            public String m_trackIndex;
            public String m_timeFrame;
            public String m_startTime;
            public String m_simulateFirstCellEvent;

            public DrillDownDefinition(Element actionDef)
            {
                // checkFor names a header column or a number that gates whether the link is built;
                // see doCheckForValue.
                this.m_checkForValue = actionDef.getAttribute("checkFor");
                this.m_tableTarget = actionDef.getAttribute("tableTarget");
                this.m_reportName = actionDef.getAttribute("reportName");
                this.m_requestFields = actionDef.getAttribute("requestFields");
                this.m_displayFrame = actionDef.getAttribute("displayFrame");
                this.m_newWindow = actionDef.getAttribute("newWindow");
                this.m_windowParams = actionDef.getAttribute("windowParams");
                this.m_specialAddedFields = actionDef.getAttribute("specialAddedFields");
                this.m_specialAddedFieldsNames = actionDef.getAttribute("specialAddedFieldsEventNames");
                this.m_userDefinedEvent = actionDef.getAttribute("addUserEvent");
                this.m_updateStartTime = actionDef.getAttribute("updateStartTime");
                this.m_keyName = actionDef.getAttribute("keyName");
                this.m_profileFilter = actionDef.getAttribute("profileFilter");
                this.m_breakdown = actionDef.getAttribute("breakdown");
                this.m_activeFilters = actionDef.getAttribute("activeFilters");
                this.m_trackIndex = actionDef.getAttribute("trackIndex");
                this.m_timeFrame = actionDef.getAttribute("timeFrame");
                this.m_startTime = actionDef.getAttribute("startTime");
                this.m_simulateFirstCellEvent = actionDef.getAttribute("simulateFirstCellEvent");
            }
        }


        // Reads the setting once and caches it; falls back to
        // ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH_DEFAULT when not configured
        public static int getMaxEntityNameLengthPrinterFriendly()
        {
            // The check runs again on each call until a value other than -1 is stored.
            if(ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH == -1)
            {
                ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH = TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.max.entity.name.PrinterFriendly.length", 8, CAT);
                // A setting that yields -1 is treated as unset and replaced with 63.
                if(ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH == -1)
                    ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH = ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH_DEFAULT;
                Log CAT = LogFactory.getEasyLog(ReportTableHelper.class);
                CAT.info((new StringBuffer()).append("Default entity name in reports in printer-friendly mode was set to ").append(ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH).toString());
            }
            return ENTITY_NAME_PRINTER_FRIENDLY_DEFAULT_LENGTH;
        }

        protected boolean getIsFirstCell()
        {
            return m_isFirstCell;
        }

        /**
         * Routes each Property element to one of four places: all-cell properties when allCells is
         * "yes", the filter map when the name is filterOut for a column, that column's Properties
         * otherwise, or the table itself when neither allCells nor columnName is given.
         */
        private void setTableProperties(NodeList tableProperties)
        {
            if(tableProperties != null)
            {
                for(int i = 0; i < tableProperties.getLength(); i++)
                {
                    Element nextProperty = (Element)tableProperties.item(i);
                    String propertyName = nextProperty.getAttribute("name");
                    String propertyValue = nextProperty.getAttribute("printerFriendlyValue");
                    // printerFriendlyValue is used only in printer-friendly or email mode and only
                    // when it is non-empty; otherwise the plain value attribute applies.
                    if((!getPrinterFriendly() && !TopazSiteUtilLib.isEmailMode(m_request)) || propertyValue == null || propertyValue.equals(""))
                        propertyValue = nextProperty.getAttribute("value");
                    String cellTarget = nextProperty.getAttribute("allCells");
                    String columnTarget = nextProperty.getAttribute("columnName");
                    String pattern = nextProperty.getAttribute("pattern");
                    // A property with an empty name or value is dropped, but its pattern attribute
                    // is still handled below.
                    if(propertyName != null && propertyValue != null && !propertyName.equalsIgnoreCase("") && !propertyValue.equalsIgnoreCase(""))
                        if(cellTarget != null && !cellTarget.equalsIgnoreCase(""))
                        {
                            // An allCells attribute with any value other than "yes" drops the
                            // property rather than falling through to the column or table
                            // branches.
                            if(cellTarget.equalsIgnoreCase("yes"))
                                m_cellProps.put(propertyName, propertyValue);
                        } else
                        if(columnTarget != null && columnTarget.length() > 0)
                        {
                            if(propertyName.equals("filterOut"))
                                m_filterColumns.put(columnTarget, propertyValue);
                            else
                            {
                                // Column properties accumulate across several Property elements
                                // for the same column name.
                                Properties prop = (Properties)m_columnsProps.get(columnTarget);
                                if(prop == null)
                                    prop = new Properties();
                                prop.put(propertyName, propertyValue);
                                m_columnsProps.put(columnTarget, prop);
                            }
                        } else
                        {
                            m_table.setProperty(propertyName, propertyValue);
                        }
                    // The pattern is stored under the columnName attribute whether or not name and
                    // value were valid, so a Property can carry only a pattern.
                    if(pattern.length() > 0)
                    {
                        Properties prop = (Properties)m_columnsProps.get(columnTarget);
                        if(prop == null)
                            prop = new Properties();
                        prop.put("pattern", pattern);
                        m_columnsProps.put(columnTarget, prop);
                    }
                }

            }
        }

        /**
         * Keeps a filterOut column only when its filterOut value appears in columns_filter_keys.
         * Example: {A:"x", B:"y"} with keys ["y"] leaves only B. The array must not be null while
         * any entry remains.
         */
        public void updateFilter(String columns_filter_keys[])
        {
            Enumeration e = m_filterColumns.keys();
            do
            {
                if(!e.hasMoreElements())
                    break;
                String checkKey = (String)e.nextElement();
                String checkValue = (String)m_filterColumns.get(checkKey);
                boolean findKey = false;
                for(int i = 0; i < columns_filter_keys.length; i++)
                {
                    if(!columns_filter_keys[i].equals(checkValue))
                        continue;
                    findKey = true;
                    break;
                }

                if(!findKey)
                    m_filterColumns.remove(checkKey);
            } while(true);
        }

        /**
         * True when the column still has a filterOut entry after updateFilter has run in the
         * constructor.
         */
        protected boolean isColumnFilterOut(String columnKey)
        {
            String checkKey = (String)m_filterColumns.get(columnKey);
            if(checkKey != null)
                return true;
            else
                return false;
        }

        /**
         * Translates a display position into a column name through the order attribute. The
         * position must lie within the order list, since a null name cannot be looked up in a
         * Hashtable.
         */
        protected boolean isColumnFilterOut(int xmlOrderLocation)
        {
            String headerKeyName = getHeaderNameInOrder(xmlOrderLocation);
            return isColumnFilterOut(headerKeyName);
        }

        /**
         * Only Image elements with both keyName and imageDirectory set are kept; a later element
         * with the same keyName replaces an earlier one.
         */
        private void setImages(NodeList images)
        {
            if(images != null)
            {
                for(int i = 0; i < images.getLength(); i++)
                {
                    Element image = (Element)images.item(i);
                    String imageTarget = image.getAttribute("keyName");
                    String imageSource = image.getAttribute("imageDirectory");
                    if(imageTarget != null && !imageTarget.equalsIgnoreCase("") && imageSource != null && !imageSource.equalsIgnoreCase(""))
                        m_tableImages.put(imageTarget, imageSource);
                }

            }
        }

        /**
         * Each Integers element with a non-empty intKeyValues replaces the whole vector, so the
         * last such element wins; the comma-separated list is split by
         * StringFormat.getTokenVector.
         */
        private void setIntegers(NodeList integers)
        {
            if(integers != null)
            {
                for(int i = 0; i < integers.getLength(); i++)
                {
                    Element integer = (Element)integers.item(i);
                    String integerKeys = integer.getAttribute("intKeyValues");
                    if(integerKeys != null && !integerKeys.equalsIgnoreCase(""))
                        m_integers = StringFormat.getTokenVector(integerKeys, ",");
                }

            }
        }

        /**
         * Defaults to normal mode with actions shown and no column filter keys, which removes
         * every filterOut column.
         */
        public ReportTableHelper(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request)
            throws TopazSiteException
        {
            this(xmlDoc, reportId, tableTag, request, false, false);
        }

        /**
         * Uses EMPTY_FILTER_KEYS, so every filterOut column is dropped and all columns are shown.
         */
        public ReportTableHelper(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request, boolean printerFriendly, boolean hideAction)
            throws TopazSiteException
        {
            this(xmlDoc, reportId, tableTag, request, printerFriendly, hideAction, EMPTY_FILTER_KEYS);
        }

        /**
         * Requires the request to carry a ReportSettings under REPORT_SETTINGS and the data
         * document to contain a Header element; either missing raises an exception.
         */
        public ReportTableHelper(Element xmlDoc, String reportId, Element tableTag, HttpServletRequest request, boolean printerFriendly, boolean hideAction, String filteredColumns[])
            throws TopazSiteException
        {
            m_ifToAddLine = true;
            m_isFirstCell = true;
            m_numOfEmptyCells = 0;
            m_imageHight = 15;
            m_baseImgURL = "";
            m_dimNumber = -1;
            m_printerFriendly = false;
            m_ifCustomReport = false;
            m_customUserStartTime = null;
            m_hideActions = false;
            // The printer-friendly flag must be set before setTableProperties and setLimitStrings
            // run, because both read it.
            m_printerFriendly = printerFriendly;
            m_hideActions = hideAction;
            m_baseImgURL = TopazSite.getImgBase(request);
            xp = new XPathProcessor();
            m_xmlDoc = xmlDoc;
            m_manProxy = new ManagementProxy(request);
            m_reportId = reportId;
            m_table = new HTMLTable();
            m_tableActions = new Hashtable();
            m_tableLimitStrings = new Hashtable();
            m_tableImages = new Hashtable();
            m_cellProps = new Hashtable();
            m_columnsProps = new Hashtable();
            m_filterColumns = new Hashtable();
            m_integers = new Vector();
            m_tableTag = tableTag;
            // Only the first Header element is used; its LValue children define header names and
            // their indexes.
            Element header = (Element)xmlDoc.getElementsByTagName("Header").item(0);
            m_headerLValues = header.getElementsByTagName("LValue");
            m_resourceType = tableTag.getAttribute("resourceKey");
            String cellNum = tableTag.getAttribute("numberOfEmptyCells");
            // numberOfEmptyCells must be an integer when present; otherwise the Integer
            // constructor throws NumberFormatException.
            if(!cellNum.equalsIgnoreCase(""))
                m_numOfEmptyCells = (new Integer(cellNum)).intValue();
            // resourceKey chooses the resource section for labels; when it is absent the table's
            // type attribute is used.
            if(m_resourceType == null || m_resourceType.equalsIgnoreCase(""))
                m_resourceType = tableTag.getAttribute("type");
            String isFirstCell = tableTag.getAttribute("firstCell");
            if(isFirstCell.equalsIgnoreCase("false"))
                m_isFirstCell = false;
            m_request = request;
            m_columnIndex = new Vector();
            ReportsManager repMgr = ReportsManager.getInstance();
            ReportSettings rs = (ReportSettings)request.getAttribute("REPORT_SETTINGS");
            m_startTime = rs.getStartTime();
            m_endTime = rs.getEndTime();
            // The parent of the table tag is the data view element that can carry its own time
            // frame and step.
            m_customTimeFrame = Step.getTimeFrameFromDataView((Element)m_tableTag.getParentNode());
            m_measurementID = rs.getMeasurements("1")[0];
            m_userSettings = m_manProxy.getUserSettings();
            m_step = rs.getStep();
            // For custom reports the data view's own step, when present, supplies the start time
            // that drill-downs reuse.
            if(repMgr.isCustomReport(m_reportId))
            {
                m_ifCustomReport = true;
                Step customStep = Step.buildStepFromTag((Element)m_tableTag.getParentNode());
                if(customStep != null)
                    m_customUserStartTime = customStep.getBackFormatedStartTime(m_userSettings);
            }
            ResourceManager resourceMgr = ResourceManager.getInstance();
            // Labels and messages come from the "Strings" resource in the user's locale.
            m_strResource = resourceMgr.getResource("Strings", m_userSettings.getUserLocale());
            NO_DATA_AVAILABLE = StringFormat.getString(m_strResource, m_resourceType, "no_data");
            NodeList limitStrings = tableTag.getElementsByTagName("LimitString");
            NodeList actions = tableTag.getElementsByTagName("Action");
            NodeList images = tableTag.getElementsByTagName("Image");
            NodeList integers = tableTag.getElementsByTagName("Integers");
            NodeList tableProperties = tableTag.getElementsByTagName("Property");
            // The order matters: properties and limit strings depend on m_printerFriendly, and the
            // header map must exist before the DimensionName lookup below; m_valuesOrder is
            // created just before createOrderTable fills it.
            setActions(actions);
            setImages(images);
            setIntegers(integers);
            setTableProperties(tableProperties);
            setLimitStrings(limitStrings);
            makeHeaderTable();
            // Prunes filterOut columns to those whose value appears in the given keys.
            updateFilter(filteredColumns);
            m_valuesOrder = new Hashtable();
            String helpDesc;
            // The table's SUMMARY attribute uses the report's help description, or the report id
            // when the resource has none.
            try
            {
                helpDesc = m_strResource.getString((new StringBuffer()).append("reports.").append(m_reportId).append(".help_desc").toString());
            }
            catch(MissingResourceException e)
            {
                helpDesc = m_reportId;
            }
            m_table.setProperty("SUMMARY", helpDesc);
            createOrderTable(tableTag.getAttribute("order"));
            m_dimName = " ";
            NodeList dimentionNames = tableTag.getElementsByTagName("DimensionName");
            if(dimentionNames != null)
            {
                // Stops at the first DimensionName whose text is a header name. Example: header
                // [Time, Profile, Location] and DimensionNames "Host","Location" give m_dimNumber
                // 2.
                for(int i = 0; i < dimentionNames.getLength(); i++)
                {
                    m_dimName = XMLUtil.getText(dimentionNames.item(i));
                    Integer dimNum = (Integer)m_headerValuesNumbers.get(m_dimName);
                    if(dimNum != null)
                    {
                        m_dimNumber = dimNum.intValue();
                        break;
                    }
                }

            }
        }

        /**
         * Maps each header name to its position. Example: LValues Time, Profile, Avg give {Time:0,
         * Profile:1, Avg:2}; a repeated name keeps its last index.
         */
        protected void makeHeaderTable()
            throws TopazSiteException
        {
            m_headerValuesNumbers = new Hashtable();
            int numOfLvalues = m_headerLValues.getLength();
            for(int j = 0; j < numOfLvalues; j++)
            {
                String valueName = XMLUtil.getText(m_headerLValues.item(j));
                m_headerValuesNumbers.put(valueName, new Integer(j));
            }

        }

        /**
         * Re-reads and splits the order attribute on every call. Example: order "Profile,Avg"
         * gives "Avg" for index 1 and null for index 2.
         */
        protected String getHeaderNameInOrder(int orderIndex)
        {
            String order = m_tableTag.getAttribute("order");
            if(order != null)
            {
                Vector strVec = StringFormat.getTokenVector(order, ",");
                if(orderIndex >= strVec.size())
                {
                    return null;
                } else
                {
                    String headerKeyName = (String)strVec.elementAt(orderIndex);
                    return headerKeyName;
                }
            } else
            {
                return null;
            }
        }

        /**
         * Returns the value's first Time child element, or null when the value is not a time.
         */
        protected Node isTimeNode(Node value)
        {
            Node time = XMLUtil.getFirstChildElementByTagName((Element)value, "Time");
            return time;
        }

        /**
         * Returns the header name so the caller can record it, for instance in m_columnIndex.
         */
        protected String writeToTitleCell(HTMLTable.HTMLTableCell cell, int xmlOrderLocation)
            throws TopazSiteException
        {
            String headerKeyName = getHeaderNameInOrder(xmlOrderLocation);
            writeToTitleCell(cell, headerKeyName);
            return headerKeyName;
        }

        /**
         * A header named "n/a" stays an empty header cell; any other name gets a localized label,
         * the title style and the all-cell and column properties. headerKeyName must not be null.
         */
        protected void writeToTitleCell(HTMLTable.HTMLTableCell cell, String headerKeyName)
            throws TopazSiteException
        {
            cell.setIsHeaderCell(true);
            if(!headerKeyName.equalsIgnoreCase("n/a"))
            {
                String valueStr = StringFormat.getString(m_strResource, m_resourceType, headerKeyName);
                cell.setContent(valueStr);
                cell.setProperty("class", "titlerow");
                cell.setBold(true);
                setAllCellProperties(cell, headerKeyName);
            }
        }

        protected Node writeToCell(HTMLTable.HTMLTableCell cell, NodeList cellValues, int xmlOrderLocation)
            throws TopazSiteException
        {
            return writeToCell(cell, cellValues, xmlOrderLocation, true);
        }

        /**
         * Fills one data cell for display position xmlOrderLocation and returns the value node
         * used, or null when the ordered name is not in the header. m_valuesOrder must hold that
         * position, so the order attribute must list it.
         */
        protected Node writeToCell(HTMLTable.HTMLTableCell cell, NodeList cellValues, int xmlOrderLocation, boolean ifEncodeHTML)
            throws TopazSiteException
        {
            Calendar cal;
            Node value;
            int order;
            order = ((Integer)m_valuesOrder.get(new Integer(xmlOrderLocation))).intValue();
            String valueStr = NO_DATA_AVAILABLE;
            String headerKey = "";
            value = null;
            boolean doHTMLEncode = ifEncodeHTML;
            // A position mapped to -1 keeps NO_DATA_AVAILABLE as text and skips link and limit
            // handling.
            if(order >= 0)
            {
                headerKey = XMLUtil.getText(m_headerLValues.item(order));
                value = cellValues.item(order);
                Node time = isTimeNode(value);
                if(time != null)
                {
                    // Time values are formatted for the user's settings; a Time of "n/a" leaves
                    // the no-data text.
                    if(!XMLUtil.getText(time).equalsIgnoreCase("n/a"))
                    {
                        cal = StringFormat.getCalendar(time);
                        valueStr = PIDateFormat.getTopazDateFormat(cal.getTime(), m_userSettings, 1, false);
                    }
                } else
                {
                    valueStr = XMLUtil.getText(value);
                    if(valueStr.equalsIgnoreCase("n/a"))
                        valueStr = NO_DATA_AVAILABLE;
                    else
                    if(m_integers.indexOf(headerKey) >= 0)
                        valueStr = (new StringBuffer()).append((int)Float.parseFloat(valueStr)).append("").toString();
                }
                // Links and length limits apply only to real values, never to the no-data text.
                if(!valueStr.equalsIgnoreCase(NO_DATA_AVAILABLE))
                {
                    DrillDownDefinition action = getTableAction((new StringBuffer()).append("Column,").append(headerKey).toString());
                    if(action != null)
                    {
                        String linkStr = getCellLinkText(cellValues, action);
                        if(linkStr != null)
                            cell.setLinkText(linkStr);
                    }
                    // The tooltip keeps the full encoded value while the cell text is cut to
                    // fixLengthTo, or 15 when that attribute is absent.
                    Node limitNode = getLimitString((new StringBuffer()).append("Column,").append(headerKey).toString());
                    if(limitNode != null)
                    {
                        String newValueStr = HTMLUtil.doHTMLEncoding(valueStr);
                        if(!getPrinterFriendly())
                            addCellToolTipProperties(cell, newValueStr);
                        valueStr = StringUtils.fixStringLength(valueStr, getLengthLimit(limitNode));
                    }
                }
            }
            // For an unmatched position the header name is still taken from the order string, so
            // images and column properties configured for it apply.
            if(order == -1)
                headerKey = getHeaderNameInOrder(xmlOrderLocation);
            String imageDirectory = getImageDirectory(headerKey);
            if(imageDirectory != null)
            {
                // The value becomes an img tag, so HTML encoding is switched off to keep the
                // markup intact.
                valueStr = getImagePath(imageDirectory, valueStr, headerKey);
                doHTMLEncode = false;
            }
            if(valueStr.equalsIgnoreCase(NO_DATA_AVAILABLE))
                cell.setProperty("align", "center");
            if(doHTMLEncode)
                cell.setContent(HTMLUtil.doHTMLEncoding(valueStr));
            else
                cell.setContent(valueStr);
            cell.setIsHasColumnHeader(true);
            cell.setIsHeaderCell(false);
            // Runs after the content is set, so a column pattern works on the final text.
            setAllCellProperties(cell, headerKey);
            return value;
        }

        protected String getOrderString()
        {
            return m_tableTag.getAttribute("order");
        }

        /**
         * Applies all-cell properties first, then the column's own properties; a column "pattern"
         * rewrites the cell text through StringUtils.replaceCharWithString with '@' instead of
         * becoming an attribute.
         */
        protected void setAllCellProperties(HTMLTable.HTMLTableCell cell, String columnName)
        {
            Enumeration e = m_cellProps.keys();
            while(e.hasMoreElements()) 
            {
                String nextPropName = (String)e.nextElement();
                String nextPropValue = (String)m_cellProps.get(nextPropName);
                cell.setProperty(nextPropName, nextPropValue);
            }
            Properties columnProps = (Properties)m_columnsProps.get(columnName);
            if(columnProps != null)
            {
                for(e = columnProps.keys(); e.hasMoreElements();)
                {
                    String nextPropName = (String)e.nextElement();
                    String nextPropValue = (String)columnProps.get(nextPropName);
                    if(nextPropName.equals("pattern"))
                    {
                        // Cells showing the no-data text keep it unchanged.
                        if(!cell.getOnlyText().equals(NO_DATA_AVAILABLE))
                        {
                            String cellText = cell.getOnlyText();
                            cellText = StringUtils.replaceCharWithString('@', nextPropValue, cellText);
                            cell.setContent(cellText);
                        }
                    } else
                    {
                        cell.setProperty(nextPropName, nextPropValue);
                    }
                }

            }
        }

        /**
         * Returns null for columns without an Image definition.
         */
        protected String getImageDirectory(String headerKey)
        {
            return (String)m_tableImages.get(headerKey);
        }

        /**
         * Example: base "B/", directory "status/" and value "2" give src "B/status/2.gif"; "n/a"
         * or no-data gives "B/status/no_data.gif". alt and title hold the header label, ":" and
         * the value's label from the resource.
         */
        protected String getImagePath(String imageSrc, String valueStr, String headerName)
            throws TopazSiteException
        {
            StringBuffer resStr = new StringBuffer();
            resStr.append("<img border=\"0\" src=\"").append(m_baseImgURL).append(imageSrc);
            if(valueStr.equalsIgnoreCase("n/a") || valueStr.equalsIgnoreCase(NO_DATA_AVAILABLE))
                resStr.append("no_data.gif");
            else
                resStr.append(valueStr).append(".gif");
            StringBuffer tooltipStr = new StringBuffer();
            tooltipStr.append(StringFormat.getHeaderValStr(m_strResource, m_reportId, headerName)).append(":").append(StringFormat.getValStr(m_strResource, m_reportId, headerName, valueStr));
            resStr.append("\" alt=\"").append(tooltipStr.toString()).append("\" title=\"").append(tooltipStr.toString()).append("\">");
            return resStr.toString();
        }

        /**
         * Merges pairs of columns named in Join elements. Rows and m_columnIndex must already be
         * filled. Row 0 is joined with the title style and the other rows treat NO_DATA_AVAILABLE
         * specially.
         */
        protected void applyJoins()
            throws TopazSiteException
        {
            Element join = (Element)m_tableTag.getElementsByTagName("Joins").item(0);
            if(join == null)
                return;
            NodeList joins = join.getElementsByTagName("Join");
            int numOfJoins = joins.getLength();
            for(int i = 0; i < numOfJoins; i++)
            {
                Element joinNext = (Element)joins.item(i);
                String joinValues = joinNext.getAttribute("columns");
                if(joinValues.length() == 0)
                {
                    TopazSiteSystemOut.warn("Wrong xml definition columns attribute must be defined");
                } else
                {
                    String pattern = joinNext.getAttribute("pattern");
                    if(pattern.length() == 0)
                        pattern = " ";
                    // Only the first two names are used, and the columns attribute must name at
                    // least two, or StringTokenizer throws NoSuchElementException.
                    StringTokenizer joinValuesTokens = new StringTokenizer(joinValues, ",");
                    String column1 = joinValuesTokens.nextToken();
                    String column2 = joinValuesTokens.nextToken();
                    int colunmNumber1 = m_columnIndex.indexOf(column1);
                    int colunmNumber2 = m_columnIndex.indexOf(column2);
                    // A join naming a column absent from m_columnIndex is skipped without a
                    // message.
                    if(colunmNumber2 >= 0 && colunmNumber1 >= 0)
                    {
                        m_table.joinCells(0, colunmNumber1, colunmNumber2, pattern, "titlerow");
                        for(int j = 1; j < m_table.getRowNumber(); j++)
                            m_table.joinCells(j, colunmNumber1, colunmNumber2, pattern, null, NO_DATA_AVAILABLE);

                        // Example: [Profile, Min, Max] with join "Min,Max" becomes [Profile,
                        // "Min,Max"], so later joins see the shifted positions.
                        m_columnIndex.setElementAt((new StringBuffer()).append(column1).append(",").append(column2).toString(), colunmNumber1);
                        m_columnIndex.remove(column2);
                    }
                }
            }

        }

        /**
         * Reads a row value by header name; a missing header yields the localized no-data text
         * when ifTurnToResource is set, or "n/a" otherwise.
         */
        protected String getStringByKeyName(String headerKeyName, NodeList cellValues, boolean ifTurnToResource)
            throws TopazSiteException
        {
            int i = getItemNumByName(headerKeyName);
            if(i == -1)
                if(ifTurnToResource)
                    return NO_DATA_AVAILABLE;
                else
                    return "n/a";
            else
                return XMLUtil.getText(cellValues.item(i));
        }

        /**
         * Maps each order token's position to the first header index whose name matches ignoring
         * case, or -1. Example: header [Time, Profile, Avg] and order "Avg,Foo,Time" give {0:2,
         * 1:-1, 2:0}. An empty or single-space order leaves the map empty.
         */
        protected void createOrderTable(String order)
            throws TopazSiteException
        {
            // order must not be null, since length() is called on it first.
            if(order.length() == 0 || order.equalsIgnoreCase("") || order.equalsIgnoreCase(" "))
                return;
            int numOfLvalues = m_headerLValues.getLength();
            if(order != null && order.length() != 0)
            {
                StringTokenizer orderTokens = new StringTokenizer(order, ",");
                int indexOfValue = -1;
                int countToken = orderTokens.countTokens();
                for(int i = 0; i < countToken; i++)
                {
                    String nextOrderValue = orderTokens.nextToken();
                    indexOfValue = -1;
                    for(int j = 0; j < numOfLvalues; j++)
                    {
                        if(!XMLUtil.getText(m_headerLValues.item(j)).equalsIgnoreCase(nextOrderValue))
                            continue;
                        indexOfValue = j;
                        break;
                    }

                    if(indexOfValue == -1)
                        TopazSiteSystemOut.debug((new StringBuffer()).append("Value not found in xml data string:").append(nextOrderValue).toString());
                    m_valuesOrder.put(new Integer(i), new Integer(indexOfValue));
                }

            } else
            {
                for(int i = 0; i < numOfLvalues; i++)
                    m_valuesOrder.put(new Integer(i), new Integer(i));

            }
        }

        protected String getDimName()
        {
            return m_dimName;
        }

        /**
         * Prefers a "<dim> Name" column, then "<dim>Name", then the dimension column itself.
         * Example: dimension "Location" with header "LocationName" gives "LocationName".
         */
        protected String getDimDisplayedName()
        {
            String tryedName = (new StringBuffer()).append(getDimName()).append(" Name").toString();
            if(getItemNumByName(tryedName) == -1)
            {
                tryedName = (new StringBuffer()).append(getDimName()).append("Name").toString();
                if(getItemNumByName(tryedName) == -1)
                    tryedName = getDimName();
            }
            return tryedName;
        }

        protected int getDimNumber()
        {
            return m_dimNumber;
        }

        protected void setDimNumber(int dimNum)
        {
            m_dimNumber = dimNum;
        }

        /**
         * A later Action with the same key replaces an earlier one. Keys such as "Column",
         * "Column,<header>", "Cells", "TimeRow" and "ColumnCrossProfile" are looked up by the
         * writers.
         */
        private void setActions(NodeList actions)
        {
            if(actions != null)
            {
                int numOfActions = actions.getLength();
                for(int i = 0; i < numOfActions; i++)
                {
                    Element action = (Element)actions.item(i);
                    DrillDownDefinition actionDef = new DrillDownDefinition(action);
                    String tableTarget = action.getAttribute("tableTarget");
                    String keyName = action.getAttribute("keyName");
                    if(!keyName.equalsIgnoreCase(""))
                        m_tableActions.put((new StringBuffer()).append(tableTarget).append(",").append(keyName).toString(), actionDef);
                    else
                        m_tableActions.put(tableTarget, actionDef);
                }

            }
        }

        private void setLimitStrings(NodeList limitStrings)
        {
            if(limitStrings != null)
            {
                for(int i = 0; i < limitStrings.getLength(); i++)
                {
                    Element limitString = (Element)limitStrings.item(i);
                    String sLimitInPF = limitString.getAttribute("limitInPrinterFriendly");
                    // In printer-friendly mode, a LimitString marked
                    // limitInPrinterFriendly="false" is ignored, so that text is shown at full
                    // length.
                    if(getPrinterFriendly() && sLimitInPF != null && sLimitInPF.equals("false"))
                        continue;
                    String type = limitString.getAttribute("type");
                    String keyName = limitString.getAttribute("keyName");
                    // A LimitString without a type is dropped.
                    if(!type.equalsIgnoreCase(""))
                        if(!keyName.equalsIgnoreCase(""))
                            m_tableLimitStrings.put((new StringBuffer()).append(type).append(",").append(keyName).toString(), limitString);
                        else
                            m_tableLimitStrings.put(type, limitString);
                }

            }
        }

        protected abstract int addFirstRow()
            throws TopazSiteException;

        protected String getReportId()
        {
            return m_reportId;
        }

        /**
         * values are row elements; each row's LValue at the header's index is parsed as a float.
         * Example: "3.5", "n/a", "7" give 7. The result starts at 0, so empty or all-negative
         * input returns 0.
         */
        protected float getMaxValue(String headerKey, NodeList values)
            throws TopazSiteException
        {
            int resTimeOrder = getItemNumByName(headerKey);
            // An unknown header name is an error rather than a zero result.
            if(resTimeOrder == -1)
                throw new TopazSiteException((new StringBuffer()).append("can't get header key:").append(headerKey).toString());
            NodeList rows = values;
            float maxValue = 0.0F;
            int numOfRows = rows.getLength();
            for(int i = 0; i < numOfRows; i++)
            {
                String nextTimeValue = "";
                try
                {
                    Element node = (Element)rows.item(i);
                    Node rowLValue = node.getElementsByTagName("LValue").item(resTimeOrder);
                    nextTimeValue = XMLUtil.getText(rowLValue);
                    if(!nextTimeValue.equalsIgnoreCase("n/a"))
                    {
                        float cur_value = Float.parseFloat(nextTimeValue);
                        if(cur_value > maxValue)
                            maxValue = cur_value;
                    }
                }
                catch(Exception e)
                {
                    // Empty and "n/a" texts that fail to parse are skipped; any other unparsable
                    // text raises TopazSiteException with the row number.
                    if(!nextTimeValue.equalsIgnoreCase("") && !nextTimeValue.equalsIgnoreCase("n/a"))
                        throw new TopazSiteException((new StringBuffer()).append("failed get max value:").append(headerKey).append(" row number:").append(i).toString());
                }
            }

            return maxValue;
        }

        public abstract String getHTML()
            throws TopazSiteException;

        /**
         * Matches table types ignoring case and returns a simple class name without a package;
         * "tbdRawData" also maps to TrBreakSummaryHelper. An unknown type raises
         * TopazSiteException.
         */
        public static String getClassNameByTableType(String tableType)
            throws TopazSiteException
        {
            String className = null;
            if(tableType.equalsIgnoreCase("overTime"))
                className = "OverTimeTableHelper";
            if(tableType.equalsIgnoreCase("aimOverTime"))
                className = "AIMOverTimeHelper";
            else
            if(tableType.equalsIgnoreCase("simpleTable"))
                className = "SimpleTableHelper";
            else
            if(tableType.equalsIgnoreCase("IBMRawData"))
                className = "IBMRawDataHelper";
            else
            if(tableType.equalsIgnoreCase("performanceMatrix"))
                className = "PerformanceMatrixHelper";
            else
            if(tableType.equalsIgnoreCase("alertLog"))
                className = "AlertLogTableHelper";
            else
            if(tableType.equalsIgnoreCase("crossProfileAnalisys"))
                className = "CrossProfileMatrix";
            else
            if(tableType.equalsIgnoreCase("alertDetails"))
                className = "AlertDetailsHelper";
            else
            if(tableType.equalsIgnoreCase("trBreakSummary") || tableType.equalsIgnoreCase("tbdRawData"))
                className = "TrBreakSummaryHelper";
            else
            if(tableType.equalsIgnoreCase("prioritizedTrBreakSummary"))
                className = "PrioritizedTrBreakSummaryHelper";
            else
            if(tableType.equalsIgnoreCase("trAppSrvBreakSummary"))
                className = "AppSrvTrBreakSummaryHelper";
            else
            if(tableType.equalsIgnoreCase("trJ2eePerformance"))
                className = "J2eePerformanceReportHelper";
            else
            if(tableType.equalsIgnoreCase("trJ2eePerformanceMethod"))
                className = "J2eePerformanceMethodReportHelper";
            else
            if(tableType.equalsIgnoreCase("trJ2eePerformanceOverServer"))
                className = "J2eePerformanceOverServer";
            else
            if(tableType.equalsIgnoreCase("j2eeAvailabilityMatrix"))
                className = "J2eeAvailabilityMatrixHelper";
            else
            if(tableType.equalsIgnoreCase("webTrace"))
                className = "WebTraceTableHelper";
            else
            if(tableType.equalsIgnoreCase("webTraceMeasurement"))
                className = "WebTraceMeasurement";
            else
            if(tableType.equalsIgnoreCase("aimMeasurement"))
                className = "AIMMeasurementsTableHelper";
            else
            if(tableType.equalsIgnoreCase("multiFlatView"))
                className = "MultiFlatViewHelper";
            else
            if(tableType.equalsIgnoreCase("webRoute"))
                className = "WebRoute";
            else
            if(tableType.equalsIgnoreCase("scaleTable"))
                className = "ScaleTableHelper";
            else
            if(tableType.equalsIgnoreCase("pcbdTable"))
                className = "PCBDTableHelper";
            else
            if(tableType.equalsIgnoreCase("trBDOverTime"))
                className = "TBOverTimeHelper";
            else
            if(tableType.equalsIgnoreCase("OnlineDataTableHelper"))
                className = "OnlineDataTableHelper";
            else
            if(tableType.equalsIgnoreCase("mailSummary"))
                className = "MailReportSummaryTable";
            else
            if(tableType.equalsIgnoreCase("aimSummary"))
                className = "AIMSummaryTableHelper";
            else
            if(tableType.equalsIgnoreCase("IgnoreExtremeValuesTable"))
                className = "IgnoreExtremeValuesHelper";
            else
            if(tableType.equalsIgnoreCase("pcbdSimpleTable"))
                className = "PCBDSimpleTable";
            else
            if(tableType.equalsIgnoreCase("crossProfileAnalisys"))
                className = "CrossProfileMatrix";
            if(className == null)
                throw new TopazSiteException((new StringBuffer()).append("can't get table helper instance for table type:").append(tableType).toString());
            else
                return className;
        }

        /**
         * Closes the table with a separator row spanning colNumber columns.
         */
        protected void addLastRow(int colNumber)
            throws TopazSiteException
        {
            addLineRow(colNumber);
        }

        /**
         * The separator is a 6-pixel row holding one white cell with a dotted image that spans
         * colNumber columns.
         */
        private void addLine(HTMLTable.HTMLTableRow row, int colNumber)
            throws TopazSiteException
        {
            row.setProperty("height", "6");
            String imgstr = (new StringBuffer()).append("<img height=\"2\" alt=\" \" width=\"100%\" src=\"").append(m_baseImgURL).append("Imgs/dots/dot_blue669.gif\">").toString();
            HTMLTable.HTMLTableCell lastcell = m_table.addCellToRow(imgstr, row);
            lastcell.setIsHasColumnHeader(false);
            lastcell.setProperty("colspan", (new StringBuffer()).append("").append(colNumber).toString());
            lastcell.setProperty("bgcolor", "white");
        }

        /**
         * Appends at the end because the insertion index equals the current row count.
         */
        protected HTMLTable.HTMLTableRow addLineRow(int colNumber)
            throws TopazSiteException
        {
            return addLineRow(colNumber, m_table.getRowNumber());
        }

        protected HTMLTable.HTMLTableRow addLineRow(int colNumber, int lineRowIndex)
            throws TopazSiteException
        {
            HTMLTable.HTMLTableRow row = m_table.addRowAt(lineRowIndex);
            addLine(row, colNumber);
            return row;
        }

        /**
         * True only when the header exists and the row's value for it is not "n/a".
         */
        protected boolean doCheckForValue(String checkForHeaderName, NodeList cellValues)
            throws TopazSiteException
        {
            int checkForIndex = getItemNumByName(checkForHeaderName);
            if(checkForIndex >= 0)
            {
                String checkForValue = XMLUtil.getText(cellValues.item(checkForIndex));
                if(checkForValue.equalsIgnoreCase("n/a"))
                    return false;
                else
                    return true;
            } else
            {
                return false;
            }
        }

        /**
         * If checkForHeaderName names a column with a value, returns true. Otherwise it is read as
         * a number and compared with the keyValue column. Example: checkFor "0" and keyName
         * "Errors": "3" gives true, while "0" or "n/a" give false.
         */
        protected boolean doCheckForValue(String checkForHeaderName, String keyValue, NodeList cellValues)
            throws TopazSiteException
        {
            if(!doCheckForValue(checkForHeaderName, cellValues))
            {
                String checkForValue = getStringByKeyName(keyValue, cellValues, false);
                if(!checkForValue.equalsIgnoreCase("n/a"))
                    try
                    {
                        float fl = Float.parseFloat(checkForHeaderName);
                        float checkForValueFl = Float.parseFloat(checkForValue);
                        if(checkForValueFl != fl)
                            return true;
                    }
                    catch(NumberFormatException e)
                    {
                        TopazSiteSystemOut.debug("can't apply action check for:unknown value");
                    }
                return false;
            } else
            {
                return true;
            }
        }

        /**
         * Example result: "javascript:var ev=new ReportEvent(); ... ev.restore='true';" followed
         * by the addUserEvent text and ";" when set, then " drilldown(ev);". Returns null whenever
         * getCellEvent declines.
         */
        protected String getCellLinkText(NodeList cellValues, DrillDownDefinition actionDef)
            throws TopazSiteException
        {
            String cellEvent = getCellEvent(cellValues, actionDef);
            if(cellEvent == null)
                return null;
            StringBuffer res = new StringBuffer("");
            res.append("javascript:").append(cellEvent);
            if(actionDef.m_userDefinedEvent.length() > 0)
                res.append((new StringBuffer()).append(actionDef.m_userDefinedEvent).append(";").toString());
            res.append(" drilldown(").append(getEventName()).append(");");
            return res.toString();
        }

        /**
         * A Table element uses the variable "ev"; other element names get "<name>_ev", so events
         * of differently named table elements use separate variables.
         */
        protected String getEventName()
        {
            String tableName = m_tableTag.getNodeName();
            if(tableName.equals("Table"))
                return "ev";
            else
                return (new StringBuffer()).append(tableName).append("_ev").toString();
        }

        /**
         * Builds the JavaScript statements that fill a ReportEvent for one row, or returns null
         * when the checkFor gate fails, a RUNTIME_VIEW_BY name cannot be resolved, or a time-based
         * target lacks a Time column.
         */
        protected String getCellEvent(NodeList cellValues, DrillDownDefinition actionDef)
            throws TopazSiteException
        {
            if(actionDef.m_checkForValue.length() > 0 && !doCheckForValue(actionDef.m_checkForValue, actionDef.m_keyName, cellValues))
                return null;
            // Defaults are written into the shared definition, so later rows using the same action
            // see the filled-in report name, request fields and display frame.
            if(actionDef.m_reportName.length() == 0)
                actionDef.m_reportName = m_reportId;
            // Without explicit request fields the dimension column becomes the filter field;
            // RUNTIME_VIEW_BY is resolved from the measurement instead.
            if(actionDef.m_requestFields.length() == 0 && m_dimNumber >= 0)
            {
                actionDef.m_requestFields = getHeaderKeyName(m_dimNumber);
            } else
            {
                if(actionDef.m_requestFields.equalsIgnoreCase("RUNTIME_VIEW_BY"))
                {
                    String filterName = TopazSiteUtilLib.getFilterNameByViewBy(m_measurementID);
                    if(filterName == null)
                        return null;
                    else
                        actionDef.m_requestFields = filterName;
                }
            }
            if(actionDef.m_displayFrame.length() == 0)
                actionDef.m_displayFrame = "displayFrame";
            String eventName = getEventName();
            Vector fields = StringFormat.getTokenVector(actionDef.m_requestFields, ",");
            // RUNTIME_VIEW_BY as the report name is replaced by the analysis report for the
            // measurement, also inside the user event text.
            if(actionDef.m_reportName.equalsIgnoreCase("RUNTIME_VIEW_BY"))
            {
                String newReportName = TopazSiteUtilLib.getAnalysisReportNameByViewBy(m_measurementID);
                if(newReportName == null)
                    return null;
                actionDef.m_reportName = newReportName;
                if(actionDef.m_userDefinedEvent.indexOf("RUNTIME_VIEW_BY") != -1)
                    actionDef.m_userDefinedEvent = StringUtils.replaceSubStr(actionDef.m_userDefinedEvent, "RUNTIME_VIEW_BY", newReportName);
            }
            // The Time column holds a nested Time element whose start time later feeds startTime
            // for Cells, TimeRow and updateStartTime links.
            int timeIndex = getItemNumByName("Time");
            Node timeNode = null;
            String strStartTime = null;
            if(timeIndex != -1)
            {
                timeNode = ((Element)cellValues.item(timeIndex)).getElementsByTagName("Time").item(0);
                strStartTime = StringFormat.getStartTime(timeNode);
            }
            StringBuffer res = new StringBuffer("");
            // Each property is appended as " <event>.<name>='<value>';" after the variable
            // declaration.
            res.append("var ").append(eventName).append("=new ReportEvent();");
            if(actionDef.m_activeFilters.length() > 0)
                res.append(' ').append(eventName).append(".clearFilters='true';");
            if(actionDef.m_simulateFirstCellEvent != null && actionDef.m_simulateFirstCellEvent.length() > 0)
                res.append(' ').append(eventName).append(".simulateTableFirstCellEvent='true';");
            if(actionDef.m_breakdown.length() != 0)
                res.append(' ').append(eventName).append(".breakdown='").append(actionDef.m_breakdown).append("';");
            if(actionDef.m_reportName.length() > 0)
                res.append(' ').append(eventName).append(".reportName='").append(actionDef.m_reportName).append("';");
            if(actionDef.m_displayFrame.length() > 0)
                res.append(' ').append(eventName).append(".displayFrame='").append(actionDef.m_displayFrame).append("';");
            // windowParams is emitted only together with newWindow.
            if(actionDef.m_newWindow.length() > 0)
            {
                res.append(' ').append(eventName).append(".newWindow='true';");
                if(actionDef.m_windowParams.length() > 0)
                    res.append(' ').append(eventName).append(".windowParams='").append(actionDef.m_windowParams).append("';");
            }
            // Field columns and event names pair up by position, so specialAddedFieldsEventNames
            // needs at least as many entries; columns whose value is "n/a" are skipped and the
            // rest are JavaScript-encoded.
            if(actionDef.m_specialAddedFields.length() > 0 && actionDef.m_specialAddedFieldsNames.length() > 0)
            {
                StringTokenizer specialFieldlsTokens = new StringTokenizer(actionDef.m_specialAddedFields, ",");
                StringTokenizer specialFieldsNamesTokens = new StringTokenizer(actionDef.m_specialAddedFieldsNames, ",");
                int countTokens = specialFieldlsTokens.countTokens();
                for(int i = 0; i < countTokens; i++)
                {
                    String specialField = specialFieldlsTokens.nextToken();
                    String specialFieldName = specialFieldsNamesTokens.nextToken();
                    String fieldValue = getStringByKeyName(specialField, cellValues, false);
                    if(!fieldValue.equalsIgnoreCase("n/a"))
                    {
                        res.append(' ').append(eventName).append(".");
                        res.append(specialFieldName);
                        res.append("='");
                        res.append(HTMLUtil.doJSEncoding(fieldValue));
                        res.append("';");
                    }
                }

            }
            if(actionDef.m_trackIndex.length() > 0)
                res.append(' ').append(eventName).append(".trackIndex='").append(actionDef.m_trackIndex).append("';");
            res.append(' ').append(eventName).append(".restore='true';");
            if(actionDef.m_profileFilter.length() > 0)
            {
                // The profile value is taken from the named column even when it reads "n/a".
                String profileId = getStringByKeyName(actionDef.m_profileFilter, cellValues, false);
                res.append(' ').append(eventName).append(".profile='").append(HTMLUtil.doJSEncoding(profileId)).append("';");
            }
            // Dimension text is "profile_dimId_value" per request field; for custom reports it is
            // merged with the definition's activeFilters.
            String dimValues = getDimentionValues(cellValues, fields);
            if(dimValues == null)
                TopazSiteSystemOut.debug("can't create link die to error in creating new filter ");
            else
            if(m_ifCustomReport)
                dimValues = StringUtils.mergeDimensionsWithActiveFilters(dimValues, actionDef.m_activeFilters);
            if(actionDef.m_tableTarget.equalsIgnoreCase("Column"))
            {
                // A custom report's own start time wins unless updateStartTime is "yes"; otherwise
                // startTime "RUNTIME" sends the full report range with the step as a Custom time
                // frame.
                if(m_ifCustomReport && !(m_customUserStartTime == null || m_customUserStartTime.length() <= 0) && !actionDef.m_updateStartTime.equals("yes"))
                {
                    res.append(' ').append(eventName).append(".startTime='").append(m_customUserStartTime).append("';");
                } else
                if(actionDef.m_startTime.equalsIgnoreCase("RUNTIME"))
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(m_startTime);
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(m_endTime);
                    res.append(' ').append(eventName).append(".timeFrame='Custom';");
                    res.append(' ').append(eventName).append(".startTime='").append(StringFormat.getStartTime(calendar)).append("';");
                    res.append(' ').append(eventName).append(".endTime='").append(StringFormat.getStartTime(calendarEnd)).append("';");
                    res.append(' ').append(eventName).append(".stepUnit='").append(m_step.getUnit().getUnitName()).append("';");
                    res.append(' ').append(eventName).append(".stepValue='").append(m_step.getAmountOfUnits()).append("';");
                }
                // With updateStartTime "yes" the row's own time is emitted after any earlier
                // startTime, so in the script the later assignment holds.
                if(actionDef.m_updateStartTime.equalsIgnoreCase("yes"))
                    if(timeNode != null)
                    {
                        res.append(' ').append(eventName).append(".startTime='");
                        res.append(strStartTime).append("';");
                        if(actionDef.m_timeFrame.equals("RUNTIME"))
                        {
                            res.append(' ').append(eventName).append(".timeFrameUnit='").append(m_step.getUnit().getUnitName()).append("';");
                            res.append(' ').append(eventName).append(".timeFrameValue='").append(m_step.getAmountOfUnits()).append("';");
                        }
                    }
                if(dimValues != null && dimValues.length() > 0)
                    res.append(' ').append(eventName).append(".dimension='").append(HTMLUtil.doJSEncoding(dimValues)).append("';");
                // A custom report's time frame is sent as both timeFrame and timeFrameUnit with a
                // value of 1, unless the definition asks for RUNTIME.
                if(m_ifCustomReport && m_customTimeFrame.length() > 0 && !actionDef.m_timeFrame.equals("RUNTIME"))
                    res.append(' ').append(eventName).append(".timeFrame='").append(m_customTimeFrame).append("';").append(' ').append(eventName).append(".timeFrameUnit='").append(m_customTimeFrame).append("';").append(' ').append(eventName).append(".timeFrameValue='1';");
            } else
            if(actionDef.m_tableTarget.equalsIgnoreCase("Cells") || actionDef.m_tableTarget.equalsIgnoreCase("Cells5Minute"))
            {
                // Cell links need the row's time; without a Time column no link is built.
                if(timeNode == null)
                {
                    TopazSiteSystemOut.error("can't obtain Time header key for drilldown");
                    return null;
                }
                if(timeNode != null)
                {
                    res.append(' ').append(eventName).append(".startTime='").append(strStartTime).append("';");
                }
                res.append(' ').append(eventName).append(".timeFrameUnit='").append(m_step.getUnit().getUnitName()).append("';");
                res.append(' ').append(eventName).append(".timeFrameValue='").append(m_step.getAmountOfUnits()).append("';");
                if(dimValues != null)
                    res.append(' ').append(eventName).append(".dimension='").append(HTMLUtil.doJSEncoding(dimValues)).append("';");
            } else
            if(actionDef.m_tableTarget.equalsIgnoreCase("TimeRow"))
            {
                if(timeNode == null)
                {
                    TopazSiteSystemOut.error("can't obtain Time header key for drilldown");
                    return null;
                }
                if(timeNode != null)
                {
                    res.append(' ').append(eventName).append(".startTime='");
                    res.append(strStartTime).append("';");
                }
                res.append(' ').append(eventName).append(".timeFrameUnit='").append(m_step.getUnit().getUnitName()).append("';");
                res.append(' ').append(eventName).append(".timeFrameValue='").append(m_step.getAmountOfUnits()).append("';");
                // TimeRow links pass the definition's activeFilters text as the dimension instead
                // of the row's dimension values.
                if(actionDef.m_activeFilters != null && actionDef.m_activeFilters.length() > 0)
                    res.append(' ').append(eventName).append(".dimension='").append(actionDef.m_activeFilters).append("';");
            } else
            if(actionDef.m_tableTarget.equalsIgnoreCase("ColumnCrossProfile") || actionDef.m_tableTarget.equalsIgnoreCase("CellsCrossProfile"))
            {
                // Cross-profile links take the dimension column's value and send
                // "<measurement>_<value>"; only CellsCrossProfile also sends the row's time and
                // step.
                Element dimNameEl = (Element)cellValues.item(m_dimNumber);
                if(dimNameEl == null)
                    TopazSiteSystemOut.error("can't drilldown ");
                String dimName = HTMLUtil.doJSEncoding(XMLUtil.getText(dimNameEl));
                res.append(' ').append(eventName).append((new StringBuffer()).append(".multiProfileFilters='").append(m_measurementID).append("_").append(dimName).append("';").toString());
                if(timeNode != null && actionDef.m_tableTarget.equalsIgnoreCase("CellsCrossProfile"))
                {
                    res.append(' ').append(eventName).append(".startTime='");
                    res.append(strStartTime).append("';");
                    res.append(' ').append(eventName).append(".timeFrameUnit='").append(m_step.getUnit().getUnitName()).append("';");
                    res.append(' ').append(eventName).append(".timeFrameValue='").append(m_step.getAmountOfUnits()).append("';");
                }
            }
            return res.toString();
        }

        /**
         * Builds "profile_dimId_value" for each request field, joined by commas. Example: Profile
         * "12", dimension id D and value "7.0" give "12_D_7". Returns null when Profile or a field
         * column is missing, the id is unknown, or either value is "n/a".
         */
        protected String getDimentionValues(NodeList cellValues, Vector requestFields)
            throws TopazSiteException
        {
            StringBuffer filterValues = new StringBuffer("");
            for(int i = 0; i < requestFields.size(); i++)
            {
                if(i != 0)
                    filterValues.append(",");
                int profileIndex = getItemNumByName("Profile");
                if(profileIndex == -1)
                {
                    TopazSiteSystemOut.debug("can't obtain Profile header key for drilldown");
                    return null;
                }
                String profileIdStr = XMLUtil.getText(cellValues.item(profileIndex));
                int dimentionIndex = getItemNumByName((String)requestFields.elementAt(i));
                if(dimentionIndex == -1)
                {
                    TopazSiteSystemOut.debug((new StringBuffer()).append("can't obtain ").append((String)requestFields.elementAt(i)).append(" header key for drilldown").toString());
                    return null;
                }
                String dimValueStr = XMLUtil.getText(cellValues.item(dimentionIndex));
                ManagementProxy m_manProxy = this.m_manProxy;
                String dimId = ManagementProxy.getDimensionId((String)requestFields.elementAt(i));
                if(dimId == null)
                {
                    TopazSiteSystemOut.info((new StringBuffer()).append("can't find dimention type id for:").append((String)requestFields.elementAt(i)).toString());
                    return null;
                }
                if(profileIdStr.equalsIgnoreCase("n/a") || dimValueStr.equalsIgnoreCase("n/a"))
                {
                    _logger.warn("No profile id or dimension value found in xml data");
                    return null;
                }
                try
                {
                    // Numeric dimension values are cut to whole numbers, so "7.0" becomes "7";
                    // non-numeric values are kept as they are.
                    dimValueStr = (new StringBuffer()).append((long)Double.parseDouble(dimValueStr)).append("").toString();
                }
                catch(NumberFormatException e) { }
                filterValues.append((new StringBuffer()).append(profileIdStr).append("_").toString());
                filterValues.append((new StringBuffer()).append(dimId).append("_").toString());
                filterValues.append(dimValueStr);
            }

            return filterValues.toString();
        }

        /**
         * Returns null when actions are hidden or no action matches the key.
         */
        protected DrillDownDefinition getTableAction(String tableTargetName)
        {
            if(!m_hideActions)
                return (DrillDownDefinition)m_tableActions.get(tableTargetName);
            else
                return null;
        }

        protected Node getLimitString(String typeName)
        {
            return (Node)m_tableLimitStrings.get(typeName);
        }

        /**
         * Even rows use the light style and odd rows the dark style: row 0 is light, row 1 dark.
         */
        protected void addRowToTable(int rowNum)
        {
            if(rowNum % 2 == 0)
                m_table.addRow("lightrow");
            else
                m_table.addRow("darkrow");
        }

        public String getReportName()
        {
            return m_reportId;
        }

        protected String getHeaderKeyName(int order)
        {
            return XMLUtil.getText(m_headerLValues.item(order));
        }

        /**
         * Matches header names exactly and case-sensitively, unlike createOrderTable; returns -1
         * for unknown names.
         */
        protected int getItemNumByName(String headerValueName)
        {
            Integer objInt = (Integer)m_headerValuesNumbers.get(headerValueName);
            if(objInt == null)
                return -1;
            else
                return objInt.intValue();
        }

        /**
         * Adds the row's leading header cell holding the display name, or the no-data text when
         * that column is missing. The cell becomes a link when one of the actions "Column",
         * "Column,<display name>" or "ColumnCrossProfile" yields one, tried in that order.
         */
        protected void createFirstCell(NodeList cellValues, int rowNum)
            throws TopazSiteException
        {
            DrillDownDefinition action = getTableAction("Column");
            Node limitString = getLimitString("firstCell");
            int descriptionIndex = getItemNumByName("TransDescription");
            String name = getStringByKeyName(getDimDisplayedName(), cellValues, true);
            HTMLTable.HTMLTableCell cell = m_table.addCellToRow(HTMLUtil.doHTMLEncoding(name), rowNum);
            cell.setIsHeaderCell(true);
            cell.setProperty("bgcolor", "white");
            cell.setProperty("scope", "row");
            cell.setProperty("id", "firstCell");
            if(action == null)
                action = getTableAction((new StringBuffer()).append("Column,").append(getDimDisplayedName()).toString());
            if(action == null)
                action = getTableAction("ColumnCrossProfile");
            if(action != null)
            {
                String linkStr = getCellLinkText(cellValues, action);
                if(linkStr != null)
                    cell.setLinkText(linkStr);
            }
            // With a firstCell limit, printer-friendly output cuts the name to the
            // printer-friendly maximum and breaks it for HTML; screen output cuts it to
            // fixLengthTo, else the site's maxFirstCellLength, else 15.
            if(limitString != null)
            {
                if(getPrinterFriendly())
                    cell.setContent(StringUtils.breakEntityNameHTML(HTMLUtil.doHTMLEncoding(StringUtils.fixStringLength(name, getMaxEntityNameLengthPrinterFriendly()))));
                else
                {
                    String toolTipStr = "";
                    int fixLengthAttrInt = 15;
                    String fixLengthAttr = ((Element)limitString).getAttribute("fixLengthTo");
                    if(fixLengthAttr.equalsIgnoreCase(""))
                    {
                        String firstCellMaxLength = (String)TopazSite.getTopazSiteObject("maxFirstCellLength");
                        if(firstCellMaxLength != null && firstCellMaxLength.length() != 0)
                            fixLengthAttrInt = Integer.parseInt(firstCellMaxLength);
                    } else
                    {
                        fixLengthAttrInt = Integer.parseInt(fixLengthAttr);
                    }
                    cell.setContent((new StringBuffer()).append("<nobr>").append(HTMLUtil.doHTMLEncoding(StringUtils.fixStringLength(name, fixLengthAttrInt))).append("</nobr>").toString());
                    // The tooltip is the full name, or the localized click-to-filter text with
                    // $name$ replaced when the cell is a link; a description other than "n/a" is
                    // added on a new line.
                    if(action == null)
                        toolTipStr = name;
                    else
                    {
                        toolTipStr = m_strResource.getString("reports.messages.clickToFilter.name");
                        toolTipStr = StringUtils.replaceSubStr(toolTipStr, "$name$", name);
                    }
                    if(descriptionIndex != -1)
                    {
                        String description = XMLUtil.getText(cellValues.item(descriptionIndex));
                        if(!description.equalsIgnoreCase("n/a"))
                            toolTipStr = (new StringBuffer()).append(toolTipStr).append("\n").append(m_strResource.getString("reports.description.name")).append(' ').append(description).toString();
                    }
                    toolTipStr = HTMLUtil.doHTMLEncoding(toolTipStr);
                    if(!getPrinterFriendly())
                        addCellToolTipProperties(cell, toolTipStr);
                    cell.setProperty("onMouseOut", "nd();");
                }
            } else
            if(descriptionIndex != -1)
            {
                String description = XMLUtil.getText(cellValues.item(descriptionIndex));
                description = (new StringBuffer()).append(m_strResource.getString("reports.description.name")).append(description).toString();
                description = HTMLUtil.doHTMLEncoding(description);
                if(!getPrinterFriendly())
                    addCellToolTipProperties(cell, description);
            }
        }

        /**
         * Wraps the message in a tooltip with black text and border on #FFFFE1 at a wrap width of
         * 80 and attaches its mouse-over and mouse-out handlers.
         */
        protected void addCellToolTipProperties(HTMLTable.HTMLTableCell cell, String msg)
        {
            String mouse_over = ToolTipUtil.getWrapToolTip(msg, "#000000", "#FFFFE1", "#000000", 80).getOnMouseOverValue();
            String mouse_out = ToolTipUtil.getWrapToolTip(msg, "#000000", "#FFFFE1", "#000000", 80).getOnMouseOutValue();
            cell.setProperty("onMouseOver", mouse_over);
            cell.setProperty("onMouseOut", mouse_out);
        }

        /**
         * Evaluates nodeName as an XPath expression against node; any evaluation failure is
         * rethrown as TopazSiteException naming the expression.
         */
        protected NodeList getNodes(Node node, String nodeName)
            throws TopazSiteException
        {
            try
            {
                NodeList nl = xp.selectNodeList(node, nodeName);
                return nl;
            }
            catch(Exception e)
            {
                throw new TopazSiteException((new StringBuffer()).append("failed to get nodes:").append(nodeName).toString(), e);
            }
        }

        protected abstract void createCell(NodeList cellValues, int rowNum, int colNum)
            throws TopazSiteException;

        /**
         * Example: order with 5 names, 1 empty cell, 1 Join element and 1 filtered column gives 5
         * + 1 - 1 - 1 = 4.
         */
        protected int getColumnNum()
            throws TopazSiteException
        {
            return (m_valuesOrder.size() + m_numOfEmptyCells) - getNumberOfJoins() - m_filterColumns.size();
        }

        /**
         * Inserts a title row at index 0 spanning all columns, pushing existing rows down;
         * applyJoins styles row 0 as the title row, so call order decides which row that is.
         */
        protected void addTitle(String title)
            throws TopazSiteException
        {
            m_table.addRowAt(0);
            HTMLTable.HTMLTableCell cell = m_table.addCellToRow(title, 0);
            cell.setProperty("colspan", (new StringBuffer()).append(getColumnNum()).append("").toString());
            cell.setProperty("class", "titlerow");
        }

        protected abstract void setTableProp();

        /**
         * Returns the row's dimension value, or "" when no dimension column was found.
         */
        protected String getCellSpecialInfo(NodeList cellValues)
        {
            int order = getDimNumber();
            if(order == -1)
                return "";
            else
                return XMLUtil.getText(cellValues.item(order));
        }

        /**
         * Counts every Join element under the table tag, including ones applyJoins skipped because
         * a column was missing.
         */
        protected int getNumberOfJoins()
        {
            NodeList joinList = null;
            joinList = m_tableTag.getElementsByTagName("Join");
            return joinList.getLength();
        }

        /**
         * Example: fixLengthTo="30" gives 30; a missing or empty attribute gives 15, and a
         * non-numeric one logs an error and gives 15.
         */
        public static int getLengthLimit(Node nodeLimitRDL)
        {
            int fixLengthAttrInt = 15;
            if(nodeLimitRDL != null)
                try
                {
                    String fixLengthAttr = ((Element)nodeLimitRDL).getAttribute("fixLengthTo");
                    if(fixLengthAttr.length() > 0)
                        fixLengthAttrInt = Integer.parseInt(fixLengthAttr);
                }
                catch(NumberFormatException e)
                {
                    CAT.error("Wrong value of fixLengthTo attribite in RDL, LimitString element");
                }
            return fixLengthAttrInt;
        }

        public boolean getPrinterFriendly()
        {
            return m_printerFriendly;
        }

        /**
         * Changing the flag after construction affects tooltips and first-cell text, but not the
         * properties and limit strings already chosen in the constructor.
         */
        public void setPrinterFriendly(boolean isPrinterFriendly)
        {
            m_printerFriendly = isPrinterFriendly;
        }

        public boolean getHideActions()
        {
            return m_hideActions;
        }

        public void setHideActions(boolean bHideActions)
        {
            m_hideActions = bHideActions;
        }

        /**
         * Assigns the logger and the static final constants declared without initializers above.
         */
        static 
        {
            CAT = LogFactory.getEasyLog(ReportTableHelper.class);
            LIMIT_STRING_DEFAULT_SIZE = String.valueOf(15);
            LIMIT_STRING_TYPE_FIRSTCELL = "firstCell";
            LIMIT_STRING_TYPE_COLUMN = "Column";
            TABLE_ACTION_ROW_TIME = "TimeRow";
            TABLE_ACTION_COLUMN = "Column";
            TABLE_ACTION_CELLS = "Cells";
            TABLE_ACTION_CELLS_DEPEND = "Cells5Minute";
            TABLE_ACTION_CELLS_CROSS_PROFILE = "CellsCrossProfile";
            REPORT_TARGET_DISPLAY_FRAME = "displayFrame";
            REPORT_TARGET_NEW_WINDOW = "newWindow";
            EMPTY_FILTER_KEYS = new String[0];
        }

        /**
         * Separate logger used by getDimentionValues for missing profile or dimension values.
         */
        private static Log _logger = LogFactory.getEasyLog(ReportTableHelper.class);


}
