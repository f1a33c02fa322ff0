package com.melsaro.util.io;

import java.io.EOFException;
import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

/**
 * A zero-terminated string read stops at the end of the file even without its zero byte.
 */
public class BinaryFileTest {

    /**
     * The timeout fails a read that keeps looping at the end of the file instead of letting it
     * hang. EOFException is the expected way out.
     */
    @Test(timeout = 10000, expected = EOFException.class)
    public void zeroStringWithoutTerminatorEndsAtEndOfFile() throws Exception {
        File f = File.createTempFile("binaryfile", ".bin");
        f.deleteOnExit();
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        try {
            // Three bytes with no zero byte, so the read can only stop at the end of the file.
            raf.write("abc".getBytes("US-ASCII"));
            raf.seek(0);
            new BinaryFile(raf).readZeroString();
        } finally {
            raf.close();
            f.delete();
        }
    }
}
