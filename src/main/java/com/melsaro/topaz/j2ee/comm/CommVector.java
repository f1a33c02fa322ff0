/*
 * Sends scope graph data as one message: the time range first, then the graph count, then each
 * graph in its own externalized form, with readExternal reading the same order back.
 */
package com.melsaro.topaz.j2ee.comm;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
 * A scope request or reply between the applet and the scope servlet: one GraphPointVector per
 * graph, and the time range (seconds) the graphs show.
 */
public class CommVector extends Vector implements Externalizable
{
    private int mTimeRange;

    /**
     * Externalizable needs a public no-argument constructor for reading; the time range is 0 until
     * readExternal sets it.
     */
    public CommVector()
    {
        this(0);
    }

    public CommVector(int timeRange)
    {
        mTimeRange = timeRange;
    }

    public int getTimeRange()
    {
        return mTimeRange;
    }

    public synchronized void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeInt(mTimeRange);
        out.writeInt(size());
        // Every element must be a GraphPointVector, or the cast throws ClassCastException.
        for (int i = 0; i < size(); i++)
        {
            ((GraphPointVector) elementAt(i)).writeExternal(out);
        }
    }

    public synchronized void readExternal(ObjectInput in) throws IOException
    {
        mTimeRange = in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            GraphPointVector graph = new GraphPointVector();
            graph.readExternal(in);
            // Graphs are appended after any elements already held.
            addElement(graph);
        }
    }

    public synchronized boolean equals(Object other)
    {
        return other instanceof CommVector && super.equals(other) && mTimeRange == ((CommVector) other).mTimeRange;
    }

    public synchronized int hashCode()
    {
        return super.hashCode() * 31 + mTimeRange;
    }
}
