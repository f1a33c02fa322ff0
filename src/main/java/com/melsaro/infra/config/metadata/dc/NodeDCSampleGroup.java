/*
 * Presents a "sampleGroup" metadata node as a DCSampleGroup. Each "sample" child is wrapped once
 * in a NodeDCSample at construction. Scalar properties are read from the node on each call: getId
 * goes through NodeDCHelper.number, and getDisplayName falls back to the name.
 */
package com.melsaro.infra.config.metadata.dc;

import com.melsaro.infra.config.metadata.tree.MDNode;
import com.melsaro.infra.config.metadata.tree.MDNodeList;

/**
 * DCSampleGroup read from a "sampleGroup" node. The main sample is the one named by the
 * mainSample attribute, else the first sample.
 */
class NodeDCSampleGroup implements DCSampleGroup {

    private final MDNode node;
    private final DCSample[] samples;

    NodeDCSampleGroup(MDNode node) {
        this.node = node;
        MDNodeList nodes = node.getChildren("sample");
        samples = new DCSample[nodes.getLength()];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = new NodeDCSample(nodes.item(i));
        }
    }

    public int getId() {
        // A missing id attribute gives 0.
        return NodeDCHelper.number(node, "id");
    }

    public String getName() {
        return node.getAttribute("name");
    }

    public String getDisplayName() {
        String displayName = node.getAttribute("displayName");
        return displayName != null ? displayName : getName();
    }

    public String getCategory() {
        return node.getAttribute("category");
    }

    public DCSample getMainSample() {
        String main = node.getAttribute("mainSample");
        DCSample sample = main == null ? null : getSample(main);
        // If mainSample names an existing sample, that sample is returned. If it is missing or
        // matches none, the first sample is returned, and with no samples at all the result is
        // null.
        return sample != null || samples.length == 0 ? sample : samples[0];
    }

    public DCSample[] getSamples() {
        return samples;
    }

    public DCSample getSample(String name) {
        // Returns the first sample with an equal name, so duplicates after it are unreachable.
        for (int i = 0; i < samples.length; i++) {
            if (samples[i].getName().equals(name)) {
                return samples[i];
            }
        }
        return null;
    }
}
