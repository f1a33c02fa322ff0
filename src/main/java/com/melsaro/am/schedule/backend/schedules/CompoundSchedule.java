/*
 * Holds a schedule built from other linked entries, recording for each linked id whether it is
 * included or excluded. Links live in one map keyed by string id, and the CMDB-id methods convert
 * with toString(), so both families of methods read and write the same entries. Lookups come in
 * two forms: isInclude and isCmdbInclude throw a ScheduleException for an unknown id, while the
 * get...IncludeValue methods return null instead.
 */
package com.melsaro.am.schedule.backend.schedules;

import com.melsaro.am.schedule.entities.ScheduleType;
import com.melsaro.am.schedule.util.ObjectUtils;
import com.melsaro.am.schedule.util.ScheduleLogFactory;
import com.melsaro.am.schedule.util.exceptions.ScheduleException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a downtime or a schedule
 */
public class CompoundSchedule extends Schedule {
    private static Log _cat = ScheduleLogFactory.getLog(CompoundSchedule.class);

    /**
     * Maps a connection id string to a Boolean include flag; adding the same id again overwrites
     * the earlier flag.
     */
    private Map	_compoundFrom = new HashMap();

	/**
	 * Ctor
	 */
	public CompoundSchedule(String name, ScheduleType type) {
        super(name, type);
	}

	public void addCmdbConnection(CmdbObjectID id, boolean include) {
		_compoundFrom.put(id.toString(), new Boolean(include));
	}

	public void addConnection(String id, boolean include) {
		_compoundFrom.put(id, new Boolean(include));
	}

	public void setConnections(Map map) {
		if (map == null) map = new HashMap();
		// The caller's map itself becomes the backing map, not a copy, so later changes on either
		// side are shared; null is replaced by an empty map so the other methods need no null
		// checks.
		_compoundFrom = map;
	}

	public void cleanConnections() {
		_compoundFrom.clear();
	}

	public Object removeCmdbConnection(CmdbObjectID id) {
		return _compoundFrom.remove(id.toString());
	}

	public Object removeConnection(String id) {
		return _compoundFrom.remove(id);
	}

	public Collection getConnectionIds() {
		// Returns the map's live key view rather than a snapshot.
		return _compoundFrom.keySet();
	}

    public boolean isCmdbInclude(CmdbObjectID id) throws ScheduleException {
        Boolean includ = (Boolean)_compoundFrom.get(id.toString());
        if (includ != null) {
            return includ.booleanValue();
        }
        else {
            throw new ScheduleException("the id [" + id.toString() + "] does not exist as one of the shceudle depended links");
        }
    }

    public boolean isInclude(String id) throws ScheduleException {
        Boolean includ = (Boolean)_compoundFrom.get(id);
        if (includ != null) {
            return includ.booleanValue();
        }
        else {
            throw new ScheduleException("the id [" + id.toString() + "] does not exist as one of the shceudle depended links");
        }
    }

	public Boolean getCmdbLinkIncludeValue(CmdbObjectID id) {
		return (Boolean)_compoundFrom.get(id.toString());
	}

	public Boolean getLinkIncludeValue(String id) {
		return (Boolean)_compoundFrom.get(id);
	}

    public String toString() {
        StringBuffer	sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" connections: ").append(ObjectUtils.collection2String(_compoundFrom.keySet()));
        return sb.toString();
    }
}
