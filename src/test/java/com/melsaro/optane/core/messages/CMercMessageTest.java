/*
 * Checks that copying a JMS map message fails with CTdException when an entry cannot be read,
 * instead of yielding a message without its entries. A proxy message lists one name and throws
 * JMSException on every other call.
 */
package com.melsaro.optane.core.messages;

import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.jms.JMSException;
import javax.jms.MapMessage;

import com.melsaro.optane.core.CTdException;

import org.junit.Test;

public class CMercMessageTest
{
    @Test
    public void copyFromMapMessageThatFailsToReadThrows() throws Exception
    {
        // getMapNames reports the single name "a"; any getter used for that entry then throws,
        // naming the method it was.
        MapMessage mapMsg = (MapMessage) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {MapMessage.class}, (proxy, method, args) -> {
                if (method.getName().equals("getMapNames"))
                    return Collections.enumeration(Collections.singletonList("a"));
                throw new JMSException("cannot read " + method.getName());
            });

        try
        {
            // The constructor copies the map entries, so the failure must surface here.
            new CMercMessage(mapMsg);
            fail("a message missing its entries was returned");
        }
        catch (CTdException e)
        {
            // expected
        }
    }
}
