package com.melsaro.topaz.noa.utils;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of an aggregator management call: status 0 with the list found, or a non-zero status (1 read error,
 * 2 not aggregated by NOA) with a message.
 */
public class NOAListResponse implements Serializable {

    private int _status;
    private String _message;
    private List _result;

    /**
     * Message form: the list stays null, and toString prints the message.
     */
    public NOAListResponse(int status, String message) {
        _status = status;
        _message = message;
    }

    /**
     * List form: the message stays null. Nothing checks that the status agrees with the form used.
     */
    public NOAListResponse(int status, List result) {
        _status = status;
        _result = result;
    }

    public int getStatus() {
        return _status;
    }

    public String getMessage() {
        return _message;
    }

    public List getList() {
        return _result;
    }

    public String toString() {
        // A non-null message decides the text: "status 2: " plus the message, or else "status 0,
        // result " plus the list.
        return "status " + _status + (_message != null ? ": " + _message : ", result " + _result);
    }
}
