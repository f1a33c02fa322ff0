/*
 * Carries a pattern id, a layout and an add flag, and on execution passes all three to the pattern
 * manager's updatePatternLayout. The work runs on the pattern manager task queue. None of the
 * setters validates its value, so nulls reach the manager unchanged.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;

public class TqlUpdateAddOrUpdatePatternLayout extends AbstractTqlUpdate {
    private CmdbPatternID _patternId;
    private PatternLayout _patternLayout;
    /**
     * Passed through as given to updatePatternLayout.
     */
    private boolean _add;

    public TqlUpdateAddOrUpdatePatternLayout(CmdbPatternID patternId, PatternLayout layout, boolean add) {
        this.setPatternId(patternId);
        this.setPatternLayout(layout);
        this.setAdd(add);
    }

    public String getOperationName() {
        return "Update Pattern layout";
    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException {
        // The manager must be a TqlPatternManager, otherwise the cast throws ClassCastException.
        TqlPatternManager tqlmanager = (TqlPatternManager) manager;
        tqlmanager.updatePatternLayout(this.getPatternId(), this.getPatternLayout(), this.isAdd());
    }

    /**
     * The returned name picks the task queue, the same one used by pattern create and remove.
     */
    public String getExecutionTaskQueueName() {
        return "Tql Pattern Manager Task";
    }

    public CmdbPatternID getPatternId() {
        return _patternId;
    }

    protected void setPatternId(CmdbPatternID patternId) {
        _patternId = patternId;
    }

    public PatternLayout getPatternLayout() {
        return _patternLayout;
    }

    protected void setPatternLayout(PatternLayout patternLayout) {
        _patternLayout = patternLayout;
    }

    public boolean isAdd() {
        return _add;
    }

    protected void setAdd(boolean add) {
        _add = add;
    }

    public String getShortAuditMessage() {
        // The pattern name follows the text with no separator, and getPatternId must be non-null
        // here.
        return new StringBuffer().append("Update pattern layout").append(getPatternId().getPatternName()).toString();
    }

    /**
     * Adds the layout's string form and the add flag to the short text.
     */
    public String getDetailedAuditMessage() {
        return new StringBuffer().append("Update pattern layout").append(getPatternId().getPatternName()).append(" layout:").append(_patternLayout).append(" added:").append(_add).toString();
    }
}
