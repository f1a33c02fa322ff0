/*
 * Base for filter rules that compute KPI and objective values by walking KPI info through a
 * KpiFilter built from the subclass hooks. The final calculateKpi builds the iterator and, when
 * cached iterators are on, stores it as a transient value on the KPI. getObjectiveInfoIterator
 * then resets and reuses that stored iterator instead of building a new one, so with caching on,
 * calculateKpi must run for a KPI before its objectives are calculated. Cleanup clears the stored
 * iterator.
 */
package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleDimension;
import com.melsaro.am.platform.processing.ble.calculation.RuleNode;
import com.melsaro.am.platform.processing.ble.calculation.RuleObjective;
import com.melsaro.am.platform.processing.ble.calculation.RuleSamplesContainer;
import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;

import java.util.Iterator;

public abstract class SiblingRule extends FilterRule {

    protected final void calculateKpi(RuleTrinityModelAccess modelAccess, RuleNode ruleNode, RuleDimension kpi, RuleSamplesContainer samplesContainer) {
        // The cast requires any override of getKpiIterator to return a KpiInfoIterator.
        KpiInfoIterator sampleIter = (KpiInfoIterator)getKpiIterator(ruleNode, kpi, getKpiFilter(ruleNode, kpi));
        if(isUseCachedIterators(ruleNode, kpi)) {
            // Prepared with initCache before it is stored, because each objective of this KPI will
            // reset and reuse this same instance.
            sampleIter.initCache();
            kpi.setTransientValue(TRANSIENT_STATE_KPI_ITERATOR, sampleIter);
        }
        calculateKpi(modelAccess, ruleNode, kpi, sampleIter);
    }

    protected abstract void calculateKpi(RuleTrinityModelAccess modelAccess, RuleNode ruleNode, RuleDimension kpi, KpiInfoIterator kpiInfoIter);

    protected final Double calculateValueForObjective(RuleTrinityModelAccess modelAccess, RuleNode ruleNode, RuleDimension kpi, RuleObjective objective) {
        // Builds the objective iterator through the overridable getObjectiveInfoIterator and hands
        // it to the subclass's abstract overload.
        return calculateValueForObjective(modelAccess, ruleNode, kpi, objective, getObjectiveInfoIterator(ruleNode, kpi, objective));
    }

    protected abstract Double calculateValueForObjective(RuleTrinityModelAccess modelAccess, RuleNode ruleNode, RuleDimension kpi, RuleObjective objective, ObjectiveInfoIterator objInfoIter);

    protected Iterator getKpiIterator(RuleNode ruleNode, RuleDimension kpi, KpiFilter kpiFilter) {
        return new KpiInfoIterator(ruleNode, kpi, this, kpiFilter);
    }

    //subclasses override to restrict the KPIs taken into account
    protected Integer[] getFilterKpiTypes(RuleNode ruleNode, RuleDimension kpi) {
        return null; //null implies "accept all"
    }

    protected PropertyPair[] getFilterKpiProperties(RuleNode ruleNode, RuleDimension kpi) {
        return null; //null implies "accept all"
    }

    //here we create the KpiFilter according to overrides in subclasses by getFilterKpiTypes-ish implementation
    protected final KpiFilter getKpiFilter(RuleNode ruleNode, RuleDimension kpi) {
        return new KpiFilter(getFilterKpiTypes(ruleNode, kpi), getFilterKpiProperties(ruleNode, kpi));
    }

    //may override if needed
    protected ObjectiveInfoIterator getObjectiveInfoIterator(RuleNode ruleNode, RuleDimension kpi, RuleObjective objective) {
        KpiInfoIterator kpiIter = null;
        if(isUseCachedIterators(ruleNode, kpi)) {
            // Relies on calculateKpi having stored the iterator for this KPI; if it has not, the
            // value is null and the reset call fails.
            kpiIter = (KpiInfoIterator)kpi.getTransientValue(TRANSIENT_STATE_KPI_ITERATOR);
            // Reset lets each objective walk the cached iterator again instead of continuing where
            // the previous consumer stopped.
            kpiIter.reset();
        } else {
            kpiIter = (KpiInfoIterator)getKpiIterator(ruleNode, kpi, getKpiFilter(ruleNode, kpi));
        }
        return new ObjectiveInfoIterator(kpiIter, getObjectiveFilter(ruleNode, kpi, objective));
    }

    void internalDoCleanup(RuleTrinityModelAccess modelAccess, RuleNode ruleNode, RuleDimension kpi) {
        super.internalDoCleanup(modelAccess, ruleNode, kpi);
        // Clears the cached iterator so a later calculation cannot pick up one left over from this
        // pass.
        kpi.setTransientValue(TRANSIENT_STATE_KPI_ITERATOR, null);
    }
}
