/*
 * Copies a file's bytes unchanged into a PrintStream, for use as the body source of a Streamer.
 * The file is opened anew on each call, so streamOut can run more than once.
 */
package com.melsaro.topaz.uiframework.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;

public class OutputStreamerFromFile implements Streamer.OutputStreamer {
    public String fileName;

    public OutputStreamerFromFile(String fileName) {
        this.fileName = fileName;
    }

    public void streamOut(PrintStream printStream) throws IOException {
        BufferedInputStream bufferedInputStream = createBufferedInputStream(fileName);
        try {
            // The wrapper is flushed but never closed, so the caller's stream stays open.
            BufferedOutputStream bufferedOutputStream =  new BufferedOutputStream(printStream);

            copy(bufferedInputStream, bufferedOutputStream);

            bufferedOutputStream.flush();
        } finally {
            // Closes the file even when copying fails; if the file cannot be opened,
            // FileNotFoundException leaves streamOut before this try.
            bufferedInputStream.close();
        }
    }

    public static BufferedInputStream createBufferedInputStream(String fileName) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(fileName));
    }

    public static void copy(BufferedInputStream bufferedInputStream, BufferedOutputStream bufferedOutputStream) throws IOException {
        // Copies one byte at a time until read returns -1 at end of stream; an empty file writes
        // nothing.
        int data = bufferedInputStream.read();
        while (data != -1) {
            bufferedOutputStream.write(data);
            data = bufferedInputStream.read();
        }

    }

}
