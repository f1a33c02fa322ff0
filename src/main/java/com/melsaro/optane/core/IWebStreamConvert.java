package com.melsaro.optane.core;

/**
 * Converts between web streams and input buffers.
 *
 */
public interface IWebStreamConvert {

    /**
     * This method converts bytes to a web stream; getInputBuffer goes the other way, from a stream
     * path.
     */
    public String getWebStream(byte[] buf, int length);

    public byte[] getInputBuffer(String streamPath);

}
