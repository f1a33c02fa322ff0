package com.melsaro.optane.core.webgate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melsaro.optane.core.CTdException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

public class CResponseFactoryTest
{
    @Test
    public void responseBodyEndsAtTheSizeGivenInTheHeader() throws Exception
    {
        InputStream connection = new ByteArrayInputStream("hello world<R,3>next".getBytes("UTF-8"));
        IResponse response = CResponseFactory.getInstance().createResponse("<R,11>", "UTF-8", connection);

        assertEquals(11, response.getResponseMetaData().getResponseSize());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = response.getResponseStream();
        byte[] buffer = new byte[4];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            body.write(buffer, 0, read);
        }
        assertEquals("hello world", body.toString("UTF-8"));
    }

    @Test
    public void headerWithoutSizeIsRejected()
    {
        try
        {
            CResponseFactory.getInstance().createResponse("<R>", "UTF-8", new ByteArrayInputStream(new byte[0]));
            fail("a header without size must be rejected");
        }
        catch (CTdException expected)
        {
        }
    }
}
