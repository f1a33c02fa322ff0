package com.melsaro.am.platform.processing.ble.rulesfwk;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is simply a wrapper around an array list of Sample objects, that allows the inclusion of other
 * classes in the rules framework that prevents the possibility of rule writers from accessing the internal
 * list of samples directly. 
 *
 */
public class ExtractedSampleContainer
{
	private ArrayList samples = new ArrayList();
	
    /** 
     * This constructor is not public in order to prevent rule writers from instantiating this class.
     */
    protected ExtractedSampleContainer() {}
    
    /**
     * The list is copied so later changes to the source list do not affect this container; the
     * samples themselves are shared.
     */
    protected ExtractedSampleContainer(ArrayList list) {
    	samples.addAll(list);
    }
    

    /**
     * @return An iterator to the list of samples in this container
     */
    public Iterator iterator() {
    	return samples.iterator();
    }
    
    /**
     * Adds a sample to the container
     * @param sample A sample to be added to the container. 
     */
    void add(ExtractedSample sample) throws IndexOutOfBoundsException
    {
        samples.add(sample);
    }

    /**
     * Returns the sample that appears in the given index (0 based)
     * @param index The index of the sample. Note that index is _not_ the timestamp of the sample.
     * @return The sample that appears in the given index
     * @throws IndexOutOfBoundsException if index is less than 0 or greater than (or equal to) the number of samples in the container.
     */
    public ExtractedSample get(int index) throws IndexOutOfBoundsException
    {
        return (ExtractedSample)samples.get(index);
    }

    /**
     * @return The number of samples in this container.
     */    
    public int size()
    {
    	return samples.size();
    }

    /**
     * Removes the sample that appears in the given index (0 based). This changes the indices of
     * all samples that appear after this sample, and decrements their index by 1.
     * @param index The index of the sample to be removed.
     * @return The removed sample.
     * @throws IndexOutOfBoundsException if index is less than 0 or greater than (or equal to) the number of samples in the container.
     */
    public ExtractedSample remove(int index) throws IndexOutOfBoundsException
    {
        return (ExtractedSample)samples.remove(index);
    }

    /**
     * Returns an array containing all of the samples in this container in proper sequence
     * (from first to last element).
     * The returned array will be "safe" in that no references to it are maintained by this container.
     * @return An array containing all of the samples in this list in proper sequence (from first to last element).
     */
    public ExtractedSample[] toArray()
    {
        ExtractedSample[] ret = new ExtractedSample[size()];
        samples.toArray(ret);
        return ret;
    }

}
