package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;

/**
 * Test business process "ByteArrayReverse", reached by the generic TBP invoker: its method
 * "reverse" answers the binary buffer of the request with its bytes in reverse order.
 */
public class ByteArrayReverseAdapter implements InvokeTBPAdapter {

    public TMCResponse handleRequest(String methodName, InvokeRequestParams params) {
        // Any other method name gets an answer rather than an exception: -1 and a message naming
        // the method.
        if (!"reverse".equals(methodName)) {
            return new TMCByteArrayResponse(-1L, "unknown method " + methodName);
        }
        // The request must carry a byte array under binaryBuffer. A null value makes buffer.length
        // throw.
        byte[] buffer = (byte[]) params.getObjectParam("binaryBuffer");
        // Bytes {1, 2, 3} come back as {3, 2, 1}, and an empty buffer gives an empty result.
        byte[] reversed = new byte[buffer.length];
        for (int i = 0; i < buffer.length; i++) {
            reversed[i] = buffer[buffer.length - 1 - i];
        }
        return new TMCByteArrayResponse(reversed);
    }
}
