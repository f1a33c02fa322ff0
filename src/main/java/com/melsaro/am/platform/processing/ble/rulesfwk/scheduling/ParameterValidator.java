package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import java.util.Calendar;

/**
 * Range checks of the time definition parameters, in Java Calendar numbering.
 */
public class ParameterValidator {

	private ParameterValidator() {
	}

	/**
	 * A duration is valid when no part is negative and it lasts at least one minute.
	 */
	public static boolean isValidDuration(int days, int hours, int minutes) {
		// Any negative part fails, even if the total is positive.
		if (days < 0 || hours < 0 || minutes < 0) {
			return false;
		}
		// Sums in long so large day counts cannot overflow. Example: 0, 0, 0 is false; 0, 0, 1 is
		// true.
		return ((long) days * 24 * 60 + (long) hours * 60 + minutes) > 0;
	}

	public static boolean isValidDayOfWeek(int dayOfWeek) {
		// Calendar numbers SUNDAY 1 to SATURDAY 7.
		return dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.SATURDAY;
	}

	/**
	 * Weeks 1 to 5, or the last occurrence of the day in the month.
	 */
	public static boolean isValidWeekOfMonth(int weekOfMonth) {
		// LAST_DAY_OCCURRENCE_IN_MONTH is also accepted, whatever number it holds.
		return (weekOfMonth >= 1 && weekOfMonth <= 5) || weekOfMonth == ComplexTimeDef.LAST_DAY_OCCURRENCE_IN_MONTH;
	}

	/**
	 * A Java month (JANUARY 0 to DECEMBER 11), or every month.
	 */
	public static boolean isValidMonth(int month) {
		// EVERY_MONTH is also accepted, whatever number it holds.
		return (month >= Calendar.JANUARY && month <= Calendar.DECEMBER) || month == ComplexTimeDef.EVERY_MONTH;
	}
}
