package com.melsaro.am.platform.processing.ble.rulesfwk;

import java.io.Serializable;

/**
 * Represents a sample
 *
 */
public class ExtractedSample implements Serializable
{
    private Object[] sample;   // The set of values of the sample (one value for every monitor).
    private long timestamp;    // time stamp in milliseconds
    private long duration;     // length of this sample in milliseconds (the time until the next sample occurs).

    ExtractedSample(Object[] sample, long timestamp)
    {
    	// A null value array becomes an empty one, so getCount is 0 and getValue always throws
    	// rather than hitting a null array.
    	if(sample != null) {
    		this.sample = sample;
    	}
        else
        {
        	this.sample = new Object[0];
        }
        this.timestamp = timestamp;
    }
    
    /**
     * The copy shares the source's value array rather than cloning it, so changes to those values
     * show in both samples.
     */
    public ExtractedSample(ExtractedSample sample, long duration) {
    	this(sample.sample, sample.timestamp);
    	this.duration = duration;
    }

    /**
     * @param index The index of the requested value in the list of monitors of this sample. This uses 0 based indexing.
     * @return The value at the given index
     * @throws IndexOutOfBoundsException When the given index is not between 0 and the number of monitors - 1 (getCount())
     */
    public Object getValue(int index) throws IndexOutOfBoundsException
    {
        return sample[index];
    }

    /**
     * @return The number of monitor values of this sample.
     */
    public int getCount()
    {
    	return sample.length;
    }

    /**
     * @return The time stamp in milliseconds of this sample.
     */
    public long getTimeStamp()
    {
        return timestamp;
    }

    /**
     * @return Duration of this sample in milliseconds
     */
    public long getDuration()
    {
        return duration;
    }

    /**
     * Sets the duration, in milliseconds, of this sample. For some rules, such as availability calculations,
     * the duration of a sample may have different semantics.
     * @param value The duration of this sample, in milliseconds 
     */
    void setDuration(long value)
    {
        // Package-private so that only the framework, mainly Accumulator, sets durations.
        duration = value;
    }
        
    /**
     * 
     * @param sample The sample to be compared to this one.
     * @return True if the current sample follows the given sample chronologically, and false otherwise
     */
    public boolean isAfter(ExtractedSample sample)
    {
        // Strict comparison: a sample with an equal timestamp is not after it. Accumulator relies
        // on this to place equal timestamps after existing ones.
        return compareTo(sample) > 0;
    }
    
    /**
     * Tests whether the current sample precedes the given sample in time
     * @param sample The sample to be compared to this one.
     * @return True if the current sample is _before_ the given sample chronologically.
     * If both samples have the same time stamp, true is returned
     */
    public boolean isBefore(ExtractedSample sample)
    {
        return compareTo(sample) <= 0;        
    }

    /**
     * A function that compares this sample to a given sample
     * @param sample The sample to be compared to this one.
     * @return A negative number if this number is smaller than the given sample (by timestamp comparison); 0 if they both have the same
     * timestamp, and a positive number if this number's timestamp is _after_ the given sample's.
     */
    public int compareTo(ExtractedSample sample)
    {
        // The subtraction can overflow for timestamps far apart, for example Long.MIN_VALUE
        // against a positive value, which flips the sign of the result.
        long val = getTimeStamp() - sample.getTimeStamp();
        if (val < 0) return -1;
        if (val > 0) return 1;
        return 0;
    }
    
    static final long serialVersionUID = 4634901055617805018L;
}
