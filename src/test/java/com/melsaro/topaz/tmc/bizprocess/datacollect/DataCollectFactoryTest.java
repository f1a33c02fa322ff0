package com.melsaro.topaz.tmc.bizprocess.datacollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsaro.topaz.tmc.bizobjects.host.host_remote_action;

import org.junit.Test;

/**
 * The data-collect bean, through its factory: a remote action set for a host is handed to that host with the
 * progress it reports, and no longer once soft-deleted.
 */
public class DataCollectFactoryTest {

    @Test
    public void anActionSetForAHostCarriesItsProgressUntilDeleted() throws Exception {
        DataCollectTBP dataCollect = DataCollectFactory.create();
        host_remote_action action = new host_remote_action();
        // Host 1717 with host type 1; the setters chain.
        action.set_actionType("UPGRADE").set_hostType(1).set_hostId(1717).set_targetVersion("7.0").set_actionProgress(0);
        dataCollect.setHostsRemoteActions(new host_remote_action[] {action});
        // Storing the action gives it a positive id.
        assertTrue(action.get_actionId() > 0);

        dataCollect.updateHostRemoteActionProgress(action.get_actionId(), "Action finished successfully", "done", 100, "", 0, null);
        host_remote_action[] forHost = dataCollect.getHostRemoteActions(1717, 1).get();
        assertEquals(1, forHost.length);
        assertEquals(100, forHost[0].get_actionProgress());
        // The same host under host type 8 has no actions, so actions match on host and host type
        // together.
        assertEquals(0, dataCollect.getHostRemoteActions(1717, 8).get().length);

        dataCollect.softDeleteHostRemoteActions(new int[] {action.get_actionId()});
        // Once soft-deleted the action is no longer answered for its host.
        assertEquals(0, dataCollect.getHostRemoteActions(1717, 1).get().length);
    }
}
