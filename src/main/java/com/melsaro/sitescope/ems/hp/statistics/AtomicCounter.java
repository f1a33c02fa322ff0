/*
 * Plain int counter that starts at zero and moves by one per call or is set directly.
 */
package com.melsaro.sitescope.ems.hp.statistics;

public class AtomicCounter {

    private int _value = 0;

    public void incrementValue() {
        ++_value;
    }

    public void decrementValue() {
        --_value;
    }

    public int getValue() {
        return _value;
    }

    public void setValue(int value) {
        this._value = value;
    }

}
