/*
 * A job is a leaf of the view tree. It writes itself as an empty KP element carrying the common
 * node attributes, and adds only itself when jobs are gathered.
 */
package com.melsaro.sitescope.ems.netiq.nodes;

import com.melsaro.sitescope.ems.netiq.xml.StringEncoder;

import java.util.Vector;

/**
 * A knowledge script job running on a server of the view.
 */
public class KPNode extends NetIQNode {
    static final String TAG = "KP";

    public KPNode(int id, String name, int parentID, int machine) {
        super(id, name, parentID, machine);
    }

    public void toXml(StringBuffer buf) {
        StringEncoder.appendOpenTag(buf, TAG, getAttributes());
        StringEncoder.appendCloseTag(buf, TAG);
    }

    public void getJobs(Vector jobs) {
        jobs.add(this);
    }
}
