package com.melsaro.topaz.tmc.networking.http;

import static org.junit.Assert.assertEquals;

import com.melsaro.webapp.WebApp;

import java.net.URLEncoder;

import org.junit.Test;

/**
 * A SOAP-LITE request to API_InvokeServlet through the web application and the installation's files:
 * TopazSoapLiteTypes.xsl makes it a call of the dispatcher deployed by WEB-INF/soap.xml, which hands it
 * to the business process it names.
 */
public class SoapLiteInvokeTest {

    @Test
    public void theRequestReachesTheBusinessProcessItNames() throws Exception {
        // The XML goes in as the apiargs form field, so URLEncoder must escape its quotes, angle
        // brackets and spaces before it is posted.
        String request = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
            + "<PersistentVariantMap><API_NAME>api_name</API_NAME><TMCBizProcessName>DataCollect</TMCBizProcessName>"
            + "<TMCBizProcessMethod>testDataCollectTBP</TMCBizProcessMethod></PersistentVariantMap></SOAP-ENV:Body></SOAP-ENV:Envelope>";
        WebApp webApp = new WebApp();
        try {
            // The whole chain runs in one call: servlet, stylesheet, dispatcher and then the
            // DataCollect business process.
            WebApp.Response response = webApp.request("POST", "/API_InvokeServlet", "apiargs=" + URLEncoder.encode(request, "UTF-8"));
            // The body is the failure message, so a non-200 answer shows what the server returned.
            assertEquals(response.body, 200, response.status);
            assertEquals("Hello", response.body);
        } finally {
            // Stopping in finally keeps a failed assert from leaving the web application running.
            webApp.stop();
        }
    }
}
