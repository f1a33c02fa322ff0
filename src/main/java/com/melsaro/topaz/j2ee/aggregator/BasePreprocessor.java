package com.melsaro.topaz.j2ee.aggregator;

import com.melsaro.topaz.j2ee.comm.HashedSample;

/**
 * Preprocessor that does nothing with the samples passed to it.  This is a convenience class which can be
 * subclassed so that only the methods which have to be overloaded (rather than all methods of the interface)
 * can be intercepted.
 *
 */
public class BasePreprocessor implements IPreprocessor {

    /**
     * Process the sample.
     *
     * @param sample - the sample to be processed
     */
    public void process(HashedSample sample) {
    }
}
