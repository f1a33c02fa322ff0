package com.melsaro.topaz.j2ee.aggregator;

import java.util.Comparator;

/**
 * Used for comparisons among Node objects.
 */
public class NodeComparator implements Comparator {
	/**
	 * The value to use as a field in comparison
	 */
	protected String mComparisonValue;

	/**
	 * The order of comparison desired.
	 */
	protected int mOrder;
	
	/**
	 * Creates a new comparator that uses the specified value field to
	 * compare Node objects, in the desired order
	 * @param comparisonValue the field to use in compare
	 * @param order the desired order.
	 */
	public NodeComparator(String comparisonValue, int order)
	{
		mComparisonValue = comparisonValue;
		mOrder = order;
	}

	/**
	 * Compares two nodes on the given comparison criteria
	 * @param o1 Node 1 to compare
	 * @param o2 Node 2 to compare
	 * @return standard comparison value.
	 */
	public int compare(Object o1, Object o2) 
	{
		Node n1 = (Node)o1;
		Node n2 = (Node)o2;
		// Both values must be Comparable and mutually comparable, or a ClassCastException is
		// thrown.
		Comparable c1 = (Comparable)n1.getValue(mComparisonValue);
		Comparable c2 = (Comparable)n2.getValue(mComparisonValue);
		
		// A missing value sorts before any present value.
		int diff = 0;

		if (c1 == null && c2 == null)
		{
			diff = 0;	
		}
		else if (c1 == null)
		{
			// Null sorts first in ascending order and last when the order is reversed.
			diff = -1;
		}
		else if (c2 == null)
		{
			diff = 1;
		}
		else
		{
			diff = c1.compareTo(c2);
		}
		
		// DESCENDING reverses the comparison.
		if (mOrder == BaseAggregator.DESCENDING)
		{
			diff = -1 * diff;
		}

		return diff;
	}

	/**
	 * Two comparators are equal if they use the same mComparisonValue and
	 * the same order type.
	 * @param obj other object to compare to
	 * @return true if it matches our parameters
	 */
	public boolean equals(Object obj) 
	{
		if (obj instanceof NodeComparator)
		{
			// hashCode is not overridden to match, so equal comparators may hash differently. A
			// null mComparisonValue throws here.
			if (((NodeComparator)obj).mComparisonValue.equals(mComparisonValue) && ((NodeComparator)obj).mOrder == mOrder)
			{
				return true;
			}
		}

		return false;
	}
}
