/*
 * Keeps one shared generator per database context and sequence, created on first request and
 * reused afterwards. The shorter init overloads fill in a start value of 0, no metadata check and
 * the management database context. They convert the checked errors they do not declare into
 * IDGenPersistencyException. Every lookup and creation happens while holding the registry lock.
 */
package com.melsaro.infra.config.idgen;

import com.melsaro.infra.config.legacy.utils.TMCUtils;
import com.melsaro.infra.utils.db.pools.DbContext;

import java.util.HashMap;
import java.util.Map;

public class IDGenManager {

    /**
     * Maps each IDDescriptor to its IDGenImpl; guarded by synchronizing on the map itself.
     */
    private static Map m_Map = new HashMap();


    private IDGenManager() {
    }


    public static IDGen init(String namespace, String key) throws IDGenPersistencyException {
        try {
            return init(namespace, key, 0, false);
        } catch (IDGenUnexpectedInitValueException e) {
            throw new IDGenPersistencyException(e);
        } catch (IDGenUnsupportedIDDescriptorException e) {
            throw new IDGenPersistencyException(e);
        }
    }


    public static IDGen init(String namespace, String key, int initval) throws IDGenPersistencyException, IDGenUnexpectedInitValueException {
        try {
            return init(namespace, key, initval, false);
        } catch (IDGenUnsupportedIDDescriptorException e) {
            throw new IDGenPersistencyException(e);
        }
    }


    public static IDGen init(String table, String column, boolean withMetadataCheck) throws IDGenPersistencyException,
            IDGenUnsupportedIDDescriptorException {
        try {
            return init(table, column, 0, withMetadataCheck);
        } catch (IDGenUnexpectedInitValueException e) {
            throw new IDGenPersistencyException(e);
        }
    }


    public static IDGen init(String table, String column, int initval, boolean withMetadataCheck) throws IDGenPersistencyException,
            IDGenUnexpectedInitValueException, IDGenUnsupportedIDDescriptorException {
        return init(table, column, initval, withMetadataCheck, TMCUtils.getManagementContext());
    }


    public static IDGen init(String table, String column, int initval, boolean withMetadataCheck, DbContext dbCtx) throws IDGenPersistencyException,
            IDGenUnexpectedInitValueException, IDGenUnsupportedIDDescriptorException {
        if (initval < 0)
            throw new IDGenUnexpectedInitValueException("Negative IDs are not supported");

        IDDescriptor descriptor = new IDDescriptor(dbCtx, table, column);

        // Construction runs its database work under this lock, so concurrent first calls for one
        // sequence build only one generator.
        synchronized (m_Map) {
            if (m_Map.containsKey(descriptor)) {
                IDGenImpl gen = (IDGenImpl) m_Map.get(descriptor);
                try {
                    // An existing generator skips the metadata check, and its start value can only
                    // be raised. A query result below initval triggers set, which either raises
                    // the stored value or skips cached IDs.
                    if (gen.query() < initval) {
                        gen.set(initval);
                    }
                } catch (IDGenUninitializedIDSequenceException e) {
                    throw new IDGenPersistencyException(e);
                }
            } else {
                // If the constructor throws, nothing is stored, and the next call tries again.
                m_Map.put(descriptor, new IDGenImpl(descriptor, initval, withMetadataCheck));
            }
            return (IDGen) m_Map.get(descriptor);
        }
    }

}
