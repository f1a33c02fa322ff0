package com.melsaro.optane.core.jobs;

import java.util.Comparator;

/**
 *	Represents a job comparator. This comparator
 *  compares jobs based on the corresponding time.
 */
class JobComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		// Explicit comparisons avoid the overflow that subtracting two long times and casting to
		// int could produce.
		if (((CJob)o1).getJobPolicy().getNextRunTime() <
			((CJob)o2).getJobPolicy().getNextRunTime())
			return -1;

		if (((CJob)o1).getJobPolicy().getNextRunTime() >
			((CJob)o2).getJobPolicy().getNextRunTime())
			return 1;

		// Equal times compare as equal, and Collections.sort is stable, so such jobs keep their
		// insertion order.
		return 0;
	}

	public boolean equals(Object obj)
	{
		// The comparator has no state, so any two instances are equal.
		return (obj instanceof JobComparator);
	}
}
