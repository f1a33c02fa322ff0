/*
 * Carries one pattern's added, removed and updated result changes, tagged with a CMDB version, to
 * the notification manager, which records them when the command runs on the "Tql Notification
 * Manager Task" queue. The constructor stores every value through the protected setters. Only the
 * pattern is checked for null, so the three changes and the version may be null and are passed on
 * unchanged.
 */
package com.melsaro.topaz.cmdb.server.tql.operation.command.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.calculator.TqlResultChange;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlNotificationManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.operation.command.impl.AbstractTqlCommand;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public class TqlCommandNotifyResultChange extends AbstractTqlCommand {

    static final String KEY_CALC_RESULTS = "KEY_CALC_RESULTS";

    /**
     * The three change sets are kept separately so that tqlExecute can hand each one to addChanges
     * in a fixed order: added, removed, updated.
     */
    protected TqlResultChange _added;
    protected TqlResultChange _removed;
    protected TqlResultChange _updated;
    protected Pattern _pattern;
    protected CmdbVersion _version;


    /**
     * Runs setPattern first, so a null pattern throws IllegalArgumentException before any other
     * field is assigned.
     */
    public TqlCommandNotifyResultChange (Pattern pattern, TqlResultChange added, TqlResultChange removed, TqlResultChange updated, CmdbVersion version)
    {
        setPattern(pattern);
        setAdded(added);
        setRemoved(removed);
        setUpdated(updated);
        setVersion(version);
    }

    public Pattern getPattern() {
        return _pattern;
    }

    protected void setPattern(Pattern pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException("can't set pattern to null!");
        }
        this._pattern = pattern;
    }


    public String getOperationName() {
        // Uses the pattern's name, so a command for a pattern named "servers" reports "Notify
        // Pattern results change:servers"; the setter guarantees the pattern is not null.
        return new StringBuffer().append("Notify Pattern results change:").append(getPattern().getName()).toString();
    }

    /**
     * tqlExecute adds nothing to the response, so there is nothing here for the caller to read
     * back.
     */
    public void updateWithResponse(CmdbResponse response) {

    }

    public void tqlExecute(SubsystemManager manager, CmdbResponse response) throws CmdbResponseException {
        // The manager must be a TqlNotificationManager; any other subsystem manager fails here
        // with a ClassCastException.
        TqlNotificationManager notificationManager = (TqlNotificationManager) manager;
        notificationManager.addChanges(getPattern(), getVersion(), getAdded(), getRemoved(), getUpdated());
    }

    public String getExecutionTaskQueueName() {
        return "Tql Notification Manager Task";
    }

    public TqlResultChange getAdded() {
        return _added;
    }

    protected void setAdded(TqlResultChange added) {
        _added = added;
    }

    public TqlResultChange getRemoved() {
        return _removed;
    }

    protected void setRemoved(TqlResultChange removed) {
        this._removed = removed;
    }

    public CmdbVersion getVersion() {
        return _version;
    }

    protected void setVersion(CmdbVersion version) {
        this._version = version;
    }

    public TqlResultChange getUpdated() {
        return _updated;
    }

    protected void setUpdated(TqlResultChange updated) {
        this._updated = updated;
    }

}
