/*
 * Turns the wizard's selections for one agent type into transaction-group samples and adds them to
 * a report's sample list. The parameter-map entry point reads the profile, the selections for
 * dimensions "2", "3" and "5", the counters and the group-by column, then calls the string-array
 * overload once for each counter. That overload fills in "all" for any missing selection, loads
 * the profile and its dimension maps, and resolves the localized counter name. It then orders the
 * three Dimension arrays so that the group-by one comes first. The private overload creates one
 * sample per group-by value and uses the other two arrays as filters.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.topaz.reportsExt.trendreport.data.CounterObj;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.resources.Resource;
import com.melsaro.topaz.site.utils.profile.Dimension;
import com.melsaro.topaz.site.utils.profile.Profile;

import java.util.HashMap;

public class AATransactionInfoBuilder extends TopazInfoBuilder {

    public AATransactionInfoBuilder() {
        super("1");
    }

    public String getAgentType() {
        return "AATrans";
    }

    /**
     * The argument is ignored; the sample always gets this builder's own agent type.
     */
    public AbstractSample createEmptySample(String agentType) {
        return new TransactionGroupSample(getAgentType());
    }

    public void addGroupBySamples(ManagementProxy mp, HashMap params, ListSampleGroup listToAdd, String counterFunc)
            throws LimitExceededException, TopazSiteException {
        
		// Profile and GroupBySelector are read from element [0] of their arrays, while each
		// dimension selection may be absent from the map and arrive as null.
		String profileId = ((String[]) params.get("Profile"))[0];
        String[] locations = (String[]) params.get(ManagementProxy.getDimensionName("3"));
        String[] groups = (String[]) params.get("Group");
        String[] trans = (String[]) params.get(ManagementProxy.getDimensionName("2"));

        String[] counter = (String[]) params.get("Counter");
        
		String groupCol = ((String[]) params.get("GroupBySelector"))[0];

        // iterate all counters and actual addGroupBySamples
        for (int i = 0; i < counter.length; i++) {
            addGroupBySamples(mp, profileId, trans, locations, groups, counter[i], groupCol, listToAdd, counterFunc);
        }
    }


    public void addGroupBySamples(ManagementProxy mp, String profileId, String[] trans, 
                                  String[] locations, String[] groups, String counter, 
                                  String groupCol, ListSampleGroup listToAdd, String counterFunc)
            throws LimitExceededException, TopazSiteException {

        // A missing selection becomes the single value "all", which getDimArray receives like any
        // other value.
        if (trans == null) {
            trans = new String[1];
            trans[0] = "all";
        }
        if (locations == null) {
            locations = new String[1];
            locations[0] = "all";
        }
        if (groups == null) {
            groups = new String[1];
            groups[0] = "all";
        }

        // get agent display name
        Profile prof = mp.getProfileInfo(profileId, "1", false);
        
		// get counter object
        Resource rs = getResourceObj(mp.getUserSettings().getUserLocale());
        // The counter's display name is a resource key, translated here with the user's locale.
        CounterObj counterObj = getCounterObject(counter);
        String counterName = rs.getString(counterObj.getCounterDisplayName());
        HashMap transMap = getDimMap(prof, "2");
        HashMap locsMap = getDimMap(prof, "3");
        HashMap groupsMap = getDimMap(prof, "5");

        // The boolean marks the group-by dimension, and that array is passed first, for example
        // tp-location passes locations, then transactions, then groups. A column other than these
        // three adds nothing.
        if (groupCol.equals("tp-transaction")) {
			Dimension[] transDims = getDimArray(transMap, trans, true);
            Dimension[] locDims = getDimArray(locsMap, locations, false);
            Dimension[] groupDims = getDimArray(groupsMap, groups, false);
            addGroupBySamples(listToAdd, prof, transDims, locDims, groupDims, counterName, counterObj, counterFunc);
        } else if (groupCol.equals("tp-location")) {
            Dimension[] transDims = getDimArray(transMap, trans, false);
            Dimension[] locDims = getDimArray(locsMap, locations, true);
            Dimension[] groupDims = getDimArray(groupsMap, groups, false);
            addGroupBySamples(listToAdd, prof, locDims, transDims, groupDims, counterName, counterObj, counterFunc);
        } else if (groupCol.equals("tp-group")) {
            Dimension[] transDims = getDimArray(transMap, trans, false);
            Dimension[] locDims = getDimArray(locsMap, locations, false);
            Dimension[] groupDims = getDimArray(groupsMap, groups, true);
            addGroupBySamples(listToAdd, prof, groupDims, transDims, locDims, counterName, counterObj, counterFunc);
        }
	}

    /**
     * Creates one sample per element of groupByDim, so three locations grouped by location give
     * three samples. Adding a sample may throw LimitExceededException, which ends the loop.
     */
    private void addGroupBySamples(ListSampleGroup listToAdd, Profile prof, 
                                   Dimension[] groupByDim, Dimension[] dim1, Dimension[] dim2, 
                                   String counterName, CounterObj counter, String counterFunc)
            throws LimitExceededException {

        String profId = prof.getProfileId();
        String profName = prof.getProfileName();
        for (int i = 0; i < groupByDim.length; i++) {
            TransactionGroupSample samp = new TransactionGroupSample(
                    getAgentType(), profId, profName, groupByDim[i], counterName, counter);

            // set color - if the dimension defines a color, use it as the sample color.
            if (groupByDim[i].getDimId().equals("2")) {
                String color = groupByDim[i].getColor();
                // An empty color string counts as no color, so the sample keeps its default.
                if (color != null && color.length() > 0) {
                    samp.setColor(color);
                }
            }
            if (dim1 != null) {
                // Each filter is keyed by the dimension id of the array's first element, and the
                // whole array is stored as its values.
                samp.addDimFilter(dim1[0].getDimId(), dim1);
            }
            if (dim2 != null) {
                samp.addDimFilter(dim2[0].getDimId(), dim2);
            }
            samp.setCounterFunction(counterFunc);
            listToAdd.addSample(samp);
        }
    }

}
