/*
 * Builds an HTML-ready error text that starts with "HTML Error:\n". It either appends the given
 * string, or routes a throwable's stack trace through ErrorPrintWriter, which adds each line
 * behind a "<BR>".
 */
package com.melsaro.topaz.j2ee.cockpit.model;

import java.io.PrintWriter;

public class HtmlError
{

    public HtmlError(String error, Throwable th)
    {
        message = "HTML Error:\n";
        PrintWriter pw = new ErrorPrintWriter(this, System.err);
        // The trace reaches message only through the println overrides. Output from other writer
        // methods goes to System.err.
        th.printStackTrace(pw);
    }

    public HtmlError(String error)
    {
        message = "HTML Error:\n";
        message = (new StringBuffer(String.valueOf(message))).append(error).toString();
    }

    public String toString()
    {
        return message;
    }

    String message;

}
