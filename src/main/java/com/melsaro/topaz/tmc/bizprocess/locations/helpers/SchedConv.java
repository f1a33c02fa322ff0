/*
 * Converts a recurring schedule between its fields and a comma-separated text form such as "Every
 * 15 minute(s), Mon - Fri, 09:00 - 17:00, GMT+02:00". The fields are a repeat frequency in
 * minutes, an inclusive weekday span, a minute-of-day span and an optional GMT offset. toString
 * builds the text from the MessageFormat patterns in the nested string holder, and setString
 * parses it back part by part with the same patterns, returning a code from enumSetStringStatus.
 * When the GMT flag is set, the translating getters shift the stored days and minutes by the
 * difference between the schedule's GMT offset and the local bias, wrapping across midnight and
 * the week. isTimeInSchedule temporarily overrides the bias and GMT settings, checks a date
 * against the translated spans, then restores them; main runs three self-checks that print any
 * failure.
 */
package com.melsaro.topaz.tmc.bizprocess.locations.helpers;

import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SchedConv
{
	// ************************
	// * Request Data
	// ************************
	private int _nFreqMin;		// 1 minute - 7 days
	private int _nStartDay;		// Sunday - Sat
	private int _nEndDay;		// Sunday - Sat
	private int _nStartMin;		// 00:00 - 24:00
	private int _nEndMin;		// 00:00 - 24:00

	// ************************
	// * Request/Return Data
	// ************************
	private int _nGMT_Min;
	/**
	 * When true, the day and minute fields hold times in the zone given by _nGMT_Min, in minutes
	 * east of GMT; when false, setGMT keeps _nGMT_Min at INVALID_GMT_DATA and the getters return
	 * the fields untranslated.
	 */
	private boolean _bGMT_Time;
	/**
	 * Offset in minutes of the zone that the translating getters convert into; setLocalBias
	 * resolves SYSTEM_BIAS into the default zone's current offset, so this field never holds that
	 * sentinel.
	 */
	private int _nLocalBiasMin;

	// ************************
	// * Constants
	// ************************

	private static class scheduleStrings {

		/**
		 * ChoiceFormat pattern mapping the Calendar weekday numbers 1 to 7 to three-letter names;
		 * it both formats a day number and parses a name back into its number.
		 */
		public static final String DAY_CHOICE_PATTERN = (

			String.valueOf(Calendar.SUNDAY) + "#Sun|" +
			String.valueOf(Calendar.MONDAY) + "#Mon|" +
			String.valueOf(Calendar.TUESDAY) + "#Tue|" +
			String.valueOf(Calendar.WEDNESDAY) + "#Wed|" +
			String.valueOf(Calendar.THURSDAY) + "#Thu|" +
			String.valueOf(Calendar.FRIDAY) + "#Fri|" +
			String.valueOf(Calendar.SATURDAY) + "#Sat|"
		);

		/**
		 * The three frequency patterns share one argument array: index 0 is total minutes, 1 is
		 * whole hours and 2 is leftover minutes, so 90 minutes formats as "Every 1:30 hour(s)"
		 * through FREQ_HOURS_MINUTES.
		 */
		public static final String FREQ_MINUTES = "Every {0,number} minute(s)";
		public static final String FREQ_HOURS = "Every {1,number} hour(s)";
		public static final String FREQ_HOURS_MINUTES = "Every {1,number}:{2,number,00} hour(s)";
		public static final String ALL_WEEK = "all week";
		public static final String DAY_SPAN = (
			"{0,choice," + DAY_CHOICE_PATTERN +
			"} - {1,choice," + DAY_CHOICE_PATTERN + "}");
		public static final String ONE_DAY = (
			"{0,choice," + DAY_CHOICE_PATTERN +
			"}");
		public static final String ALL_DAY = "all day";
		public static final String TIME_SPAN = "{0,number,00}:{1,number,00} - {2,number,00}:{3,number,00}";
		/**
		 * The +00;-00 subpatterns force a sign on the hour, so an offset of 330 minutes formats as
		 * GMT+05:30.
		 */
		public static final String GMT = "GMT{0,number,+00;-00}:{1,number,00}";
		public static final String GMT_0 = "GMT";
		public static final String COMMA_SPACE = ", ";
		public static final String COMMA = ",";
		public static final String INVALID_SCHEDULE_DATA = "Invalid schedule data";
	}
	// ************************
	// * Static Members
	// ************************
	public static final int DAY_MINUTES = 1440;
	public static final int INVALID_DATA = -1;
	public static final int MIN_FREQ = 1;
	/**
	 * 10080 minutes, one week.
	 */
	public static final int MAX_FREQ = 7 * DAY_MINUTES;
	public static final int MIN_HOUR = 0;
	public static final int MAX_HOUR = DAY_MINUTES;

	//############################################################
	// * GMT Extensions
	//############################################################
	public static final int MAX_GMT = 13*60;
	/**
	 * Allowed offsets run from -720 (GMT-12:00) to 780 (GMT+13:00).
	 */
	public static final int MIN_GMT = -12*60;

	//!!!!!!!!!!!!!!
	// * Reserved Values

	// * Invalid GMT Data
	public static final int INVALID_GMT_DATA = MIN_GMT - 1;
	//!!!!!!!!!!!!!!

	// ************************
	// * Enumerations
	// ************************

	// * Set String return codes
	public static class enumSetStringStatus
	{
		/**
		 * Codes returned by setString; the first part that fails decides the code, checked in the
		 * order frequency, day span, time span, GMT.
		 */
		public static final int SUCCESS = 0;
		public static final int INVALID_SCHEDULE_DATA = 1;
		public static final int INVALID_FREQUENCY = 2;
		public static final int MISSING_DAY_SPAN = 3;
		public static final int INVALID_DAY_SPAN = 4;
		public static final int MISSING_TIME_SPAN = 5;
		public static final int INVALID_TIME_SPAN = 6;
		public static final int INVALID_GMT = 7;
	}

	/**
	 * -722, one below INVALID_GMT_DATA (-721) and two below MIN_GMT, so neither sentinel lies in
	 * the allowed offset range; passing it to setLocalBias reads the bias from the default
	 * Calendar.
	 */
	public static final int SYSTEM_BIAS = INVALID_GMT_DATA-1;

	/**
	 * Frequency, days and minutes stay at zero and GMT stays off, so toString returns the invalid
	 * marker until the setters or setString fill them in.
	 */
	public SchedConv()
	{
		//############################################################
		// * GMT Extensions
		//############################################################

		// Default to Local Bias
		setLocalBias(SYSTEM_BIAS);
	}

	public SchedConv(
		int nFreqMin, int nStartDay, int nEndDay, int nStartMin, int nEndMin, boolean bGMT_Time, int nGMT_Min, int nLocalBiasMin)
	{
		//############################################################
		// * GMT Extensions
		//############################################################

		setGMT(bGMT_Time, nGMT_Min);

		//############################################################
		// * System Bias
		//############################################################
		setLocalBias(nLocalBiasMin);

		// Each setter throws IllegalArgumentException on an out-of-range value, so a bad argument
		// ends construction after the GMT and bias fields have already been set.
		setFreqMin(nFreqMin);
		setStartDay(nStartDay);
		setEndDay(nEndDay);
		setStartMin(nStartMin);
		setEndMin(nEndMin);
	}

	public SchedConv(
		int nFreqMin, int nStartDay, int nEndDay, int nStartMin, int nEndMin, boolean bGMT_Time, int nGMT_Min)
	{
		//############################################################
		// * GMT Extensions
		//############################################################

		this(nFreqMin, nStartDay, nEndDay, nStartMin, nEndMin, bGMT_Time, nGMT_Min, SYSTEM_BIAS);
	}

	public SchedConv(int nFreqMin, int nStartDay, int nEndDay, int nStartMin, int nEndMin)
	{
		// With GMT off, the days and minutes are used exactly as given.
		this(nFreqMin, nStartDay, nEndDay, nStartMin, nEndMin, false, INVALID_GMT_DATA);
	}

 	public SchedConv(String sSchedule) throws IllegalArgumentException
	{
		if (null == sSchedule) throw new IllegalArgumentException();

		//############################################################
		// * System Bias
		//############################################################
		setLocalBias(SYSTEM_BIAS);
		// The status code from setString is dropped here; a string that fails partway leaves the
		// parts parsed before the failure set and the later fields at zero.
		setString(sSchedule);
	}

	/**
	 * Copies the stored values (getters called with false) and the resolved bias, so the copy
	 * translates exactly as the source does.
	 */
	public SchedConv(SchedConv scSchedule) {
		setGMT(scSchedule.isGMT_Time(), scSchedule.getGMT_Min());

		//############################################################
		// * System Bias
		//############################################################
		setLocalBias(scSchedule.getLocalBias());

		setFreqMin(scSchedule.getFreqMin());
		setStartDay(scSchedule.getStartDay(false));
		setEndDay(scSchedule.getEndDay(false));
		setStartMin(scSchedule.getStartMin(false));
		setEndMin(scSchedule.getEndMin(false));
	}

	// equals methods call ToString(). If ToString() formalizes formating, then these need to call a method to get a formalized formated string.
	public boolean equals(SchedConv scSchedule) {
		// Compares through toString, so two schedules are equal when their formatted text matches
		// ignoring case; both methods overload rather than override equals(Object).
		return equals(scSchedule.toString());
	}

	public boolean equals(String sSchedule) {
		return toString().equalsIgnoreCase(sSchedule);
	}

	public int getFreqMin() {
		return _nFreqMin;
	}

	public void setFreqMin(int nFreqMin) {
		if ((nFreqMin < MIN_FREQ)
			|| (nFreqMin > MAX_FREQ)
			)
			throw new IllegalArgumentException();

		_nFreqMin = nFreqMin;
	}

	//############################################################
	// * GMT Extensions
	//############################################################

	public int getStartDay(boolean bTranslateIfGMT) {
		// With GMT on, returns the start day shifted into the local bias; for example, Mon 23:00
		// stored at GMT with a local bias of 120 becomes Tue.
		if (bTranslateIfGMT && _bGMT_Time)
			return _translateDay(_nStartDay, _nStartMin);

		return _nStartDay;
	}

	public int getStartDay() {
		return getStartDay(true);
	}

	public void setStartDay(int nStartDay) {
		if ((nStartDay < Calendar.SUNDAY)
			|| (nStartDay > Calendar.SATURDAY)
			)
			throw new IllegalArgumentException();

		_nStartDay = nStartDay;
	}

	public int getEndDay(boolean bTranslateIfGMT) {
		if (bTranslateIfGMT && _bGMT_Time)
			return _translateDay(_nEndDay, _nStartMin);

		return _nEndDay;
	}

	public int getEndDay() {
		return getEndDay(true);
	}

	public void setEndDay(int nEndDay) {
		if ((nEndDay < Calendar.SUNDAY)
			|| (nEndDay > Calendar.SATURDAY)
			)
			throw new IllegalArgumentException();

		_nEndDay = nEndDay;
	}

	public int getStartMin(boolean bTranslateIfGMT) {
		// The translated minute is wrapped into 0..1439; for example, 1380 with a shift of +120
		// gives 1500 - 1440 = 60.
		if (bTranslateIfGMT && _bGMT_Time)
			return _translateMin(_nStartDay, _nStartMin);

		return _nStartMin;
	}

	public int getStartMin() {
		return getStartMin(true);
	}

	public void setStartMin(int nStartMin) {
		if ((nStartMin < MIN_HOUR)
			|| (nStartMin > MAX_HOUR)
			)
			throw new IllegalArgumentException();

		_nStartMin = nStartMin;
	}

	public int getEndMin(boolean bTranslateIfGMT) {
		if (bTranslateIfGMT && _bGMT_Time)
			return _translateMin(_nEndDay, _nEndMin);

		return _nEndMin;
	}

	public int getEndMin() {
		return getEndMin(true);
	}

	public void setEndMin(int nEndMin) {
		if ((nEndMin < MIN_HOUR)
			|| (nEndMin > MAX_HOUR)
			)
			throw new IllegalArgumentException();

		_nEndMin = nEndMin;
	}

	//############################################################
	// * GMT Extensions
	//############################################################

	public void setGMT(boolean bGMT_Time, int nGMT_Min) {
		this._bGMT_Time = bGMT_Time;

		if (bGMT_Time) {
			if ((nGMT_Min < MIN_GMT)
				|| (nGMT_Min > MAX_GMT)
				) {
				// INVALID_GMT_DATA is accepted with the flag on as a placeholder; setString uses
				// it while the GMT part is still unparsed, and toString reports the schedule
				// invalid if it stays.
				if (nGMT_Min == INVALID_GMT_DATA)
					;
				else
					throw new IllegalArgumentException();
			}

			this._nGMT_Min = nGMT_Min;
		}
		else
			this._nGMT_Min = INVALID_GMT_DATA;
	}

	public int getGMT_Min() {return this._nGMT_Min;}
	public boolean isGMT_Time() {return this._bGMT_Time;}
	public int getLocalBias() {return _nLocalBiasMin;}
	public void setLocalBias(int nLocalBiasMin) {

		// -* GMT Extensions *--------------------------------------------
		// Local Bias
		//----------------------------------------------------------------
		if (nLocalBiasMin == SYSTEM_BIAS) {
			Calendar cal = Calendar.getInstance();
			// ZONE_OFFSET and DST_OFFSET are in milliseconds and are taken at the moment of the
			// call; one hour standard plus one hour daylight gives 7200000 / 60000 = 120 minutes.
			this._nLocalBiasMin = (cal.get(Calendar.ZONE_OFFSET)
				+ cal.get(Calendar.DST_OFFSET))/(60*1000);
		}
		else
			this._nLocalBiasMin = nLocalBiasMin;
	}

	public void setLocalBias() {setLocalBias(SYSTEM_BIAS);}

	//###########################################################################
	//###########################################################################
	//###########################################################################

	public String toString() {
		// Any out-of-range field yields the fixed invalid marker instead of a partial string;
		// setString recognises that same marker and returns INVALID_SCHEDULE_DATA.
		if ( (_nFreqMin < MIN_FREQ)
			|| (_nFreqMin > MAX_FREQ)
			|| (_nStartDay < Calendar.SUNDAY)
			|| (_nStartDay > Calendar.SATURDAY)
			|| (_nEndDay < Calendar.SUNDAY)
			|| (_nEndDay > Calendar.SATURDAY)
			|| (_nStartMin < MIN_HOUR)
			|| (_nStartMin > MAX_HOUR)
			|| (_nEndMin < MIN_HOUR)
			|| (_nEndMin > MAX_HOUR)
			|| ((_bGMT_Time) && ((this._nGMT_Min < MIN_GMT)
				|| (this._nGMT_Min > MAX_GMT)))
			)
			return scheduleStrings.INVALID_SCHEDULE_DATA;

		String sSchedule = "";
		String sFreq, sDaySpan, sTimeSpan, sGMT;
		Integer[]  oArgs = {new Integer(_nFreqMin), new Integer(_nFreqMin / 60), new Integer(_nFreqMin % 60)};

		// Frequency
		if (_nFreqMin < 60) {
			sFreq = MessageFormat.format(scheduleStrings.FREQ_MINUTES, oArgs);
		}
		else {
			if ((_nFreqMin % 60) == 0) {
				sFreq = MessageFormat.format(scheduleStrings.FREQ_HOURS, oArgs);
			}
			else {
				sFreq = MessageFormat.format(scheduleStrings.FREQ_HOURS_MINUTES, oArgs);
			}
		}

		sSchedule += sFreq;

		// Day Span
		if (((_nEndDay % 7) + Calendar.SUNDAY) == _nStartDay) {
			sDaySpan = scheduleStrings.ALL_WEEK;
		}
		else if (_nStartDay == _nEndDay) {
			MessageFormat mf = new MessageFormat(scheduleStrings.ONE_DAY);
			Integer[] oDays = {new Integer(_nStartDay)};
			sDaySpan = mf.format(oDays);
		}
		else {
			MessageFormat mf = new MessageFormat(scheduleStrings.DAY_SPAN);
			Integer[] oDays = {new Integer(_nStartDay), new Integer(_nEndDay)};
			sDaySpan = mf.format(oDays);
		}

		sSchedule += scheduleStrings.COMMA_SPACE + sDaySpan;

		// Time Span
		if (((_nEndMin + 1) % SchedConv.DAY_MINUTES) == _nStartMin) {
			sTimeSpan = scheduleStrings.ALL_DAY;
		}
		else if ((_nEndMin % SchedConv.DAY_MINUTES) == _nStartMin) {
			sTimeSpan = scheduleStrings.ALL_DAY;
		}
		else {
			Integer[] oTimes = {
				new Integer(_nStartMin / 60),
				new Integer(_nStartMin % 60),
				new Integer(_nEndMin / 60),
				new Integer(_nEndMin % 60)};
			// For example, 540 and 1020 format as 09:00 - 17:00; the stored minutes are printed
			// untranslated.
			sTimeSpan = MessageFormat.format(scheduleStrings.TIME_SPAN, oTimes);
		}

		sSchedule += scheduleStrings.COMMA_SPACE + sTimeSpan;

		//############################################################
		// * GMT Extensions
		//############################################################
		// GMT
		if (this._bGMT_Time) {
			if (this._nGMT_Min == 0) {
				sGMT = scheduleStrings.GMT_0;
			}
			else {
				Integer[] oGMTTime = {
					new Integer(this._nGMT_Min / 60), new Integer(this._nGMT_Min % 60)};
				sGMT = MessageFormat.format(scheduleStrings.GMT, oGMTTime);
			}

			sSchedule += scheduleStrings.COMMA_SPACE + sGMT;
		}

		return sSchedule;
	}

	//############################################################
	// * GMT Extensions
	//############################################################

	public int setString(String sSchedule) {
		// Returns before any field is touched.
		if (null == sSchedule) return enumSetStringStatus.INVALID_SCHEDULE_DATA;

		int nPos;
		String sPart;
		MessageFormat mf;
		Object[] oValues;
		ParsePosition pp = new ParsePosition(0);

		//-#################################
		//- * Check for Invalid Schedule data.

		if (sSchedule.equals(SchedConv.scheduleStrings.INVALID_SCHEDULE_DATA))
			return enumSetStringStatus.INVALID_SCHEDULE_DATA;

		// Splits on the first comma; the text after it must be non-empty, otherwise the day span
		// is reported missing.
		nPos = sSchedule.indexOf(scheduleStrings.COMMA);
		if ((nPos == -1) || ((nPos + 1) == sSchedule.length()))
			return enumSetStringStatus.MISSING_DAY_SPAN;

		sPart = sSchedule.substring(0, nPos).trim();
		sSchedule = sSchedule.substring(nPos + 1);

		mf = new MessageFormat(scheduleStrings.FREQ_MINUTES);

		// Reset before every attempt, because a successful parse advances the position and each
		// pattern must start at the beginning of the part.
		pp.setIndex(0);
		// Patterns are tried as minutes, then hours, then hours:minutes; "Every 2 hour(s)" fails
		// the minutes pattern at "hour" and matches the second pattern.
		oValues = mf.parse(sPart, pp);

		if (oValues == null) {

			mf = new MessageFormat(scheduleStrings.FREQ_HOURS);

			pp.setIndex(0);
			oValues = mf.parse(sPart, pp);

			if (oValues == null) {
				mf = new MessageFormat(scheduleStrings.FREQ_HOURS_MINUTES);

				pp.setIndex(0);
				oValues = mf.parse(sPart, pp);

				if (oValues == null) {
					return enumSetStringStatus.INVALID_FREQUENCY;
				}

				// Number fields parse as Long. The value goes straight into the field, bypassing
				// the setFreqMin range check, so out-of-range text only shows up later when
				// toString returns the invalid marker.
				_nFreqMin = 60 * ((Long) oValues[1]).intValue() + ((Long) oValues[2]).intValue();
			}
			else {
				_nFreqMin = 60 * ((Long) oValues[1]).intValue();
			}
		}
		else {
			_nFreqMin = ((Long) oValues[0]).intValue();
		}

		// Day Span

		nPos = sSchedule.indexOf(",");

		if ((nPos == -1) || ((nPos + 1) == sSchedule.length()))
			return enumSetStringStatus.MISSING_TIME_SPAN;

		sPart = sSchedule.substring(0, nPos).trim();
		sSchedule = sSchedule.substring(nPos + 1);

		mf = new MessageFormat(scheduleStrings.DAY_SPAN);

		pp.setIndex(0);
		oValues = mf.parse(sPart, pp);

		if (oValues == null) {
			// Exact, case-sensitive match; all week is stored as Monday to Sunday, so toString's
			// wrap test turns it back into "all week".
			if (sPart.equals(scheduleStrings.ALL_WEEK)) {
				_nStartDay = Calendar.MONDAY;
				_nEndDay = Calendar.SUNDAY;
			}
			else {

				mf = new MessageFormat(scheduleStrings.ONE_DAY);

				pp.setIndex(0);
				oValues = mf.parse(sPart, pp);

				if (oValues == null) {
					return enumSetStringStatus.INVALID_DAY_SPAN;
				}

				// Choice fields parse as a Double holding the matched limit; for example, "Tue"
				// gives 3.0.
				_nStartDay = _nEndDay = ((Double) oValues[0]).intValue();
			}
		}
		else {

			_nStartDay = ((Double) oValues[0]).intValue();
			_nEndDay = ((Double) oValues[1]).intValue();
		}

		//############################################################
		// * GMT Extensions
		//############################################################

		// Time Span

		nPos = sSchedule.indexOf(scheduleStrings.COMMA);

		// A third comma means a GMT part follows; GMT mode is switched on here with the
		// placeholder offset, and the real value is filled in after the time span is parsed.
		if (nPos == -1) {
			sPart = sSchedule.trim();
			setGMT(false, INVALID_GMT_DATA);
		}
		else {
			sPart = sSchedule.substring(0, nPos).trim();
			sSchedule = sSchedule.substring(nPos + 1);
			setGMT(true, INVALID_GMT_DATA);
		}

		//##############################

		mf = new MessageFormat(scheduleStrings.TIME_SPAN);

		pp.setIndex(0);
		oValues = mf.parse(sPart, pp);

		if (oValues == null) {
			if (sPart.equals(scheduleStrings.ALL_DAY)) {
				_nStartMin = 0;
				// 0 to 1440 is the exact pair that _isTimeInSchedule treats as a reason to skip
				// the time check.
				_nEndMin = 1440;
			}
			else
				return enumSetStringStatus.INVALID_TIME_SPAN;
		}
		else {
			// For example, "09:30 - 17:00" gives 570 and 1020.
			_nStartMin = 60 * ((Long) oValues[0]).intValue() + ((Long) oValues[1]).intValue();
			_nEndMin = 60 * ((Long) oValues[2]).intValue() + ((Long) oValues[3]).intValue();
		}

		//############################################################
		// * GMT Extensions
		//############################################################

		// GMT
		if (this._bGMT_Time) {

			sPart = sSchedule.trim();

			// A bare "GMT" means offset zero, matching what toString writes for 0.
			if (sPart.equals(scheduleStrings.GMT_0)) {
				this._nGMT_Min = 0;
			}
			else {

				mf = new MessageFormat(scheduleStrings.GMT);

				pp.setIndex(0);
				oValues = mf.parse(sPart, pp);

				if (oValues == null) {
					return enumSetStringStatus.INVALID_GMT;
				}

				// For example, "GMT+05:30" parses to 5 and 30, giving 330.
				this._nGMT_Min = 60 * ((Long) oValues[0]).intValue() + ((Long) oValues[1]).intValue();
			}
		}
		else {
			this._nGMT_Min = INVALID_GMT_DATA;
		}

		// Return
		return enumSetStringStatus.SUCCESS;
	}


	//############################################################
	//############################################################
	// * Is Time in Schedule Interface
	//############################################################
	//############################################################

	public boolean isTimeInSchedule(Date date, int nDateGMT_Min, int nAgentGMT_Min)
	{
		// Current Local Bias
		int nLocalBiasMin = getLocalBias();

		// The local bias is overridden with the date's offset for the duration of the check and
		// restored below.
		setLocalBias(nDateGMT_Min);

		// Current GMT
		boolean bGMT_Time = this._bGMT_Time;

		// A schedule without its own offset is treated as being in the agent's zone; setGMT throws
		// if that offset lies outside -720..780.
		if (!bGMT_Time)
			setGMT(true, nAgentGMT_Min);

		boolean bRetVal = _isTimeInSchedule(date);

		// Reset System Bias
		setLocalBias(nLocalBiasMin);

		// Reset GMT
		if (!bGMT_Time)
			setGMT(false, INVALID_GMT_DATA);

		return bRetVal;
	}

	//############################################################
	//############################################################
	// * Private Methods
	//############################################################
	//############################################################

	//############################################################

	private int _translateDay(int nOrigDay, int nOrigMin) {
		return _translateDayMin(nOrigDay, nOrigMin, true);
	}

	private int _translateMin(int nOrigDay, int nOrigMin) {
		return _translateDayMin(nOrigDay, nOrigMin, false);
	}

	/**
	 * Shifts by the local bias minus the schedule's GMT offset. For example, GMT+02:00 with a bias
	 * of 0 moves Sun 01:00 to -60, which becomes 1380 on day 0; day 0 then normalises to ((0 - 1 +
	 * 7) % 7) + 1 = 7, Saturday.
	 */
	private int _translateDayMin(int nOrigDay, int nOrigMin, boolean bReturnDay) {
		int nNewDay;
		int nNewMin;

		if (this._bGMT_Time) {
			nNewMin = nOrigMin;
			nNewDay = nOrigDay;

			// * System Bias Extensions
			int nOffsetMin = -this._nGMT_Min + this._nLocalBiasMin;

			// * Calculate Day Shift
			nNewMin += nOffsetMin;

			// Only one day step is taken in either direction.
			if (nNewMin < 0) {
				nNewMin += DAY_MINUTES;
				nNewDay--;
			}
			else if
				(nNewMin >= DAY_MINUTES) {
				nNewMin -= DAY_MINUTES;
				nNewDay++;
			}

			// * Normalize day to be in range Sunday (1) - Saturday (7)

			nNewDay = (((nNewDay - 1) + 7) % 7) + 1;
		}
		else {
			nNewDay = nOrigDay;
			nNewMin = nOrigMin;
		}

		if (bReturnDay)
			return nNewDay;
		else
			return nNewMin;
	}

	//############################################################

	private boolean _isTimeInSchedule(Date date)
	{
		// Day

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK, and later HOUR_OF_DAY and MINUTE, are read in the default zone of this
		// Calendar, not in the offset passed to isTimeInSchedule.
		int nDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		int nStartDay = getStartDay();
		int nEndDay = getEndDay();

		// The day span includes both ends; when the end comes before the start it wraps over the
		// week, so Fri (6) to Mon (2) rejects only Tue through Thu.
		if (nStartDay < nEndDay)
		{
			if (nDayOfWeek < nStartDay || nDayOfWeek > nEndDay)
				return false;
		}
		else if (nEndDay < nStartDay)
		{
			// span wraps around the end of the week
			if (nDayOfWeek > nEndDay && nDayOfWeek < nStartDay)
				return false;
		}
		else
		{
			// Equal start and end days accept that single day only.
			if (nDayOfWeek != nStartDay)
				return false;
		}

		// Time

		if (_nStartMin != 0 || _nEndMin != 1440)
		{
			// The raw 0 - 1440 all-day pair skips this block entirely; other all-day forms, such
			// as 0 - 1439, still go through the minute test.
			int nMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);

			int nStartMin = getStartMin();
			int nEndMin = getEndMin();

			if (nStartMin < nEndMin)
			{
				// The time span includes the start minute and excludes the end; 22:00 - 06:00
				// (1320, 360) accepts 23:20 (1400) and rejects 10:00 (600).
				if (nMin < nStartMin || nMin >= nEndMin)
					return false;
			}
			else if (nEndMin < nStartMin)
			{
				// span wraps around midnight
				if (nMin >= nEndMin && nMin < nStartMin)
					return false;
			}
			else
			{
				if (nMin != nStartMin)
					return false;
			}
		}

		return true;
	}

	//###########################################################################
	// * Testing Interface - Any changes made to this class should pass these tests
	//###########################################################################


	public static void main(String args[])
	{
		// Runs three schedule strings against one fixed local time and agent offsets from -12 to
		// +12 whole hours, printing the parameters of each failed case.
		System.out.println("--- start testing Sched ---");

		Calendar myCal = Calendar.getInstance();   // get Environment (GMT Offset + DST Offset) (in minutes)
		// Current default-zone offset in minutes, passed as the date offset in tests 1 and 3.
		int timeZoneCal = (myCal.get(Calendar.ZONE_OFFSET) + myCal.get(Calendar.DST_OFFSET))/(60*1000);

		// Calendar months are zero-based, so 05 is the sixth month; the time of day is 11:33,
		// which is 693 minutes.
		GregorianCalendar gragCal = new GregorianCalendar(2002, 05, 24, 11, 33);   // June 24, 2002 11:33

		String utilDate = gragCal.getTime().toString(); // util Date. using getTime method

		// * Schedule Test 1
		//-----------------------------------------

		boolean bScheduleCalcError = false;

		//########################################
		// * Test 1:  15 minutes. All week. All Day.
		//########################################
		Date date = gragCal.getTime();

		String strSchedule = "Every 15 minute(s), all week, all day";
		Sched oSchedConv = new Sched(strSchedule);

		// All week and all day, so every agent offset is expected to be in the schedule.
		for (int i = -12; i <= 12; ++i) {
			int agentTimeZoneMinutes = (i * 60);   // pickup a time using index

			// Test function
			boolean bIsSchedule = oSchedConv.isTimeInSchedule(date, timeZoneCal, agentTimeZoneMinutes);

			if (!bIsSchedule) {
				bScheduleCalcError = true;

				String strParams = _formatScheduleParams(oSchedConv, date, timeZoneCal, agentTimeZoneMinutes);
				System.out.println("Error: Sched Test Failed." + "\n" + strParams);
			}
		}

		//########################################
		// * Test 2:  15 minutes. Mon. All Day.
		//########################################

		date = gragCal.getTime();

		strSchedule = "Every 15 minute(s), Mon, all day";
		oSchedConv = new Sched(strSchedule);

		for (int i = -12; i <= 12; ++i) {

			// Test function
			int no_gmt_offset = 0;
			int agentTimeZoneMinutes = (i * 60);   // pickup a time using index
			// The date offset is 0 here, and every agent offset except -12 hours is expected to be
			// in the schedule.
			boolean bIsSchedule = oSchedConv.isTimeInSchedule(date, no_gmt_offset, agentTimeZoneMinutes);

			if (i < -11) {
				// Only within 12 hours is ok.
				if (bIsSchedule) {
					bScheduleCalcError = true;

					String strParams = _formatScheduleParams(oSchedConv, date, no_gmt_offset, agentTimeZoneMinutes);
					System.out.println("Error: Sched Test Failed." + "\n" + strParams);
				}
			}
			else {
				if (!bIsSchedule) {
					bScheduleCalcError = true;

					String strParams = _formatScheduleParams(oSchedConv, date, no_gmt_offset, agentTimeZoneMinutes);
					System.out.println("Error: Sched Test Failed." + "\n" + strParams);
				}
			}
		}

		//########################################
		// * Test 3:  15 minutes. All Week. 12:00 - 11:00
		//########################################

		date = gragCal.getTime();

		strSchedule = "Every 15 minute(s), all week, 12:00 - 11:00";
		oSchedConv = new Sched(strSchedule);

		for (int i = -12; i <= 12; ++i) {
			int agentTimeZoneMinutes = (i * 60);   // pickup a time using index

			// Test function
			boolean bIsSchedule = oSchedConv.isTimeInSchedule(date, timeZoneCal, agentTimeZoneMinutes);

			// 12:00 - 11:00 wraps midnight and leaves out 11:00 to 11:59; with no shift, 693 falls
			// in that gap, so the test expects false only when the agent offset equals the local
			// offset.
			if (timeZoneCal == agentTimeZoneMinutes) {
				if (bIsSchedule) {
					String strParams = _formatScheduleParams(oSchedConv, date, timeZoneCal, agentTimeZoneMinutes);
					System.out.println("Error: Sched Test Failed." + "\n" + strParams);
				}
			}
			else {
				if (!bIsSchedule) {
					String strParams = _formatScheduleParams(oSchedConv, date, timeZoneCal, agentTimeZoneMinutes);
					System.out.println("Error: Sched Test Failed." + "\n" + strParams);
				}
			}
		}
	//########################################
	//########################################

	if (bScheduleCalcError) {
		System.out.println("Error: Sched Test Failed.");
	}
	else {
		System.out.println("Success: Sched Test Passed.");
	}
}

/**
 * Builds a multi-line diagnostic from the schedule text, the date in full date and time form, and
 * the two offsets as plain integers; array indices 0 to 3 match the pattern's placeholders.
 */
static public String _formatScheduleParams(Sched oSched, Date date, int nDateGMT_Min, int nAgentGMT_Min)
{
	StringBuffer sb = new StringBuffer(100);

	Object oArgs[] = {date, new Integer(nDateGMT_Min), new Integer (nAgentGMT_Min), oSched.toString()};

	String rerult = MessageFormat.format(
		"-Schedule: {3} \n" +
		"-Date: {0,date, full} {0, time} \n" +
		"-nDateGMT_Min: {1,number,integer} \n" +
		"-nAgentGMT_Min: {2,number,integer}",
		oArgs);

	return rerult;
}

}
