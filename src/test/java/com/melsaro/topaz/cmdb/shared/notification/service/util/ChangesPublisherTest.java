/*
 * Publishes three changes to a recording fine-grained listener and checks the full call order:
 * start, each change, finish. The listener's start and finish callbacks and each change's execute
 * all append to one shared event list, so that list is the record of the sequence. A second test
 * checks that two listeners built with the same arguments get different ids.
 */
package com.melsaro.topaz.cmdb.shared.notification.service.util;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.CmdbChange;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;
import com.melsaro.topaz.cmdb.shared.change.impl.AbstractCmdbChangeListener;
import com.melsaro.topaz.cmdb.shared.change.impl.CmdbChangeFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Publishing a bulk of changes to a fine grained listener: start, each change in order, finish.
 */
public class ChangesPublisherTest {

    private static class RecordingListener extends AbstractCmdbChangeListener implements CmdbChangeListenerFineGrained {
        /**
         * Written both by this listener's callbacks and by each NamedChange, so it holds the whole
         * sequence.
         */
        final List events = new ArrayList();

        RecordingListener() {
            // Every recording listener uses the model subsystem and the default customer id.
            super(CmdbConstants.Subsystem.MODEL, CmdbConstants.Customer.Default.ID);
        }

        public void onStartDeployment() {
            events.add("start");
        }

        public void onFinishDeployment() {
            events.add("finish");
        }
    }

    private static class NamedChange implements CmdbChange {
        private final String _name;

        NamedChange(String name) {
            _name = name;
        }

        /**
         * The cast ties these changes to RecordingListener; any other listener would get a
         * ClassCastException.
         */
        public void execute(CmdbChangeListenerFineGrained changeListener) {
            ((RecordingListener) changeListener).events.add(_name);
        }
    }

    @Test
    public void listenerGetsEveryChangeInOrderBetweenStartAndFinish() {
        // The bulk starts with one change and gains two more through addAll, so the order across
        // both additions is checked.
        CmdbChanges changes = CmdbChangeFactory.createCmdbChangesForOneChange(new NamedChange("first"));
        CmdbChanges more = CmdbChangeFactory.createCmdbChanges();
        more.add(new NamedChange("second"));
        more.add(new NamedChange("third"));
        changes.addAll(more);
        RecordingListener listener = new RecordingListener();

        ChangesPublisher.publish(listener, changes);

        assertEquals(Arrays.asList(new Object[] {"start", "first", "second", "third", "finish"}), listener.events);
    }

    @Test
    public void everyListenerHasItsOwnId() {
        // Both listeners have the same subsystem and customer, yet their ids must differ.
        assertNotEquals(new RecordingListener().getID(), new RecordingListener().getID());
    }
}
