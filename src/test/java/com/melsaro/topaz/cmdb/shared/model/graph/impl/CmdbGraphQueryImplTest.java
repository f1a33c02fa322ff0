/*
 * Builds five host objects joined by "depend" links into the chain a, b, c, d, e, plus a shortcut
 * link from a to c. It asks for the sub graph around a at depth 4 and expects all five objects and
 * all five links. Two helpers create each object from its name and each link with a new link id.
 */
package com.melsaro.topaz.cmdb.shared.model.graph.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A sub graph holds every object and link within the requested depth of its root.
 */
public class CmdbGraphQueryImplTest {

    @Test
    public void sharedObjectReachedFirstByLongerPathKeepsItsChildren() {
        // a -> b -> c -> d -> e, and a -> c directly; a -> b is walked first.
        ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();
        CmdbObjectID a = addObject(graph, "a");
        CmdbObjectID b = addObject(graph, "b");
        CmdbObjectID c = addObject(graph, "c");
        CmdbObjectID d = addObject(graph, "d");
        CmdbObjectID e = addObject(graph, "e");
        addLink(graph, a, b);
        addLink(graph, a, c);
        addLink(graph, b, c);
        addLink(graph, c, d);
        addLink(graph, d, e);

        // e is three links from a through the shortcut and four through b, so it lies within depth
        // 4 on either path. Reaching c first through b puts c at 2, d at 3 and e at 4, exactly the
        // limit.
        CmdbGraph subGraph = graph.query().getSubGraph(a, 4);

        assertTrue(subGraph.containsObject(e));
        // Five objects and five links mean nothing was dropped, the shortcut link included.
        assertEquals(5, subGraph.getObjectsAmount());
        assertEquals(5, subGraph.getLinksAmount());
    }

    private static CmdbObjectID addObject(ModifiableCMDBGraph graph, String name) {
        // The id is built from the name, so equal names would give the same id; each name here is
        // distinct.
        CmdbObjectID id = CmdbObjectID.Factory.createObjectID(name);
        graph.addObject(CmdbObjectFactory.createObject(id, "host"));
        return id;
    }

    private static void addLink(ModifiableCMDBGraph graph, CmdbObjectID end1, CmdbObjectID end2) {
        graph.addLink(CmdbLinkFactory.createLink(CmdbLinkID.Factory.createLinkID(), end1, end2, "depend"));
    }
}
