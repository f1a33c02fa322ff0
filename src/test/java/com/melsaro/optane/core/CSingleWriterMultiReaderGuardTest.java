/*
 * Checks that the guard refuses a write request from a reader while another reader is already
 * waiting to write, rather than letting both block. A helper thread takes a read, signals, waits
 * until the main thread also holds a read, then asks to write. The main thread polls the guard's
 * string form until that request shows, then expects its own write request to throw. Two latches
 * fix the order of the two threads.
 */
package com.melsaro.optane.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class CSingleWriterMultiReaderGuardTest
{
    @Test
    public void readerDoesNotWriteWhileAnotherReaderWaitsToWrite() throws Exception
    {
        final CSingleWriterMultiReaderGuard guard = new CSingleWriterMultiReaderGuard();
        // Released once the helper thread holds its read, so the main thread only reads after it.
        final CountDownLatch otherReads = new CountDownLatch(1);
        // Released once the main thread also holds a read, so the helper asks to write only while
        // two reads are held.
        final CountDownLatch bothRead = new CountDownLatch(1);
        Thread other = new Thread()
        {
            public void run()
            {
                guard.waitToRead();
                otherReads.countDown();
                try
                {
                    bothRead.await();
                }
                catch (InterruptedException e)
                {
                    return;
                }
                // Blocks here until the main thread gives up its read; then the helper releases
                // its write and read so the thread can end.
                guard.waitToWrite();
                guard.doneWriting();
                guard.doneReading();
            }
        };
        other.setDaemon(true);
        other.start();
        otherReads.await();
        guard.waitToRead();
        bothRead.countDown();
        // The guard's toString is the only view of its queue here, so the test waits until a
        // request of type WRITE_REQUEST is listed before asking to write itself.
        while (guard.toString().indexOf("type=" + CSingleWriterMultiReaderGuard.WRITE_REQUEST) < 0)
            Thread.sleep(10);

        try
        {
            // With both threads reading and one already waiting to write, this call is expected to
            // throw CTdRuntimeException instead of waiting forever.
            guard.waitToWrite();
            guard.doneWriting();
            fail("wrote while the other thread still held a read");
        }
        catch (CTdRuntimeException expected)
        {
        }
        guard.doneReading();
        // The helper is a daemon and the join is bounded at five seconds, so a helper left blocked
        // fails the assertion without hanging the JVM.
        other.join(5000);
        assertFalse(other.isAlive());
    }
}
