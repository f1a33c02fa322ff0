package com.melsaro.topaz.noa.utils;

import java.io.Serializable;
import java.util.Date;

/**
 * Answer of an aggregator management call: status 0 with the date found, or a non-zero status (1 read error,
 * 2 not aggregated by NOA) with a message.
 */
public class NOADateResponse implements Serializable {

    private int _status;
    private String _message;
    private Date _result;

    /**
     * Message form: the date stays null, and toString prints the message.
     */
    public NOADateResponse(int status, String message) {
        _status = status;
        _message = message;
    }

    /**
     * Date form: the message stays null. Nothing checks that the status agrees with the form used.
     */
    public NOADateResponse(int status, Date result) {
        _status = status;
        _result = result;
    }

    public int getStatus() {
        return _status;
    }

    public String getMessage() {
        return _message;
    }

    public Date getDate() {
        return _result;
    }

    public String toString() {
        // A non-null message decides the text: "status 1: " plus the message, or else "status 0,
        // result " plus the date.
        return "status " + _status + (_message != null ? ": " + _message : ", result " + _result);
    }
}
