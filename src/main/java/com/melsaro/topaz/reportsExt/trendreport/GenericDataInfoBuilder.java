/*
 * Builds XML option lists for a generic-data trend report's selectors and turns the chosen options
 * into report samples. getFiltersValues picks a fill helper by dimension name. Each helper appends
 * elements with label and id attributes under one root and returns a count, which is written as
 * totalCount; each fill loop reads at most 200 source entries. addGroupBySamples reads the same
 * request parameters back (monitor, filters, lookups, lookupvalues, counters). For each lookup
 * value it builds an optional equality filter and adds one GenericDataSample per counter through
 * addSamples.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.infra.config.metadata.core.MDException;
import com.melsaro.infra.config.metadata.dc.DCField;
import com.melsaro.infra.config.metadata.dc.DCSample;
import com.melsaro.infra.config.metadata.dc.DCSampleGroup;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.appcore.expression.facades.CategoriesFacade;
import com.melsaro.topaz.appcore.expression.facades.FiltersFacade;
import com.melsaro.topaz.appcore.gdata.RegistrationProxy;
import com.melsaro.topaz.reportsExt.Globals;
import com.melsaro.topaz.reportsExt.gde.GDEProxy;
import com.melsaro.topaz.reportsExt.trendreport.GenericDataSample.Filter;
import com.melsaro.topaz.reportsExt.trendreport.data.CounterObj;
import com.melsaro.topaz.site.exceptions.LimitExceededException;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.tmc.bizprocess.expression.CategoryTBO;
import com.melsaro.topaz.tmc.bizprocess.expression.ExpressionBasicTBO;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GenericDataInfoBuilder implements AgentInfoBuilder {
	
	private static final Log LOG = LogFactory.getEasyLog(BamOTHandler.class);
	private static String STR_NO_CATEGORY = null;
	private static String STR_NO_GROUP_BY = null;
	/**
	 * Id of the synthetic "none"/"all" entries; fillFilters treats a category id of -1 as "all
	 * filters of the data type", and addGroupBySamples skips lookup values equal to it.
	 */
	public static final String NO_ID = "-1";
	static {
		// Labels are read once at class load and are used only for the synthetic NO_ID entries.
		STR_NO_GROUP_BY = Globals.REPORTS_RESOURCES.getString("trend.generic.no.groupby");
		STR_NO_CATEGORY = Globals.REPORTS_RESOURCES.getString("trend.generic.data.all.category");
	}

	/**
	 * Each params value is a String array, as request parameters are, and only element 0 is used.
	 * An unknown dimension name yields an empty root with totalCount 0, and helper failures are
	 * logged rather than thrown.
	 */
	public Document getFiltersValues(ManagementProxy mp, HashMap params, String filterDimName) throws Exception {
        Document doc = XMLUtil.newXMLDocument();
        Element root = doc.createElement("root");
        doc.appendChild(root);
		String[] tmpSubstr = (String[]) params.get("substr");
		String substr = null;
		// substr stays null, meaning no text filtering, unless a non-empty first value is given;
		// matching is a case-insensitive substring test.
		if (tmpSubstr != null && tmpSubstr.length > 0 && tmpSubstr[0].length() > 0) {
			substr = tmpSubstr[0].toLowerCase();
		}

		int totalCounter = 0;
		if (filterDimName.equals("monitor")) {
			try {
				totalCounter = fillMonitors(doc, root, substr);
			}
			catch (Exception e) {
				LOG.error("failed to load filter categories", e);
			}
		}
        else if (filterDimName.equals("filterCategory")) {
        	try {
        		// The +1 counts the "all categories" element that fillFilterCategories always
        		// appends after the real ones.
        		totalCounter = fillFilterCategories(doc, root, mp.getActiveCustomer(), substr)+1;
        	}
        	catch (Exception e) {
        		LOG.error("failed to load filter categories", e);
        	}
        }
        else if (filterDimName.equals("filters")) {
        	try {
        		// Both selections are needed; the category id is parsed as an int, so the NO_ID
        		// entry arrives as -1.
        		if (params.containsKey("filterCategory") && params.containsKey("monitor")) {
        			String monitor = ((String[]) params.get("monitor"))[0];
        			String cat = ((String[]) params.get("filterCategory"))[0];
        			int catId = Integer.parseInt(cat);
        			totalCounter = fillFilters(doc, root, monitor, catId, mp.getActiveCustomer(), substr);
        		}
        		else {
        			LOG.info("No categories defined so no filters will be loaded");
        		}
        	}
        	catch (Exception e) {
        		LOG.error("failed to load filters", e);
        	}
        }
        else if (filterDimName.equals("lookups")){
            if (params.containsKey("monitor")) {
			    String monitor = ((String[]) params.get("monitor"))[0];
                Element none = doc.createElement("lookups");
                none.setAttribute("label", STR_NO_GROUP_BY);
                none.setAttribute("id", NO_ID);
                root.appendChild(none);
                // The "no group by" entry is placed first and counted by the +1; group-by choices
                // are fields that are both lookups and dimensions, of any type.
                totalCounter = fillFieldXML(doc, root, "lookups", monitor, substr, true, true, null)+1;
            }

        }
        else if (filterDimName.equals("lookupvalues")){
            if (params.containsKey("monitor") && params.containsKey("lookups")) {
			    String monitor = ((String[]) params.get("monitor"))[0];
			    String lookupField = ((String[]) params.get("lookups"))[0];
                // The selected filter id is passed on so the unique values can be narrowed by that
                // filter.
                long selectedFilter = Long.parseLong(((String[]) params.get("filters"))[0]);
                Element none = doc.createElement("lookupvalues");
                none.setAttribute("label", STR_NO_GROUP_BY);
                none.setAttribute("id", NO_ID);
                root.appendChild(none);
                totalCounter = 1;
                // Choosing the "no group by" lookup returns only the none entry, giving totalCount
                // 1.
                if (!NO_ID.equals(lookupField)) {
                    totalCounter += fillLookupValues(doc, root, monitor, lookupField, selectedFilter,
                            substr, mp.getActiveCustomerName());
                }
            }

        }
        else if (filterDimName.equals("counters")){
            if (params.containsKey("monitor")) {
			    String monitor = ((String[]) params.get("monitor"))[0];
                // numeric field types that can be used as counters
                int[] fieldTypes = {12, 3, 4};
                // Counters must be neither lookups nor dimensions and must have one of the listed
                // types.
                totalCounter = fillFieldXML(doc, root, "counters", monitor, substr, false, false, fieldTypes);
            }

        }

        // totalCount can exceed the number of elements, because helpers count entries that the
        // substring test hides, and some count the full source beyond the 200 cap.
        root.setAttribute("totalCount", String.valueOf(totalCounter));
        return doc;
    }

    /**
     * Returns the full number of unique values even though at most 200 are scanned, and some may
     * be hidden by substr. An exception is logged and the count reached so far is returned.
     */
    private int fillLookupValues(Document doc, Element root, String monitor, String lookupField, long selectedFilter,
            String substr, String customerName) {
        int totalCounter = 0;
        try {
            String[] vals = GDEProxy.getUniqueValues(monitor, lookupField, selectedFilter, customerName);
            totalCounter = vals.length;
            for (int i=0; i<vals.length && i<200; i++) {
                if (substr != null && vals[i].toLowerCase().indexOf(substr) < 0) {
                    continue;
                }
                Element elem = doc.createElement("lookupvalues");
                elem.setAttribute("label", vals[i]);
                elem.setAttribute("id", vals[i]);
                root.appendChild(elem);
            }
        }
        catch (Exception e) {
            LOG.error("failed get lookup values", e);
        }
        return totalCounter;
    }

    /**
     * Counts only main samples that are non-legacy, persistent and have a display name, counting
     * before the substring test; the label is the display name and the id is the internal name.
     */
    private int fillMonitors(Document doc, Element root, String substr) throws MDException, RemoteException {
        int totalCounter = 0;
		DCSampleGroup[] mons = RegistrationProxy.getInstance().getMetaRoot().getSampleGroups();
		for (int i=0; i<mons.length && i<200 ; i++) {
            DCSample sample = mons[i].getMainSample();
			if (!sample.isLegacy() && sample.isPersistent()) {
				String sampName = mons[i].getDisplayName();
				if (sampName == null) {
					continue;
				}
				totalCounter++;
				if (substr != null && sampName.toLowerCase().indexOf(substr)<0) {
					continue;
				}
		        Element elem = doc.createElement("monitor");
		        elem.setAttribute("label", sampName);
		        elem.setAttribute("id", mons[i].getName());
		        root.appendChild(elem);
	      	}
		}
        return totalCounter;
    }

    private int fillFilterCategories(Document doc, Element root, int customer,
            String substr) throws Exception {
		int totalCounter = 1;
		CategoryTBO[] cats = CategoriesFacade.getInstance().getCategories(customer);
		// The initial value of 1 is overwritten, so the return is the category count from the
		// facade rather than the number of elements appended.
		totalCounter = cats.length;
		for (int i=0; i<cats.length && i<200 ; i++) {
			CategoryTBO cat = cats[i];
			String name = cat.getName();
			if (substr != null && name.toLowerCase().indexOf(substr)<0) {
				continue;
			}
	        Element elem = doc.createElement("filterCategory");
	        elem.setAttribute("label", name);
	        elem.setAttribute("id", String.valueOf(cat.getId()));
	        root.appendChild(elem);
		}
        // Appended after the loop regardless of substr, so "all categories" is always offered.
        Element elem = doc.createElement("filterCategory");
        elem.setAttribute("label", STR_NO_CATEGORY);
        elem.setAttribute("id", NO_ID);
        root.appendChild(elem);
        return totalCounter;
    }

	/**
	 * A catId of -1 fetches every filter for the customer and monitor type, and any other id
	 * fetches only that category's filters; the return is the full list size, not the number
	 * shown.
	 */
	private int fillFilters(Document doc, Element root,
			String monitorName, int catId, int customerId, String substr)
			throws Exception {
		List filters;
		if (catId == -1) {
			filters = FiltersFacade.retrieveFiltersByDataType(customerId, monitorName);
		}
		else {
			filters = FiltersFacade.retrieveFiltersByCategory(catId, monitorName);
		}
		int total = filters.size();
		for (int i=0; i<total && i<200 ; i++) {
			ExpressionBasicTBO filter = (ExpressionBasicTBO) filters.get(i);
			String name = filter.getExpName();
			if (substr != null && name.toLowerCase().indexOf(substr)<0) {
				continue;
			}
	        Element elem = doc.createElement("filters");
	        elem.setAttribute("label", name);
	        elem.setAttribute("id", String.valueOf(filter.getId()));
	        root.appendChild(elem);
		}
		return total;
	}

    /**
     * A field qualifies when it has a display name, exactly matches both the lookup and the
     * dimension flags, has one of fieldType's types (if given), is not named time_stamp, and is
     * persistent. A qualifying field counts even when substr hides it.
     */
    protected int fillFieldXML(Document doc, Element root, String tagName,
            String monitor, String substr, boolean isLookup, boolean isDimension,
            int[] fieldType) {
        int counter = 0;
        RegistrationProxy rp = RegistrationProxy.getInstance();
        DCField[] fields = rp.getSampleFields(monitor);
        for (int i=0; i<fields.length && i<200 ; i++) {
            String fieldName = fields[i].getDisplayName();
            // A null display name makes ok false, and the &= chain cannot set it true again.
            boolean ok = fieldName != null && fields[i].isLookup() == isLookup;
            ok &= fields[i].isDimension() == isDimension;
            ok &= fieldType == null || checkType(fields[i].getFieldType(), fieldType);
            ok &= !"time_stamp".equals(fields[i].getName());
            ok &= fields[i].isPersistent();
            if (ok) {
                if (substr == null || fieldName.toLowerCase().indexOf(substr)>=0) {
                    Element elem = doc.createElement(tagName);
                    elem.setAttribute("label", fieldName);
                    elem.setAttribute("id", fields[i].getName());
                    root.appendChild(elem);
                }
                counter++;
            }
        }
        return counter;
    }

    /**
     * Linear membership test, e.g. type 3 against {12, 3, 4} returns true.
     */
    private boolean checkType(int fieldType, int[] fieldTypes) {
        for (int i = 0; i < fieldTypes.length; i++) {
            if (fieldType == fieldTypes[i]) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Expects monitor, filters, lookups and lookupvalues in params. An empty lookupvalues array is
	 * replaced by one null slot, so the loop runs once with no custom filter.
	 */
	public void addGroupBySamples(ManagementProxy mp, HashMap params, ListSampleGroup listToAdd, String counterFunc) throws LimitExceededException, TopazSiteException {
		String monitor = ((String[]) params.get("monitor"))[0];
		Filter customFilter = null;
		String[] counter = (String[]) params.get("counters");
		String tmpFilter = ((String[]) params.get("filters"))[0];
        String lookup = ((String[]) params.get("lookups"))[0];
        String[] lookupValues = (String[]) params.get("lookupvalues");
        if (lookupValues.length == 0) {
            lookupValues = new String[1];
        }
        for (int lokp=0; lokp<lookupValues.length; lokp++) {
            if (lookupValues[lokp] != null && !NO_ID.equals(lookupValues[lokp])) {
                // For lookup "country" and value "FR" this yields country == "FR", wrapped in a
                // Filter with id -1 named after the value.
                String expr = new StringBuffer().append(lookup).append(" == \"").append(lookupValues[lokp]).append("\"").toString();
                customFilter = new Filter(-1L, lookupValues[lokp], expr);
            }
            else {
                customFilter = null;
            }

            // if filter defined
            try {
                // Samples are added only for a positive filter id. A zero or negative id adds
                // nothing, and a non-numeric value reaches the generic catch and becomes a
                // TopazSiteException.
                long filterId = Long.parseLong(tmpFilter);
                if (filterId > 0) {
                    ExpressionTree expr = FiltersFacade.retrieveFilter(filterId);
                    Filter filterObj = new Filter(filterId, expr.getExpressionName(), expr.getExpressionString());
                    addSamples(listToAdd, monitor, customFilter, filterObj, counterFunc, counter);
                }
            }
            catch (TopazSiteException te) {
                // Both declared exceptions are rethrown as they are, so the generic catch below
                // does not wrap them.
                throw (te);
            }
            catch (LimitExceededException le) {
                throw (le);
            }
            catch (Exception e) {
                // Any other failure, such as a missing filter, is logged and replaced with a
                // TopazSiteException built from the same message.
                String msg = "failed to load filter definition for udx filters";
                LOG.error(msg, e);
                throw new TopazSiteException(msg, false);
            }
        }
	}

	/**
	 * Same as the overload below with no sample name.
	 */
	public void addSamples(ListSampleGroup listToAdd, String monitorType, Filter customFilter, Filter domainFilter, String counterFunc, String[] measurements) throws LimitExceededException {
		addSamples(listToAdd, monitorType, customFilter, domainFilter, counterFunc, measurements, null);
	}

    /**
     * Adds one sample per measurement, in order, each carrying the same domain filter, custom
     * filter and counter function.
     */
    public void addSamples(ListSampleGroup listToAdd, String monitorType, Filter customFilter, Filter domainFilter, String counterFunc, String[] measurements, String sampleName) throws LimitExceededException {
        for (int c=0; c<measurements.length; c++) {
            // The cast requires createEmptySample to return a GenericDataSample, which the version
            // here does.
            GenericDataSample sample = (GenericDataSample) createEmptySample(monitorType);

            sample.setFilter(domainFilter);
            sample.setCustomFilter(customFilter);

            CounterObj cobj = getCounter(monitorType, measurements[c]);
            sample.setCounter(cobj);
            // The counter name shown comes from the field's display name through getCounter.
            sample.setCounterName(cobj.getCounterDisplayName());

            sample.setCounterFunction(counterFunc);

            // The sample name is applied only when the created sample is a RUMSample.
            if (sampleName != null && sample instanceof RUMSample) {
                ((RUMSample) sample).setItemName(sampleName);
            }
            listToAdd.addSample(sample);
        }
    }

	/**
	 * Keeps the field id as the counter id under a fixed "Generic Data" category and takes its
	 * label from the field metadata.
	 */
	private CounterObj getCounter(String monitor, String counterId) {
		DCField field = RegistrationProxy.getInstance().getFieldByName(monitor, counterId);
		return new CounterObj(counterId, "Generic Data", field.getDisplayName());
	}

	public String getAgentType() {
		return "gdata";
	}

	public AbstractSample createEmptySample(String type) {
		// The agent type "gdata" and the monitor type are given to each new sample.
		return new GenericDataSample(getAgentType(), type);
	}
	
}
