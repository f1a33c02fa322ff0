/*
 * Collects sample references in insertion order in a growable array and hands out iterators over
 * them. Nothing is ever removed, so size is the number of adds.
 */
package com.melsaro.am.platform.processing.ble.core.impl.matcher;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.calculation.SamplesIterator;
import com.melsaro.am.platform.processing.ble.core.CoreSamplesContainer;

import java.util.NoSuchElementException;

/**
 * Container for matched samples.
 * Uses an array which is populated with the references to the actual samples.
 *
 */
public class MatchedSamplesContainer implements CoreSamplesContainer
{
  private SampleWrapper[] _samples;
  private int _length;

  public MatchedSamplesContainer()
  {
    this._samples = new SampleWrapper[2];
  }

  public void addSample(SampleWrapper sample)
  {
    // Grows by two slots whenever the count before the add is odd. Capacity 2 takes the first add,
    // the second add sees 1 and grows to 3, and the fourth sees 3 and grows to 5, so slot _length
    // is always free.
    if(this._length != 0 && this._length % 2 == 1){
      SampleWrapper[] newSamples = new SampleWrapper[this._length + 2];
      System.arraycopy(this._samples, 0, newSamples, 0, this._length);
      this._samples = newSamples;
    }
    this._samples[this._length++] = sample;
  }

  public int size()
  {
    return this._length;
  }

  public boolean isEmpty()
  {
    return this._length == 0;
  }

  public SamplesIterator getSamples()
  {
    return new SamplesArrayIterator();

  }

  private class SamplesArrayIterator implements SamplesIterator
  {
    /**
     * Reads the container's current array and length on each call, so samples added after the
     * iterator was created are also returned.
     */
    private int _idx;
    public boolean hasNext()
    {
      return _idx < _length;
    }

    public SampleWrapper next()
    {
      if(_idx >= _length){
        throw new NoSuchElementException("No more samples.");
      }

      return  _samples[_idx++];
    }
  }
}
