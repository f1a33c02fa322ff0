package com.melsaro.am.platform.processing.ble.rulesfwk;

import com.melsaro.am.platform.processing.ble.calculation.RuleTrinityModelAccess;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A generic class for managing a list of samples.
 * Samples are stored in a sorted manner according to their time stamp, although there is no limitation on the order of insertion of samples.
 * This class provides capabilities for inserting, removing, iterating samples, etc.
 * In addition, it keeps track of the last removed sample. The method removeSamplesIfNeeded is intended to be the place for common code
 * that removes samples according to some external criteria.
 * 
 */
public class Accumulator implements Serializable{
    
    /**
     * List of samples, sorted according to their timestamps
     */
    private ArrayList samples = new ArrayList();
    
    /**
     * A variable that stores the last sample that has been removed
     */
    private ExtractedSample lastRemovedSample = null;
    
    /**
     * Adds a new sample to the list of samples at the right place, according to its timestamp.
     * There is no restriction on the order in which samples are added.
     * @param access The model access object
     * @param sample The sample to be added.
     * @throws IllegalArgumentException If the sample is null
     */
    public void addSample(RuleTrinityModelAccess access, ExtractedSample sample) throws IllegalArgumentException
    {
        addSample(access, sample, true);
    }
    
    /**
     * A base implementation of the addSample function.
     * It includes an extra argument to allow overriding the automated call to remove samples that the function addSample causes.
     * This allows implementing an efficient scheme for the case that multiple samples are added and there's a need to call removeSamplesIfNeeded
     * only once.
     * @param access The RuleTrinityModelAccess object used to access the GUI objects
     * @param sample The new sample to be added to the sample list.
     * @param removeSamplesIfNeeded If true, removeSamplesIfNeeded will be called
     * @throws IllegalArgumentException If the given sample is null, or if the sample being added already exists 
     * in the sample list (add the same sample instance twice)
     */
    final void addSample(RuleTrinityModelAccess access, ExtractedSample sample, boolean removeSamplesIfNeeded) throws IllegalArgumentException
    {
        if (sample == null) throw new IllegalArgumentException("sample must not be null");
        
        // locate the proper location for inserting the new sample
        int sampleIndex = 0;
        // Scanning runs from the newest sample backwards, so in-order arrivals stop after one
        // comparison. A sample equal in time to existing ones lands after them, because isAfter is
        // strict; samples at 10, 20 and a new 20 give index 2, after the old 20. If no sample is
        // earlier, the index stays 0.
        for (int i = samples.size() - 1; i >= 0; i--)
        {
            ExtractedSample currentSample = (ExtractedSample) samples.get(i);
            if (sample.isAfter(currentSample))
            {
                sampleIndex = i + 1;
                break;
            }
        }
        
        // The duplicate check only looks at the insertion slot, which catches the same instance
        // only when it sits right after the last earlier sample. An instance placed among several
        // samples with an equal timestamp is not caught, and equal but distinct instances are
        // always accepted.
        if (sampleIndex < samples.size() && samples.get(sampleIndex) == sample)
            throw new IllegalArgumentException("Cannot add the same sample twice.");
        
        samples.add(sampleIndex, sample);
        // Durations are updated right after the insert, while the index still points at the new
        // sample; a later removal would shift the indices.
        internalUpdateDuration(access,sampleIndex);
        // When this is false, the caller must call removeSamplesIfNeeded itself, as addSamples
        // does once after the whole batch.
        if (removeSamplesIfNeeded) removeSamplesIfNeeded(access);
    }
    

    /**
     * Adds a container of samples to the list of samples at the right place, according to its timestamp.
     * There is no restriction on the order in which samples are added; each sample in the container is added using the addSample method.
     * @param access The model access object
     * @param samples A container of samples. Each sample in the container is added using the addSample method.
     * @throws IllegalArgumentException If the given samples container is null 
     */
    public void addSamples(RuleTrinityModelAccess access, ExtractedSampleContainer samples) throws IllegalArgumentException
    {
        if (samples == null) throw new IllegalArgumentException("samples must not be null");
        for (Iterator iterator = samples.iterator(); iterator.hasNext();)
        {  
            ExtractedSample sample = (ExtractedSample) iterator.next();
            // Trimming is deferred so that removal criteria run once on the complete batch and not
            // after every single insert.
            addSample(access,sample, false);
        }
        
        removeSamplesIfNeeded(access);
    }

    /**
     * 
     * @param index The index of an existing sample.
     * This method returns the previous sample, i.e. the one that corresponds to index - 1. This method returns null if there is no previous value.
     * @return The previous sample in the sequence, or null if the given index corresponds to the first sample.
     */
    protected ExtractedSample getPreviousSample(int index)
    {
        if (index > 0)
        {
            return (ExtractedSample) samples.get(index - 1);
        }
        else 
            return null;
    }
    
    /**
     * 
     * @param index The index of an existing sample. This method returns the next sample, i.e. the one that corresponds to index + 1.
     * This method returns null if there is no next value.
     * @return The sample whose index follows the given one, or null if the given index corresponds to the last existing sample.
     */
    protected ExtractedSample getNextSample(int index)
    {
        if (index < samples.size() - 1)
        {
            return (ExtractedSample) samples.get(index + 1);
        }
        else 
            return null;
    }

    /**
     * Removes a sample from the list.
     * @param index The index of the sample to be removed
     * @return The sample that has been removed.
     * @throws IndexOutOfBoundsException When the given index is not between 0 and the number of samples - 1.
     */
    private ExtractedSample removeSample(int index) throws IndexOutOfBoundsException
    {
        ExtractedSample sample = (ExtractedSample) samples.remove(index);
        // lastRemovedSample only moves forward in time, so removing an older sample after a newer
        // one keeps the newer one. With equal timestamps the later removal wins.
        if (sample != null && (lastRemovedSample == null || lastRemovedSample.getTimeStamp() <= sample.getTimeStamp()))
        {
            lastRemovedSample = sample;
        }
        
        return sample;
    }

    /**
     * Removes the sample with the lowest (earliest) timestamp.
     * @return The sample that has been removed.
     * @throws IndexOutOfBoundsException When the sample list is empty, and index 0 is not a valid position.
     */
    protected ExtractedSample removeFirstSample() throws IndexOutOfBoundsException
    {
        return removeSample(0);
    }

    /**
     * @return The sample with the earliest timestamp, or null if the sample list is empty.
     */
    protected ExtractedSample getOldest()
    {
        if (getCount() > 0)
        {
            return (ExtractedSample) samples.get(0);
        }
        else
            return null;
    }

    /**
     * @return The sample with the latest timestamp, or null if the sample list is empty.
     */
    protected ExtractedSample getNewest()
    {
        if (getCount() > 0)
        {
            return (ExtractedSample) samples.get(getCount() - 1);
        }
        else
            return null;
    }
    
    /**
     * Collects the neighbours of the sample at newSampleIndex and the current last sample for
     * updateDuration. The list must not be empty here, which holds because this is called only
     * after an insert.
     */
    private void internalUpdateDuration(RuleTrinityModelAccess access, int newSampleIndex) 
    {
        ExtractedSample newSample = (ExtractedSample) samples.get(newSampleIndex);
        ExtractedSample prevSample = null;
        ExtractedSample nextSample = null;
        ExtractedSample lastSample = null;
        
        prevSample = getPreviousSample(newSampleIndex);
        nextSample = getNextSample(newSampleIndex);
        lastSample = (ExtractedSample) samples.get(samples.size() - 1);
        
        updateDuration(access, prevSample, newSample, nextSample, lastSample); 
    }
    
    /**
     * Updates the duration of the given ExtractedSamples. This method may be overriden by derived classes to provide different semantics
     * (the duration field of samples may indicate different things).
     * @param access The model access object
     * @param prevSample The sample that appears before the newly inserted sample, if there is any.
     * @param newSample The sample whose duration should be updated.
     * @param nextSample The sample that appears after the newly inserted sample, if there is any.
     * @param lastSample The sample that appears last in the list. Note that this sample and the -newly inserted sample- can point to the same
     * object (in case that the sample's timestamp exceeds that of all other samples).  
     */
    protected void updateDuration(RuleTrinityModelAccess access, ExtractedSample prevSample, ExtractedSample newSample, ExtractedSample nextSample, ExtractedSample lastSample)
    {
        // The previous sample's duration shrinks to end at the new sample. For example, prev at
        // 100 and new at 130 gives prev a duration of 30.
        if (prevSample != null)
        {
            prevSample.setDuration(newSample.getTimeStamp() - prevSample.getTimeStamp());
        }

        // When there is no next sample, the new sample is the last one and gets its duration from
        // the dataEndTime step below.
        if (nextSample != null)
        {
            newSample.setDuration(nextSample.getTimeStamp() - newSample.getTimeStamp());
        }
        
        // the last sample has a duration of dataEndTime() - lastSample.getTimeStamp()
        lastSample.setDuration(access.getDataEndTime() - lastSample.getTimeStamp());
    }  

    /**
     * @return An ExtractedSampleContainer that contains all the samples in the sample list
     */
    public ExtractedSampleContainer getAllSamples()
    {
        // The container copies the list, so removing samples from the result does not change this
        // accumulator, although the sample objects are shared.
        return new ExtractedSampleContainer(samples);
    }

    /**
     * @return The number of samples in the sample list
     */
    public int getCount()
    {
        return samples.size();
    }

    /**
     * Clears the sample list, and returns the newest (latest) sample that existed before the clearing.
     * @return Last sample in the sample list or null if the sample list is empty. 
     */
    public ExtractedSample clear()
    {
        ExtractedSample newestSample = getNewest();
        samples.clear();
        if (newestSample != null)
        {
            // Clearing counts as removing every sample, so the newest one becomes
            // lastRemovedSample. On an empty list the previous value is kept.
            lastRemovedSample = newestSample;
        }
        
        return newestSample;
    }

    /**
     * Clears the sample list, and returns the newest (latest) sample that existed before the clearing.
     * @param clearLastRemovedSample Determines whether the last removed sample should also be cleared (set to null); if false
     * then the method behaves exactly like clear() (without parameters).
     * @return Last sample in the sample list or null if the sample list is empty. 
     */
    public ExtractedSample clear(boolean clearLastRemovedSample)
    {
        // clear() first sets lastRemovedSample to the newest sample; the reset below then
        // overrides that when requested.
        ExtractedSample newest = clear();
        if (clearLastRemovedSample)
        {
            lastRemovedSample = null;
        }
        
        return newest;
    }
    
    /**
     * This method may be overriden in derived classes to allow removing samples according to an external parameter
     * (e.g. number of samples) or event (history start DURATION/ value, new sample added).
     * @param access The model access object
     */
    public void removeSamplesIfNeeded(RuleTrinityModelAccess access)
    {
    
    }

    /**
     * @return The last sample that has been removed by a call to clear() or removeFirstSample(), or null if no sample has been removed yet.
     */
    public ExtractedSample getLastRemovedSample()
    {
        return lastRemovedSample;
    }
    
    /* This method allows a derived class to set the last removed sample data member to any given sample.
     * Returns the previous value.
     */
    protected ExtractedSample setLastRemovedSample(ExtractedSample sample)
    {
        ExtractedSample savedPrevValue = getLastRemovedSample();
        lastRemovedSample = sample;
        return savedPrevValue;
    }
    
    static final long serialVersionUID = -6701872022329570848L;
}
