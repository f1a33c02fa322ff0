package com.melsaro.am.platform.processing.ble.rulesfwk.scheduling;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Set of include and exclude definitions. The included definitions supply
 * times when this def applies, and the excluded definitions supply times that
 * are excluded, even if included. Effectively, the algorithm has the following pseudocode:
 * for each time segment in includes, for each in excludes, subtract.
 */
public class CompositeTimeDef extends TimeDef
{
	/**
	 * Included TimeDefs
	 */
	private TimeDef[] included;
	
	/**
	 * Excluded TimeDefs
	 */
	private TimeDef[] excluded;
	
	/**
	 * CompositeTimeDef constructor
	 * @param included included time definitions
	 * @param excluded excluded time definitions
	 */
	public CompositeTimeDef(TimeDef[] included, TimeDef[] excluded)
	{
		// At least one of the two lists must be non-empty. Supplying only excludes is allowed, and
		// such a composite yields nothing.
		if ((included == null || included.length == 0) && (excluded == null || excluded.length == 0))
		{
			throw new IllegalArgumentException("Cannot create a composite with empty child TimeDef lists " +
					"- excluded and included");
		}
		
		setIncluded(included);
		setExcluded(excluded);
	}
	
	/**
	 * Constructor without time definitions. If using this constructor, the initialize(...)
	 * method must be used to initialize the time definitions
	 */
	public CompositeTimeDef()
	{
	}
	
	/**
	 * Returns an iterator for this specialized TimeDef.
	 * @param iterationStart Earliest date after which this iterator should search.
	 * @param iterationEnd Date before which this iterator should search. If null, an
	 * IllegalArgumentException is thrown.
	 * @return An iterator
	 */
	TimeSegmentIterator internalGetIterator(DateTime iterationStart, DateTime iterationEnd)
	{
		if (iterationEnd == null)
		{
			// A child leaf with no end could iterate forever, so the composite demands an explicit
			// end.
			throw new IllegalArgumentException("Cannot iterate CompositeTimeDefs without end time, because of ifinite TimeDefs.");
		}
		return new CompositeTimeSegmentIterator(iterationStart, iterationEnd);
	}
	
	/**
	 * Initializes the time definitions of a composite created without them.
	 * @param included included time definitions
	 * @param excluded excluded time definitions
	 */
	public void initialize(TimeDef[] included, TimeDef[] excluded)
	{
		setIncluded(included);
		setExcluded(excluded);
	}
	
	/**
	 * Returns set of included TimeDefs
	 */
	TimeDef[] getIncluded()
	{
		return included;
	}
	
	/**
	 * Sets set of included TimeDefs
	 */
	void setIncluded(TimeDef[] included)
	{
		if (included == null)
		{
			this.included = new TimeDef[0];
		}
		else
		{
			// A shallow copy, so later changes to the caller's array do not affect this def. The
			// child defs themselves are shared.
			this.included = included.clone();
		}
		// Changing the children invalidates any cached results held by TimeDef.
		clearCache();
	}

	/**
	 * Returns set of excluded TimeDefs
	 */
	TimeDef[] getExcluded()
	{
		return excluded;
	}
	
	/**
	 * Sets set of excluded TimeDefs
	 */
	void setExcluded(TimeDef[] excluded)
	{
		if (excluded == null)
		{
			this.excluded = new TimeDef[0];
		}
		else
		{
			this.excluded = excluded.clone();
		}
		clearCache();
	}
	
	/**
	 * A composite time def tracks multiple child TimeDefs to create a single iterator, which will
	 * iterate through all of its included children, and remove any independent segments of its excluded
	 * children. If the iteratedChild is null, it has no more elments and is "empty."
	 */
	class CompositeTimeSegmentIterator extends TimeSegmentIterator
	{
		//cache of last time we dealt with
		DateTime lastIncludedTime = null;
		
		//array of includedIter
		IteratedChild[] includedIter;
		//array of excludedIter
		IteratedChild[] excludedIter;
		
		public CompositeTimeSegmentIterator(DateTime iterationStart, DateTime iterationEnd)
		{
			super(iterationStart, iterationEnd);
			
			// Every child iterator gets the same bounds. Each child primes its first segment
			// eagerly in IteratedChild.
			includedIter = fillIter(getIncluded());
			excludedIter = fillIter(getExcluded());
			// lastIncludedTime is the cursor. All output segments start at or after it, and it
			// only moves forward.
			lastIncludedTime = iterationStart;
		}
		
		private IteratedChild[] fillIter(TimeDef[] timeDefs)
		{
			IteratedChild[] iteratedChildren = null;
			if (timeDefs == null)
			{
				iteratedChildren = new IteratedChild[0];
			}
			else
			{
				iteratedChildren = new IteratedChild[timeDefs.length];
				for (int i = 0; i < timeDefs.length; i++)
				{
					TimeDef timeDef = timeDefs[i];
					iteratedChildren[i] = new IteratedChild(timeDef.getIterator(iterationStart, iterationEnd));
				}
			}
			return iteratedChildren;
		}

		/**
		 * Returns the next time segment, with algorithm inferred from the algorithm listed at the top
		 * of this class.
		 */
		protected TimeSegment getNext()
		{
			TimeSegment ret = null;
			//we assume that we have another iteration until otherwise.
			boolean hasMoreIterations = true;
			while (ret == null && hasMoreIterations)
			{
				//Find the earliest included segment that ends after lastIncludedTime.
				TimeSegment maxEarliestIncluded = findMaxEarliestSegment(includedIter, lastIncludedTime);
				
				//excluded search starts no earlier than the included segment
				DateTime excludeSearchStart = lastIncludedTime;
				// Exclusions that end before the included segment starts cannot cut it, so the
				// search for them can skip ahead.
				if (maxEarliestIncluded != null && lastIncludedTime != null && lastIncludedTime.isBefore(maxEarliestIncluded.getStart()))
				{
					excludeSearchStart = maxEarliestIncluded.getStart();
				}
				TimeSegment maxEarliestExcluded = findMaxEarliestSegment(excludedIter, excludeSearchStart);
				if (maxEarliestIncluded != null && maxEarliestExcluded != null)
				{
					DateTime nextStart = null;
					DateTime nextEnd = null;
					
					//the exclusion covers the beginning of the included segment
					if (! maxEarliestExcluded.getStart().isAfter(maxEarliestIncluded.getStart()))
					{
						if (maxEarliestExcluded.getEnd().isBefore(maxEarliestIncluded.getEnd()))
						{
							//keep the part of the included segment after the exclusion
							// The cursor moves to the exclusion's end, so the next pass takes the
							// tail and applies any further exclusion inside it.
							lastIncludedTime = maxEarliestExcluded.getEnd();
						}
						else
						{
							//the whole included segment is excluded
							lastIncludedTime = maxEarliestIncluded.getEnd();
						}
					}
					else
					{
						//We start with maxEarliestIncluded.start 
						nextStart = maxEarliestIncluded.getStart();	
						
						if (maxEarliestExcluded.getStart().isBefore(maxEarliestIncluded.getEnd()))
						{
							//We then find the start of the exclusion, which ends this segment, cutting off the second half
							nextEnd = maxEarliestExcluded.getStart();
							//and resume in lastIncludedTime cached at the exclusion's end
							lastIncludedTime = maxEarliestExcluded.getEnd();
						}
						else
						{
							//If it doesn't lie in the maxEarliestIncludedSegment, we can just take that segment then
							nextEnd = maxEarliestIncluded.getEnd();
							lastIncludedTime = maxEarliestIncluded.getEnd();
						}
					}
					
					// When nextStart is still null the whole include was excluded, so the loop
					// runs again from the advanced cursor.
					if (nextStart != null)
					{
						ret = new TimeSegment(nextStart, nextEnd);
					}
				} else if (maxEarliestIncluded != null) 
				{
					ret = maxEarliestIncluded;
					lastIncludedTime = ret.getEnd();
				} else
				{
					// Remaining exclusions don't matter once there are no includes, so iteration
					// ends.
					hasMoreIterations = false;
				}
				
				//a segment crossing a day boundary is cut at the start of the next day
				if (ret != null && ret.getEnd().isAfter(ret.getStart().plus(Period.days(1)).withTime(0, 0, 0, 0)))
				{
					// The cut ends at midnight after the start in the start's zone. The rest is
					// returned by a later call, because the cursor stops at midnight.
					ret = new TimeSegment(ret.getStart(), ret.getStart().plus(Period.days(1)).withTime(0, 0, 0, 0));
					lastIncludedTime = ret.getEnd();
				}
			}
			return ret;
		}
		
		/**
		 * Advances each child until its current segment ends after searchStart, and returns the earliest
		 * of these segments, merged with the segments that overlap it. The start of the result is
		 * no earlier than searchStart.
		 * @param iteratedChildren children to search
		 * @param searchStart time after which the segments must end
		 * @return the segment found, or null if no child has a segment left
		 */
		private TimeSegment findMaxEarliestSegment(IteratedChild[] iteratedChildren, DateTime searchStart)
		{
			TimeSegment ret = null;
			
			DateTime currentStart = null;
			DateTime currentEnd = null;
			
			for (int i=0; i < iteratedChildren.length; ++i)
			{
				IteratedChild iteratedChild = iteratedChildren[i];
				// Advancing consumes child segments that end at or before searchStart. They are
				// never revisited, which is why searchStart must not go backwards.
				iteratedChild.advanceUntil(searchStart);
				TimeSegment currentChild = iteratedChild.getCurrent();
				if (currentChild != null)
				{
					if (currentStart == null)
					{
						//we'll take the first one found
						currentStart = currentChild.getStart();
						currentEnd = currentChild.getEnd();
					}
					else if (currentChild.intersects(currentStart, currentEnd))
					{
						//if this overlaps the currently extending segment, the new segment should take the earlier start and later end.
						if (currentChild.getStart().isBefore(currentStart))
						{
							currentStart = currentChild.getStart();
						}
						if (currentChild.getEnd().isAfter(currentEnd))
						{
							currentEnd = currentChild.getEnd();
						}						
					}
					else if (currentChild.getStart().isBefore(currentStart))
					{
						//a disjoint segment that starts earlier replaces the current one
						currentStart = currentChild.getStart();
						currentEnd = currentChild.getEnd();					
					}
				}
			}
			if (currentStart != null)
			{
				// The result is clipped so that an include already partly returned does not begin
				// before the cursor.
				if (currentStart.isBefore(searchStart))
				{
					currentStart = searchStart;
				}
				ret = new TimeSegment(currentStart, currentEnd);
			}
			
			return ret;
		}
		/**
		 * Container to hold an iterator and an element.
		 */
		private class IteratedChild
		{
			/**
			 * Current element in the set, or null if the iterator has returned all the items.
			 */
			private TimeSegment current;
			
			/**
			 * Iterator mapped to the list of intervals for a given collection
			 */
			private TimeSegmentIterator iterator;
			
			/**
			 * Container instantiator. First element
			 * is found.
			 */
			public IteratedChild(TimeSegmentIterator iterator)
			{
				this.iterator = iterator;
				// Loads the first segment at construction, so current is null right away if the
				// child is empty.
				next();
			}
			
			/**
			 * Advances iterator until the next time segment ends after the given time
			 */
			public void advanceUntil(DateTime time)
			{
				// A segment ending exactly at time is treated as used up, since ends are
				// exclusive.
				while (current != null && ! current.getEnd().isAfter(time))
				{
					next();
				}
			}
			
			/**
			 * Get the current element in the embedded iterator.
			 */
			public TimeSegment getCurrent()
			{
				return current;
			}
			
			/**
			 * Returns whether the embedded iterator has more elements.
			 */
			public boolean hasNext()
			{
				return iterator.hasNext();
			}
			
			/**
			 * Gets next element in the embedded iterator. If no more elements, 
			 * will return null. More details in hasNext();
			 */
			public TimeSegment next()
			{
				if (hasNext())
				{
					current = (TimeSegment)iterator.next();
				}
				else
				{
					current = null;
				}
				return current;
			}
			
			/**
			 * Gets current object. 
			 */
			public TimeSegment current()
			{
				return current;
			}
		}
	}

}
