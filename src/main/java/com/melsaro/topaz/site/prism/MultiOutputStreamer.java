/*
 * Streams several files one after another into a single output. Each file is preceded by its
 * header, written as UTF-8, and followed by a blank line.
 */
package com.melsaro.topaz.site.prism;

import com.melsaro.topaz.uiframework.core.OutputStreamerFromFile;
import com.melsaro.topaz.uiframework.core.Streamer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class MultiOutputStreamer implements Streamer.OutputStreamer {
  String[] headers;
  String[] fileNames;

  public MultiOutputStreamer(String[] headers, String[] fileNames)
  {
    this.headers = headers;
    this.fileNames = fileNames;
  }

  public void streamOut(PrintStream printStream) throws IOException
  {
    BufferedOutputStream out = new BufferedOutputStream(printStream);

    // The loop runs over headers, so fileNames needs at least as many entries.
    for (int i=0; i<headers.length; i++) {
      out.write(headers[i].getBytes("UTF-8"));
      BufferedInputStream in = OutputStreamerFromFile.createBufferedInputStream(fileNames[i]);
      OutputStreamerFromFile.copy(in, out);
      out.write("\n\n".getBytes("UTF-8"));
    }

    // Flushes without closing, so printStream stays open for the caller.
    out.flush();
  }
}
