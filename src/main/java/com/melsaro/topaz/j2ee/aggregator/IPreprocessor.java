package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.comm.HashedSample;

/**
 * This interface describes the steps to preprocess samples.
 */
public interface IPreprocessor {
  
  /**
   * Handle preprocessing the sample.
   * @param sample - The hashed sample.
   */
  public void process(HashedSample sample);
}
