/*
 * Persists and reads probe filters, handing the inner entities to an IP range persistor and an
 * event type persistor that share this persistor's database context and connection. Saving writes
 * the IP range first, since event types are only referenced, and then the filter row. Reading runs
 * the filter query and, for each row, looks up the inner entity by id through one of two reusable
 * patterns, skipping rows whose inner entity is missing. init must run first so the delegates get
 * the connection, and closing shuts down all three.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.filters;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.DefaultEntityPersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.UpdateEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.eventypes.LookupNmmtEventTypePattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.eventypes.NmmtEventTypePersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange.IPRangePattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange.IPRangePersistor;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange.LookupIPRangePattern;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.MultiDbConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class FilterPersistor extends DefaultEntityPersistor {

    /**
     * Placeholder values give each inner pattern an ID criterion when its statement is prepared;
     * real ids replace them per row in findEntities. The event type pattern requests only ID and
     * NMMTID, so event types found here have null name and description.
     */
    public FilterPersistor() {
//just to give lookup something
        iprPattern.putLookupProperty(IPRangePattern.ID, Condition.EQ, new Object());
        iprPattern.addRequiredProperty(IPRangePattern.ID);
        iprPattern.addRequiredProperty(IPRangePattern.FROM);
        iprPattern.addRequiredProperty(IPRangePattern.TO);
        iprPattern.addRequiredProperty(IPRangePattern.NAME);
        iprPattern.addRequiredProperty(IPRangePattern.DESCRIPTION);
//just to give lookup something
        nmmtEventTypePattern.putLookupProperty(LookupNmmtEventTypePattern.ID,
                Condition.EQ,
                new Object());
        nmmtEventTypePattern.addRequiredProperty(LookupNmmtEventTypePattern.ID);
        nmmtEventTypePattern.addRequiredProperty(LookupNmmtEventTypePattern.NMMTID);
    }

    public void init(DbContext dbCtx, Connection conn)
            throws IllegalArgumentException, SQLException {
        // Both delegates receive the same connection as this persistor.
        super.init(dbCtx, conn);
        rangePersistor.init(dbCtx, conn);
        eventTypePersistor.init(dbCtx, conn);
    }

    public void init(DbContext dbCtx)
            throws MultiDbConnectionPool.MultiDbConnectionPoolException, SQLException {
        super.init(dbCtx);
        // super.init obtains the connection first, and the delegates then reuse it, so all
        // statements run on one connection.
        rangePersistor.init(dbCtx, super.connection());
        eventTypePersistor.init(dbCtx, super.connection());
    }

    public void prepareForSave(SaveEntityPattern pattern) throws SQLException {
        SaveFilterPattern fp = (SaveFilterPattern) pattern;
        if (null != fp) {
            // Only IP ranges get save preparation; event types are never saved through filters.
            if (IP_RANGE_TYPE == fp.getInnerType()) {
                rangePersistor.prepareForSave(fp.getInnerSavePattern());
            }
            super.prepareForSave(fp);
        }
    }

    public void prepareForUpdate(UpdateEntityPattern pattern) throws SQLException {
        throw new UnsupportedOperationException("Update for filters isn't supported");
    }

    public void prepareForLookup(LookupEntityPattern pattern) throws SQLException {
        LookupFilterPattern fp = (LookupFilterPattern) pattern;
        if (null != fp) {
            // Both inner queries are prepared up front whatever the filter type, since any row may
            // need either one.
            rangePersistor.prepareForLookup(iprPattern);
            eventTypePersistor.prepareForLookup(nmmtEventTypePattern);
            super.prepareForLookup(fp);
        }
    }

    protected void internalClose() throws SQLException {
        // The filter's own resources are closed before the delegates; an exception from
        // super.internalClose means the delegate close calls are not reached.
        super.internalClose();
        rangePersistor.close();
        eventTypePersistor.close();
    }

    public int updateEntity(Entity entity)
            throws SQLException, IllegalArgumentException {
        throw new UnsupportedOperationException("Update for filters isn't supported");
    }

    /**
     * getSavePattern throws IllegalStateException for a clear filter. For type 2 the IP range is
     * stored before the filter row; for type 3 the event type is only referenced, not stored.
     * Returns the superclass result, or -1 for a null entity.
     */
    public int persistEntity(Entity entity) throws SQLException, IllegalArgumentException {
        Filter f = (Filter) entity;
        int id = -1;
        if (null != f) {
            prepareForSave(f.getSavePattern());
            Entity ine = f.getInnerEntity();
            if (IP_RANGE_TYPE == f.typeId()) {
                if (null == ine) {
                    throw new IllegalArgumentException("IP Range save pattern is null");
                }
                rangePersistor.persistEntity(ine);
            }
            id = super.persistEntity(f);
        }
        return id;
    }

    /**
     * @see DefaultEntityPersistor
     */
    public Vector findEntities(LookupEntityPattern pattern, int maxEntitiesToRetrive)
            throws SQLException, IllegalArgumentException {
        prepareForLookup(pattern);
        ResultSet rs = null;
        Vector v = new Vector();
        try {
            // Without a lookup pattern the query runs with no bound values.
            rs = null == epLookup ? qeLookup.executeAndGetResultSet()
                    : qeLookup.executeAndGetResultSet(epLookup.lookupValues());
            // A limit of 0 reads nothing, a negative limit means unlimited, and a positive limit
            // counts down per added filter. Example: with 2, after the first filter 1>0 keeps
            // going, and after the second 0>0 stops the loop.
            boolean getNextRow = 0 != maxEntitiesToRetrive;
            while (rs.next() && getNextRow) {
                int pid = rs.getInt("NPF_PROBE_ID");
                int typeId = rs.getInt("NPF_ENTITY_TYPE_ID");
                int id = rs.getInt("NPF_FILTER_ENTITY_ID");
                Entity ie = null;

                switch (typeId) {
                    case IP_RANGE_TYPE:
                        // The pattern is a shared field, so each row's id overwrites the previous
                        // row's value before the inner lookup.
                        iprPattern.putLookupProperty(IPRangePattern.ID,
                                Condition.EQ,
                                new Integer(id));
                        ie = (Entity) rangePersistor.findSingleEntity(iprPattern);
                        break;
                    case NMMT_EVENT_TYPE:
                        nmmtEventTypePattern.putLookupProperty(LookupNmmtEventTypePattern.ID,
                                Condition.EQ,
                                new Integer(id));
                        ie = (Entity) eventTypePersistor.findSingleEntity(nmmtEventTypePattern);
                        break;

                    default:
                        // Any other type aborts the whole read, though the finally block still
                        // closes the result set.
                        throw new SQLException("Unsupported filter type");
                }
                //filter should always have inner entity
                if (null == ie) {
                    // A row whose inner entity is missing is logged and skipped, and does not
                    // count against the limit.
                    logCat.error(new StringBuffer().append("Wrong entry in the NMMT_PROBE_FILTERS(NPF_PROBE_ID: ")
                            .append(pid).append(" NPF_ENTITY_TYPE_ID: ").append(typeId)
                            .append(" EPF_FILTER_ENTITY_ID: ").append(id).append(")\nFilter entity doesn't exist")
                            .toString());
                    continue;
                }
                Filter f = new Filter(pid, typeId, ie);
                v.add(f);
                //update the maximum entities to retrieve constraint
                getNextRow = maxEntitiesToRetrive > 0 ? --maxEntitiesToRetrive > 0 : true;
            }
        } catch (SQLException sqlex) {
            // Rethrown unchanged; the finally block closes the result set on every path.
            throw sqlex;
        } finally {
            closeRs(rs);
        }
        return v;
    }

    /**
     * @see DefaultEntityPersistor
     */
    protected Entity entityFromRs(ResultSet rs) {
        // Returns null because findEntities is overridden and builds filters itself, so rows are
        // never converted here.
        return null;
    }

    /**
     * @see DefaultEntityPersistor
     */
    public Object findEntitiById(int entityId) throws SQLException, IllegalArgumentException {
        throw new UnsupportedOperationException("Filter entities don't have its own id");
    }

    /**
     * The delegates belong to this persistor: they are initialized in init and closed in
     * internalClose.
     */
    private IPRangePersistor rangePersistor = new IPRangePersistor();
    private NmmtEventTypePersistor eventTypePersistor = new NmmtEventTypePersistor();

    private final LookupIPRangePattern iprPattern = new LookupIPRangePattern();
    private final LookupNmmtEventTypePattern nmmtEventTypePattern = new LookupNmmtEventTypePattern();

    /**
     * Type codes match the values that Filter switches on in fromNode.
     */
    private static final int IP_RANGE_TYPE = 2;
    private static final int NMMT_EVENT_TYPE = 3;

}
