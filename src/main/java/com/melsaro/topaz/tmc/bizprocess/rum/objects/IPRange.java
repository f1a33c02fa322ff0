/*
 * Range of IP addresses held as two long endpoints, with an ordering and an equality test.
 */
package com.melsaro.topaz.tmc.bizprocess.rum.objects;

import java.io.Serializable;

public class IPRange implements Serializable, Comparable
{
	private long fromIP;
	private long toIP;
	
	public IPRange(long fromIP, long toIP)
	{
		this.fromIP = fromIP;
		this.toIP = toIP;
	}
	
	/**
	 * Sorts by ascending fromIP; for equal starts the wider-ending range comes first. For example,
	 * (10,30) sorts before (10,20) because the larger toIP returns -1.
	 */
	public int compareTo(Object o) 
	{
		IPRange ipRange2 = (IPRange)o;
		if (fromIP != ipRange2.fromIP)
		{
			if (fromIP < ipRange2.fromIP())
				return (-1);
			else	
				return (1);
		}
		else // fromIP == ipRange2.fromIP 
		{
			if (ipRange2.toIP < toIP)
				return (-1);
			else
				if (ipRange2.toIP > toIP)
					return (1);
				else
					return (0);
		}
	}
	
	/**
	 * Two ranges are equal when both endpoints match, which agrees with compareTo returning 0.
	 */
	public boolean equals(Object obj)
	{
		IPRange range = (IPRange)obj;
		return (range.fromIP == fromIP && range.toIP == toIP);
	}
	
	public long fromIP()
	{
		return fromIP;
	}
	
	public long toIP()
	{
		return toIP;
	}
}
