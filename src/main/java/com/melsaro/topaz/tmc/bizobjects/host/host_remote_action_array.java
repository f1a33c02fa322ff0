/*
 * Keeps an ordered list of host_remote_action structs and carries it over XDR as one message.
 * encode writes the count and then each action through its own encode, so each action contributes
 * only the fields flagged in it. decode reads the count and rebuilds that many actions in order.
 * Actions that carry different sets of fields can therefore share one list.
 */
package com.melsaro.topaz.tmc.bizobjects.host;

import com.melsaro.infra.xdr.XDRException;
import com.melsaro.infra.xdr.XDRInputStream;
import com.melsaro.infra.xdr.XDRMemInputStream;
import com.melsaro.infra.xdr.XDROutputStream;
import com.melsaro.infra.xdr.XDRint;
import com.melsaro.infra.xdr_utils.XDRSequence;

/**
 * Typed list of host_remote_action, as sent to and from the agents.
 */
public class host_remote_action_array extends XDRSequence
{
    public host_remote_action_array()
    {
    }

    public host_remote_action_array(host_remote_action[] values)
    {
        // Null entries are stored as given, and encode throws NullPointerException when it reaches
        // one.
        for (int i = 0; i < values.length; ++i)
            this.add(values[i]);
    }

    public boolean add(host_remote_action v)
    {
        return inner.add(v);
    }

    public host_remote_action get(int i)
    {
        return (host_remote_action) inner.get(i);
    }

    public host_remote_action[] get()
    {
        return this.toArray();
    }

    public host_remote_action[] toArray()
    {
        return (host_remote_action[]) inner.toArray(new host_remote_action[0]);
    }

    public static host_remote_action_array decode(byte[] buf) throws XDRException
    {
        host_remote_action_array tmp = new host_remote_action_array();
        XDRMemInputStream in = new XDRMemInputStream(buf);
        tmp.decode(in);
        return tmp;
    }

    public void encode(XDROutputStream out) throws XDRException
    {
        XDRint.sencode(out, inner.size());
        for (int i = 0; i < inner.size(); ++i) ((host_remote_action) inner.get(i)).encode(out);
    }

    public void decode(XDRInputStream in) throws XDRException
    {
        clear();
        int len = XDRint.sdecode(in);
        // A zero or negative count leaves the list empty. Otherwise each iteration reads one
        // complete action.
        for (int i = 0; i < len; ++i)
        {
            host_remote_action temp = new host_remote_action();
            temp.decode(in);
            inner.add(temp);
        }
    }
}
