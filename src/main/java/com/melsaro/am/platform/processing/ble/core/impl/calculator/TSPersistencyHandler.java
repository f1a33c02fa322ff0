/*
 * Collects saved results, and in SNAPSHOT_AND_DELTAS mode also objective and dimension states, in
 * lists until sync passes them to the persister. Publishing is not buffered and goes straight to
 * the persister. The mode is read once, at construction.
 */
package com.melsaro.am.platform.processing.ble.core.impl.calculator;

import com.melsaro.am.platform.processing.ble.core.BLEContextPersister;
import com.melsaro.am.platform.processing.ble.core.CoreDimension;
import com.melsaro.am.platform.processing.ble.core.CoreNode;
import com.melsaro.am.platform.processing.ble.core.CoreObjective;
import com.melsaro.am.platform.processing.ble.core.PersistencyMode;

import java.util.ArrayList;
import java.util.List;

public final class TSPersistencyHandler implements PersistencyHandler {
    private final BLEContextPersister _persister;
    private final PersistencyMode _persistencyMode;
    private final List _saveObjResults = new ArrayList();
    /**
     * The state lists are created only in SNAPSHOT_AND_DELTAS mode and are null otherwise, so
     * every use sits behind the same mode check.
     */
    private List _saveObjStates;
    private List _saveDimStates;

    public TSPersistencyHandler(BLEContextPersister persister) {
        _persister = persister;
        _persistencyMode = _persister.getPersistencyMode();
        if (_persistencyMode == PersistencyMode.SNAPSHOT_AND_DELTAS) {
            _saveObjStates = new ArrayList();
            _saveDimStates = new ArrayList();
        }
    }

    public void saveResult(CoreNode node, CoreDimension dim, CoreObjective objective) {
        _saveObjResults.add(objective);
    }

    public void publishResult(CoreNode node, CoreDimension dim, CoreObjective objective) {
        // Publishing is forwarded at once rather than buffered.
        _persister.publishResult(node, dim, objective);
    }

    public void saveState(CoreNode node, CoreDimension dim, CoreObjective objective) {
        if (_persistencyMode == PersistencyMode.SNAPSHOT_AND_DELTAS) 
            _saveObjStates.add(objective);
    }

    public void saveState(CoreNode node, CoreDimension dim) {
        if (_persistencyMode == PersistencyMode.SNAPSHOT_AND_DELTAS) 
            _saveDimStates.add(dim);
    }

    /**
     * Passes the accumulated lists themselves to the persister; they are not cleared here.
     */
    public void sync() {
        _persister.saveResults(_saveObjResults);

        if (_persistencyMode == PersistencyMode.SNAPSHOT_AND_DELTAS) {
            _persister.saveObjStates(_saveObjStates);
            _persister.saveDimStates(_saveDimStates);
        }
    }
}
