package com.melsaro.am.schedule.entities;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;

/**
 * Who asks the schedule manager for schedules: customer, user and calling application. The CMDB
 * context built for the requester is kept here, so it is built only once.
 */
public class ScheduleRequesterData {

    private int _customerId;
    private int _userId;
    private String _callerId;
    /**
     * Null until setContext is called; callers check it before building one.
     */
    private CmdbContext _context;

    public ScheduleRequesterData(int customerId, int userId, String callerId) {
        _customerId = customerId;
        _userId = userId;
        _callerId = callerId;
    }

    public int getCustomerId() {
        return _customerId;
    }

    public int getUserId() {
        return _userId;
    }

    public String getCallerId() {
        return _callerId;
    }

    public CmdbContext getContext() {
        return _context;
    }

    /**
     * Replaces any context stored earlier.
     */
    public void setContext(CmdbContext context) {
        _context = context;
    }
}
