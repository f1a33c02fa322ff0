/*
 * Adds the same object instance twice to a model graph, checks that both the total count and the
 * count for its type stay at one, then removes it by id and checks that both counts drop to zero.
 */
package com.melsaro.topaz.cmdb.server.model.graph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * An object is held once in the graph, by id and by type, however often it is added.
 */
public class ModelGraphExtImplTest {

    @Test
    public void objectAddedTwiceIsCountedOnceAndRemovedWhole() {
        ModelGraph graph = ModelGraphFactory.createModelGraph();
        CmdbObject host = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID("host:server1"), "host");

        graph.addObject(host);
        // The second add of the same instance must leave both counts unchanged.
        graph.addObject(host);

        assertEquals(1, graph.getObjectsAmount());
        assertEquals(1, graph.getInstancesAmount("host"));

        // One removal must clear both counts; an object counted twice would leave 1 behind.
        graph.removeObject(host.getID());

        assertEquals(0, graph.getObjectsAmount());
        assertEquals(0, graph.getInstancesAmount("host"));
    }
}
