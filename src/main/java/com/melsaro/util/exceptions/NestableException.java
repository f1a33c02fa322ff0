package com.melsaro.util.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Checked exception that carries a nested cause; its messages and traces print together with the cause.
 */
public class NestableException extends Exception implements Nestable {

    public NestableException() {
        super();
    }

    public NestableException(String message) {
        super(message);
    }

    public NestableException(Throwable cause) {
        super(cause);
    }

    public NestableException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message of this exception followed by the stack trace of its whole cause chain.
     */
    public String getStackTraceString() {
        // Causes are included because printStackTrace also prints each "Caused by" section.
        return getStackTraceString(this);
    }

    /**
     * Prints only the frames of this exception, without the frames of its causes.
     */
    public void printPartialStackTrace(PrintWriter writer) {
        // The first line is toString: the class name followed by the message.
        writer.println(this);
        StackTraceElement[] frames = getStackTrace();
        for (int index = 0; index < frames.length; index++) {
            writer.println("\tat " + frames[index]);
        }
        // Flushed because the writer belongs to the caller and may buffer.
        writer.flush();
    }

    /**
     * The full printed stack trace of the given throwable, as a string.
     */
    public static String getStackTraceString(Throwable throwable) {
        StringWriter buffer = new StringWriter();
        PrintWriter writer = new PrintWriter(buffer);
        // Prints every cause in the chain, not only this throwable.
        throwable.printStackTrace(writer);
        writer.flush();
        return buffer.toString();
    }
}
