/*
 * Builds responses from a header string and a connection stream: the size in an <R,n> header sets
 * the response size and bounds the body stream, and a header with no size is refused with
 * CTdException. The last test starts a local HTTP server and sends through a bridge built on proxy
 * interfaces, checking that the request reaches the server.
 */
package com.melsaro.optane.core.webgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IConfigFile;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CResponseFactoryTest
{
    @Test
    public void responseBodyEndsAtTheSizeGivenInTheHeader() throws Exception
    {
        InputStream connection = new ByteArrayInputStream("hello world<R,3>next".getBytes("UTF-8"));
        // The header says 11 bytes, which is exactly the length of hello world; the stream also
        // holds a following <R,3>next that must stay unread.
        IResponse response = CResponseFactory.getInstance().createResponse("<R,11>", "UTF-8", connection);

        assertEquals(11, response.getResponseMetaData().getResponseSize());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = response.getResponseStream();
        // A 4-byte buffer makes the body arrive in reads of 4, 4 and 3 bytes, so the size limit is
        // checked across several reads.
        byte[] buffer = new byte[4];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            body.write(buffer, 0, read);
        }
        assertEquals("hello world", body.toString("UTF-8"));
    }

    @Test
    public void headerWithoutSizeIsRejected()
    {
        try
        {
            CResponseFactory.getInstance().createResponse("<R>", "UTF-8", new ByteArrayInputStream(new byte[0]));
            fail("a header without size must be rejected");
        }
        catch (CTdException expected)
        {
        }
    }

    @Test
    public void requestWithoutWaitingForTheResponseIsSent() throws Exception
    {
        final CountDownLatch received = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.countDown();
            // A length of -1 sends the 200 status with no response body; the latch counts down
            // before this, so receipt is recorded first.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try
        {
            final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/topaz";
            // Every method of the config proxy returns the URL string, so any setting the bridge
            // reads from it points at the local server.
            final IConfigFile config = (IConfigFile) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IConfigFile.class}, (proxy, method, args) -> url);
            // The context proxy reports itself valid and returns the config proxy for every other
            // method.
            IApplicationContext context = (IApplicationContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {IApplicationContext.class},
                (proxy, method, args) -> method.getName().equals("isValid") ? (Object) Boolean.TRUE : config);
            CAbsBaseHttpBridge bridge = new CAbsBaseHttpBridge(context, "target", "section") {};

            // The last argument is false, the case the test name calls not waiting; the test
            // passes if the handler runs within five seconds.
            bridge.sendGeneralRequest(1, "req", "body", 0, null, false);

            assertTrue(received.await(5, TimeUnit.SECONDS));
        }
        finally
        {
            server.stop(0);
        }
    }
}
