package com.melsaro.optane.core.progress;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IRequestMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Implementation of interface IMessageTracer.
 * Keeps messages in memory, until read by the client.
 * The expectation is that the calling entity (presumably setup) will reply to some
 * synchronous function passing messages back to the caller.
 * The messages are read from the Data process memory using the function getMessages(), and are erased after that.
 * If the list of messages is empty, then it will return an empty list.
 * The sessionId and callId are ignored.
 *
 * A Remark has to be made on the next scenario:
 * We proceed with the assumption that Setup will *not* use the synchronous call to *some* function
 * that will allow him to receive messages periodically to keep him alive (which implied concurrency).
 * However, if one day he does,
 * and if the system's supervision implies some sort of Interleaving (which encludes Preemption)
 * then things may start getting messy because some of the information sent to Setup will be lost
 * since we start and stop a thread listening, and that's not a nice thing to do.
 * The way to overcome that is to have setup's messages tagged, and have a control table
 * (in the context of that synchronous session) to have every caller include it's own communication port id.
 */
public final class CSetupMessageTracer extends Observable implements IMessageTracer
{
    private static CSetupMessageTracer m_tracer = null;

    /**
     * Lazily created singleton, synchronized against concurrent first calls.
     */
    public synchronized static CSetupMessageTracer getInstance()
    {
        if (m_tracer == null)
        {
            m_tracer = new CSetupMessageTracer();
        }
        return m_tracer;
    }

    private List m_messages = null;

    // Several classes implement this, but we will have only one.
    private CSetupMessageTracer()
    {
        m_messages = new ArrayList();
    }

    /**
     * @see IMessageTracer#addMessage(IRequestMetaData, IMessageTracer.IMessage)
     */
    public void addMessage(IRequestMetaData reqMetaData, IMessage message) throws CTdException
    {
        // Observers are notified after every single message, with no argument, so they must fetch
        // it through getMessages.
        m_messages.add(message);
        setChanged();
        notifyObservers();
    }

    /**
     * Get messages from queue.
     * The sessionId and callId are meaning less in this context.
     */
    public List getMessages(int sessionId, int callId) throws CTdException
    {
        // The current list is handed over and replaced, so each message is returned only once. An
        // empty list is returned when nothing is pending.
        List response = m_messages;
        m_messages = new ArrayList();
        return response;
    }

}
