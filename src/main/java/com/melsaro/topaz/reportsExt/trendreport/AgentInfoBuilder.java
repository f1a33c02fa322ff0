/*
 * Defines what each agent-type builder must supply to the diagnostics wizard: filter values as an
 * XML document, and new grouped samples added to a report's sample list. Builders also report
 * their agent type and create empty samples, and they share constants such as the "all" selection
 * value and the display limits.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * AgentInfoBuilder provides the filter values shown in the counter filter tree
 * and builds the agent samples according to the user's selection.
 */

public interface AgentInfoBuilder {
    /**
     * Same literal that AATransactionInfoBuilder fills in when a dimension has no selection.
     */
    public final static String ALL_VALUE = "all";
    public final static String SAMPLES_IDX_PARAM = "sampsIndices";
    public final static String ATT_TOTAL_COUNT = "totalCount";
    public static final int MAX_SAMPLES_TO_SHOW = 30;
    public static final int MAX_VALUES_TO_SHOW = 200;
    public static final String [] COLORS_TABLE = {"9933ff", "cc3366", "339966",
   		 "ff9933", "9999cc", "996633", "99cccc", "ff9966", "cccc66", "ffcccc",
   		 "9966cc", "ffff66", "66cc99", "ffcc99", "999999", "669999", "cc9966",
   		 "999900", "339999", "3333ff", "33cccc", "ff3366", "0099ff", "ff00cc",
   		 "cc99ff", "ff6600", "006600", "990000", "000099", "666666", "66ccff",
   		 "990066", "999966", "336666", "ff9999", "996699", "009900", "6666cc",
   		 "ff6699", "996666", "99ff66", "660099", "ccccff", "ff0066", "cc9900",
   		 "cc6699", "33ff33", "cc9999", "33cc99", "ff6666", "0000cc", "cccc99",
   		 "ccff00", "336699", "cc0099", "6600cc", "ffcc33", "cc0033", "cc66ff",
   		 "cc6633", "33ccff", "ffccff", "00cc00", "000000", "3366cc", "999999",
   		 "ff0000"
   	 };
   
 /**
  * params maps each request parameter name to its String[] values, and filterName picks which
  * filter's values are returned.
  */
 public Document getFiltersValues(ManagementProxy mp, HashMap params, String filterName) throws Exception;

 /**
  * The servlet calls this while holding the list's lock and turns LimitExceededException into an
  * alert for the user.
  */
 public void addGroupBySamples(ManagementProxy mp, HashMap params, ListSampleGroup listToAdd, String counterFunc)
            throws LimitExceededException, TopazSiteException;

 public String getAgentType();

 public AbstractSample createEmptySample(String agentType);

}
