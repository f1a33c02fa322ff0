/*
 * A PrintWriter whose three println overloads append text to the owning HtmlError's message
 * instead of writing to the wrapped stream. Each appended line is prefixed with "<BR>". print and
 * write calls are not overridden, so they still go to the stream.
 */
package com.melsaro.topaz.j2ee.cockpit.model;

import java.io.OutputStream;
import java.io.PrintWriter;

class ErrorPrintWriter extends PrintWriter
{

    ErrorPrintWriter(HtmlError owner, OutputStream out)
    {
        super(out);
        this.owner = owner;
    }

    public void println(String s)
    {
        // String.valueOf turns a null message into "null" rather than failing, and the "<BR>"
        // prefix makes each line a separate HTML line.
        owner.message = (new StringBuffer(String.valueOf(owner.message))).append((new StringBuffer("<BR>")).append(s).toString()).toString();
    }

    public void println(char x[])
    {
        owner.message = (new StringBuffer(String.valueOf(owner.message))).append((new StringBuffer("<BR>")).append(String.valueOf(x)).toString()).toString();
    }

    public void println(Object x)
    {
        owner.message = (new StringBuffer(String.valueOf(owner.message))).append((new StringBuffer("<BR>")).append(String.valueOf(x)).toString()).toString();
    }

    private final HtmlError owner;
}
