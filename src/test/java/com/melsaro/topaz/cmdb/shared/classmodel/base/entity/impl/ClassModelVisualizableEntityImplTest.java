/*
 * Checks that a deep read-only copy of a visualizable entity keeps its name, display name and
 * description after the original is changed.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelVisualisableEntity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A deep read-only copy of a visualizable entity keeps the values it was taken with.
 */
public class ClassModelVisualizableEntityImplTest {

    @Test
    public void readOnlyCopyKeepsItsNamesWhenTheEntityChanges() {
        ClassModelVisualizableEntityImpl entity = new ClassModelVisualizableEntityImpl();
        entity.setName("host");
        entity.setDisplayName("Host");
        entity.setDescription("a computer");

        // The copy is taken before any change, so it should hold host, Host and a computer.
        ClassModelVisualisableEntity copy = (ClassModelVisualisableEntity) entity.getDeepReadOnlyCopy();
        // All three fields are changed after copying; the copy would show these values if it
        // shared state with the entity.
        entity.setName("node");
        entity.setDisplayName("Node");
        entity.setDescription("a device");

        assertEquals("host", copy.getName());
        assertEquals("Host", copy.getDisplayName());
        assertEquals("a computer", copy.getDescription());
    }
}
