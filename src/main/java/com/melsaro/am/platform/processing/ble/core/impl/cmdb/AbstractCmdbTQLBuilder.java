/*
 * Resolves the CMDB pattern that a customer context is configured to use and returns it with its
 * layout. getTQLInfo calls getPattern. getPattern takes the name from getPatternName and looks it
 * up through CmdbAccess. On a miss it tries the createPattern hook, and it throws
 * BLEConfigurationException if there is still no pattern. Subclasses change the outcome by
 * overriding getPatternName or createPattern.
 */
package com.melsaro.am.platform.processing.ble.core.impl.cmdb;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public abstract class AbstractCmdbTQLBuilder implements CmdbTQLBuilder{
    /**
     * Protected and static, so every subclass logs through this one logger under this class's
     * category.
     */
    protected static Log _log = BLELogFactory.getLog(AbstractCmdbTQLBuilder.class);

    public CmdbTQLInfo getTQLInfo( BLECustomerContext customerContext,CmdbAccess cmdbAccess) throws BLEConfigurationException {
        Pattern pattern = getPattern(customerContext,cmdbAccess);
        PatternLayout layout = pattern.getLayout();
        return new CmdbTQLInfoImpl(pattern,layout);
    }


    protected Pattern getPattern(BLECustomerContext customerContext,CmdbAccess cmdbAccess) throws BLEConfigurationException {
        String patternName = getPatternName(customerContext);
        Pattern pattern = cmdbAccess.getPattern(patternName);
        // a customer's CMDB that has no such pattern yet gets it from the builder that creates one
        if (pattern == null && createPattern(patternName, customerContext, cmdbAccess) != null) {
            // The pattern is read again from the CMDB rather than taken from createPattern's
            // return value, which only signals that creation succeeded.
            pattern = cmdbAccess.getPattern(patternName);
        }
        if (pattern == null){
            throw new BLEConfigurationException("Can't retrieve Business Logic Engine TQL from CMDB for context: "+ customerContext + ". Pattern name: "+ patternName);
        }
        return pattern;
    }

    /**
     * Creates the named pattern in the context's CMDB and returns it; this builder creates none (null).
     */
    protected Pattern createPattern(String patternName, BLECustomerContext customerContext, CmdbAccess cmdbAccess) {
        return null;
    }

    protected String getPatternName(BLECustomerContext customerContext) {
        String patternName = customerContext.getContextSettings().getPatternName();
        // Guarded so the message string is only built when debug logging is on.
        if (_log.isDebugEnabled()){
            _log.debug("pattern name for "+ customerContext +" is: '" + patternName + "'");
        }

        return patternName;
    }
}
