package com.melsaro.am.platform.processing.alerts.publisher;

import com.melsaro.am.platform.processing.alerts.util.AlertEngineException;
import com.melsaro.infra.drvtools.sample_t;

import java.io.Serializable;

import javax.jms.Message;

/**
 * A publisher
 * 
 */
public interface Publisher
{
    /**
     * Init the publisher - must be called before using it
     *
     * @throws AlertEngineException if initialization failed
     */
    public void init()
            throws AlertEngineException;

    /**
     * Un-init the publisher - call this method after usage
     *
     * @throws AlertEngineException if un-init failed
     */
    public void uninit()
            throws AlertEngineException;

    /**
     * Publish a JMS message
     *
     * @param message to publish
     * @throws AlertEngineException if publishing failed
     */
    public void publish(Message message)
            throws AlertEngineException;

    /**
     * Publish a Topaz sample
     *
     * @param sample to publish
     * @throws AlertEngineException if publishing failed
     */
    public void publish(sample_t sample)
            throws AlertEngineException;

    /**
     * Publish a serializable object
     *
     * @param object to publish
     * @throws AlertEngineException if publishing failed
     */
    public void publish(Serializable object)
            throws AlertEngineException;
}
