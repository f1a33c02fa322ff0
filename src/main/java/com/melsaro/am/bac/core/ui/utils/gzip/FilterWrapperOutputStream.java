/*
 * Adapts a GZIPOutputStream to the ServletOutputStream type, so each byte written here is
 * compressed into the given output stream, and closing writes the gzip trailer.
 */
package com.melsaro.am.bac.core.ui.utils.gzip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;

class FilterWrapperOutputStream extends ServletOutputStream {
  private GZIPOutputStream stream;
  /**
   * zipBufSize is the deflater buffer size in bytes; GZIPOutputStream rejects a value of zero or
   * less with IllegalArgumentException.
   */
  public FilterWrapperOutputStream(OutputStream output, int zipBufSize) throws IOException {
    super();
    this.stream = new GZIPOutputStream(output, zipBufSize);
  }
  public void write(int b) throws IOException {
    this.stream.write(b);
  }
  public void write(byte[] b) throws IOException {
    this.stream.write(b);
  }
  public void write(byte[] b,int off,int len) throws IOException {
    this.stream.write(b, off, len);
  }
  public void flush() throws IOException {
    this.stream.flush();
  }
  /**
   * An IOException from closing is dropped, so callers never see it.
   */
  public void close() {
    try {
      this.stream.close();
    }
    catch (IOException ex) {
    }
  }
}
