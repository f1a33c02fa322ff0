/*
 * Base for the trans_t and ss_t adapters. It adds a status filter, then narrows the wrapper from
 * each rule in two steps. First the profile filter is filled from the first selector on
 * profile_name, szSessionName or u_iSessionId; session ids are turned into names through the given
 * map of LegacyProfile values. Only if such a selector exists are the subclass's fields from
 * getField4Filter filled from matching EQ or IN selectors. A null entry in the filter map means
 * the field is not filtered, and once an entry is null it stays null for later rules on the same
 * wrapper.
 */
package com.melsaro.am.platform.processing.ble.core.impl.streamer.adapters;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.Selector;
import com.melsaro.am.platform.processing.ble.core.impl.matcher.dnf.DNFRule;
import com.melsaro.am.platform.processing.ble.core.impl.streamer.DSSampleTypeWrapper;
import com.melsaro.am.platform.processing.ble.expression.Operation;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class DSSampleTypeAdapter4Legacy extends DSSampleTypeAdapter4ProfileBased {

    /**
     * These are the status field and the three codes that createEmptyWrapper allows by default.
     */
    protected static final String MD_STATUS = "u_iStatus";
    protected static final String STATUS_PASS = "0";
    protected static final String STATUS_FAIL = "1";
    protected static final String STATUS_TIMEOUT = "2";
    
    /**
     * Field keys are matched against selector keys ignoring case; each subclass picks two of them
     * through getField4Filter.
     */
    protected static final String MD_TRANSACTION_ID = "u_iTransactionId";
    protected static final String MD_TRANSACTION_NAME = "szTransactionName";
    protected static final String MD_MEASUREMENT_ID = "u_iMeasurementId";
    protected static final String MD_MEASUREMENT_NAME = "szMeasurementName";
    
    @Override
    public DSSampleTypeWrapper createEmptyWrapper(String sampleType, BLECustomerContext context) {
        DSSampleTypeWrapper sampleTypeWrapper = super.createEmptyWrapper(sampleType, context);
        // The status filter starts with all three codes, and the fill methods of this class never
        // change it.
        List<String> validStatus = new ArrayList<String>(3);
        validStatus.add(STATUS_PASS);
        validStatus.add(STATUS_FAIL);
        validStatus.add(STATUS_TIMEOUT);
        sampleTypeWrapper.getAdditionalFilters().put(MD_STATUS, validStatus);
        return sampleTypeWrapper;
    }

    /**
     * Returns the field keys to filter on. Both fillSampleWrapperByRule and isTooLongList read it,
     * and each key needs an empty list from createEmptyWrapper to be filled at all.
     */
    abstract protected String[] getField4Filter();

    @Override
    public void fillSampleWrapperByRule(BLECustomerContext context, DSSampleTypeWrapper sampleTypeWrapper, DNFRule rule, Map profileId2Name) {
        
        // When the rule has no profile selector, the subclass fields are not touched for this
        // rule.
        boolean profileFieldWasFound = fillProfilesFilter(rule, sampleTypeWrapper, profileId2Name);
        if (profileFieldWasFound) {
            String[] fieldForFilter = getField4Filter();
            int counterOfFoundFilters = 0;
            // Each field is filled first and then counted if its list is non-empty, so a list
            // filled by an earlier rule also counts.
            for (int i = 0; i < fieldForFilter.length; i++) {
                fillFilterByMeas(fieldForFilter[i], sampleTypeWrapper, rule, context);
                List filters = (List) sampleTypeWrapper.getAdditionalFilters().get(fieldForFilter[i]);
                if (filters != null && filters.size() > 0) {
                    counterOfFoundFilters++;
                }
            }

            // With two fields, a count above one means both have values. Example: a rule with
            // u_iTransactionId EQ 5 and szTransactionName EQ "x" sets both entries to null, which
            // drops the extra filtering entirely.
            if (counterOfFoundFilters > 1) {
                if (_log.isWarnEnabled()) {
                    StringBuffer buf = new StringBuffer("Only one additional filter may be used. Conditions of both fields was found, therefore additional filtering is removed from both of them: ");
                    for (int i = 0; i < fieldForFilter.length; i++) {
                        buf.append(fieldForFilter[i] + ",");
                    }
                    _log.warn(buf);
                }
                for (int i = 0; i < fieldForFilter.length; i++) {
                    sampleTypeWrapper.getAdditionalFilters().put(fieldForFilter[i], null);
                }
            }
        }

    }

    /**
     * Narrows one field from the first selector whose key matches it, ignoring case; a null list
     * means the field was already cleared, and it is left alone.
     */
    private void fillFilterByMeas(String fieldForFilter, DSSampleTypeWrapper sampleTypeWrapper, DNFRule rule, BLECustomerContext context) {
        List filterValues = null;
        if (fieldForFilter != null) {
            filterValues = (List) sampleTypeWrapper.getAdditionalFilters().get(fieldForFilter);
        }
        
        if (filterValues != null) {
            boolean fieldMatched = false;
            Selector[] selectors = rule.getSelectors();
            for (int i = 0; i < selectors.length; i++) {
                Selector selector = selectors[i];
                if (selector.getKey().equalsIgnoreCase(fieldForFilter)) {
                    addValuesToFilter(selector, filterValues, sampleTypeWrapper, fieldForFilter);
                    fieldMatched = true;
                    break;
                }
            }

            // A rule without a condition on this field places no limit on it, so the field's
            // filter is set to null and stops restricting.
            if (!fieldMatched) {
                if (_log.isDebugEnabled()) {
                    _log.debug("Clearing filter for " + fieldForFilter + " because found selector without condition on it:" + rule);
                }

                sampleTypeWrapper.getAdditionalFilters().put(fieldForFilter, null);
            }
        }
    }

    /**
     * Scans the selectors in order and uses only the first profile selector: profile_name and
     * szSessionName carry names, u_iSessionId carries ids. It returns true once one is found, even
     * if no value was added.
     */
    private boolean fillProfilesFilter(DNFRule rule, DSSampleTypeWrapper sampleTypeWrapper, Map profileId2Name) {
        boolean profileFieldWasFound = false;
        Selector[] selectors = rule.getSelectors();
        for (int i = 0; i < selectors.length; i++) {
            Selector selector = selectors[i];
            if (selector.getKey().equalsIgnoreCase("profile_name") || selector.getKey().equalsIgnoreCase("szSessionName")) {
                profileFieldWasFound = true;
                // Values go into the profile_name list that
                // DSSampleTypeAdapter4ProfileBased.createEmptyWrapper creates.
                List filterValues = (List) sampleTypeWrapper.getAdditionalFilters().get("profile_name");
                addProfileNameValuesToFilter(selector, filterValues, rule);
                break;
            } else if (selector.getKey().equalsIgnoreCase("u_iSessionId")) {
                profileFieldWasFound = true;
                List filterValues = (List) sampleTypeWrapper.getAdditionalFilters().get("profile_name");
                addProfileIdValuesToFilter(selector, profileId2Name, filterValues, rule);
                break;
            }
        }
        
        return profileFieldWasFound;
    }

    /**
     * IN adds every element of the value list and EQ adds the single value, each converted by
     * getString. Any other operation sets the field to null, so it is not filtered. Example: EQ
     * with the Double 12.7 adds "12".
     */
    private void addValuesToFilter(Selector selector, List filterValues, DSSampleTypeWrapper sampleTypeWrapper, String fieldForFilter) {

        if (selector.getOperation().equals(Operation.IN)) {
            List values = (List) selector.getValue();
            for (int j = 0; j < values.size(); j++) {
                String val = getString(values.get(j)).toString(); 
                filterValues.add(val);
            }
        } else if (selector.getOperation().equals(Operation.EQ)) {
            String val = getString(selector.getValue()).toString(); 
            filterValues.add(val);
        } else {
            sampleTypeWrapper.getAdditionalFilters().put(fieldForFilter, null);
        }
    }
    
    /**
     * Turns session ids into profile names through the map, which is keyed by Long as built in
     * LegacyProfile.getLegacyProfiles. Ids with no profile are logged and skipped, and operations
     * other than IN and EQ add nothing.
     */
    private void addProfileIdValuesToFilter(Selector selector, Map profileId2Name, List filterValues, DNFRule rule) {

        if (selector.getOperation().equals(Operation.IN)) {
            List values = (List) selector.getValue();
            for (int j = 0; j < values.size(); j++) {
                // getLong gives null for an unsupported type, which leaves profileName null and
                // leads to the warning below.
                Long profId = getLong(values.get(j)); 
                String profileName = null;
                if (profId != null) {
                    LegacyProfile profile = (LegacyProfile) profileId2Name.get(profId);
                    if (profile != null) {
                        profileName = profile.getProfileName();
                    }
                }
                    
                if (profileName != null ) {
                    filterValues.add(profileName);
                } else {
                    _log.warn(MessageRepository.getMessage("121002", new Object[] {"Selector", rule.toString()}));
                }
            }
        } else if (selector.getOperation().equals(Operation.EQ)) {
            Long profId = getLong(selector.getValue()); 
            LegacyProfile profile = null;
            if (profId != null) {
                profile = (LegacyProfile) profileId2Name.get(profId);
            }
            if (profile != null) {
                filterValues.add(profile.getProfileName());
            } else {
                _log.warn(MessageRepository.getMessage("121002", new Object[] {"Selector", rule.toString()}));
            }
        }
    }

    /**
     * Converts numeric values to Long and drops fractions: the Double 7.9 and the String "7.9"
     * both give 7. Unsupported types are logged and give null, and a string that is not a number
     * throws NumberFormatException.
     */
    private Long getLong(Object o) {
        Long val = null;
        if (o instanceof java.lang.Long) {
            val =  (Long) o;
        } else if (o instanceof Double) {
            val = new Long(((Double) o).longValue());
        } else if (o instanceof Integer) {
            val = new Long(((Integer) o).intValue());
        } else if (o instanceof String) {
            val = new Long(new Double((String) o).longValue());
        } else {
            _log.error(MessageRepository.getMessage("121004", new Object[] { "Object", o }));
        }
        return val;
    }
    
    /**
     * Uses the same conversions as getLong but returns the decimal text, so Integer 5, Long 5 and
     * Double 5.6 all give "5"; a String is returned unchanged.
     */
    private String getString(Object o) {
        String val = null;
        if (o instanceof java.lang.Long) {
            val =  ((Long) o).toString();
        } else if (o instanceof Double) {
            val = new Long(((Double) o).longValue()).toString();
        } else if (o instanceof Integer) {
            val = new Long(((Integer) o).intValue()).toString();
        } else if (o instanceof String) {
            val = (String) o;
        } else {
            _log.error(MessageRepository.getMessage("121004", new Object[] { "Object", o }));
        }
        return val;
    }

    /**
     * True only for one of this adapter's filter fields whose list size is above the configured
     * GDE IN-list limit. Example: with a limit of 100, a size of 100 gives false and 101 gives
     * true.
     */
    public boolean isTooLongList(String fieldName, int size, BLECustomerContext context) {
        if (Arrays.asList(getField4Filter()).contains(fieldName) && size > context.getEngine().getSettingsAdapter().getMaxINListSizeForGDE()) {
            return true;
        } else {
            return false;
        }
    }
}
