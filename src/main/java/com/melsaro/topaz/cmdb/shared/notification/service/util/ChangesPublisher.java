/*
 * Delivers a bulk of CMDB changes to a listener: a fine-grained listener gets start and finish
 * deployment callbacks around one execute call per change, in iterator order, while a
 * coarse-grained listener receives the whole bulk in a single call.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.util;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * this class publishes the changes to the listeners
 *
 */
public class ChangesPublisher {

    public static void publish(CmdbChangeListenerFineGrained fineGrainedListener, CmdbChanges changes) {
        fineGrainedListener.onStartDeployment();
        ReadOnlyIterator itr = changes.getChangesIterator();
        while(itr.hasNext()) {
            CmdbChange change = (CmdbChange) itr.next();
            change.execute(fineGrainedListener);
        }
        // This is reached only if no change throws, so a failing change leaves the listener
        // without a finish call.
        fineGrainedListener.onFinishDeployment();

    }

    public static void publish(CmdbChangeListenerCorseGrained changeListenerCorseGrained, CmdbChanges changes) {
        changeListenerCorseGrained.onChanges(changes);
    }
}
