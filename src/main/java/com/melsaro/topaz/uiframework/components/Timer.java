package com.melsaro.topaz.uiframework.components;

/**
 * Client side timer: after the timeout (in seconds) the page runs the onTimeout script.
 * A timeout of -1 turns the timer off.
 */
public class Timer extends Component {
    /**
     * Off until setTimeout is given a time.
     */
    private int timeout = -1;
    private String onTimeout;

    public Timer(String name) {
        super(name);
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * In seconds; -1 turns the timer off.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getOnTimeout() {
        return onTimeout;
    }

    public void setOnTimeout(String onTimeout) {
        this.onTimeout = onTimeout;
    }
}
