/*
 * Subclass of AllRelevantITWorldEntitesTql that defines its own layout for an entity, an alert,
 * two dimension-to-objective branches and the links between them.
 */
package com.melsaro.am.platform.act.alertsDal.cmdb.tqls;

import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbBasicLayouts;
import com.melsaro.am.platform.act.alertsDal.cmdb.CmdbTqls;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;

public class AllAlertsAndITWorldsTql extends AllRelevantITWorldEntitesTql
{
	/**
	 * Starts from a newly created layout and keys it by CmdbTqls numbers: six nodes (entity,
	 * alert1, kpi, kpi2, objective, objective2) and five links. Both objective nodes get
	 * getAlertOnObjectiveLayout, and the other nine elements get the empty layout.
	 */
	protected void createLayout()
    {
	    layout = PatternLayoutFactory.createLayout();
        layout.setElementLayout(CmdbTqls.entityNumber, CmdbBasicLayouts.getEmptyLayout());

        layout.setElementLayout(CmdbTqls.kpiNumber, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.kpi2Number, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.objectiveNumber, CmdbBasicLayouts.getAlertOnObjectiveLayout());
        layout.setElementLayout(CmdbTqls.objective2Number, CmdbBasicLayouts.getAlertOnObjectiveLayout());

        layout.setElementLayout(CmdbTqls.alert1Number, CmdbBasicLayouts.getEmptyLayout());
        
        layout.setElementLayout(CmdbTqls.entity_alert1Number, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.entity_kpiNumber, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.entity_kpi2Number, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.kpi_objectiveNumber, CmdbBasicLayouts.getEmptyLayout());
        layout.setElementLayout(CmdbTqls.kpi2_objective2Number, CmdbBasicLayouts.getEmptyLayout());
    }
}
