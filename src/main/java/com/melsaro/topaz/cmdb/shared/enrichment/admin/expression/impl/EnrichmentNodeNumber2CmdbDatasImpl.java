package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractMementoList;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentNodeNumber2CmdbData;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentNodeNumber2CmdbDatas;
import com.melsaro.topaz.cmdb.shared.model.data.CmdbData;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.util.NoSuchElementException;

/**
 * <p>Title: EnrichmentNodeNumber2CmdbDatasImpl</p>
 * <p>Description: </p>
 */

class EnrichmentNodeNumber2CmdbDatasImpl extends AbstractMementoList
        implements EnrichmentNodeNumber2CmdbDatas {

    /**
     * Removes the value stored under <code>key</code> from this EnrichmentNodeNumber2CmdbDatasImpl.<p>
     * Throws NoSuchElementException if no value is stored under <code>key</code>.
     *
     * @param key the key of EnrichmentNodeNumber2CmdbData.
     * @return boolean true if this collection changed as a result of the call.
     */
    public boolean remove(PatternElementNumber key) {
        for (int index = 0; index < size(); index++) {
            EnrichmentNodeNumber2CmdbData entry = (EnrichmentNodeNumber2CmdbData) get(
                    index);
            if (entry.getKey().equals(key)) {
                return remove(entry);
            }
        }
        // When no entry has this key, NoSuchElementException is thrown before anything is
        // removed.
        throw new NoSuchElementException(new StringBuffer().append(
                "EnrichmentNodeNumber2CmdbData [id=").append(key).append(
                "] doesn't exist in EnrichmentNodeNumber2CmdbDatasImpl").toString());
    }

    /**
     * Returns the EnrichmentNodeNumber2CmdbData according to its key.
     *
     * @param key the key of EnrichmentNodeNumber2CmdbData.
     * @return CmdbData the value according to its key.
     */
    public CmdbData get(PatternElementNumber key) {
        // Linear scan in list order, so the first entry with a matching key wins and later
        // duplicates are never reached. Every element must be an EnrichmentNodeNumber2CmdbData,
        // and its value must be a CmdbData, or a ClassCastException is thrown.
        for (int index = 0; index < size(); index++) {
            EnrichmentNodeNumber2CmdbData entry = (EnrichmentNodeNumber2CmdbData) get(
                    index);
            // Entry keys are compared with equals() against the argument, so a null key matches no
            // entry built by the Impl class.
            if (entry.getKey().equals(key)) {
                return (CmdbData) entry.getValue();
            }
        }
        // A missing key throws rather than returning null. Call contains first when absence is
        // expected.
        throw new NoSuchElementException(new StringBuffer().append(
                "EnrichmentNodeNumber2CmdbData [id=").append(key).append(
                "] doesn't exist in EnrichmentNodeNumber2CmdbDatasImpl").toString());
    }

    /**
     * Returns <code>true</code> if this collection contains the EnrichmentNodeNumber2CmdbData according to its key.
     *
     * @param key the key of EnrichmentNodeNumber2CmdbData.
     * @return boolean returns <code>true</code> if this collection contains the EnrichmentNodeNumber2CmdbData according to its key.
     */
    public boolean contains(PatternElementNumber key) {
        // Same scan as get, but reports absence as false instead of throwing.
        for (int index = 0; index < size(); index++) {
            EnrichmentNodeNumber2CmdbData entry = (EnrichmentNodeNumber2CmdbData) get(
                    index);
            if (entry.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }
}
