/*
 * Base for samples tied to a profile Dimension; subclasses supply the profile, monitor names and
 * the filter expression tree. updateProfileName refreshes the stored profile's display name from
 * the management proxy.
 */
package com.melsaro.topaz.reportsExt.trendreport;

import com.melsaro.topaz.appcore.expression.ExpressionTree;
import com.melsaro.topaz.reportsExt.gde.MeasurementMetaData;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.site.utils.profile.Dimension;

import javax.servlet.http.HttpServletRequest;

public abstract class TopazDataSample extends AbstractSample {

    public TopazDataSample(String agentType) {
        super(agentType);
    }

    public abstract Dimension getProfile();

    public abstract void setProfile(Dimension profile);

    public abstract String getOldDEMonitorType();

    public abstract String getAggMonitorGDEName(String monitorName);

    public abstract ExpressionTree createFiltersAggTree() throws Exception;

    public MeasurementMetaData[] createMeasurementsAggView() throws Exception {
        // By default a sample contributes no aggregated measurements.
        return new MeasurementMetaData[0];    
    }

    public void updateProfileName(HttpServletRequest req){
        try {
            Dimension prof = getProfile();
            // Keeps the profile's value id and rebuilds the Dimension with "-1" as its first
            // argument and the current name. Any failure, including a missing profile, is only
            // logged and leaves the old profile unchanged.
            String profId = prof.getValId();
            ManagementProxy mp = new ManagementProxy(req);
            String newName = mp.getProfileName(profId);
            setProfile(new Dimension("-1",profId,newName));
        } catch (Exception e) {
            CAT.error("failed update trend profile name", e);
        }
    }
}
