/*
 * Base for report building blocks: init checks a name and class name, finds the
 * ReportBuildingBlock element whose name attribute matches in a configuration DOM, and loads its
 * param children into params. Subclasses implement the Element-based execute and the data, image
 * and fragment accessors; the String-based execute only parses the report definition and
 * delegates. clone rebuilds an instance of the configured class by reflection and copies
 * configuration state, so it relies on init having set className first. getCSV turns the XML held
 * in data into CSV with a locale-specific date format and an optional title line.
 */
package com.melsaro.topaz.site.ReportBuildingBlock;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.dataengine.util.FormatXMLOutput;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.proxies.TSSessionProxy;
import com.melsaro.topaz.site.utils.RDLFilterHelper;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class TopazSiteReportBuildingBlock
{

	// ============================ constants ====================
	// flags mask:
	public static final int GET_DATA_FLAG = 1;
	/**
	 * Flags are distinct powers of two so callers can OR them into the execute flag argument;
	 * requesting data and an image map gives 1 | 4 = 5.
	 */
	public static final int GET_IMAGE_BYTES_FLAG = 2;
	public static final int GET_IMAGE_MAP_FLAG = 4;
	public static final int GET_APPLET_PARAMS_FLAG = 8;
	/**
	 * Error codes are sequential values for setError and getError, not bits, so they are not
	 * combined like the flags.
	 */
	public static final int ERROR_NO_DATA = 1;
	public static final int ERROR_NO_PROFILE = 2;
	public static final int ERROR_NO_GROUP_PERMISSION = 3;
	public static final int ERROR_EXTREME_VALUES_DEFINITION = 4;
	public static final int ERROR_PCBD_XML_FILE_NOT_FOUND = 5;
	public static final int ERROR_TIMEOUT = 6;
	public static final int ERROR_FAKE = 7;
	// ==================== Class variables ======================
	protected String	name;
	protected String	className;
	protected String	configurationFilesDirectory;
	/**
	 * Filled by init from param elements as name to text value; clone copies the entries into the
	 * new instance's own Properties.
	 */
	protected Properties params;
	protected long	key;
	protected String	m_sTitle = "";
	protected boolean   debugOn;
	protected Vector	profiles;
	protected String	viewByDimId;
	/**
	 * XML text read by getCSV; a null value there yields the "EMPTY RESULTS" marker.
	 */
	protected String    data;

	 /**
	  * Starts at -1, outside the ERROR_ codes 1 to 7, so it reads as no error recorded.
	  */
	 protected int error = -1;
	protected long  m_expirationTime;
	protected boolean m_ifIgnoreExtremeValues = false;

    protected boolean m_isOffline = false;

	public void ignoreExtremeValues(boolean ifToIgnore)
	{
			m_ifIgnoreExtremeValues = ifToIgnore;
	}

	public boolean getIgnoreExtremeValues()
	{
		return m_ifIgnoreExtremeValues;
	}

	// ================================ Constructor =============================

	// c'tor
	public TopazSiteReportBuildingBlock()
	{
		super();
               this.debugOn=false;
		//empty c'tor needed for reflection (creating the object dynamically)
		params = new Properties();
	}

	public long getDataViewBBKey(String bbName )
	{
		return key;
	}

	public String getTitle() {
		return m_sTitle;
	}

	public void setTitle(String sTitle) {
		m_sTitle = sTitle;
	}

	public void setProfilesInfo(Vector profiles)
	{
		this.profiles = profiles;
	}


        /**
         * Returns true when any element named Header appears anywhere in the document, at any
         * depth; rawData must not be null.
         */
        public boolean isContainsData(Document rawData) {
            NodeList header = rawData.getElementsByTagName("Header");
            if (null == header || header.getLength() == 0){
                return false;
            }
            return true;
        }
	/**
	 *
	 * @param error
	 * probably using the following :
	 *  ERROR_NO_DATA = 1;
         *  ERROR_NO_PROFILE = 2;
         *  ERROR_NO_GROUP_PERMISSION = 3;
	 */
	public void setError(int error){
		this.error = error;
	}

	public int getError(){
		return error;
	}

	public Vector getProfilesInfo()
	{
		return profiles;
	}

	public String getViewByDimId()
	{
		return viewByDimId;
	}

	public void setViewByDimId(String viewByDimId)
	{
		this.viewByDimId = viewByDimId;
	}

	// methods for returning values to outside

	public String getName()
	{
		return name;
	}

	public String getClassName()
	{
		return className;
	}

	public long getKey()
	{
		return key;
	}

    public long[] getKeys()
    {
        // Wraps the single key in a one-element array, so callers expecting several keys get
        // exactly one.
        long[] keys = new long[1];

        keys[0] = key;

        return keys;
    }

	public void setKey(long key)
	{
		this.key = key;
	}

	public void init(String name, String className, Document document, boolean debugOn) throws TopazSiteReportBuildingBlockException
	{
		// Passes a null configuration directory; the rest of init behaves the same.
		init(name, className, document, null, debugOn);
	}

	/**
	 * initialize report building block (by using xml configuration file)
	 */
	public void init(String name, String className, Document document, String configurationFilesDirectory, boolean debugOn) throws TopazSiteReportBuildingBlockException
	{
                // Null, empty and whitespace-only names all throw; for example "  " passes the
                // empty check but fails the trimmed one.
                if ((name != null) && (name.compareTo("") != 0) && (name.trim().compareTo("") != 0))
                {
                    this.name = name;
                }
                else
                {
                    throw new TopazSiteReportBuildingBlockException("Invalid report building block name : null");
                }
                if ((className != null) && (className.compareTo("") != 0) && (className.trim().compareTo("") != 0))
                {
                    this.className = className;
                }
                else
                {
                    throw new TopazSiteReportBuildingBlockException("Invalid report building block class name : null");
                }

                // Stored as given and is null when the four-argument init is used.
                this.configurationFilesDirectory = configurationFilesDirectory;

                Element reportBuildingBlocks = null;
                Element reportBuildingBlock = null;
                NodeList reportBuildingBlocksNodeList = null;

                this.debugOn = debugOn;

                try
                {
                    // Takes the first ReportBuildingBlocks element below the root; if none exists
                    // item(0) is null, the next call throws, and the catch turns that into a
                    // building block exception.
                    reportBuildingBlocks   = (Element) document.getDocumentElement().getElementsByTagName(TopazSiteReportBuildingBlockConstants.XML_REPORT_BUILDING_BLOCKS).item(0);
                    reportBuildingBlocksNodeList = reportBuildingBlocks.getElementsByTagName(TopazSiteReportBuildingBlockConstants.XML_REPORT_BUILDING_BLOCK);
                }
                catch (Exception e)
                {
                    TopazSiteSystemOut.error("Error in RBB init",e);
                    throw new TopazSiteReportBuildingBlockException("Failed to get configuration document element " + TopazSiteReportBuildingBlockConstants.XML_REPORT_BUILDING_BLOCKS + " due to exception " + e.getMessage());
                }

                try
                {
                    String reportBuildingBlockName = null;
                    // Linear, case-sensitive search that keeps the first element whose name
                    // attribute equals name, so later duplicates are ignored; an element without
                    // the attribute yields "" and cannot match a name that passed the checks
                    // above.
                    for (int i = 0; i < reportBuildingBlocksNodeList.getLength(); i++)
                    {
                        reportBuildingBlockName = ((Element)reportBuildingBlocksNodeList.item(i)).getAttribute(TopazSiteReportBuildingBlockConstants.XML_NAME_ATTRIBUTE);

                        if (reportBuildingBlockName.compareTo(name) == 0)
                        {
                            reportBuildingBlock = (Element) reportBuildingBlocksNodeList.item(i);
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    TopazSiteSystemOut.error("Error in RBB init",e);
                    throw new TopazSiteReportBuildingBlockException("Failed to read attribute name due to exception " + e.getMessage());
                }

                if (reportBuildingBlock == null)
                {
                    throw new TopazSiteReportBuildingBlockException("Report building block section " + name + " wasn't found");
                }


                try
                {
                    // get params
                    String paramName;
                    String paramValue;
                    Element param;
                    // getElementsByTagName walks all descendants, so param elements nested deeper
                    // inside the section are loaded too.
                    NodeList xmlParamsNodes = reportBuildingBlock.getElementsByTagName(TopazSiteReportBuildingBlockConstants.XML_PARAM);
                    int numberOfParams = xmlParamsNodes.getLength();

                    for (int i = 0; i < numberOfParams; i++)
                    {
                        param = (Element) xmlParamsNodes.item(i);
                        paramName = param.getAttribute(TopazSiteReportBuildingBlockConstants.XML_NAME_ATTRIBUTE);
                        paramValue = null;
                        // Takes the first child node's value, normally the text; an empty param
                        // has no child and a child element has a null value, and either case ends
                        // in an exception that is rethrown as a building block exception.
                        paramValue = param.getChildNodes().item(0).getNodeValue();
                        // A repeated param name overwrites the earlier value, so the last one in
                        // document order wins.
                        params.setProperty(paramName, paramValue);
                    }
                }
                catch (Exception e)
                {
                    TopazSiteSystemOut.error("Error in RBB init",e);
                    throw new TopazSiteReportBuildingBlockException("Failed to load report building block name parameters due to exception " + e.getMessage());
                }
	}

	/**
	 * Creates a new instance through the no-argument constructor of className rather than
	 * Object.clone. Title, error, data, expiration time, filter info and the extreme-value and
	 * offline flags are not copied and keep their defaults. Any failure, including a className of
	 * null before init, is logged and returns null.
	 */
	public Object clone()
	{
                TopazSiteReportBuildingBlock topazSiteReportBuildingBlock = null;

                try
                {
                    topazSiteReportBuildingBlock = (TopazSiteReportBuildingBlock)Class.forName(this.className).newInstance();
                    topazSiteReportBuildingBlock.debugOn = this.debugOn;
                    topazSiteReportBuildingBlock.name = this.name;
                    topazSiteReportBuildingBlock.className = this.className;
                    topazSiteReportBuildingBlock.configurationFilesDirectory = this.configurationFilesDirectory;
                    topazSiteReportBuildingBlock.params.putAll(this.params);
                    topazSiteReportBuildingBlock.key = this.key;
                    // The profiles Vector is shared by reference, unlike params, so changes to it
                    // are seen by both instances.
                    topazSiteReportBuildingBlock.profiles = this.profiles;
                    topazSiteReportBuildingBlock.viewByDimId = this.viewByDimId;
                }
                catch (Exception e)
                {
                    TopazSiteSystemOut.error("Error in RBB clone",e);
                    topazSiteReportBuildingBlock = null;
                }

                return topazSiteReportBuildingBlock;
	}

        public  void execute(int flag,
			     TSSessionProxy sessionState,
                             ManagementProxy managementProxy,
                             String reportId,
			     String reportDefinition,
                             String chartDefinition) throws TopazSiteReportBuildingBlockException
	{
           // Parses the definition once and passes both the Element and the original string to the
           // subclass.
           Element repDefEl =  XMLUtil.getXMLFromString(reportDefinition);
           execute(flag, sessionState, managementProxy, reportId, repDefEl, reportDefinition, chartDefinition);
       }


	public abstract void execute(int flag,
			     TSSessionProxy sessionState,
                             ManagementProxy managementProxy,
                             String reportId,
                             Element reportDefinitionElement,
			     String reportDefinition,
                             String chartDefinition) throws TopazSiteReportBuildingBlockException;


	public abstract int getTotalNumberOfDataFragments(TSSessionProxy sessionState);

	public abstract int getTotalNumberOfImages(TSSessionProxy sessionState);

	public abstract String getDataFragment(int orderNumber, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException;

        public boolean isOffline(){
            return m_isOffline;
        }

        public void setIsOffline(boolean isOffline){
            m_isOffline = isOffline;
        }

	public abstract String getImageMap(int orderNumber, TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException;

	public String getCSV(TSSessionProxy sessionState, ManagementProxy managementProxy) throws TopazSiteReportBuildingBlockException
	{
                String myCsv = "";
        	try
                {
                    // Returns the marker before the management proxy is used, so a null proxy is
                    // tolerated here when there is no data.
                    if (this.data == null)
                    {
                        return "EMPTY RESULTS";
                    }
                    // The date pattern comes from the user's locale setting, so the same data can
                    // give different date text for different users.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(LocalTopazDateFormat.getTopazDatePattern(managementProxy.getUserSettings().getUserLocale(), 16));
                    myCsv = FormatXMLOutput.xmlToSingleCSV(this.data, simpleDateFormat);
                        // The title goes on its own line above the CSV only when it is non-empty
                        // and the conversion produced real results; title "Sales" and CSV "a,b"
                        // give "Sales\na,b".
                        if(m_sTitle != null && !m_sTitle.equals("") && !myCsv.equals("EMPTY RESULTS"))
                        {
                                myCsv = m_sTitle + "\n" + myCsv;
                }
                }
                catch (TopazSiteException e)
                {
                    // Only TopazSiteException is wrapped here; runtime exceptions such as one from
                    // a null proxy pass through unchanged.
                    _logger.error("Failed to convert xml to csv format",e);
                    throw new TopazSiteReportBuildingBlockException("Failed to convert xml to csv format due to exception  " + e.getMessage());
		}
                return myCsv;
        }

        public abstract String getXMLData(TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException;

        public abstract Document getDOMData(TSSessionProxy sessionState) throws TopazSiteReportBuildingBlockException;

        public abstract void setDOMData(Document data);

        public long getExpirationTime()
        {
            return m_expirationTime;
        }

        public void setExpirationTime(long expirationTime)
        {
            m_expirationTime = expirationTime;
        }

        private RDLFilterHelper.PermissionFilterInfo m_filterInfo;

        public void setFilterInfo(RDLFilterHelper.PermissionFilterInfo filterInfo)
        {
            m_filterInfo = filterInfo;
        }

        public RDLFilterHelper.PermissionFilterInfo getFilterInfo()
        {
            return m_filterInfo;
        }

	/**
	 * Holds the class used to name the logger; it is still null when the static initializer on the
	 * next line runs, so loadClass always resolves it then.
	 */
	static Class topazSiteReportBuildingBlockClass;
        private static Log _logger = LogFactory.getEasyLog(topazSiteReportBuildingBlockClass == null ? (topazSiteReportBuildingBlockClass = loadClass("com.melsaro.topaz.site.ReportBuildingBlock.TopazSiteReportBuildingBlock")) : topazSiteReportBuildingBlockClass);

        /**
         * Turns a ClassNotFoundException into NoClassDefFoundError, so a failure during static
         * initialization surfaces as an error rather than a checked exception.
         */
        static  Class loadClass(String className)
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
