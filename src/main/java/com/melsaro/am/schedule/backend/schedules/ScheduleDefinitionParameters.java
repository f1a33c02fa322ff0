package com.melsaro.am.schedule.backend.schedules;

import com.melsaro.am.schedule.util.ObjectUtils;
import com.melsaro.am.schedule.util.ScheduleLogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * A parsing for the free text parameter entry, to controll
 * schedule definition parameters.
 * The parameters are whitespace separated tokens of the format
 * <code><token_type><value></code>.
 * the token type can be<code>e,c,d,h,m,o,t</code>.
 * The order of the tokens is not importance.
 *
 * some examples:
 *      <code>e30</code> - every 30
 *      <code>ew</code> - a work day
 *      <code>c1</code> - the first
 *      <code>om3</code> - occurs in month 3
 *      <code>od1,15</code> - occurs on days 1 and 15
 */
public class ScheduleDefinitionParameters {
	private static Log _cat = ScheduleLogFactory.getLog(ScheduleDefinitionParameters.class);


	// orrurrences of period type units (days is almost the minimal grant)
	private Collection occurrences;
	// the month of which the type units is occur (sort of like day of year)
	private int occurMonth;
	// how often an occurrence occurs, for example every second week...
	private int every;
	// how long in this type time unit (week, month year..) the downtime lasts
	private int durDays;
	// additional hours of the duration
	private int durHours;
	// additional minutes of the duration
	private int durMinutes;

	// which occurrence in the time cycle is meant (year, month, week...)
	private int chronology;

	// prefered time zone id
	private String timeZoneId;


	/**
	 * c'tor
	 */
	public ScheduleDefinitionParameters() {
		clean();
	}

	/**
	 * c'tor
	 */
	public ScheduleDefinitionParameters(String definitionString) {
		clean();
		initialize(definitionString);
	}

	/**
	 * parses the definition string into the parameters
	 */
	protected void initialize(String definitionString) {
		// A null or empty string leaves every parameter at its cleared value.
		if (definitionString != null && definitionString.length() > 0) {
			StringTokenizer		st = new StringTokenizer(definitionString);
			while (st.hasMoreTokens()) {
				String	token = st.nextToken();
				analizeToken(token);
			}
		}
	}

	/**
	 * analyze token
	 */
	private void analizeToken(String token) {
		// A token of one character yields an empty value, and parseInt then throws
		// NumberFormatException for the numeric keys.
		char	key = token.charAt(0); // assume the token is longer than 1 char
		String	value = token.substring(1);
		switch (key) {
			case 'c':
				setChronology(Integer.parseInt(value));
				break;
			case 'd':
				setDurDays(Integer.parseInt(value));
				break;
			// "e" takes a number or "w"; "ew" sets every to -1, the WEEK_DAY value, which encode
			// writes back as "ew".
			case 'e':
				try {
					setEvery(Integer.parseInt(value));
				}
				catch (NumberFormatException nfe) {
					if (value.equals("w")) {
						setEvery(Schedule.DAYS.WEEK_DAY.intValue());
					}
					else {
						_cat.error("cannot parse token [" + token + "]");
					}
				}
				break;
			case 'h':
				setDurHours(Integer.parseInt(value));
				break;
			case 'm':
				setDurMinutes(Integer.parseInt(value));
				break;
			// "om3" sets month 3 and "od1,15" sets days 1 and 15; any other "o" value is ignored.
			case 'o':
				if (value.startsWith("m")) {
				 	setOccurMonth(Integer.parseInt(value.substring(1)));
				}
				else if (value.startsWith("d")) {
                    // remove the d define the days start places
					setOccurrences(parseIntCollection(value.substring(1)));
				}
				break;
			// Skips two characters so "tzUTC" gives "UTC"; encode writes the "tz" prefix for this
			// reason.
			case 't':
				setTimeZoneId(token.substring(2));
				break;
			// Unknown token keys are ignored without logging.
			default:
				break;
		}
	}

	/**
	 * encoder
	 */
	public String encode() {
		// Only non-zero and non-empty fields are written, so a zero value does not survive an
		// encode and parse round trip, and the output ends with a space.
		StringBuffer	sb = new StringBuffer();

		// here are the allowed parameters that are active
		if (getEvery() > 0) {
			sb.append('e').append(getEvery()).append(' ');
		}
		else if (getEvery() < 0) {
			sb.append("ew ");
		}

		if (getChronology() != 0) {
			sb.append('c').append(getChronology()).append(' ');
		}
		if (getOccurrences() != null && getOccurrences().size() > 0) {
			sb.append("od").append(margeIntegerCollection(getOccurrences())).append(' ');
		}
		if (getOccurMonth() != 0) {
			sb.append("om").append(getOccurMonth()).append(' ');
		}
		if (getDurDays() != 0) {
			sb.append('d').append(getDurDays()).append(' ');
		}
		if (getDurHours() != 0) {
			sb.append('h').append(getDurHours()).append(' ');
		}
		if (getDurMinutes() != 0) {
			sb.append('m').append(getDurMinutes()).append(' ');
		}
		if (getTimeZoneId() != null && getTimeZoneId().length() > 0) {
			sb.append("tz").append(getTimeZoneId()).append(' ');
		}
		return sb.toString();
	}

	/**
	 * clean
	 */
	public void clean() {
		// timeZoneId is not reset here, so it outlives clean().
		occurrences = null;
		occurMonth = 0;
		every = 0;
		durDays = 0;
		durHours = 0;
		durMinutes = 0;
		chronology = 0;
	}

	/**
	 * debug utility
	 */
	public String toString() {
		StringBuffer	sb = new StringBuffer();
		if (every != 0) {
			sb.append(" every:").append(every);
		}
		if (chronology != 0) {
			sb.append(" chronology:").append(chronology);
		}
		if (occurMonth != 0) {
			sb.append(" occurMonth:").append(occurMonth);
		}
		if (occurrences != null && occurrences.size() > 0) {
			sb.append(" occurrences:").append(ObjectUtils.collection2String(occurrences));
		}
		if (durDays != 0) {
			sb.append(" duration days:").append(durDays);
		}
		if (durHours != 0) {
			sb.append(" duration hours:").append(durHours);
		}
		if (durMinutes != 0) {
			sb.append(" duration minutes:").append(durMinutes);
		}
		return sb.toString();
	}


	//
	// SETTER and GETTER
	//

	public Collection getOccurrences() {
		return occurrences;
	}

	public void setOccurrences(Collection occurrences) {
		this.occurrences = occurrences;
	}

	public int getOccurMonth() {
		return occurMonth;
	}

	public void setOccurMonth(int occurMonth) {
		this.occurMonth = occurMonth;
	}

	public int getEvery() {
		return every;
	}

	public void setEvery(int every) {
		this.every = every;
	}

	public int getDurDays() {
		return durDays;
	}

	public void setDurDays(int durDays) {
		this.durDays = durDays;
	}

	public int getDurHours() {
		return durHours;
	}

	public void setDurHours(int durHours) {
		this.durHours = durHours;
	}

	public int getDurMinutes() {
		return durMinutes;
	}

	public void setDurMinutes(int durMinutes) {
		this.durMinutes = durMinutes;
	}

	public int getChronology() {
		return chronology;
	}

	public void setChronology(int chronology) {
		this.chronology = chronology;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	/**
	 * utility method - parse string to integer collection
	 */
	private Collection parseIntCollection(String collectionAsString) {
		// Each comma-separated part must be an integer, or new Integer throws
		// NumberFormatException; "1,15" gives [1, 15].
		StringTokenizer		st = new StringTokenizer(collectionAsString, ",");
		Collection 			collection = new ArrayList();
		while (st.hasMoreTokens()) {
			collection.add(new Integer(st.nextToken()));
		}
		return collection;
	}

	/**
	 * utility method - merge integer collection to string using commas as delimiters
	 */
	private String margeIntegerCollection(Collection collection) {
		// Joins with commas and no trailing comma, e.g. [1, 15] gives "1,15", the form
		// parseIntCollection reads.
		StringBuffer Sb = new StringBuffer();
		Iterator iter = collection.iterator();
		while (iter.hasNext()) {
			Sb.append(iter.next().toString());
			if (iter.hasNext()) {
				Sb.append(",");
			}
		}

		return Sb.toString();
	}
}
