/*
 * Presents a gzip compressor as a servlet output stream. Every write and flush goes to a
 * GZIPOutputStream that wraps the given stream, so bytes written here leave compressed.
 */
package com.melsaro.topaz.appcore.gzip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;

class FilterWrapperOutputStream extends ServletOutputStream
{
    private GZIPOutputStream stream;
    public FilterWrapperOutputStream(OutputStream out, int bufSize) throws IOException
    {
      stream = new GZIPOutputStream(out,bufSize);
    }
    public void write(int b) throws IOException
    {
      stream.write(b);
    }
    public void write(byte[] bytes) throws IOException
    {
      stream.write(bytes);
    }
    public void write(byte[] bytes,int off, int len) throws IOException
    {
      stream.write(bytes, off, len);
    }
    public void flush() throws IOException
    {
       stream.flush();
    }
    /**
     * Closing finishes the gzip data. Since close declares no checked exception, an IOException
     * here is ignored.
     */
    @Override
    public void close() 
    {
       try {
           stream.close();
       }catch (IOException e) {}
    }
}
