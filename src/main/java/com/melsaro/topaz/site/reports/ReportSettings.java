package com.melsaro.topaz.site.reports;

import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.infra.TopazSiteSystemOut;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.tags.NavBarTagHelper;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.util.XMLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ReportSettings
{
    public static final String XML_MEASUREMENT = "Measurement";
    public static final String XML_INPUT_DATA = "InputData";
    public static final String XML_TOP = "top";
    public static final String XML_TIME_DIFF = "timeDiff";
	public static final String XML_COMPLETION = "completion";

	public static final String XML_DIM_SORT = "dim_sort";
    public static final String XML_LABELS = "labels";
    
    public static final String XML_CONTINUOUS_FILTER = "ContinuousFilter";
    public static final String XML_CONTINUOUS_DATA = "ContinuousData";
    public static final String XML_REQUIRED_VALUE = "requiredValue";
    public static final String XML_TIME = "Time";
    public static final String XML_FROM = "From";
    public static final String XML_TO = "To";
    public static final String XML_YEAR = "year";
    public static final String XML_MONTH = "month";
    public static final String XML_DAY = "day";
    public static final String XML_HOUR = "hour";
    public static final String XML_MINUTE = "minute";
    public static final String XML_SECOND = "sec";
    public static final String XML_WEEK = "week";
    public static final String XML_NO = "no";
    public static final String XML_YES = "yes";
    public static final String XML_XAXIS = "XAxis";
    public static final String XML_STEP = "step";
    public static final String XML_DIMENSION_NAME = "dimension_name";
    public static final String XML_SELECTED = "selected";
    
    public static final String XML_DISCRETE_DIMENSION = "DiscreteDimension";
    public static final String XML_DISCRETE_DATA = "DiscreteData";
    public static final String XML_DISCRETE_FILTER = "DiscreteFilter";
    public static final String XML_PROFILE_FILTER = "ProfileFilter";
    public static final String XML_PROFILE_ID = "ProfileId";
	public static final String XML_FROM_RECORD_INDEX = "from";
    public static final int FAKE_DIMENSION_ID = -1;
    public static final String XML_EXCLUSIVE = "exclusive";
    
    public static final String REQUEST_ATTRIBUTE_REPORT_SETTINGS = "REPORT_SETTINGS";

	public static final String XML_ATTR_INPUTDATA_MAX_AGGR_TYPE = "max_aggregation_type";
	public static final String XML_ATTRVAL_INPUTDATA_MAX_AGGR_TYPE_DAY = "Day";
	public static final String XML_ATTRVAL_INPUTDATA_MAX_AGGR_TYPE_HOUR = "Hour";
	public static final String XML_ATTRVAL_INPUTDATA_MAX_AGGR_TYPE_RAW_DATA = "Raw Data";
	
    private String m_predefined_timeFrame = NavBarTagHelper.PREDEFINED_TIME_FRAME_CUSTOM;
    private Date m_startTime;
    private Date m_endTime;
    private HashMap m_measurements;  
    private Step m_step = null;
    private Vector m_filterEntries;
    private Vector m_selectedProfiles;
    private int m_dataFragmentSize;
	private	boolean m_useDataFragmentationFlag;
	private String m_maxAggregationType = null;
	private HashMap m_clearedFilters;

    /**
      *  Instantiate a report settings object
      *  @param startTime the begin time for the report
      *  @param endTime the end time for the report
      *  @param step the granulation step for the report
      *  @param measurements measurements for each report definition
      */
    public ReportSettings(Date startTime, Date endTime, Step step, HashMap measurements)
    {
        this.m_selectedProfiles = new Vector();
        this.m_measurements = measurements;
        this.m_filterEntries = new Vector();
        this.m_startTime = normalizeDate(startTime);
        this.m_endTime = normalizeDate(endTime);
        this.m_step = step;
		// Fragmentation starts off, and the fragment size starts at 0 until it is set.
		m_useDataFragmentationFlag = false;       
		this.m_clearedFilters = new HashMap();
    }
        
    /**
      *  Sets the list of profile ids that has been selected for this report
      *  @param profileIds the list of profile ids as Vector
      */
    public void selectProfiles(Vector profileIds)
    {
        m_selectedProfiles = profileIds;
    }
    
    /**
      *  retrieves the begin time for the report
      *  @return the begin time for the report
      */
    public Date getStartTime()
    {
        // A copy is returned so callers cannot shift the stored start time; the stored Date is the
        // caller's own object from the constructor or setter.
        return (Date)m_startTime.clone();
    }
    
    /**
     * Reinterprets the wall-clock start time in the given time zone
     * @param tz the user time zone
     * @return the start time in the user time zone, or null if it could not be parsed
     */
    public Date getStartDateForUserTimeZone(TimeZone tz)
    {
    	Date userDate = null;
        
    	try
        {
        	// The start time is formatted in the JVM default zone and the same wall-clock text is
        	// parsed again in tz. For example, 10:00:00 server time comes back as the instant that
        	// reads 10:00:00 in tz.
        	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateStr = dateFormat.format(m_startTime);
			
			dateFormat.setTimeZone(tz);
			userDate = dateFormat.parse(dateStr);
        }
        catch (ParseException e)
        {
            TopazSiteSystemOut.error("failed to parse start time", e);
        }
    	
        // Returns null when parsing fails. Callers must be able to pass null on.
        return userDate;
    }
    
    /**
      *  sets the begin time for the report
      *  @param startTime the begin time for the report
      */
    public void setStartTime(Date startTime)
    {
        m_startTime = normalizeDate(startTime);
    }

    /**
      *  sets the end time for the report
      *  @param endTime the end time for the report
      */
    public void setEndTime(Date endTime)
    {
        m_endTime = normalizeDate(endTime);
    }
    
    /**
     * Truncates the date to whole seconds
     * @param date
     * @return
     */
    private Date normalizeDate(Date date)
    {
        long dateNormalized = date.getTime();
        // Drops the millisecond part, e.g. 1234567 ms becomes 1234000 ms. The Date passed in is
        // changed in place and is the same object that gets stored.
        dateNormalized = dateNormalized - (dateNormalized % 1000);
        date.setTime(dateNormalized);
        return date;
    }

    /**
      *  retrieves the end time for the report
      *  @return the end time for the report
      */
    public Date getEndTime()
    {
        return (Date)m_endTime.clone();
    }
    
    /**
     *  sets the granulation step for the report
     *  @param step the granulation step for the report
     */
    public void setStep(Step step)
    {
        this.m_step = step;
    }

    /**
      *  retrieves the granulation step for the report
      *  @return the granulation step for the report
      */
    public Step getStep()
    {
        return m_step;
    }
    
    /**
     * Sets the Time Frame type
     * @param timeFrame
     */
    public void setPredefinedTimeFrame(String timeFrame)
    {
        m_predefined_timeFrame = timeFrame;
    }

    /**
     * Gets the predefined time frame
     * @return
     */
    public String getPredefinedTimeFrame()
    {
        return m_predefined_timeFrame;
    }
    
   /**
   *  retrieves the fragmentation flag for the report
   *  @return the fragmentation flag for the report
   */ 
	public boolean getUseDataFragmentationFlag()
	{
		return m_useDataFragmentationFlag;
	}
    
	/**
   *  sets the fragmentation flag for the report
   *  @param useDataFragmentationFlag the fragmentation flag for the report
   */   
	public void setUseDataFragmentationFlag(boolean useDataFragmentationFlag)
	{
		m_useDataFragmentationFlag = useDataFragmentationFlag;
	}

    /**
    *  retrieves the fragmentation size for the report
    *  @return the fragmentation size for the report
    */
    public int getDataFragmentSize()
    {
        return m_dataFragmentSize;
    }

    /**
    *  sets the fragmentation size for the report
    *  @param dataFragmentSize the fragmentation size for the report
    */
    public void setDataFragmentSize(int dataFragmentSize)
    {
        m_dataFragmentSize = dataFragmentSize;
    }

	/**
	 *  retrieves available dimension names for a dimension group and profile id   
	 *  @param request - HttpServletRequest.  
	 *  @param dimGroupId dimension group id.
	 *  @param profileIdStr profile id.
	 *  @return the dimension names for a dimension group and profile id
	 */ 
    public Vector getFilters(HttpServletRequest request, String dimGroupId, String profileIdStr) throws TopazSiteException {
		// Only dimGroupId is checked for null. profileIdStr must parse as an int for every
		// returned profile.
		if (dimGroupId == null) {
			throw new TopazSiteException("Must supply dimGroupId - recieved null.");
		}
		
		ManagementProxy managementProxy = new ManagementProxy(request);
		Vector profIds = new Vector();
		profIds.addElement(profileIdStr);
		Vector filters = managementProxy.getProfilesInfo(profIds, dimGroupId, request);
		Vector dimensionIds = null;

		// get the valid dimension ids for the dimension group
		dimensionIds = ManagementProxy.getDimensionIds(dimGroupId);
		// An unknown group is an error here, while inputData simply skips the discrete filters
		// when its lookup returns null.
		if (dimensionIds == null || dimensionIds.size() == 0) {
			throw new TopazSiteException("Failed to get dimension ids by group id");
		}

		for (int i = 0; i < filters.size(); i++) {
			Profile profile = (Profile) filters.elementAt(i);

			if (this.m_selectedProfiles.contains(profile.getProfileId())) {
                profile.setSelected(true);
			}
			else {
                profile.setSelected(false);
			}

			for (int j = 0; j < dimensionIds.size(); j++) {
				Vector dimValues = null;

				int dimId = Integer.parseInt((String) dimensionIds.elementAt(j));
				int profileId = Integer.parseInt(profile.getProfileId());
				dimValues = profile.getDimension((String) dimensionIds.elementAt(j));

				// The cleared flag is read before the empty-values check, but it is only used when
				// the dimension has values.
				boolean clearedFilters = this.getClearFiltersFlag(request,profileId,dimId);

				if ((dimValues == null) || (dimValues.size() <= 0)) {
					continue;
				}

				for (int k = 0; k < dimValues.size(); k++) {
					Dimension dimValue = (Dimension) dimValues.elementAt(k);

					// A cleared pair shows every value as active. Otherwise a value is active only
					// if an equal ReportFilterEntry is in the current filter list.
					if (clearedFilters) {
						dimValue.setActive(true);
					}
					else {
						ReportFilterEntry reportFilterEntry = new ReportFilterEntry(profile.getProfileId(), dimValue.getDimId(), dimValue.getValId());
						if (m_filterEntries.contains(reportFilterEntry)) {
							dimValue.setActive(true);
						}
						else {
							dimValue.setActive(false);
						}
					}
				}
			}
		}

		return filters;
	}

	public Vector getFilters(HttpServletRequest request, String dimGroupId, int profileType) throws TopazSiteException {
		ManagementProxy managementProxy = new ManagementProxy(request);
		
		// Resolves the active profile for the type and then reuses the id-based lookup.
		return this.getFilters(request, dimGroupId, String.valueOf(managementProxy.getActiveProfile(profileType))); 
	}

    /**
     * retrieves the filter entries for a dimension
     * @return Vector of dimension entires of the dimension filter
     */
    public Vector getDimFilters()
    {
        return m_filterEntries;
    }
    
    /**
     * sets the selected entries for a dimension
     * @throws TopazSiteException 
     * @param filterEntries filter entries for a dimension
     */
    public void setDimFilters(HttpServletRequest request, Vector filterEntries, boolean removeClearFilters) throws TopazSiteException {
    	// Every pair that has an entry is marked as not cleared before the list is replaced.
    	// Otherwise getFilters would still report all of its values as active. The list is stored
    	// as given and is not copied.
    	for (int i = 0; i < filterEntries.size(); i++) {
        	ReportFilterEntry entry = (ReportFilterEntry)filterEntries.get(i);
        	
        	setClearFiltersFlag(request, Integer.parseInt(entry.getProfileId()), Integer.parseInt(entry.getDimensionId()), false);
        }

    	m_filterEntries = filterEntries;
    }
    
    /**
     * removes all filter entries of the given profile and dimension
     * @param profileId
     * @param dimId
     */
    public void clearDimFromFilters(int profileId, int dimId) {
    	// A new Vector is built rather than removing in place. Entries whose ids are not numeric
    	// make parseInt throw.
    	Vector newFilterEntries = new Vector();
    	
        for (int i = 0; i<m_filterEntries.size();i++) {
        	ReportFilterEntry entry= (ReportFilterEntry)m_filterEntries.get(i);
            
            if( (Integer.parseInt(entry.getDimensionId()) != dimId) || (Integer.parseInt(entry.getProfileId()) != profileId) ) {
            	newFilterEntries.add(entry);
            }
        }
        
        m_filterEntries = newFilterEntries;
    }

    /**
      *  retrieves a list of all the measurements for the report.
      *  @param dimGroup the dimension group name
      *  @return the list of all the measurements for the report.
      */
    public String[] getMeasurements(String dimGroup)
    {
        // Returns null for a group with no stored measurements. The stored array is returned
        // without copying.
        return (String[])m_measurements.get(dimGroup);
    }
    
    public void setMeasurements(String dimGroup, String[] measurements) 
    {
    	m_measurements.put(dimGroup, measurements);
    }
    
    /**
     * construct an XML based on the report settings iformation that will describe
     * the report and will be a part of the input to the report 
     * @param request - HttpServletRequest.  
     * @param dimGroupId dimension group id.
     * @param activeProfileIds - list of profile ids.
     * @return XML Element representing the input data
     */
    public Element inputData(HttpServletRequest request, String dimGroupId, ArrayList activeProfileIds) throws TopazSiteException {
		Document inputDataDocument = null;
		ReportsManager repManager = ReportsManager.getInstance();
		String reportName = request.getParameter("reportName");
		boolean multiSelectionFlag = repManager.getMultiSelectionFlag(reportName);
		ManagementProxy managementProxy = new ManagementProxy(request);
		UserSettings userSettings = null;

		userSettings = managementProxy.getUserSettings();
		if (userSettings == null) {
			throw new TopazSiteException("Failed to obtain user settings");
		}

		// index of the first record to be drawn
		String currentIndex = request.getParameter("currentIndex");

		inputDataDocument = XMLUtil.newXMLDocument();

		Element inputDataEl = inputDataDocument.createElement(XML_INPUT_DATA);
		inputDataDocument.appendChild(inputDataEl);

		// use the user time zone difference stored in the request if present, otherwise calculate it here
		Float fUserTimeHoursDiff = (Float)request.getAttribute("USER_TIME_ZONE_DIF");
		float userTimeHoursDiff = 0;

		if (fUserTimeHoursDiff != null)
		{
			userTimeHoursDiff = fUserTimeHoursDiff.floatValue();
		}
		else
		{
			// calculate difference for the start time instead of the current time (daylight saving time)
			userTimeHoursDiff = userSettings.getUserTimeZoneHoursDiff(getStartDateForUserTimeZone(userSettings.getUserTimeZone()));

			if (repManager.ifGlobalTimeFrame(reportName))
				request.setAttribute("USER_TIME_ZONE_DIF", new Float(userTimeHoursDiff));
		}

		// The from-record index is sent only when the request carries currentIndex. Without it the
		// attribute is left out.
		if (currentIndex != null) {
			inputDataEl.setAttribute(XML_FROM_RECORD_INDEX, currentIndex);
		}

		inputDataEl.setAttribute(XML_TIME_DIFF, String.valueOf(userTimeHoursDiff));

		Calendar calendar = Calendar.getInstance();

		calendar.setTime(this.getStartTime());
		Element startTimeElt = inputDataDocument.createElement(XML_TIME);
		startTimeElt.setAttribute(XML_YEAR, Integer.toString(calendar.get(Calendar.YEAR)));
		startTimeElt.setAttribute(XML_MONTH, Integer.toString(calendar.get(Calendar.MONTH) + 1)); // jan = 0 so to have jan as 1 we add 1 to the current month
		startTimeElt.setAttribute(XML_DAY, Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
		startTimeElt.setAttribute(XML_HOUR, Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)));
		startTimeElt.setAttribute(XML_MINUTE, Integer.toString(calendar.get(Calendar.MINUTE)));
		startTimeElt.setAttribute(XML_SECOND, Integer.toString(calendar.get(Calendar.SECOND)));

		Element fromElt = inputDataDocument.createElement(XML_FROM);
		fromElt.appendChild(startTimeElt);

		calendar.setTime(this.getEndTime());

		Element endTimeElt = inputDataDocument.createElement(XML_TIME);
		endTimeElt.setAttribute(XML_YEAR, Integer.toString(calendar.get(Calendar.YEAR)));
		endTimeElt.setAttribute(XML_MONTH, Integer.toString(calendar.get(Calendar.MONTH) + 1));
		endTimeElt.setAttribute(XML_DAY, Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
		endTimeElt.setAttribute(XML_HOUR, Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)));
		endTimeElt.setAttribute(XML_MINUTE, Integer.toString(calendar.get(Calendar.MINUTE)));
		endTimeElt.setAttribute(XML_SECOND, Integer.toString(calendar.get(Calendar.SECOND)));
		// The end time is marked exclusive, so a record stamped exactly at the end is outside the
		// range.
		endTimeElt.setAttribute(XML_EXCLUSIVE, XML_YES);

		Element toElt = inputDataDocument.createElement(XML_TO);
		toElt.appendChild(endTimeElt);

		Element continuousDataElt = inputDataDocument.createElement(XML_CONTINUOUS_DATA);
		continuousDataElt.appendChild(fromElt);
		continuousDataElt.appendChild(toElt);

		Element continuousFilterElt = inputDataDocument.createElement(XML_CONTINUOUS_FILTER);
		continuousFilterElt.setAttribute(XML_DIMENSION_NAME, XML_TIME);
		continuousFilterElt.setAttribute(XML_SELECTED, XML_YES);
		continuousFilterElt.appendChild(continuousDataElt);
		inputDataDocument.getDocumentElement().appendChild(continuousFilterElt);

		// The step count goes in the element text and the unit name in the step attribute.
		Text granStepValueText = inputDataDocument.createTextNode(Integer.toString(m_step.getAmountOfUnits()));
		Element xAxisElt = inputDataDocument.createElement(XML_XAXIS);
		xAxisElt.setAttribute(XML_DIMENSION_NAME, XML_TIME);
		xAxisElt.setAttribute(XML_SELECTED, XML_YES);
		xAxisElt.setAttribute(XML_STEP, m_step.getUnit().getUnitName());
		xAxisElt.appendChild(granStepValueText);

		inputDataDocument.getDocumentElement().appendChild(xAxisElt);

		String[] measurements = null;

		measurements = (String[]) m_measurements.get(dimGroupId);

		if (measurements != null) {
			for (int i = 0; i < measurements.length; i++) {
				Element measurementElt = inputDataDocument.createElement(XML_MEASUREMENT);

				measurementElt.setAttribute(XML_DIMENSION_NAME, ManagementProxy.getDimensionName(measurements[i]));
				measurementElt.setAttribute(XML_SELECTED, XML_YES);

				inputDataDocument.getDocumentElement().appendChild(measurementElt);
			}
		}
		else {
			Element measurementElt = inputDataDocument.createElement(XML_MEASUREMENT);

			measurementElt.setAttribute(XML_DIMENSION_NAME, "undefined");
			measurementElt.setAttribute(XML_SELECTED, "no");

			inputDataDocument.getDocumentElement().appendChild(measurementElt);
		}

		String profileIdStr;
		Vector dimensionIds = null;
		int iNumOfProfiles = activeProfileIds.size();

		// A null group leaves dimensionIds null. Each profile then gets a ProfileFilter with no
		// DiscreteFilter children.
		if (dimGroupId != null) {
			dimensionIds = ManagementProxy.getDimensionIds(dimGroupId);
		}

		for (int i = 0; i < iNumOfProfiles; i++) {
			profileIdStr = activeProfileIds.get(i).toString();

			// creates the ProfileFilter element
			Element profileFilterElt = inputDataDocument.createElement(XML_PROFILE_FILTER);

			profileFilterElt.setAttribute(XML_PROFILE_ID, profileIdStr);
			profileFilterElt.setAttribute(XML_SELECTED, XML_YES);

			if (dimensionIds != null) {
				for (int j = 0; j < dimensionIds.size(); j++) {
					Vector dimValues = new Vector();
					String curDimensionId = (String) dimensionIds.elementAt(j);
					int profileId = Integer.parseInt(profileIdStr);
					int dimTypeId = Integer.parseInt(curDimensionId);

					// Reports that allow multi selection ignore the stored filter entries, so
					// their values come only from the static-filter path below. Static values are
					// never sent.
					if (dimensionIds != null && !multiSelectionFlag) {
						for (int k = 0; k < m_filterEntries.size(); k++) {
							ReportFilterEntry reportFilterEntry = (ReportFilterEntry) m_filterEntries.elementAt(k);

							if (reportFilterEntry.getProfileId().equalsIgnoreCase(profileIdStr) && reportFilterEntry.getDimensionId().equalsIgnoreCase(curDimensionId)) {
								if (!managementProxy.isDimensionValStatic(profileId, dimTypeId, reportFilterEntry.getEntryId())) {
									dimValues.add(reportFilterEntry.getEntryId());
								}
							}
						}
					}

					// if no non-static filter values were found and static filters are enabled for the
					// current profile + dimension type, read the filter values from the profiles instead
					// of the filter entries.

					if (dimValues.size() == 0 && managementProxy.isStaticFiltersEnabled(profileId, dimTypeId)) {
						Vector filters = this.getFilters(request, dimGroupId, profileIdStr);

						for(int x =0; x < filters.size(); x++){
							Profile p = (Profile)filters.elementAt(x);

							Vector profileDimValues = p.getDimension(curDimensionId); 

							for(int y =0; profileDimValues != null && y < profileDimValues.size(); y++){
								Dimension dim = (Dimension)profileDimValues.elementAt(y);

								if(dim.isActive()){
									if (!managementProxy.isDimensionValStatic(profileId, dimTypeId, dim.getValId())) {
										dimValues.add(dim.getValId());
									}
								}
							}

							// no filter value to add: add a negative value, which the other side
							// interprets as no known profile id
							if (dimValues.size() == 0)
							{
                                // The "-1" placeholder is added inside the per-profile loop as
                                // soon as dimValues is still empty. It keeps the DiscreteFilter
                                // from being dropped.
                                dimValues.add("-1"); 
							}							
						}
					}
	
					// A dimension with no values gets no DiscreteFilter, which leaves that
					// dimension unfiltered for the profile.
					if (dimValues.size() > 0) {	
						//populate maxAggregationType with raw data value as we reached here to getting user data which requires raw data tables 
						if(curDimensionId.equals("1") && 4 == managementProxy.getProfileType(profileIdStr)){							 	
							this.setMaxAggregationType(XML_ATTRVAL_INPUTDATA_MAX_AGGR_TYPE_RAW_DATA);
						 }
					
						// creates the DiscreteFilter element
						Element discreteFilterElt = inputDataDocument.createElement(XML_DISCRETE_FILTER);
	
						discreteFilterElt.setAttribute(XML_DIMENSION_NAME, ManagementProxy.getDimensionName(curDimensionId));
						discreteFilterElt.setAttribute(XML_SELECTED, XML_YES);
							
						//creates the DiscreteData element
						for (int k = 0; k < dimValues.size(); k++) {
							Text discreteDataText = inputDataDocument.createTextNode((String) dimValues.elementAt(k));
							Element discreteDataElt = inputDataDocument.createElement(XML_DISCRETE_DATA);
							discreteDataElt.appendChild(discreteDataText);
							discreteFilterElt.appendChild(discreteDataElt);
						}
						// adds the DiscreteFilter element as a subnode to the profileFilter
						profileFilterElt.appendChild(discreteFilterElt);
					}
				}
			}
							
			// adds the ProfileFilter
			inputDataDocument.getDocumentElement().appendChild(profileFilterElt);
		}
				
		// The attribute is written last because the profile loop above may set the value.
		if (this.m_maxAggregationType != null)
			inputDataEl.setAttribute(XML_ATTR_INPUTDATA_MAX_AGGR_TYPE, this.m_maxAggregationType);

        return inputDataDocument.getDocumentElement();
    }
    
    
    /**
     * Measurement arrays, filter entries and cleared flags are copied, so edits on the copy do not
     * reach this object. The Step object is shared between the two.
     */
    public Object clone()
    {
        ReportSettings reportSettings = null;
        HashMap measurements = new HashMap();
        
        if (this.m_measurements != null && this.m_measurements.size() > 0)
        {
        	Iterator iterator = m_measurements.keySet().iterator();
        	while (iterator.hasNext())
        	{
        		String key = (String)iterator.next();
        		String[] curMts = (String[])m_measurements.get(key);
        		
        		String[] mToCopy = new String[curMts.length];
        		for (int i = 0; i < curMts.length; i++)
        		{
        			mToCopy[i] = curMts[i];
        		}
        		measurements.put(key, mToCopy);
        	}
        }
        
		// New Date objects are passed because the constructor truncates and keeps the Dates it is
		// given.
		reportSettings = new ReportSettings(new Date(this.m_startTime.getTime()),new Date(this.m_endTime.getTime()),this.m_step, measurements);
        
        Vector selectedProfiles = null;        
        if (this.m_selectedProfiles != null)
        {
 			// This is a shallow Vector copy, so the profile id objects themselves are shared.
 			selectedProfiles = (Vector)this.m_selectedProfiles.clone();
        }
        
        reportSettings.m_selectedProfiles = selectedProfiles;       
        reportSettings.setDataFragmentSize(this.m_dataFragmentSize);
        
        
        Vector dimFilters = null;
        
        if (m_filterEntries != null)
        {
        	dimFilters = new Vector();
        	for(int i = 0; i < m_filterEntries.size(); i++)
            {
                ReportFilterEntry reportFilterEntry = (ReportFilterEntry)m_filterEntries.elementAt(i);
                
                dimFilters.add(reportFilterEntry.clone());
            }
        }
        
	    reportSettings.m_filterEntries = dimFilters;

	    reportSettings.m_clearedFilters = new HashMap();
	    Set keys = m_clearedFilters.keySet();
	    Iterator keysIt = keys.iterator();
	    while (keysIt.hasNext())
	    {
	    	String key = (String)keysIt.next();
	    	Boolean bVal = (Boolean)m_clearedFilters.get(key);
	    	reportSettings.m_clearedFilters.put(key, new Boolean(bVal.booleanValue()));
	    }
	    
	    reportSettings.setUseDataFragmentationFlag(m_useDataFragmentationFlag);
	    
	    if (this.m_maxAggregationType != null)
	    	reportSettings.m_maxAggregationType = this.m_maxAggregationType;

        return reportSettings;

    }

    /**
     * This function updates custom Time Frame according to passed parameters
     * 
     * This is used for absolute date custom time frame
     * 
     * if Time is defined from e.g "Last Minute" then the time frame will be "Last Minute" at ANY time chosen
     * @param timeFrame 
     * @param timeAgo
     * @param step
     * @param request
     */
    public void updateCustomTimeFrame(Step timeFrame, Step timeAgo, Step step, HttpServletRequest request) 
    {
        try
        {
        	ManagementProxy mp = new ManagementProxy(request);

			UserSettings us = mp.getUserSettings();

			//get java.util.TimeZone object
			Calendar calendarClient = Calendar.getInstance(us.getUserTimeZone());

			Calendar calendar = Calendar.getInstance();
			
			// shift the calendar by the minute difference between the user time zone and the local one
			int gmtOffsetClient = (calendarClient.get(Calendar.ZONE_OFFSET)+calendarClient.get(Calendar.DST_OFFSET))/(60*1000);
			int gmtOffsetCurrentMachine = (calendar.get(Calendar.ZONE_OFFSET)+calendar.get(Calendar.DST_OFFSET))/(60*1000);
			
			calendar.add(Calendar.MINUTE, (gmtOffsetClient - gmtOffsetCurrentMachine));
			
			// The order matters. The calendar first moves back by timeAgo to give the start.
			// timeFrame is then applied to that same calendar, so the end is measured from the
			// start rather than from now.
			timeAgo.moveCalendar(calendar, false);
			setStartTime(calendar.getTime());
			timeFrame.moveCalendar(calendar, true);
			setEndTime(calendar.getTime());
			setStep(step);
		}
        catch (TopazSiteException e) 
        {
		}
    }
    
    public void setClearFiltersFlag(HttpServletRequest request, int profileId, int dimId, boolean setFlag)
    {
    	String key = new String();
    	// The key is "dimId_profileId", e.g. dim 3 and profile 12 give "3_12". getClearFiltersFlag
    	// builds the key in the same order, and the two must stay in step.
    	key = new StringBuffer().append(String.valueOf(dimId)).append("_").append(String.valueOf(profileId)).toString();
    	
    	if (m_clearedFilters.containsKey(key))
    	{
    		m_clearedFilters.remove(key);
    	}
    		
    	m_clearedFilters.put(key, new Boolean(setFlag));
    	
    	//if we set clear flag we have to wipe off all the filters for current dimension and profile
    	if (setFlag)
    	{
    		clearDimFromFilters(profileId, dimId);
    	}
    	
    }
    
    public boolean getClearFiltersFlag(HttpServletRequest request, int profileId, int dimId)
    {
    	String key = new String();
    	key = new StringBuffer().append(String.valueOf(dimId)).append("_").append(String.valueOf(profileId)).toString();
    	
    	if (m_clearedFilters.containsKey(key))
    	{
    		return ((Boolean)m_clearedFilters.get(key)).booleanValue();
    	}
    	
    	// A profile/dimension pair with no recorded flag counts as cleared. This means getFilters
    	// marks all of its values active until setDimFilters or setClearFiltersFlag records false
    	// for it.
    	return true;
    }
    
    public void setMaxAggregationType(String maxAggregationType)
    {
    	this.m_maxAggregationType = maxAggregationType;
    }
    
    /**
     * Despite the parameter name, dimensionGroupID is compared with each entry's dimension id.
     * Matching is exact here, while inputData compares ignoring case.
     */
    public ArrayList getDimensionGroupFilterList(int profileID,String dimensionGroupID){
    	
    	ArrayList result = new ArrayList();
    	
    	String profileIDStr = Integer.toString(profileID);
    	
    	Iterator iter = this.m_filterEntries.iterator();
    	while(iter.hasNext()){
    		
    		ReportFilterEntry filter = (ReportFilterEntry)iter.next();
    		
    		if(profileIDStr.equals(filter.getProfileId()) && filter.getDimensionId().equals(dimensionGroupID))
    		{
    			result.add(filter);
    		}
    	}
    	return result;
    }
}
