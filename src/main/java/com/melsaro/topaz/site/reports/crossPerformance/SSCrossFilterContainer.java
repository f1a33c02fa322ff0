/*
 * Holds the filter state of a cross-performance report: the selected profiles, servers, monitor
 * types and measurements, two display flags, a time bar property bag, and locale-aware chart
 * formats. The session constructor builds the time bag and the formats. updateFilter then reads
 * the request: it always refreshes the time range through updateTime, and it replaces the
 * selections only when profile ids are sent. toGDECondition, getByTimeExpr and getStep turn the
 * stored state into query conditions and time bucketing. clone gives the copy its own time bag but
 * shares the selection arrays and date formats.
 */
package com.melsaro.topaz.site.reports.crossPerformance;

import com.melsaro.infra.openapi.utils.OAPIByTimeExpr;
import com.melsaro.infra.openapi.utils.OAPICondition;
import com.melsaro.infra.openapi.utils.OAPIConditionLeaf;
import com.melsaro.infra.openapi.utils.OAPIConditionNode;
import com.melsaro.infra.openapi.utils.OAPIExpression;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.gdata.GDataUtils;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.prism.MultiplierFormat;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.reports.Step;
import com.melsaro.topaz.site.reports.StepUnit;
import com.melsaro.topaz.site.utils.StringUtils;
import com.melsaro.topaz.site.utils.TimeAdapter;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;
import com.melsaro.topaz.site.utils.profile.UserSettings;
import com.melsaro.topaz.uiframework.timebar.TimeBarWrapper;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeBarPropBag;
import com.melsaro.topaz.webinfra.tags.TimeBar.TimeFrame;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SSCrossFilterContainer implements Cloneable{

	/**
	 * Request parameter names read by updateFilter; each selection parameter carries a
	 * comma-separated list.
	 */
	public static final String SELECTED_PROFILE_NAMES = "selectedProfiles";

	public static final String SELECTED_PROFILE_IDS = "selectedProfileIds";

	public static final String SELECTED_SERVER_NAMES = "selectedServers";

	public static final String SELECTED_MONITOR_NAMES ="selectedMonitorTypes";

	public static final String SELECTED_MEASUREMENT_NAMES ="selectedMeasurement";

	/**
	 * This flag and SHOW_TABLE are tested only for presence, so any value, even an empty one, sets
	 * the flag to true.
	 */
	public static final String CONSOLIDATE_GRAPH ="consolidateGraphs";

	public static final String SHOW_TABLE =  "showTable";

	/**
	 * The value is a comma list of from date, to date, time frame, step value and step unit, in
	 * that order, as updateTime expects.
	 */
	public static final String TIME_BAR = "timeBar";

	/**
	 * Time range, step and zone of the report; it is replaced by createTimePropertyBag and changed
	 * in place by updateTime and setTime.
	 */
	private TimeBarPropBag _propBag;

	private String[] _profileNames;

	/**
	 * When no names are sent with the ids, updateFilter looks the names up from these ids.
	 */
	private String[] _profileIds;

	private String[] _servers;

	private String[] _monTypes;

	private String[] _measurements;

	private boolean _isConsolidate;

	private boolean _showTable;

	/*format related fields*/
	private String _datePattern;

	private Format _dateFormat;

	private Format _dateHourFormat;

	private Format _dateDayFormat;

	private NumberFormat _numberFormat;

	/**
	 * 24 * 60 * 60 * 1000; getChartDateFormat uses it as the limit for a short report range.
	 */
	private static long MS_IN_DAY = 86400000;

	private static Log _log = LogFactory.getEasyLog(SSCrossFilterContainer.class);

	/**
	 * Used by clone, which sets every copied field afterwards; the date pattern and formats stay
	 * null until assigned.
	 */
	public SSCrossFilterContainer(){
		_propBag = new TimeBarPropBag();
		_isConsolidate = true;
		_showTable = false;
		_dateFormat = null;
	}

	/**
	 * Constructor
	 * @param session http session
	 * @param us user settings data
	 */
	public SSCrossFilterContainer(HttpSession session, UserSettings us){
		_isConsolidate = true;
		_showTable = false;
		_dateFormat = null;
		_datePattern = LocalTopazDateFormat.getTopazDatePattern(us.getUserLocale(), 13);
		createTimePropertyBag(session, us);
		initFormats(us);
	}

	/**
	 * init date and number formats
	 * @param us the user settings
	 */
	private synchronized void initFormats(UserSettings us){
		// init graph date format
		DateFormat preDateFormat = LocalTopazDateFormat.getTopazDateFormatForChart(us.getUserLocale(), us.getUserTimeZone(), 
																					1);
		// The three date formats are rebuilt on every call, so getChartDateFormat picks up the
		// current locale and time zone of the user passed in.
		_dateFormat = new MultiplierFormat(preDateFormat, 1000.0);
		preDateFormat = LocalTopazDateFormat.getTopazDateFormatForChart(us.getUserLocale(), us.getUserTimeZone(), 
																			2);
		_dateHourFormat = new MultiplierFormat(preDateFormat, 1000.0);

		preDateFormat = LocalTopazDateFormat.getTopazDateFormatForChart(us.getUserLocale(), us.getUserTimeZone(), 
																		3);
		_dateDayFormat = new MultiplierFormat(preDateFormat, 1000.0);

		// Unlike the date formats, the number format is built once and keeps the first locale it
		// saw; it always shows three decimals, so 2.5 prints as 2.500 in an English locale.
		if (_numberFormat == null) {
			_numberFormat = NumberFormat.getNumberInstance(us.getUserLocale());
			_numberFormat.setMinimumFractionDigits(3);
			_numberFormat.setMaximumFractionDigits(3);
		}

	}

	/**
	 * creates the timebar property bag
	 * @param session the http session
	 * @param us user settings
	 */
	public void createTimePropertyBag(HttpSession session, UserSettings us){
		//get the property bag from the session
		_propBag = TimeBarWrapper.createPropBag(session, us.getUserTimeZone());
		//change the maximum units number
		int maxDataPoints = TopazSiteUtilLib.getTopazDiagnosticSettingInt("com.melsaro.topaz.site.reports.ss_cross_performance.max.units.number", 1, _log);
		// -1 is treated as unset and replaced by 31 columns.
		if (maxDataPoints == -1){
			maxDataPoints = Integer.parseInt("31");
		}
		// Taking the maximum means the setting can only raise the bag's column limit: a setting of
		// 31 with a bag limit of 50 keeps 50.
		maxDataPoints = Math.max(maxDataPoints, _propBag.getMaxColumns());
		_propBag.setMaxColumns(maxDataPoints);
	}

	/**
	 * Builds a new bag field by field so a clone can change its time range without touching this
	 * one; step unit and time frame are looked up again by name and id, and a null source bag
	 * gives null.
	 */
	private TimeBarPropBag copyTimePropertyBag(){
		if (_propBag == null){
			return null;
		}

		TimeBarPropBag propBag = new TimeBarPropBag();
		if (_propBag.getDefaultStepUnit() != null){
			propBag.setDefaultStepUnit(TimeBarPropBag.StepUnit.getStepUnit(_propBag.getDefaultStepUnit().getUnitName()));
		}
		propBag.setDefaultStepValue(_propBag.getDefaultStepValue());
		if (_propBag.getDefaultTimeFrame() != null){
			propBag.setDefaultTimeFrame(TimeFrame.getTimeFrame(_propBag.getDefaultTimeFrame().getId()));
		}
		propBag.setEndDate(_propBag.getEndDate());
		propBag.setLocale(_propBag.getLocale());
		propBag.setMaxColumns(_propBag.getMaxColumns());
		propBag.setMinBucketSize(_propBag.getMinBucketSize());
		propBag.setNOW(_propBag.getUserTime());
		propBag.setRealTimeDuration(_propBag.getRealTimeDuration());
		propBag.setShowSeconds(_propBag.getShowSeconds());
		propBag.setStartDate(_propBag.getStartDate());
		propBag.setTimeZone(_propBag.getTimeZone());

		return propBag;
	}

	public TimeBarPropBag getTimeBarPropBag(){
		return _propBag;
	}

	public String getDatePattern() {
		return _datePattern;
	}

	/**
	* get the proper date format according to the step unit
	* (low step unit - get the hours and minutes)
	* (big step unit - get the days)
	 * @return Format
	 */
	public Format getChartDateFormat(UserSettings us) {

		// Example: a 12-hour range with MINUTE steps gets the hour format, the same steps over 3
		// days get the general format, and any other unit, or none, gets the day format.
		initFormats(us);
		TimeBarPropBag.StepUnit stepUnit = _propBag.getDefaultStepUnit();
		long reportTimePeriod = _propBag.getEndDate() - _propBag.getStartDate();
		if (reportTimePeriod <= MS_IN_DAY &&
				(stepUnit == TimeBarPropBag.StepUnit.SECOND || stepUnit == TimeBarPropBag.StepUnit.MINUTE)){
			return _dateHourFormat;
		}
		if (stepUnit == TimeBarPropBag.StepUnit.HOUR ||
				stepUnit == TimeBarPropBag.StepUnit.DAY ||
				stepUnit == TimeBarPropBag.StepUnit.SECOND ||
				stepUnit == TimeBarPropBag.StepUnit.MINUTE)
		{
			return _dateFormat;
		}
		else {
			return _dateDayFormat;
		}
	}


	public NumberFormat getNumberFormat(UserSettings us) {
		initFormats(us);
		return _numberFormat;
	}

	/**
	 * update the bean filters
	 */
	public void updateFilter(HttpServletRequest request) throws TopazSiteException{
		// The time range is updated even when the request carries no profile ids.
		updateTime(request);
		String profileIdsParam = request.getParameter(SELECTED_PROFILE_IDS);
		// Without profile ids, the whole previous selection and both flags are kept.
		if (profileIdsParam != null){
			_profileIds = StringUtils.split(profileIdsParam, ",");
			String profileNamesParam = request.getParameter(SELECTED_PROFILE_NAMES);
			if (profileNamesParam != null){
				_profileNames = StringUtils.split(profileNamesParam, ",");
			}
			else{
				ManagementProxy mp = new ManagementProxy(request);
				// A non-numeric id makes parseInt throw NumberFormatException before the proxy is
				// called.
				int[] profIds = new int[_profileIds.length];
				for (int i = 0; i < profIds.length; i++){
					profIds[i] = Integer.parseInt(_profileIds[i]);
				}
				try {
					_profileNames = mp.getProfileNamesById(profIds);
				}
				catch (Exception e) {
					_log.error("failed to get profile Names ", e);
					// Any lookup failure is logged and rethrown wrapped, leaving the new ids
					// stored without matching names.
					throw new TopazSiteException("failed to get profile Names ", e);
				}
			}
			String serverParam = request.getParameter(SELECTED_SERVER_NAMES);
			if (serverParam != null){
				_servers = StringUtils.split(serverParam, ",");
			}
			else{
				// Once profile ids are present, a missing list clears the selection to null rather
				// than keeping the old one.
				_servers = null;
			}
			String monitorParam = request.getParameter(SELECTED_MONITOR_NAMES);
			if (monitorParam != null){
				_monTypes = StringUtils.split(monitorParam, ",");
			}
			else{
				_monTypes = null;
			}
			String measurementParam = request.getParameter(SELECTED_MEASUREMENT_NAMES);
			if (measurementParam != null){
				_measurements = StringUtils.split(measurementParam, ",");
			}
			else{
				_measurements = null;
			}
			if (request.getParameter(CONSOLIDATE_GRAPH) == null){
				_isConsolidate = false;
			}
			else{
				_isConsolidate = true;
			}
			if (request.getParameter(SHOW_TABLE) == null){
				_showTable = false;
			}
			else{
				_showTable = true;
			}
		}
	}

	public boolean isConsolidate() {
		return _isConsolidate;
	}

	public boolean showTable() {
		return _showTable;
	}


	public OAPIConditionNode toGDECondition(){
		// ANDs a half-open time range [start, end) in seconds with IN leaves on profile, monitor,
		// measurement and target; the arrays are passed unchanged, including null ones.
		OAPIConditionNode cond = new OAPIConditionNode(OAPICondition.AND);
		double[] timePeriod = getTimePeriod();
		cond.addCondition(new OAPIConditionLeaf("time_stamp", OAPICondition.GREATER_EQUAL, new double[]{timePeriod[0]}));
		cond.addCondition(new OAPIConditionLeaf("time_stamp", OAPICondition.LESS, new double[]{timePeriod[1]}));
		cond.addCondition(new OAPIConditionLeaf("profile_name", OAPICondition.IN, _profileNames));
		cond.addCondition(new OAPIConditionLeaf("szMonitorName", OAPICondition.IN, _monTypes));
		cond.addCondition(new OAPIConditionLeaf("szMeasurementName", OAPICondition.IN, _measurements));
		cond.addCondition(new OAPIConditionLeaf("szTargetName", OAPICondition.IN, _servers));
		return cond;
	}

	public String[] getProfileIds() {
		return _profileIds;
	}

	public String[] getProfileNames(){
		return _profileNames;
	}

	public String[] getSelectedServers() {
		return _servers;
	}
	public String getSelectedServersLabel(){
		return getLabel(_servers);
	}

	public String[] getSelectedMonitors() {
		return _monTypes;
	}

	public String getSelectedMonitorsLabel(){
		return getLabel(_monTypes);
	}

	public String[] getSelectedMeasurements() {
		return _measurements;
	}

	public String getSelectedMeasurementsLabel(){
		return getLabel(_measurements);
	}

	private String getLabel(String[] data){
		StringBuffer label = new StringBuffer();
		// A null selection, which happens after a request without that parameter, gives an empty
		// label.
		if (data == null){
			return label.toString();
		}
		// Joins with a comma and space, so {"a", "b"} gives "a, b" and an empty array gives "".
		for (int i = 0; i < data.length; i++){
			if (i > 0){
				label.append(", ");
			}
			label.append(data[i]);
		}
		return label.toString();
	}

	public void setProfileIds(String[] profilesIds) {
		_profileIds = profilesIds;
	}

	public void setProfileNames(String[] profileNames) {
		_profileNames = profileNames;
	}

	public void setSelectedServers(String[] servers) {
		_servers = servers;
	}

	public void setSelectedMonitors(String[] monTypes) {
		_monTypes = monTypes;
	}

	public void setSelectedMeasurements(String[] measurements) {
		_measurements = measurements;
	}

	public void setConsolidate(boolean isConsolidate) {
		_isConsolidate = isConsolidate;
	}

	public void setShowTable(boolean showTable) {
		_showTable = showTable;
	}


	public OAPIExpression getByTimeExpr(){
		// Buckets time_stamp by the step unit and count, shifted by the zone offset in hours taken
		// at the start date.
		double offset = getOffsetHours(_propBag.getStartDate(), _propBag.getTimeZoneObj());
		OAPIExpression expr = new OAPIByTimeExpr("time_stamp", getTimeStep(), _propBag.getDefaultStepValue(), offset);
		return expr;
	}

	/**
	 * Returns the difference, measured in hours, between GMT and this date's timezone setting.
	 * @param date the date
	 * @param timeZone the timezone
	 */
	private double getOffsetHours(long date, TimeZone timeZone){
	    // Keeps the fraction, so a +5:30 zone gives 5.5 and -3:30 gives -3.5; the
	    // offset is taken at the start date, so a daylight saving change inside the range is not
	    // reflected.
	    return timeZone.getOffset(date) / 3600000.0;
	}

	public double[] getTimePeriod(){
		// The division is done on longs before widening, so milliseconds are dropped: 1500 ms
		// becomes 1.0.
		return new double[]{_propBag.getStartDate() / 1000, _propBag.getEndDate() / 1000};
	}

	private void updateTime(HttpServletRequest request) throws TopazSiteException{
		String[] params = request.getParameterValues(TIME_BAR);
		ManagementProxy mp = new ManagementProxy(request);
		UserSettings us = mp.getUserSettings();
		// With no time bar parameter, or an empty list, the bag is left as it was.
		if(params == null || params.length == 0){
			return;
		}
		String[] timeBarParams = StringUtils.split(params[0], ",");
		if (timeBarParams == null || timeBarParams.length == 0){
			return;
		}
		String fromDate = timeBarParams[0];
		// The value must hold at least five fields; indexes 1 to 4 are read without a length
		// check, so fewer fields throw ArrayIndexOutOfBoundsException.
		String toDate = timeBarParams[1];
		String strTimeFrame = timeBarParams[2];
		String strStepValue = timeBarParams[3];
		String strStepUnit = timeBarParams[4];

		// update the time bar property bag
		_propBag.setDefaultTimeFrame(TimeFrame.getTimeFrame(strTimeFrame));
		// set start and end dates str
		_propBag.setStartDateStr(fromDate);
		_propBag.setEndDateStr(toDate);

		// set step unit and step value
		if (!strStepValue.equals("undefined") && !strStepUnit.equals("undefined")) {
			_propBag.setDefaultStepValue(Integer.parseInt(strStepValue));
			_propBag.setDefaultStepUnit(TimeBarPropBag.StepUnit.getStepUnit(strStepUnit));
		}

		// Runs after the bag is changed, so the navigation bar is updated with the new range; the
		// session is fetched without creating one.
		TimeAdapter.updateNavBar(request.getSession(false), _propBag, us.getUserTimeZone());
	}

	public int getTimeStep(){
		// Needs a default step unit in the bag; its name is mapped to the step code used by the
		// by-time expression.
		return GDataUtils.convertStepType(_propBag.getDefaultStepUnit().getUnitName());
	}

	public int getNumOfSteps(){
		return _propBag.getDefaultStepValue();
	}

	public Step getStep(){
		// The bag's unit name must match a StepUnit constant, or valueOf throws
		// IllegalArgumentException.
		return new Step(StepUnit.valueOf(_propBag.getDefaultStepUnit().getUnitName()), _propBag.getDefaultStepValue());
	}

	public void setTime(Date startDate, Date endDate, int step, StepUnit stepUnit, TimeZone timeZone){
		_propBag.setStartDate(startDate);
		_propBag.setEndDate(endDate);
		_propBag.setDefaultStepValue(step);
		// The report StepUnit is converted to the bag's own step unit type by its unit name.
		_propBag.setDefaultStepUnit(TimeBarPropBag.StepUnit.getStepUnit(stepUnit.getUnitName()));
		_propBag.setTimeZone(timeZone);
	}


	public Object clone(){
		SSCrossFilterContainer newObj = new SSCrossFilterContainer();
		// Only the time bag is copied; the selection arrays and date formats are shared by
		// reference with this instance.
		newObj._propBag = copyTimePropertyBag();
		newObj._profileNames = _profileNames;
		newObj._profileIds = _profileIds;
		newObj._servers = _servers;
		newObj._monTypes = _monTypes;
		newObj._measurements = _measurements;
		newObj._isConsolidate = _isConsolidate;
		newObj._showTable = _showTable;
		newObj._datePattern = _datePattern;
		newObj._dateFormat = _dateFormat;
		newObj._dateHourFormat = _dateHourFormat;
		newObj._dateDayFormat = _dateDayFormat;

		return newObj;
	}
}
