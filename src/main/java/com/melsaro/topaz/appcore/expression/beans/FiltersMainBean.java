/*
 * Holds the per-user state of the filters UI, such as data type, view mode, name filter and user
 * and customer ids, and offers static helpers for the filter pages. At class load it reads the
 * operation definitions from filters_config.properties in the configuration directory, localizes
 * their names through the Filters bundle and keeps the resulting UIOperation array for every
 * caller. The other helpers pick row styles, restore a Base64-encoded session sent as a request
 * parameter and build an HTML-encoded tooltip that lists expression references.
 */
package com.melsaro.topaz.appcore.expression.beans;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionReferencesInfo;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.webinfra.session.Base64Encoder;
import com.melsaro.topaz.webinfra.session.SessionHolder;
import com.melsaro.topaz.webinfra.utils.HTMLUtil;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * this class is the main Form Bean for filters UI. stores
 * all data that is related to filters
 */
public class FiltersMainBean implements Serializable {

	private String m_dataType;
	private String m_viewBy = null;
	private String m_nameFilter = null;
	private static final String CONF_PATH = TopazConfiguration.getTopazConfigurationDir() + "/filters_config.properties";
	protected static final Log LOG = LogFactory.getEasyLog(FiltersMainBean.class);
	/**
	 * Filled during class initialization, so CONF_PATH and LOG must stay declared above this line
	 * or the loader would read them as null; holds null when loading failed.
	 */
	private static UIOperation[] m_operationsList = loadListOfOperations();
	
	public static final String FILTERS_CONTEXT_NAME = "/filters";
	public static final String FILTERS_RESOURCE_NAME = "Filters";
	public static final String FILTER_VALIDATOR_NAME = "com.melsaro.topaz.appcore.expression.facades.FilterValidator";
	public static final String FILTER_VALIDATOR_PATH = "uicomponents/filters/FilterValidator.jsp";
	
	public static final String VIEW_BY_NAME = "Name";
	public static final String VIEW_BY_CATEGORIES = "Category";
	public static final String DEFAULT_VIEW_BY = VIEW_BY_NAME;
	

	public String getNameFilter() {
		return m_nameFilter;
	}
	public void setNameFilter(String nameFilter) {
		m_nameFilter = nameFilter;
	}

	private int m_userID;

	public int getUserID() {
		return m_userID;
	}
	public void setUserID(int userID) {
		this.m_userID = userID;
	}
	
	private int m_customerID;	
	
	/**
	 * @return the customerID
	 */
	public int getCustomerID() {
		return m_customerID;
	}
	/**
	 * @param customerID the customerID to set
	 */
	public void setCustomerID(int customerID) {
		this.m_customerID = customerID;
	}


	/**
	 * @return the viewBy
	 */
	public String getViewBy() {
		return m_viewBy;
	}

	/**
	 * @param viewBy
	 *            the viewBy to set
	 */
	public void setViewBy(String viewBy) {
		m_viewBy = viewBy;
	}
	
	/**
	 * @return the m_dataType
	 */
	public String getDataType() {
		return m_dataType;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(String dataType) {
		m_dataType = dataType;
	}

	/**
	 * Return the string representing the class for the row  
	 */
	public static String getRowStyle(int index)
	{
		// Alternates row classes: indexes 0, 2 and 4 get table_lightrow and 1 and 3 get
		// table_darkrow; a negative odd index also leaves a nonzero remainder and gets the dark
		// style.
		if(index % 2 == 0)
		return "table_lightrow";

		return "table_darkrow";
	}
	
	
	/**
	 * @return list of operations available for current expression creation
	 */
	public static UIOperation[] getListOfOperations()
	{
		// Returns the shared static array itself, so a change one caller makes to it is seen by
		// every other caller.
		return m_operationsList;
	}
	
	public static UIOperation[] getListOfCustomFiltersOps()
	{
	        List lOps = new ArrayList();
	        for (int i = 0; i < m_operationsList.length; i++) {
	            UIOperation op = m_operationsList[i];
	            // Only operations whose configuration has a non-empty className are kept, in
	            // configuration order.
	            if (op.getCustomClassName() != null)
	                lOps.add(op);
            }
	        UIOperation[] custOps = new UIOperation[lOps.size()];
	        lOps.toArray(custOps);
		return custOps;
	}
	
	/**
	 * Reads base 64 encoded session object from request and 
	 * puts it into session
	 */
	public static void buildSession(HttpServletRequest request,HttpSession sourceSession)
	{
		try
		{
			HttpSession destSession = request.getSession(false);
			
			String encodedSession = request.getParameter("base64_session");
			// Without the base64_session parameter nothing is written; a failure while decoding or
			// writing is only logged, so callers get no signal.
			if(encodedSession != null)
			{
    				SessionHolder sh = (SessionHolder)Base64Encoder.decode(encodedSession);
					sh.writeSession(destSession);
			}
		}
		catch(Exception e)
		{
			LOG.error("failed to build session",e);
		}
		
	}
	
	
	
	
	/**
	 * Loads list of operations from filters_config.properties file
	 */
	private  static UIOperation[] loadListOfOperations() 
	{
		try
		{
			Properties pr = new Properties();
			try
			{
				// A missing or unreadable file is only logged here; the empty Properties then make
				// the operation.number parse below fail, and the outer catch returns null.
				FileInputStream in = new FileInputStream(CONF_PATH);
				pr.load(in);
			}
			catch(Exception e)
			{
				LOG.error("failed to read filters properties",e);
			}
			
			ResourceBundle rs = ResourceBundle.getBundle(FILTERS_RESOURCE_NAME);
			
			{
				int numOfOprs = Integer.parseInt(pr.getProperty("operation.number"));
				UIOperation[] ops = new UIOperation [numOfOprs];
				
				for(int i=0;i<numOfOprs;i++)
				{
					String operName;	
					try
					{
						// The shown name is looked up as operation.names plus the raw name, e.g.
						// raw name contains uses key operation.names.contains; when that key is
						// missing the raw name is shown.
						operName = rs.getString("operation.names." + pr.getProperty("operation"+i+".name"));
					}
					catch(MissingResourceException ex)
					{
						operName = pr.getProperty("operation"+i+".name");
					}
					
					final String operType = pr.getProperty("operation"+i+".type");
					final String ifValuesButton = pr.getProperty("operation"+i+".enableValuesButton");
					final String ifMultiParamters = pr.getProperty("operation"+i+".multiParamaters");
					final String className = pr.getProperty("operation"+i+".className");	
					
					//type integer to get
					StringTokenizer tokens = new StringTokenizer(operType,",");
					
					// Comma-separated type tokens map in order to FilterBean constants, e.g.
					// number,string gives NUMBER_TYPE then STRING_TYPE; an unrecognized token is
					// logged and does not advance j.
					int[] iTypes = new int[tokens.countTokens()];
					
					int j=0;
					while(tokens.hasMoreElements())
					{
						int type;
						String nextType = tokens.nextToken();
						
						if(nextType.equals("number"))
						type = FilterBean.NUMBER_TYPE;
						else
						if(nextType.equals("string"))
						type = FilterBean.STRING_TYPE;
						else
						{
							LOG.error("not supported operation type:" + operType);
							continue;
						}
						
						iTypes[j]= type;
						j++;
					}
					
					ops[i] = new UIOperation(operName,iTypes);
					
					LOG.debug("new operation loaded:" + operName + " types:" + iTypes) ;
					
					// Only the exact lowercase value true turns a flag on; a missing or other
					// value keeps the UIOperation default of false.
					if(ifValuesButton != null && ifValuesButton.equals("true"))
					ops[i].setIsValuesButtonEnabled(true);
					
					if(ifMultiParamters != null && ifMultiParamters.equals("true"))
					ops[i].setMultiParameters(true);
					if(className != null && className.length() > 0)
					{
					    ops[i].setCustomClassName(className);
					}
				}
				
				return ops;
			}
		}
		catch(Exception e)
		{
			// Any exception, such as a missing or non-numeric operation count, discards every
			// operation parsed so far.
			LOG.error("failed to read filters properties",e);
			return null;
		}
	}
	
	/**
	 * return references tooltip for UI
	 * @param info
	 * @return tooltip or empty string
	 */
	public static String getReferencesTooltip(ExpressionReferencesInfo info)
	{
		if(info == null)
		return "";
		
		ResourceBundle rs = ResourceBundle.getBundle(FILTERS_RESOURCE_NAME);
		String sDesc = rs.getString("title.entity.description");
		final Iterator it = info.getReferences().iterator();
		StringBuffer buf = new StringBuffer();
		
		while(it.hasNext())
		{
			final ExpressionReferencesInfo.ExpressionReference ref = (ExpressionReferencesInfo.ExpressionReference)it.next();
			// Each reference adds the localized description label, a colon, its description and a
			// blank line; the finished text is HTML-encoded once before it is returned.
			buf.append(sDesc).append(":").append(ref.getDescription()).append("\n\n");
		}
		
		return HTMLUtil.doHTMLEncoding(buf.toString());
	}
	
}
