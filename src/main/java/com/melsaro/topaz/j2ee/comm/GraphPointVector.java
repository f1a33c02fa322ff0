/*
 * Externalizes the points of one graph as its id in modified UTF-8, a point count, and for each
 * point the value as a double followed by the time stamp as a long, 16 bytes a point; readExternal
 * rebuilds GraphPoint objects in that order.
 */
package com.melsaro.topaz.j2ee.comm;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

/**
 * The points of one graph, named by its graph id.
 */
public class GraphPointVector extends Vector implements Externalizable
{
    private String mGraphId;

    public GraphPointVector()
    {
        // The empty id keeps writeUTF and hashCode working on an object built only for reading.
        this("");
    }

    public GraphPointVector(String graphId)
    {
        mGraphId = graphId;
    }

    public String getGraphId()
    {
        return mGraphId;
    }

    public synchronized void writeExternal(ObjectOutput out) throws IOException
    {
        // Synchronized on the Vector's own lock, so other synchronized Vector calls cannot change
        // the size while the points are written.
        out.writeUTF(mGraphId);
        out.writeInt(size());
        for (int i = 0; i < size(); i++)
        {
            GraphPoint point = (GraphPoint) elementAt(i);
            out.writeDouble(point.getValue());
            out.writeLong(point.getTimeStamp());
        }
    }

    public synchronized void readExternal(ObjectInput in) throws IOException
    {
        mGraphId = in.readUTF();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            double value = in.readDouble();
            long timeStamp = in.readLong();
            addElement(new GraphPoint(value, timeStamp));
        }
    }

    public synchronized boolean equals(Object other)
    {
        return other instanceof GraphPointVector && super.equals(other)
                && mGraphId.equals(((GraphPointVector) other).mGraphId);
    }

    public synchronized int hashCode()
    {
        return super.hashCode() * 31 + mGraphId.hashCode();
    }
}
