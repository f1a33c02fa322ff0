/*
 * Holds a pattern's persistence, activity, priority and notification-only flags, which are fixed
 * by the package-private constructor through private setters. It also holds a validity flag that
 * setValid may change later. Equality compares all five values against any PatternState
 * implementation, and compares priorities by their id.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;

class PatternStateImpl extends CmdbBean implements PatternState {

    private boolean _isPresist;
    private boolean _isActive;
    private PatternPriorityType _priority;
    private boolean _isNotificationOnly;
    private boolean _isValid;

    /**
     * Validity is not a constructor argument, so it starts as false until setValid is called.
     */
    PatternStateImpl(boolean isPresist, boolean isActive, PatternPriorityType priortity, boolean notificationOnly) {
        setPresist(isPresist);
        setActive(isActive);
        setPriority(priortity);
        setNotificationOnly(notificationOnly);
    }

    public boolean isPresist() {
        return _isPresist;
    }


    /**
     * Any object implementing PatternState can compare equal, since only its getters are read.
     * Validity counts, so two states that differ only because setValid(true) was called on one are
     * unequal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) return false;

        if (!(o instanceof PatternState)) return false;

        final PatternState other = (PatternState) o;

        if (this.isPresist() != other.isPresist()) {
            return false;
        }
        if (this.isActive() != other.isActive()) {
            return false;
        }
        if (this.isNotificationOnly() != other.isNotificationOnly()) {
            return false;
        }
        if (this.isValid() != other.isValid()) {
            return false;
        }
        // Priorities match when their ids are equal, even if they are different
        // PatternPriorityType objects.
        if (this.getPriority().getId() != other.getPriority().getId()) {
            return false;
        }

        // all fields are equal
        return true;
    }

    public boolean isActive() {
        return _isActive;
    }

    public PatternPriorityType getPriority() {
        return _priority;
    }


    public boolean isValid() {
        return _isValid;
    }

    public boolean isNotificationOnly() {
        return _isNotificationOnly;
    }


    private void setPresist(boolean presist) {
        _isPresist = presist;
    }


    private void setActive(boolean active) {
        _isActive = active;
    }

    /**
     * A null priority is rejected here, which lets equals call getPriority().getId() on this
     * object without a check.
     */
    private void setPriority(PatternPriorityType priority) {
        if (priority == null)
            throw new IllegalArgumentException("can't set priority to null!");
        _priority = priority;
    }

    private void setNotificationOnly(boolean notificationOnly) {
        _isNotificationOnly = notificationOnly;
    }

    public void setValid(boolean valid) {
        _isValid = valid;
    }

    public CmdbDigest getDigest() {
        throw new UnsupportedOperationException("wasn't implemented");
    }
}
