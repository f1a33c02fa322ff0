/*
 * Keeps one process-wide registry from port number to a SubscribableService that wraps a
 * TecService. TecService is a TCP listener: its connection handlers read bytes, cut them into
 * delimited messages, parse each one into a TecEvent and push it to whatever listener is attached
 * at that moment. Every registry method synchronizes on the single instance, so finding and
 * creating the service for a port cannot race. The listener field is the only state a connection
 * thread shares with attach and detach, and dispatch reads it once for each event.
 */
package com.melsaro.sitescope.ems.tivoli.service;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.services.MappedService;
import com.melsaro.sitescope.ems.core.services.SubscribableService;
import com.melsaro.sitescope.ems.core.services.SubscribableServiceManager;
import com.melsaro.sitescope.ems.core.services.tcp.ServiceException;
import com.melsaro.sitescope.ems.core.services.tcp.TCPServerConnectionHandler;
import com.melsaro.sitescope.ems.core.services.tcp.TCPServerConnectionHandlerFactory;
import com.melsaro.sitescope.ems.core.services.tcp.TCPService;
import com.melsaro.sitescope.ems.core.services.tcp.TCPServiceFactory;
import com.melsaro.sitescope.ems.tivoli.TecEvent;
import com.melsaro.sitescope.ems.tivoli.TecEventSlots;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one subscribable TEC service per listening port, shared by all Tivoli monitors on that port.
 */
public class TivoliServiceManager implements SubscribableServiceManager<Integer>
{
    private static final Log logger = LogFactory.getEasyLog(TivoliServiceManager.class);
    /**
     * Built eagerly. The private constructor makes getInstance the only way to reach the registry,
     * so all callers share one port map.
     */
    private static final TivoliServiceManager instance = new TivoliServiceManager();

    /**
     * A plain HashMap, keyed by port. It is read and written only inside the synchronized methods
     * of the single instance.
     */
    private final Map<Integer, SubscribableService<Integer>> services = new HashMap<Integer, SubscribableService<Integer>>();

    private TivoliServiceManager()
    {
    }

    public static TivoliServiceManager getInstance()
    {
        return instance;
    }

    public synchronized SubscribableService<Integer> getService(Integer port)
    {
        return services.get(port);
    }

    /**
     * Returns the service of the port, creating a stopped one when there is none yet.
     */
    public synchronized SubscribableService<Integer> newService(Integer port)
    {
        // The check and the create both happen under the instance lock, so two callers asking for
        // the same port at once get the same service and not two listeners on one port.
        SubscribableService<Integer> service = services.get(port);
        if (service == null)
        {
            service = new SubscribableService<Integer>(new TecService(port), logger);
            services.put(port, service);
        }
        return service;
    }

    /**
     * Returns the service that was mapped to the port before, or null. Replacing an entry does not
     * stop the old service.
     */
    public synchronized SubscribableService<Integer> putService(Integer port, SubscribableService<Integer> service)
    {
        return services.put(port, service);
    }

    /**
     * Only drops the mapping and returns it, or null if there was none. This method does not stop
     * the returned service.
     */
    public synchronized SubscribableService<Integer> removeService(Integer port)
    {
        return services.remove(port);
    }

    /**
     * Receives TEC events over TCP on one port and hands each parsed event to the attached listener.
     */
    static class TecService implements MappedService<Integer>, TCPServerConnectionHandlerFactory
    {
        private final Integer port;
        private final TCPService tcpService;
        /**
         * Volatile so that a connection thread sees attach and detach, which may run on another
         * thread, without any locking.
         */
        private volatile AbstractEventListener listener;

        TecService(Integer port)
        {
            this.port = port;
            // Passing this as the handler factory makes the TCP service get its connection
            // handlers from createHandler.
            this.tcpService = TCPServiceFactory.createService(logger, port.intValue(), this);
        }

        public Integer getKey()
        {
            return port;
        }

        public void attach(AbstractEventListener listener)
        {
            this.listener = listener;
        }

        public void detach()
        {
            this.listener = null;
        }

        public void start() throws ServiceException
        {
            tcpService.start();
        }

        public void stop()
        {
            tcpService.stop();
        }

        public boolean isStarted()
        {
            return tcpService.isStarted();
        }

        public TCPServerConnectionHandler createHandler()
        {
            return new TCPServerConnectionHandler()
            {
                // The socket being read. It is kept so that interrupt can close it from another
                // thread, which ends a read blocked in readEvents.
                private volatile Socket current;

                public void handleConnection(Socket socket) throws IOException
                {
                    current = socket;
                    try
                    {
                        readEvents(socket.getInputStream());
                    }
                    finally
                    {
                        // Closed on every exit, including when readEvents throws on an over-long
                        // message.
                        socket.close();
                    }
                }

                public void interrupt()
                {
                    try
                    {
                        // Null until the first connection reaches this handler. Closing a socket
                        // that is already closed has no effect in java.net.Socket.
                        if (current != null)
                            current.close();
                    }
                    catch (IOException e)
                    {
                        logger.debug("closing TEC connection failed", e);
                    }
                }
            };
        }

        /**
         * Reads the stream up to its end, cutting it into events at the TEC event delimiters.
         */
        void readEvents(InputStream in) throws IOException
        {
            // Holds the bytes of the message being read. It is reset after each delimiter, so it
            // never spans two messages.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int value;
            while ((value = in.read()) != -1)
            {
                buffer.write(value);
                // ISO-8859-1 maps each byte to exactly one char, so the text length equals the
                // buffer size for the delimiter arithmetic below.
                String text = buffer.toString("ISO-8859-1");
                if (text.endsWith(TecEvent.TEC_EVENT_DELIMITER) || text.endsWith(TecEvent.TEC_OS400_EVENT_DELIMITER))
                {
                    // Cuts off a tail as long as TEC_EVENT_DELIMITER. If parseEvent returns null,
                    // dispatch drops the message.
                    dispatch(parseEvent(text.substring(0, text.length() - TecEvent.TEC_EVENT_DELIMITER.length())));
                    buffer.reset();
                }
                else if (buffer.size() > TecEvent.MAX_POSSIBLE_MSG_LEN)
                {
                    // Only bytes not yet followed by a delimiter count, so the limit applies to
                    // each message separately. Throwing ends the connection, and handleConnection
                    // still closes the socket.
                    throw new IOException("TEC event longer than " + TecEvent.MAX_POSSIBLE_MSG_LEN + " bytes");
                }
            }
        }

        private void dispatch(TecEvent event)
        {
            // Read once into a local, so a detach between the null check and the call cannot leave
            // a null target. Events that arrive while no listener is attached are dropped.
            AbstractEventListener target = listener;
            if (event != null && target != null)
                target.pushEvent(event);
        }

        /**
         * Parses "Class;slot=value;...;" (any header before the ASCII 3 terminator is skipped);
         * quoted values lose their quotes.
         */
        static TecEvent parseEvent(String text)
        {
            // Discards everything up to and including the first header terminator. With no
            // terminator, the whole text is the body.
            int headerEnd = text.indexOf(TecEvent.TEC_EVENT_HEADER_TERMINATOR);
            if (headerEnd >= 0)
                text = text.substring(headerEnd + 1);
            text = text.trim();
            int classEnd = text.indexOf(TecEvent.TEC_EVENT_SLOT_DELIMITER);
            // The class name is the text before the first slot delimiter, or all of the text if
            // there is none. An empty name means no event.
            String className = (classEnd < 0 ? text : text.substring(0, classEnd)).trim();
            if (className.length() == 0)
                return null;

            TecEvent event = new TecEvent();
            event.addEntry(TecEventSlots.RootEvent.CLASS_NAME_SLOT, className);
            // The start of the first slot, or the end of the text when the event has only a class
            // name.
            int position = classEnd < 0 ? text.length() : classEnd + 1;
            while (position < text.length())
            {
                int nameEnd = text.indexOf(TecEvent.TEC_EVENT_SLOT_NAME_DELIMITER, position);
                // Text after the last slot that has no name delimiter ends parsing and is ignored.
                if (nameEnd < 0)
                    break;
                String name = text.substring(position, nameEnd).trim();
                int valueStart = nameEnd + 1;
                int valueEnd;
                String slotValue;
                // A name delimiter at the very end gives char 0. The value then takes the unquoted
                // path and comes out empty.
                char first = valueStart < text.length() ? text.charAt(valueStart) : 0;
                if (first == TecEvent.TEC_EVENT_SINGLE_QUOTE_VALUE_WRAPPER || first == TecEvent.TEC_EVENT_DOUBLE_QUOTE_VALUE_WRAPPER)
                {
                    // A quoted value runs to the next quote of the same kind, so slot delimiters
                    // inside it stay in the value. An unclosed quote takes the rest of the text.
                    // For example, if the delimiters are ';' and '=' and the quote is a single
                    // quote, msg='a;b';sev=2 yields msg as a;b and sev as 2.
                    int closing = text.indexOf(first, valueStart + 1);
                    if (closing < 0)
                        closing = text.length();
                    slotValue = text.substring(valueStart + 1, closing);
                    // Anything between the closing quote and the next slot delimiter is skipped. A
                    // result of -1 here ends the loop.
                    valueEnd = text.indexOf(TecEvent.TEC_EVENT_SLOT_DELIMITER, closing);
                }
                else
                {
                    valueEnd = text.indexOf(TecEvent.TEC_EVENT_SLOT_DELIMITER, valueStart);
                    // Unquoted values are trimmed. Quoted values keep their inner spaces.
                    slotValue = text.substring(valueStart, valueEnd < 0 ? text.length() : valueEnd).trim();
                }
                event.addEntry(name, slotValue);
                position = valueEnd < 0 ? text.length() : valueEnd + 1;
            }
            return event;
        }
    }
}
