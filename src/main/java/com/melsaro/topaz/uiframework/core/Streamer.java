/*
 * A Forward that writes the response body directly instead of dispatching to a page, handing the
 * writing of the bytes to an OutputStreamer.
 */
package com.melsaro.topaz.uiframework.core;

import java.io.IOException;
import java.io.PrintStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.nio.charset.Charset;

public class Streamer extends Forward {
    public static interface OutputStreamer {
        void streamOut(PrintStream printStream) throws IOException;
    }

    private OutputStreamer outputStreamer;
    private String contentType;

    public Streamer(OutputStreamer outputStreamer, String contentType) {
        this.outputStreamer = outputStreamer;
        this.contentType = contentType;
    }

    public void forward(ServletContext context, HttpServletRequest request,
                        HttpServletResponse response) throws ServletException, IOException {

        // The content type is set only when one was given, and before the output stream is
        // obtained, since headers cannot change once the body is committed.
        if (contentType != null) {
            response.setContentType(contentType);
        }
        // Autoflush is on, and the default charset affects only text printed through the stream;
        // bytes the streamer writes pass through unchanged.
        PrintStream printStream = new PrintStream(response.getOutputStream(), true, Charset.defaultCharset().name());
        outputStreamer.streamOut(printStream);
    }

}
