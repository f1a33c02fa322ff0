package com.melsaro.topaz.cmdb.server.manage.environment;

import com.melsaro.topaz.cmdb.client.notification.JMSEnvironment;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.SettingsLoaderFactory;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.manage.CmdbServer;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisherFactory;
import com.melsaro.topaz.cmdb.server.plugins.publisher.UDXPublisher;
import com.melsaro.topaz.cmdb.server.plugins.publisher.impl.PublisherFactory;
import com.melsaro.topaz.cmdb.shared.notification.service.util.CmdbNotificationJMSUtil;

/**
 * The environment shared by all customers of the CMDB server: the global settings, the JMS
 * publishers and the task queues of the server.
 */
public class GlobalEnvironment extends AbstractEnvironment {

    private SettingsReader _settingsReader;
    private JMSPublisher _jmsPublisher;
    private UDXPublisher _udxPublisher;

    public GlobalEnvironment() {
        // The setters are private, so the settings and both publishers are fixed once the
        // constructor has run.
        setSettingsReader(SettingsLoaderFactory.createSettingsLoader().loadSettingsReader());
        setJmsPublisher(JMSPublisherFactory.createJMSPublisher(CmdbNotificationJMSUtil.createJMSEnvironment()));
        // the UDX publisher overwrites JMS names in its environment, so it gets its own one
        setUdxPublisher(PublisherFactory.create(CmdbNotificationJMSUtil.createJMSEnvironment()));
    }

    public void startUp() {
        // The publishers start in the order they were built; shutdown stops them in reverse, UDX
        // first.
        getJmsPublisher().startUp();
        getUdxPublisher().startUp();
    }

    public void shutdown() {
        getUdxPublisher().shutdown();
        getJmsPublisher().shutdown();
    }

    /**
     * Looks up the queue of a global task of the CMDB server.
     */
    public BlockingQueue globalQueueLookup(String taskName) {
        // The queue is resolved at each call through the CmdbServer singleton. Nothing is cached
        // here, so the lookup sees the server's queues as they are at that moment.
        return CmdbServer.getInstance().globalQueueLookup(taskName);
    }

    /**
     * Looks up the queue of a customer (local) task of the CMDB server.
     */
    public BlockingQueue customerTasksQueueLookup(String taskName) {
        return CmdbServer.getInstance().customerTasksQueueLookup(taskName);
    }

    public SettingsReader getSettingsReader() {
        return _settingsReader;
    }

    private void setSettingsReader(SettingsReader settingsReader) {
        _settingsReader = settingsReader;
    }

    public JMSPublisher getJmsPublisher() {
        return _jmsPublisher;
    }

    private void setJmsPublisher(JMSPublisher jmsPublisher) {
        _jmsPublisher = jmsPublisher;
    }

    public UDXPublisher getUdxPublisher() {
        return _udxPublisher;
    }

    private void setUdxPublisher(UDXPublisher udxPublisher) {
        _udxPublisher = udxPublisher;
    }
}
