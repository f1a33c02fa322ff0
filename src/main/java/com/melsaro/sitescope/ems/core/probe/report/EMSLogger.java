package com.melsaro.sitescope.ems.core.probe.report;

import com.melsaro.infra.drvtools.sample_array_t;
import com.melsaro.infra.drvtools.sample_t;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;

import jgl.Array;

public class EMSLogger {

    static final String EMS_REPORT_SAMPLES = "topaz_api/api_report_ems.asp";

    // Constrains
    private static final String EMS_PREFIX = "XDRData=";

        // Singleton
    private static EMSLogger instance_s_ = null;
    private static Object lock_s_ = new Object();

    private static Log s_Logger = LogFactory.getEasyLog(EMSLogger.class);

    /**
     * Obtain Singleton instance
     *
     * @return Singleton instance
     */
    public static EMSLogger getInstance() {
        // Create instance
        if (instance_s_ == null) {
            // Double-checked locking on a non-volatile field. The inner check stops a second
            // instance from being created when two threads pass the outer check together.
            synchronized (lock_s_) {
                if (instance_s_ == null)
                    instance_s_ = new EMSLogger();
            }
        }
        return instance_s_;
    }

    /**
     * Private constructor
     */
    private EMSLogger() {
    }

    /**
     * Encodes the samples to send; no delivery channel is available, so nothing is sent
     *
     * @param samplesToSend - samples
     * @return always null
     *
     */
    public String sendSamples(sample_array_t samplesToSend) {
        // The samples are encoded and logged, but the result is never posted anywhere, and the
        // method always returns null.
        s_Logger.debug("==>sendSamples");
        // preliminary checking: we don't send null
        if (samplesToSend == null) {
            s_Logger.error("Can not send a null array");
            // A null array fails fast; every other failure is only logged.
            throw new IllegalArgumentException();
        }

        long start = 0L;
        if (s_Logger.isDebugEnabled())
            start = System.currentTimeMillis();
        String buffer = "";
        try {
            byte bytearr[];
            sample_array_t normalizedSampleArray = normilize(samplesToSend);
            bytearr = normalizedSampleArray.encode();
            buffer = bytes2UrlString(bytearr);
        }
        catch (Exception e) {
            s_Logger.error("Unable to encode samples", e);
        }

        Array postData = new Array();
        postData.add(buffer);
        

        s_Logger.debug(" ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        s_Logger.debug(" encodeEms: \n" + buffer);
        s_Logger.debug(" ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        s_Logger.error("cant get TopazAPI");
		
        if (s_Logger.isDebugEnabled())
            s_Logger.debug("Sample report time " + (System.currentTimeMillis() - start) / 1000 + " seconds");
        s_Logger.debug("<==sendSamples");
        return null;
    }


    /**
     * Normalizes all samples to send:<br/>
     * <ul>
     * <li/>sets the EMS sample type on samples without a type</li>
     * <li/>resets a missing or invalid u_iSeverityId to 0</li>
     * </ul>
     *
     * @param samples - samples array to send
     * @return - normalized samples array
     */
    private sample_array_t normilize(sample_array_t samples) {

        // Samples are changed in place, and the same array is returned.
        if (null != samples) {
            for (int i = 0; i < samples.size(); i++) {
                sample_t sample = samples.get(i);
                /** is sample type set or we must set it to EMS sample type */
                if (!sample.is_type_set())
                    sample.set_type("ems_type");

                PropertyBag pb = sample.get_property_bag();
                /** is u_iSeverityid a value? */
                Variant v = pb.get("u_iSeverityId");
                // A missing severity becomes -1 so that it fails the range test below.
                int severity_id = null != v ? v.get_as_u_int() : -1;
                // A valid severity is a multiple of 10 from 0 to 50; for example 30 is kept, while
                // 35, 60 and -1 are reset to 0.
                if ((0 != (severity_id % 10)) || (severity_id > 50) || (severity_id < 0)) {
                    s_Logger
                    .info("u_iSeverityId field has wrong value or hasn't been set at all");
                    // ERROR!
                    severity_id = 0;
                    // A fresh Variant is created only when the property was absent; otherwise the
                    // existing one is overwritten.
                    if (null == v)
                        v = new Variant();
                    v.set_as_u_int(severity_id);
                    pb.set("u_iSeverityId", v);
                }
            }
        }
        return samples;
    }

    /**
     * Converts given byte array to an encoded string for URL parameter insertion
     *
     * @param buff - bytes to encode
     * @return <xdr prefix>(<\\BIN>)(<string with encoded characters>)
     */
    private String bytes2UrlString(byte[] buff) {
        char encMarker = '%';
        String strPrefix = "";
        for (int index = 0; index < buff.length; index++) {
            // Any zero byte switches the whole buffer to the binary form, which has a \\BIN prefix
            // and uses '#' instead of '%' as the escape marker.
            if (buff[index] == 0) {
                encMarker = '#';
                strPrefix = "\\\\BIN";
                break;
            }
        }

        /** construct the XDR string for HTTP parameter */
        StringBuffer encodedStr = new StringBuffer(EMS_PREFIX);
        encodedStr.append(strPrefix);
        for (int index = 0; index < buff.length; index++) {
            // make the char to be positive value
            int n = buff[index];
            // Java bytes are signed, so -1 becomes 255 and then encodes as "ff".
            if (n < 0) {
                // 0xFF (n+256); 0xFE (n+256) ...
                n = n + 256;
            }
            char ch = (char) n;
            // Only ASCII letters, digits and underscore pass through unchanged; a space becomes
            // '+', and every other byte becomes the marker followed by two lowercase hex digits.
            if (((ch >= '0') && (ch <= '9')) || ((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))
                    || (ch == '_')) {
                encodedStr.append(ch);
            }
            else if (ch == ' ') {
                encodedStr.append('+');
            }
            else {
                encodedStr.append(encMarker);
                encodedStr.append(toHex(ch));
            }
        }

        return encodedStr.toString();
    }

    /**
     * Converts int to hex string
     *
     * @param n - int value
     * @return hex string
     */
    private String toHex(int n) {
        String o = Integer.toHexString(n);
        // Values from 0 to 15 are padded to two digits, so 10 gives "0a".
        if (o.length() < 2)
            o = "0" + o;
        return o;
    }
}
