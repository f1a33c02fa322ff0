/*
 * Receives JMS messages, decodes each byte body into a sample, passes it to the subclass's
 * dispatchSample, and counts messages for a statistics report. onMessage reads the whole
 * BytesMessage body, decodes it with sample_t.decode and wraps it in a SampleWrapper. Read, decode
 * and dispatch failures are logged, not thrown. setContext must be called before any message or
 * statistics call, because both use the context. collectStatistics builds the shared figures and
 * then calls completeStatistics so a subclass can add its own.
 */
package com.melsaro.am.platform.processing.ble.core.impl.bus;

import com.melsaro.am.platform.processing.ble.calculation.SampleWrapper;
import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.am.platform.processing.ble.core.impl.statistics.Statistics;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.xdr.XDRException;
import com.melsaro.mig.runtime.MessageRepository;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Basic DC Stream Message Dispatcher class,
 * which implements some low-level listener functionality.
 */
abstract class AbstractDispatcher implements SamplesDispatcher {
    private static final Log _log = BLELogFactory.getLog(AbstractDispatcher.class);

    protected BLECustomerContext _context;
    /**
     * Start of the current statistics window, which is also the base for the EPS rate; it is set
     * at construction and by resetStatistics.
     */
    protected long _startedAt;
    private long _messagesReceived;
    /**
     * Time of the latest message, or -1 before any message arrives; it is read only when
     * _messagesReceived is positive.
     */
    private long _lastMessageTime;

    protected AbstractDispatcher() {
        super();
        _startedAt = System.currentTimeMillis();
        _lastMessageTime = -1;
    }

    public void setContext(BLECustomerContext context) {
        _context = context;
    }

    public BLECustomerContext getContext() {
        return _context;
    }

    /**
     * JMS Message Listener implementation
     */
    public void onMessage(Message msg) {
        // Tags this delivery thread's log output with the engine's log context; it throws
        // NullPointerException if setContext was never called.
        BLELogFactory.setThreadLogContext(_context.getEngine()
                .getLogContextType());

        ++_messagesReceived;
        _lastMessageTime = System.currentTimeMillis();

        // Only BytesMessage bodies are expected; any other message type throws ClassCastException
        // here, outside the try blocks.
        BytesMessage message = (BytesMessage) msg;
        SampleWrapper sampleWrapper = null;

        try {
            byte[] bytes = new byte[(int) message.getBodyLength()];
            message.readBytes(bytes);
            sampleWrapper = new SampleWrapper(sample_t.decode(bytes));
        } catch (JMSException e) {
            _log.error(MessageRepository.getMessage("120948", new Object[]{"context", _context}), e);
        } catch (XDRException e) {
            _log.error(MessageRepository.getMessage("120948", new Object[]{"context", _context}), e);
        }

        // A null wrapper means reading or decoding failed and was already logged, so the message
        // is dropped.
        if (sampleWrapper != null) {

            try {
                // Any exception from the subclass is logged here so it does not propagate back
                // into the JMS delivery thread.
                dispatchSample(sampleWrapper);
            } catch (Exception exc) {
                _log.error(MessageRepository.getMessage("120956", new Object[]{"context", _context})
                        , exc);
            }
        }
    }

    public abstract void dispatchSample(SampleWrapper sample);

    protected abstract void completeStatistics(Statistics statistics);

    public Statistics collectStatistics() {
        // The statistics are keyed by the SamplesDispatcher interface, not by the concrete
        // subclass.
        Statistics ret = new Statistics(SamplesDispatcher.class, _startedAt);

        ret.stateInfo("Context ID", _context.getID());
        ret.statisticsInfo("Messages Received", new Long(_messagesReceived));
        // The rates need at least one message; for example, 500 messages over 10,000 ms since
        // _startedAt give EPS = 500*1000.0/10000 = 50.0.
        if (_messagesReceived > 0) {
            long now = System.currentTimeMillis();
            ret.statisticsInfo("Last Message", Statistics
                    .durationToString(now - _lastMessageTime));
            ret.statisticsInfo("EPS", new Double(
                    (_messagesReceived * 1000.0) / (now - _startedAt)));
        }

        completeStatistics(ret);

        return ret;
    }

    public void stopCollecting() {

    }

    /**
     * Starts a new window by clearing the count and restoring the -1 sentinel, so no rates are
     * reported until the next message arrives.
     */
    public void resetStatistics() {
        _startedAt = System.currentTimeMillis();
        _messagesReceived = 0;
        _lastMessageTime = -1;
    }

}
