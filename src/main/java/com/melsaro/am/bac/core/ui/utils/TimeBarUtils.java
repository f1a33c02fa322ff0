/*
 * Defines the time bar's view choices and the option lists for its selectors. Each string constant
 * serves both as the bundle key for a label and as a view value. The TimeBarView instances are
 * built once from the TimeBar bundle when the class loads, and every list the methods return
 * shares them. Each method assembles a fresh LinkedList of these views, or of LabelValueBean
 * entries for unit types and amounts.
 */
package com.melsaro.am.bac.core.ui.utils;

import com.melsaro.am.bac.core.ui.components.timebar.TimeBarView;

import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.struts.util.LabelValueBean;

public class TimeBarUtils {
    // Values
    public static final String CUSTOM = "custom";
    public static final String HOUR = "hour";
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String MONTH = "month";
    public static final String QUARTER = "quarter";
    public static final String YEAR = "year";
    public static final String PAST_HOUR = "pastHour";
    public static final String PAST_DAY = "pastDay";
    public static final String PAST_WEEK = "pastWeek";
    public static final String PAST_MONTH = "pastMonth";
    public static final String PAST_QUARTER = "pastQuarter";
    public static final String PAST_YEAR = "pastYear";

    // Labels
    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.melsaro.am.bac.core.ui.components.timebar.TimeBar");

    /**
     * Arguments are label, value and step, matching createTimeBarView; each calendar view steps by
     * its own unit. The bundle is read with the default locale during class initialisation, so a
     * missing key fails class loading rather than a later call.
     */
    public static final TimeBarView VIEW_CUSTOM = new TimeBarView(bundle.getString(CUSTOM), CUSTOM, CUSTOM);
    public static final TimeBarView VIEW_HOUR = new TimeBarView(bundle.getString(HOUR), HOUR, HOUR);
    public static final TimeBarView VIEW_DAY = new TimeBarView(bundle.getString(DAY), DAY, DAY);
    public static final TimeBarView VIEW_WEEK = new TimeBarView(bundle.getString(WEEK), WEEK, WEEK);
    public static final TimeBarView VIEW_MONTH = new TimeBarView(bundle.getString(MONTH), MONTH, MONTH);
    public static final TimeBarView VIEW_QUARTER = new TimeBarView(bundle.getString(QUARTER), QUARTER, QUARTER);
    public static final TimeBarView VIEW_YEAR = new TimeBarView(bundle.getString(YEAR), YEAR, YEAR);
    /**
     * Each past view keeps its own value but steps by the matching calendar unit; for example,
     * pastWeek steps by week.
     */
    public static final TimeBarView VIEW_PAST_HOUR = new TimeBarView(bundle.getString(PAST_HOUR), PAST_HOUR, HOUR);
    public static final TimeBarView VIEW_PAST_DAY = new TimeBarView(bundle.getString(PAST_DAY), PAST_DAY, DAY);
    public static final TimeBarView VIEW_PAST_WEEK = new TimeBarView(bundle.getString(PAST_WEEK), PAST_WEEK, WEEK);
    public static final TimeBarView VIEW_PAST_MONTH = new TimeBarView(bundle.getString(PAST_MONTH), PAST_MONTH, MONTH);
    public static final TimeBarView VIEW_PAST_QUARTER = new TimeBarView(bundle.getString(PAST_QUARTER), PAST_QUARTER, QUARTER);
    public static final TimeBarView VIEW_PAST_YEAR = new TimeBarView(bundle.getString(PAST_YEAR), PAST_YEAR, YEAR);

    /**
     * The order is custom, then the six calendar units from hour to year, then the six past views
     * in the same order.
     */
    public static List getDefaultViewValues() {
        List viewValues = new LinkedList();

        viewValues.add(VIEW_CUSTOM);

        viewValues.add(VIEW_HOUR);
        viewValues.add(VIEW_DAY);
        viewValues.add(VIEW_WEEK);
        viewValues.add(VIEW_MONTH);
        viewValues.add(VIEW_QUARTER);
        viewValues.add(VIEW_YEAR);

        viewValues.add(VIEW_PAST_HOUR);
        viewValues.add(VIEW_PAST_DAY);
        viewValues.add(VIEW_PAST_WEEK);
        viewValues.add(VIEW_PAST_MONTH);
        viewValues.add(VIEW_PAST_QUARTER);
        viewValues.add(VIEW_PAST_YEAR);

        return viewValues;
    }

    /**
     * The nesting caps the list at greatestViewValue. "week" yields hour, day and week, then
     * pastHour, pastDay and pastWeek. "custom" adds no unit views, leaving only the custom view
     * when allowed or an empty list otherwise. "year", null or any unrecognised value keeps all
     * six units.
     */
    public static List getRestrictedViewValues(String greatestViewValue, boolean allowCustomView) {
        List viewValues = new LinkedList();
        List pastViewValues = new LinkedList();

        if (allowCustomView) {
            viewValues.add(VIEW_CUSTOM);
        }

        // Restrict the view values and past view values for the view selector list
        if (!CUSTOM.equals(greatestViewValue)) {
            viewValues.add(VIEW_HOUR);
            pastViewValues.add(VIEW_PAST_HOUR);

            if (!HOUR.equals(greatestViewValue)) {
                viewValues.add(VIEW_DAY);
                pastViewValues.add(VIEW_PAST_DAY);

                if (!DAY.equals(greatestViewValue)) {
                    viewValues.add(VIEW_WEEK);
                    pastViewValues.add(VIEW_PAST_WEEK);

                    if (!WEEK.equals(greatestViewValue)) {
                        viewValues.add(VIEW_MONTH);
                        pastViewValues.add(VIEW_PAST_MONTH);

                        if (!MONTH.equals(greatestViewValue)) {
                            viewValues.add(VIEW_QUARTER);
                            pastViewValues.add(VIEW_PAST_QUARTER);

                            if (!QUARTER.equals(greatestViewValue)) {
                                viewValues.add(VIEW_YEAR);
                                pastViewValues.add(VIEW_PAST_YEAR);
                            }
                        }
                    }
                }
            }
        }

        // The past views go after all calendar views, in the same unit order as in
        // getDefaultViewValues.
        viewValues.addAll(pastViewValues);

        return viewValues;
    }

    /**
     * Five units, hours through quarters, with no years entry; each label is looked up under the
     * value itself.
     */
    public static List getDefaultTimeUnitTypes() {
        List timeUnitTypes = new LinkedList();
        timeUnitTypes.add(new LabelValueBean(bundle.getString("hours"), "hours"));
        timeUnitTypes.add(new LabelValueBean(bundle.getString("days"), "days"));
        timeUnitTypes.add(new LabelValueBean(bundle.getString("weeks"), "weeks"));
        timeUnitTypes.add(new LabelValueBean(bundle.getString("months"), "months"));
        timeUnitTypes.add(new LabelValueBean(bundle.getString("quarters"), "quarters"));

        return timeUnitTypes;
    }

    /**
     * Both bounds are inclusive, and label and value are the same digit string; a from greater
     * than to yields an empty list.
     */
    public static List getTimeUnitAmounts(int from, int to) {
        List timeUnitAmounts = new LinkedList();

        for (int i = from; i <= to; i++) {
            String num = String.valueOf(i);
            timeUnitAmounts.add(new LabelValueBean(num, num));
        }

        return timeUnitAmounts;
    }

    public static List getDefaultTimeUnitAmounts() {
        // Fifteen entries, 1 through 15.
        return getTimeUnitAmounts(1, 15);
    }

    public static TimeBarView createTimeBarView(String label, String value, String step) {
        return new TimeBarView(label, value, step);
    }
}
