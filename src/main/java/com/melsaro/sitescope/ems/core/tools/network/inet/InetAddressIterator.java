/*
 * Walks a range of IPv4 addresses in numeric order, holding the bounds as unsigned 32-bit longs
 * built by InetAddressUtilities.convertToLong. next turns the current value back into four bytes,
 * advances it and wraps the bytes in an InetAddress. hasNext turns false once the current value
 * reaches _to, so _to itself is not returned.
 */
package com.melsaro.sitescope.ems.core.tools.network.inet;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;

public class InetAddressIterator implements Iterator {
	private long _from = 0;
	private long _current = 0;
	private long _to = -1;

	public InetAddressIterator(byte[] from, byte[] to) {
	    _from = _current = InetAddressUtilities.convertToLong(from);
	    _to = InetAddressUtilities.convertToLong(to);		
	}
	public InetAddressIterator(InetAddress from, InetAddress to) {
	    this(from.getAddress(), to.getAddress());
	}
	
	/**
	 * Copies the position and the end, so the copy advances on its own; Subnet.iterator relies on
	 * this to hand out a fresh walk each time.
	 */
	public InetAddressIterator(InetAddressIterator other) {
	    _current = other._current;
	    _to = other._to;
	}

	public boolean hasNext() {
		return _current < _to;
	}

	public Object next() {
	    byte currentByteValue[] = InetAddressUtilities.convertToBytes(_current);
		_current++;
		try {
		    return InetAddress.getByAddress(currentByteValue);
		} catch (UnknownHostException e) {
			throw new IllegalStateException("Error creating address for " + _current + " : " + e.getMessage());
		}
	}

	public void remove() {
	}
	
    public String toString() {
        return "[ " + _from + " :" + _current + " : " + _to + " ]";
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof InetAddressIterator))
            return false;
        InetAddressIterator other = (InetAddressIterator) obj;
        if (other._to == _to && other._from == _from)
            return true;
        return false;
    }

}
