package com.melsaro.sitescope.ems.tivoli;

import com.melsaro.sitescope.ems.core.event.impl.SimpleEvent;

/**
 * Class: TecEvent.java
 */
public class TecEvent extends SimpleEvent {

    //~--- static fields -----------------------------------------------------
    /**
     * Constants of the TEC event wire format
     */
    public static final int MAX_POSSIBLE_MSG_LEN = 65535;
    public static final int MAX_TEC_EVENT_SIZE = 4 * 1024;
    public static final int MSG_PREFFIX_LEN = 28;
    public static final int MSG_LEN_FIELD_LEN = 8;
    public static final byte TEC_EVENT_HEADER_TERMINATOR = (byte) 3;  //Ascii 3
    public static final byte TEC_EVENT_SLOT_DELIMITER = (byte) ';';   //Ascii ';'
    public static final byte TEC_EVENT_SLOT_NAME_DELIMITER = (byte) '=';    //Ascii '='
    public static final String TEC_EVENT_DELIMITER = "END\n\u0001";
    public static final String TEC_OS400_EVENT_DELIMITER = "END \u0001";
    public static final byte TEC_EVENT_SINGLE_QUOTE_VALUE_WRAPPER = (byte) '\'';
    public static final byte TEC_EVENT_DOUBLE_QUOTE_VALUE_WRAPPER = (byte) '\"';
}
