package com.melsaro.sitescope.ems.tivoli.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.services.EventFilter;
import com.melsaro.sitescope.ems.core.services.FilteredServiceSubscriber;
import com.melsaro.sitescope.ems.core.services.SubscribableService;
import com.melsaro.sitescope.ems.tivoli.service.subscribers.filters.TivoliMetricsRegexpFilter;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TivoliServiceManagerTest {

    @Test
    public void eventsSentToThePortReachTheMatchingSubscriber() throws Exception {
        ServerSocket probe = new ServerSocket(0);
        Integer port = Integer.valueOf(probe.getLocalPort());
        probe.close();

        final BlockingQueue<AbstractEvent> received = new ArrayBlockingQueue<AbstractEvent>(4);
        final EventFilter filter = new TivoliMetricsRegexpFilter("host.*");
        FilteredServiceSubscriber subscriber = new FilteredServiceSubscriber() {
            public EventFilter getFilter() {
                return filter;
            }

            public void update(AbstractEvent event) {
                received.add(event);
            }
        };

        TivoliServiceManager manager = TivoliServiceManager.getInstance();
        SubscribableService<Integer> service = manager.newService(port);
        service.subscribe(subscriber);
        try {
            Socket socket = connect(port.intValue());
            OutputStream out = socket.getOutputStream();
            out.write("Sentry;hostname=other;status=OPEN;END\n\u0001".getBytes("ISO-8859-1"));
            out.write("Sentry;hostname=host1;msg='cpu; high';END\n\u0001".getBytes("ISO-8859-1"));
            out.flush();
            socket.close();

            AbstractEvent event = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(event);
            assertEquals("Sentry", event.getValue("TecEventClassName"));
            assertEquals("cpu; high", event.getValue("msg"));
            assertEquals(null, received.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            service.unsubscribe(subscriber);
            manager.removeService(port);
        }
    }

    private static Socket connect(int port) throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (java.net.ConnectException e) {
                if (attempt > 50)
                    throw e;
                Thread.sleep(100);
            }
        }
    }
}
